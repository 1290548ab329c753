// Stand-in for the Baidu ad SDK: the offers wall; keeps the user name it is given.
package com.baidu.mobads.appoffers;

import android.content.Context;

public class OffersManager {

	public static String userName;

	public static void showOffers(Context context) {
	}

	public static void setUserName(Context context, String name) {
		userName = name;
	}
}
