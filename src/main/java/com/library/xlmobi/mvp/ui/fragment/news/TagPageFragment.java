/*
 * Shows a pull-to-refresh list of news items for one category, given by the "flag" argument, and
 * leaves all loading to a presenter. readArguments stores the category, initView finds the views,
 * and initData wraps an empty list in the adapter and wires refresh and load-more. Pull-down asks
 * the presenter to refresh. Pull-up asks for the next page only when the last NewsBean reports
 * that one exists. Tapping an item requires stored user JSON and a bound phone before the
 * presenter handles it; otherwise the bind or login screen opens. setPresenter must be called
 * before any refresh, load or tap reaches presenter.
 */
package com.library.xlmobi.mvp.ui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.library.xlmobi.R;
import com.library.xlmobi.activity.BindActivity;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.adapter.NewsListAdapter;
import com.library.xlmobi.base.BaseFragment;
import com.library.xlmobi.entity.news.NewsBean;
import com.library.xlmobi.listener.OnItemClickListener;
import com.library.xlmobi.mvp.contract.NewsContract;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.ToastUtils;
import com.library.xlmobi.view.DividerItemDecoration;
import com.library.xlmobi.view.RecyclerViewWithEmpty;
import com.library.xlmobi.view.spring.DefaultFooterView;
import com.library.xlmobi.view.spring.DefaultHeaderView;
import com.library.xlmobi.view.spring.SpringView;

import java.util.ArrayList;
import java.util.List;

public class TagPageFragment extends BaseFragment implements OnItemClickListener, NewsContract.NewsView<NewsBean> {

    private SpringView springView;
    private RecyclerViewWithEmpty recyclerView;
    private NewsListAdapter adapter;
    /**
     * Category number passed to every presenter load and refresh call. It is 0 until readArguments
     * runs.
     */
    private int flag = 0;
    private String flagStr = "";
    private String tag = "TagPageFragment";
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;

    /**
     * Only onLoadMore increments this. The empty-view retry reloads whatever page it currently
     * holds.
     */
    private int pageIndex = 1;//起始页数
    private String pageSize = "5";//每页数量
    View emptyView;
    private NewsContract.NewsPresenter presenter;
    private List<com.library.xlmobi.entity.news.List> dataList;
    private NewsBean newsBean;

    /**
     * 依次查找View
     */
    private void findViews() {
        springView = (SpringView) findView(R.id.springview);
        recyclerView = (RecyclerViewWithEmpty) findView(R.id.recyclerview);
        emptyView = findView(R.id.id_empty_view);
    }

    /**
     * 用来放一些参数
     * @param arg 数据
     */
    @Override
    protected void readArguments(Bundle arg) {
        // Bundle.getInt returns 0 when "flag" is missing, and getString returns null when
        // "flagstr" is missing.
        flag = arg.getInt("flag");
        flagStr = arg.getString("flagstr");
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        findViews();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        //初始化适配器
        dataList = new ArrayList<>();
        // The list is created before setupList, so the adapter wraps this same instance.
        setupList();
        setupRefresh();
        //设置emptyView的监听
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads the current page rather than the first one. For example, after a
                // failed load of page 2, tapping requests page 2 again.
                showLoading();
                presenter.loadNews(activity, pageIndex, flag);
            }
        });
    }

    /**
     * 用于设置上拉下拉刷新
     */
    private void setupRefresh() {
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new DefaultHeaderView(activity));
        springView.setFooter(new DefaultFooterView(activity));
        springView.setListener(new SpringView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //下拉刷新
                presenter.refreshNews(activity, flag);
            }

            @Override
            public void onLoadMore() {
                //上拉加载的时候先判断是否有下一页
                if (newsBean.getRes().getIsNextPage() == 1) {
                    // onLoadMore depends on newsBean holding the latest response. Example:
                    // isNextPage is 1 and page 2 is showing, so pageIndex becomes 3 and page 3 is
                    // requested.
                    pageIndex++;
                    presenter.loadNews(activity, pageIndex, flag);
                } else {
                    // No request is made in this branch, so finishRefreshAndLoad is called here to
                    // end the footer's loading state.
                    ToastUtils.showToast(activity, "没有更多数据了");
                    springView.finishRefreshAndLoad();
                }
            }
        });

    }

    /**
     * 获取布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tagpage;
    }

    /**
     * 用于设置布局管理器和适配器等
     */
    private void setupList() {
        //设置布局管理器
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter holds dataList, so presenter results shown through it end up in this list.
        adapter = new NewsListAdapter(activity, dataList);
        //设置点击事件的监听
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(this.adapter);
        //添加自定义分割线
        itemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * 列表条目点击的监听回调
     * @param view     点击的view
     * @param position 对应的位置
     */
    @Override
    public void onItemClick(View view, int position) {
        // An empty stored user JSON is treated as not logged in. Otherwise a phone binding is
        // still required before the presenter handles the tap.
        if (!"".equals(AppPrefs.getWxUserJson())) {
            //如果绑定了手机号，就跳转。
            if (AppPrefs.isBindPhone()) {
                presenter.handleItemClick(view, position);

            } else {
                //没有绑定手机号就跳转到绑定手机号界面
                Intent intent = new Intent(activity, BindActivity.class);
                // The screen is started through the host activity with request code 3012, so the
                // result goes to that activity's onActivityResult, not this fragment's.
                activity.startActivityForResult(intent, 3012);
            }
            //如果没有登录跳转登录页面
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            // The "tag" extra tells LoginActivity the login came from the news list.
            intent.putExtra("tag", "login_news");
            startActivity(intent);
        }
    }

    /**
     * 设置presenter
     * @param mPresenter presenter
     */
    @Override
    public void setPresenter(NewsContract.NewsPresenter mPresenter) {
        this.presenter = mPresenter;
    }

}
