/*
 * Lets the user change their nickname and avatar and send both to the server. Setup reads the
 * stored nickname and mobile from shared preferences. The photo view opens the system image
 * picker, and onActivityResult turns the chosen content URI into a file path kept in photoPath.
 * The save view first runs isSet as a gate; setDataOkgo then writes the picked image into a JPEG
 * in the cache directory and posts it as a multipart request. A success reply stores the new
 * token, avatar and nickname, shows an image dialog and, two seconds later through the handler,
 * finishes the page with result 1010.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.LoginActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.bean.card.SetDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.service.MainService;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.utils.photo.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_user_data)
public class UserDataActivity extends MyBassActivity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText etNickname;
    private TextView tvTitle,tvKeep,tvPhone,tvPhoto;
    /**
     * Stored nickname loaded at setup. It is the baseline the edit box is compared against to tell
     * whether the user changed the name.
     */
    private String nickname="";
    /**
     * Local file path of the picked image. It stays empty until a pick resolves, and every check
     * treats a length above one as meaning a photo was chosen.
     */
    private String photoPath="";
    private String photoBase64 = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initVIew();
        initClick();
    }
    private void initVIew(){
        ivBack= (ImageView) findViewById(R.id.iv_back);
        etNickname= (EditText) findViewById(R.id.et_nickname);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvPhoto= (TextView) findViewById(R.id.tv_photo);
        tvPhone= (TextView) findViewById(R.id.tv_phone);
        tvKeep= (TextView) findViewById(R.id.tv_keep);
        NavigationSetUtil.setStatusBarMode(this,true);
        tvTitle.setText(R.string.my_data);
        // Both values come from preferences with an empty default, so a missing entry shows an
        // empty box and gives an empty baseline.
        nickname = SharedUtils.getStringPrefs(this, "nickname", "");
        String mobile = SharedUtils.getStringPrefs(this, "mobile", "");
        etNickname.setText(nickname);
        tvPhone.setText(mobile);

    }
    private void initClick(){
        ivBack.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvKeep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_photo:
                getPhoto();
                break;
            case R.id.tv_keep:
                // Nothing is sent unless isSet passes; when it refuses, isSet shows its own toast.
                if(isSet()){//判断是否设置了数据，
                    setDataOkgo();
                }
                break;
        }
    }
    private void getPhoto(){
        // Request code 1 is what onActivityResult checks to recognise the picker's reply.
        Intent intent=new Intent("android.intent.action.PICK",null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent,1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a reply with no intent, leaves photoPath as it was.
        if(requestCode == 1 && resultCode == RESULT_OK  && data != null){
            String path=photoPath(data);
            // A null path, from a URI the media store can't resolve, keeps any earlier pick
            // instead of clearing it.
            if(path!=null) photoPath=path;
        }
    }

    private String photoPath(Intent data) {
        Uri uri=data.getData();
        String imgPath=getImagePath(uri,null);
        return imgPath;
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the URI. It returns
     * null when the query gives no cursor or an empty one, and it closes the cursor whether or not
     * a row was found.
     */
    private String  getImagePath(Uri uri,String selection){
        String path=null;
        Cursor cursor=getContentResolver().query(uri,null,selection,null,null);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
    private RequestParameters setDataUpload(){
        //修改 用户 信息  头像 ， 昵称
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        boolean ispic =false,isnam=false;
        RequestParameters parameters=new RequestParameters();
        parameters.put("uid",uid);
        parameters.put("token",token);
        // Tag choice: a photo plus a changed nickname gives "all", a photo alone gives "avatar",
        // and every other case, including no change at all, gives "nickname". The nickname itself
        // is added only when it differs from the stored one.
        if(photoPath.length()>1){
            ispic=true;
        }
        if(!nickname.equals(etNickname.getText().toString())){
            parameters.put("nickname", etNickname.getText().toString());
            isnam=true;
        }
        if(ispic){
            if(isnam){
                parameters.put("tag","all");
            }else{
                parameters.put("tag","avatar");
            }
        }else{
            parameters.put("tag","nickname");
        }
        return parameters;
    }
    private void setUserDataHttp(){
        HttpClient client=new HttpClient();
        client.post("修改用户信息", SET_DATA_URL, setDataUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {

            }
        });
    }

    /**
     * Endpoint used by both the HttpClient request and the OkGo upload.
     */
    private final String SET_DATA_URL ="https://web.service.example/Personal/Editmsg";
    private void setDataOkgo(){
        Logger.e(" 上传图片网址 "+SET_DATA_URL);
        Logger.e(" 图片路径= "+photoPath);
        //修改 用户 信息  头像 ， 昵称
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        boolean ispic =false,isnam=false;
        List<File> file=new ArrayList<>();
        // The picked image is decoded with a 256 by 256 target and written to a new JPEG through
        // bitmapToFile, so the upload sends that copy rather than the picked file.
        if(photoPath.length()>1){
            ispic=true;
            Bitmap bitmap= PhotoUtils.getFitSampleBitmap(photoPath, 256, 256);
            File file1=new File(bitmapToFile(this,bitmap));
            file.add(file1);
        }
        if(!nickname.equals(etNickname.getText().toString())){
            isnam=true;
        }
        // The request sends uid, token, the fixed tag "Android", the current nickname whether
        // changed or not, and an avatar file list that is empty when no photo was picked. The
        // loading dialog is closed in both onSuccess and onError.
        final HttpLoading loading=new HttpLoading(this);
        // Copied into a final local so the callback can tell setOkDialog whether to store the
        // returned avatar.
        final boolean finalSetPhoto = ispic;
        //上传数据

        OkGo.<String>post(SET_DATA_URL)
                .tag(this)
                .isMultipart(true)
                .params("uid",uid)
                .params("token",token)
                .params("tag","Android")
                .params("nickname", etNickname.getText().toString())
                .addFileParams("avatar",file)
                .execute(new StringCallback() {
                    // The reply is parsed as SetDataBean, and the token from its data field is
                    // stored before the code is checked, so even a refused request replaces the
                    // saved token.
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.e("成功");
                        loading.closeDialog();
                        Gson gson=new Gson();
                        SetDataBean data = gson.fromJson(response.body(), SetDataBean.class);
                        if(data!=null) {
                            SharedUtils.setStringPrefs(UserDataActivity.this, "token", data.getData());
                            // Code 1000 is success and passes the photo flag on. Code 1050 clears
                            // the session through TokenError, opens LoginActivity from the
                            // activity that MainService holds with request code 1001, and closes
                            // this page. Code 1024 and any other code show the failure dialog.
                            if (data.getCode() == 1000) {
                                setOkDialog(data, true, finalSetPhoto);
                            } else if (data.getCode() == 1050) {
                                Toast.makeText(UserDataActivity.this, R.string.token_error, Toast.LENGTH_SHORT).show();
                                TokenError.tokenError(UserDataActivity.this);
                                Intent intent = new Intent(UserDataActivity.this, LoginActivity.class);
                                ((Activity) MainService.getActivity1().getContext()).startActivityForResult(intent, 1001);
                                finish();
                            } else if (data.getCode() == 1024) {
                                setOkDialog(data, false, false);
                            } else {
                                setOkDialog(data, false, false);
                            }
                        } else {
                            // A body that Gson parses to null is reported as a network error.
                            MyToast.toastNetworkError(UserDataActivity.this);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Logger.e("失败");
                        Logger.e("  "+response.body());
                        // A failed request only closes the loading dialog and shows a toast.
                        // photoPath and the edit box keep their values, so the user can try again.
                        loading.closeDialog();
                        MyToast.toastNetworkError(UserDataActivity.this);
                    }
                });
    }
    private boolean isSet(){
        //检测用户是否设置了新的信息
        boolean ispic = false;
        int mistake=0;
        // Any picked photo passes the check outright, whatever the nickname box holds.
        if(photoPath.length()>1) ispic=true;
        if(!ispic){
            // With no photo, the nickname must differ from the stored one and must not be empty.
            // An empty new name or an unchanged one each show a toast and set mistake, which makes
            // the method return false.
            if(!nickname.equals(etNickname.getText().toString())){
                //用户修改了昵称
                if(etNickname.getText().toString().length()==0){
                    mistake=1;
                    Toast.makeText(this,"请输入昵称",Toast.LENGTH_SHORT).show();
                }
            }else{
                //用户没有修改昵称
                mistake=3;
                Toast.makeText(this, R.string.no_set,Toast.LENGTH_SHORT).show();
            }
        }



        if(mistake>0){
            return false;
        }else{
            return true;
        }
    }
    /**
     * Only when isOk is true is the nickname saved, as whatever is in the text box, changed or
     * not.
     */
    private void setOkDialog(SetDataBean bean, boolean isOk, boolean issetPhoto){
        // The avatar is stored only when a photo was sent, using the value the reply carries. The
        // token is written again from the same reply.
        Logger.e("            123    65465    ");
        if(issetPhoto)
            SharedUtils.setStringPrefs(this,"avatar",bean.getAvatar());//修改的本地头像
        SharedUtils.setStringPrefs(this, "token", bean.getData());
        if(isOk)
            SharedUtils.setStringPrefs(this, "nickname", etNickname.getText().toString());
        // A success dialog can't be cancelled; the handler dismisses it after 2000 ms and also
        // closes the page. A failure dialog can be cancelled and leaves the page open for another
        // try.
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView imageView = new ImageView(this);
        if(isOk){
            dialog.setCancelable(false);
            imageView.setImageResource(R.mipmap.set_ok);
            handler.sendMessageDelayed(handler.obtainMessage(1001, dialog),2000);
        }else{
            dialog.setCancelable(true);
            imageView.setImageResource(R.mipmap.set_no);
        }
        dialog.setContentView(imageView);
        dialog.show();
    }
    //上传handler 消息 1001
    private Handler handler = new Handler(){
        // Message 1001 carries the success dialog in obj. Handling it dismisses that dialog, sets
        // result code 1010 for the caller and finishes the activity.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001){
                if(msg.obj instanceof Dialog) ((Dialog) msg.obj).dismiss();
                setResult(1010);
                finish();
            }
        }
    };

    public static String bitmapToFile(Context context, Bitmap bitmap) {
        //压缩
        String sdPath = getDiskCacheDir(context);
        // The file name is the current time down to the second plus ".jpg", placed in the
        // directory from getDiskCacheDir. The bitmap is written there as JPEG at quality 100, and
        // the path is returned.
        DateFormat df = new DateFormat();
        //压缩图存放的位置与名称
        String name = df.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String picPath = sdPath + "/" + name;
        File outImage = new File(picPath);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //压缩核心代码  compress  参数1：设置压缩的格式 。参数2：设置压缩的清晰度  参数3：设置压缩到的目标文件

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.e("压缩路径  "+picPath);
        return picPath;
    }

    public static String getDiskCacheDir(Context ctx) {
        String cachePath;
        // The external cache is used when external storage is mounted or is built in (not
        // removable). In all other cases the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = ctx.getExternalCacheDir().getPath();
        } else {
            cachePath = ctx.getCacheDir().getPath();
        }
        return cachePath;
    }


}
