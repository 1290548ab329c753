/*
 * Base for the app's screens. onCreate sets the layout, then calls initView and initData in that
 * order, so views exist before any data code runs. It also supplies a toolbar whose back arrow
 * finishes the screen, one lazily built loading dialog, a static event dispatcher shared by all
 * screens, and an empty click handler for subclasses to override.
 */
package com.library.xlmobi.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.library.xlmobi.R;

import com.library.xlmobi.listener.EventDispatcher;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	// 所有界面共用的事件分发
	public static EventDispatcher listenerManager = new EventDispatcher();
	protected Context context;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 0 表示没有布局
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		initView();
		initData();
	}

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initData();

	protected void setupToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
	}

	// 带返回箭头的Toolbar，标题写在title上
	protected void setupToolbar(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		// The toolbar's own title is blanked so that the text appears only in the separate title
		// view.
		toolbar.setTitle("");
		toolbar.setNavigationIcon(R.drawable.arrows_left);
		setupToolbar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(title);
	}

	public void showLoading() {
		// The dialog is built once per screen and reused for later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	public void hideLoading() {
		// Does nothing if showLoading was never called on this screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
