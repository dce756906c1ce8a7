/*
 * Shows the user's orders on five tabbed pages, one fragment each, and sorts a single server order
 * list into them by status. onCreate builds the pager, links the tab bar, picks the starting page
 * from the intent, registers with ActivityManager and then starts two independent requests. The
 * time request passes the server time to two fragments through setL. The order request clears and
 * refills the five lists and hands them to the fragments through setOrderList. The last page shown
 * is kept in shared preferences under "state", so a caller passing 10 returns to it. The back
 * button and back key both call the manager's killMyProcess, and a result with request code 2000
 * reloads the orders.
 */
package com.telmetra.centerself.activitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.UserOrderViewPagerAdapter;
import com.telmetra.centerself.activitys.bean.TimeDataBean;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.fragment.UserOrderFragment;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.manager.ActivityManager;
import com.telmetra.centerself.activitys.utils.LogUtil;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订单
 */

public class UserOrderActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tvGoBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Five fragments of the same class, told apart only by the list each one receives in
     * setOrderList. Their order in list sets the tab order: all, then status 0, 2, 3 and 5.
     */
    private UserOrderFragment allOrder = new UserOrderFragment();
    private UserOrderFragment waitPayOrder = new UserOrderFragment();
    private UserOrderFragment waitSetOrder = new UserOrderFragment();
    private UserOrderFragment waitGetOrder = new UserOrderFragment();
    private UserOrderFragment waitSayOrder = new UserOrderFragment();

    /**
     * This activity owns these lists and hands them to the fragments. getOrderHttp clears and
     * refills the same instances on every load instead of creating new ones.
     */
    private List<UserOrderDataBean.UserOrderData> allList = new ArrayList<>();
    private List<UserOrderDataBean.UserOrderData> waitPayList = new ArrayList<>();
    private List<UserOrderDataBean.UserOrderData> waitSetList = new ArrayList<>();
    private List<UserOrderDataBean.UserOrderData> waitGetList = new ArrayList<>();
    private List<UserOrderDataBean.UserOrderData> waitSayList = new ArrayList<>();

    private List<Fragment> list = new ArrayList<>();
    private UserOrderViewPagerAdapter adapter;

    private final String ORDER_URL = "https://app.example/Grzx/Getmyorder";
    private final String TIME_URL = "https://app.example//index.php/Time/getTime";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order);
        initView();
        initViewPager();
        initTabLayout();
        getData();
        // Sets manager before initClick, whose back handlers depend on it.
        orderFinish();
        initClick();
        //获取服务器时间
        getTimeHttp();
        getOrderHttp();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private void initViewPager() {
        list.add(allOrder);
        list.add(waitPayOrder);
        list.add(waitSetOrder);
        list.add(waitGetOrder);
        list.add(waitSayOrder);
        adapter = new UserOrderViewPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // A limit of 5 keeps all five pages alive, so each fragment keeps its data when the user
        // swipes away from it.
        viewPager.setOffscreenPageLimit(5);
    }

    private void getData() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, the all-orders page. Values 0 to 4 pick a page directly
        // and are saved. The value 10 restores the saved page, which defaults to 0 if none was
        // saved.
        int state = intent.getIntExtra("state", 0);
        // For example, passing 10 after the user last viewed page 2 reopens page 2, while passing
        // 3 opens page 3 and stores 3.
        if (state == 10) {
            int lastState = SharedUtils.getIntPrefs(this, "state", 0);
            viewPager.setCurrentItem(lastState);
        } else {
            viewPager.setCurrentItem(state);
            SharedUtils.setIntPrefs(this, "state", state);
        }
    }

    private void initTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initClick() {
        tvGoBack.setOnClickListener(this);
        viewPager.addOnPageChangeListener(listener);
    }

    //在OnCreate生命周期的时候,调用界面回调方法
    private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            SharedUtils.setIntPrefs(UserOrderActivity.this, "state", position);
        }

        @Override
        public void onPageSelected(int position) {
            // Records the chosen page, so a later launch with state 10 reopens it.
            SharedUtils.setIntPrefs(UserOrderActivity.this, "state", position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    //获取服务器时间
    private void getTimeHttp() {
        // Sent with no parameters. Only the time field of the reply is used.
        new HttpClient().post("获取服务器时间", TIME_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("Error")) {
                    Gson gson = new Gson();
                    TimeDataBean timeDataBean = gson.fromJson(s, TimeDataBean.class);
                    if (timeDataBean != null) {
                        // Long.valueOf needs a decimal string, so a missing time is skipped before
                        // it is parsed.
                        if (timeDataBean.getTime() != null) {
                            LogUtil.e("xxxx", timeDataBean.getTime());
                            // Only the all-orders and waiting-for-payment fragments receive the
                            // server time; the other three never get setL.
                            waitPayOrder.setL(Long.valueOf(timeDataBean.getTime()));
                            allOrder.setL(Long.valueOf(timeDataBean.getTime()));
                        }
                    }
                } else {
                    Toast.makeText(UserOrderActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //全部订单
    private RequestParameters getOrderUserId() {
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        // The fixed status 10 is sent on every load. The client then splits the reply by each
        // order's own status.
        params.put("status", "10");
        return params;
    }

    private void getOrderHttp() {
        //加载框
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new HttpClient().post("获取订单 ", ORDER_URL, getOrderUserId(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                if (!s.equals("Error")) {
                    Gson gson = new Gson();
                    UserOrderDataBean userOrderDataBean = null;
                    // Malformed JSON makes Gson throw a runtime exception. Both that and a null
                    // result end the callback silently, with the dialog already closed.
                    try {
                        userOrderDataBean = gson.fromJson(s, UserOrderDataBean.class);
                        if (userOrderDataBean == null) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        return;
                    }
                    if (userOrderDataBean.getCode() == 1000) {
                        // Clearing first makes a reload, such as the one from onActivityResult,
                        // replace the earlier orders instead of duplicating them.
                        waitPayList.clear();
                        waitSetList.clear();
                        waitGetList.clear();
                        waitSayList.clear();
                        allList.clear();
                        for (int i = 0; i < userOrderDataBean.getData().size(); i++) {
                            // The flag marks the statuses that also go into the all-orders tab: 0,
                            // 2, 3, 4 and 5. Status 4 joins only the all list, and any other
                            // status, such as 1, is left out of every tab. Example: statuses [0,
                            // 4, 1, 5] give waitPay [0], waitSay [5] and all [0, 4, 5].
                            boolean is = false;
                            if (userOrderDataBean.getData().get(i).getStatus() == 0) {
                                waitPayList.add(userOrderDataBean.getData().get(i));
                                is = true;
                            } else if (userOrderDataBean.getData().get(i).getStatus() == 2) {
                                waitSetList.add(userOrderDataBean.getData().get(i));
                                is = true;
                            } else if (userOrderDataBean.getData().get(i).getStatus() == 3) {
                                waitGetList.add(userOrderDataBean.getData().get(i));
                                is = true;
                            } else if (userOrderDataBean.getData().get(i).getStatus() == 4) {
                                is = true;
                            } else if (userOrderDataBean.getData().get(i).getStatus() == 5) {
                                waitSayList.add(userOrderDataBean.getData().get(i));
                                is = true;
                            }
                            // Adding here, once per order, keeps allList in server order.
                            if (is) {
                                allList.add(userOrderDataBean.getData().get(i));
                            }
                        }
                        // Hands the refilled lists to the fragments before the pager adapter is
                        // notified.
                        setOrderList();
                        LogUtil.e("xxxxx", "  " + waitPayList.size());
                        adapter.notifyDataSetChanged();
                    } else if (userOrderDataBean.getCode() == 1010) {
                        Toast.makeText(UserOrderActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(UserOrderActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Passes the same list instances on every load; what each fragment does with them is up to
     * setData.
     */
    private void setOrderList() {
        allOrder.setData(allList);
        waitPayOrder.setData(waitPayList);
        waitSetOrder.setData(waitSetList);
        waitGetOrder.setData(waitGetList);
        waitSayOrder.setData(waitSayList);
    }

    //销毁该活动界面----------------------------------------------------------------------------------
    private ActivityManager manager;

    /**
     * Adds this instance to the ActivityManager singleton so killMyProcess can act on it. This
     * must run before any click or back key reaches manager.
     */
    private void orderFinish() {
        manager = ActivityManager.getInstance();
        manager.addActicity(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_go_back) {
            // The back button calls killMyProcess instead of only finishing this screen.
            manager.killMyProcess();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            manager.killMyProcess();
        }
        // The back key is still passed to the superclass after killMyProcess runs.
        return super.onKeyDown(keyCode, event);
    }

    // requestCode是Intent跳转（startActivityForResult）中的返回码
    // resultCode是第跳转返回时候（即setReslut（））带的返回码
    // data是返回时携带数据的Intent
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2000 reloads the orders; resultCode and data are ignored, and other
        // codes do nothing.
        if (requestCode == 2000) {
            getOrderHttp();
        }
    }
}
