/*
 * Collects a consignee's name, an 11-character phone, a province/city/area and a detailed address,
 * then posts them with the saved token. Choosing the region opens a three-column picker.
 * getLocation fills it from an XML resource into three nested lists that share the same province
 * and city indices. The picker's select callback reads those lists back into the label and the
 * add_province, add_city and add_area fields. The save button runs newAddressOK first and getHttp
 * only if every check passes. The screen closes once the server answers with code 1000.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.res.Resources;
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
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能 : 添加地址
 */

public class AddAddressActivity extends Activity implements View.OnClickListener {

    private final String ADD_ADDRESS = "https://shop-api.example/Grzx/Addmemberaddress";//添加收货地址

    private TextView tvChoose, tvKeep, tvAddress, tvGoBack;
    /**
     * Built anew on every showAllAddress call, so each opening re-parses the resource.
     */
    private OptionsPickerView<String> pickerView;
    /**
     * Parallel to citys and areass: citys.get(p) holds province p's cities, and
     * areass.get(p).get(c) holds the areas of city c in province p.
     */
    private ArrayList<String> provinces;//省
    private ArrayList<List<String>> citys;//市
    private ArrayList<List<List<String>>> areass;//地区
    /**
     * Scratch lists used while parsing: city collects the current province's cities, area the
     * current city's regions, and areas the current province's area lists.
     */
    private ArrayList<String> city;
    private ArrayList<String> area = new ArrayList<>();
    private ArrayList<List<String>> areas = new ArrayList<>();
    private EditText etName, etPhone, etDetailedAddress;
    /**
     * Set only by the picker callback and joined with spaces into the posted address.
     */
    private String add_province, add_city, add_area;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        initMyClick();
    }

    private void initView() {
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        tvKeep = (TextView) findViewById(R.id.tv_keep);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        etDetailedAddress = (EditText) findViewById(R.id.et_detailed_address);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
    }

    private void initMyClick() {
        tvChoose.setOnClickListener(this);
        tvKeep.setOnClickListener(this);
        tvGoBack.setOnClickListener(this);
    }

    /**
     * getLocation must run before setPicker, because the three lists it passes are only created
     * during parsing.
     */
    private void showAllAddress() {

        // 弹出选择器
        pickerView = new OptionsPickerView<>(this);

        //获取地址
        getLocation();

        //三级联动效果
        pickerView.setPicker(provinces, citys, areass, true);
        // 设置三级联动是否循环滚动
        pickerView.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        pickerView.setSelectOptions(22, 3, 0);
        //监听确定选择按钮
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                String select;
                // Options1 to options3 are the chosen indices into provinces, citys and areass
                // respectively.
                String province = provinces.get(options1);

                //返回的分别是三个级别的选中位置
                if ("北京".equals(province)
                        || "上海".equals(province)
                        || "天津".equals(province)
                        || "重庆".equals(province)
                        || "澳门".equals(province)
                        || "香港".equals(province)) {

                    // For these six provinces the label stops at the second level. add_area below
                    // is still read from areass, so the posted address always has three parts.
                    select = provinces.get(options1) + " "
                            + citys.get(options1).get(options2);
                } else {
                    select = provinces.get(options1) + " "
                            + citys.get(options1).get(options2) + " "
                            + areass.get(options1).get(options2).get(options3);
                }

                add_province = provinces.get(options1);
                add_city = citys.get(options1).get(options2);
                add_area = areass.get(options1).get(options2).get(options3);

                tvAddress.setText(select);
            }
        });

        // 显示选择器
        pickerView.show();
    }


    /**
     * @description 解析 res/xml 中的地址数据，生成省、市、地区三级列表
     */
    private void getLocation() {

        Resources resources = getResources();
        int XmlData = R.xml.location;
        XmlResourceParser pullParser = resources.getXml(XmlData);

        // State 0 is before the first State tag. 1 means a province has been read with no city
        // yet. 2 means the last tag was a City with no Region yet. 3 means the last tag was a
        // Region.
        int state = 0;
        try {
            while (pullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (pullParser.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = pullParser.getName();
                    if (tagName.equals("CountryRegion")) {
                        state = 0;
                    }
                    if (tagName.equals("State")) {
                        // State starts at 0 on each call, so the first State tag always replaces
                        // the lists from any earlier parse.
                        if (state == 0) {
                            provinces = new ArrayList<>();
                            citys = new ArrayList<>();
                            areass = new ArrayList<>();
                        }
                        // A new province closes the previous one. It pushes that province's city
                        // list and area lists onto citys and areass.
                        if (state != 0) {
                            citys.add(city);
                            city = new ArrayList<>();
                            // A city that ended without any Region gets a single "" entry, so
                            // every city keeps a third-column entry for the picker.
                            if (state == 2) {
                                area.add("");
                            }
                            areas.add(area);
                            area = new ArrayList<>();
                            areass.add(areas);
                            areas = new ArrayList<>();
                        }
                        String Province = pullParser.getAttributeValue(null, "Name");
                        provinces.add(Province);
                        state = 1;
                    }
                    if (tagName.equals("City")) {
                        if (state == 1) {
                            city = new ArrayList<>();
                            areas = new ArrayList<>();
                        }
                        // After regions, the finished area list of the previous city is appended
                        // before this city starts.
                        if( state == 3){
                            areas.add(area);
                            area = new ArrayList<>();
                        }
                        // Consecutive City tags with no Region between them: the previous city
                        // gets the "" placeholder. Example: City B, City C, Region D yields areas
                        // [[""], [D]].
                        if (state == 2) {
                            area.add("");
                            areas.add(area);
                            area = new ArrayList<>();
                        }
                        String City = pullParser.getAttributeValue(null, "Name");
                        city.add(City);
                        state = 2;
                    }
                    if (tagName.equals("Region")) {
                        String Area = pullParser.getAttributeValue(null, "Name");
                        area.add(Area);
                        state = 3;
                    }
                }
                pullParser.next();
            }
            // Flushes the last province, which no following State tag closes. Example: State A,
            // City B, City C, Region D gives provinces [A], citys [[B, C]] and areass [[[""],
            // [D]]].
            citys.add(city);
            city = new ArrayList<>();
            if (state == 2) {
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
            // The parser is closed whether parsing ended normally or with an exception.
            pullParser.close();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_choose) {
            // Hides the soft keyboard before opening the picker. getCurrentFocus can return null,
            // hence the check.
            InputMethodManager   imm   = (InputMethodManager)getSystemService
                    (INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showAllAddress();
        } else if (id == R.id.tv_keep) {
            if (newAddressOK()){
                getHttp();
            }
        } else if (id == R.id.tv_go_back) {
            finish();
        }
    }


    /**
     * Checks run in order and only the first failing one toasts. Example: a 10-character phone
     * shows user_phone_11 and returns false. The phone is checked by length only, and the detailed
     * address needs at least 5 characters.
     */
    private boolean newAddressOK() {
        if (etName.getText().toString().length() == 0){
            Toast.makeText(this, R.string.user_get_goods_name, Toast.LENGTH_SHORT).show();
        }else if (etPhone.getText().toString().length() != 11){
            Toast.makeText(this, R.string.user_phone_11, Toast.LENGTH_SHORT).show();
        }else if (tvAddress.getText().toString().length() == 0){
            Toast.makeText(this, R.string.user_address, Toast.LENGTH_SHORT).show();
        }else if (etDetailedAddress.getText().toString().length() < 5){
            Toast.makeText(this, R.string.user_detailed_address, Toast.LENGTH_SHORT).show();
        }else {
            return true;
        }
        return false;
    }
     /*------------------------------- 添加 或 编辑 地址 ------------------------------------*/
    private RequestParameters getAddAddressData() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("name", etName.getText().toString());
        parameters.put("phone", etPhone.getText().toString());
        // Uses the picker fields rather than tvAddress text, so the six two-level provinces still
        // send their area.
        parameters.put("address", add_province + " " + add_city + " " + add_area);
        parameters.put("detailed", etDetailedAddress.getText().toString());
        parameters.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return parameters;
    }

    private void getHttp() {
        // Shown before the post and dismissed first in the callback, whatever the reply.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new HttpClient().post(ADD_ADDRESS, getAddAddressData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                if (!response.equals("Error")) {
                    HttpNoDataBean httpNoDataBean = new Gson().fromJson(response, HttpNoDataBean.class);
                    // A null parse or any other code leaves the screen open without a message.
                    if (httpNoDataBean != null && httpNoDataBean.getCode() == 1000){
                        finish();
                    }
                }else {
                    Toast.makeText(AddAddressActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
