/*
 * Paired callbacks that notifyString invokes with true or false.
 */
package com.library.xlmobi.listener;

public interface OnStringListener {
	
	public void onStringAdded(String str);

	public void onStringRemoved(String str);
}
