/*
 * Sorts the active connection into Wi-Fi, fast mobile, slow mobile or none, and shows a short
 * toast matched to that class. getNetWorkType does the sorting, and toastNetworkError maps its
 * result to a message.
 */
package com.galvenex.happylife.logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.galvenex.happylife.R;

public class MyToast {
    /**
     * Codes returned by getNetWorkType; -1 is returned instead when the connected network is
     * neither Wi-Fi nor mobile.
     */
    private static final int NETWORKTYPE_INVALID            = 0;
    private static final int NETWORKTYPE_WIFI               = 1; //wifi网络
    private static final int NETWORKTYPE_4G                 = 2; //4G网络
    private static final int NETWORKTYPE_2G                 = 3; //2G网络
    /**
     * Wi-Fi and fast mobile show the network error string, while slow mobile and no network show
     * fixed texts; a -1 result shows no toast.
     */
    public static void toastNetworkError(Context context) {
        int netWorkType = MyToast.getNetWorkType(context);
        if (netWorkType == MyToast.NETWORKTYPE_4G
                | netWorkType == MyToast.NETWORKTYPE_WIFI) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (netWorkType == MyToast.NETWORKTYPE_2G) {
            Toast.makeText(context, "当前网络不稳定", Toast.LENGTH_SHORT).show();
        } else if (netWorkType == MyToast.NETWORKTYPE_INVALID) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }


    public static int getNetWorkType(Context context){
        int mNetWorkType = -1;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null or disconnected network gives NETWORKTYPE_INVALID; type names are compared
        // ignoring case, so "mobile" still matches.
        if(networkInfo!=null && networkInfo.isConnected()){
            String type = networkInfo.getTypeName();
            if(type.equalsIgnoreCase("WIFI")){
                mNetWorkType = MyToast.NETWORKTYPE_WIFI;
            }else if(type.equalsIgnoreCase("MOBILE")){
                mNetWorkType = isFastMobileNetwork(context) ? NETWORKTYPE_4G : MyToast.NETWORKTYPE_2G;
            }
        }else{
            mNetWorkType = MyToast.NETWORKTYPE_INVALID;
        }
        return mNetWorkType;
    }
    /**
     * Only LTE counts as fast, so any other mobile type, such as 3G, is classed as NETWORKTYPE_2G.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkType()== TelephonyManager.NETWORK_TYPE_LTE;
    }
}
