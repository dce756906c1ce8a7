/*
 * Holds static references to one AxlpInfoActivity and one CaipuInfoActivity, so other code can
 * reach them through the getters. Each setter replaces the previous reference, and a getter
 * returns null until its setter has been called.
 */
package com.galvenex.happylife.activity.main;

/**
 * 包含axlp和caipu
 */

public class AxlpCaipuService {
    private static AxlpInfoActivity axlpInfoActivity;
    private static CaipuInfoActivity caipuInfoActivity;

    public static AxlpInfoActivity getAxlpInfoActivity() {
        return axlpInfoActivity;
    }

    public static void setAxlpInfoActivity(AxlpInfoActivity axlpInfoActivity) {
        AxlpCaipuService.axlpInfoActivity = axlpInfoActivity;
    }

    public static CaipuInfoActivity getCaipuInfoActivity() {
        return caipuInfoActivity;
    }

    public static void setCaipuInfoActivity(CaipuInfoActivity caipuInfoActivity) {
        AxlpCaipuService.caipuInfoActivity = caipuInfoActivity;
    }
}
