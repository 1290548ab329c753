/*
 * Wraps SimpleAdapter around a list of maps so that callers add rows as three strings. The keys a,
 * b and c are shown in col1, col2 and col3 of item_three_col. addRow and clear only change the
 * list, so callers must notify afterwards.
 */
package com.library.xlmobi.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.library.xlmobi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 三列表格（item_three_col）：邀请纪录、提现记录、等级说明共用。
 */
public class ThreeColumnAdapter extends SimpleAdapter {
    private final List<HashMap<String, String>> rows;

    public ThreeColumnAdapter(Context context) {
        this(context, new ArrayList<HashMap<String, String>>());
    }

    /**
     * The same list object is given to SimpleAdapter and kept here, so edits through rows show up
     * in the adapter.
     */
    private ThreeColumnAdapter(Context context, List<HashMap<String, String>> rows) {
        super(context, rows, R.layout.item_three_col, new String[]{"a", "b", "c"}, new int[]{R.id.col1, R.id.col2, R.id.col3});
        this.rows = rows;
    }

    public void addRow(String a, String b, String c) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("a", a);
        row.put("b", b);
        row.put("c", c);
        rows.add(row);
    }

    public void clear() {
        rows.clear();
    }
}
