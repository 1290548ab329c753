/*
 * Base for support-library fragments. onCreateView inflates the layout, passes any arguments to
 * readArguments, then runs initView and initData before returning the view. findView searches that
 * root view, and showLoading lazily builds one dialog on the host activity.
 */
package com.library.xlmobi.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected Activity activity;
	protected View rootView;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(getLayoutId(), container, false);
		// readArguments is skipped when the fragment was created without an arguments bundle.
		if (getArguments() != null) {
			readArguments(getArguments());
		}
		initView();
		initData();
		return rootView;
	}

	protected abstract int getLayoutId();

	protected abstract void readArguments(Bundle arg);

	protected abstract void initView();

	protected abstract void initData();

	protected View findView(int id) {
		return rootView.findViewById(id);
	}

	protected void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
}
