/*
 * Loads a Baidu interstitial ad and shows it either when the given view is clicked or, if there is
 * no view, automatically once the ad is ready. A failed load or a dismissal calls the
 * AdCloseListener, and a dismissal also preloads the next ad. The SDK callback sets adFailed and
 * the polling thread reads it, so volatile makes the write visible there. context is cast to
 * Activity for showAd, so it must be one.
 */
package com.library.xlmobi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class InterstitialAdHelper {

	InterstitialAd ad;
	/** 广告加载失败后，等待广告的线程退出 */
	volatile boolean adFailed;
	
	public interface AdCloseListener {
		public void onAdClosed();
	}

	public InterstitialAdHelper(){
		
	}
	
	public InterstitialAdHelper(final Context context, View view, final AdCloseListener listener){

		ad = new InterstitialAd(context, "YOUR_INTERSTITIAL_AD_ID");
		ad.setListener(new InterstitialAdListener() {
			
			@Override
			public void onAdReady() {
				Logger.log("InterstitialAd", "onAdReady");
			}
			
			@Override
			public void onAdPresent() {
				Logger.log("InterstitialAd", "onAdPresent");
			}
			
			@Override
			public void onAdFailed(String reason) {
				Logger.log("InterstitialAd", "onAdFailed");
				adFailed = true;
				if (listener != null){
					listener.onAdClosed();
				}
			}
			
			@Override
			public void onAdDismissed() {
				Logger.log("InterstitialAd", "onAdDismissed");
				// Reloading here lets the same view show a fresh ad on its next click.
				ad.loadAd();
				if (listener != null){
					listener.onAdClosed();
				}
			}
			
			@Override
			public void onAdClick(InterstitialAd clickedAd) {
				Logger.log("InterstitialAd", "onAdClick");
			}
		});
		
		ad.loadAd();
		
		if (view != null){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click before the ad is ready only starts another load, so the user must
					// click again to see the ad.
					if(ad.isAdReady()){
						ad.showAd((Activity)context);
					}else{
						ad.loadAd();
					}
				}
			});
		}else{
			// 没有触发视图时，等待广告就绪后自动展示
			new Thread(){
				
				public void run() {
					super.run();
					// Polls until the ad is ready, shows it once on the UI thread, then exits; a
					// failed load ends it too.
					while (!adFailed){
						if (ad.isAdReady()){
							((Activity)context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ad.showAd((Activity)context);
								}
							});
							break;
						}
					}
				}
				
			}.start();
		}
	}
	
}
