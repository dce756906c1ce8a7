/*
 * Shows one coupon for redemption and waits for the server to confirm that it has been used. It
 * reads the coupon details from the launching intent and joins code and goods_id as
 * "code|goods_id". That string is drawn as a QR code and as a CODE_128 barcode. A Handler re-runs
 * getUpdate one second after each error or non-"1000" reply, until a reply carries code "1000",
 * which sets result 1062 and finishes. The stopped flag, set in onStop and cleared in onRestart,
 * keeps late replies from restarting the loop. Tapping either code opens a full-screen enlarged
 * copy, and rulesHttp fills the rules text from HTML.
 */
package com.galvenex.happylife.activity.main.userCenter;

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
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.TimeUtil;
import com.galvenex.happylife.utils.photo.DensityUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

/**
 * 我的卡卷
 */
@ContentView(R.layout.activity_my_coupon_card1)
public class MyCouponCardActivity extends MyBassActivity implements View.OnClickListener {

  private final String RULES_URL = "https://service.example/Personal/xiaoherule";
  private ImageView ivBack;
  private ImageView ivCardCode;
  private TextView tvTitle;
  private TextView tvRecord;
  private TextView tvRules;
  private ImageView ivCode;
  /**
   * Each run of this runnable sends exactly one getUpdate request. The next run is queued only
   * from that request's callbacks, so requests never overlap.
   */
  Handler handler = new Handler();
  /**
   * The poll callbacks check this flag, so a reply that lands after onStop does not queue another
   * poll.
   */
  private boolean stopped;
  Runnable runnable = new Runnable() {
    @Override
    public void run() {
      getUpdate();
    }

  };
  private ImageView ivPhoto;
  private TextView tvName;
  private TextView tvTime;
  private TextView text;
  /**
   * Both come from intent extras. Java string concatenation turns a missing extra into the text
   * "null" inside id_goods.
   */
  String code, goods_id;
  String id_goods;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  Context context;

  @Override
  public void init(Bundle bundle) {
    super.init(bundle);
    context = this;
    // initView must run before initIntent, because initIntent writes into the views and codeBitmap
    // reads ivCode's layout params.
    initView();
    initIntent();
    initClick();
    rulesHttp();

  }

  private void initView() {
    ivBack = findViewById(R.id.iv_back);
    ivCardCode = findViewById(R.id.iv_card_code);
    tvTitle = findViewById(R.id.tv_title);
    tvRecord = findViewById(R.id.tv_record);
    tvRules = findViewById(R.id.tv_rules);
    ivCode = findViewById(R.id.iv_code);
    text = findViewById(R.id.text);
    tvTime = findViewById(R.id.tv_time);
    tvName = findViewById(R.id.tv_name);
    ivPhoto = findViewById(R.id.iv_photo);
    tvTitle.setText("我的卡卷");
    tvRecord.setVisibility(View.GONE);
  }

  private void initIntent() {
    Intent intent = getIntent();
    code = intent.getStringExtra("code");
    goods_id = intent.getStringExtra("goods_id");
    String total = intent.getStringExtra("total");
    String goods_name = intent.getStringExtra("goods_name");
    String pic = intent.getStringExtra("pic");
    String time = intent.getStringExtra("time");

    Picasso.with(this).load(pic).placeholder(R.mipmap.moren).into(ivPhoto);
    // For example, total "20" puts "20元" before the goods name, and "卷" ends the line.
    tvName.setText(total + "元"+goods_name + "卷");
    tvTime.setText("有效期：" + TimeUtil.getDStrYMD(time) + "- 永久");

    // For example, code "A1" and goods_id "7" give "A1|7". That value is shown as text and used as
    // the content of both codes.
    id_goods = code + "|" + goods_id;
    text.setText(id_goods);
    // ivCardCode holds the QR code and ivCode holds the barcode. onClick relies on this pairing.
    ivCardCode.setImageBitmap(encodeAsBitmap(id_goods));
    ivCode.setImageBitmap(codeBitmap(id_goods));
    // The first poll starts one second after setup. onRestart is not called on the first start, so
    // this is the only initial trigger.
    handler.postDelayed(runnable, 1000);
  }

  private void initClick() {
    ivBack.setOnClickListener(this);
    ivCode.setOnClickListener(this);
    ivCardCode.setOnClickListener(this);
  }

  private void getUpdate() {
    Map<String, String> postmap = new HashMap<>();

    // This rebuilds the same value as id_goods from the current fields.
    String order_goodsid = code + "|" + goods_id;
    postmap.put("order_goodsid", order_goodsid);

    String url = "https://service.example/Personal/xiaoheajax";
    XHttputils.getInstance().post(context, url, postmap, new XCallBack() {

      @Override
      public void onSuccessResponse(String result) {

      }

      @Override
      public void onErrorResponse(String result) {
        if (!stopped) {
          // Removing pending copies before re-posting keeps at most one queued poll.
          handler.removeCallbacks(runnable);
          handler.postDelayed(runnable, 1000);
        }
      }

      // Only this callback reads the response; the success callback ignores its own. A null,
      // empty or unparsable result schedules no further poll here.
      @Override
      public void onFail(String result) {

        if (result != null && !(result.equals(""))) {
          try {
            JSONObject json = new JSONObject(result);
            // The code is compared as a string here, while rulesHttp reads it as an int.
            if (json.optString("code").equals("1000")) {

              showText("消核成功");
              // 1062 tells the calling screen that the coupon was redeemed.
              setResult(1062);
              finish();
            } else {
              if (!stopped) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
              }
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
    stopped = true;
    // Removing the callbacks drops any queued poll. The stopped flag covers a request that is
    // already in flight.
    handler.removeCallbacks(runnable);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    stopped = false;
    handler.removeCallbacks(runnable);
    // Polling resumes one second after the activity becomes visible again.
    handler.postDelayed(runnable, 1000);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_code://条形码
        // Type 1 shows the barcode rotated, and type 2 shows the QR code.
        showPhoto(1);
        break;
      case R.id.iv_card_code:
        showPhoto(2);
        break;
    }
  }

  private void showPhoto(int type) {

    Bitmap bitmap = null;
    final Dialog dialog = new Dialog(this, R.style.code_dialog_style);
    ImageView imageView = new ImageView(this);
    imageView.setBackgroundColor(Color.parseColor("#ffffff"));
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    WindowManager wm = getWindowManager();
    int width = wm.getDefaultDisplay().getWidth();
    int height = wm.getDefaultDisplay().getHeight();
    Logger.e("height=" + height + "width=" + width);
    RelativeLayout.LayoutParams params = null;
    if (type == 1) {
      bitmap = codeBitmap(id_goods);
      // The view is rotated 90 degrees over 100 ms, so the wide barcode runs along the long side
      // of the screen.
      ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 90)
          .setDuration(100);
      animator.start();
      // Width and height are swapped to match the rotation. On a 1080x1920 display, the params are
      // 1920 wide and 1080 tall.
      params = new RelativeLayout.LayoutParams(height, width);
    } else if (type == 2) {
      bitmap = encodeAsBitmap(id_goods);
      params = new RelativeLayout.LayoutParams(width, height);
    }
    // There are 100 px margins on every side. FIT_CENTER below replaces the CENTER_CROP set
    // earlier.
    params.setMargins(100, 100, 100, 100);
    imageView.setLayoutParams(params);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setImageBitmap(bitmap);
    dialog.setContentView(imageView);
    dialog.show();

    Window dialogWindow = dialog.getWindow();
    // Bottom gravity and MATCH_PARENT make the dialog window cover the screen. Tapping the image
    // dismisses it.
    dialogWindow.setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    dialogWindow.setAttributes(lp);

    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  //二维码
  private Bitmap encodeAsBitmap(String content) {
    Bitmap bitmap = null;
    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
    try {
      Hashtable<EncodeHintType, String> hints = new Hashtable();
      hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
      // This builds an 800x800 module matrix with a UTF-8 hint. If encoding throws, the method
      // returns null.
      BitMatrix result = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, 800, 800, hints);
      BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
      bitmap = barcodeEncoder.createBitmap(result);
    } catch (WriterException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {

    }
    return bitmap;
  }

  //条形码
  private Bitmap codeBitmap(String content) {
    Bitmap bitmap = null;
    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
    try {

      Hashtable<EncodeHintType, String> hints = new Hashtable();
      hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
      // The layout params and view sizes are read only for the log lines. They do not affect the
      // barcode size.
      ViewGroup.LayoutParams layoutParams = ivCode.getLayoutParams();
      Logger.e(" ivCode.getWidth()= " + ivCode.getWidth() +
          ", ivCode.getHeight()=  " + ivCode.getHeight());
      Logger.e("  DensityUtil.getWidth(ivCode)  " + ivCode.getWidth()
          + "   DensityUtil.getHeight(ivCode)   " + layoutParams.height);
      // The barcode size is 352 by 86 dp, converted to pixels through DensityUtil.dip2px.
      BitMatrix result = multiFormatWriter.encode(
          content, BarcodeFormat.CODE_128, DensityUtil.dip2px(this, 352),
          DensityUtil.dip2px(this, 86)
          , hints);

      BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
      bitmap = barcodeEncoder.createBitmap(result);
    } catch (WriterException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {

    }
    return bitmap;
  }

  /**
   * 获取条码使用规则
   */
  private void rulesHttp() {

    HttpClient httpClient = new HttpClient();
    // There are no request parameters, so the reply depends only on the URL.
    httpClient.post("条码使用规则网络访问", RULES_URL, null,
        new HttpClient.OnResponseListener() {
          @Override
          public void onResponse(String result) {
            // HttpClient reports a failed request as the literal string "Error".
            if (!result.equals("Error")) {
              try {
                JSONObject object = new JSONObject(result);
                if (object.optInt("code") == 1000) {
                  String data = object.getString("data");
                  if (data != null) {
                    // The rules text comes as HTML markup and is rendered with Html.fromHtml.
                    tvRules.setText(Html.fromHtml(data));
                  }
                }

              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

          }
        });
  }

}
