/*
 * Hosts a web news page in a WebView inside a BaseFragment2 container. The constructor inflates
 * the layout and finds the WebView. The first call to init configures the WebView and starts
 * loading the fixed URL; later calls only reset the title, so the loaded page is kept between
 * visits. The ViewPager listener methods and setPresenter are empty.
 */
package com.library.xlmobi.tasksquare;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseFragment2;
import com.library.xlmobi.mvp.contract.base.BasePresenter;
import com.library.xlmobi.mvp.contract.base.BaseView;

public class NewsFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener, BaseView<BasePresenter> {

    private WebView webView;
    private String url = "https://cpu.baidu.com/1032/YOUR_APP_ID";
    /**
     * Cleared after the first init, so configureWebView runs once per fragment instance.
     */
    private boolean firstLoad = true;

    public NewsFragment(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.fragement_news, null);
        container.addView(view);
        initWebView();
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void initWebView() {
        webView = (WebView) findView(R.id.webview);
    }

    @Override
    public void init() {
        toolbar.setTitle("");
        titleView.setText("今日头条");
        if (firstLoad)
            configureWebView();
        firstLoad = false;
    }

    private void configureWebView() {
        // Loading is shown before the URL is requested and hidden by onPageFinished in the client
        // set below.
        showLoading();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // The default user agent is kept and prefixed, so the server sees "VJ_Android " followed
        // by the default string.
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString("VJ_Android " + userAgentString);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(url);
        showLoading();
        // Every link is loaded in this same WebView rather than passed to another app, and the
        // loading view is hidden when any page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading on if it was off when a page finished.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                hideLoading();
            }

        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}
