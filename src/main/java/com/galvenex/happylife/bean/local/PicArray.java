/*
 * Wraps a list of Pic entries, each holding one string field.
 */
package com.galvenex.happylife.bean.local;

import java.util.List;

public class PicArray {
     public List<Pic> picArray;

    public class Pic{
        public String pic;
    }
}
