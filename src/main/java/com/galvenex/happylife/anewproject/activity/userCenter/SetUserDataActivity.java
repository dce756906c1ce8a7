/*
 * Lets the signed-in user edit their profile. It shows the cached nickname and avatar, asks the
 * server for gender and address, and collects changes from a sex dialog, an area-picking activity
 * and a photo pick, take and crop flow. `init` wires the views, fills in the cached data,
 * registers clicks and then requests user info. A new avatar is uploaded as soon as its crop
 * succeeds. Nickname, gender and address changes are sent only when leaving by the back text or
 * Back key, and only if `isSet` finds a difference from the stored nickname, the `sex` baseline or
 * a picked `address`. Each server reply that carries a token refreshes the stored one, and code
 * 1050 sends the user back to log in.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.anewproject.dialog.PhotoDialog;
import com.galvenex.happylife.anewproject.dialog.SexDialog;
import com.galvenex.happylife.anewproject.service.MainService2;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.FileUtils;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.utils.photo.PhotoUtils;
import com.galvenex.happylife.view.IconfontNewTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * The layout is named by the xUtils ContentView annotation instead of a setContentView call in
 * this class, so views are only looked up later in initView.
 */
@ContentView(R.layout.activity_set_user_data_3_1)
public class SetUserDataActivity extends MyBassActivity implements View.OnClickListener{

    private IconfontNewTextView tvBack;
    private TextView tvTitle;

    private CircleImageView civPhoto;
    private TextView tvSex,tvAddress;
    private EditText etName;
    private LinearLayout llPhoto,llSex,llAddress;
    /**
     * Baseline gender text from the server ("男", "女" or empty); isSet and uploadUserData compare
     * tvSex against it. It stays null until getDataHttp succeeds, and no text equals null, so a
     * Back press before then counts as an edit.
     */
    private String sex;
    /**
     * Photo dialog from the most recent getPhoto call; camera results read their image Uri from it
     * and the permission callback opens the camera through it.
     */
    private PhotoDialog dialog;
    private Context context;
    /**
     * File path of the image moving through the capture, crop and upload steps; an empty string
     * means no image is pending.
     */
    private String photoPath = "";
    /**
     * Area picked in ChooseMyAreaActivity3; non-null means the user chose a new area, and its
     * fields are then sent on save.
     */
    private Map<String ,String > address;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Order matters: initView binds the views and sets `context`, which initData and getDataHttp
     * then write into or use for the loading dialog.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this,true);
        initView();
        initData();
        initClick();
        getDataHttp();
    }
    private void initView(){
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        civPhoto = (CircleImageView) findViewById(R.id.civ_photo);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        etName = (EditText) findViewById(R.id.et_name);
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvTitle.setText("编辑资料");
        context = this;
    }

    private void initData(){
        // Nickname and avatar come from preferences; the user-info reply only supplies gender and
        // address.
        String name = SharedUtils.getStringPrefs(SetUserDataActivity.this, "nickname", "");
        String photo = SharedUtils.getStringPrefs(SetUserDataActivity.this, "avatar", "");
        SharedUtils.getStringPrefs(SetUserDataActivity.this, "mobile", "");
        // An empty avatar path is turned into null because Picasso rejects an empty path but
        // accepts null as no request, which leaves the placeholder showing.
        Picasso.with(this).load(photo.length()>0 ? photo : null).placeholder(R.mipmap.hui_512).into(civPhoto);
        etName.setText(name);
    }
    private void initClick(){
        tvBack.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the back text behaves the same as the hardware Back key in onKeyDown.
        switch (v.getId()){
            case R.id.tv_back:
                // When there are changes, the activity is closed only after the save request
                // returns code 1000; any other reply leaves it open.
                if(isSet()){
                    setUserDataHttp();
                }else {
                    finish();
                }
                break;
            case R.id.ll_photo:
                getPhoto();
                break;
            case R.id.ll_sex:
                onClickSex();
                break;
            case R.id.ll_address:
                onClickAddress();
                break;
        }
    }
    //获取用户数据请求参数
    private RequestParameters uploadData(){
        // Missing uid or token are sent as empty strings.
        String uid = SharedUtils.getStringPrefs(SetUserDataActivity.this, "uid", "");
        String token = SharedUtils.getStringPrefs(SetUserDataActivity.this, "token", "");
        RequestParameters params = new RequestParameters();
        params.put("uid",uid);
        params.put("token",token);
        return params;
    }
    //获取用户数据
    private void getDataHttp(){
        final String url = "https://api.example/Personal/user_info";
        final HttpLoading loading = new HttpLoading(context);
        HttpClient client = new HttpClient();
        client.post("获取用户数据", url, uploadData(),
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // HttpClient reports a failed request by passing the literal text "Error";
                        // any other text is parsed as JSON.
                        if(!response.equals("Error")){
                            loading.closeDialog();
                            try {
                                JSONObject object = new JSONObject(response);
                                // optInt yields 0 when "code" is absent, so a reply without a code
                                // takes the same path as an explicit 0 or 1000.
                                int code = object.optInt("code");
                                if (code == 1000 || code == 0){
                                    // getString throws when "token" is absent, which jumps to the
                                    // catch and leaves gender and address unset.
                                    String token = object.getString("token");
                                    if(token!=null&&token.length()!=0){
                                        SharedUtils.setStringPrefs(SetUserDataActivity.this, "token", token);
                                    }
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    String gender = jsonObject.getString("gender");
                                    // Only "1", "2" and "0" are mapped; any other gender leaves
                                    // `sex` null and the label untouched.
                                    if(gender.equals("1")){  //性别 1男 2女
                                        sex = "男";
                                        tvSex.setText(sex);
                                    }else if(gender.equals("2")){
                                        sex = "女";
                                        tvSex.setText(sex);
                                    }else if(gender.equals("0")){
                                        sex = "";
                                        tvSex.setText(sex);
                                    }
                                    // Address fields are read only for code 1000, so a code-0
                                    // reply shows just the gender. They are joined with no
                                    // separator, city then area then village name.
                                    if(code == 1000){
                                        String village_name = jsonObject.getString("village_name");
                                        String city = jsonObject.getString("city");
                                        String area = jsonObject.getString("area");
                                        tvAddress.setText(city+area+village_name);
                                    }
                                }else if(code == 1050){
                                    // Expired login: the user center is logged out, the saved
                                    // login is cleared, and the login screen replaces this one.
                                    Toast.makeText(SetUserDataActivity.this,"登录过期",Toast.LENGTH_SHORT).show();
                                    MainService2.getUserCenterActivity().logout();
                                    LoginData.logout(SetUserDataActivity.this);
                                    Intent intent = new Intent(SetUserDataActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    SetUserDataActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            loading.closeDialog();
                            MyToast.toastNetworkError(SetUserDataActivity.this);
                        }
                    }
                });
    }

    //编辑资料性别调用
    public void setTvSex(String sex){
        tvSex.setText(sex);
    }
    //点击性别事件
    private void onClickSex(){
        SexDialog dialog = new SexDialog(SetUserDataActivity.this);
        dialog.setListener(new SexDialog.SexListener() {
            @Override
            public void setSex(String sex) {
                // The choice only updates tvSex; isSet compares it with `sex` to decide whether it
                // is an edit.
                tvSex.setText(sex);
            }
        });
    }
    //点击地址事件
    private void onClickAddress(){
        Intent intent = new Intent(SetUserDataActivity.this, ChooseMyAreaActivity3.class);
        // onActivityResult recognizes this result by result code 2000, not by this request code,
        // so the picker must finish with result code 2000.
        startActivityForResult(intent,2000);

    }
    private void getPhoto(){
        // On API 23 and above, storage permissions are requested first, but the dialog is built
        // right away whatever the grant outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //sdk23以上动态权限获取
            permissiongen();
        }
        dialog = new PhotoDialog(context);
    }
    private void permissiongen(){

        // The cast holds because `context` is this activity, set in initView.
        PermissionGen.with((Activity) context)
                .addRequestCode(REQUEST_CODE_ASK_PERMISSIONS)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }
    /**
     * Request code handed to PermissionGen for the storage-permission request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Request code for the crop screen; onActivityResult uses it to pick the crop-result branch.
     */
    private int REQUEST_PICKER_AND_CROP = 5000; //返回码
    private Bitmap takePhoto = null;
    /**
     * Destination file of the pending crop; gotoCutPicture sets it before launching the crop, a
     * successful crop copies it into photoPath, and a cancel clears it.
     */
    String outpath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("  resultCode=  "+resultCode+"  requestCode=  "+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the chosen Uri is decoded, written to a file through PhotoUtils, and that
        // file is sent to cropping.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK ) { //从系统相册获取单张照片回调
            Bitmap photoBmp= null;
            if (data != null) {
                Uri filepath = data.getData();
                try {
                    // If decoding throws, photoBmp stays null and is still passed on to
                    // bitmapToFile.
                    photoBmp=getBitmap(getContentResolver(),filepath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoPath = PhotoUtils.bitmapToFile(context, photoBmp);
                gotoCutPicture(photoPath);  //裁剪照片
            }
        }else if(resultCode == 2000){
            // The map keys used here are city, area and shop_name; uploadUserData reads more keys
            // from the same map.
            address = (Map<String, String>) data.getSerializableExtra("data");
            if(address!=null){
                tvAddress.setText(address.get("city")+address.get("area")+address.get("shop_name"));
            }
        } else if (requestCode == 3000 && resultCode == Activity.RESULT_OK ) {
                 //    拍照时接收到的图片
            if(dialog!=null){
                Uri filepath = dialog.getImageUri();
                if(filepath!=null) {
                    Bitmap photoBmp = null;
                    if (filepath != null) {
                        try {
                            photoBmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), filepath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    photoPath = PhotoUtils.bitmapToFile(context, photoBmp);
                    gotoCutPicture(photoPath);
                }
            }
        } else if (requestCode == REQUEST_PICKER_AND_CROP) {
                if (resultCode == RESULT_OK) {

                    photoPath = outpath;   // 裁剪后在本地创建文件返回的图片地址到时候要上传此文件
                    File outfile = new File(photoPath);
                    Uri Imguri;
                    // On API 24 and above a MediaStore content Uri is used, built the same way as
                    // the crop output Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Imguri = getImageContentUri(outfile.getAbsolutePath());
                    } else {
                        Imguri = Uri.fromFile(outfile);
                    }
                    civPhoto.setImageURI(Imguri);
                    uploadPhoto();
                } else {
                    outpath = "";
                    photoPath = "";
                }
            }
    }

    /**
     * Opens the Uri as a stream, decodes it and closes the stream; decodeStream returns null for
     * data it cannot decode.
     */
    public static final Bitmap getBitmap(ContentResolver cr, Uri url)
            throws FileNotFoundException, IOException {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked before the camera is opened.
        if (requestCode == 3100 && grantResults.length > 0 && grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {
            dialog.openCamera();//开启摄像机
        }
    }
    //裁剪图片
    private void gotoCutPicture(String path) {
        File photo_file = new File(path);
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = getImageContentUri(photo_file.getAbsolutePath());
        } else {
            imgUri = Uri.fromFile(photo_file);
        }

        Intent intent_cut = new Intent("com.android.camera.action.CROP");
        intent_cut.setDataAndType(imgUri, "image/*");
        intent_cut.putExtra("crop", "true");
        String outurl = FileUtils.getSDCardPath()+"HuiLife/img";
        File dir = new File(outurl);
        // mkdirs creates any missing parent folders as well.
        if(!dir.exists()){ // 如果该文件夹不存在，则进行创建
            dir.mkdirs();
        }
        outpath = outurl+"/"+ TimeUtil.getTime()+".png";
        File outfile = new File(outpath);
        Uri outuri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outuri = getImageContentUri(outfile.getAbsolutePath());
        } else {
            outuri = Uri.fromFile(outfile);
        }
        intent_cut.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
        // A 1:1 aspect with a 720x720 output gives a square avatar.
        intent_cut.putExtra("aspectX", 1);
        intent_cut.putExtra("aspectY", 1);
        intent_cut.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent_cut.putExtra("outputX", 720);
        intent_cut.putExtra("outputY", 720);
        intent_cut.putExtra("scale", true);
        intent_cut.putExtra("scaleUpIfNeeded", true);
        // With return-data false the crop app writes to EXTRA_OUTPUT instead of returning the
        // bitmap in the intent, which keeps large images out of the result intent.
        intent_cut.putExtra("return-data", false);
        startActivityForResult(intent_cut, REQUEST_PICKER_AND_CROP);
    }
    //裁剪图片
    private void gotoCutPicture1(Uri filepath) {

        Intent intent_cut = new Intent("com.android.camera.action.CROP");
        intent_cut.setDataAndType(filepath, "image/*");
        intent_cut.putExtra("crop", "true");

        String outurl = FileUtils.getSDCardPath()+"HuiLife/img";
        File dir = new File(outurl);
        if(!dir.exists()){ // 如果该文件夹不存在，则进行创建
            dir.mkdirs();
        }
        outpath = outurl+"/"+ TimeUtil.getTime()+".png";
        File outfile = new File(outpath);
        Uri outuri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outuri = getImageContentUri(outfile.getAbsolutePath());
        } else {
            outuri = Uri.fromFile(dir);
        }
        intent_cut.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
        intent_cut.putExtra("aspectX", 1);
        intent_cut.putExtra("aspectY", 1);
        intent_cut.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent_cut.putExtra("outputX", 720);
        intent_cut.putExtra("outputY", 720);
        intent_cut.putExtra("scale", true);
        intent_cut.putExtra("scaleUpIfNeeded", true);
        intent_cut.putExtra("return-data", false);
        startActivityForResult(intent_cut, REQUEST_PICKER_AND_CROP);
    }
    private Uri getImageContentUri(String filePath) {
        Cursor cursor = getBaseContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // A crop output file that does not exist yet has no row, so this branch registers its
            // path before the crop app writes to it.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = getBaseContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
    // 缩放图片
    private Bitmap zoomBitmap(Bitmap bm, int zoomWidth, int zoomHeight) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) zoomWidth / width);
        float scaleHeight = ((float) zoomHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);

        return newbmp;
    }
    //上传图片
    private void uploadPhoto(){
        final HttpLoading loading = new HttpLoading(context);

        List<File>  avatar = new ArrayList<>();
        // A length above one counts as a real path; a cancelled crop leaves it empty, and then
        // takePhoto is used if set.
        if(photoPath.length()>1){
            Bitmap bitmap = PhotoUtils.getFitSampleBitmap(photoPath,256,256);
            String path =  PhotoUtils.bitmapToFile(SetUserDataActivity.this,bitmap);// 转换成功之后返回文件的路径
            File file = new File(path);
            avatar.add(file);
        }else {
            if(takePhoto!=null){
                String path = PhotoUtils.bitmapToFile(SetUserDataActivity.this,takePhoto);// 转换成功之后返回文件的路径
                File file =new File(path);
                avatar.add(file);
            }
        }
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(SetUserDataActivity.this,"token","");

        String url = "https://api.example/Personal/user_edit";
        // The request is tagged with this activity, so OkGo can cancel it by that tag.
        OkGo.<String>post(url)
                .tag(this)
                .params("uid",uid,new boolean[0])
                .params("token",token,new boolean[0])
                .addFileParams("avatar",avatar)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        loading.closeDialog();
                        Logger.e(" 上传图片网络返回  "+response.body());
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // The token is refreshed before the code is checked; a reply without
                            // "token" throws and skips the code handling.
                            String token = object.getString("token");
                            if(token!=null&&token.length()>0){
                                SharedUtils.setStringPrefs(SetUserDataActivity.this,"token",token);
                            }
                            int code = object.optInt("code");
                            // On success the returned avatar URL is stored in preferences and the
                            // user center's loginOk is called.
                            if(code == 1000){
                                Toast.makeText(context,"头像上传成功",Toast.LENGTH_SHORT).show();
                                String avatar = object.getString("avatar");
                                if(avatar!=null&&avatar.length()>0){
                                    SharedUtils.setStringPrefs(context, "avatar", avatar);
                                    MainService2.getUserCenterActivity().loginOk();
                                }
                            }else if(code == 1050){
                                LoginData.tokenError(context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loading.closeDialog();
                    }
                });


    }
    //是否需要重新设置数据
    private boolean isSet(){
        boolean isSet = false;
        if(etName.getText().toString().length()==0){
            isSet=!tvSex.getText().toString().equals(sex)||address!=null;
        }else if(!etName.getText().toString().equals(SharedUtils.getStringPrefs(context,"nickname",""))){
            isSet=true;
        }else if(!tvSex.getText().toString().equals(sex)){
            isSet=true;
        }else if(address!=null){
            isSet = true;
        }
        return isSet;
    }
    //上传用户数据参数
    private RequestParameters uploadUserData(){
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context,"token","");
        RequestParameters params = new RequestParameters();
        params.put("uid",uid);
        params.put("token",token);
        if(etName.getText().toString().length()!=0&&!etName.getText().toString().equals(SharedUtils.getStringPrefs(context,"nickname",""))){
            params.put("nickname",etName.getText().toString());
        }
        // The label is mapped back to server codes: 男 to 1, 女 to 2, anything else to 0.
        if(!tvSex.getText().toString().equals(sex)){
            if(tvSex.getText().toString().equals("男")){
                params.put("gender","1");
            }else if(tvSex.getText().toString().equals("女")){
                params.put("gender","2");
            }else {
                params.put("gender","0");
            }
        }
        if(address!=null){
            params.put("village_uid",address.get("village_uid"));
            // The picker's shop_name and shop_detail are sent as village_name and village_detail.
            params.put("village_name",address.get("shop_name"));
            params.put("village_detail",address.get("shop_detail"));
            params.put("village_xy",address.get("village_xy"));
            params.put("province",address.get("province"));
            params.put("city",address.get("city"));
            params.put("area",address.get("area"));
        }
        return params;

    }

    //修改用户信息
    private void setUserDataHttp(){
        final String url = "https://api.example/Personal/user_edit";
        final HttpLoading loading = new HttpLoading(context);
        HttpClient client = new HttpClient();
        client.post("修改用户信息", url, uploadUserData(),
                new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("Error")){
                            loading.closeDialog();
                            try {
                                JSONObject object = new JSONObject(response);
                                String token = object.getString("token");
                                if(token!=null&&token.length()>0){
                                    SharedUtils.setStringPrefs(context,"token",token);
                                }
                                int code = object.optInt("code");
                                if(code == 1000){
                                    // An empty name is not stored, matching uploadUserData, which
                                    // never sends it.
                                    if(etName.getText().toString().length()!=0){
                                        SharedUtils.setStringPrefs(context,
                                                "nickname", etName.getText().toString());
                                    }
                                    MainService2.getUserCenterActivity().loginOk();
                                    Toast.makeText(context,"修改成功",Toast.LENGTH_SHORT).show();
                                    SetUserDataActivity.this.finish();
                                }else if(code == 1050){
                                    LoginData.tokenError(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            loading.closeDialog();
                            MyToast.toastNetworkError(context);
                        }
                    }
                });
    }

    //获取图片返回的绝对路径
    private String photoPath(Intent intent){
        Uri intenturi = intent.getData();
        return getImagePath(intenturi,null);
    }

    /**
     * Returns null when the query gives no cursor or no rows; otherwise the DATA column of the
     * first row.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
    /**
     * 根据 Uri 获取 文件的 绝对路径
     */
    public static String getRealFilePath(Context context, Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null ) data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    /*
     * 通过URI获取文件路径
     */
    public static String getRealPathFromURI(Context mContext, Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventOk = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK: //返回
                if(isSet()){
                   setUserDataHttp();
                }else {
                    finish();
                }
                eventOk = true;
                break;
        }

        return eventOk;
    }

    /**
     * Makes setDialog send the save request at most once for each activity instance.
     */
    private boolean first = true;
    private void setDialog(){
        if(first){
            first = false;
            setUserDataHttp();
        }

    }
}
