/*
 * Shows a web page inside this screen. The layout supplies a toolbar whose back arrow closes the
 * activity. initData configures the WebView, builds a signed address from stored user values and
 * the app channel, and loads it. A loading indicator is shown when loading starts and hidden when
 * the WebViewClient reports that a page has finished. initData uses the webView field that
 * initViews fills, so it depends on initView having run first.
 */
package com.library.xlmobi.mvp.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.ConstantUtil;
import com.library.xlmobi.utils.HashUtil;
import com.library.xlmobi.utils.Logger;

public class YYDBActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;

    /**
     * 初始化view
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_yydb;
    }

    @Override
    public void initView() {
        initViews();
        //Actionbar设置
        toolbar.setTitle("");
        // The title is cleared before the toolbar is installed as the action bar, so no text
        // appears next to the back arrow.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrows_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYDBActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // The settings are read twice, into setting and webSettings, and JavaScript is enabled in
        // both. The second group adds pinch zoom without on-screen zoom buttons and a
        // single-column layout.
        WebSettings setting = webView.getSettings();
        //初始化WebView设置
        setting.setJavaScriptEnabled(true);// 设置支持js脚本
        setting.setUseWideViewPort(true);//是个让html适应屏幕宽度高度
        setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.requestFocusFromTouch();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDisplayZoomControls(false);//是否显示放大图标
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列布局
        // 生成签名并拼接请求地址
        String str1 = AppPrefs.getWxUserId() + ConstantUtil.APP_CHANNEL + "YOUR_SIGN_SALT";
        // The signature is the hash of the getWxUserId value, the app channel and a fixed suffix,
        // joined with no separator. The same user id and channel then appear again in the path
        // next to it.
        String sign = HashUtil.hash(str1);
        // The path segments are, in order: getWxUserId value, channel, getWxUserUun value, sign. A
        // null from AppPrefs would appear in the path as the text "null".
        String path = "http://y.service.example/mobile/mobile/init/" + AppPrefs.getWxUserId() + "/" + ConstantUtil.APP_CHANNEL + "/" + AppPrefs.getWxUserUun() + "/" + sign;
        Logger.debug("dev", "path:" + path);
        webView.loadUrl(path);
        //加载进度条提示者
        showLoading();
        // The client is attached after loadUrl has been called. shouldOverrideUrlLoading loads
        // every followed link in this same WebView and returns true, so navigation stays inside
        // this screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            // 如果要控制页面跳转 就在这里
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading on only if it is off. hideLoading runs for every
                // finished page, including pages reached through links.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                //隐藏加载进度
                hideLoading();
            }
        });
    }
}
