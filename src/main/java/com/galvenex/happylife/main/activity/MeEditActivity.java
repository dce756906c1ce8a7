/*
 * Lets the signed-in user change their nickname and avatar and sends both in one multipart
 * request. initData fills the data-bound model from stored preferences. Tapping the avatar opens
 * ChoosePhotoActivity, and onActivityResult stores the returned path in imagePath. The save button
 * strips emoji from the typed nickname, then sends the token, the nickname and, only if a photo
 * was picked, the image file. On success the nickname and any uploaded avatar URL are written back
 * to preferences; after any reply or error the dialog closes and the screen goes back.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.local.UserData;
import com.galvenex.happylife.databinding.MeEditActivityBinding;
import com.galvenex.happylife.main.presenter.UserInfoViewModel;
import com.galvenex.happylife.main.view.LoadingDialog2;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 我的个人资料的修改页面
 */
public class MeEditActivity extends FullScreenActivity {

    private MeEditActivityBinding binding;
    private UserInfoViewModel userModel;
    /**
     * Empty means no new avatar has been picked. The save path checks this to decide whether to
     * send the file part.
     */
    private String imagePath = "";//头像的地址
    private String phone;
    /**
     * Passed to ChoosePhotoActivity and checked in onActivityResult, so results from other
     * launches are ignored.
     */
    private final int photoRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_me_edit);
        userModel = new UserInfoViewModel();
        binding.setModel(userModel);
        initData();
        bindListeners();
    }

    private void bindListeners() {
        binding.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到相机或者相册
                Intent intent = new Intent(MeEditActivity.this, ChoosePhotoActivity.class);
                intent.putExtra("isCrop", true);
                startActivityForResult(intent, photoRequestCode);
            }
        });
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存的更进操作
                //获取昵称
                String emotionStr = binding.etNickname.getText().toString();
                // Emoji are stripped before the emptiness check. A nickname made only of emoji
                // therefore counts as empty and triggers the shake and the toast.
                final String nickName = DisplayUtils.filterEmoji(emotionStr);
                if (TextUtils.isEmpty(nickName)) {
                    shakeView(binding.etNickname, MeEditActivity.this);
                    ToastUtils.show(getString(R.string.need_nickname));
                } else {
                    //文件,如果没选择头像的话就不上传
                    final LoadingDialog2 dialog = new LoadingDialog2(MeEditActivity.this);
                    dialog.show();
                    dialog.setMessage(getString(R.string.please_wait_for_data));
                    //进行请求
                    File file = new File(imagePath);
                    RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part fileMultiPart = MultipartBody.Part.createFormData("face", file.getName(), image);
                    String token = Prefs.getString("token", "");
                    RequestBody tokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), token);
                    RequestBody nickNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), nickName);
                    //附件没选中的时候传空值
                    cancelRequest();
                    // When no avatar was picked, null is passed in place of the file part.
                    request = ApiClient.getService().updateUserInfo(tokenBody, nickNameBody, imagePath.equals("") ? null : fileMultiPart)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserData>() {
                                @Override
                                public void accept(UserData userData) throws Exception {
                                    String code = userData.code;
                                    // "1000" is success. The reply's data string is saved as the
                                    // new avatar URL only when a file was picked, and the filtered
                                    // nickname is saved in either case. "1008" has its own toast,
                                    // and any other code gets a generic try-again toast.
                                    if (code.equals("1000")) {
                                        ToastUtils.show(getString(R.string.upload_data_success));
                                        if (!TextUtils.isEmpty(imagePath)) {
                                            Prefs.putString("headurl", userData.data);
                                        }
                                        Prefs.putString("nickname", nickName);
                                    } else if (code.equals("1008")) {
                                        ToastUtils.show(getString(R.string.nickname_again));
                                    } else {
                                        ToastUtils.show(getString(R.string.please_try_again));
                                    }
                                    // The dialog closes and the screen goes back for every code,
                                    // failures included, so a retry means opening the page again.
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastUtils.showError();
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });
                }
            }
        });
    }

    private void initData() {
        // The local variable named phone holds the stored nickname, with a fixed default text when
        // none is stored, and setNickname receives it. The field this.phone holds the stored phone
        // number.
        String phone = Prefs.getString("nickname", "开心生活匿名用户");
        this.phone = Prefs.getString("phone", "");
        String headurl = Prefs.getString("headurl", "");
        userModel.setNickname(phone);//设置名字
        userModel.setPhone(this.phone);//设置手机号码
        // Without a stored avatar URL, the head view keeps its layout image.
        if (!TextUtils.isEmpty(headurl)) {//加载头像
            DisplayUtils.loadImage(this, binding.ivHead, headurl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the photo request updates imagePath. A cancelled pick keeps the
        // earlier path, so an earlier choice is still uploaded.
        if (requestCode == photoRequestCode && resultCode == RESULT_OK) {
            imagePath = data.getStringExtra("imagePath");
            if (!TextUtils.isEmpty(imagePath)) {
                DisplayUtils.loadImage(this, binding.ivHead, imagePath);
            }
        }
    }

    /**
     * Gives feedback on invalid input: it plays the left_right_anim animation on the view and
     * vibrates for 500 ms, which needs the vibrate permission.
     */
    public void shakeView(View v, Context context) {
        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.left_right_anim);
        v.startAnimation(anim);
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }
}
