/*
 * Lets the user spend part of a cash balance on a withdrawal to an account typed in by hand,
 * together with a payee name. It fetches the price options for order type "2" into a three-column
 * grid, preselects the first, and keeps selectedPrice in step with tile taps. The submit click
 * checks both text fields and the balance from the "curcash" extra before posting the order with
 * the account and payee. Success sets result code 3000 and finishes, while any failure shows a
 * toast and keeps the screen open.
 */
package com.library.xlmobi.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.adapter.TitleTabAdapter;
import com.library.xlmobi.base.ActivityCollector;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.CarticalData;
import com.library.xlmobi.listener.OnItemClickListener;
import com.library.xlmobi.listener.OnTextListener;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.net.JsonParser;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.InterstitialAdHelper;
import com.library.xlmobi.view.FullyGridLayoutManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TiXianZActivity extends BaseActivity implements OnTextListener {
    private Toolbar toolbar;
    private TextView titleView;
    private TextView submitView;
    /**
     * Set only by a successful price-list response. Tile clicks read it by adapter position.
     */
    private ArrayList<CarticalData> priceList;
    private TitleTabAdapter adapter;
    private ApiClient apiClient;
    private RecyclerView recyclerView;
    private String cash;
    /**
     * The chosen option's price in hundredths of the cash unit. It stays null until the list
     * loads, which keeps submit inert.
     */
    private String selectedPrice;
    private EditText usernameInput;
    private EditText accountInput;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        titleView = (TextView) findViewById(R.id.title);
        usernameInput = (EditText) findViewById(R.id.username);
        accountInput = (EditText) findViewById(R.id.account);
        submitView = (TextView) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tixianz;
    }

    @Override
    public void initView() {
        initViews();
        titleView.setText("支付宝");
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.arrows_left);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read in initView rather than initData, but in either place it is set before any submit
        // click parses it.
        cash = getIntent().getStringExtra("curcash");
    }

    @Override
    public void initData() {
        ActivityCollector.addActivity(this);
        // Created before loadPriceList, which needs it immediately.
        apiClient = new ApiClient();
        loadPriceList();
        submitView.setOnClickListener(this);
        new InterstitialAdHelper(this, null, null);
    }

    private void loadPriceList() {
        showLoading();
        // Type "2" picks this screen's option set and is sent again with the withdraw order.
        apiClient.requestOrderType(this, "2", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject jsonObject) {
                // Loading is hidden whether or not the result is "1". Any other result leaves the
                // grid empty.
                hideLoading();
                if ("1".equals(jsonObject.optString("result"))) {
                    priceList = (ArrayList<CarticalData>) JsonParser.parseCarticalDataList(jsonObject);
                    // Preselects the first option, so submit works without a tap. This screen
                    // shows no amount text.
                    selectedPrice = priceList.get(0).getPrice();
                    setupRecyclerView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        adapter = new TitleTabAdapter(this, priceList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CarticalData data = priceList.get(position);
                selectedPrice = data.getPrice();
                // Keeps the highlighted tile and selectedPrice pointing at the same option.
                adapter.setSelectedIndex(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Does nothing, with no message, unless AppPrefs.getWxUserJson() is non-empty and a price
        // is set.
        if (v.getId() == R.id.submit && !AppPrefs.getWxUserJson().equals("")) {
            if (!TextUtils.isEmpty(selectedPrice)) {
                String username = usernameInput.getText().toString().trim();
                String account = accountInput.getText().toString().trim();
                // The payee is checked before the account, so when both are empty only the payee
                // toast appears.
                if (TextUtils.isEmpty(username)) {
                    showToast(this, "收款人不能为空");
                } else if (TextUtils.isEmpty(account)) {
                    showToast(this, "账号不能为空");
                } else {
                    Double cashValue = Double.parseDouble(cash);
                    // Prices are divided by 100 before the comparison. For example, "1000" becomes
                    // 10.0, so a balance of "9.5" is refused and "10" submits.
                    Double priceValue = Double.parseDouble(selectedPrice) / 100.0;
                    if (cashValue < priceValue) {
                        showToast(this, "余额不足");
                    } else {
                        submitWithdraw(account, username);
                    }
                }
            }
        }
    }

    private void submitWithdraw(String account, String username) {
        // Arguments are positional. The QQ slot stays empty, and the account and payee name fill
        // the last two string slots.
        apiClient.requestWithdrawOrder(this, "2", selectedPrice, "", "", account, username, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject jsonObject) {
                if (jsonObject.optString("result").equals("1")) {
                    // Result code 3000 is set before finish, so the launching activity receives it
                    // on return.
                    setResult(3000);
                    showToast(TiXianZActivity.this, "充值成功");
                    finish();
                } else {
                    showToast(TiXianZActivity.this, "充值失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the same toast as a rejected order.
                showToast(TiXianZActivity.this, "充值失败");
            }
        });
    }

    @Override
    public void onTextSelected(String text) {
    }

    @Override
    public void onTextDeselected(String text) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initData, so the collector drops this activity once it is
        // destroyed.
        ActivityCollector.removeActivity(this);
    }

}
