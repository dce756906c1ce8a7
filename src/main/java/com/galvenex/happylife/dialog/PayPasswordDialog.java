/*
 * Collects a six-digit payment password on a shuffled ten-key pad inside a full-width dialog and
 * sends it to the pay-money screen. The dialog is built lazily: the first myshow call runs
 * MyPayPasswordDialog, which inflates views, shuffles and labels the keys, then wires clicks, and
 * later calls reshow the same instance. clickNum appends the label of the tapped key and
 * clickDelete removes the last digit, both redrawing the dots through showPassword. The sixth
 * digit goes to PayPost on MyPayMoneyService.getActivity(), and newpaass resets the entry.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.main.userCenter.MyPayMoneyService;

public class PayPasswordDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private View view;
    private ImageView ivBack;
    private TextView tvTitle, tvForgetPassword;
    private ImageView[] ivPassword = new ImageView[6];
    private TextView[] tvNum = new TextView[10];
    private ImageView ivDelete;
    /**
     * Key labels: num[i] is written on tv_num{i} and looked up again when that key is tapped.
     */
    private int[] num;

    private int countPassword = 0;//密码输入位数
    /**
     * Entered digits; its length stays equal to countPassword.
     */
    String Password = "";
    private int Inputnum = 0;  //用户输入设置密码时的次数

    /**
     * 创建Dialog
     *
     * @param context
     */
    public void MyPayPasswordDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.pay_password_style);
        initView();//加载布局，控件
        initViewNum();//设置乱序数字
        initClick();//设置点击事件

        dialog.setContentView(view);
        // Sized after setContentView: full screen width, with the height fitted to the keypad
        // layout.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    /**
     * 加载布局,设置样式
     */
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_password, null);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvForgetPassword = (TextView) view.findViewById(R.id.tv_forget);

        ivPassword[0] = (ImageView) view.findViewById(R.id.iv_password1);
        ivPassword[1] = (ImageView) view.findViewById(R.id.iv_password2);
        ivPassword[2] = (ImageView) view.findViewById(R.id.iv_password3);
        ivPassword[3] = (ImageView) view.findViewById(R.id.iv_password4);
        ivPassword[4] = (ImageView) view.findViewById(R.id.iv_password5);
        ivPassword[5] = (ImageView) view.findViewById(R.id.iv_password6);

        tvNum[0] = (TextView) view.findViewById(R.id.tv_num0);
        tvNum[1] = (TextView) view.findViewById(R.id.tv_num1);
        tvNum[2] = (TextView) view.findViewById(R.id.tv_num2);
        tvNum[3] = (TextView) view.findViewById(R.id.tv_num3);
        tvNum[4] = (TextView) view.findViewById(R.id.tv_num4);
        tvNum[5] = (TextView) view.findViewById(R.id.tv_num5);
        tvNum[6] = (TextView) view.findViewById(R.id.tv_num6);
        tvNum[7] = (TextView) view.findViewById(R.id.tv_num7);
        tvNum[8] = (TextView) view.findViewById(R.id.tv_num8);
        tvNum[9] = (TextView) view.findViewById(R.id.tv_num9);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

    }


    /**
     * 设置点击事件
     */
    private void initClick() {
        ivBack.setOnClickListener(this);
        for (int i = 0; i < tvNum.length; i++) {
            tvNum[i].setOnClickListener(this);
        }
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }


    /**
     * 数字键盘随机
     */
    private void initViewNum() {
        num = num();
        for (int i = 0; i < num.length; i++) {
            tvNum[i].setText("" + num[i]);
        }

    }

    /**
     * 奇葩公式，将 整形变量num[] 随机乱序
     *
     * @return
     */
    public static int[] num() {
        int[] num = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int i = 0; i < num.length; i++) {
            // Because Math.random() < 1, r lies in 0..length-i-1, and each pass swaps a random
            // unfixed element into slot length-i-1, as a Fisher-Yates shuffle does. For instance,
            // i=1 with a random 0.5 gives r=4, exchanging indexes 4 and 8.
            int r = (int) (Math.random() * (num.length - i));
            int a = num[num.length - i - 1];
            num[num.length - i - 1] = num[r];
            num[r] = a;
        }
        return num;
    }


    /**
     * 控制密码显示个数
     *
     * @param count
     */
    private void showPassword(int count) {
        for (int i = 0; i < ivPassword.length; i++) {
            // A count of 4 shows dots 0 to 3; INVISIBLE keeps the space of the hidden dots so the
            // row never shifts.
            if (i < count) {
                ivPassword[i].setVisibility(View.VISIBLE);
            } else {
                ivPassword[i].setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 设置是否显示
     */
    public void myshow(Context context) {
        // The dialog is created once and then reused, keeping the key order and entry state across
        // hide and show.
        if (dialog != null) {
            dialog.show();
        } else {
            MyPayPasswordDialog(context);
            dialog.show();
        }

    }

    public void mmydismiss() {
        // Valid only after myshow, which is where dialog is assigned.
        dialog.dismiss();
    }

    /**
     * Resets the entry so another six digits can be typed; the dots are hidden directly rather
     * than through showPassword.
     */
    public void newpaass() {
        Inputnum = Inputnum + 1;//每次进来自加1，
        countPassword = 0;   //密码为空
        for (int i = 0; i < ivPassword.length; i++) {
            ivPassword[i].setVisibility(View.INVISIBLE);
        }
        Password = "";//密码清空
    }


    /**
     * 点击数字
     *
     * @param num
     */
    private void clickNum(int num) {
        if (countPassword < 6) {// 一共可以输入六位密码
            // The field is qualified because the parameter num hides it. The parameter picks the
            // key, so if num[5] is 0, a tap on tv_num5 appends 0.
            Password = Password + PayPasswordDialog.this.num[num];
            countPassword++;

            if (countPassword == 6) {
                // This branch makes no showPassword call, so the sixth dot stays hidden; further
                // taps are ignored until the count drops.
                MyPayMoneyService.getActivity().PayPost(Password);
            } else {
                showPassword(countPassword);//如果没输入完毕
            }

        }
    }


    /**
     * 点击删除
     */
    private void clickDelete() {
        if (countPassword > 0) {
            // The count and the string shrink together, so their order here does not matter:
            // "4081" becomes "408" and three dots remain.
            countPassword--;
            Password = Password.substring(0, Password.length() - 1);//截取从0开始到 总长度 -1 个字符 的字符串 比如"0(开始位)1" -->>> 0(到) 共2个长度 ，长度-1 就等于下标为1 的字符串
            showPassword(countPassword);


        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Only hides the dialog; typed digits stay until newpaass or deletions clear them.
                dialog.dismiss();

                break;
            case R.id.tv_forget://忘记密码
                MyPayMoneyService.getActivity().gotoForget();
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
        }
    }
}
