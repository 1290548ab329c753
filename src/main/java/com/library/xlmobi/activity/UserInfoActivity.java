/*
 * Shows the user profile returned by requestUserInfo: the id, a gender label, an age band and the
 * chosen interests. initData first builds a fixed catalog of seventeen interest entries, binds a
 * four-column grid to the selectedInterests list, and then requests the profile. When the response
 * carries result "1", bindUserInfo turns the gender and age codes into text. It also refills
 * selectedInterests with the catalog entries whose keys appear in the comma-separated interest
 * string. A text-selected callback reloads the whole profile.
 */
package com.library.xlmobi.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.library.xlmobi.R;
import com.library.xlmobi.adapter.InterestAdapter;
import com.library.xlmobi.base.ActivityCollector;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.entity.Cuserinfo;
import com.library.xlmobi.entity.XingQu;
import com.library.xlmobi.listener.OnItemClickListener;
import com.library.xlmobi.listener.OnTextListener;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.net.JsonParser;
import com.library.xlmobi.view.FullyGridLayoutManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements OnTextListener {
    private ApiClient apiClient;
    private Cuserinfo userInfo;
    private TextView userIdView;
    private TextView genderView;
    private TextView ageView;
    private RecyclerView recyclerView;
    InterestAdapter adapter;
    private Toolbar toolbar;
    /**
     * The catalog of all known interests. bindUserInfo reads it, so it must be built before the
     * first response is bound.
     */
    private ArrayList<XingQu> interestList;
    /**
     * Given to the adapter when the adapter is created and refilled in place by bindUserInfo. It
     * is initialized here so the adapter never receives null.
     */
    private ArrayList<XingQu> selectedInterests = new ArrayList<>();

    private void initViews() {
        userIdView = (TextView) findViewById(R.id.userid);
        genderView = (TextView) findViewById(R.id.gender);
        ageView = (TextView) findViewById(R.id.age);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initView() {
        initViews();
    }


    @Override
    public void initData() {
        ActivityCollector.addActivity(this);
        initToolbar();
        // Runs before loadUserInfo so the catalog is ready when the response is matched against
        // it.
        buildInterestList();
        //列表
        recyclerView.setLayoutManager(new FullyGridLayoutManager(UserInfoActivity.this, 4));
        // Item clicks are ignored, so the grid only displays entries.
        adapter = new InterestAdapter(UserInfoActivity.this, selectedInterests, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Runs last, after the adapter exists, because bindUserInfo calls adapter.setItems.
        loadUserInfo();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.arrows_left);
        toolbar.setTitle("");
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadUserInfo() {
        showLoading();
        // A new client is made on every load, including each reload from onTextSelected.
        apiClient = new ApiClient();
        apiClient.requestUserInfo(context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject jsonObject) {
                hideLoading();
                // Loading is hidden either way. Any result other than "1" leaves every view as it
                // was.
                if (jsonObject.optString("result").equals("1")) {
                    try {
                        // 将JSON字符串转换为JSONObject对象
                        JSONObject jObj = new JSONObject(jsonObject.optJSONObject("data").toString());
                        userInfo = JsonParser.parseUserInfo(jObj);
                        bindUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });
    }

    private void bindUserInfo() {
        userIdView.setText(userInfo.getUser_id());
        // Codes "1" and "2" pick the two gender labels. Any other code, including an empty one,
        // shows the unknown label.
        if (userInfo.getGender().equals("1")) {
            genderView.setText("男");
        } else if (userInfo.getGender().equals("2")) {
            genderView.setText("女");
        } else {
            genderView.setText("未知");
        }

        // The labels come from this string array resource and are read by position.
        String[] ageSections = getResources().getStringArray(R.array.planets);
        // Sections "1" to "4" map to ageSections[0] to ageSections[3]. Any other value leaves the
        // age view unchanged.
        if (userInfo.getAge_section().equals("1")) {
            ageView.setText(ageSections[0]);
        } else if (userInfo.getAge_section().equals("2")) {
            ageView.setText(ageSections[1]);
        } else if (userInfo.getAge_section().equals("3")) {
            ageView.setText(ageSections[2]);
        } else if (userInfo.getAge_section().equals("4")) {
            ageView.setText(ageSections[3]);
        }
        // Cleared first, so a reload replaces the list instead of appending to it.
        selectedInterests.clear();
        // An empty interest string leaves the list empty.
        if (!"".equals(userInfo.getInterest())) {
            String[] interestKeys = userInfo.getInterest().split(",");
            // The outer loop walks the catalog, so results follow catalog order rather than the
            // string's order: "5,2" yields keys 2 and then 5. A key missing from the catalog, such
            // as "99", is skipped. A repeated key, as in "3,3", adds its entry twice. Spaces are
            // not trimmed, so "1, 2" matches only key 1.
            for (XingQu xingQu : interestList) {
                for (int i = 0; i < interestKeys.length; i++) {
                    if (xingQu.getKey().equals(interestKeys[i])) {
                        selectedInterests.add(xingQu);
                    }
                }
            }

        }
        // Hands the same list back to the adapter so it redraws with the new contents.
        adapter.setItems(selectedInterests);

    }


    private void buildInterestList() {
        // Keys "1" to "17" are the strings bindUserInfo compares against the interest field, and
        // every entry starts unselected.
        interestList = new ArrayList<>();

        XingQu item1 = new XingQu();
        item1.setIsSelect(false);
        item1.setKey("1");
        item1.setValue("教育");
        interestList.add(item1);

        XingQu item2 = new XingQu();
        item2.setIsSelect(false);
        item2.setKey("2");
        item2.setValue("旅游");
        interestList.add(item2);

        XingQu item3 = new XingQu();
        item3.setIsSelect(false);
        item3.setKey("3");
        item3.setValue("金融");
        interestList.add(item3);

        XingQu item4 = new XingQu();
        item4.setIsSelect(false);
        item4.setKey("4");
        item4.setValue("汽车");
        interestList.add(item4);

        XingQu item5 = new XingQu();
        item5.setIsSelect(false);
        item5.setKey("5");
        item5.setValue("房产");
        interestList.add(item5);

        XingQu item6 = new XingQu();
        item6.setIsSelect(false);
        item6.setKey("6");
        item6.setValue("家居");
        interestList.add(item6);

        XingQu item7 = new XingQu();
        item7.setIsSelect(false);
        item7.setKey("7");
        item7.setValue("服饰鞋帽");
        interestList.add(item7);

        XingQu item8 = new XingQu();
        item8.setIsSelect(false);
        item8.setKey("8");
        item8.setValue("餐饮美食");
        interestList.add(item8);

        XingQu item9 = new XingQu();
        item9.setIsSelect(false);
        item9.setKey("9");
        item9.setValue("生活服务");
        interestList.add(item9);

        XingQu item10 = new XingQu();
        item10.setIsSelect(false);
        item10.setKey("10");
        item10.setValue("商务服务");
        interestList.add(item10);

        XingQu item11 = new XingQu();
        item11.setIsSelect(false);
        item11.setKey("11");
        item11.setValue("美容");
        interestList.add(item11);

        XingQu item12 = new XingQu();
        item12.setIsSelect(false);
        item12.setKey("12");
        item12.setValue("互联网");
        interestList.add(item12);

        XingQu item13 = new XingQu();
        item13.setIsSelect(false);
        item13.setKey("13");
        item13.setValue("体育运动");
        interestList.add(item13);

        XingQu item14 = new XingQu();
        item14.setIsSelect(false);
        item14.setKey("14");
        item14.setValue("医疗健康");
        interestList.add(item14);

        XingQu item15 = new XingQu();
        item15.setIsSelect(false);
        item15.setKey("15");
        item15.setValue("孕产育儿");
        interestList.add(item15);

        XingQu item16 = new XingQu();
        item16.setIsSelect(false);
        item16.setKey("16");
        item16.setValue("游戏");
        interestList.add(item16);

        XingQu item17 = new XingQu();
        item17.setIsSelect(false);
        item17.setKey("17");
        item17.setValue("政法");
        interestList.add(item17);


    }


    @Override
    public void onTextSelected(String text) {
        // Any selected text triggers a full profile reload. The text itself is not used.
        loadUserInfo();
    }

    @Override
    public void onTextDeselected(String text) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initData, removing this activity from the collector once it is
        // destroyed.
        ActivityCollector.removeActivity(this);
    }
}
