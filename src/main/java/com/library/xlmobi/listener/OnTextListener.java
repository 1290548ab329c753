/*
 * Paired callbacks that notifyText invokes with true or false.
 */
package com.library.xlmobi.listener;

public interface OnTextListener {

	public void onTextSelected(String text);

	public void onTextDeselected(String text);

}
