/*
 * Runs the launch guide: it picks one of two image endpoints by comparing the stored versionCode
 * preference with 25, fills the pager with the returned images and one dot per image, and leaves
 * for MainActivity2 through startApp. When the stored code is 25, the reply holds one image and a
 * five-second skip countdown starts. Otherwise the reply holds a list, and a start button on the
 * last page stores 25 for later launches. startApp can be reached from the countdown, the skip
 * text, the start button or the dialog's OK, and it opens the next screen at most once.
 */
package com.galvenex.happylife.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.MyViewPageAdapter;
import com.galvenex.happylife.anewproject.activity.MainActivity2;
import com.galvenex.happylife.bean.FirstPhotoDataBean;
import com.galvenex.happylife.bean.NextPhotoDataBean;
import com.galvenex.happylife.dialog.DownloadDialog;
import com.galvenex.happylife.dialog.HideDialog;
import com.galvenex.happylife.http.HttpClient;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.logger.MyToast;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_start1)
public class StartActivity1 extends MyBassActivity implements View.OnClickListener {

    Context context;
    private RelativeLayout rlShow;
    private TextView tvGoto;
    private ImageView ivChoose;
    private Button bStart;
    private MyViewPager viewPager;
    /**
     * Pages and indicator dots grow together in addPhoto, one of each per image, so
     * rlShowPhoto.size() - 1 is the last page index checked in onPageSelected.
     */
    private List<View> list = new ArrayList<>();
    private List<View> rlShowPhoto = new ArrayList<>();
    private MyViewPageAdapter adapter;
    private DownloadDialog dialog;
    /**
     * True when the stored versionCode equals 25; it selects the single-image reply format in
     * getPhotoHttp.
     */
    private boolean isFirst = false;
    private boolean isStart = false;//是否开始即将跳转
    private int time = 5;//倒计时时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this;
        SharedUtils.setStringPrefs(this,"islogin","false");
        initView();
        initAdapter();
        initClick();
        getPhotoHttp();
        String hideStarts= SharedUtils.getStringPrefs(this,"agree","");
        if (!hideStarts.equals("agree")){
            HideDialog hideDialog=new HideDialog(this);
        }
    }

    private void initView() {
        rlShow = (RelativeLayout) findViewById(R.id.rl_show);
        tvGoto = (TextView) findViewById(R.id.tv_goto);
        ivChoose = (ImageView) findViewById(R.id.iv_choose);
        bStart = (Button) findViewById(R.id.b_start);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        dialog=new DownloadDialog(this);
        dialog.setDialogOk(new DownloadDialog.DialogOk() {
            @Override
            public void dialogOk() {
                // Starts the app only once the countdown has reached 0. This catches the case
                // where the countdown ended while startApp was held back by dialog.isN(), since
                // the countdown does not repost at 0.
                if(time==0){
                    startApp();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new MyViewPageAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the marker with the swipe: the left margin is position * 90 - 30 plus the
                // offset scaled to 90, matching dots laid at i * 90. For example, position 1 at
                // offset 0.5 gives 90 - 30 + 45 = 105. A zero offset is skipped, leaving the
                // marker where the last nonzero offset put it.
                if(positionOffset != 0){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(position * 90 - 30 + (int)(positionOffset * 90), 0, 0, 0);
                    ivChoose.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // On the last page the dots and skip text give way to the start button; earlier
                // pages show the skip text.
                if (position == rlShowPhoto.size() - 1) {
                    rlShow.setVisibility(View.GONE);
                    bStart.setVisibility(View.VISIBLE);
                    tvGoto.setVisibility(View.GONE);
                } else {
                    bStart.setVisibility(View.GONE);
                    tvGoto.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //初始化点击事件
    private void initClick() {
        tvGoto.setOnClickListener(this);
        bStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goto:
                startApp();
                // Clearing every pending message stops the 1001 countdown from updating the text
                // or calling startApp again.
                handler.removeCallbacks(null);//消息队列全部删除掉
                handler.removeCallbacksAndMessages(null);
                handler.removeMessages(1001);
                break;
            case R.id.b_start:
                // Saving 25 makes the next launch take the single-image branch of getPhotoHttp.
                String versionCode = "25";//目前版本号
                SharedUtils.setStringPrefs(this, "versionCode", versionCode);//保存版本号
                startApp();
                break;
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each 1001 message lowers time by one and reposts after 1000 ms. Starting from 5 the
            // text reads 4s, 3s, 2s, 1s and 0s, and the message after 0s calls startApp instead of
            // reposting.
            if(msg.what == 1001){
                //跳过
                if(time == 0){
                    startApp();
                }else {
                    time--;
                    tvGoto.setText("跳过 " + time + "s");
                    handler.sendEmptyMessageDelayed(1001, 1000);
                }
            }else if(msg.what == 1002){
                //轮播
                if(viewPager.getCurrentItem() < list.size() - 1){
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(1002, 2000);
                }
            }
        }
    };

    /**
     * 启动应用
     */
    public void startApp() {
        // Requires dialog.isN() to be false. isStart then blocks repeat calls, so the countdown,
        // skip text, button and dialog cannot open MainActivity2 twice.
        if(!dialog.isN() && !isStart){
            isStart = true;
            Intent mintent = new Intent(this, MainActivity2.class);
            mintent.putExtra("pushtype", 1000);
            startActivity(mintent);
            finish();
        }
    }

    //获取是否是第一次启动
    private void getPhotoHttp() {
        // The comparison value is fixed at 25, not read from the package, so it must match the
        // string saved when the start button is pressed.
        int versionCode = 25;
        String versionName = "3.2.5";
        Logger.e("    versionCode=    " + versionCode + "     versionName=  " + versionName);
        String versionCode1 = SharedUtils.getStringPrefs(this, "versionCode","");
        Logger.e("   versionCode1=   "+versionCode1);
        String FIRST_PHOTO_URL = "";
        // A stored value equal to 25 means the start button was pressed on an earlier launch, so
        // isFirst becomes true and the follow-up endpoint is used. An empty or different value
        // selects the first-launch endpoint.
        if (versionCode1.equals("" + versionCode)){
            isFirst = true;
            FIRST_PHOTO_URL = "https://app.example/Index/thenpage";
        }else {
            isFirst = false;
            FIRST_PHOTO_URL = "https://app.example/Index/firstpage";
        }
        HttpClient httpClient = new HttpClient();
        httpClient.post("获取引导页图片", FIRST_PHOTO_URL, null, new HttpClient.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                // The literal string "Error" is treated as failure and shows a network toast; any
                // other string is parsed with Gson.
                if (!result.equals("Error")) {
                    //返回的是正常的json
                    Gson gson = new Gson();
                    if (isFirst){
                        //非第一次启动
                        NextPhotoDataBean bean = gson.fromJson(result, NextPhotoDataBean.class);
                        if (bean != null && bean.getCode() == 1000) {
                            //数据获取成功
                            List<String> p = new ArrayList<>();
                            // The single image is wrapped in a list so addPhoto serves both
                            // formats. Only this branch starts the countdown with message 1001.
                            p.add(bean.getData());
                            addPhoto(p);//去添加图片
                            handler.sendEmptyMessage(1001);
                        }
                    } else {
                        //第一次启动
                        FirstPhotoDataBean bean = gson.fromJson(result, FirstPhotoDataBean.class);
                        if (bean != null && bean.getCode() == 1000) {
                            //数据获取成功
                            addPhoto(bean.getData());//去添加图片
                        }
                    }
                } else {
                    MyToast.toastNetworkError(StartActivity1.this);
                }
            }
        });
    }

    /**
     * Appends to the existing pages rather than replacing them, with Picasso loading each image
     * asynchronously into its page. An empty list adds nothing and leaves the marker untouched.
     */
    private void addPhoto(List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            View viewiew = getLayoutInflater().inflate(R.layout.home_viewpager_itemview, null);
            ImageView imageView = (ImageView) viewiew.findViewById(R.id.item_view_img);
            RelativeLayout layout = (RelativeLayout)viewiew.findViewById(R.id.item_view_lay);
            Picasso.with(this).load(paths.get(i)).into(imageView);
            list.add(viewiew);
        }
        // Notified once, after all pages are added, so the pager picks up the new count.
        adapter.notifyDataSetChanged();
        for (int i = 0; i < paths.size(); i++) {
            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dot i sits i * 90 pixels from the left, the spacing that onPageScrolled assumes for
            // the marker.
            layoutParams.setMargins(i * 90, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.mipmap.radio1);
            rlShowPhoto.add(imageView);
            rlShow.addView(imageView);
        }
        // The marker appears only with two or more images. It starts at -30, the same offset
        // onPageScrolled gives page 0.
        if (paths.size() > 1) {
            ivChoose.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(-30, 0, 0, 0);
            ivChoose.setLayoutParams(layoutParams);
        }
        if (paths.size() > 1) {
        }
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://这里面设置双击退出
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();

                } else {
                    // Pending countdown messages are dropped before finishing so they cannot call
                    // startApp afterwards.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                }
                return true;
        }

        return false;
    }

    /**
     * Seconds left in the skip countdown; this is still 5 if no countdown has started and 0 once
     * it has run out.
     */
    public int getTime() {
        return time;
    }

}
