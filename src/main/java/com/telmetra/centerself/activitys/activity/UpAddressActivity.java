/*
 * Edits one existing delivery address and saves it to the server. onCreate must bind the views
 * before getMyIntent, because getMyIntent fills them from the "data" extra: name, phone, region
 * label and detailed address. Tapping the choose view parses a location XML resource into three
 * parallel lists (province, city per province, area per city) and shows a three-level picker that
 * rewrites the region label. Tapping keep validates the fields, then posts them with the address
 * id and the stored token. A result code of 1000 closes the screen.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.SetUserAddressDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UpAddressActivity extends Activity implements View.OnClickListener {

    private TextView tvChoose;
    private TextView tvKeep;
    private TextView tvAddress;
    private TextView tvGoBack;
    private TextView tvTitle;

    /**
     * Cities of the province being parsed; moved into citys when the next State tag or the end of
     * the document is reached.
     */
    private ArrayList<String> city;
    /**
     * Areas of the city being parsed; moved into areas when the next City or State tag arrives.
     */
    private ArrayList<String> area = new ArrayList<>();
    private ArrayList<List<String>> citys;
    private ArrayList<List<String>> areas = new ArrayList<>();
    /**
     * Indexed as areass[province][city][area], parallel to provinces and citys, so the three
     * picker indices address all three lists at once.
     */
    private ArrayList<List<List<String>>> areass;
    private ArrayList<String> provinces;
    private OptionsPickerView pickerView;

    private SetUserAddressDataBean.SetUserAddressData data;

    private EditText etDetailedAddress;
    private EditText etName;
    private EditText etPhone;

    private final String UP_ADDRESS = "https://shop.example/Grzx/Upmemberaddress";

    /**
     * Names picked in the last picker confirmation; they stay empty until the picker is used.
     */
    private String add_province = "";
    private String add_city = "";
    private String add_area = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        getMyIntent();
        initMyClick();
    }

    private void initView() {
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        tvKeep = (TextView) findViewById(R.id.tv_keep);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.up_address);
        etDetailedAddress = (EditText) findViewById(R.id.et_detailed_address);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
    }

    private void getMyIntent() {
        Intent intent = getIntent();
        // The caller must supply a non-null "data" extra with content, or the calls below throw.
        data = (SetUserAddressDataBean.SetUserAddressData) intent.getSerializableExtra("data");
        etName.setText(data.getContent().getName());
        etPhone.setText(data.getContent().getPhone());
        tvAddress.setText(data.getContent().getAddress());
        etDetailedAddress.setText(data.getContent().getDetailed());
    }

    private void initMyClick() {
        tvChoose.setOnClickListener(this);
        tvKeep.setOnClickListener(this);
        tvGoBack.setOnClickListener(this);
    }

    private void showAllAddress() {
        //条件选择器
        pickerView = new OptionsPickerView<String>(UpAddressActivity.this);

        // Rebuilds provinces, citys and areass from the resource on every opening of the picker.
        getLocation();
        //项目赋值
        pickerView.setPicker(provinces, citys, areass, true);
        //设置是否循环滚动
        pickerView.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pickerView.setSelectOptions(22, 3, 0);
        //监听确定选择按钮
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {

                String tx;
                if (!"".equals(provinces.get(options1)) && !"".equals(provinces.get(options1)) && !"".equals(provinces.get(options1)) && !"".equals(provinces.get(options1)) && !"".equals(provinces.get(options1)) && !"".equals(provinces.get(options1))) {
                    // Joins the three picked levels with single spaces, for example province, city
                    // and area names as "P C A". For a city with no regions, the area is the
                    // placeholder entry added by getLocation.
                    tx = provinces.get(options1) + " " + citys.get(options1).get(options2) + " " + areass.get(options1).get(options2).get(options3);

                } else {
                    tx = provinces.get(options1) + " " + citys.get(options1).get(options2);

                }
                add_province = provinces.get(options1);
                add_city = citys.get(options1).get(options2);
                add_area = areass.get(options1).get(options2).get(options3);
                tvAddress.setText(tx);
            }
        });
        pickerView.show();
    }

    /**
     * Walks the XML with a small state machine in type: 0 is before the first State, 1 is just
     * after a State, 2 is after a City that has no Region yet, and 3 is after a Region. Each list
     * is pushed to its parent only when the next sibling or parent tag proves it complete. Trace
     * for State A, City X, City Y, Region r, State B: X gets the area list [""], Y gets [r], and
     * A's cities [X, Y] are pushed when B starts.
     */
    private void getLocation() {
        XmlResourceParser xmlParser = getResources().getXml(R.xml.location);
        int type = 0;
        //遍历到xml结尾即结束
        try {
            while (xmlParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlParser.getEventType() == XmlResourceParser.START_TAG) {
                    String tag = xmlParser.getName();
                    if (tag.equals("CountryRegion")) {
                        type = 0;
                    }
                    if (tag.equals("State")) {
                        //第一级
                        if (type == 0) {
                            provinces = new ArrayList<>();
                            citys = new ArrayList<>();
                            areass = new ArrayList<>();
                        }
                        //不是第一个省份时才执行
                        if (!(type == 0)) {
                            //遍历完一个城市
                            citys.add(city);
                            //生成一个新的城市集合(用于存放地区信息)
                            city = new ArrayList<>();
                            //表示到底
                            if (type == 2) {
                                area.add("");
                            }
                            //遍历完一个区县
                            areas.add(area);
                            //生成一个新的区县集合(用于存放区县信息)
                            area = new ArrayList<>();
                            //生成一个新的城市集合
                            areass.add(areas);
                            areas = new ArrayList<>();
                        }
                        //获取第一级标签中的属性值
                        String pro = xmlParser.getAttributeValue(null, "Name");
                        //添加到省份
                        provinces.add(pro);
                        type = 1;
                    }
                    if (tag.equals("City")) {
                        //第二级  进行分类
                        if (type == 1) {
                            city = new ArrayList<>();
                            areas = new ArrayList<>();
                        }
                        // The previous city ended after at least one Region, so its area list is
                        // complete.
                        if (type == 3) {
                            areas.add(area);
                            area = new ArrayList<>();
                        }
                        // Two City tags in a row: the previous city had no regions and gets the
                        // placeholder entry.
                        if (type == 2) {
                            //表示到底
                            area.add("");
                            areas.add(area);
                            area = new ArrayList<>();
                        }
                        String cityName = xmlParser.getAttributeValue(null, "Name");
                        city.add(cityName);
                        type = 2;
                    }
                    if (tag.equals("Region")) {
                        //第三级
                        String areaName = xmlParser.getAttributeValue(null, "Name");
                        area.add(areaName);
                        type = 3;
                    }
                }
                xmlParser.next();
            }
            //遍历完一个城市
            citys.add(city);
            //生成一个新的城市集合(用于存放地区信息)
            city = new ArrayList<>();
            //表示到底
            if (type == 2) {
                area.add("");
            }
            areas.add(area);
            area = new ArrayList<>();
            areass.add(areas);
            areas = new ArrayList<>();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on parse failure alike, so the parser is always released.
            xmlParser.close();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_choose) {
            //关闭键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            // Hides the soft keyboard before the picker opens so it does not cover the picker.
            // With no focused view there is no window token, and the step is skipped.
            if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //打开地址选择器
            showAllAddress();
        } else if (id == R.id.tv_keep) {
            if (newAddressOK()) {
                getHttp();
            }
        } else if (id == R.id.tv_go_back) {
            finish();
        }

    }

    /**
     * Checks run in order and only the first failure shows a toast. The name must be non-empty,
     * the phone exactly 11 characters, the region label non-empty (from the intent or the picker)
     * and the detailed address at least 5 characters.
     */
    private boolean newAddressOK() {
        boolean flag = false;
        if (etName.getText().toString().length() == 0) {
            Toast.makeText(UpAddressActivity.this, R.string.user_get_goods_name, Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().length() != 11) {
            Toast.makeText(UpAddressActivity.this, R.string.user_phone_11, Toast.LENGTH_SHORT).show();
        } else if (tvAddress.getText().toString().length() == 0) {
            Toast.makeText(UpAddressActivity.this, R.string.user_address, Toast.LENGTH_SHORT).show();
        } else if (etDetailedAddress.getText().toString().length() < 5) {
            Toast.makeText(UpAddressActivity.this, R.string.user_detailed_address, Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private RequestParameters getAddAddressData() {
        RequestParameters rp = new RequestParameters();
        rp.put("name", etName.getText().toString());
        rp.put("phone", etPhone.getText().toString());
        rp.put("address", tvAddress.getText().toString());
        rp.put("detailed", etDetailedAddress.getText().toString());
        // The id comes from the record passed in the intent, so the server updates that address
        // rather than creating one.
        rp.put("id", data.getId() + "");
        // Falls back to an empty token when none is stored.
        rp.put("token", SharedUtils.getStringPrefs(UpAddressActivity.this, "token", ""));
        return rp;
    }

    private void getHttp() {
        final LoadingDialog ld = new LoadingDialog(UpAddressActivity.this);
        ld.show();
        HttpClient client = new HttpClient();
        client.post(UP_ADDRESS, getAddAddressData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing, so the dialog closes whatever the response is.
                ld.dismiss();
                // The literal "Error" is what this callback treats as a failed request; anything
                // else is parsed as JSON.
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    HttpNoDataBean bean = gson.fromJson(result, HttpNoDataBean.class);
                    // Only 1000 closes the screen and 0 shows a message; any other code leaves the
                    // screen open without feedback.
                    if (bean.getCode() == 1000) {
                        UpAddressActivity.this.finish();
                    } else if (bean.getCode() == 0) {
                        Toast.makeText(UpAddressActivity.this, R.string.data_no_set, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(UpAddressActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
