/*
 * Shows one coupon passed in through the Intent and polls the server with its code. init sets
 * context, fills the views from Intent extras, draws the code as a QR image and as a CODE_128
 * barcode, and queues the first poll. Tapping either image opens it full screen in a dialog. Each
 * poll posts the code through XHttputils, and the reply parsed in onFail either finishes with
 * result 1062, hands off to LoginData.tokenError, or queues the next poll two seconds later.
 * onStop sets stopped, which blocks rescheduling until onRestart clears it and queues a new poll.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.login.LoginData;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.utils.photo.DensityUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_my_coupon_card1)
public class MyCouponCardActivity extends MyBassActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ImageView ivCardCode;
    private TextView tvTitle;
    private TextView tvRecord;
    private TextView tvRules;
    private ImageView ivCode;
    private TextView text;
    private TextView tvTime;
    private TextView tvName;
    /**
     * Set at the start of init, before the other setup steps, which use it for preferences and
     * requests.
     */
    Context context;
    private ImageView ivPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        context = this;
        initView();
        initIntent();
        initClick();

    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivCardCode = (ImageView) findViewById(R.id.iv_card_code);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvRules = (TextView) findViewById(R.id.tv_rules);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        text = (TextView) findViewById(R.id.text);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);

        tvTitle.setText("我的卡券");
        tvRecord.setVisibility(View.GONE);
    }

    /**
     * code is the coupon code read from the Intent. It is drawn in both bitmaps and sent as
     * order_number by getUpdate.
     */
    String code,goods_id;
    private void initIntent() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        goods_id = intent.getStringExtra("goods_id");
        String total = intent.getStringExtra("total");
        String goods_name = intent.getStringExtra("goods_name");
        String pic = intent.getStringExtra("pic");
        String time = intent.getStringExtra("time");
        String end_time = intent.getStringExtra("end_time");
        String rules = intent.getStringExtra("rules");
        // Picasso shows R.mipmap.moren in ivPhoto until the pic image has loaded.
        Picasso.with(this).load(pic).placeholder(R.mipmap.moren).into(ivPhoto);
        // Plain concatenation: for example, total "50" and goods_name "X" display as "50元X".
        tvName.setText(total+"元"+goods_name);
        tvTime.setText("有效期："+time+" - "+end_time);
        tvRules.setText(rules);
        // id_goods mirrors code, and it is what showPhoto re-encodes when a code image is tapped.
        id_goods = code;
        text.setText(id_goods);
        // ivCardCode gets the QR code and ivCode gets the barcode. codeBitmap reads ivCode, so
        // initView must already have run.
        ivCardCode.setImageBitmap(encodeAsBitmap(id_goods));
        ivCode.setImageBitmap(codeBitmap(id_goods));
        // The first poll runs one second after the coupon is shown.
        handler.postDelayed(runnable, 1000L);
    }

    private void initClick() {
        ivBack.setOnClickListener(this);
        ivCode.setOnClickListener(this);
        ivCardCode.setOnClickListener(this);
    }

    /**
     * Created along with the activity, so the poll and every rescheduled poll run on the thread
     * that constructed it.
     */
    Handler handler = new Handler();
    /**
     * Set in onStop and cleared in onRestart. The callbacks check it before queuing another poll.
     */
    private boolean stopped;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getUpdate();
        }
    };

    private void getUpdate() {
        Map<String, String> postmap = new HashMap<>();
        String order_goodsid = code;
        String token = SharedUtils.getStringPrefs(context, "token", "");
        String uid = SharedUtils.getStringPrefs(context, "uid", "");

        postmap.put("order_number", order_goodsid);
        postmap.put("uid", uid);
        postmap.put("token", token);
        String url = "https://web.example/Personal/xiaoheajax";
        XHttputils.getInstance().post(context, url, postmap, new XCallBack() {
            @Override
            public void onSuccessResponse(String response) {

            }

            @Override
            public void onErrorResponse(String ex) {
                // Removing first keeps at most one poll queued before the new two-second one is
                // posted.
                if (!stopped) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000L);
                }
            }

            @Override
            public void onFail(String response) {
                //收到响应，对服务器响应的内容进行处理
                if (response != null && !response.equals("")) {
                    try {
                        Logger.e("  " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // This local code holds the reply's code and shadows the field of the same
                        // name.
                        String code = jsonObject.optString("code");
                        //分析code码
                        if (!code.equals("1050")) {
                            // getString throws when token is absent. The throw lands in the catch
                            // below, so no further poll is queued.
                            String token = jsonObject.getString("token");
                            if (token != null && token.length() > 0) {
                                SharedUtils.setStringPrefs(context, "token", token);
                            }

                        }
                        // Codes 1000 and 1001 both set result 1062 for the caller and finish; they
                        // differ only in the text shown.
                        if (code.equals("1000")) {
                            showText("消核成功");
                            setResult(1062);
                            finish();
                        } else if (code.equals("1001")) {
                            showText("订单异常，请联系客服");
                            setResult(1062);
                            finish();
                        } else if (code.equals("1002")) {
                            // Code 1002 goes to LoginData.tokenError, and no further poll is
                            // queued.
                            LoginData.tokenError(context);
                        } else {
                            // 尚未核销，2秒后再次查询
                            handler.removeCallbacks(runnable);
                            if (!stopped) handler.postDelayed(runnable, 2000L);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the queued poll when the activity stops. onRestart posts it again on return.
        stopped = true;
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
        // Clears any queued poll before posting, so a restart never leaves two polls queued.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // iv_card_code holds the QR code, so it opens type 2. iv_code holds the barcode, so it
            // opens type 1.
            case R.id.iv_card_code:
                showPhoto(2);
                break;
            case R.id.iv_code:
                showPhoto(1);
                break;

            default:
                break;
        }
    }

    private void showPhoto(int type) {

        // The dialog holds a single ImageView showing the chosen code, regenerated from id_goods.
        // A tap on the image dismisses the dialog.
        Dialog dialog = new Dialog(this, R.style.code_dialog_style);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.parseColor("#ffffff"));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        WindowManager wm = this.getWindowManager();
        // Screen width and height in pixels, taken from the default display.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Logger.e("height=" + height + "width=" + width);
        RelativeLayout.LayoutParams layoutParams = null;
        Bitmap bitmap = null;
        if (type == 1) {
            bitmap = codeBitmap(id_goods);
            //开始动画
            ObjectAnimator.ofFloat(imageView, "rotation", 0, 90).setDuration(100).start();
            layoutParams = new RelativeLayout.LayoutParams(height, width);
        } else if (type == 2) {
            bitmap = encodeAsBitmap(id_goods);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }

        // Leaves a 100 px margin on every side of the image.
        layoutParams.setMargins(100, 100, 100, 100);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);


        dialog.setContentView(imageView);
        dialog.show();

        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = -1;
        //设置窗口高度为充满全屏
        lp.height = -1;
        //将属性设置给窗口
        window.setAttributes(lp);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    String id_goods;

    private Bitmap encodeAsBitmap(String str) {
        //生成二维码
        Bitmap bitmap = null;
        // Encodes str as an 800 by 800 pixel QR code using UTF-8. A WriterException or
        // IllegalArgumentException leaves the bitmap null, and null is returned.
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            //设置UTF-8， 防止中文乱码
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //参数分别为  内容 条码格式 宽 高  编码集
            BitMatrix result = writer.encode(str, BarcodeFormat.QR_CODE, 800, 800, hst);
            //生成条码图
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(result);//生成条码

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {

        }
        return bitmap;
    }

    private Bitmap codeBitmap(String str) {
        //生成一维条码
        Bitmap bitmap = null;
        // Encodes str as CODE_128 at 352 by 86 dp, converted to pixels with DensityUtil.dip2px.
        // The size of ivCode is only logged and does not affect the result. On failure it returns
        // null, as encodeAsBitmap does.
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            //设置UTF-8， 防止中文乱码
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            ViewGroup.LayoutParams layoutParams = ivCode.getLayoutParams();
            Logger.e(" ivCode.getWidth()= " + ivCode.getWidth() + ", ivCode.getHeight()=  " + ivCode.getHeight());
            Logger.e("  DensityUtil.getWidth(ivCode)  " + ivCode.getWidth() + "   DensityUtil.getHeight(ivCode)   " + layoutParams.height);
            //参数分别为  内容 条码格式 宽 高  编码集
            BitMatrix result = writer.encode(str, BarcodeFormat.CODE_128, DensityUtil.dip2px(this, 352), DensityUtil.dip2px(this, 86), hst);
            //生成条码图
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(result);//生成条码

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {

        }
        return bitmap;
    }

    private final String RULES_URL = "https://web.example/Personal/xiaoherule";

    /**
     * 获取条码使用规则
     */
    private void rulesHttp() {
        //新建一个请求网络的类
        HttpClient httpClient = new HttpClient();

        //发起网络请求
        httpClient.post("条码使用规则网络访问", RULES_URL, null,
                new HttpClient.OnResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        //收到响应，对服务器响应的内容进行处理
                        if (!response.equals("Error")) {
                            // The request is posted with no parameters. On code 1000 the data
                            // string is rendered as HTML into tvRules, replacing the rules text
                            // taken from the Intent. An "Error" reply or any other code leaves the
                            // view unchanged.
                            try {
                                JSONObject object = new JSONObject(response);

                                int code = object.optInt("code");
                                if (code == 1000) {
                                    String data = object.getString("data");
                                    if (data != null) {
                                        tvRules.setText(Html.fromHtml(data));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

}
