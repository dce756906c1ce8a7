/*
 * Shows one saved address handed in by the caller and lets the user delete it. `init` binds the
 * views, fills them from the Intent extra "data" and then wires the clicks; filling must come
 * after binding because it writes into those views. Deleting asks for confirmation first, then
 * posts the address id with the stored uid and token. On success the screen returns result 1000
 * and closes.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.bean.card.MyAddressDataBean;
import com.galvenex.happylife.bean.card.TokenHttpDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_address_set)
public class MyAddressSetActivity extends MyBassActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvDelete;
    private TextView tvTitle;
    private TextView tvPhone;
    private TextView tvArea;
    private TextView tvName;
    private TextView tvAddress;
    /**
     * Set once from the Intent; its id is the only value the delete request takes from it.
     */
    private MyAddressDataBean.MyAddress myAddress;
    private final String DELETE_ADDRESS_URL = "https://web.app.example/Personal/Deladdress";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initView();
        initIntent();
        initClick();
    }

    private void initView(){
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvAddress = (TextView)findViewById(R.id.tv_address);
        tvArea = (TextView)findViewById(R.id.tv_area);
        tvPhone = (TextView)findViewById(R.id.tv_phone);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvDelete = (TextView)findViewById(R.id.tv_delete);
        tvTitle.setText(R.string.set_address);
    }

    private void initIntent(){
        // The caller must put a serialized MyAddressDataBean.MyAddress under "data". Each text
        // field below is filled from that object.
        myAddress = (MyAddressDataBean.MyAddress)getIntent().getSerializableExtra("data");
        tvAddress.setText(myAddress.getVillage_detail());
        tvArea.setText(myAddress.getVillage_name());
        tvName.setText(myAddress.getUsername());
        tvPhone.setText(myAddress.getMobile());
    }

    private void initClick(){
        ivBack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                clickDelete();
                break;
        }
    }

    private void clickDelete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MyAddressSetActivity.this);
        builder.setTitle("是否删除该地址？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the request. The negative listener is empty, so
                // "no" simply closes the dialog.
                deleteAddressHttp();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private RequestParameters deleteAddressUpload(){
        RequestParameters parameters = new RequestParameters();
        parameters.put("uid",SharedUtils.getStringPrefs(this,"uid",""));
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        // The id comes from the record received in `initIntent`, so the request deletes exactly
        // the address on screen.
        parameters.put("id",myAddress.getId());
        return parameters;
    }

    @SuppressWarnings("Duplicates")
    private void deleteAddressHttp(){
        HttpLoading loading = new HttpLoading(MyAddressSetActivity.this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("删除地址", DELETE_ADDRESS_URL, deleteAddressUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                loading.closeDialog();
                if (!result.equals("Error")){
                    Gson gson = new Gson();
                    TokenHttpDataBean bean = gson.fromJson(result, TokenHttpDataBean.class);
                    if (bean != null){
                        if (bean.getToken() != null){
                            // A token in the reply is stored whatever the code is, so the next
                            // request carries it.
                            SharedUtils.setStringPrefs(MyAddressSetActivity.this,"token",bean.getToken());
                        }
                        if (bean.getCode() == 1000){
                            Toast.makeText(MyAddressSetActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                            setResult(1000);
                            finish();
                        } else if (bean.getCode() == 1050){
                            // Code 1050 is handed to TokenError.tokenOldFinish instead of starting
                            // the login screen here.
                            TokenError.tokenOldFinish(MyAddressSetActivity.this);
                        } else if (bean.getCode() == 0){
                            // Code 0 and any other unmatched code end in the same network-error
                            // toast.
                            MyToast.toastNetworkError(MyAddressSetActivity.this);
                        } else {
                            MyToast.toastNetworkError(MyAddressSetActivity.this);
                        }
                    }
                } else {
                    MyToast.toastNetworkError(MyAddressSetActivity.this);
                }
            }
        });
    }
}
