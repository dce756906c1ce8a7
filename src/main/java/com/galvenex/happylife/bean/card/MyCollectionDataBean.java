/*
 * The outer class and its inner MyCollection class are both empty and hold no data.
 */
package com.galvenex.happylife.bean.card;

public class MyCollectionDataBean {

    public class MyCollection {
    }
}
