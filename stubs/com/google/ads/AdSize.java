// Stand-in for the AdMob banner service: no ad is fetched or shown.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
