/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.galvenex.happylife.bean;

public class AxlpBean {
}
