// Stand-in for the AdMob banner service: no ad is fetched or shown.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** An empty banner view; loadAd takes the request and asks no server. */
public class AdView extends View {
	private final AdSize mAdSize;
	private final String mAdUnitId;
	private AdRequest mAdRequest;

	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
		this.mAdSize = pAdSize;
		this.mAdUnitId = pAdUnitId;
	}

	public void loadAd(final AdRequest pAdRequest) {
		this.mAdRequest = pAdRequest;
	}
}
