/*
 * Phone top-up screen. It loads the recharge options for order type "3", shows them in a
 * three-column grid, and tracks the chosen option's price. On submit it checks a stored user
 * record, the phone number and the balance from the "curcash" extra. Only then does it place a
 * type "3" withdraw order with the phone number. A successful order sets result 3000 and closes
 * the screen.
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
import com.library.xlmobi.adapter.TitleTabAdapter;
import com.library.xlmobi.R;
import com.library.xlmobi.base.ActivityCollector;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.listener.OnItemClickListener;
import com.library.xlmobi.listener.OnTextListener;
import com.library.xlmobi.entity.CarticalData;
import com.library.xlmobi.net.JsonParser;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.InterstitialAdHelper;
import com.library.xlmobi.utils.AppPrefs;
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.view.FullyGridLayoutManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TiXianPActivity extends BaseActivity implements OnTextListener {
    private Toolbar toolbar;
    private TextView titleText;
    private EditText phoneInput;
    private TextView submitText;
    private ApiClient apiRequest;
    private ArrayList<CarticalData> cardList;
    private RecyclerView cardRecycler;
    private TitleTabAdapter cardAdapter;
    /**
     * The price string of the selected option. It starts as the first option's price and is sent
     * unchanged with the order. For the balance check it is divided by 100.
     */
    private String selectedPrice;
    /**
     * The balance from the "curcash" extra. It is parsed only at submit time, so it must be a
     * numeric string by then.
     */
    private String cashAmount;
    private TextView consumeText;
    private TextView consumeHintText;
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        titleText = (TextView) findViewById(R.id.title);
        phoneInput = (EditText) findViewById(R.id.phonenum);
        submitText = (TextView) findViewById(R.id.submit);
        consumeText = (TextView) findViewById(R.id.display);
        consumeHintText = (TextView) findViewById(R.id.display1);
        cardRecycler = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tixianp;
    }

    @Override
    public void initView() {
        initViews();
        titleText.setText("手机话费");
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.arrows_left);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        ActivityCollector.addActivity(this);
        apiRequest = new ApiClient();
        // The options load asynchronously. Until the response arrives, selectedPrice is null and
        // submit does nothing.
        loadCardList();
        submitText.setOnClickListener(this);
        cashAmount = getIntent().getStringExtra("curcash");
        new InterstitialAdHelper(TiXianPActivity.this, null, null);
    }

    /**
     * Shows the loading indicator and hides it on both success and error. Only a "result" of "1"
     * fills the list and preselects the first option. On any other result, cardList and
     * selectedPrice stay unset.
     */
    private void loadCardList() {
        showLoading();
        apiRequest.requestOrderType(this, "3",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        if ("1".equals(response.optString("result"))) {
                            cardList = (ArrayList<CarticalData>) JsonParser
                                    .parseCarticalDataList(response);
                            // Preselecting index 0 lets the user submit without tapping an option
                            // and fills the cost line right away.
                            selectedPrice = cardList.get(0).getPrice();
                            setupCardList();
                            consumeText.setText("需消费："
                                    + FormatUtils.formatPrice(selectedPrice) + "元");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                    }
                });
    }

    /**
     * Lays the options out in a three-column grid. A tap changes selectedPrice, tells the adapter
     * which index to highlight and rewrites the cost line. The extra hint under it is shown only
     * for position 0.
     */
    private void setupCardList() {
        cardRecycler.setLayoutManager(new FullyGridLayoutManager(this, 3));
        cardAdapter = new TitleTabAdapter(
                this, cardList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CarticalData data = cardList.get(position);
                selectedPrice = data.getPrice();
                cardAdapter.setSelectedIndex(position);                consumeText.setText("需消费："
                        + FormatUtils.formatPrice(selectedPrice) + "元");
                if (position == 0) {
                    consumeHintText.setVisibility(View.VISIBLE);
                } else {
                    consumeHintText.setVisibility(View.GONE);
                }
            }
        });
        cardRecycler.setAdapter(cardAdapter);
    }

    private void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Each check fails silently except two. Submit does nothing when the stored user JSON is empty
     * or no price is selected. An empty phone number shows a toast instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            if (!AppPrefs.getWxUserJson().equals("")) {
                if (!TextUtils.isEmpty(selectedPrice)) {
                    String phone = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(TiXianPActivity.this, "手机号不能为空");
                    } else {
                        // The balance is compared with price/100. With price "1000", a cash
                        // balance of "12.5" passes (10.0 ≤ 12.5), while "8" shows the
                        // insufficient-balance toast.
                        Double cashValue = Double.parseDouble(cashAmount);
                        Double priceValue = Double.parseDouble(selectedPrice) / 100;
                        if (cashValue < priceValue) {
                            showToast(TiXianPActivity.this, "余额不足");
                        } else {
                            submitRecharge(phone);
                        }
                    }
                }
            }
        }
    }

    /**
     * Places a type "3" order with the selected price, the phone number and three empty fields.
     * Only a "result" of "1" counts as success, which sets result 3000, shows a toast and
     * finishes. Any other result or a network error shows the failure toast and keeps the screen
     * open.
     */
    private void submitRecharge(String phone) {
        apiRequest.requestWithdrawOrder(this, "3", selectedPrice, phone,
                "", "", "", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("result").equals("1")) {
                            setResult(3000);
                            showToast(TiXianPActivity.this,"充值成功");
                            finish();
                        } else {
                            showToast(TiXianPActivity.this,"充值失败");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(TiXianPActivity.this,"充值失败");
                    }
                });
    }

    @Override
    public void onTextSelected(String text) {
    }

    @Override
    public void onTextDeselected(String text) {
    }

    /**
     * Balances the addActivity call in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
