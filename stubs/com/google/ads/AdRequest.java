// Stand-in for the AdMob banner service: no ad is fetched or shown.
package com.google.ads;

public class AdRequest {
}
