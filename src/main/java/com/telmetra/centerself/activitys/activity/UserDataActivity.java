/*
 * Profile screen: on creation it posts the stored token to load the nickname, phone and avatar.
 * Finish posts the edited nickname with the phone captured at load time. Tapping the avatar opens
 * the gallery. The picked image URI is kept in photo, decoded to a bitmap, encoded as JPEG Base64,
 * stored in preferences under "photo" and uploaded. Static helpers turn strings into gzip text and
 * back, and a Base64 string back into a bitmap.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.bean.HttpNoDataBean;
import com.telmetra.centerself.activitys.bean.UserDataBean;
import com.telmetra.centerself.activitys.dialog.LoadingDialog;
import com.telmetra.centerself.activitys.http.HttpClient;
import com.telmetra.centerself.activitys.http.RequestParameters;
import com.telmetra.centerself.activitys.utils.LogUtil;
import com.telmetra.centerself.activitys.utils.SharedUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class UserDataActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private TextView tvTitle;
    private CircleImageView civPhoto;
    private EditText etNickname;
    private TextView tvPhone;
    private TextView tvFinish;
    /**
     * Set only by a successful profile load and sent back unchanged by getSetData, so saving
     * before the load returns sends an empty phone.
     */
    private String phone = "";

    /**
     * Content URI of the last picked image; getBitmap reads it, so it must be set before any
     * encoding or upload.
     */
    private Uri photo;

    private final String USER_DATA_URL = "https://shop.example/Grzx/Getmembermsg";
    private final String SET_USER_DATA_URL = "https://shop.example/Grzx/Setmembermsg";
    private final String SET_PHOTO_URL = "https://shop.example/Grzx/Setmemberface";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        initVIew();
        initClick();
        getUserDataHttp();
    }

    private void initVIew() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        civPhoto = (CircleImageView) findViewById(R.id.civ_photo);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvTitle.setText("");
    }

    private void initClick() {
        ivGoBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        civPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_go_back) {
            finish();
        } else if (id == R.id.civ_photo) {
            getUserPhoto();
        } else if (id == R.id.tv_finish) {
            setUserDataHttp();
        }
    }

    private void getUserPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is the value onActivityResult matches to recognise this pick.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {

                // Get the URI of the selected file
                civPhoto.setImageURI(data.getData());
                // Must be assigned before the next two calls, since both decode the image through
                // getBitmap.
                photo = data.getData();
                // The image is decoded and encoded once here and again inside setPhotoHttp,
                // through getPhotoData.
                SharedUtils.setStringPrefs(UserDataActivity.this, "photo", bitmapToBase64(getBitmap()));
                setPhotoHttp();
                LogUtil.e("xxxx", "photo=***    " + data.getDataString());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private RequestParameters getUserData() {
        RequestParameters rp = new RequestParameters();
        rp.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        return rp;
    }

    private void getUserDataHttp() {
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        HttpClient client = new HttpClient();
        client.post("获取个人资料", USER_DATA_URL, getUserData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {

                ld.dismiss();
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    UserDataBean bean = gson.fromJson(result, UserDataBean.class);
                    // Gson returns null for an empty body, so the null check guards the field
                    // reads.
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            etNickname.setText(bean.getData().getNickname());
                            tvPhone.setText("" + bean.getData().getPhone());
                            phone = bean.getData().getPhone();
                            // A null or empty face keeps whatever image the view already shows.
                            if (bean.getData().getFace() != null && bean.getData().getFace().length() > 0) {
                                SharedUtils.getStringPrefs(UserDataActivity.this, "photo", "");
                                // The placeholder drawable shows while Picasso fetches the avatar.
                                Picasso.with(UserDataActivity.this)
                                        .load(bean.getData().getFace())
                                        .placeholder(R.mipmap.shangchuantouxiang)
                                        .into(civPhoto);
                            }
                        }
                    }
                } else {
                    Toast.makeText(UserDataActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private RequestParameters getSetData() {
        RequestParameters rp = new RequestParameters();
        rp.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        rp.put("nickname", etNickname.getText().toString());
        rp.put("phone", phone);
        return rp;
    }

    private void setUserDataHttp() {
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        HttpClient client = new HttpClient();
        // Only code 1000 gives feedback; other codes return silently.
        client.post("修改个人资料", SET_USER_DATA_URL, getSetData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                ld.dismiss();
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    HttpNoDataBean bean = gson.fromJson(result, HttpNoDataBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            Toast.makeText(UserDataActivity.this, R.string.set_ok, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(UserDataActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setUserData() {
        List<File> fileList = new ArrayList<>();
        fileList.add(new File(photo + ""));
        com.lzy.okgo.OkGo.<String>post("").tag(UserDataActivity.this)
                .isMultipart(true)
                .params("token", SharedUtils.getStringPrefs(UserDataActivity.this, "token", ""))
                .params("nickname", etNickname.getText().toString())
                .params("phonoe", phone)
                .addFileParams("face",fileList)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Toast.makeText(UserDataActivity.this, R.string.ok, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void uploadProgress(com.lzy.okgo.model.Progress progress) {
                        super.uploadProgress(progress);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    private RequestParameters getPhotoData() {
        RequestParameters rp = new RequestParameters();
        rp.put("token", SharedUtils.getStringPrefs(this, "token", ""));
        // Holds null when the picked image cannot be decoded, since getBitmap and bitmapToBase64
        // both return null on failure.
        rp.put("imgDatas", bitmapToBase64(getBitmap()));
        return rp;
    }

    //上传头像
    private void setPhotoHttp() {
        HttpClient client = new HttpClient();
        client.post("", SET_PHOTO_URL, getPhotoData(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    HttpNoDataBean bean = gson.fromJson(result, HttpNoDataBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 1000) {
                            Toast.makeText(UserDataActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(UserDataActivity.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Bitmap getBitmap() {
        ContentResolver mContentResolver = getContentResolver();
        /**把选中的图片转换成Bitmap*/
        Bitmap bitmap = null;
        try {
            // Returns null when the resolver cannot open or decode the URI.
            bitmap = MediaStore.Images.Media.getBitmap(mContentResolver, photo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 把bitmap转换成base64字符串
     *
     * @param bitmap
     * @return
     */
    public String bitmapToBase64(Bitmap bitmap) {
        // Stays null for a null bitmap, so a missing image yields a null string rather than an
        // exception.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the JPEG maximum, so the string grows with the full image size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, which the decoding side must
                // accept.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    // Closing a ByteArrayOutputStream has no effect, so the second close here
                    // after the one in the try block is harmless.
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("xxxx", "result=  " + result);
        return result;
    }

    public Bitmap base64ToBitmap(String base64) {
        byte[] bitmapArray;
        // Accepts the DEFAULT flag output of bitmapToBase64. decodeByteArray returns null if the
        // bytes are not a supported image.
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * 压缩字符串
     *
     * @param str 要压缩的字符串
     * @return 压缩后的字符串
     */

    public static String compress(String str) throws IOException {

        // Null and empty input come back unchanged without gzip framing.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        // ISO-8859-1 maps each byte to one char from 0 to 255, so uncompress can recover the exact
        // gzip bytes with the same charset.
        return out.toString("ISO-8859-1");
    }

    /**
     * 解压缩字符串
     *
     * @param str 要解析的字符串
     * @return 解压缩后的字符串
     */
    public static String uncompress(String str) throws IOException {
        // Mirrors compress: null and empty strings are returned as is.
        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Copies 256 bytes at a time until read returns -1 at the end of the gzip stream.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }

        // Decodes with the platform default charset, matching the getBytes() call in compress.
        return out.toString();
    }


}
