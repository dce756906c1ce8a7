/*
 * Shows a three-page start carousel that advances on timers and then offers a button into
 * MainActivity1. The first window focus gain starts a thread that posts index 1 to ImageHandll
 * after 2000 ms. Selecting page 1 or 2 starts another sleeping thread that posts the next index.
 * The handler either moves the pager and indicator or, on index 3, hides the indicator and shows
 * the button. Every resume also posts an update check whose reply may open an upgrade dialog, and
 * a second back press within 2000 ms closes the screen.
 */
package com.galvenex.happylife.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.adapter.ImageAdapter;
import com.galvenex.happylife.http.APKUtils;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.SharedUtils;
import com.galvenex.happylife.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_start)
public class StartActivity extends MyBassActivity implements View.OnClickListener {

    /**
     * Assigned in init before getImageData runs, because getImageData, setRadio and the update
     * check all read resources or post requests through it.
     */
    Context context;
    @ViewInject(R.id.start_Viewpager)
    MyViewPager start_Viewpager;
    @ViewInject(R.id.start_img1)
    ImageView start_img1;
    @ViewInject(R.id.start_img2)
    ImageView start_img2;
    @ViewInject(R.id.start_img3)
    ImageView start_img3;
    @ViewInject(R.id.start_img_lay)
    LinearLayout start_img_lay;
    @ViewInject(R.id.start_ljtybtn)
    Button start_ljtybtn;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    private int curent=0;
    /**
     * Non-null once the first focus gain has started the timer, which stops later focus changes
     * from starting another.
     */
    private Thread mythread;


    /**
     * The three page views in the order startpage1 to startpage3; the handler's indices 1 and 2
     * are positions in this list.
     */
    ArrayList<View> mlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inituptate();
    }


    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context=this;
        SharedUtils.setStringPrefs(context,"islogin","false");
        getImageData();
        start_ljtybtn.setOnClickListener(this);

        
    }

    /**
     * Resets all three indicator images to radio1, then marks the chosen one with radio2. 0 picks
     * the first, 1 the second and any other value the third, so curent 2 lights start_img3.
     */
    private void setRadio(int curent) {
        BitmapDrawable bmpDraw1 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.radio1);

        BitmapDrawable bmpDraw2 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.radio2);

        start_img1.setImageBitmap(bmpDraw1.getBitmap());
        start_img2.setImageBitmap(bmpDraw1.getBitmap());
        start_img3.setImageBitmap(bmpDraw1.getBitmap());
        if(curent==0){
            start_img1.setImageBitmap(bmpDraw2.getBitmap());
        }else if(curent==1){
            start_img2.setImageBitmap(bmpDraw2.getBitmap());

        }else {
            start_img3.setImageBitmap(bmpDraw2.getBitmap());
        }
    }

    private void getImageData() {
        mlist=new ArrayList<>();
        ImageView imgview1= (ImageView) getLayoutInflater().inflate(R.layout.home_viewpager_itemview, null);
        ImageView imgview2= (ImageView) getLayoutInflater().inflate(R.layout.home_viewpager_itemview, null);
        ImageView imgview3= (ImageView) getLayoutInflater().inflate(R.layout.home_viewpager_itemview, null);

        BitmapDrawable bmpDraw1 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.startpage1);
        Bitmap bitmap1 = bmpDraw1.getBitmap();

        BitmapDrawable bmpDraw2 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.startpage2);
        Bitmap bitmap2 = bmpDraw2.getBitmap();

        BitmapDrawable bmpDraw3 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.startpage3);
        Bitmap bitmap3 = bmpDraw3.getBitmap();

        imgview1.setImageBitmap(bitmap1);
        imgview2.setImageBitmap(bitmap2);
        imgview3.setImageBitmap(bitmap3);


        mlist.add(imgview1);
        mlist.add(imgview2);
        mlist.add(imgview3);
        ImageAdapter imageAdapter=new ImageAdapter(mlist);
        start_Viewpager.setAdapter(imageAdapter);
        start_Viewpager.setScrollble(false);
        start_Viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Page 1 waits 2000 ms and page 2 waits 1000 ms before posting position + 1. Page
                // 0 posts nothing here, since its advance comes from onWindowFocusChanged.
                if(position==1){
                    final Thread sythread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Sleeps on a background thread so the main thread stays free, and
                                // hands the result back through ImageHandll instead of touching
                                // views from this thread.
                                Thread.sleep(2000);
                                Message message = new Message();
                                message.what = 0;
                                message.obj = position + 1;
                                ImageHandll.sendMessage(message);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    sythread.start();
                }else if(position==2){
                    final Thread sythread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(1000);
                                Message message = new Message();
                                message.what = 0;
                                // From page 2 this posts 3, which the handler treats as the end of
                                // the carousel rather than as a page index.
                                message.obj = position + 1;
                                ImageHandll.sendMessage(message);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    sythread.start();
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Built as a field on the main thread, so messages sent from the timer threads are handled on
     * the main thread, where views may be changed.
     */
    private Handler ImageHandll=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // msg.obj carries the target index as a boxed Integer. 1 or 2 move the pager
                    // and the indicator, and 3 swaps the indicator row for the button.
                    int curent= (int) msg.obj;
                    if(curent==3){
                        start_img_lay.setVisibility(View.GONE);
                        start_ljtybtn.setVisibility(View.VISIBLE);
                    }else {
                        start_Viewpager.setCurrentItem(curent);
                        setRadio(curent);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on every focus change, but only the first gain of focus starts a thread
     * that jumps to page 1 after 2000 ms, and page 1 then schedules page 2 and the end.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || mythread != null) {
            return;
        }
        mythread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = 1;
                    ImageHandll.sendMessage(message);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mythread.start();
    }

    /**
     * Posts an empty parameter map to the update endpoint on every resume, so the check repeats
     * whenever the screen returns to the front.
     */
    private void inituptate() {
        String updataurl = "https://app.example/Index/updateapp";
        Map<String, String> posturl = new HashMap<>();

        XHttputils.getInstance().post(context, updataurl, posturl, new XCallBack() {
            @Override
            public void onSuccessResponse(String string) {

            }

            @Override
            public void onFail(String string) {
                // The update reply is read from the string given to onFail, and the success and
                // error callbacks do nothing. A null or empty string is ignored.
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject object = new JSONObject(string);
                        // Only code "1000" is acted on. The first object of the data array
                        // supplies the version code, app name, version name, download address and
                        // update text passed to checkVerson.
                        if (object.optString("code").equals("1000")) {
                            JSONArray jrr = object.optJSONArray("data");
                            JSONObject jrdata = jrr.optJSONObject(0);
                            String netVercodeStr = jrdata.optString("version_code");
                            String apkname = jrdata.optString("app_name");
                            String updateFunction = jrdata.optString("update_count");
                            String vername = jrdata.optString("version_name");
                            String downurl = jrdata.optString("version_add");
                            int netVercode = Integer.parseInt(netVercodeStr);
                            checkVerson(netVercode, apkname, vername, downurl, updateFunction);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(String string) {

            }
        });
    }

    /**
     * Opens the update dialog only when the server code is strictly greater than the local one
     * from getVerCode. Server 26 against local 25 shows it, while 25 against 25 does nothing.
     */
    private void checkVerson(int netVercode, String apkname, String vername, String downurl, String updateFunction) {
        int localVercode = getVerCode(context);
        if (netVercode > localVercode) {
            // 显示提示升级对话框
            APKUtils apkUtils = APKUtils.getInstance(context, apkname, vername, downurl, updateFunction);
            apkUtils.showUpdateDialog();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://这里面设置双击退出
                // A press more than 2000 ms after the last toast shows the toast again and records
                // the time. A press within 2000 ms finishes the activity.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();

                } else {
                    finish();
                }
                // Every back press is consumed, so the default back handling never runs; other
                // keys return false.
                return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.start_ljtybtn:
                // Finishing after the start means back from MainActivity1 does not return to this
                // carousel.
                Intent mintent=new Intent(this,MainActivity1.class);
                mintent.putExtra("pushtype",1000);
                startActivity(mintent);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("14556346354");
    }
}
