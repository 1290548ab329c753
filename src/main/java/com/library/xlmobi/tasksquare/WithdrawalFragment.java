/*
 * Shows the available balance and entries for several withdrawal methods, the withdrawal record
 * and one more screen. The constructor inflates one of two layouts, chosen by AppPrefs.isWcm. init
 * sets up the click listeners and calls loadCurrentCash, whose network callbacks post to a Handler
 * that hides the loading view and, on success, shows the formatted balance. The balance kept in
 * currentCash is passed as the "curcash" extra to each withdrawal screen. onClick first requires
 * stored user JSON; then, depending on the mode, it either opens the screens directly or first
 * requires a bound phone.
 */
package com.library.xlmobi.tasksquare;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.activity.BindActivity;
import com.library.xlmobi.activity.CuserwitLogActivity;
import com.library.xlmobi.activity.LoginActivity;
import com.library.xlmobi.activity.TiXianPActivity;
import com.library.xlmobi.activity.TiXianQActivity;
import com.library.xlmobi.activity.TiXianZActivity;
import com.library.xlmobi.base.BaseFragment2;
import com.library.xlmobi.mvp.ui.activity.YYDBActivity;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.FormatUtils;

import org.json.JSONObject;

public class WithdrawalFragment extends BaseFragment2 implements View.OnClickListener {

    private TextView accountText;
    private LinearLayout recordLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout lydbLayout;

    /**
     * Replaced with a new ApiClient on each loadCurrentCash call.
     */
    private ApiClient apiClient;

    private void initViews(View view) {
        accountText = (TextView) view.findViewById(R.id.myaccount);
        recordLayout = (LinearLayout) view.findViewById(R.id.rawalrecord);
        qqLayout = (RelativeLayout) view.findViewById(R.id.q);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.zhifubao);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.phone);
        lydbLayout = (RelativeLayout) view.findViewById(R.id.lydb);
    }

    public WithdrawalFragment(Activity activity) {
        super(activity);
        View view;
        // Both layouts need every id looked up in initViews, since the same lookups run for either
        // one.
        if(AppPrefs.isWcm() ) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_wcm_withdrawal, null);
        }else{
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_withdrawal, null);
        }
        container.addView(view);
        initViews(view);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Stays null until a response with result "1" arrives, so a tap before then passes a null
     * curcash extra.
     */
    String currentCash;
    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     * Every message hides the loading view. Only what == 0 updates the balance text, and 1 is sent
     * on a network error or a result other than "1".
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            switch (msg.what){
                case 0:
                    accountText.setText(currentCash);
                    break;
                default:
                    break;
            }
        }
    };

    public void loadCurrentCash(){
        // Every outcome posts a message (success, a result other than "1", or a network error), so
        // the Handler always hides this loading view.
        showLoading();
        apiClient = new ApiClient();
        apiClient.requestAvailableMoney(activity, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResult(response);
            }

            public void handleResult(JSONObject response){
                // Only result "1" sends message 0 and sets the cash. Any other result sends 1,
                // which only hides the loading view.
                if("1".equals(response.optString("result"))){
                    // The message is sent before currentCash is assigned. When this callback and
                    // the Handler run on the same looper, the message is handled only after this
                    // method returns, so the text shows the value set on the next line.
                    handler.sendEmptyMessage(0);
                    // optString returns an empty string when curcash is absent, and formatPrice
                    // then receives that empty string.
                    currentCash = FormatUtils.formatPrice(response.optString("curcash"));
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void init() {
        toolbar.setTitle("");
        titleView.setText("兑换提现");
        alipayLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        lydbLayout.setOnClickListener(this);
        loadCurrentCash();
        // When AppPrefs.getYydb is false, the extra entry is hidden; its listener stays set, but
        // it cannot be tapped while gone.
        if(!AppPrefs.getYydb()){
            lydbLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Without stored user JSON no screen opens. The click goes through checkLogin with a
        // callback that starts LoginActivity for result 3008, then calls showLoginDialog.
        if (!AppPrefs.getWxUserJson().equals("")) {
            // In this mode no phone binding is checked and the lydb entry has no branch, so
            // tapping it does nothing.
            if(AppPrefs.isWcm()) {
                Intent intent = new Intent();
                int id = view.getId();
                // Each withdrawal screen is started for result with request code 3000 and receives
                // the current balance string.
                if (id == R.id.zhifubao) {
                    intent.setClass(activity, TiXianZActivity.class);
                    intent.putExtra("curcash", currentCash);
                    activity.startActivityForResult(intent,3000);
                } else if (id == R.id.q) {
                    intent.setClass(activity, TiXianQActivity.class);
                    intent.putExtra("curcash", currentCash);
                    activity.startActivityForResult(intent, 3000);
                } else if (id == R.id.phone) {
                    intent.setClass(activity, TiXianPActivity.class);
                    intent.putExtra("curcash", currentCash);
                    activity.startActivityForResult(intent, 3000);
                } else if (id == R.id.rawalrecord) {
                    activity.startActivity(new Intent(activity, CuserwitLogActivity.class));
                }
            } else if (AppPrefs.isBindPhone()) {
                Intent intent = new Intent();
                int id = view.getId();
                if (id == R.id.zhifubao) {

                        intent.setClass(activity, TiXianZActivity.class);
                        intent.putExtra("curcash", currentCash);
                        activity.startActivityForResult(intent, 3000);
                } else if (id == R.id.q) {

                        intent.setClass(activity, TiXianQActivity.class);
                        intent.putExtra("curcash", currentCash);
                        activity.startActivityForResult(intent, 3000);
                } else if (id == R.id.phone) {

                        intent.setClass(activity, TiXianPActivity.class);
                        intent.putExtra("curcash", currentCash);
                        activity.startActivityForResult(intent, 3000);
                } else if (id == R.id.rawalrecord) {
                        activity.startActivity(new Intent(activity, CuserwitLogActivity.class));
                } else if (id == R.id.lydb) {
                        activity.startActivity(new Intent(activity, YYDBActivity.class));
                }
            } else {
                // Without a bound phone, any entry, including the record, opens BindActivity for
                // result 3008.
                activity.startActivityForResult(new Intent(activity, BindActivity.class), 3008);
            }
        } else {
            checkLogin(new LoginCallback() {

                @Override
                public void onLoggedIn() {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), 3008);
                }
            });
            showLoginDialog();
        }
    }
}
