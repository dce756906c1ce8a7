package com.galvenex.happylife.service;

import com.galvenex.happylife.activity.main.thirdparty.CapitureActivity;

/**
 * Holds the live CapitureActivity, so a dialog can restart its camera surface.
 */
public class CapitureService {
    private static CapitureService service = new CapitureService();
    private CapitureActivity activity;

    public static CapitureService getInstant() {
        return service;
    }

    public CapitureActivity getActivity() {
        return activity;
    }

    public void setActivity(CapitureActivity activity) {
        this.activity = activity;
    }
}
