/*
 * Shows the device's position on an AMap map and lets the user pick a nearby place, returning it
 * to the calling screen. init asks for permissions on API 23 and up, then builds the list and
 * adapter (initview), starts the map and location client (initMap) and wires the clicks. The first
 * location fix with a non-empty city is stored in mLocation and starts a POI search within 3000 m.
 * A search from the title box runs a keyword search in that fix's city instead. Both searches turn
 * each POI into a string map appended to the shared mlist, and tapping a row sends that map back
 * with result code 2000.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.userCenter.NearbyAreaAdapter;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nearbymap1_3_1)
public class ChooseMyAreaActivity3 extends MyBassActivity implements View.OnClickListener {

    @ViewInject(R.id.map)
    MapView mMapView;

    @ViewInject(R.id.backBnt)
    RelativeLayout backBnt;

    @ViewInject(R.id.titelTV)
    EditText etTitle;

    @ViewInject(R.id.nearby_list)
    ListView nearby_list;

    @ViewInject(R.id.nearby_layout)
    LinearLayout nearby_layout;

    @ViewInject(R.id.iv_tag)
    ImageView ivTag;

    private AMap aMap;
    public AMapLocationClient mlocationClient;

    private static final int SUCCESSCODE = 1555;

    Context context;

    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Rows backing the adapter. Each row is a map with keys shop_name, shop_detail, distance,
     * village_uid, village_detail, village_xy, province, city and area. The selected map is
     * returned to the caller unchanged.
     */
    List<Map<String, String>> mlist;
    NearbyAreaAdapter adapter;
    private LatLng latLng;
    private double latitude;// 纬度
    private double longitude;// 经度
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    String citytype = "";

    /**
     * Only messages with what 0 are handled, and they just refresh the adapter. Any other code is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * The first fix that carried a non-empty city. Both searches read its coordinates to compute
     * distances, so neither may run before it is set.
     */
    private AMapLocation mLocation;
    /**
     * Stays true until the first fix with a city arrives. This makes the automatic nearby search
     * run once even though the client keeps reporting every 2000 ms and is restarted in onResume.
     */
    private boolean isPoi = true;

    public AMapLocationClientOption mLocationOption = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs each lifecycle call forwarded to it. This one, together with onResume,
        // onPause, onSaveInstanceState and onDestroy below, keeps the map in step with the
        // activity.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        context = this;

        // The result panel stays hidden until a search fills it.
        nearby_layout.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 23) {
            permissiongen();
        }
        initview();
        initMap();
        initClick();
    }

    private void permissiongen() {
        PermissionGen.with(this)
                .addRequestCode(SUCCESSCODE)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE
                ).request();
    }

    //成功了之后回调该方法
    @PermissionSuccess(requestCode = SUCCESSCODE)
    public void doSomething() {
        // Runs initview again, which replaces mlist and the adapter with new, empty ones, so any
        // rows already loaded are dropped.
        initview();
    }

    //失败了之后回调该方法
    @PermissionFail(requestCode = SUCCESSCODE)
    public void doFailSomething() {
        showText("获取权限失败，请重新获取");
    }

    private void initview() {
        mlist = new ArrayList<Map<String, String>>();

        adapter = new NearbyAreaAdapter(mlist, context);
        nearby_list.setAdapter(adapter);
        // The chosen row's map goes back under extra "data" with result code 2000, and the screen
        // closes.
        adapter.setListener(new NearbyAreaAdapter.Listener() {
            @Override
            public void listener(int position) {
                Logger.e("  position " + position);
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) mlist.get(position));
                setResult(2000, intent);
                finish();
            }
        });

        etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                // Only the search action is consumed, so other IME actions keep their default
                // handling. Empty text is consumed without searching. Without a fix the list is
                // cleared and the screen refreshed, but no search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    b = true;
                    // Clearing before the search makes the keyword results replace the nearby ones
                    // instead of appending to them. The search itself waits until a fix exists, so
                    // mLocation is set when its callback computes distances.
                    if (etTitle.getText().toString().length() > 0) {
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        if (mLocation != null) {
                            nearArea(etTitle.getText().toString(), mLocation.getCity());
                        }
                    }

                }
                return b;
            }
        });
    }


    private void initMap() {

        // The map is fetched only once, so a repeated call reuses the same AMap instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        //定位
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//不显示默认定位按钮
        aMap.setMyLocationEnabled(true);//可以出现定位标
        myLocationStyle.showMyLocation(true);
        //地图放大级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        myLocationStyle.myLocationType(5);
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();

        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Every update is logged. Only an update with a non-empty city while isPoi is
                // still true goes on to move the camera and search.
                Logger.e("   " + aMapLocation.getCity());
                if (isPoi) {
                    String city = aMapLocation.getCity();//城市信息
                    if (city != null && city.length() > 0) {

                        // Cleared before the search starts, so updates that arrive while the
                        // asynchronous search is pending do not start a second one.
                        isPoi = false;
                        mLocation = aMapLocation;
                        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        nearArea();
                    }
                }
            }
        });

        //定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // Hight_Accuracy高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        // Battery_Saving低功耗定位模式：不会使用GPS和其他传感器，只会使用网络定位（Wi-Fi和基站定位）；
        // Device_Sensors仅用设备定位模式：不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位。
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

        // Tapping the map hides the result panel and shows the tag icon. The iv_tag case in
        // onClick does the reverse.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                nearby_layout.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
            }
        });
    }




    /**
     * Keyword search in the given city, asking for the first page of 10 results with no distance
     * bound. Results are appended to mlist, so the caller clears it first. Distances are measured
     * from mLocation, which must be non-null.
     */
    private void nearArea(String type, String coty) {
        query = new PoiSearch.Query(type, "120000", coty);
        query.setPageSize(10);
        query.setPageNum(0);
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

                // A null result or a null POI list only logs, leaving the list and panel as they
                // were.
                if (poiResult != null) {
                    if (poiResult.getPois() != null) {

                        for (int j = 0; j < poiResult.getPois().size(); j++) {
                            PoiItem poiItem = poiResult.getPois().get(j);
                            Logger.e(" poiItem " + poiItem.toString());
                            Logger.e("  getAdName " + poiItem.getAdName()
                                    + " \n getBusinessArea " + poiItem.getBusinessArea()
                                    + "\n getAdCode " + poiItem.getAdCode()
                                    + "\n getCityCode " + poiItem.getCityCode()
                                    + "\n getCityName " + poiItem.getCityName()
                                    + "\n getDirection " + poiItem.getDirection()
                                    + "\n getEmail " + poiItem.getEmail()
                                    + "\n getParkingType " + poiItem.getParkingType()
                                    + "\n getPoiId " + poiItem.getPoiId()
                                    + "\n getSnippet " + poiItem.getSnippet()
                                    + "\n getTitle" + poiItem.getTitle() + "  ");


                            float[] results = new float[1];
                            // Location.distanceBetween writes the great-circle distance in metres
                            // into results[0].
                            Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), results);
                            Logger.e("  距离=  " + results[0]);
                            Logger.e(" latitudeE6= " + poiItem.getLatLonPoint().getLatitude() + "  longitudeE6=  " + poiItem.getLatLonPoint().getLongitude());
                            // Keeps at least one integer digit and exactly one decimal. For
                            // example, 1234.56 m becomes "1234.6", and 0.04 m becomes "0.0".
                            DecimalFormat df = new DecimalFormat("######0.0");
                            String distanceText = df.format(results[0]);



                            Map<String, String> map = new HashMap<String, String>();
                            map.put("shop_name", poiResult.getPois().get(j).getTitle());
                            // City, district and snippet are joined with no separator. A null part
                            // would appear as the text "null".
                            map.put("shop_detail",  poiItem.getCityName() +  poiItem.getAdName() +  poiItem.getSnippet());
                            map.put("distance", "" + distanceText);
                            map.put("village_uid", poiItem.getPoiId());
                            map.put("village_detail", poiItem.getSnippet());
                            // Stored as "latitude,longitude" in decimal degrees, with the comma as
                            // the only separator.
                            map.put("village_xy", poiItem.getLatLonPoint().getLatitude() + "," + poiItem.getLatLonPoint().getLongitude());
                            map.put("province", poiItem.getProvinceName());
                            map.put("city", poiItem.getCityName());
                            map.put("area", poiItem.getAdName());

                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        nearby_layout.setVisibility(View.VISIBLE);
                    } else {
                        Logger.e("poiResult.getPois()==null");
                    }
                } else {
                    Logger.e("poiResult!=null");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }


    /**
     * The automatic search uses the fix's district name as the keyword and the fix's city as the
     * search city. It is limited to a 3000 m radius around the fix and returns the first 10
     * results. It is called only from the first qualifying location update, after mLocation is
     * set.
     */
    private void nearArea() {
        query = new PoiSearch.Query(mLocation.getDistrict(), "120000", mLocation.getCity());

        Logger.e(" mLocation.getLatitude()= " + mLocation.getLatitude());
        Logger.e(" mLocation.getLongitude()= " + mLocation.getLongitude());

        query.setPageSize(10);
        query.setPageNum(0);
        poiSearch = new PoiSearch(context, query);

        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude()), 3000));

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

                if (poiResult != null) {
                    if (poiResult.getPois() != null) {

                        for (int j = 0; j < poiResult.getPois().size(); j++) {
                            PoiItem poiItem = poiResult.getPois().get(j);
                            Logger.e(" poiItem " + poiItem.toString());

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("shop_name", poiResult.getPois().get(j).getTitle());
                            map.put("shop_detail",  poiItem.getCityName() +  poiItem.getAdName() +  poiItem.getSnippet());
                            // Formatted by getDis in the same way as the keyword search, so both
                            // kinds of row carry comparable distance text.
                            map.put("distance", "" + getDis(poiItem));
                            map.put("village_uid", poiItem.getPoiId());
                            map.put("village_detail", poiItem.getSnippet());
                            map.put("village_xy", poiItem.getLatLonPoint().getLatitude() + "," + poiItem.getLatLonPoint().getLongitude());
                            map.put("province", poiItem.getProvinceName());
                            map.put("city", poiItem.getCityName());
                            map.put("area", poiItem.getAdName());

                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        nearby_layout.setVisibility(View.VISIBLE);

                    } else {
                        Logger.e("poiResult.getPois()==null");
                    }
                } else {
                    Logger.e("poiResult!=null");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * Returns the distance in metres from mLocation to the POI, formatted with one decimal. For
     * example, 87.349 m becomes "87.3". mLocation must already be set.
     */
    private String getDis(PoiItem poiItem){

        float[] results = new float[1];
        Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), results);
        Logger.e("  距离=  " + results[0]);
        Logger.e(" latitudeE6= " + poiItem.getLatLonPoint().getLatitude() + "  longitudeE6=  " + poiItem.getLatLonPoint().getLongitude());
        DecimalFormat df = new DecimalFormat("######0.0");
        String distanceText = df.format(results[0]);

        return distanceText;

    }

    private void initClick() {
        backBnt.setOnClickListener(this);
        // Only these two views get this activity as their listener.
        ivTag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBnt:
                finish();
                break;
            case R.id.nearby_bmapview:
                nearby_layout.setVisibility(View.GONE);
                ivTag.setVisibility(View.VISIBLE);
                break;
            // Shows the result panel and hides the tag icon, the reverse of what a map tap does.
            case R.id.iv_tag:
                nearby_layout.setVisibility(View.VISIBLE);
                ivTag.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop while the screen is not visible and restart in onResume. Because
        // isPoi is already false by then, restarting does not repeat the nearby search.
        mlocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the location client. It is not usable after this.
        mlocationClient.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        mlocationClient.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
