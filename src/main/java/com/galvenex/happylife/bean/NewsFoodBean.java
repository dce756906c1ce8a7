/*
 * Holds four strings, imgurl, title, content and menu_id, each with a getter and setter; all start
 * as null.
 */
package com.galvenex.happylife.bean;

public class NewsFoodBean {
    private String imgurl;
    private String title;
    private String content;
    /**
     * menu_id is kept as a string, so any numeric use needs parsing.
     */
    private String menu_id;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }
}
