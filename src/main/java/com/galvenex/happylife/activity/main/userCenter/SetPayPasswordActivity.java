/*
 * Collects a six-digit balance payment password on an on-screen keypad, driven by a stage value in
 * status. First-time setup goes FIRST_ONE to FIRST_TWO, a change goes OLD to NEW_ONE to NEW_TWO,
 * and the "forget" intent extra starts at NEW_ONE with a verification code. Digits build up in
 * oldPassword, newPassword or surePassword. A full six-digit entry in a first-entry stage posts a
 * delayed message, and the handler moves to the next stage. In a confirm stage, the finish button
 * checks the entries and posts them to one of three endpoints; on success the screen records the
 * password as set and closes.
 */
package com.galvenex.happylife.activity.main.userCenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.activity.login.TokenError;
import com.galvenex.happylife.bean.card.TokenHttpDataBean;
import com.galvenex.happylife.dialog.HttpLoading;
import com.galvenex.happylife.dialog.PayPasswordDialog;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_set_pay_password)
public class SetPayPasswordActivity extends MyBassActivity implements View.OnClickListener {

    /**
     * Each confirm stage is its first-entry stage plus one (1 to 2, 4 to 5); the status++ in the
     * handler and the status-- in isFinish depend on this.
     */
    private static final int FIRST_ONE_PASSWORD = 0x0001;
    private static final int FIRST_TWO_PASSWORD = 0x0002;
    private static final int OLD_PASSWORD = 0x0003;
    private static final int NEW_ONE_PASSWORD = 0x0004;
    private static final int NEW_TWO_PASSWORD = 0x0005;
    private RelativeLayout rlTitle;
    private LinearLayout llTitle;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMinTitleTop;
    private TextView tvMinTitleBottom;
    private TextView tvFinish;
    private ImageView[] ivPassword;
    private TextView[] tvNum;
    private ImageView ivDelete;
    /**
     * Starts as OLD_PASSWORD, but initView always replaces it.
     */
    private int status = 3;
    private String oldPassword = "";
    private String newPassword = "";
    private String surePassword = "";
    /**
     * The number of digits typed in the current stage, 0 to 6; it also sets how many dots show.
     */
    private int countPassword = 0;
    /**
     * Maps keypad position to the digit on that key, so key i enters num[i], not i.
     */
    private int num[];
    /**
     * Stays empty unless the forgot-password flow supplies one; its length chooses between the
     * change and reset requests.
     */
    private String code = "";
    /**
     * The loading dialog created when a stage's sixth digit is entered; the handler closes it.
     */
    HttpLoading dialog;
    private Dialog okDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // Both arrays must exist before initView fills them: six password dots and ten digit keys.
        ivPassword = new ImageView[6];
        tvNum = new TextView[10];
        initView();
        initClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPassword[0] = (ImageView) findViewById(R.id.iv_password1);
        ivPassword[1] = (ImageView) findViewById(R.id.iv_password2);
        ivPassword[2] = (ImageView) findViewById(R.id.iv_password3);
        ivPassword[3] = (ImageView) findViewById(R.id.iv_password4);
        ivPassword[4] = (ImageView) findViewById(R.id.iv_password5);
        ivPassword[5] = (ImageView) findViewById(R.id.iv_password6);
        tvNum[0] = (TextView) findViewById(R.id.tv_num0);
        tvNum[1] = (TextView) findViewById(R.id.tv_num1);
        tvNum[2] = (TextView) findViewById(R.id.tv_num2);
        tvNum[3] = (TextView) findViewById(R.id.tv_num3);
        tvNum[4] = (TextView) findViewById(R.id.tv_num4);
        tvNum[5] = (TextView) findViewById(R.id.tv_num5);
        tvNum[6] = (TextView) findViewById(R.id.tv_num6);
        tvNum[7] = (TextView) findViewById(R.id.tv_num7);
        tvNum[8] = (TextView) findViewById(R.id.tv_num8);
        tvNum[9] = (TextView) findViewById(R.id.tv_num9);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvMinTitleTop = (TextView) findViewById(R.id.tv_min_title_top);
        tvMinTitleBottom = (TextView) findViewById(R.id.tv_min_title_bottom);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        ivBack.setImageResource(R.mipmap.gray_close);
        rlTitle.setBackgroundColor(Color.WHITE);
        llTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        tvTitle.setText("余额支付密码");
        tvTitle.setTextColor(Color.parseColor("#333333"));
        NavigationSetUtil.setStatusBarMode(this, true);
        // "1" is written by setPasswordOk once a password exists; anything else, including the ""
        // default, starts first-time setup.
        String issetpwd = SharedUtils.getStringPrefs(this, "issetpwd", "");
        if (issetpwd == null) {
            status = FIRST_ONE_PASSWORD;
        } else if (issetpwd.equals("1")) {
            status = OLD_PASSWORD;
            initIntent();
        } else {
            status = FIRST_ONE_PASSWORD;
        }
        // Runs after the branch, so a forgot-password launch replaces either starting stage with
        // NEW_ONE_PASSWORD.
        initIntent();
        initViewNum();
        initViewData();
    }

    private void initIntent(){
        Intent intent = getIntent();
        String forget = intent.getStringExtra("forget");
        // Only the exact value "forget" switches the flow; the code extra is kept for the reset
        // request.
        if (forget != null&& forget.equals("forget")){
            status = NEW_ONE_PASSWORD;
            code = intent.getStringExtra("code");
        }
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        for (int i = 0; i < tvNum.length; i++) {
            tvNum[i].setOnClickListener(this);
        }
        ivDelete.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://关闭
                finish();
                break;
            case R.id.iv_delete://删除
                clickDelete();
                break;
            case R.id.tv_finish://完成
                // The finish button is visible only in the two confirm stages; isFinish validates
                // the entries before anything is sent.
                if (isFinish()) {
                    setPasswordHttp();
                }
                break;
            case R.id.tv_num0:
                clickNum(0);
                break;
            case R.id.tv_num1:
                clickNum(1);
                break;
            case R.id.tv_num2:
                clickNum(2);
                break;
            case R.id.tv_num3:
                clickNum(3);
                break;
            case R.id.tv_num4:
                clickNum(4);
                break;
            case R.id.tv_num5:
                clickNum(5);
                break;
            case R.id.tv_num6:
                clickNum(6);
                break;
            case R.id.tv_num7:
                clickNum(7);
                break;
            case R.id.tv_num8:
                clickNum(8);
                break;
            case R.id.tv_num9:
                clickNum(9);
                break;
        }
    }

    //刷新页面
    private void initViewData() {
        // Each stage gets its own title and hints; only FIRST_TWO and NEW_TWO show the finish
        // button.
        switch (status) {
            case FIRST_ONE_PASSWORD://首次新的支付密码
                tvTitle.setText(R.string.pay_password);
                tvMinTitleTop.setVisibility(View.INVISIBLE);
                tvMinTitleBottom.setVisibility(View.VISIBLE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.GONE);
                break;
            case FIRST_TWO_PASSWORD://首次新的支付密码
                tvTitle.setText(R.string.pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_sure);
                tvMinTitleBottom.setVisibility(View.VISIBLE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.VISIBLE);
                break;
            case OLD_PASSWORD://设置/修改/重新修改支付密码//设置/修改
                tvTitle.setText(R.string.set_pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_old_password);
                tvMinTitleBottom.setVisibility(View.GONE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.GONE);
                break;
            case NEW_ONE_PASSWORD://设置/修改/重新修改支付密码
                tvTitle.setText(R.string.set_pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_new_password);
                tvMinTitleBottom.setVisibility(View.GONE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.GONE);
                break;
            case NEW_TWO_PASSWORD://设置/修改/重新修改支付密码//设置/修改
                tvTitle.setText(R.string.set_pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_sure_password);
                tvMinTitleBottom.setVisibility(View.GONE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.VISIBLE);
                break;
        }
    }

    //点击号码
    private void clickNum(int n) {
        // Presses after six digits are ignored. For example, if num[0] is 7, pressing key 0 in
        // NEW_ONE_PASSWORD appends "7" to newPassword.
        if (countPassword < 6) {
            countPassword++;
            if (status == OLD_PASSWORD) {
                oldPassword = oldPassword + num[n];
                Logger.e(" 原始密码 " + oldPassword.length());
                // The sixth old-password digit schedules 1003 after 800 ms; the handler then moves
                // to NEW_ONE_PASSWORD.
                if (countPassword == 6) {
                    dialog = new HttpLoading(this);
                    handler.sendEmptyMessageDelayed(1003, 800);
                }
            } else if (status == NEW_ONE_PASSWORD) {
                newPassword = newPassword + num[n];
                Logger.e(" 新密码 " + newPassword.length());
                if (countPassword == 6) {
                    dialog = new HttpLoading(this);
                    handler.sendEmptyMessageDelayed(1004, 800);
                }
            } else if (status == NEW_TWO_PASSWORD) {
                surePassword = surePassword + num[n];
                Logger.e(" 确认密码 " + surePassword.length());
            } else if (status == FIRST_ONE_PASSWORD) {
                newPassword = newPassword + num[n];
                Logger.e(" 新密码 " + newPassword.length());
                if (countPassword == 6) {
                    dialog = new HttpLoading(this);
                    handler.sendEmptyMessageDelayed(1004, 800);
                }
            } else if (status == FIRST_TWO_PASSWORD) {
                surePassword = surePassword + num[n];
                Logger.e(" 确认密码 " + surePassword.length());
            }
            showPassword(countPassword);
        }
    }

    //点击删除
    private void clickDelete() {
        if (countPassword > 0) {
            // Cancelling the pending stage change lets a user delete the sixth digit within 800 ms
            // and stay in the current stage.
            handler.removeMessages(1003);
            handler.removeMessages(1004);
            countPassword--;
            if (status == OLD_PASSWORD) {
                oldPassword = oldPassword.substring(0, oldPassword.length() - 1);
                Logger.e(" 原始密码 " + oldPassword.length());
            } else if (status == NEW_ONE_PASSWORD) {
                newPassword = newPassword.substring(0, newPassword.length() - 1);
                Logger.e(" 新密码 " + newPassword.length());
            } else if (status == NEW_TWO_PASSWORD) {
                surePassword = surePassword.substring(0, surePassword.length() - 1);
                Logger.e(" 确认密码 " + surePassword.length());
            } else if (status == FIRST_ONE_PASSWORD) {
                newPassword = newPassword.substring(0, newPassword.length() - 1);
                Logger.e(" 新密码 " + newPassword.length());
            } else if (status == FIRST_TWO_PASSWORD) {
                surePassword = surePassword.substring(0, surePassword.length() - 1);
                Logger.e(" 确认密码 " + surePassword.length());
            }
            showPassword(countPassword);
        }
    }

    //显示密码
    private void showPassword(int c) {
        for (int i = 0; i < ivPassword.length; i++) {
            // Dots beyond the count are INVISIBLE rather than GONE, so the six slots keep their
            // places.
            if (i < c) {
                ivPassword[i].setVisibility(View.VISIBLE);
            } else {
                ivPassword[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    //刷新数字
    private void initViewNum() {
        // Keys are relabeled at every stage reset, so a key's digit can change between stages;
        // clickNum always reads the current num.
        num = PayPasswordDialog.num();
        for (int i = 0; i < num.length; i++) {
            tvNum[i].setText("" + num[i]);
        }
    }

    //点击完成
    private boolean isFinish() {
        boolean isFinish = false;
        // With fewer than six confirm digits nothing happens and false is returned.
        if (countPassword == 6) {
            if (!newPassword.equals(surePassword)) {
                Toast.makeText(this, R.string.password_difference, Toast.LENGTH_SHORT).show();
                Toast.makeText(this, "请重新输入新密码", Toast.LENGTH_SHORT).show();
                countPassword = 0;
                showPassword(countPassword);
                surePassword = "";
                newPassword = "";
                // A mismatch falls back to the first-entry stage (FIRST_TWO to FIRST_ONE, NEW_TWO
                // to NEW_ONE) with both new entries cleared.
                status--;
                initViewNum();
                initViewData();
            } else if (newPassword.equals(oldPassword)) {
                Toast.makeText(this, "原密码与新密码相同", Toast.LENGTH_SHORT).show();
                Toast.makeText(this, "请重新修改密码", Toast.LENGTH_SHORT).show();
                countPassword = 0;
                showPassword(countPassword);
                surePassword = "";
                newPassword = "";
                oldPassword = "";
                status = OLD_PASSWORD;
                initViewNum();
                initViewData();
            } else {
                isFinish = true;
            }
        }
        return isFinish;
    }

    //设置支付密码OK
    private void setPasswordOk() {
        // The success image is not cancelable; the 1005 message below dismisses it and closes the
        // screen.
        Dialog dialog = new Dialog(this, R.style.testDialog);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.set_password_ok);
        dialog.setContentView(imageView);
        dialog.setCancelable(false);
        dialog.show();
        okDialog = dialog;
        // Marks the password as set, so the next launch starts at OLD_PASSWORD.
        SharedUtils.setStringPrefs(this,"issetpwd","1");
        SharedUtils.getStringPrefs(this, "token", "");
        handler.sendEmptyMessageDelayed(1005,800);
    }

    //封装上传数据
    private RequestParameters setPasswordUpload(){
        RequestParameters parameters = new RequestParameters();
        // uid, token and newpwd are always sent; FIRST_TWO sends only these three.
        parameters.put("uid",SharedUtils.getStringPrefs(this,"uid",""));
        parameters.put("token",SharedUtils.getStringPrefs(this,"token",""));
        parameters.put("newpwd",newPassword);
        if (status == NEW_TWO_PASSWORD){
            // In NEW_TWO an empty code means a normal change that sends oldpwd; otherwise the
            // reset request sends mobile, code and paypwd.
            if (code.length()==0){//不是忘记密码修改的
                parameters.put("oldpwd",oldPassword);
            }else{//是忘记密码发送的code
                parameters.put("mobile",SharedUtils.getStringPrefs(this,"mobile",""));
                parameters.put("code",code);
                parameters.put("paypwd",newPassword);
            }
        }
        return  parameters;
    }

    //修改支付密码Http
    private void setPasswordHttp(){
        String SET_PASSWORD_URL;
        // FIRST_TWO goes to Addpwd; otherwise an empty code chooses Editpwd and a present code
        // chooses resetpaypwd.
        if (status == FIRST_TWO_PASSWORD){
            SET_PASSWORD_URL = "https://pay.example/Personal/Addpwd";
        }  else {
            if (code.length()==0) {//不是忘记密码修改的
                SET_PASSWORD_URL = "https://pay.example/Personal/Editpwd";
            }else{
                SET_PASSWORD_URL = "https://pay.example/Public/resetpaypwd";
            }
        }
        HttpLoading loading = new HttpLoading(this);
        HttpClient httpClient = new HttpClient();
        httpClient.post("修改密码", SET_PASSWORD_URL, setPasswordUpload(), new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is closed before the result is examined, so it closes on
                // every outcome.
                loading.closeDialog();
                // "Error" is the failure result checked here; it only shows the network toast and
                // keeps the screen open.
                if (!result.equals("Error")) {
                    Gson gson = new Gson();
                    TokenHttpDataBean dataBean = gson.fromJson(result, TokenHttpDataBean.class);
                    if (dataBean != null) {
                        // A returned token is saved before the code is checked, so failed
                        // responses can also refresh the stored token.
                        if (dataBean.getToken()!=null){
                            Logger.e("    token updated");
                            SharedUtils.setStringPrefs(SetPayPasswordActivity.this,"token",dataBean.getToken());
                        }
                        // 1000 is success, 1050 goes to TokenError.tokenOldFinish,
                        // 0/1033/1011/1007 show a reason (failure, wrong old password, same
                        // password, wrong code) and close, and other codes show the network toast
                        // and stay open.
                        if (dataBean.getCode() == 1000) {
                            setPasswordOk();
                        } else if (dataBean.getCode() == 1050) {
                           TokenError.tokenOldFinish(SetPayPasswordActivity.this);
                        } else  if (dataBean.getCode() == 0) {
                            Toast.makeText(SetPayPasswordActivity.this, "修改失败，请稍后再试", Toast.LENGTH_LONG).show();
                            finish();
                        } else  if (dataBean.getCode() == 1033) {
                            Toast.makeText(SetPayPasswordActivity.this, "原密码有误", Toast.LENGTH_LONG).show();
                            finish();
                        } else  if (dataBean.getCode() == 1011) {
                            Toast.makeText(SetPayPasswordActivity.this, "原密码与新密码相同", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else  if (dataBean.getCode() == 1007) {
                            Toast.makeText(SetPayPasswordActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
                            finish();
                        }
                         else {
                            MyToast.toastNetworkError(SetPayPasswordActivity.this);
                        }
                    }
                } else {
                    MyToast.toastNetworkError(SetPayPasswordActivity.this);
                }
            }
        });
    }

    /**
     * Every message first closes the loading dialog, clears the digit count and dots, and relabels
     * the keys; then it picks the next stage and refreshes the labels with initViewData.
     */
    private Handler handler = new Handler() {
        int count;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.closeDialog();
            }
            // Only the count is reset; the typed strings stay so the old password can be uploaded
            // and the first new entry compared in the confirm stage.
            countPassword = 0;
            showPassword(countPassword);
            initViewNum();
            if (msg.what == 1003) {//输入了完整的原密码
                status = NEW_ONE_PASSWORD;
            } else if (msg.what == 1004) {//输入了第一个新密码
                // Moves from either first-entry stage to its confirm stage: FIRST_ONE (1) to
                // FIRST_TWO (2), or NEW_ONE (4) to NEW_TWO (5).
                status++;
            } else if(msg.what == 1005){//设置支付密码成功，刷新token进行跳转
                // Passes the new token to the payment screen only if one is live; then the success
                // image is dismissed and this screen closes.
                if(MyPayMoneyService.getActivity()!=null)
                    MyPayMoneyService.getActivity().updataToken();
                if (okDialog != null) {
                    okDialog.dismiss();
                }
               finish();
            }
            initViewData();
        }
    };
}
