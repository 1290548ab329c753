// Stand-in for the Baidu ad SDK: loads the native ads registered with register(..); register(null) loads a null list.
package com.baidu.mobads.appoffers.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeManager {

	public interface NativeLoadAdListener {
		void onNativeLoad(List<NativeResponse> list);
		void onNativeFail(String error);
	}

	private static List<NativeResponse> registered = new ArrayList<NativeResponse>();
	private final NativeLoadAdListener listener;

	public static void register(NativeResponse... ads) {
		registered = ads == null ? null : new ArrayList<NativeResponse>(Arrays.asList(ads));
	}

	public NativeManager(Context context, String appId, String placeId, NativeLoadAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Serves only the ads passed to register, at most count of them, instead of fetching ads from
	 * a server; an empty list fails.
	 */
	public void loadAd(final int count) {
		final List<NativeResponse> ads = registered == null ? null : new ArrayList<NativeResponse>(registered.subList(0, Math.min(count, registered.size())));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ads != null && ads.isEmpty()) {
					listener.onNativeFail("no ad");
				} else {
					listener.onNativeLoad(ads);
				}
			}
		});
	}
}
