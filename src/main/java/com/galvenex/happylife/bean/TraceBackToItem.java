/*
 * Plain data holder for one displayed record: eight string fields plus an optional in-memory
 * Bitmap, with getters and setters that do no checking or conversion. The fields have
 * package-private access, so classes in the same package can read and write them directly,
 * bypassing the accessors. Each field is null until it is set.
 */
package com.galvenex.happylife.bean;

import android.graphics.Bitmap;

public class TraceBackToItem {
    /**
     * Every text value, including record_time, is kept as a raw string with no parsing or format
     * check.
     */
    String chicken;
    String record_time;
    String basename;
    /**
     * The two image fields hold strings, not images; only the bitmap field carries decoded pixel
     * data.
     */
    String trace_item_img_t1;
    String trace_item_img_t2;
    String feeding_range;
    String duck;
    String dog;
    /**
     * Each item keeps its own Bitmap reference, so a list of items holds every assigned bitmap in
     * memory for as long as the items live.
     */
    Bitmap bitmap;

    public String getBasename() {
        return basename;
    }

    public void setBasename(String basename) {
        this.basename = basename;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getFeeding_range() {
        return feeding_range;
    }

    public void setFeeding_range(String feeding_range) {
        this.feeding_range = feeding_range;
    }

    public String getChicken() {
        return chicken;
    }

    public void setChicken(String chicken) {
        this.chicken = chicken;
    }

    public String getDuck() {
        return duck;
    }

    public void setDuck(String duck) {
        this.duck = duck;
    }

    public String getDog() {
        return dog;
    }

    public void setDog(String dog) {
        this.dog = dog;
    }

    public String getTrace_item_img_t1() {
        return trace_item_img_t1;
    }

    public void setTrace_item_img_t1(String trace_item_img_t1) {
        this.trace_item_img_t1 = trace_item_img_t1;
    }

    public String getTrace_item_img_t2() {
        return trace_item_img_t2;
    }

    public void setTrace_item_img_t2(String trace_item_img_t2) {
        this.trace_item_img_t2 = trace_item_img_t2;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
