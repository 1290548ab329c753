/*
 * Lists closed tasks page by page under a header that shows a lost-cash total. loadData asks
 * ApiClient for page pageNum and stores the parsed list and raw response in fields. It then posts
 * message 0 (result "1") or 1 to the handler, which updates the header, adapter or footer and ends
 * the pull-refresh. Loads run on start only when stored user JSON is present, on pull-to-refresh,
 * and on any text-selected event from listenerManager. The listener is registered in initData and
 * removed in onDestroy.
 */
package com.library.xlmobi.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.adapter.NearbyTaskAdapter;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.ClostTaskData;
import com.library.xlmobi.listener.OnTextListener;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.net.JsonParser;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.view.PullListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class YiCuoShiActivity extends BaseActivity implements OnTextListener, PullListView.OnRefreshListener{

    private Toolbar toolbar;
    private TextView titleView;
    private PullListView listView;
    private NearbyTaskAdapter adapter;
    private ArrayList<ClostTaskData> taskList;
    /**
     * Never advanced in this class; onRefresh resets it to 1, so every request asks for page 1.
     */
    private int pageNum=1;
    private TextView lostCashView;
    /**
     * Last raw response; the handler reads "lostcash" from it for the header.
     */
    JSONObject lostTaskData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yicuoshi;
    }

    @Override
    public void initView() {
        findViews();
        listView.setPullEnabled();

        // The header is added before the adapter is set in initData; lostCashView lives inside
        // this header.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_yicuoshi, null);
        listView.addHeaderView(headView);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lostCashView = (TextView)headView.findViewById(R.id.yicuoshi);
    }
    @Override
    public void initData() {
        listenerManager.addTextListener(this);

        toolbar.setNavigationIcon(R.drawable.arrows_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // taskList is still null here; rows are supplied later through adapter.setItems in the
        // handler.
        adapter = new NearbyTaskAdapter(this,taskList);
        listView.setAdapter(adapter);

        String wxUserJson = AppPrefs.getWxUserJson();
        // The first load and its loading indicator happen only when stored user JSON is non-empty;
        // refresh and text events load regardless.
        if(!wxUserJson.equals("")){
            showLoading();
            loadData();
        }
        listView.setOnRefreshListener(this);
    }

    private void findViews() {
        toolbar = (Toolbar)findViewById(R.id.id_toolbar);
        titleView = (TextView)findViewById(R.id.title);
        listView = (PullListView)findViewById(R.id.listview);
    }



    @Override
    public void onTextSelected(String tag) {
        // The tag is ignored; any selection reloads page 1 without showing the loading indicator.
        loadData();
    }

    @Override
    public void onTextDeselected(String tag) {
    }



    private void loadData() {
        // A new ApiClient per request replaces the field declared below the handler.
        apiClient = new ApiClient();

        apiClient.requestClosedTask(context,String.valueOf(pageNum),new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                handleResult(response);
            }

            public void handleResult(JSONObject response){
                lostTaskData = response;
                // Parsing happens before the result check, so taskList is replaced even when
                // result is not "1".
                taskList = (ArrayList<ClostTaskData>) JsonParser.parseClosedTasks(response);
                if(response.optString("result").equals("1")){
                    // View updates go through the handler, which was created on the thread that
                    // built the activity.
                    handler.sendEmptyMessage(0);
                }else {
                    handler.sendEmptyMessage(1);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors skip the handler, so loading and refresh state are ended here.
                hideLoading();
                listView.onRefreshComplete();
            }
        });
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YiCuoShiActivity.this.hideLoading();
            switch (msg.what){
                case 0:
                    lostCashView.setText("\uffe5"+ FormatUtils.formatPrice(lostTaskData.optString("lostcash")));
                    adapter.setItems(taskList);
                    break;
                case 1:
                    // The footer changes only when parsing gave a non-null, empty list on a
                    // non-"1" result.
                    if(taskList!=null&&taskList.size()==0){
                        listView.setFooterState(2);
                    }
                    break;
            }

            // Runs after both outcomes; the network-error path completes the refresh itself.
            listView.onRefreshComplete();
        }
    };

    private ApiClient apiClient ;

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page.
        pageNum=1;
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the addTextListener call in initData.
        listenerManager.removeTextListener(this);
    }
}
