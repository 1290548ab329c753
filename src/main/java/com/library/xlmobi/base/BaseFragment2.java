/*
 * A plain page object, not an Android fragment, that inflates a shared frame in its constructor.
 * The frame holds a toolbar, balance and ID text, a content area, and loading and error views,
 * each looked up once. Subclasses fill the page in init. checkLogin stores a callback that the
 * login dialog's confirm button later runs.
 */
package com.library.xlmobi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.library.xlmobi.R;

/**
 * MainActivity的一个分页：外框布局带标题栏、余额和ID、内容区、加载和出错视图.
 */
public abstract class BaseFragment2 {

	public Activity activity;
	public View view;
	public Toolbar toolbar;
	public TextView titleView;
	public TextView balanceText;
	public TextView idText;
	public FrameLayout container;
	public View contentLayout;
	public View loadingView;
	public View errorView;
	private LoginCallback loginCallback;

	public BaseFragment2(Activity activity) {
		this.activity = activity;
		// Inflated without a parent, so the caller must add view to its own container.
		view = LayoutInflater.from(activity).inflate(R.layout.base_fragment2, null);
		toolbar = (Toolbar) findView(R.id.base_toolbar);
		titleView = (TextView) findView(R.id.base_title);
		balanceText = (TextView) findView(R.id.base_balance);
		idText = (TextView) findView(R.id.base_id);
		container = (FrameLayout) findView(R.id.base_content);
		// contentLayout starts as the same frame as container.
		contentLayout = container;
		loadingView = findView(R.id.base_loading);
		errorView = findView(R.id.base_error);
	}

	// 分页显示时调用
	public abstract void init();

	public View findView(int id) {
		return view.findViewById(id);
	}

	public void showLoading() {
		// Only the loading view is toggled; the content and error views keep their current
		// visibility.
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	// 记下回调，由showLoginDialog确认后执行
	public void checkLogin(LoginCallback callback) {
		loginCallback = callback;
	}

	public void showLoginDialog() {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您还没有登录，是否现在登录？")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs whichever callback checkLogin stored last; the cancel button only
						// closes the dialog.
						loginCallback.onLoggedIn();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public interface LoginCallback {
		void onLoggedIn();
	}
}
