/*
 * Holds update and coerce as ints alongside download and description strings; toString prints all
 * four. The int fields start at 0 until assigned.
 */
package com.galvenex.happylife.bean.network;

//检查更新
public class UpdateJson {

    public int update;
    public String download;
    public int coerce;
    public String description;

    @Override
    public String toString() {
        return "UpdateJson{" +
                "update=" + update +
                ", download='" + download + '\'' +
                ", coerce=" + coerce +
                ", description='" + description + '\'' +
                '}';
    }
}
