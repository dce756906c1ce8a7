/*
 * Shows another user's profile, looked up by the phone number passed in the launching Intent, and
 * offers one action button whose role is set by the integer extra category. onCreate reads both
 * extras and sets up the button, then calls loadUserInfo, which fetches the avatar and nickname on
 * an IO thread and applies them on the main thread. Tapping the button either opens ChatActivity
 * or, for any other category, posts an add-friend request with the stored token and turns the
 * reply code into a toast. Both network calls go through the inherited request field, with
 * cancelRequest called before each new subscription is stored there.
 */
package com.galvenex.happylife.main.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvenex.happylife.R;
import com.galvenex.happylife.bean.local.ReadDataJson;
import com.galvenex.happylife.bean.network.Code;
import com.galvenex.happylife.databinding.MeActivityBinding;
import com.galvenex.happylife.main.view.LoadingDialog2;
import com.galvenex.happylife.utils.DisplayUtils;
import com.galvenex.happylife.utils.Prefs;
import com.galvenex.happylife.utils.ToastUtils;
import com.galvenex.happylife.utils.http.api.ApiClient;

public class MeActivity extends FullScreenActivity implements View.OnClickListener {

    private MeActivityBinding binding;

    private String phone;
    /**
     * Defaults to 0 when the extra is absent, so a caller that omits it gets the send-message
     * button. A value outside 0 to 2 matches no case below and leaves the button with its layout
     * text.
     */
    private int category;//category 0:发消息,1:加好友,2:隐藏按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_me);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        category = intent.getIntExtra("category", 0);
        binding.ivBack.setOnClickListener(this);
        binding.tvSendMsg.setOnClickListener(this);
        switch (category) {
            case 0:
                binding.tvSendMsg.setText(getString(R.string.send_msg));
                break;
            case 1:
                binding.tvSendMsg.setText(getString(R.string.add_friend));
                break;
            case 2:
                // With the button gone, onClick can only be reached through the back icon, so
                // category 2 never reaches the add-friend branch.
                binding.tvSendMsg.setVisibility(View.GONE);
                break;
        }
        loadUserInfo();
    }

    private void loadUserInfo() {
        // An empty or missing phone skips the lookup, and the profile views keep their layout
        // content.
        if (!TextUtils.isEmpty(phone)) {//目标用户的手机号码
            cancelRequest();
            request = ApiClient.getService().readUserData(phone)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ReadDataJson>() {
                        @Override
                        public void accept(ReadDataJson readDataJson) throws Exception {
                            // Only code "1000" fills the views. Other codes, and network errors
                            // passed to the empty error consumer below, leave the screen as laid
                            // out with no message.
                            if (readDataJson.code.equals("1000")) {
                                ReadDataJson.Data data = readDataJson.data;
                                //显示头像
                                DisplayUtils.loadImage(MeActivity.this, binding.ivHead, data.face);
                                //显示名字
                                binding.tvNickname.setText(data.nickname);
                                //显示手机号码
                                binding.tvPhone.setText(phone);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_msg:
                // Category 0 opens the chat screen with no extras. Any other value that reaches
                // this point takes the add-friend branch.
                if (category == 0) {
                    startActivity(new Intent(this, ChatActivity.class));
                } else {
                    //添加好友的接口
                    final LoadingDialog2 dialog = new LoadingDialog2(this);
                    dialog.show();
                    String token = Prefs.getString("token", "");
                    cancelRequest();
                    request = ApiClient.getService().addFriend(token, phone)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Code>() {
                                @Override
                                public void accept(Code code) throws Exception {
                                    // The activity is finished before the toast text is built.
                                    // finish only schedules teardown, so getString still works in
                                    // the lines below. Mapping example: reply "1001" shows the
                                    // we_is_friend text, and an unlisted code such as "1003" falls
                                    // to the generic failure text.
                                    dialog.cancel();
                                    finish();
                                    String msg = null;
                                    switch (code.code) {
                                        case "1000":
                                            msg = getString(R.string.send_added);
                                            break;
                                        case "1001":
                                            msg = getString(R.string.we_is_friend);
                                            break;
                                        case "1002":
                                            msg = getString(R.string.cant_add_self);
                                            break;
                                        case "1004":
                                            msg = getString(R.string.user_not_contain);
                                            break;
                                        case "1005":
                                            msg = getString(R.string.phone_error);
                                            break;
                                        default:
                                            msg = getString(R.string.faild);
                                            break;
                                    }
                                    ToastUtils.show(msg);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On a network error the dialog closes and a failure toast
                                    // shows. Unlike the reply path, the activity stays open, so
                                    // the user can tap again.
                                    dialog.cancel();
                                    ToastUtils.show(getString(R.string.faild));
                                }
                            });

                }
                break;
        }
    }

}
