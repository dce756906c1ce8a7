/*
 * Shows an AMap map, requests nearby shops once a usable location fix arrives, lists them, and on
 * a shop pick draws a driving route to that shop. The map's my-location callback stores the fix in
 * point and calls getViewData once both coordinates exceed 10. The response fills mlist and posts
 * message 0 so the adapter refreshes. Choosing a row parses "shop_xy" into a LatLonPoint and
 * passes it to initDaoHang, which runs an asynchronous RouteSearch from point and redraws the map
 * with the first driving path. The AMapLocationClient is stopped in onStop and restarted in
 * onResume, while the MapView is forwarded each lifecycle call.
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.activity.daohang.DrivingRouteOverlay;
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
public class NearByMapActivity3_1 extends MyBassActivity implements View.OnClickListener {
    // 地图
    private AMap aMap;
    @ViewInject(R.id.map)
    MapView map;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    NearbyMapAdapter adapter; //周边店铺适配器
    /**
     * Shared shop list: getViewData appends shop maps to it, the adapter displays them, and the
     * row listener looks up the picked position in it.
     */
    List<Map<String, String>> mlist;
    boolean isFirstLoc = true;

    @ViewInject(R.id.iv_tag)
    ImageView ivTag;


    Context context;
    /**
     * Request code for permissiongen; the annotated callbacks repeat 1555 literally and must be
     * changed along with it.
     */
    private static final int SUCCESSCODE = 1555;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//必须重写
        //地图
        map.onCreate(savedInstanceState);

    }


    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);//设置状态栏和底部虚拟按键的颜色
        context = this;

        // The request does not wait for an answer, so the views and the map are built right after
        // it. A grant runs the empty doSomething.
        if (Build.VERSION.SDK_INT >= 23) {  //Android 6.0 及以上动态申请权限
            permissiongen();
        }
        initview();
        initMap();  //地图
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

    @PermissionSuccess(requestCode = 1555)
    public void doSomething() {

    }

    @PermissionFail(requestCode = 1555)
    public void doFailSomething() {
        this.showText("获取权限失败，请重新获取");
    }

    private void initview() {
        mlist = new ArrayList<>();
        adapter = new NearbyMapAdapter(mlist, context);
        nearby_list.setAdapter(adapter);
        adapter.setListener(new NearbyMapAdapter.Listener() {
            @Override
            public void listener(int position) {
                nearby_layout.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
                // shop_xy holds "longitude,latitude": "116.40,39.90" splits into longLng "116.40"
                // and latLng "39.90". Both LatLng and LatLonPoint take latitude first, which gives
                // (39.90, 116.40). Without a comma, indexOf is -1 and substring throws.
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
                // This marker only stays if no route comes back, because onDriveRouteSearched
                // calls aMap.clear before drawing a found route.
                aMap.addMarker(markerOption);
                //终点
                LatLonPoint mPoint = new LatLonPoint(latL, longL);
                // Each pick starts a new route query, and the start is whatever point holds at
                // that moment.
                initDaoHang(mPoint);  //导航规划图
            }
        });
        backBnt.setOnClickListener(this);
    }

    /**
     * Configures the blue dot, the location callback, the AMapLocationClient and map taps; init
     * calls it once.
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
                //起点
                if (isPoi) {
                    // Both coordinates must exceed 10 before shops are requested, which filters
                    // out fixes near 0,0. Because isPoi turns false only inside this check, a (0,
                    // 0) fix still updates point and the camera. The first fix such as latitude
                    // 39.9, longitude 116.4 triggers the request, and all later callbacks skip
                    // this body.
                    if (location.getLongitude() > 10 && location.getLatitude() > 10) { //坐标有效时
                        isPoi = false; //只调用一次
                        getViewData(location); //周边店铺接口
                    }
                    // point is rewritten on each callback until the first valid fix, so afterwards
                    // it holds that fix as the route start. Until the first callback it stays
                    // null.
                    point = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    //设置当前地图显示为当前位置
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));

                }
            }
        });

        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        //定位
        mlocationClient = new AMapLocationClient(this);
        // The client polls in high-accuracy mode every 2000 ms, and no listener is set on it in
        // this class. onStop stops it and onResume starts it again.
        mLocationOption = new AMapLocationClientOption();
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔，单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔，并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        mlocationClient.startLocation();  //启动定位

        // Initial zoom level 15, matching the zoom used once a fix arrives.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));


        //地图点击方法设置
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap collapses the shop list and shows ivTag, which reverses the iv_tag
                // click.
                nearby_layout.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 定位
     */
    public AMapLocationClient mlocationClient;

    //首次获得有效定位时请求周边店铺
    private boolean isPoi = true;


    public AMapLocationClientOption mLocationOption = null;

    private boolean isPoi1 = true;

    //导航相关的
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private AMapLocation mLocation;

    private DriveRouteResult mDriveRouteResult;


    /**
     * Start of the driving route: the location callback fills it and initDaoHang reads it.
     */
    private LatLonPoint point; //导航起点


    //路径规划图
    private void initDaoHang(LatLonPoint mPoint) {

        // A new RouteSearch and listener are created on each call. Only the driving callback acts,
        // and the bus, walk and ride callbacks are empty.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

                // Drawing happens only when at least one path came back. A null result or an empty
                // or null path list leaves the map as it was, shop marker included.
                if (driveRouteResult != null && driveRouteResult.getPaths() != null
                        && driveRouteResult.getPaths().size() > 0) {
                    // clear removes each overlay, including the shop marker and any earlier route,
                    // so only the new route remains.
                    aMap.clear();// 清理地图上的所有覆盖物
                    mDriveRouteResult = driveRouteResult;
                    // Only the first returned path is drawn, and its start and target positions
                    // are taken from the result itself rather than from point and mPoint.
                    final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            context, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(true);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else if (driveRouteResult != null && driveRouteResult.getPaths() == null) {
                }

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                point, mPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, RouteSearch.DrivingDefault, null, null, "");// 第一个参数表示路线规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个表示避让道路

        // The query runs asynchronously and its answer arrives in onDriveRouteSearched above, so
        // this method returns before anything is drawn.
        routeSearch.calculateDriveRouteAsyn(query);
    }


    private void initClick() {
        ivTag.setOnClickListener(this);
    }

    // 获取界面数据
    private void getViewData(final android.location.Location location) {
        String postUrl = "https://shop.example/Shop/getShops";
        // The position is sent in "longitude,latitude" order, for example "116.4,39.9", matching
        // the order in which shop_xy is parsed. It is logged before the post.
        String locations = location.getLongitude() + "," + location.getLatitude();
        Map<String, String> posturl = new HashMap<>();
        posturl.put("locations", locations);
        Logger.e("  上传参数   " + locations);
        XHttputils.getInstance().post(context, postUrl, posturl, new XCallBack() {

            @Override
            public void onSuccessResponse(String result) {

            }

            @Override
            public void onErrorResponse(String ex) {

            }

            // The shop list is parsed only in onFail, and the other two callbacks leave mlist
            // unchanged.
            @Override
            public void onFail(String result) {
                Logger.e("    ******* 周边店铺  " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "1000" adds rows, each data element becoming a map of five
                    // strings, with optString yielding "" for absent keys. A body that is not JSON
                    // only prints a stack trace.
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
                        // A single message 0 after the loop refreshes the adapter once for the
                        // whole batch through the Handler.
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity construction, so it handles messages
     * on that thread's looper. Message 0 is the only one it acts on.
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
        // backBnt finishes the activity, and iv_tag swaps itself for the shop list panel.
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
    protected void onStop() {
        super.onStop();
        // Stops the 2000 ms location requests while the activity is not visible, and onResume
        // starts them again.
        mlocationClient.stopLocation();// 停止定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        map.onDestroy();
        // The client is released here after onStop has already stopped it.
        mlocationClient.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        // Restarts the location client that onStop stopped, so the 2000 ms polling resumes
        // whenever the activity returns to the foreground.
        mlocationClient.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // activity暂停时同时暂停地图的绘制
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView write its state into the bundle that onCreate later passes back to
        // map.onCreate.
        map.onSaveInstanceState(outState);
    }
}
