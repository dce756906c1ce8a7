/*
 * Builds a new address from a contact name, a phone number and a village chosen from a
 * server-supplied list, then posts it. Start-up fetches the village list: the names go into
 * `list`, and `data` keeps the matching records in the same order. A picker index (`addressCount`)
 * therefore selects both the name shown and the id that is sent. Tapping the area field opens the
 * picker, or starts a fetch and opens the picker when the reply arrives. The finish button posts
 * only after the form passes validation; a successful post hands result 1000 to the opener and
 * closes the screen.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.anewproject.activity.NearByMapActivity3_1;
import com.galvenex.happylife.bean.card.AllAddressDataBean;
import com.galvenex.happylife.bean.card.TokenHttpDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_address_add)
public class MyAddressAddActivity extends MyBassActivity implements View.OnClickListener{

    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvArea;
    private TextView tvFinish;
    private TextView tvTitle;
    private TextView tvNoFindAddress;
    private EditText etPhone;
    private EditText etName;
    private OptionsPickerView pickerView;
    private ImageView ivBack;
    /**
     * Village names in the same order as `data`, so index i in one always matches index i in the
     * other.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Index of the last picker choice. It starts at 0 and only has meaning after a choice, which
     * `isAdd` enforces through `address`.
     */
    private int addressCount;
    private List<AllAddressDataBean.DataBean> data;
    /**
     * Stays empty until the picker reports a choice; `isAdd` uses its length to tell whether a
     * village was picked.
     */
    private String address = "";
    private String token = "";
    /**
     * Set when a tap on the area field had to start a load, so the picker opens once it arrives.
     */
    private boolean showOnLoad;
    private final String GET_ADDRESS_URL = "https://web.app.example/Village/Getvillage";
    private final String ADD_ADDRESS_URL = "https://web.app.example/Personal/Address";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        // Starts the list fetch at once, so a tap on the area field made after the reply can open
        // the picker without another request.
        getAddressHttp();
        initClick();
    }

    private void initView(){
        etName = (EditText)findViewById(R.id.et_nickname);
        etPhone = (EditText)findViewById(R.id.et_phone);
        tvProvince = (TextView)findViewById(R.id.tv_province);
        tvCity = (TextView)findViewById(R.id.tv_city);
        tvArea = (TextView)findViewById(R.id.tv_area);
        tvFinish = (TextView)findViewById(R.id.tv_finish);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvNoFindAddress = (TextView)findViewById(R.id.tv_no_find_address);
        tvTitle.setText(R.string.add_address);
    }

    private void initClick(){
        ivBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvNoFindAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_area:
                clickArea();
                break;
            case R.id.tv_finish:
                if (isAdd()) {
                    addAddressHttp();
                }
                break;
            case R.id.tv_no_find_address:
                Intent intent = new Intent(MyAddressAddActivity.this, NearByMapActivity3_1.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads uid and token from shared preferences on every call, so the request carries any token
     * that an earlier reply stored.
     */
    private RequestParameters getAddressUpload(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid",SharedUtils.getStringPrefs(this,"uid",""));
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        return parameters;
    }

    @SuppressWarnings("Duplicates")
    private boolean getAddressHttp(){
        HttpLoading loading = new HttpLoading(MyAddressAddActivity.this);
        final boolean[] b = new boolean[1];
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取小区信息", GET_ADDRESS_URL, getAddressUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                // The literal result "Error" is handled the same way as a network failure.
                if (!result.equals("Error")){
                    Gson gson = new Gson();
                    AllAddressDataBean bean = gson.fromJson(result, AllAddressDataBean.class);
                    if (bean != null){
                        // The token is stored whenever the reply carries one, before the code is
                        // checked, so error replies also refresh it.
                        if (bean.getToken() != null){
                            SharedUtils.setStringPrefs(MyAddressAddActivity.this,"token",bean.getToken());
                            token = bean.getToken();
                        }
                        if (bean.getCode() == 1000){
                            setAddressData(bean);
                            b[0] = true;
                            // Opens the picker only for a tap that triggered this load, and only
                            // when there are names to show. The flag is cleared first so later
                            // reloads do not pop the picker again.
                            if (showOnLoad && list.size() != 0){
                                showOnLoad = false;
                                showAddress();
                            }
                        } else if (bean.getCode() == 1050){
                            Toast.makeText(MyAddressAddActivity.this,R.string.token_error,Toast.LENGTH_SHORT).show();
                            TokenError.tokenError(MyAddressAddActivity.this);
                            // For code 1050 the login screen is started, with request 1001, from
                            // the activity that MainService holds, not from this screen.
                            Intent intent = new Intent(MyAddressAddActivity.this,LoginActivity.class);
                            ((Activity) MainService.getActivity1().getContext()).startActivityForResult(intent,1001);
                        } else if (bean.getCode() != 0){
                            // A reply with code 0 shows nothing and leaves the current list
                            // untouched.
                            MyToast.toastNetworkError(MyAddressAddActivity.this);
                        }
                    }
                } else {
                    MyToast.toastNetworkError(MyAddressAddActivity.this);
                }
            }
        });
        return b[0];
    }

    private void setAddressData(AllAddressDataBean bean){
        // Clearing before refilling makes a reload replace the names instead of duplicating them.
        // Replacing `data` in the same pass keeps the two lists index-aligned.
        list.clear();
        data = bean.getData();
        for (int i = 0; i < bean.getData().size(); i++){
            list.add(bean.getData().get(i).getVillage_name());
        }
    }

    private void clickArea(){
        // With names already loaded the picker opens at once; otherwise the flag makes the fetch's
        // reply open it.
        if (list.size() != 0){
            showAddress();
        } else {
            showOnLoad = true;
            getAddressHttp();
        }

    }

    private void showAddress(){
        // Hides the soft keyboard first so it does not cover the picker.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null){
            imm.hideSoftInputFromWindow(focus.getWindowToken(),2);
        }

        // A fresh picker is built on each call so it always shows the current contents of `list`.
        pickerView = new OptionsPickerView<String>(MyAddressAddActivity.this);
        pickerView.setTitle("选择小区");
        pickerView.setPicker(list);
        pickerView.setCyclic(false);
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                addressCount = options1;
                // Example: choosing the third entry gives options1 = 2. The field and `address`
                // then show list[2], and `addressCount` = 2 later selects data[2]'s id for the
                // upload.
                tvArea.setText(list.get(addressCount));
                address = list.get(addressCount);
            }
        });
        pickerView.show();
    }

    private RequestParameters addAddressUpload(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid",SharedUtils.getStringPrefs(this,"uid",""));
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        parameters.put("username",etName.getText().toString());
        parameters.put("mobile",etPhone.getText().toString());
        // Relies on `data` being loaded and `addressCount` valid. `isAdd` guarantees both by
        // requiring a non-empty `address`, which only a picker choice sets.
        parameters.put("village_id",data.get(addressCount).getId());
        return parameters;
    }

    @SuppressWarnings("Duplicates")
    private void addAddressHttp(){
        HttpLoading loading = new HttpLoading(MyAddressAddActivity.this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("添加小区", ADD_ADDRESS_URL, addAddressUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (!result.equals("Error")){
                    Gson gson = new Gson();
                    TokenHttpDataBean bean = gson.fromJson(result, TokenHttpDataBean.class);
                    if (bean != null){
                        if (bean.getToken() != null){
                            SharedUtils.setStringPrefs(MyAddressAddActivity.this,"token",bean.getToken());
                        }
                        if (bean.getCode() == 1000){
                            Toast.makeText(MyAddressAddActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                            // The opener receives result code 1000 before this screen closes.
                            setResult(1000);
                            finish();
                        } else if (bean.getCode() == 1050){
                            Toast.makeText(MyAddressAddActivity.this,R.string.token_error,Toast.LENGTH_SHORT).show();
                            TokenError.tokenError(MyAddressAddActivity.this);
                            Intent intent = new Intent(MyAddressAddActivity.this,LoginActivity.class);
                            ((Activity) MainService.getActivity1().getContext()).startActivityForResult(intent,1001);
                        } else if (bean.getCode() == 1035){
                            // Codes 1035 and 1034 show the server's own message text instead of
                            // the generic error.
                            Toast.makeText(MyAddressAddActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        } else if (bean.getCode() == 1034){
                            Toast.makeText(MyAddressAddActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                        } else {
                            MyToast.toastNetworkError(MyAddressAddActivity.this);
                        }
                    }
                } else {
                    MyToast.toastNetworkError(MyAddressAddActivity.this);
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, shows its toast and returns
     * false. The phone check only counts characters: "1380013800" (10 characters) is rejected,
     * while any 11 characters pass.
     */
    private boolean isAdd(){
        boolean b = false;
        if (etName.getText().toString().length() < 1){
            Toast.makeText(this,"请填写联系人",Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().length() != 11){
            Toast.makeText(this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
        } else if (address.length() < 1){
            Toast.makeText(this,"请选择所在小区",Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }
}
