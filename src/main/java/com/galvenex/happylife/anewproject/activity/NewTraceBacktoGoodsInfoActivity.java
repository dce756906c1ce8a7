/*
 * Shows the trace details for one goods item, taken from the intent's goods_id and name extras.
 * init sets the title and calls initScrollview, which wires the listeners, builds the list and its
 * adapter, and then starts the POST request. The response handler parses only the first element of
 * the returned data array into a map, appends it to mlist, and refreshes the adapter. The header
 * image and the empty-state panel are updated through handler messages. The scroll listener
 * switches the title bar between transparent and white, depending on how far the view has scrolled
 * relative to the header image's displayed height.
 */
package com.galvenex.happylife.anewproject.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.TraceBackToBygoodsAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.photo.DensityUtil;
import com.galvenex.happylife.view.ScrollInterceptScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tracebacktoinfo)
public class NewTraceBacktoGoodsInfoActivity extends MyBassActivity {

     @ViewInject(R.id.backBnt)
     RelativeLayout backBnt ;
     @ViewInject(R.id.traceinfo_img)
     ImageView traceinfo_img ;
    /*顶部控件*/
    @ViewInject(R.id.titlelay)
    RelativeLayout titlelay ;
    @ViewInject(R.id.title_layou1)
    RelativeLayout title_layou1 ;
    @ViewInject(R.id.titelTV)
    TextView titelTV ;
    @ViewInject(R.id.titleImg)
    ImageView titleImg ; /*返回*/
    @ViewInject(R.id.nothing_layout)
    RelativeLayout nothing_layout ;

    @ViewInject(R.id.traceinfo_scroolview)
    ScrollInterceptScrollView traceinfo_scroolview ;
    @ViewInject(R.id.traceinfo_scrollview)
    ScrollInterceptScrollView traceinfo_scrollview ;
    @ViewInject(R.id.traceinfo_recyclr)
    RecyclerView traceinfo_recyclr ;

    /**
     * Recomputed on every scroll event as one tenth of the header image's displayed height, with
     * the fraction dropped.
     */
    int ImgShowHeight ;
    Context context  ;
    int state = 0 ; // 0: transparent title bar, 1: white title bar
    List<Map<String ,String >> mlist ;
    TraceBackToBygoodsAdapter adapter ;
    String  qualifications = "" ;
    /**
     * Created while the activity is being constructed, so it is bound to the main looper. Posting
     * messages here lets the network callback hand its UI work to the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // imgStr is set before message 0 is sent, so the image URL is in place when
                    // this runs.
                    ImageLoader.getInstance().displayImage(imgStr, traceinfo_img);
                    break;
                case 1:
                    // Used when the response code is not "1000" or the response cannot be parsed.
                    // It sets a coloured title bar and
                    // a white back icon, and shows the empty-state panel.
                    titlelay.setBackgroundColor(context.getResources().getColor(R.color.home_backgroun)) ;
                    BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.back_white);
                    titleImg.setImageBitmap(bd.getBitmap()) ;
                    titelTV.setTextColor(Color.parseColor("#ffffff"));

                    nothing_layout.setVisibility(View.VISIBLE) ;
                    break;
            }
        }
    };
    String imgStr ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        context = this ;
        // The title comes from the "name" extra and does not change after the data loads.
        titelTV.setText(getIntent().getStringExtra("name"));
        initScrollview();

    }



        private void getViewData() {
            // The request is keyed only by the "goods_id" extra.
            String posturl = "https://web.tracegoods.example/Trace/Newgetgoodstrace" ;
            Map<String, String> postmap = new HashMap<String, String>();
            postmap.put("goods_id", getIntent().getStringExtra("goods_id"));
            XHttputils.getInstance().post(context, posturl, postmap, new XCallBack() {
                @Override
                public void onSuccessResponse(String result) {

                }

                @Override
                public void onErrorResponse(String result) {

                }

                @Override
                public void onFail(String result) {
                    // The parsed result is handled in onFail; the success and error callbacks are
                    // left empty.
                    try {
                        JSONObject object = new JSONObject(result) ;
                        // Only the code "1000" counts as success. Any other code, or JSON that
                        // cannot be parsed, sends message 1 to show the empty state.
                        if (object.optString("code").equals("1000")){
                            JSONArray array = object.optJSONArray("data") ;
                            Map<String ,String > itemmap ;
                            // Only element 0 is read, so each response adds at most one row. An
                            // empty array adds nothing but still triggers the adapter refresh
                            // below.
                            if ( array.length() >= 1){
                                itemmap = new HashMap<>();
                                    JSONObject itemobject = array.optJSONObject(0);
                                    itemmap.put("id", itemobject.optString("id"));
                                    itemmap.put("abstract", itemobject.optString("abstract"));
                                    itemmap.put("base_id", itemobject.optString("base_id"));
                                    itemmap.put("video", itemobject.optString("video"));
                                    itemmap.put("batch_id", itemobject.optString("batch_id"));
                                    itemmap.put("batch_code", itemobject.optString("batch_code"));
                                    itemmap.put("name", itemobject.optString("name"));
                                    itemmap.put("address", itemobject.optString("address"));
                                    itemmap.put("add_time", itemobject.optString("add_time"));
                                    itemmap.put("goods_name", itemobject.optString("goods_name"));
                                    itemmap.put("pic", itemobject.optString("pic"));
                                    itemmap.put("qualifications", itemobject.optString("qualifications"));

                                     imgStr = itemobject.optString("pic");
                                    // The header image is shown from the same "pic" value that is
                                    // stored in the map.
                                    handler.sendEmptyMessage(0) ;

                                    // The adapter sees this value under "username", although the
                                    // server field is "base_member".
                                    itemmap.put("username", itemobject.optString("base_member"));
                                    JSONArray pic_listarray = itemobject.optJSONArray("pic_list");
                                    String pic_list = "";
                                    // Joins the picture URLs with commas: ["a.jpg","b.jpg"]
                                    // becomes "a.jpg,b.jpg", and an empty array gives "".
                                    for (int j = 0; j < pic_listarray.length(); j++) {
                                        if (j == 0) {
                                            pic_list = pic_listarray.optString(j);
                                        } else {
                                            pic_list = pic_list + "," + pic_listarray.optString(j);
                                        }
                                    }
                                    itemmap.put("pic_list", pic_list);
                                    // mlist is the same list the adapter was built on, so adding
                                    // to it here and then calling notifyDataSetChanged is enough
                                    // to show the row.
                                    mlist.add(itemmap) ;

                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            handler.sendEmptyMessage(1) ;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1) ;
                    }
                }
            });
        }



    private void initScrollview() {
        traceinfo_scroolview.setScrollListener(new ScrollInterceptScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                Logger.e(" scrollX= " + l + "\n  scrollY=  " + t + "\n  oldScrollX" + oldl + "\n  oldScrollY " + oldt);
                Logger.e("   " +DensityUtil.dip2px(context, 200));
                // Example: a displayed height of 605 gives int(60.5) = 60, so the bar switches
                // once t passes 300. With no drawable the height is 0, so any downward scroll
                // turns the bar white.
                ImgShowHeight = (int)(getImgDisplayYSize(traceinfo_img) * 0.1) ;
                // switch the title bar style once scrolled past half the image height
                if ( t > ImgShowHeight * 5){
                    // state keeps the colours and icon from being set again on every scroll event;
                    // they change only when the threshold is crossed.
                    if (state == 0){
                        state = 1 ;
                        titlelay.setBackgroundColor(Color.parseColor("#ffffff")) ;
                        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.back_black);
                        titleImg.setImageBitmap(bd.getBitmap()) ;
                        titelTV.setTextColor(Color.parseColor("#000000"));

                    }
                }else {
                    if (state == 1){
                        state = 0 ;
                        // The fully transparent colour lets the header image show through the
                        // title bar.
                        titlelay.setBackgroundColor(Color.parseColor("#00000000")) ;
                        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.back_white);
                        titleImg.setImageBitmap(bd.getBitmap()) ;
                        titelTV.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        });

        backBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list and adapter must exist before getViewData, because the response callback adds
        // to mlist and refreshes the adapter.
        mlist = new ArrayList<>() ;
        LinearLayoutManager manager = new LinearLayoutManager(context) ;
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        traceinfo_recyclr.setLayoutManager(manager);
        adapter = new TraceBackToBygoodsAdapter(context, mlist);
        traceinfo_recyclr.setAdapter(adapter);
        adapter.setOnItemClickListener(new TraceBackToBygoodsAdapter.AdapterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen for the tapped row, passing its "base_id" and its "name"
                // as "base_name".
                Intent intent = new Intent(context,NewsTraceBackToinfoActivity.class) ;
                intent.putExtra("base_id",mlist.get(position).get("base_id")) ;
                intent.putExtra("base_name",mlist.get(position).get("name"));
                startActivity(intent) ;
            }
        });

        // The fetch starts last, after the listeners and adapter are in place.
        getViewData();
    }




    /**
     * Returns the on-screen height of the image: the drawable's bounds height times the vertical
     * scale in the image matrix. Example: bounds height 400 with scale 1.5 gives 600. With no
     * drawable it returns 0.
     */
    private int getImgDisplayYSize(ImageView img) {
        int dw = 0;
        int dh = 0;
        Drawable tempDrawable = img.getDrawable();
        if (tempDrawable != null) {
            dw = img.getDrawable().getBounds().width();
            dh = img.getDrawable().getBounds().height();

            Matrix m = img.getImageMatrix();

            float[] values = new float[10];
            m.getValues(values);

            float sx = values[0];
            // values[4] is the matrix's Y-scale entry, Matrix.MSCALE_Y.
            float sy = values[4];

          // displayed height = drawable height * vertical scale
          return  (int) (dh * sy) ;
        }else {
            return 0 ;
        }

    }


}
