/*
 * Shows the novice task list. Row labels come from the new_task_names string array, and each row's
 * status comes from the DonelevelEntity passed in the Intent.
 */
package com.library.xlmobi.mvp.ui.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.DonelevelEntity;

import java.util.ArrayList;

/**
 * 新手任务：三关各自的完成状态，来自任务广场传来的 donelevelEntity（"1" 为已完成）。
 */
public class NewTaskActivity extends BaseActivity {
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_task;
    }

    @Override
    public void initView() {
        setupToolbar("新手任务");
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // The extra must be present, and level must have at least as many entries as names.
        // Otherwise the loop throws NullPointerException or IndexOutOfBoundsException.
        DonelevelEntity donelevel = (DonelevelEntity) getIntent().getSerializableExtra("donelevelEntity");
        String[] names = getResources().getStringArray(R.array.new_task_names);
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            // Entry i of level pairs with name i. Only the exact string "1" shows as done; for
            // example, "0" or null shows as not done.
            rows.add(names[i] + "    " + ("1".equals(donelevel.getLevel().get(i)) ? "已完成" : "未完成"));
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
