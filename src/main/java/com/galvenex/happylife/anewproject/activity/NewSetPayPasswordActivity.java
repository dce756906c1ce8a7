/*
 * Runs a six-digit keypad screen for setting, changing or resetting a balance pay password, driven
 * by the status field as a small state machine. The "issetpwd" preference picks first-time setup
 * (FIRST_ONE then FIRST_TWO) or change (OLD then NEW_ONE then NEW_TWO). A "forget" intent extra
 * jumps straight to NEW_ONE and carries a code. clickNum appends each tapped digit to the string
 * for the current stage; the sixth digit of an old or first entry queues a delayed handler message
 * that advances status. In the two confirm stages the finish button runs isFinish, then
 * setPasswordHttp. A successful request stores issetpwd as "1", shows a dialog, and a delayed
 * message closes the screen.
 */
package com.galvenex.happylife.anewproject.activity;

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
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyService;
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
public class NewSetPayPasswordActivity extends MyBassActivity implements View.OnClickListener{


    /**
     * Stage codes; 1→2 and 4→5 are consecutive, and both status++ in the handler and status-- in
     * isFinish rely on that.
     */
    private static final int FIRST_ONE_PASSWORD=1;//首次设置密码
    private static final int FIRST_TWO_PASSWORD=2;//首次设置密码
    private static final int OLD_PASSWORD=3;//原始密码
    private static final int NEW_ONE_PASSWORD=4;//新密码
    private static final int NEW_TWO_PASSWORD=5;//新密码
    /**
     * Overwritten in initView from the stored preference before any input.
     */
    private int status=OLD_PASSWORD;
    private ImageView ivBack;
    private LinearLayout llTitle;
    private TextView tvTitle;
    private RelativeLayout rlTitle;
    /**
     * One dot per typed digit, shown by showPassword.
     */
    private ImageView[] ivPassword=new ImageView[6];
    private TextView[] tvNum=new TextView[10];
    private ImageView ivDelete;
    /**
     * Digit for each key: key n is labelled num[n] and clickNum(n) appends num[n], so the appended
     * digit always matches the label.
     */
    private int[] num;
    private String oldPassword="";
    private String newPassword="";
    private String surePassword="";
    /**
     * Digits typed in the current stage, 0 to 6; reset to 0 on every stage change.
     */
    private int countPassword=0;
    private TextView tvMinTitleTop,tvMinTitleBottom;
    private TextView tvFinish;
    /**
     * Stays empty unless the forget flow supplied one; non-empty selects the reset path and its
     * extra parameters.
     */
    private String code="";


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle b) {
        super.init(b);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initClick();
    }

    private void initView(){
        ivBack= (ImageView) findViewById(R.id.iv_back);
        rlTitle= (RelativeLayout) findViewById(R.id.rl_title);
        llTitle= (LinearLayout) findViewById(R.id.ll_title);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        ivPassword[0] = (ImageView) findViewById(R.id.iv_password1);
        ivPassword[1] = (ImageView) findViewById(R.id.iv_password2);
        ivPassword[2] = (ImageView) findViewById(R.id.iv_password3);
        ivPassword[3] = (ImageView) findViewById(R.id.iv_password4);
        ivPassword[4] = (ImageView) findViewById(R.id.iv_password5);
        ivPassword[5] = (ImageView) findViewById(R.id.iv_password6);
        tvNum[0]= (TextView) findViewById(R.id.tv_num0);
        tvNum[1]= (TextView) findViewById(R.id.tv_num1);
        tvNum[2]= (TextView) findViewById(R.id.tv_num2);
        tvNum[3]= (TextView) findViewById(R.id.tv_num3);
        tvNum[4]= (TextView) findViewById(R.id.tv_num4);
        tvNum[5]= (TextView) findViewById(R.id.tv_num5);
        tvNum[6]= (TextView) findViewById(R.id.tv_num6);
        tvNum[7]= (TextView) findViewById(R.id.tv_num7);
        tvNum[8]= (TextView) findViewById(R.id.tv_num8);
        tvNum[9]= (TextView) findViewById(R.id.tv_num9);
        ivDelete= (ImageView) findViewById(R.id.iv_delete);
        tvMinTitleTop= (TextView) findViewById(R.id.tv_min_title_top);
        tvMinTitleBottom= (TextView) findViewById(R.id.tv_min_title_bottom);
        tvFinish= (TextView) findViewById(R.id.tv_finish);


        ivBack.setImageResource(R.mipmap.gray_close);
        rlTitle.setBackgroundColor(Color.WHITE);
        llTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        tvTitle.setText("余额支付密码");
        tvTitle.setTextColor(Color.parseColor("#333333"));
        NavigationSetUtil.setStatusBarMode(this, true);

        //判断 是设置还是修改
        String issetpwd= SharedUtils.getStringPrefs(NewSetPayPasswordActivity.this,"issetpwd","");
        // Only the value "1" means a password already exists; a missing or any other value leads
        // to first-time setup.
        if(issetpwd==null){//首次设置
            status=FIRST_ONE_PASSWORD;
        }else if(issetpwd.equals("1")){//修改或忘记密码
            status=OLD_PASSWORD;
            // Called after status is set to OLD so a forget extra can override it.
            initIntent();
        }else {//首次设置密码
            status=FIRST_ONE_PASSWORD;
        }

        // Must run before any key tap, because clickNum reads num.
        initViewNum();
        initViewData();
    }

    //忘记密码初始化
    private void initIntent() {
        Intent intent=getIntent();
        String s=intent.getStringExtra("forget");
        // Skipping the old password happens only when the extra equals "forget".
        if(s!=null&&s.equals("forget")){
            status=NEW_ONE_PASSWORD;
            code=intent.getStringExtra("code");
        }
    }

    private void initClick(){
        ivBack.setOnClickListener(this);
        for(int i=0;i<tvNum.length;i++){
            tvNum[i].setOnClickListener(this);
        }
        ivDelete.setOnClickListener(this);
        tvFinish.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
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
            case R.id.iv_delete:
                clickDelete();
                break;
            case R.id.tv_finish:
                // The request is sent only once isFinish accepts six matching digits.
                if(isFinish()){
                    setPasswordHttp();
                }
                break;
            default:
                break;


        }
    }

    /**
     * Redraws titles for the current status; the finish button is visible only in the two confirm
     * stages.
     */
    private void initViewData(){
        switch (status){
            case FIRST_ONE_PASSWORD:
                tvTitle.setText(R.string.pay_password);
                tvMinTitleTop.setVisibility(View.INVISIBLE);
                tvMinTitleBottom.setVisibility(View.VISIBLE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.GONE);
                break;
            case FIRST_TWO_PASSWORD:
                tvTitle.setText(R.string.pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_sure);
                tvMinTitleBottom.setVisibility(View.VISIBLE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.VISIBLE);
                break;
            case OLD_PASSWORD:
                tvTitle.setText(R.string.set_pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_old_password);
                tvMinTitleBottom.setVisibility(View.GONE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.GONE);
                break;
            case NEW_ONE_PASSWORD:
                tvTitle.setText(R.string.set_pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_new_password);
                tvMinTitleBottom.setVisibility(View.GONE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.GONE);
                break;
            case NEW_TWO_PASSWORD:
                tvTitle.setText(R.string.set_pay_password);
                tvMinTitleTop.setVisibility(View.VISIBLE);
                tvMinTitleTop.setText(R.string.please_sure_password);
                tvMinTitleBottom.setVisibility(View.GONE);
                tvMinTitleBottom.setText(R.string.new_password_pay);
                tvFinish.setVisibility(View.VISIBLE);
                break;

        }
    }
    //点击数字
    private void clickNum(int n){
        // Taps beyond six are ignored. At the sixth digit the old and first-entry stages queue
        // message 1003 or 1004 after 800 ms. For example, status OLD plus six digits leads to
        // 1003, and the handler then moves to NEW_ONE. Confirm stages wait for the finish button
        // instead.
        if(countPassword<6){
            countPassword++;
            if(status==OLD_PASSWORD){
                oldPassword+=(num[n]+"");
                Logger.e(" 原始密码 ");
                if(countPassword==6){
                    // Kept in the dialog field so the handler can close it when the delayed
                    // message arrives.
                    dialog=new HttpLoading(this);
                    handler.sendEmptyMessageDelayed(1003,800);
                }
            }else  if(status==NEW_ONE_PASSWORD){
                newPassword+=(num[n]+"");
                Logger.e(" 新密码 ");
                if(countPassword==6){
                    dialog=new HttpLoading(this);
                    handler.sendEmptyMessageDelayed(1004,800);
                }
            }else  if(status==NEW_TWO_PASSWORD){
                surePassword+=(num[n]+"");
                Logger.e(" 确认密码 ");
            } else  if(status==FIRST_ONE_PASSWORD){
                newPassword+=(num[n]+"");
                Logger.e(" 新密码 ");
                if(countPassword==6){
                    dialog=new HttpLoading(this);
                    handler.sendEmptyMessageDelayed(1004,800);
                }
            }else  if(status==FIRST_TWO_PASSWORD){
                surePassword+=(num[n]+"");
                Logger.e(" 确认密码 ");
            }
            showPassword(countPassword);
        }
    }
    //点击删除
    private void clickDelete(){
        // Removing pending 1003/1004 lets a delete within the 800 ms delay keep the user in the
        // same stage.
        if(countPassword>0){
            handler.removeMessages(1003);
            handler.removeMessages(1004);
            countPassword--;
            if(status==OLD_PASSWORD){
                // Each counted tap added one character to this stage's string, so a positive count
                // means there is one to drop.
                oldPassword=oldPassword.substring(0,oldPassword.length()-1);
                Logger.e(" 原始密码 ");
            }else  if(status==NEW_ONE_PASSWORD){
                newPassword=newPassword.substring(0,newPassword.length()-1);
                Logger.e(" 新密码 ");
            }else  if(status==NEW_TWO_PASSWORD){
                surePassword=surePassword.substring(0,surePassword.length()-1);
                Logger.e(" 确认密码 ");
            }else  if(status==FIRST_ONE_PASSWORD){
                newPassword=newPassword.substring(0,newPassword.length()-1);
                Logger.e(" 新密码 ");
            }else  if(status==FIRST_TWO_PASSWORD){
                surePassword=surePassword.substring(0, surePassword.length()-1);
                Logger.e(" 确认密码 ");
            }
            showPassword(countPassword);
        }
    }

    //显示密码
    private void showPassword(int c){
        for(int i=0;i<ivPassword.length;i++){
            if(i<c){
                ivPassword[i].setVisibility(View.VISIBLE);
            }else {
                ivPassword[i].setVisibility(View.INVISIBLE);
            }
        }
    }
    //获取键盘数字
    private void initViewNum(){
        // Called again on every stage change and reset, reloading num and relabelling the keys.
        num= PayPasswordDialog.num();
        for(int i=0;i<num.length;i++){
            tvNum[i].setText(num[i]+"");
        }
    }

    /**
     * Returns true only for six digits where the confirmation equals the new password and the new
     * one differs from the old. With fewer digits it returns false without a message.
     */
    private boolean isFinish(){
        boolean finish=false;
        if(countPassword==6){
            finish=true;
            // A mismatch clears both entries, and status-- returns to the first entry of the same
            // flow: NEW_TWO 5→4 or FIRST_TWO 2→1.
            if(!newPassword.equals(surePassword)){
                finish=false;
                Toast.makeText(this,R.string.password_difference,Toast.LENGTH_SHORT).show();
                Toast.makeText(this,"请重新输入新密码",Toast.LENGTH_SHORT).show();
                countPassword=0;
                showPassword(countPassword);
                surePassword="";
                newPassword="";
                status--;
                initViewNum();
                initViewData();
            }else if(newPassword.equals(oldPassword)){
                finish=false;
                Toast.makeText(this,"原密码与新密码相同",Toast.LENGTH_SHORT).show();
                Toast.makeText(this,"请重新修改密码",Toast.LENGTH_SHORT).show();
                countPassword=0;
                showPassword(countPassword);
                surePassword="";
                newPassword="";
                oldPassword="";
                status=OLD_PASSWORD;

                initViewNum();
                initViewData();
            }
        }
        return finish;
    }

    /**
     * Marks issetpwd as "1" so the next visit starts in the change flow. Message 1005 then
     * dismisses the dialog and closes the screen after 800 ms.
     */
    private void setPasswordOk(){
        Dialog dialog=new Dialog(this,R.style.testDialog);
        ImageView iv=new ImageView(this);
        iv.setImageResource(R.mipmap.set_password_ok);
        dialog.setContentView(iv);
        dialog.setCancelable(false);
        dialog.show();
        okDialog=dialog;
        SharedUtils.setStringPrefs(NewSetPayPasswordActivity.this,"issetpwd","1");
        SharedUtils.getStringPrefs(NewSetPayPasswordActivity.this,"token","");
        handler.sendEmptyMessageDelayed(1005,800);
    }

    HttpLoading dialog;
    private Dialog okDialog;
    /**
     * uid, token and newpwd are always sent. Only in NEW_TWO, an empty code adds oldpwd, and a
     * code adds mobile, code and paypwd. FIRST_TWO sends just the three base fields.
     */
    private RequestParameters setPasswordUpload() {
        RequestParameters params = new RequestParameters();
        params.put("uid", SharedUtils.getStringPrefs(this,"uid",""));
        params.put("token", SharedUtils.getStringPrefs(this,"token",""));
        params.put("newpwd",newPassword);
        if(status==NEW_TWO_PASSWORD ){//修改密码
            if(code.length()==0){
                params.put("oldpwd",oldPassword);
            }else {//忘记密码
                params.put("mobile", SharedUtils.getStringPrefs(this,"mobile",""));
                params.put("code",code);
                params.put("paypwd",newPassword);
            }
        }
        return params;
    }

    private void setPasswordHttp(){
        String SET_PASSWORD_URL;
        // Path choice: FIRST_TWO uses the add endpoint; otherwise an empty code uses the edit
        // endpoint and a code uses the reset endpoint.
        if(status==FIRST_TWO_PASSWORD){//首次设置密码
            SET_PASSWORD_URL = "https://web.payservice.example/Personal/Addpwd";
        }else {
            if(code.length()==0) {//修改密码
                SET_PASSWORD_URL = "https://web.payservice.example/Personal/Editpwd";
            }else {//忘记密码
                SET_PASSWORD_URL = "https://web.payservice.example/Public/resetpaypwd";
            }
        }

        HttpLoading loading=new HttpLoading(this);
        HttpClient client = new HttpClient();
        client.post("修改密码", SET_PASSWORD_URL, setPasswordUpload(), new HttpClient
                .OnResponseListener() {

            @Override
            public void onResponse(String response) {
                loading.closeDialog();
                // A response equal to "Error" is treated as a network failure.
                if(!response.equals("Error")){
                    Gson gson=new Gson();
                    TokenHttpDataBean bean = gson.fromJson(response,TokenHttpDataBean.class);
                    if (bean != null) {
                        // Any token in the reply is stored before the result code is checked, so
                        // failed requests still refresh it.
                        if (bean.getToken() != null) {
                            Logger.e("    token updated");
                            SharedUtils.setStringPrefs(NewSetPayPasswordActivity.this,"token",bean.getToken());
                        }
                        // 1000 means success and 1050 an expired login. 0, 1033 and 1011 each show
                        // a message and close the screen, and any other code shows a network
                        // error. A null bean does nothing.
                        if(bean.getCode()==1000){
                            setPasswordOk();
                        }else if(bean.getCode()==1050){//登录超时
                            TokenError.tokenOldFinish(NewSetPayPasswordActivity.this);
                        }else if(bean.getCode()==0){
                            Toast.makeText(NewSetPayPasswordActivity.this,"修改失败，请稍后再试",Toast.LENGTH_LONG).show();
                            finish();
                        }else if(bean.getCode()==1033){
                            Toast.makeText(NewSetPayPasswordActivity.this,"原密码有误",Toast.LENGTH_LONG).show();
                            finish();
                        }else if(bean.getCode()==1011){
                            Toast.makeText(NewSetPayPasswordActivity.this,"原密码与新密码相同",Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            MyToast.toastNetworkError(NewSetPayPasswordActivity.this);
                        }
                    }
                }else {
                    MyToast.toastNetworkError(NewSetPayPasswordActivity.this);
                }
            }
        });
    }
    /**
     * Every message closes the loading dialog, clears the count and dots, and reloads the keypad.
     * Typed strings are kept, so later stages can compare against them. 1003 moves to NEW_ONE.
     * 1005 refreshes the token in MyPayMoneyService's activity when one exists, dismisses the
     * success dialog and finishes. initViewData then redraws for the new status.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog!=null){
                dialog.closeDialog();
            }
            countPassword=0;
            showPassword(countPassword);
            initViewNum();
            if(msg.what==1003){
                status=NEW_ONE_PASSWORD;
            }else if(msg.what==1004){
                // Advances FIRST_ONE to FIRST_TWO or NEW_ONE to NEW_TWO.
                status++;
            }else if(msg.what==1005){
                if( MyPayMoneyService.getActivity()!=null){
                    MyPayMoneyService.getActivity().updataToken();
                }
                if(okDialog!=null){
                    okDialog.dismiss();
                }
                finish();
            }
            initViewData();
        }
    };
}
