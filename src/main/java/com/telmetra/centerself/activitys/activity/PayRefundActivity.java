/*
 * Collects a refund request for one order and sends it to the refund endpoint. The order arrives
 * as the serializable intent extra "data". Its goods fill a vertical list and its paid amount is
 * shown. Tapping the reason or method label opens a bottom dialog that reuses one layout and
 * rewrites the shared dialog-view fields; a pick copies the option text into the label, and a
 * method pick also sets way. Submit runs isOk and then refundHttp, which posts getRefundData; on
 * code 1000 it opens UserOrderActivity and closes this screen.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.OrderDetailedShopIdAdapter;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.UserOrderDataBean;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class PayRefundActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private RecyclerView recycler;
    private OrderDetailedShopIdAdapter adapter;
    /**
     * Backing list shared with the adapter, which was given this exact instance, so it must be
     * filled in place and the adapter notified afterwards.
     */
    private List<UserOrderDataBean.ShopIdGoodsData> list =
            new ArrayList<UserOrderDataBean.ShopIdGoodsData>();
    private TextView tvPayMoney;
    private TextView tvRefundWay;
    private TextView tvChooseWay;
    private TextView tvRefundWhy;
    private TextView tvChooseWhy;
    private TextView tvRefundMoney;
    private EditText etRefundWhy;
    private TextView tvSubmit;

    /**
     * Views inside the most recently built dialog. They are reassigned every time a dialog opens,
     * so the listeners always read whichever dialog was built last.
     */
    private TextView tvTitle;
    private TextView tvFinish;
    private TextView tvNewsError;
    private TextView tvNoCommodity;
    private TextView tvNoWant;
    private TextView tvMeet;
    private TextView tvOther;

    /**
     * Order passed in by the caller. It is null when the intent has no "data" extra; then the list
     * stays empty and getRefundData builds no parameters.
     */
    private UserOrderDataBean.UserOrderData data;
    /**
     * Refund method code sent as gobackway: 2 after picking the first method option, 1 after the
     * second. It starts at 2, but isOk still requires a method label to have been chosen before
     * submitting.
     */
    private int way = 2;
    private final String REFUND_URL = "https://shop.example/Grzx/ordergoback";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_refound);
        // Order matters here: views must be found before the adapter is attached to recycler, and
        // the adapter must exist before getData notifies it. Click wiring comes last, once every
        // view field is set.
        initView();
        initAdapter();
        getData();
        initClick();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvRefundWay = (TextView) findViewById(R.id.tv_refund_way);
        tvChooseWay = (TextView) findViewById(R.id.tv_choose_way);
        tvRefundWhy = (TextView) findViewById(R.id.tv_refund_why);
        tvChooseWhy = (TextView) findViewById(R.id.tv_choose_why);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        etRefundWhy = (EditText) findViewById(R.id.et_refund_why);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new OrderDetailedShopIdAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    private void getData() {
        data = (UserOrderDataBean.UserOrderData) getIntent().getSerializableExtra("data");
        if(data != null) {
            list.addAll(data.getContent());
            adapter.notifyDataSetChanged();
            // Distribution type 1 shows total and delivery together; the parentheses evaluate them
            // before the currency sign is prepended. Type 2 shows the total alone, and any other
            // value leaves the amount label as laid out.
            if(data.getDistributiontype() == 1) {
                tvPayMoney.setText("￥" + (data.getTotal() + data.getDelivery()));
            } else if(data.getDistributiontype() == 2) {
                tvPayMoney.setText("￥" + data.getTotal());
            }
        }
    }

    private void initClick() {
        ivGoBack.setOnClickListener(this);
        tvChooseWhy.setOnClickListener(this);
        tvChooseWay.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_go_back) {
            finish();
        } else if(id == R.id.tv_choose_why) {
            whyRefundDialog(1);
        } else if(id == R.id.tv_choose_way) {
            whyRefundDialog(2);
        } else if(id == R.id.tv_submit) {
            if(isOk()) {
                refundHttp();
            }
        }
    }

    /**
     * Builds a bottom dialog from one shared layout. Type 1 fills it with refund reasons and type
     * 2 with refund methods; any other type shows the layout with no listeners attached.
     */
    private void whyRefundDialog(int type) {
        final Dialog dialog = new Dialog(PayRefundActivity.this, R.style.testDialog);
        View view = LayoutInflater.from(PayRefundActivity.this)
                .inflate(R.layout.my_dialog_cancel_order, null);
        if(type == 1) {
            initWhyDialogView(view);
            initWhyDialogClick(dialog);
        } else if(type == 2) {
            initWayDialogView(view);
            initWayDialogClick(dialog);
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Width and height are written to the window attributes after show(), giving a full-width
        // panel as tall as its content, anchored at the bottom by the gravity set above.
        WindowManager.LayoutParams params =  window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initWhyDialogView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        tvNewsError = (TextView) view.findViewById(R.id.tv_news_error);
        tvNoCommodity = (TextView) view.findViewById(R.id.tv_no_commodity);
        tvNoWant = (TextView) view.findViewById(R.id.tv_no_want);
        tvMeet = (TextView) view.findViewById(R.id.tv_meet);
        tvOther = (TextView) view.findViewById(R.id.tv_other);

        // Four reasons get fixed texts here; tvOther keeps the layout's own text, and that text is
        // what gets copied if it is picked.
        tvTitle.setText(R.string.why_refund);
        tvNewsError.setText("商品错发，漏发");
        tvNoCommodity.setText("收到商品与描述不符");
        tvNoWant.setText("商品质量有问题");
        tvMeet.setText("未按约定时间发货");
    }

    private void initWhyDialogClick(Dialog dialog) {
        // Each view gets its own listener instance, but all of them close over the same dialog.
        tvFinish.setOnClickListener(whyRefundListener(dialog));
        tvNewsError.setOnClickListener(whyRefundListener(dialog));
        tvNoCommodity.setOnClickListener(whyRefundListener(dialog));
        tvNoWant.setOnClickListener(whyRefundListener(dialog));
        tvMeet.setOnClickListener(whyRefundListener(dialog));
        tvOther.setOnClickListener(whyRefundListener(dialog));
    }

    /**
     * Returns a listener that copies a picked reason into tvChooseWhy. Every branch, including the
     * finish button and any unknown id, ends by dismissing the dialog.
     */
    private View.OnClickListener whyRefundListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.tv_finish) {
                    dialog.dismiss();
                } else if(id == R.id.tv_news_error) {
                    setTvRefundWhy(tvNewsError);
                } else if(id == R.id.tv_no_commodity) {
                    setTvRefundWhy(tvNoCommodity);
                } else if(id == R.id.tv_no_want) {
                    setTvRefundWhy(tvNoWant);
                } else if(id == R.id.tv_meet) {
                    setTvRefundWhy(tvMeet);
                } else if(id == R.id.tv_other) {
                    setTvRefundWhy(tvOther);
                }
                dialog.dismiss();
            }
        };
    }

    private void setTvRefundWhy(TextView textView) {
        // Copies the option text and recolors the label to a fixed opaque color. isOk later judges
        // whether a reason was chosen purely by this text's length.
        tvChooseWhy.setText(textView.getText().toString());
        tvChooseWhy.setTextColor(0xff1280fa);
    }

    private void initWayDialogView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        tvNewsError = (TextView) view.findViewById(R.id.tv_news_error);
        tvNoCommodity = (TextView) view.findViewById(R.id.tv_no_commodity);
        tvNoWant = (TextView) view.findViewById(R.id.tv_no_want);
        tvMeet = (TextView) view.findViewById(R.id.tv_meet);
        tvOther = (TextView) view.findViewById(R.id.tv_other);

        tvTitle.setText("退款方式");
        tvNewsError.setText("快递退款");
        tvNoCommodity.setText("到店退款");
        // Only two methods exist, so the three extra rows are hidden in this dialog.
        tvNoWant.setVisibility(View.GONE);
        tvMeet.setVisibility(View.GONE);
        tvOther.setVisibility(View.GONE);
    }

    private void initWayDialogClick(Dialog dialog) {
        tvFinish.setOnClickListener(wayRefundListener(dialog));
        tvNewsError.setOnClickListener(wayRefundListener(dialog));
        tvNoCommodity.setOnClickListener(wayRefundListener(dialog));
    }

    /**
     * Maps the first option to way 2 and the second to way 1, updating tvChooseWay to match.
     * Tapping finish leaves both way and the label unchanged.
     */
    private View.OnClickListener wayRefundListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.tv_finish) {
                    dialog.dismiss();
                } else if(id == R.id.tv_news_error) {
                    way = 2;
                    setTvRefundWay(tvNewsError);
                } else if(id == R.id.tv_no_commodity) {
                    way = 1;
                    setTvRefundWay(tvNoCommodity);
                }
                dialog.dismiss();
            }
        };
    }

    private void setTvRefundWay(TextView textView) {
        tvChooseWay.setText(textView.getText().toString());
        tvChooseWay.setTextColor(0xff1280fa);
    }

    /**
     * A label counts as chosen only when its text has at least four characters; the method options
     * are exactly four characters each, so picking either one passes. The reason is checked first,
     * so at most one toast appears per submit.
     */
    private boolean isOk() {
        boolean isOk = false;
        if(tvChooseWhy.getText().toString().length() < 4) {
            Toast.makeText(PayRefundActivity.this, R.string.refund_why, Toast.LENGTH_SHORT).show();
        } else if(tvChooseWay.getText().toString().length() < 4) {
            Toast.makeText(PayRefundActivity.this, R.string.refund_way, Toast.LENGTH_SHORT).show();
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Builds the post body: the token from shared preferences (empty string if unset), order code,
     * status, the free-text explanation, the chosen reason label, and way. It returns null instead
     * when there is no order.
     */
    private RequestParameters getRefundData() {
        RequestParameters parameters = new RequestParameters();
        String token = SharedUtils.getStringPrefs(PayRefundActivity.this, "token", "");
        parameters.put("token", token);
        if(data != null) {
            parameters.put("ordercode", data.getOrdercode());
            parameters.put("status", data.getStatus() + "");
            parameters.put("content", etRefundWhy.getText().toString());
            parameters.put("why", tvChooseWhy.getText().toString());
            parameters.put("gobackway", way + "");
        } else {
            parameters = null;
        }
        return parameters;
    }

    private void refundHttp() {
        HttpClient client = new HttpClient();
        client.post("申请退款", REFUND_URL, getRefundData(),
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String data) {
                        // The literal "Error" marks a failed request and produces a network toast.
                        // Any other body is parsed as JSON into HttpNoDataBean.
                        if(!data.equals("Error")) {
                            Gson gson = new Gson();
                            HttpNoDataBean noDataBean = gson.fromJson(data, HttpNoDataBean.class);
                            // Only code 1000 counts as success: it toasts, opens the order list
                            // with state 10, and finishes this screen. Any other code, or a null
                            // parse result, produces no feedback at all.
                            if(noDataBean != null && noDataBean.getCode() == 1000) {
                                Toast.makeText(PayRefundActivity.this, R.string.refund_give_ok, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PayRefundActivity.this, UserOrderActivity.class);
                                intent.putExtra("state", 10);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Toast.makeText(PayRefundActivity.this, R.string.network_exception,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
