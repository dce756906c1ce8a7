/*
 * Groups a head URL, nickname, time, content and a list of strings.
 */
package com.galvenex.happylife.bean.local;

import java.util.List;

public class ItemShequ {
    private String headUrl;
    private String nickname;
    private String time;
    private String content;
    private List<String> list ;
}
