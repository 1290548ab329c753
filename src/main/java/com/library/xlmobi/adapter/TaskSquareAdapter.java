/*
 * Feeds one ListView with two kinds of rows: all QdiAliad ads first, then all QdiData tasks. Each
 * row uses one layout that holds both an ad block and a task block, and the block that does not
 * apply is hidden. Position p maps to ads[p] when p is below the ad count, and otherwise to
 * tasks[p - adCount]; getCount, getItem and getView all use that split. The constructor takes the
 * first tab of the MainActivity context as a TaskSquareFragment, and the "more" strip on the last
 * ad raises that fragment's adPage and calls its loadOtherBaiduAds. setTasks and setAds replace
 * lists without notifying, so the list redraws only when notifyDataSetChanged is called.
 */
package com.library.xlmobi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.MainActivity;
import com.library.xlmobi.entity.Dtoption;
import com.library.xlmobi.entity.QdiAliad;
import com.library.xlmobi.entity.QdiData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.tasksquare.TaskSquareFragment;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.utils.ResourceUtils;
import com.library.xlmobi.view.RoundImageView;

import java.util.ArrayList;

public class TaskSquareAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QdiData> tasks;
	private ArrayList<QdiAliad> ads;
	/**
	 * A public switch: when true, only the last ad row shows the adMore strip; when false, no ad
	 * row shows it.
	 */
	public boolean showMore = true;
	TaskSquareFragment taskSquareFragment;

	public TaskSquareAdapter(Context context, ArrayList<QdiData> tasks) {
		this.context = context;
		if (tasks == null) {
			this.tasks = new ArrayList<QdiData>();
		} else {
			this.tasks = tasks;
		}
		// The context must be a MainActivity whose tabs list holds a TaskSquareFragment at index
		// 0; otherwise the cast throws ClassCastException.
		taskSquareFragment = (TaskSquareFragment) ((MainActivity) context).tabs.get(0);
	}

	/**
	 * A null list becomes an empty one, so tasks is never null after construction; nothing is
	 * redrawn here.
	 */
	public void setTasks(ArrayList<QdiData> tasks) {
		if (tasks == null) {
			this.tasks = new ArrayList<QdiData>();
		} else {
			this.tasks = tasks;
		}
	}

	/**
	 * ads stays null until this is first called, which is why the other methods null-check it.
	 */
	public void setAds(ArrayList<QdiAliad> ads) {
		if (ads == null) {
			this.ads = new ArrayList<QdiAliad>();
		} else {
			this.ads = ads;
		}
	}

	@Override
	public int getCount() {
		// The count is ads plus tasks; for example, 3 ads and 10 tasks give 13 rows.
		int count = 0;
		if (tasks != null) {
			count += tasks.size();
		}
		if (ads != null) {
			count += ads.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 2 returns ads[2] and position 3 returns tasks[0]. An ads list that
		// is empty but not null sends every position to tasks.
		if (ads != null) {
			if (position < ads.size()) {
				return ads.get(position);
			} else {
				return tasks.get(position - ads.size());
			}
		} else {
			if (tasks != null) {
				return tasks.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TaskViewHolder holder;
		// One holder caches the views of both blocks, so any recycled row can later be bound as
		// either an ad or a task.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tasksquare, null);
			holder = new TaskViewHolder();
			holder.adRoot = (RelativeLayout) convertView.findViewById(R.id.taska);
			holder.taskRoot = (RelativeLayout) convertView.findViewById(R.id.taski);
			holder.adHeadImg = (RoundImageView) convertView.findViewById(R.id.taska_headimg);
			holder.adTitle = (TextView) convertView.findViewById(R.id.taska_tv_title);
			holder.adTop = (LinearLayout) convertView.findViewById(R.id.taska_top);
			holder.adMore = (LinearLayout) convertView.findViewById(R.id.taska_more);
			holder.adItemBg = (LinearLayout) convertView.findViewById(R.id.taska_itembg);
			holder.adFileSize = (TextView) convertView.findViewById(R.id.taska_tv_filesize);
			holder.adInfo1 = (TextView) convertView.findViewById(R.id.taska_tv_info1);
			holder.adInfo2 = (TextView) convertView.findViewById(R.id.taska_tv_info2);
			holder.adReward = (TextView) convertView.findViewById(R.id.taska_reward);
			holder.adInstallBtn = (TextView) convertView.findViewById(R.id.taska_anzhuang);
			holder.adDownloaded = (TextView) convertView.findViewById(R.id.taska_downloadednu);
			holder.adOvertask = (TextView) convertView.findViewById(R.id.taska_overtasknu);
			holder.adProgress = (ProgressBar) convertView.findViewById(R.id.taska_progressbar);
			holder.adLoading = (TextView) convertView.findViewById(R.id.taska_load);
			holder.adMoreTask = (TextView) convertView.findViewById(R.id.taska_moretask);

			holder.taskTop = (LinearLayout) convertView.findViewById(R.id.taski_top);
			holder.taskTitle = (TextView) convertView.findViewById(R.id.taski_title);
			holder.taskHeadImg = (RoundImageView) convertView.findViewById(R.id.taski_headimg);
			holder.taskReward = (TextView) convertView.findViewById(R.id.taski_reward);
			holder.taskRevenue = (TextView) convertView.findViewById(R.id.taski_reveune);
			holder.taskStateImg = (ImageView) convertView.findViewById(R.id.taski_stateimg);
			holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.taski_linear_time);
			holder.rewardLayout = (LinearLayout) convertView.findViewById(R.id.taski_linear_reveune);
			holder.timeAward = (TextView) convertView.findViewById(R.id.taski_time_award);
			holder.highestTimeAward = (TextView) convertView.findViewById(R.id.taski_time_AdhightastReword);
			holder.yqwImg = (ImageView) convertView.findViewById(R.id.taski_yqw);
			holder.leftTimes = (TextView) convertView.findViewById(R.id.taski_left_times);
			holder.browserTimes = (TextView) convertView.findViewById(R.id.taski_browser_times);
			// These two ids are looked up by name at runtime through ResourceUtils rather than
			// through R.id constants.
			holder.increment = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "taski_increment"));
			holder.taskNoText = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(context, "taski_notext"));
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		// This applies the same split as getItem: positions below ads.size() are ads, and the rest
		// are tasks offset by the ad count.
		if (ads != null && ads.size() > 0) {
			if (ads.size() > position) {
				holder.adRoot.setVisibility(View.VISIBLE);
				holder.taskRoot.setVisibility(View.GONE);
				// Example: with 4 ads and showMore true, only position 3 shows adMore.
				if (showMore) {
					if (ads.size() - 1 == position) {
						holder.adMore.setVisibility(View.VISIBLE);
					} else {
						holder.adMore.setVisibility(View.GONE);
					}
				} else {
					holder.adMore.setVisibility(View.GONE);
				}
				// Each ad bind puts the more strip back to its idle text, which clears a progress
				// bar left by an earlier click on this recycled row.
				holder.adProgress.setVisibility(View.GONE);
				holder.adLoading.setVisibility(View.VISIBLE);
				bindAd(position, holder);
			} else {
				holder.adRoot.setVisibility(View.GONE);
				holder.taskRoot.setVisibility(View.VISIBLE);
				// Subtracting the ad count turns the list position into a task index, so task 0
				// comes right after the last ad.
				bindTask(position - ads.size(), holder);
			}
		} else {
			holder.adRoot.setVisibility(View.GONE);
			holder.taskRoot.setVisibility(View.VISIBLE);
			bindTask(position, holder);
		}
		return convertView;
	}

	private void bindAd(int position, final TaskViewHolder holder) {
		QdiAliad item = ads.get(position);
		// Only the first ad shows the adTop header; bindTask does the same for the first task with
		// taskTop.
		if (position == 0) {
			holder.adTop.setVisibility(View.VISIBLE);
		} else {
			holder.adTop.setVisibility(View.GONE);
		}
		ApiClient.loadImage(context, holder.adHeadImg, item.getIcon());
		holder.adTitle.setText(item.getTitle());
		holder.adFileSize.setText(item.getAppsize());
		try {
			// The profile is split on a literal pipe: "a|b" fills both info lines, "a" fills the
			// first and clears the second, and any parts after the second are dropped. A null
			// profile throws inside the try, so both info lines keep the text the recycled row had
			// before.
			String[] temp = item.getAdprofile().split("\\|");
			if (temp.length == 1) {
				holder.adInfo1.setText(temp[0]);
				holder.adInfo2.setText("");
			} else {
				holder.adInfo1.setText(temp[0]);
				holder.adInfo2.setText(temp[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.adInstallBtn.setText(item.getClickbtnname());
		// The reward is shown as "+", then the formatted price, then the character 元.
		holder.adReward.setText("+" + FormatUtils.formatPrice(item.getReward()) + "元");
		holder.adDownloaded.setText(item.getDownloadednu());
		holder.adOvertask.setText(item.getOvertasknu());
		// A new listener replaces the one from the row's earlier use, so a click always acts on
		// this holder's views.
		holder.adMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click switches the strip to its progress bar, and it returns to the idle
				// text only when this row is bound as an ad again.
				holder.adLoading.setVisibility(View.GONE);
				holder.adProgress.setVisibility(View.VISIBLE);
				taskSquareFragment.adPage += 1;
				taskSquareFragment.loadOtherBaiduAds(context);
			}
		});
		// Ads whose is_bd_sdk is "1" hide the adItemBg block; every other value shows it.
		if(item.getIs_bd_sdk().equals("1")){
			holder.adItemBg.setVisibility(View.GONE);
		}else{
			holder.adItemBg.setVisibility(View.VISIBLE);
		}
	}

	private void bindTask(int position, final TaskViewHolder holder) {
		QdiData item = tasks.get(position);
		if (position == 0) {
			holder.taskTop.setVisibility(View.VISIBLE);
		} else {
			holder.taskTop.setVisibility(View.GONE);
		}
		holder.taskTitle.setText(item.getTitle());
		holder.taskReward.setText(FormatUtils.formatPrice(item.getBrowser_reward()));
		holder.taskRevenue.setText(FormatUtils.formatPrice(item.getShare_reveune()));
		String task_status = item.getTask_status();

		// Ad status "0" shows only yqwImg and hides both the state image and the increment badge;
		// any other status goes through task_status below.
		if (item.getAd_status().equals("0")) {
			holder.yqwImg.setVisibility(View.VISIBLE);
			holder.taskStateImg.setVisibility(View.INVISIBLE);
			holder.taskNoText.setVisibility(View.GONE);
		} else {
			// task_status "0" shows the qiang image plus the increment badge unless exp_lv_percent
			// is "0". "1" shows the jin image with no badge. Any other status, or a null percent,
			// shows neither badge nor marker.
			holder.yqwImg.setVisibility(View.GONE);
			// Resetting all three views first means a recycled row never keeps a marker or badge
			// from the task it showed before.
			holder.taskStateImg.setVisibility(View.INVISIBLE);
			holder.taskNoText.setVisibility(View.GONE);
			if (task_status.equals("0")) {
				holder.yqwImg.setVisibility(View.GONE);
				holder.taskStateImg.setVisibility(View.VISIBLE);
				holder.taskStateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.item_task_qiang));
				if (item.getExp_lv_percent() != null) {
					if (item.getExp_lv_percent().equals("0")) {
						holder.taskNoText.setVisibility(View.GONE);
					} else {
						holder.taskNoText.setVisibility(View.VISIBLE);
						holder.increment.setText(item.getExp_lv_percent());
					}
				}
			} else if (task_status.equals("1")) {
				holder.yqwImg.setVisibility(View.GONE);
				holder.taskStateImg.setVisibility(View.VISIBLE);
				holder.taskStateImg.setImageDrawable(context.getResources().getDrawable(R.drawable.item_task_jin));
				holder.taskNoText.setVisibility(View.GONE);
			}
		}

		Dtoption dtoption = item.getDtoption();

		// An IsDispathTimeAd of "1" shows the time layout, with the raw DispathTimeAdReword text
		// and the formatted highest reward; any other value shows the reward layout instead. Each
		// helper sets both layouts, so exactly one of them is visible.
		if (dtoption.getIsDispathTimeAd().equals("1")) {
			showTimeLayout(holder);
			holder.timeAward.setText(dtoption.getDispathTimeAdReword());
			holder.highestTimeAward.setText(FormatUtils.formatPrice(dtoption.getDispathTimeAdhightastReword()));
		} else {
			showRewardLayout(holder);
		}
		// Task icons get corner radius 0, set on every bind.
		holder.taskHeadImg.setRectAdius(0);
		ApiClient.loadImage(context, holder.taskHeadImg, item.getIcon());
		// The left-times and shared-times values are shown as they come, without formatting.
		holder.leftTimes.setText(item.getLeft_times());
		holder.browserTimes.setText(item.getAd_shared_times());
	}

	private void showTimeLayout(TaskViewHolder holder) {
		holder.rewardLayout.setVisibility(View.GONE);
		holder.timeLayout.setVisibility(View.VISIBLE);
	}

	private void showRewardLayout(TaskViewHolder holder) {
		holder.rewardLayout.setVisibility(View.VISIBLE);
		holder.timeLayout.setVisibility(View.GONE);
	}

	/**
	 * Holds the child views of both the ad block (adRoot) and the task block (taskRoot) of one
	 * inflated row; getView decides which root is visible.
	 */
	static class TaskViewHolder {
		public LinearLayout taskTop;
		public TextView taskTitle;
		public RoundImageView taskHeadImg;
		public TextView taskReward;
		public TextView taskRevenue;
		public ImageView taskStateImg;
		public LinearLayout timeLayout;
		public LinearLayout rewardLayout;
		public TextView timeAward;
		public TextView highestTimeAward;
		public ImageView yqwImg;
		public TextView leftTimes;
		public TextView browserTimes;
		public RelativeLayout taskRoot;
		public LinearLayout taskNoText;
		public TextView increment;

		public RelativeLayout adRoot;
		public LinearLayout adTop;
		public RoundImageView adHeadImg;
		public TextView adTitle;
		public TextView adFileSize;
		public TextView adInfo1;
		public TextView adInfo2;
		public TextView adReward;
		public TextView adInstallBtn;
		public TextView adDownloaded;
		public TextView adOvertask;
		public LinearLayout adMore;
		public TextView adLoading;
		public TextView adMoreTask;
		public ProgressBar adProgress;
		public LinearLayout adItemBg;
	}
}
