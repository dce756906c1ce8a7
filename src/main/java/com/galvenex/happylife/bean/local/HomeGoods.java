/*
 * Groups an image URL, a target URL and two price strings, all public and all set by the one
 * constructor.
 */
package com.galvenex.happylife.bean.local;

//首页中的精品商品
public class HomeGoods {
    public String imageurl;
    public String imagetargeturl;
    public String nowMonney;
    public String beforeMonney;

    public HomeGoods(String imageurl, String imagetargeturl, String nowMonney, String beforeMonney) {
        this.imageurl = imageurl;
        this.imagetargeturl = imagetargeturl;
        this.nowMonney = nowMonney;
        this.beforeMonney = beforeMonney;
    }
}
