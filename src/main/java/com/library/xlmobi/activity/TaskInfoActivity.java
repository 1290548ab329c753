/*
 * Shows the task's share-link page in a WebView and offers the same share flow as
 * TaskCenterPageActivity. The toolbar share button opens the share targets. QQ and Qzone results
 * go through onActivityResult to the Tencent listeners, and the stage-tag callback comes from
 * listenerManager. All three call submitShare with type "3", "4" or "5". A successful report
 * returns to MainActivity.
 */
package com.library.xlmobi.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.MainActivity;
import com.library.xlmobi.R;
import com.library.xlmobi.base.ActivityCollector;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.listener.OnStringListener;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.InterstitialAdHelper;
import com.library.xlmobi.utils.Logger;
import com.library.xlmobi.utils.ResourceUtils;
import com.library.xlmobi.utils.ShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TaskInfoActivity extends BaseActivity implements OnStringListener {

	private String logTag="TaskInfoActivity";
	ShareHelper shareHelper;
    private Intent intent;
	private QdiData taskData;
	/**
	 * The "rid" extra, sent with every share report.
	 */
	public String requestId;
	private Toolbar toolbar;
	private WebView webView;
	private LinearLayout incrementLayout;
	private TextView shareRevenueText;
	private TextView browserRewardText;
	private TextView incrementText;
	private LinearLayout toolbarShareLayout;
	private TextView shareText;

	/**
	 * increment, increment_l and toolbar_share are looked up by name through
	 * ResourceUtils.getViewId instead of through R.id constants.
	 */
	private void initViews(){
		toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		webView = (WebView) findViewById(R.id.webview);
		shareText = (TextView) findViewById(R.id.share);
		shareRevenueText = (TextView) findViewById(R.id.share_reveune);
		browserRewardText = (TextView) findViewById(R.id.browser_reward);
		incrementText = (TextView) findViewById(ResourceUtils.getViewId(this,"increment"));
		incrementLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this,"increment_l"));
        toolbarShareLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this,"toolbar_share"));
	}

	@Override
	public int getLayoutId(){
		return R.layout.activity_taskinfo;
	}

	@Override
	public void initView(){
		initViews();
		toolbar.setTitle("");
		setupToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.arrows_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		ActivityCollector.addActivity(this);
		// WeiBoShareActivity reports its outcome through listenerManager.
		listenerManager.addStringListener(this);
		intent = getIntent();
		// The WebView URL and the ad id both come from this object. The launcher must supply
		// "qdidata", because loadUrl dereferences it without a check.
		taskData = (QdiData) intent.getSerializableExtra("qdidata");
		requestId = intent.getStringExtra("rid");
		shareHelper = new ShareHelper(this);
		// The tag "vj_taskinfo_weibo" must match the checks in onStringAdded and onStringRemoved.
		shareHelper.bindShareViews(this, taskData, qzoneShareListener,
				qqShareListener, "vj_taskinfo_weibo");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.requestFocusFromTouch();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
		// The link is trimmed first, so surrounding whitespace in the task data does not break
		// loading.
		webView.loadUrl(taskData.getShare_link_url().trim());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后开启图片自动加载
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		});
		// The click is ignored while taskData is null.
		toolbarShareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (taskData != null) {
					shareHelper.initShareTargets(TaskInfoActivity.this, taskData);
				}
			}
		});
		// The helper is created with two null arguments and no reference to it is kept.
		new InterstitialAdHelper(this, null, null);
	}

	/**
	 * Completion reports share type "3" and qqShareListener reports "4". Errors and cancels
	 * send nothing.
	 */
	IUiListener qzoneShareListener = new IUiListener() {
		@Override
		public void onError(UiError error) {

		}

		@Override
		public void onComplete(Object response) {
			submitShare("3");
		}

		@Override
		public void onCancel() {

		}
	};

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onError(UiError error) {

		}

		@Override
		public void onComplete(Object response) {
			submitShare("4");

		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Reports the share for taskData's ad and requestId with the given type. On success,
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and closes every activity above
	 * it. The "taskinfo" extra travels with that intent, and this page finishes. On a network
	 * error only a retry toast appears.
	 */
	private void submitShare(String type){

		Logger.log(logTag,"getAdshare:"+type);
		new ApiClient().requestAdShare(this, taskData.getAd(), requestId, type,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Toast.makeText(TaskInfoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						Intent mainIntent = new Intent(TaskInfoActivity.this, MainActivity.class);
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainIntent.putExtra("taskinfo", "taskinfo");
						startActivity(mainIntent);
						TaskInfoActivity.this.finish();
                        ActivityCollector.removeActivity(TaskInfoActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TaskInfoActivity.this, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
					}
				});

	}
	/**
	 * Unregisters from listenerManager so stage strings are no longer delivered to a destroyed
	 * page.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
		listenerManager.removeStringListener(this);
	}

	/**
	 * Only this page's own tag triggers a type "5" report. Tags from other share pages are
	 * ignored.
	 */
	@Override
	public void onStringAdded(String stage) {
		if (stage.equals("vj_taskinfo_weibo")) {
			submitShare("5");
		}
	}

	/**
	 * A removed stage with this page's tag shows the retry toast and sends no report.
	 */
	@Override
	public void onStringRemoved(String stage) {
		if (stage.equals("vj_taskinfo_weibo")) {
			Toast.makeText(this, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same pairing as TaskCenterPageActivity: 10103 goes to qqShareListener and 10104 to
		// qzoneShareListener.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		} else if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qzoneShareListener);
		}
	}
}
