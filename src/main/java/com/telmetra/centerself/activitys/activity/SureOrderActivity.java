/*
 * Shows an order-confirmation screen: it loads the goods, delivery address and amounts, lets the
 * user choose between delivery and in-store pickup, and submits the order. If a "shopId" extra is
 * present, the data comes from a confirm request to the server; otherwise it is read from intent
 * extras. A bottom dialog holds the tentative delivery choice in isDelivery and copies it into
 * confirmedDelivery only when its confirm button is pressed. The submit request then reads
 * confirmedDelivery and the shared list. Address picking returns through onActivityResult under
 * request code 2000, and a successful submit opens HuiPayActivity and closes this screen.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.telmetra.centerself.activitys.adapter.SureOrderShopIdAdapter;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.ShoppingCarDataBean;
import com.telmetra.centerself.activitys.bean.ShoppingCarSureOrderDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SureOrderActivity extends Activity implements View.OnClickListener {

    private TextView tvGoBack, tvName, tvPhone, tvAddress, tvCommodityName,
            tvSpecifications, tvPrice, tvNumber, tvEndNumber, tvAdd, tvDec,
            tvDeliveryMode, tvAllMoney, tvGiveOrder,
            tvFree, tvSure, tvTwo;
    private RecyclerView recycler;
    private ImageView ivChooseAddress, ivPhoto;
    private EditText etUserSay;

    //dialog
    private AppCompatCheckBox checkTwo, checkThree;

    private SureOrderShopIdAdapter adapter;
    /**
     * Same list instance handed to the adapter, so it is filled in place and followed by
     * notifyDataSetChanged; giveOrderData later walks it to build the submitted goods string.
     */
    private List<ShoppingCarSureOrderDataBean.DataBean> list = new ArrayList<>();
    /**
     * Both are parsed from decimal strings; total is what is displayed and submitted, always
     * formatted to two decimals.
     */
    private double cast, total;
    /**
     * Tentative choice inside the delivery dialog; it is reset to true each time the dialog is
     * built and only takes effect when tv_sure copies it into confirmedDelivery.
     */
    private boolean isDelivery = true;
    /**
     * Mode confirmed in the delivery dialog and shown on screen; this is what is submitted.
     */
    private boolean confirmedDelivery = true;
    /**
     * Label waiting to be written to tvDeliveryMode when the dialog's confirm button is pressed.
     */
    private String chooseMode = "";

    /**
     * Endpoint for placing the order built by giveOrderData.
     */
    private final String GIVE_ORDER_URL = "https://shop.example/Shop/toPay";
    /**
     * Endpoint that returns the goods, address and amounts to confirm for a single item.
     */
    private final String SURE_ORDER_URL = "https://shop.example/Shop/conf";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order);
        // Order matters: initAdapter needs the recycler bound here, and getData writes into views
        // and the adapter, so both must exist before it runs.
        initView();
        initAdapter();
        getData();
        initClick();
    }

    private void initView() {
        tvGoBack = findViewById(R.id.tv_go_back);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvCommodityName = findViewById(R.id.tv_commodity_name);
        tvSpecifications = findViewById(R.id.tv_specifications);
        tvPrice = findViewById(R.id.tv_price);
        tvNumber = findViewById(R.id.tv_number);
        tvEndNumber = findViewById(R.id.tv_end_number);
        tvAdd = findViewById(R.id.tv_add);
        tvDec = findViewById(R.id.tv_dec);
        tvDeliveryMode = findViewById(R.id.tv_delivery_mode);
        tvAllMoney = findViewById(R.id.tv_all_money);
        tvGiveOrder = findViewById(R.id.tv_give_order);
        recycler = findViewById(R.id.recycler);
        etUserSay = findViewById(R.id.et_user_say);
        ivChooseAddress = findViewById(R.id.iv_choose_address);
        ivPhoto = findViewById(R.id.iv_photo);
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new SureOrderShopIdAdapter(list, this);
        recycler.setAdapter(adapter);
    }

    /**
     * Chooses one of two sources: a network request when "shopId" is present, or data passed in
     * extras by the caller.
     */
    private void getData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("shopId");
        String code = intent.getStringExtra("goodsId");
        int count = intent.getIntExtra("total", 0);
        intent.getStringExtra("price");
        if (id != null) {
            // The goods code, shop id and count are joined into one "code,shopId,count" entry by
            // getGiveData.
            giveOrderHttp(code, id, count);
        } else {
            List<ShoppingCarSureOrderDataBean.DataBean> list
                    = (List<ShoppingCarSureOrderDataBean.DataBean>) intent.getSerializableExtra("data");
            if (list != null) {
                this.list.addAll(list);
            }
            adapter.notifyDataSetChanged();

            ShoppingCarSureOrderDataBean.AddressBean addressBean =
                    (ShoppingCarSureOrderDataBean.AddressBean) intent.getSerializableExtra("address");
            if (addressBean != null) {
                tvName.setText(addressBean.getName());
                tvPhone.setText(addressBean.getPhone());
                tvAddress.setText(addressBean.getAddress() + addressBean.getDetailed());
            }

            // Both extras are read as strings here; Double.parseDouble throws on a missing or
            // non-numeric value, so callers on this path must supply "cast" and "total" as numeric
            // text.
            this.cast = Double.parseDouble(intent.getStringExtra("cast"));
            this.total = Double.parseDouble(intent.getStringExtra("total"));

            tvDeliveryMode.setText("快递（付款时结算）");
            // For example, a total of 12.5 is shown as "￥12.50".
            tvAllMoney.setText("￥" + dToS(this.total));
        }
    }

    private void initClick() {
        tvGoBack.setOnClickListener(this);
        tvDeliveryMode.setOnClickListener(this);
        tvGiveOrder.setOnClickListener(this);
        ivChooseAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the four views registered in initClick reach
        // this method.
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_delivery_mode:
                orderDialog(1);
                break;
            case R.id.iv_choose_address:
                Intent iChooseAddress = new Intent(this, SetUserAddressActivity.class);
                iChooseAddress.putExtra("order", true);
                // Request code 2000 is the only one onActivityResult keeps; the "order" flag is
                // passed to the address screen.
                startActivityForResult(iChooseAddress, 2000);
                break;
            case R.id.tv_give_order:
                giveOrderHttp();
                break;
        }
    }

    /**
     * Each call builds a fresh Dialog and rebinds the dialog-related fields; only type 1 inflates
     * a layout, the delivery-mode chooser.
     */
    private void orderDialog(int type) {
        View viewDialog = null;
        Dialog dialog = new Dialog(this, R.style.testDialog);
        if (type == 1) {
            //生成对话框的布局
            viewDialog = LayoutInflater.from(this).inflate(R.layout.my_dialog_choose_mode, null);
            initDialogModeView(viewDialog);
            initDialogModeClick(dialog);
        }
        dialog.setContentView(viewDialog);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Window attributes are changed after show(), making the sheet full width at the bottom
        // with its height wrapping the content.
        dialog.show();

        //获得窗体的属性
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
    }

    /**
     * Every time the dialog opens, the selection starts on delivery, whatever was confirmed
     * before. So reopening the dialog and confirming without touching anything sets delivery
     * again.
     */
    private void initDialogModeView(View dialogView) {
        checkTwo = dialogView.findViewById(R.id.check_two);
        checkThree = dialogView.findViewById(R.id.check_three);

        tvFree = dialogView.findViewById(R.id.tv_free);
        tvSure = dialogView.findViewById(R.id.tv_sure);
        tvTwo = dialogView.findViewById(R.id.tv_two);

        tvFree.setText("快递（付款时结算）");

        checkTwo.setChecked(false);
        checkThree.setChecked(true);

        // Delivery is the default, so its label is taken from the tvFree text that was just set.
        chooseMode = tvFree.getText().toString();
        isDelivery = true;
    }

    /**
     * Five views share one behaviour; each gets its own listener instance, all bound to the same
     * dialog so the confirm button can dismiss it.
     */
    private void initDialogModeClick(Dialog dialog) {
        checkTwo.setOnClickListener(dialogModeListener(dialog));
        checkThree.setOnClickListener(dialogModeListener(dialog));
        tvSure.setOnClickListener(dialogModeListener(dialog));
        tvTwo.setOnClickListener(dialogModeListener(dialog));
        tvFree.setOnClickListener(dialogModeListener(dialog));
    }

    private View.OnClickListener dialogModeListener(final Dialog dialog) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either the pickup checkbox or its label selects pickup, and the two checkboxes
                // are kept mutually exclusive by hand.
                if (v.getId() == R.id.check_two | v.getId() == R.id.tv_two) {
                    checkTwo.setChecked(true);
                    checkThree.setChecked(false);

                    chooseMode = "到店取（无快递费）";
                    isDelivery = false;
                } else if (v.getId() == R.id.check_three | v.getId() == R.id.tv_free) {
                    checkTwo.setChecked(false);
                    checkThree.setChecked(true);

                    chooseMode = tvFree.getText().toString();
                    isDelivery = true;
                } else if (v.getId() == R.id.tv_sure) {
                    tvDeliveryMode.setText(chooseMode);
                    confirmedDelivery = isDelivery;
                    tvAllMoney.setText("￥" + dToS(total));
                    //调用dismiss方法,实现对话框的关闭
                    dialog.dismiss();
                }
            }
        };
        return listener;
    }

    /**
     * Builds the submit form from the list, the confirmed mode, the user's note and the stored
     * token.
     */
    private RequestParameters giveOrderData() {
        RequestParameters params = new RequestParameters();
        String msg = "";
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getShopgoods().size(); j++) {
                // The separator goes only between entries. For example, items (A1, shop 5, count
                // 2) and (B7, shop 5, count 1) give "A1,5,2|B7,5,1", and an empty list gives "".
                if (msg.length() == 0) {

                } else {
                    msg += "|";
                }
                msg += list.get(i).getShopgoods().get(j).getCode() + ","
                        + list.get(i).getShopgoods().get(j).getShopid()
                        + "," + list.get(i).getShopgoods().get(j).getCount();
            }
        }
        // The pattern forces at least one integer digit and exactly two decimals, for example 3
        // becomes "3.00" and 0.5 becomes "0.50", matching what dToS shows.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String money = decimalFormat.format(total);
        int mode = 0;
        // Delivery is sent as distributiontype 2 and pickup as 1.
        if (confirmedDelivery) {
            mode = 2;
        } else {
            mode = 1;
        }
        params.put("goods", msg);
        params.put("total", money);
        params.put("distributiontype", mode + "");
        params.put("ordermsg", etUserSay.getText().toString());
        // The token comes from shared preferences and falls back to "" when none is stored.
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        params.put("type", "android");
        return params;
    }

    /**
     * Submits the order behind a loading dialog, which is dismissed as soon as any response
     * arrives.
     */
    private void giveOrderHttp() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HttpClient client = new HttpClient();
        client.post("提交订单order", GIVE_ORDER_URL, giveOrderData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The literal "Error" response is treated as a network failure; anything else is
                // parsed as JSON.
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    HttpNoDataBean bean = gson.fromJson(response, HttpNoDataBean.class);
                    if (bean != null) {
                        // Code 1000 means success: the pay screen opens and this one closes. Codes
                        // 0, 1001, 1002 and 1003 only show a message and keep the screen open for
                        // retry, and any other code is ignored.
                        if (bean.getCode() == 1000) {
                            Intent intent = new Intent(SureOrderActivity.this, HuiPayActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (bean.getCode() == 0) {
                            Toast.makeText(SureOrderActivity.this, R.string.order_no, Toast.LENGTH_SHORT).show();
                        } else if (bean.getCode() == 1003) {
                            Toast.makeText(SureOrderActivity.this, R.string.system_error, Toast.LENGTH_SHORT).show();
                        } else if (bean.getCode() == 1001) {
                            Toast.makeText(SureOrderActivity.this, R.string.goods_no_have, Toast.LENGTH_SHORT).show();
                        } else if (bean.getCode() == 1002) {
                            Toast.makeText(SureOrderActivity.this, R.string.goods_no_have, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(SureOrderActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Produces one goods entry in the same "code,shopId,count" shape that giveOrderData joins with
     * "|", for example "A1,5,2".
     */
    private RequestParameters getGiveData(String id, String shopId, int number) {
        String myid = id + "," + shopId + "," + number;
        RequestParameters params = new RequestParameters();
        params.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        params.put("goods", myid);
        return params;
    }

    /**
     * Fetches confirmation data for one item. On code 1000 it fills the list, address and amounts,
     * and on every other outcome it closes the screen.
     */
    private void giveOrderHttp(String id, String shopId, int number) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HttpClient client = new HttpClient();
        client.post("提交订单", SURE_ORDER_URL, getGiveData(id, shopId, number), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if (!response.equals("Error")) {
                    Gson gson = new Gson();
                    ShoppingCarSureOrderDataBean bean = gson.fromJson(response, ShoppingCarSureOrderDataBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            // With no saved address the user is sent to the address screen under
                            // code 2000, while the goods and totals are still filled in
                            // underneath.
                            if (bean.getAddress() == null) {
                                Toast.makeText(SureOrderActivity.this, R.string.set_address, Toast.LENGTH_SHORT).show();
                                Intent iSetAddress = new Intent(SureOrderActivity.this, SetUserAddressActivity.class);
                                iSetAddress.putExtra("order", true);
                                startActivityForResult(iSetAddress, 2000);
                                ShoppingCarSureOrderDataBean.DataBean.ShopgoodsBean msb =
                                        bean.getData().get(0).getShopgoods().get(0);
                                ShoppingCarDataBean.ShoppingData data = new ShoppingCarDataBean().new ShoppingData(
                                        msb.getId(), msb.getShopid(), msb.getLitpic(), msb.getPrice(),
                                        msb.getMeasurement(), msb.getUnit(), msb.getTitle(),
                                        msb.getCount(), msb.getCode());
                                list.addAll(bean.getData());
                                adapter.notifyDataSetChanged();

                                // The server's cost and total come as strings and are parsed the
                                // same way as the extras in getData.
                                cast = Double.parseDouble(bean.getCost());
                                total = Double.parseDouble(bean.getTotal());

                                tvDeliveryMode.setText("快递（付款时结算）");
                                tvAllMoney.setText("￥" + dToS(total));
                            } else {
                                ShoppingCarSureOrderDataBean.DataBean.ShopgoodsBean msb =
                                        bean.getData().get(0).getShopgoods().get(0);
                                ShoppingCarDataBean.ShoppingData data = new ShoppingCarDataBean().new ShoppingData(
                                        msb.getId(), msb.getShopid(), msb.getLitpic(), msb.getPrice(),
                                        msb.getMeasurement(), msb.getUnit(), msb.getTitle(),
                                        msb.getCount(), msb.getCode());
                                list.addAll(bean.getData());
                                adapter.notifyDataSetChanged();

                                // The address line is the base address with the detailed part
                                // appended directly, with no separator.
                                tvName.setText(bean.getAddress().getName());
                                tvPhone.setText(bean.getAddress().getPhone());
                                tvAddress.setText(bean.getAddress().getAddress() + bean.getAddress().getDetailed());

                                cast = Double.parseDouble(bean.getCost());
                                total = Double.parseDouble(bean.getTotal());

                                tvDeliveryMode.setText("快递（付款时结算）");
                                tvAllMoney.setText("￥" + dToS(total));
                            }
                        } else if (bean.getCode() == 1001) {
                            Toast.makeText(SureOrderActivity.this, R.string.goods_no_can, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (bean.getCode() == 1002) {
                            Toast.makeText(SureOrderActivity.this, R.string.goods_no, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (bean.getCode() == 1010) {
                            Toast.makeText(SureOrderActivity.this, R.string.login_no, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }

                } else {
                    Toast.makeText(SureOrderActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                String name = data.getStringExtra("name");
                String address = data.getStringExtra("address");
                // The returned extras replace all three address labels; the address arrives as a
                // single string rather than base plus detail.
                tvName.setText(name);
                tvPhone.setText(phone);
                tvAddress.setText(address);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Formats with the same pattern as giveOrderData, so the displayed amount matches the
     * submitted one; for example, 7 gives "7.00".
     */
    private String dToS(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String str = decimalFormat.format(d);
        return str;
    }

}
