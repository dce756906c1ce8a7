/*
 * Holds one picture string, which only getPicture reads.
 */
package com.galvenex.happylife.bean.home;

public class HomePhotosDataBean {
    private String picture;

    public String getPicture() {
        return picture;
    }
}
