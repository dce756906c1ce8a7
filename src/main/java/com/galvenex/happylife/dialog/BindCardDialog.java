/*
 * Full-screen dialog that either binds or unbinds a membership card, depending on the isCard flag
 * given at construction. In unbind mode the main button posts uid, token and the card number set
 * through setCard, and on code 1000 tells the host MyUserCardActivity to clear its card. In bind
 * mode the same button starts BindCardActivity for a result. Both card paths cast the context to
 * MyUserCardActivity, so the dialog must be opened from that activity.
 */
package com.galvenex.happylife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.anewproject.activity.userCenter.BindCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.MyUserCardActivity;
import com.galvenex.happylife.anewproject.activity.userCenter.RecordActivity;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.RequestParameters;
import com.galvenex.happylife.utils.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardDialog implements View.OnClickListener {
    /**
     * Sent as card_number when unbinding; it stays empty unless setCard is called before the
     * button is pressed.
     */
    private  String card= "";
    private Context context;
    private Dialog dialog;
    private View view;

    private TextView tvText;
    private TextView tvBindCard;
    private TextView tvCancel;
    private TextView tvRecord;
    private LinearLayout llView;
    /**
     * Chooses the mode: true changes the texts in initView to an unbind warning and makes the main
     * button send the unbind request.
     */
    private boolean isCard;
    private String BIND_URL = "https://app.example/Home/Membercard/undo_card";


    /**
     * isCard is assigned before initView because initView reads it to choose the texts.
     */
    public BindCardDialog(Context mContext,boolean isCard) {
        context=mContext;
        this.isCard=isCard;
        dialog = new Dialog(context, R.style.testDialog);
        initView();
        initClick();
        dialog.setContentView(view);
        dialog.show();
        // Stretches the dialog window to match the parent in both width and height.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
    }
    public void setCard(String card) {
        this.card = card;
    }
    private void initView() {
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_bind_card_3_2, null);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        tvBindCard = (TextView) view.findViewById(R.id.tv_bind_card);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvRecord = (TextView) view.findViewById(R.id.tv_record);
        llView = (LinearLayout) view.findViewById(R.id.ll_view);
        // In bind mode the texts and color from the layout stay as they are.
        if(isCard){
            tvText.setText("解绑会员卡将不能找回会员卡信息");
            tvBindCard.setText("解绑会员卡");
            tvBindCard.setTextColor(Color.parseColor("#FF4444"));
        }
    }

    private void initClick() {
        tvBindCard.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        llView.setOnClickListener(this);
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_card:
                // The dialog stays open while the unbind request runs and closes only after a
                // success response.
                if(isCard){
                    httpNoBind();
                }else {
                    Intent i = new Intent(context, BindCardActivity.class);
                    ((MyUserCardActivity) context).startActivityForResult(i, 1100);
                    closeDialog();
                }
                break;
            case R.id.tv_cancel:
                closeDialog();
                break;
            case R.id.tv_record:
                // Opening the record screen leaves this dialog open underneath it.
                Intent i = new Intent(context, RecordActivity.class);
                context.startActivity(i);
                break;
        }
    }

    /**
     * 解绑请求参数
     */
    private RequestParameters uploadBind() {
        String uid = SharedUtils.getStringPrefs(context, "uid", "");
        String token = SharedUtils.getStringPrefs(context, "token", "");
        RequestParameters params = new RequestParameters();
        params.put("uid", uid);
        params.put("token", token);
        params.put("card_number", card);
        return params;
    }

    /**
     * 解绑会员卡
     */
    private void httpNoBind() {
        // The loading dialog appears before the request and is closed first in the callback,
        // whatever the response holds.
        final HttpLoading loading=new HttpLoading(context);
        HttpClient client = new HttpClient();
        client.post("解绑会员卡", BIND_URL,
                uploadBind(), new HttpClient.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        loading.closeDialog();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            try {
                                // Any non-empty token in the response replaces the stored one; a
                                // missing token throws JSONException, which the inner catch
                                // swallows so the code check still runs.
                                String token = jsonObject.getString("token");
                                if (token != null
                                        && token.length() != 0)
                                    SharedUtils.setStringPrefs(context,
                                            "token", token);
                            } catch (JSONException e) {
                            }
                            // Only code 1000 counts as success; any other code just shows the
                            // failure toast and keeps the dialog open.
                            if (code == 1000) {
                                Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                                ((MyUserCardActivity) context).noCard();
                                closeDialog();
                            } else {
                                Toast.makeText(context, "解绑失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "解绑失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
