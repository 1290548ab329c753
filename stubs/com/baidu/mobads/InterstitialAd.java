// Stand-in for the Baidu ad SDK: an interstitial that is ready as soon as it is loaded (or, for tests, fails to load).
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {

	/** Tests: true makes every load fail, as when no ad is there to show. */
	public static volatile boolean failLoads;
	private InterstitialAdListener listener;
	private volatile boolean ready;

	public InterstitialAd(Context context, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (failLoads) {
			listener.onAdFailed("no ad");
			return;
		}
		ready = true;
		listener.onAdReady();
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		ready = false;
		listener.onAdPresent();
	}
}
