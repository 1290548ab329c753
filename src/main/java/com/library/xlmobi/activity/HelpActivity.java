/*
 * Shows a static help screen whose only setup is a toolbar with a help title and a back arrow;
 * initData loads nothing.
 */
package com.library.xlmobi.activity;

import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;

/**
 * 帮助说明，文字来自 R.string.help_text。
 */
public class HelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        setupToolbar("帮助");
    }

    @Override
    public void initData() {
    }
}
