/*
 * Callback that receives a clicked view together with an int position.
 */
package com.library.xlmobi.listener;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
