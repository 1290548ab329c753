/*
 * Shows the signed-in user's income summary in a list header, with a list of task income records
 * below it, as the view side of an income presenter. The constructor inflates the layout and
 * header and shows the loading view. init builds the adapter and, when stored user JSON is
 * non-empty, creates an IncomePresenterImpl that requests page 1. The IncomeView callbacks then
 * act on the result: showCashLog fills the header and hands the record list to the adapter, and
 * onLoadFinished hides the loading view. refresh repeats the page-1 request with a fresh
 * presenter.
 */
package com.library.xlmobi.tasksquare;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.xlmobi.R;
import com.library.xlmobi.activity.LevelExplainActivity;
import com.library.xlmobi.adapter.TaskRevAdapter;
import com.library.xlmobi.base.BaseFragment2;
import com.library.xlmobi.entity.ExpData;
import com.library.xlmobi.entity.record.Ccashlog;
import com.library.xlmobi.entity.record.Taskrevlist;
import com.library.xlmobi.mvp.contract.income.IncomePresenter;
import com.library.xlmobi.mvp.contract.income.IncomeView;
import com.library.xlmobi.mvp.presenter.IncomePresenterImpl;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.view.PullListView;

import java.util.ArrayList;

public class MyIncomeFragment extends BaseFragment2 implements IncomeView {

    private PullListView listView;
    private TextView levelExplain;
    private TextView curTime;
    private TextView normalRev;
    private TextView freezeRev;
    private TextView shareTotal;
    private TextView browseTotal;
    private TextView totalNormalRev;
    private TextView totalRev;
    private RelativeLayout incomeLayout;
    private TextView forwardText;
    private TextView browseText;
    private TextView downloadText;
    private TextView newsText;
    private IncomePresenter presenter;
    private TextView lv;
    private TextView expRewardPercent;
    private TextView exp;
    private TextView nextLvExp;
    /**
     * Replaced by the list from each showCashLog result, and may still be null when init builds
     * the adapter before any result has arrived.
     */
    private ArrayList<Taskrevlist> taskRevList;
    TaskRevAdapter adapter;
    private String tag = "MyIncomeFragment";

    /**
     * Both init and refresh reset this to 1 before loading, so only the first page is requested in
     * this class.
     */
    private int pageIndex = 1;

    public MyIncomeFragment(Activity activity) {
        super(activity);
        // Inflated with no parent and added to the container supplied by BaseFragment2. The
        // loading view stays visible until init or a finished load hides it.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_myincome, null);
        container.addView(view);
        initListView(view);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
    private void initListView(View rootView) {
        listView = (PullListView) rootView.findViewById(R.id.listview);
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_myincome, null);
        initHeadViews(headView);
        // The header is added here, before init calls setAdapter, which older ListView versions
        // require for header views.
        listView.addHeaderView(headView);
    }

    private void initHeadViews(View headView) {
        normalRev = (TextView) headView.findViewById(R.id.normal_rev);
        curTime = (TextView) headView.findViewById(R.id.curtime);
        freezeRev = (TextView) headView.findViewById(R.id.freeze_rev);
        shareTotal = (TextView) headView.findViewById(R.id.share_total);
        browseTotal = (TextView) headView.findViewById(R.id.browse_total);
        totalNormalRev = (TextView) headView.findViewById(R.id.total_normal_rev);
        totalRev = (TextView) headView.findViewById(R.id.total_rev);
        incomeLayout = (RelativeLayout) headView.findViewById(R.id.r_shouyi);
        forwardText = (TextView) headView.findViewById(R.id.zhuanfa);
        browseText = (TextView) headView.findViewById(R.id.liulan);
        downloadText = (TextView) headView.findViewById(R.id.download);
        levelExplain = (TextView) headView.findViewById(R.id.level_explain);
        lv = (TextView) headView.findViewById(R.id.lv);
        expRewardPercent = (TextView) headView.findViewById(R.id.exp_reward_percent);
        exp = (TextView) headView.findViewById(R.id.exp);
        nextLvExp = (TextView) headView.findViewById(R.id.next_lv_exp);
        newsText = (TextView) headView.findViewById(R.id.news);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void init() {
        pageIndex = 1;
        toolbar.setTitle("");
        loadingView.setVisibility(View.GONE);
        titleView.setText("我的收益");
        // Without stored user JSON, no presenter is created and no request is sent, so the loading
        // view stays hidden and the header stays unfilled.
        if(!AppPrefs.getWxUserJson().equals("")) {
            prepareData();
            presenter = new IncomePresenterImpl(this);
            presenter.loadData(MyIncomeFragment.this.activity,pageIndex);
        }
        // The adapter starts with whatever taskRevList holds at this point. Later results reach it
        // through setData in showCashLog.
        adapter = new TaskRevAdapter(activity, taskRevList);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);

        levelExplain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LevelExplainActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    public void refresh() {
        pageIndex = 1;
        showLoading();
        // A new presenter is created on every refresh, so a request is sent even when init created
        // none because no user was stored.
        presenter = new IncomePresenterImpl(this);
        presenter.loadData(MyIncomeFragment.this.activity,pageIndex);
    }

    public void prepareData() {
        showLoading();
    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void showCashLog(Ccashlog result) {
        fillIncomeViews(result);
        // The cast expects the entity to return an ArrayList. The same list object is kept in the
        // field and passed to the adapter.
        taskRevList = (ArrayList<Taskrevlist>) result.getTaskrevlist();
        adapter.setData(taskRevList);
        // Footer state 2 is set only for a non-null empty list. A null list leaves the footer as
        // it was.
        if(taskRevList != null && taskRevList.size() == 0) {
            listView.setFooterState(2);
        }
    }

    public void fillIncomeViews(Ccashlog result) {

        // Day values come from getCurrent_day_task and lifetime values from getRev_data. Amounts
        // go through FormatUtils.formatPrice as strings, while counts are shown as they are.
        curTime.setText(FormatUtils.getToday());
        normalRev.setText(FormatUtils.formatPrice(result.getCurrent_day_task().getNormal_rev()
                + ""));
        freezeRev.setText(FormatUtils.formatPrice(result.getCurrent_day_task().getFreeze_rev()
                + ""));
        shareTotal.setText(result.getCurrent_day_task().getShare_total() + "");
        browseTotal.setText(result.getCurrent_day_task().getBrowse_total() + "");

        totalNormalRev.setText(FormatUtils.formatPrice(result.getRev_data()
                .getNormal_rev()
                + ""));
        // The total is withdrawn income plus current normal income, added as doubles and formatted
        // again; for example, "12.5" and "3.25" give 15.75, passed on as "15.75". These parses sit
        // outside the try below, so non-numeric text makes Double.parseDouble throw and the level
        // views are left unfilled.
        Double withdrawedRev = Double.parseDouble(result.getRev_data()
                .getWithdrawed_rev());
        Double normalRevValue = Double.parseDouble(result.getRev_data()
                .getNormal_rev());
        totalRev.setText(FormatUtils.formatPrice(String.valueOf(withdrawedRev
                + normalRevValue)));
        // Any exception raised while filling level data is printed, and the level views not yet
        // set keep their old text.
        try {
            ExpData exp_data = result.getExp_data();
            if(exp_data != null) {
                lv.setText("Lv" + result.getExp_data().getLv());
                expRewardPercent.setText("增加" + result.getExp_data().getExp_reward_percent() + "收益奖励");
                exp.setText(result.getExp_data().getExp());
                // At level "10" the next-level text is hidden instead of filled.
                if (result.getExp_data().getLv().equals("10")) {
                    nextLvExp.setVisibility(View.GONE);
                }else{
                    nextLvExp.setText("再获得" + result.getExp_data().getNext_lv_exp() + "经验可升级");
                }
                // At level "0" the reward text set above is replaced by a fixed message.
                if (result.getExp_data().getLv().equals("0")) {
                    expRewardPercent.setText("升级后有额外奖励");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(IncomePresenter presenter) {
        // Stores the given presenter, though init and refresh overwrite it with their own
        // IncomePresenterImpl.
        this.presenter = presenter;
    }
}
