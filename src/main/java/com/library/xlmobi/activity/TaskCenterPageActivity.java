/*
 * Shows one task's icon, title and reward details, and lets the user open its detail page or share
 * it. initView binds the widgets, and initData then reads the "qdidata" and "rid" extras and picks
 * the timed-ad layout or the browse layout from the task option flag. Share results arrive in
 * three ways: QQ and Qzone results come through onActivityResult into the two Tencent listeners,
 * and the stage-tag callback comes from listenerManager. Each of them calls submitShare with type
 * "3", "4" or "5". A successful report sets result 1000 and closes the page.
 */
package com.library.xlmobi.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.base.ActivityCollector;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.listener.OnStringListener;
import com.library.xlmobi.entity.Dtoption;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.Logger;
import com.library.xlmobi.utils.ShareHelper;
import com.library.xlmobi.utils.FormatUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TaskCenterPageActivity extends BaseActivity implements OnStringListener {

	private String logTag="TaskCenterPageActivity";
    /**
     * The launching intent is kept so that onClick can retarget it to TaskInfoActivity, which
     * passes the same "qdidata" and "rid" extras along.
     */
    private Intent intent;
    /**
     * Assigned in initData before showTimeAdInfo or showBrowseInfo runs, because both of them read
     * it.
     */
    private Dtoption taskOption;
    ShareHelper shareHelper;
	private QdiData taskData;
	/**
	 * Read from the "rid" extra and sent with every share report.
	 */
	private String requestId;

	//控件
	private Toolbar toolbar;
	private TextView titleText;
	private LinearLayout bottomLayout;
	private LinearLayout shareLayout;
	private LinearLayout readLayout;
	private ImageView headImage;
	private TextView taskTitleText;
	private LinearLayout timeLayout;
	private TextView timeAwardValueText;
	private LinearLayout browseInfoLayout;
	private TextView revenueText;
	private LinearLayout timeRevenueLayout;
	private TextView timeRevenueText;
	private TextView rewardText;
	private TextView timeInfoText;
	private TextView timeAwardText;
	private TextView browseTimesText;
	private TextView timeRevenueLabel;
	private LinearLayout timeAwardLayout;
	private LinearLayout browseLayout;
	
	/**
	 * Binds every widget. It must run before initData, which uses toolbar, headImage, shareLayout,
	 * readLayout and the reward views.
	 */
	private void initViews(){
		toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		titleText = (TextView) findViewById(R.id.title);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlinear);
		headImage = (ImageView) findViewById(R.id.taski_headimg);
		taskTitleText = (TextView) findViewById(R.id.taski_title);
		timeLayout = (LinearLayout) findViewById(R.id.taski_linear_time);
		timeAwardValueText = (TextView) findViewById(R.id.taski_time_award);
		browseInfoLayout =(LinearLayout)findViewById( R.id.taski_linear_browse);
		timeAwardLayout = (LinearLayout) findViewById(R.id.taskinfo_time_award);
		browseLayout = (LinearLayout) findViewById(R.id.taskinfo_browse);
		revenueText = (TextView) findViewById(R.id.taski_reveune);
		timeRevenueText = (TextView) findViewById(R.id.taski_time_reveune);
		rewardText = (TextView) findViewById(R.id.taski_reward);
		timeInfoText = (TextView) findViewById(R.id.tv_award1);
		timeAwardText = (TextView) findViewById(R.id.tv_award2);
		browseTimesText = (TextView) findViewById(R.id.tv_browse1);
		readLayout = (LinearLayout) findViewById(R.id.linear_read);
		shareLayout = (LinearLayout) findViewById(R.id.linear_share);
		timeRevenueLayout = (LinearLayout) findViewById(R.id.linear_time_reveune);
		timeRevenueLabel = (TextView) findViewById(R.id.taski_time_reveune_tv);
	}

	@Override
	public int getLayoutId(){
		return R.layout.activity_taskcenter_page;
	}

	@Override
	public void initView() {
		initViews();
	}

	@Override
	public void initData(){
		// Paired with removeActivity in onDestroy.
		ActivityCollector.addActivity(this);
		// WeiBoShareActivity reports its outcome through listenerManager.
		listenerManager.addStringListener(this);
		intent = getIntent();
		// loadHeader and getDtoption dereference this object without a check, so the launcher must
		// supply the "qdidata" extra.
		taskData = (QdiData) intent.getSerializableExtra("qdidata");
		requestId = intent.getStringExtra("rid");
		toolbar.setTitle("");
		setupToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.arrows_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		loadHeader();
        taskOption = taskData.getDtoption();
        // Only the flag value "1" selects the timed-ad layout. Any other value shows the browse
        // layout.
        if (taskOption.getIsDispathTimeAd().equals("1")) {
            showTimeAdInfo();
        } else {
            showBrowseInfo();
        }
		shareHelper = new ShareHelper(this);
		// The stage tag passed here must match the string tested in onStringAdded and
		// onStringRemoved, or Weibo results are never reported.
		shareHelper.bindShareViews(this, taskData, qzoneShareListener,
				qqShareListener, "vj_centerpage_weibo");
		// Both layouts use this activity as their click listener, and onClick tells them apart by
		// view id.
		shareLayout.setOnClickListener(this);
		readLayout.setOnClickListener(this);
	}

	private void loadHeader(){
		ApiClient.loadImage(this, headImage, taskData.getIcon());
		taskTitleText.setText(taskData.getTitle());
	}

	/**
	 * Shows the timed-ad views and hides the browse views. When share_reveune is "0", the label
	 * becomes the highest-possible reward and shows the option's highest reward. Any other value
	 * shows it as the share reward, for example "12" gives the share label with formatPrice("12").
	 */
	private void showTimeAdInfo(){
		timeLayout.setVisibility(View.VISIBLE);
		browseInfoLayout.setVisibility(View.GONE);
		timeAwardLayout.setVisibility(View.VISIBLE);
		browseLayout.setVisibility(View.GONE);

		timeAwardValueText.setText(taskOption.getDispathTimeAdReword());
		timeInfoText.setText(taskOption.getDispathTimeInfo());
		timeAwardText.setText(buildTimeAdHint(taskOption.getEbaleTimes()));
		String share_reveune = taskData.getShare_reveune();
		if (share_reveune.equals("0")){
			timeRevenueLabel.setText("最高可获奖励:");
			timeRevenueText.setText(FormatUtils.formatPrice(taskOption.getDispathTimeAdhightastReword()));
		}
		else{
			timeRevenueLabel.setText("转发奖励:");
			timeRevenueText.setText(FormatUtils.formatPrice(share_reveune));
		}
	}

	/**
	 * The browse-mode counterpart of showTimeAdInfo. It hides the timed-ad views, fills in the
	 * share revenue and the per-browse reward, and sets a coloured hint built from the same
	 * enable-times count.
	 */
	private void showBrowseInfo(){

		timeLayout.setVisibility(View.GONE);
		browseInfoLayout.setVisibility(View.VISIBLE);
		timeAwardLayout.setVisibility(View.GONE);
		browseLayout.setVisibility(View.VISIBLE);

		revenueText.setText(FormatUtils.formatPrice(taskData.getShare_reveune()));
		rewardText.setText(FormatUtils.formatPrice(taskData.getBrowser_reward()));
		browseTimesText.setText(buildBrowseHint(taskOption.getEbaleTimes()));
	}

	/**
	 * Builds the timed-ad hint with the click count and the do-not-delete warning coloured red.
	 * The 13-character prefix holds no digits, so with clickTimes "5" indexOf finds the count at
	 * 13 and the span covers 13 to 14.
	 */
	private SpannableString buildTimeAdHint(String clickTimes) {
		String text = "此任务转发后规定好友点击满" + clickTimes
				+ "次才能获得浏览奖励，转发后请勿删除，保留时间越长、点击越多则奖励越高";
		SpannableString hint = new SpannableString(text);
		hint.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.textred)),
				text.indexOf(clickTimes),
				text.indexOf(clickTimes) + clickTimes.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The warning phrase is a literal inside text, so indexOf always finds it here.
		hint.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.textred)),
				text.indexOf("转发后请勿删除"),
				text.indexOf("转发后请勿删除")
						+ "转发后请勿删除".length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return hint;
	}

	/**
	 * Same scheme as buildTimeAdHint. The prefix has 10 characters and no digits, so with
	 * viewtimes "3" the count spans 10 to 11. The warning phrase is a literal in text, so its
	 * indexOf always succeeds.
	 */
	private SpannableString buildBrowseHint(String viewtimes) {
		String text = "首次转发后好友点击满" + viewtimes
				+ "次获得转发奖励，每次点击有浏览奖励，转后即删无奖励，点击越多浏览奖励越高。";
		SpannableString hint = new SpannableString(text);
		hint.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.textred)),
				text.indexOf(viewtimes),
				text.indexOf(viewtimes) + viewtimes.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		hint.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.textred)),
				text.indexOf("转后即删无奖励"),
				text.indexOf("转后即删无奖励")
						+ "转后即删无奖励".length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return hint;
	}

	/**
	 * The read row opens TaskInfoActivity with the original extras. The share row asks shareHelper
	 * to present the share targets for this task.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linear_read) {
			intent.setClass(TaskCenterPageActivity.this, TaskInfoActivity.class);
			startActivity(intent);
		} else if (id == R.id.linear_share) {
			shareHelper.initShareTargets(this, taskData);
		}
	}

	/**
	 * Only a completed Qzone share is reported, as type "3". Errors and cancels are ignored, so
	 * nothing is sent and no message is shown.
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

	/**
	 * The QQ counterpart of qzoneShareListener. It reports type "4" on completion and ignores
	 * errors and cancels.
	 */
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
	 * Reports a finished share for taskData's ad and requestId with the given type. On success it
	 * shows a toast, sets result 1000 for the caller and finishes. On a network error it only
	 * shows a retry toast and keeps the page open, so the user can share again.
	 */
	private void submitShare(String type){

		Logger.log(logTag,"getAdshare:"+type);
		new ApiClient().requestAdShare(this, taskData.getAd(), requestId, type,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Toast.makeText(TaskCenterPageActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						// The result has to be set before finish so that the calling activity
						// receives code 1000.
						setResult(1000);
						TaskCenterPageActivity.this.finish();
                        ActivityCollector.removeActivity(TaskCenterPageActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(TaskCenterPageActivity.this, "分享失败，请重新分享", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * listenerManager delivers stage strings to every registered listener. TaskInfoActivity uses a
	 * different tag, so when both pages are alive only the page whose tag matches reports the
	 * Weibo share.
	 */
	@Override
	public void onStringAdded(String stage) {
		if (stage.equals("vj_centerpage_weibo")) {
			submitShare("5");
		}
	}

	/**
	 * A removed stage with this page's tag means the Weibo share did not go through, so only a
	 * retry toast is shown.
	 */
	@Override
	public void onStringRemoved(String stage) {
		if (stage.equals("vj_centerpage_weibo")) {
			Toast.makeText(TaskCenterPageActivity.this, "分享失败，请重新分享",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unregistering stops listenerManager from calling back into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
		listenerManager.removeStringListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are handed to the Tencent SDK along with a listener. Request code 10103
		// goes to the QQ listener and 10104 to the Qzone one. Swapping them would swap
		// the "3" and "4" reports.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		} else if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qzoneShareListener);
		}
	}
}
