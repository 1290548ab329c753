/*
 * Lets the user spend part of a cash balance, passed in through the "curcash" intent extra, on a
 * QQ-coin order. On start it fetches the price options for order type "1" and shows them in a
 * three-column grid. It preselects the first option and shows its formatted amount in the display
 * view. Tapping a tile changes selectedPrice, and the submit click checks it against the QQ number
 * field and the balance before posting a withdraw order. A successful order sets result code 3000
 * and closes the screen, while a failure only shows a toast.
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
import com.library.xlmobi.utils.FormatUtils;
import com.library.xlmobi.utils.InterstitialAdHelper;
import com.library.xlmobi.view.FullyGridLayoutManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TiXianQActivity extends BaseActivity implements OnTextListener {
    private Toolbar toolbar;
    private TextView titleView;
    private EditText qqInput;
    private TextView submitView;
    /**
     * Set only by a successful price-list response. Item clicks index into it by adapter position,
     * so it must stay the same list the adapter was given.
     */
    private ArrayList<CarticalData> priceList;
    private TitleTabAdapter adapter;
    private ApiClient apiClient;
    private RecyclerView recyclerView;
    private String cash;
    /**
     * The chosen option's price as the server sent it, in hundredths of the cash unit (see
     * onClick). It stays null until the list loads, and while it is empty submit does nothing.
     */
    private String selectedPrice;
    private TextView displayView;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        titleView = (TextView) findViewById(R.id.title);
        qqInput = (EditText) findViewById(R.id.qq);
        submitView = (TextView) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        displayView = (TextView) findViewById(R.id.display);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tixianq;
    }

    @Override
    public void initView() {
        initViews();
        titleView.setText("QQ币");
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.arrows_left);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        ActivityCollector.addActivity(this);
        // The client must exist before loadPriceList runs, because that call uses it at once.
        apiClient = new ApiClient();
        loadPriceList();
        submitView.setOnClickListener(this);
        // The balance string from the caller, parsed as a double only after the QQ field check
        // passes.
        cash = getIntent().getStringExtra("curcash");
        new InterstitialAdHelper(this, null, null);
    }

    private void loadPriceList() {
        showLoading();
        // Type "1" selects the QQ-coin options, and the same code is sent again with the withdraw
        // order.
        apiClient.requestOrderType(this, "1", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject jsonObject) {
                // Loading is hidden on every response. A result other than "1" leaves the grid
                // empty and selectedPrice unset.
                hideLoading();
                if ("1".equals(jsonObject.optString("result"))) {
                    priceList = (ArrayList<CarticalData>) JsonParser.parseCarticalDataList(jsonObject);
                    // The first option is preselected so the display and submit have a price
                    // before any tap.
                    selectedPrice = priceList.get(0).getPrice();
                    displayView.setText("需消费："+ FormatUtils.formatPrice(selectedPrice)+"元");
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
                // The adapter's selected index and selectedPrice change together, so the
                // highlighted tile always matches the price that will be submitted.
                adapter.setSelectedIndex(position);
                displayView.setText("需消费："+ FormatUtils.formatPrice(selectedPrice)+"元");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // A click does nothing, with no message, unless AppPrefs.getWxUserJson() returns a
        // non-empty string and a price is set.
        if (v.getId() == R.id.submit && !AppPrefs.getWxUserJson().equals("")) {
            if (!TextUtils.isEmpty(selectedPrice)) {
                String qqNumber = qqInput.getText().toString().trim();
                if (TextUtils.isEmpty(qqNumber)) {
                    showToast(this, "QQ号不能为空");
                } else {
                    Double cashValue = Double.parseDouble(cash);
                    // Prices are divided by 100 before the comparison. For example, "500" becomes
                    // 5.0, so a balance of "4.99" shows the low-balance toast and "5" or more
                    // submits.
                    Double priceValue = Double.parseDouble(selectedPrice) / 100.0;
                    if (cashValue < priceValue) {
                        showToast(this, "余额不足");
                    } else {
                        submitWithdraw(qqNumber);
                    }
                }
            }
        }
    }

    private void submitWithdraw(String qqNumber) {
        // The empty strings fill the account and payee slots that the other withdraw screen uses.
        // Here only the QQ number and the price are sent.
        apiClient.requestWithdrawOrder(this, "1", selectedPrice, "", qqNumber, "", "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject jsonObject) {
                if (jsonObject.optString("result").equals("1")) {
                    // Result code 3000 is set before finish, so the launching activity receives it
                    // when this screen closes.
                    setResult(3000);
                    showToast(TiXianQActivity.this, "充值成功");
                    finish();
                } else {
                    showToast(TiXianQActivity.this, "充值失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the same failure toast as a rejected order and leaves the
                // screen open for another try.
                showToast(TiXianQActivity.this, "充值失败");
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
        // Undoes the registration made in initData, so the collector does not keep this finished
        // activity.
        ActivityCollector.removeActivity(this);
    }
}
