/*
 * Serializable pair of an ID and a name, both set by the constructor.
 */
package com.galvenex.happylife.bean.local;

import java.io.Serializable;

public class Like implements Serializable {
    public String mid;//点赞人ID
    public String name;//点赞人呢称

    public Like(String mid, String name) {
        this.mid = mid;
        this.name = name;
    }
}
