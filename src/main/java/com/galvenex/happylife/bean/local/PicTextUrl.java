/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.galvenex.happylife.bean.local;

public class PicTextUrl {
}
