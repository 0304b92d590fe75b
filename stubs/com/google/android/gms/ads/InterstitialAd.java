// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an ad loads at once, and shows as a plain full-screen Dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Calls onAdLoaded synchronously, unlike the real asynchronous load.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public void show() {
		new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
	}
}
