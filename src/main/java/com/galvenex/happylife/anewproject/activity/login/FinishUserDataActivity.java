/*
 * Lets a user complete a profile with an avatar, nickname, gender and residential area, then saves
 * it to the user-edit endpoint. Picking an image records its file path from MediaStore and uploads
 * the avatar at once in a separate OkGo request, and choosing an area stores the returned map in
 * address. On save, isOk checks that an avatar path, a nickname and an address are present,
 * uploadUserData builds the parameters from the fields and stored prefs, and setUserDataHttp posts
 * them. Both requests store any returned token, treat code 1000 as success and hand code 1050 to
 * LoginData.tokenError. The skip button just closes the screen.
 */
package com.galvenex.happylife.anewproject.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.ChooseMyAreaActivity3;
import com.galvenex.happylife.anewproject.dialog.SexDialog;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.PhotoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 完善资料
 */
@ContentView(R.layout.activity_fiish_user_data_3_1)
public class FinishUserDataActivity extends MyBassActivity implements View.OnClickListener {

    private CircleImageView civPhoto;
    private TextView tvPhoto, tvSex, tvAddress, tvFinish, tvGoto;
    private EditText etName;
    private RelativeLayout rlChooseSex, rlChooseAddress;

    private Context context;
    /**
     * photoPath is set only by a gallery pick. It stays null until then, and isOk refuses to save
     * while it is null or empty.
     */
    private String photoPath; // 图片路径

    /**
     * address is filled from the area picker's result, and uploadUserData and the address label
     * read their keys from it.
     */
    private Map<String, String> address;

    /**
     * The same endpoint also receives the avatar upload in uploadPhoto, where the URL is written
     * inline.
     */
    private final String USER_DATA_URL = "https://api.shop.example/Personal/user_edit";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        initView();
        initClick();
    }

    private void initView() {
        civPhoto = (CircleImageView) findViewById(R.id.civ_photo);
        tvPhoto = (TextView) findViewById(R.id.tv_photo);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvGoto = (TextView) findViewById(R.id.tv_goto);

        etName = (EditText) findViewById(R.id.et_name);

        rlChooseSex = (RelativeLayout) findViewById(R.id.rl_choose_sex);
        rlChooseAddress = (RelativeLayout) findViewById(R.id.rl_choose_address);

        context = this;

        // The hint is shown at 13 dp while typed text keeps the EditText's own size.
        setHintTextSize(etName, "给自己取个好听的名字", 13);

    }

    private void initClick() {
        civPhoto.setOnClickListener(this);
        rlChooseSex.setOnClickListener(this);
        rlChooseAddress.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        tvGoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_photo:
                onClickPhoto();
                break;
            case R.id.rl_choose_address:
                onClickAddress();
                break;
            case R.id.rl_choose_sex:
                onClickSex();
                break;
            case R.id.tv_finish:
                onClickFinish();
                break;
            case R.id.tv_goto:
                onClickGoto();
                break;
        }
    }

    // 选择头像
    private void onClickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is the one onActivityResult matches for the picked image.
        startActivityForResult(intent, 1);
    }

    // 跳过
    private void onClickGoto() {
        finish();
    }

    // 选择性别
    private void onClickSex() {
        SexDialog dialog = new SexDialog(this);
        dialog.setListener(new SexDialog.SexListener() {
            @Override
            public void setSex(String sex) {
                // The chosen label goes into tvSex, and uploadUserData reads gender back from that
                // text. "男" sends 1, "女" sends 2, and any other text sends no gender.
                tvSex.setText(sex);
            }
        });
    }

    // 选择地址
    private void onClickAddress() {
        Intent intent = new Intent(this, ChooseMyAreaActivity3.class);
        // Although 2000 is passed here as the request code, onActivityResult compares 2000 against
        // the result code, so the area picker must finish with result code 2000 for the address to
        // be taken.
        startActivityForResult(intent, 2000);
    }

    // 保存
    private void onClickFinish() {
        if (isOk()) {
            setUserDataHttp();
        }

    }

    /**单独控制hint文字大小而不影响输入文字的大小
     * 设置提示符号大小*/
    public static void setHintTextSize(EditText editText, String hintText, int textSize) {
        SpannableString ss = new SpannableString(hintText);
        // Passing true makes the size count in dp. The span covers the whole hint string, so only
        // the hint is resized.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    //上传头像
    private void uploadPhoto() {
        final List<File> avatar = new ArrayList<>();
        // Only a path longer than one character is attached. Otherwise the request goes out with
        // an empty avatar list.
        if (photoPath != null && photoPath.length() > 1) {
            // The image is decoded down-sampled to fit 256×256 and written to a new file, which is
            // what gets uploaded.
            Bitmap bitmap = PhotoUtils.getFitSampleBitmap(photoPath, 256, 256);
            File file = new File(PhotoUtils.bitmapToFile(this, bitmap));
            avatar.add(file);
        }
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        OkGo.<String>post("https://api.shop.example/Personal/user_edit")
                .tag(this)
                .params("uid", uid)
                .params("token", token)
                .addFileParams("avatar", avatar)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e(" 上传图片网络返回  " + response.body());

                        try {
                            JSONObject object = new JSONObject(response.body());

                            // getString throws JSONException when "token" is absent, which skips
                            // the code check below.
                            String token = object.getString("token");
                            if (token != null && token.length() > 0)
                                SharedUtils.setStringPrefs(context, "token", token);

                            int code = object.optInt("code");
                            if (code == 1000) {
                                Toast.makeText(context, "头像上传成功", Toast.LENGTH_SHORT).show();
                                String avatar = object.getString("avatar");
                                if (avatar != null && avatar.length() > 0) {
                                    SharedUtils.setStringPrefs(context, "avatar", avatar);
                                    // After the new avatar URL is stored, the user center screen
                                    // is refreshed through loginOk.
                                    MainService2.getUserCenterActivity().loginOk();
                                }
                            } else if (code == 1050) {
                                LoginData.tokenError(context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * Checks run in order, and the first one that fails shows its toast. Gender is not required.
     */
    private boolean isOk() {
        boolean ok = false;
        if (photoPath == null) {
            Toast.makeText(context, "请上传头像", Toast.LENGTH_SHORT).show();
        } else if (photoPath.length() == 0) {
            Toast.makeText(context, "请上传头像", Toast.LENGTH_SHORT).show();
        }else if (etName.getText().toString().length() == 0) {
            Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
        }
        else if (address == null) {
            Toast.makeText(context, "请选择地址", Toast.LENGTH_SHORT).show();
        }

        else ok = true;

        return ok;
    }


    private RequestParameters uploadUserData() {

        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");

        RequestParameters parameters = new RequestParameters();
        parameters.put("uid", uid);
        parameters.put("token", token);
        parameters.put("nickname", etName.getText().toString());
        if (tvSex.getText().toString().equals("男")) {
            parameters.put("gender", "1");
        } else if (tvSex.getText().toString().equals("女")) {
            parameters.put("gender", "2");
        }
        // village_name is taken from the map's "shop_name" key, the same value shown at the end of
        // the address label.
        parameters.put("village_uid", address.get("village_uid"));
        parameters.put("village_name", address.get("shop_name"));
        parameters.put("village_detail", address.get("village_detail"));
        parameters.put("village_xy", address.get("village_xy"));
        parameters.put("province", address.get("province"));
        parameters.put("city", address.get("city"));
        parameters.put("area", address.get("area"));

        return parameters;
    }


    private void setUserDataHttp() {
        HttpClient httpClient = new HttpClient();
        httpClient.post("修改用户信息", USER_DATA_URL, uploadUserData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // HttpClient reports a failed request as the literal string "Error", not as JSON.
                if (!result.equals("Error")) {
                    try {
                        JSONObject object = new JSONObject(result);

                        // As in uploadPhoto, a missing "token" throws before the code is checked.
                        String token = object.getString("token");
                        if (token != null && token.length() > 0)
                            SharedUtils.setStringPrefs(context, "token", token);

                        int code = object.optInt("code");
                        if (code == 1000) {
                            // The nickname is cached locally only after the server confirms the
                            // save with code 1000.
                            SharedUtils.setStringPrefs(context, "nickname", etName.getText().toString());

                            MainService2.getUserCenterActivity().loginOk();

                            // 设置成功
                            Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (code == 1050) {
                            LoginData.tokenError(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 网络连接错误
                    MyToast.toastNetworkError(context);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when it is RESULT_OK and carries data, so cancelling the picker
        // leaves the earlier photoPath and preview unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                photoPath = photoPath(data);
                Logger.e("  photoPath " + photoPath);

                civPhoto.setImageURI(data.getData());
                tvPhoto.setVisibility(View.GONE);

                // The avatar is uploaded as soon as it is picked, separately from the profile
                // save.
                uploadPhoto();
            }

        } else if (resultCode == 2000) {
            address = (Map<String, String>) data.getSerializableExtra("data");
            if (address != null) {
                // The label joins province, city, area and shop_name with no separators, then is
                // restyled to 18, bold and dark grey to replace the placeholder look.
                tvAddress.setText(address.get("province") + address.get("city") + address.get("area")
                        + address.get("shop_name"));

                tvAddress.setTextSize(18);
                tvAddress.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvAddress.setTextColor(Color.parseColor("#333333"));

            }
        }
    }


    //解析照片路径
    private String photoPath(Intent data) {
        // The path comes from a content query on the picked URI, so it can be null, and isOk then
        // rejects the save.
        Uri uri = data.getData();
        String path = getImagePath(uri, null);
        return path;
    }

    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // Only the first row's MediaStore DATA column is read. A null or empty cursor returns
        // null, and the cursor is closed whenever one is returned.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


}
