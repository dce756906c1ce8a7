/*
 * Shows an AMap map centred on the device, fetches nearby shops for the first location fix and
 * lists them, and on a shop pick marks that shop and starts AMap navigation toward it. init builds
 * the list adapter and the map. The map's my-location callback fires getViewData once, and its
 * response fills mlist and posts message 0 so the Handler refreshes the adapter. The adapter's row
 * listener turns a shop's "shop_xy" into mEndLatlng, mStartLatlng comes from that same first fix,
 * and initDaoHang hands both to AMapNavi. The MapView and AMapNaviView are forwarded each
 * lifecycle call so their rendering follows the activity.
 */
package com.galvenex.happylife.anewproject.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.NearbyMapAdapter;
import com.galvenex.happylife.http.bean.XCallBack;
import com.galvenex.happylife.http.bean.XHttputils;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nearbymap_3_1)
public class NearByMapActivity3 extends MyBassActivity implements View.OnClickListener {
    // 地图
    private AMap aMap;
    @ViewInject(R.id.map)
    MapView map;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    /**
     * The adapter is built on mlist, getViewData appends to it and the row listener indexes into
     * it, so the list and the adapter must always be replaced together, as initview does.
     */
    NearbyMapAdapter adapter; //周边店铺适配器
    List<Map<String, String>> mlist;
    boolean isFirstLoc = true;

    @ViewInject(R.id.iv_tag)
    ImageView ivTag;


    Context context;
    /**
     * Request code used by permissiongen; the two annotated callbacks repeat the literal 1555, so
     * all three must change together.
     */
    private static final int SUCCESSCODE = 1555;


    protected AMapNavi mAMapNavi;//导航
    protected AMapNaviView mAMapNaviView;

    private AMapLocation mLocation;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//必须重写
        //地图
        map.onCreate(savedInstanceState);
        //导航
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // Both the MapView and the AMapNaviView get the saved state here, and the same two views
        // receive onResume, onPause, onSaveInstanceState and onDestroy further down.
        mAMapNaviView.onCreate(savedInstanceState);

    }


    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);//设置状态栏和底部虚拟按键的颜色
        context = this;

        // The permission request does not block: init goes on to build the views and the map below
        // straight away, whatever the user answers.
        if (Build.VERSION.SDK_INT >= 23) {  //Android 6.0 及以上动态申请权限
            permissiongen();

        }
        initview();
        initMap();
        initClick();
    }

    private void permissiongen() {
        PermissionGen.with(this)
                .addRequestCode(SUCCESSCODE)    //   请求码
                .permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE)
                .request();
    }

    /**
     * A grant rebuilds mlist and the adapter as new empty objects, so any shops already loaded
     * into the old list stop being shown.
     */
    @PermissionSuccess(requestCode = 1555)
    public void doSomething() {
        initview();
    }

    @PermissionFail(requestCode = 1555)
    public void doFailSomething() {
        this.showText("获取权限失败，请重新获取");
    }

    /**
     * Creates the empty shop list and its adapter and wires the row callback; it runs from init
     * and again from doSomething.
     */
    private void initview() {
        mlist = new ArrayList<>();
        adapter = new NearbyMapAdapter(mlist, context);
        nearby_list.setAdapter(adapter);
        adapter.setListener(new NearbyMapAdapter.Listener() {
            @Override
            public void listener(int position) {
                // Picking a shop hides the list panel and shows ivTag again, the same switch that
                // a map tap makes.
                nearby_layout.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
                // shop_xy is read as "longitude,latitude": for "116.40,39.90", longLng is "116.40"
                // and latLng is "39.90", and the marker goes to LatLng(39.90, 116.40) because
                // LatLng takes latitude first. A value with no comma makes indexOf return -1 and
                // substring throw.
                String shop_xy = mlist.get(position).get("shop_xy");
                String longLng = shop_xy.substring(0, shop_xy.indexOf(","));
                String latLng = shop_xy.substring(shop_xy.indexOf(",") + 1, shop_xy.length());
                Logger.e("shop_xy=  " + shop_xy);
                Logger.e("longLng=  " + longLng);
                Logger.e("latLng=  " + latLng);
                Double longL = Double.valueOf(longLng);
                Double latL = Double.valueOf(latLng);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(latL, longL));
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.poi_marker_pressed)));
                aMap.addMarker(markerOption);
                // The existing mEndLatlng object is changed in place rather than replaced, and
                // initDaoHang then appends that same object to eList.
                mEndLatlng.setLatitude(latL);
                mEndLatlng.setLongitude(longL);
                initDaoHang();  //开始导航
            }
        });
        backBnt.setOnClickListener(this);
    }

    /**
     * Sets up the blue location dot, the first-fix callback, a separate AMapLocationClient and the
     * map-tap handler; init calls it once.
     */
    private void initMap() {
        //地图
        if (aMap == null) {
            aMap = map.getMap();
        }
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转
        myLocationStyle.interval(2000);//设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        myLocationStyle.showMyLocation(true);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(android.location.Location location) {

                // isPoi limits this body to the first location change. That change requests shops,
                // centres the camera at zoom 15 and copies the fix into mStartLatlng, and later
                // callbacks do nothing here.
                if (isPoi) {
                    isPoi = false;

                    //周边店铺接口
                    getViewData(location);//请求数据
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    //设置当前地图显示为当前位置
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));

                    //起点
                    mStartLatlng.setLatitude(latLng.latitude);
                    mStartLatlng.setLongitude(latLng.longitude);
                }
            }
        });

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        //定位
        mlocationClient = new AMapLocationClient(this);
        // The client is set to high accuracy with a 2000 ms interval and started, but no listener
        // is set on it in this class. The dot and the callback above are driven by
        // aMap.setMyLocationEnabled.
        mLocationOption = new AMapLocationClientOption();
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔，单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔，并且在合适时间调用stopLocation()方法来取消定位请求
        mlocationClient.startLocation();  //启动定位

        // Zooms to level 15 before any fix arrives, the same level that the first fix uses.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));


        //地图点击方法设置
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap collapses the shop list and brings back ivTag, and a click on ivTag in
                // onClick does the reverse.
                nearby_layout.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 定位
     */
    public AMapLocationClient mlocationClient;

    //首次定位时请求周边店铺
    private boolean isPoi = true;


    public AMapLocationClientOption mLocationOption = null;


    /**
     * Fixed placeholder points used until a location callback overwrites mStartLatlng or a shop
     * choice overwrites mEndLatlng.
     */
    protected NaviLatLng mEndLatlng = new NaviLatLng(40.084894, 116.603039);//终点
    protected NaviLatLng mStartLatlng = new NaviLatLng(39.825934, 116.342972);//起点
    protected final List<NaviLatLng> sList = new ArrayList<NaviLatLng>();//起点列表
    protected final List<NaviLatLng> eList = new ArrayList<NaviLatLng>();//终点列表
    protected List<NaviLatLng> mWayPointList;

    //开始导航
    private void initDaoHang() {
        //导航
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Each shop pick appends the start and end objects again, so sList and eList grow by one
        // entry per pick. Because both fields are single objects changed in place, each entry in a
        // list refers to the same point.
        sList.add(mStartLatlng);//设定起点并添加。
        eList.add(mEndLatlng);//设定终点并添加

        //模拟导航
        mAMapNavi.startNavi(2);

    }




    /**
     * ivTag opens the shop list panel through onClick.
     */
    private void initClick() {
        ivTag.setOnClickListener(this);
    }

    // 获取界面数据
    private void getViewData(final android.location.Location location) {
        // The device position is sent as "locations" in longitude,latitude order, so a fix at
        // latitude 39.9 and longitude 116.4 is sent as "116.4,39.9". This is the same order in
        // which shop_xy is parsed.
        String postUrl = "https://shop.example/Shop/getShops";
        String locations = location.getLongitude() + "," + location.getLatitude();
        Map<String, String> posturl = new HashMap<>();
        posturl.put("locations", locations);
        XHttputils.getInstance().post(context, postUrl, posturl, new XCallBack() {

            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String ex) {

            }

            // The shop list is parsed only in onFail, and onSuccessResponse and onErrorResponse
            // leave mlist untouched.
            @Override
            public void onFail(String result) {
                Logger.e("  周边店铺返回值  " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "1000" fills the list. Any other code leaves mlist unchanged, and
                    // a body that is not JSON also leaves it unchanged after the stack trace is
                    // printed. Each data element becomes a map of the five strings the adapter and
                    // row listener read, with optString giving "" for a missing key.
                    if (object.optString("code").equals("1000")) { //正常
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.optJSONObject(i);
                            Map<String, String> itemmap = new HashMap<>();
                            itemmap.put("id", object1.optString("id"));
                            itemmap.put("shop_name", object1.optString("shop_name"));
                            itemmap.put("shop_detail", object1.optString("shop_detail"));
                            itemmap.put("shop_xy", object1.optString("shop_xy"));
                            itemmap.put("distance", object1.optString("distance"));
                            mlist.add(itemmap);
                        }
                        // All rows are appended first and then a single message 0 is posted, so
                        // the adapter is refreshed once for the whole batch through the Handler.
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity object is built, so it runs on
     * that thread's looper. Message 0 is the only one it handles, and it refreshes the shop list.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };

    @ViewInject(R.id.nearby_layout)
    LinearLayout nearby_layout;
    @ViewInject(R.id.nearby_list)
    ListView nearby_list;

    @Override
    public void onClick(View v) {
        // backBnt closes the activity, and iv_tag hides itself and shows the shop list panel.
        switch (v.getId()) {
            case R.id.backBnt:  //返回
                finish();
                break;
            case R.id.iv_tag:
                ivTag.setVisibility(View.GONE);
                nearby_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 地图生命周期管理

        map.onDestroy();

        // Stopping the client before onDestroy ends the 2000 ms location requests started in
        // initMap.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }

        // 未选择店铺时导航未创建
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.destroy();
        }
        // The AMapNaviView is torn down last, after navigation has been stopped and destroyed.
        mAMapNaviView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        map.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // activity暂停时同时暂停地图的绘制
        map.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        map.onSaveInstanceState(outState);//在activity执行onSaveInstanceState时执行mapView. onSaveInstanceState ()，实现地图生命周期管理

        mAMapNaviView.onSaveInstanceState(outState);
    }
}
