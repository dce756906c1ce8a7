/*
 * Holds four strings, title, update_time, comment_amount and pic, with getters only;
 * comment_amount is text, so counting or sorting by it needs parsing.
 */
package com.galvenex.happylife.bean.home;

public class HomeNewsDataBean1 {
    private String title;
    private String update_time;
    private String comment_amount;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getComment_amount() {
        return comment_amount;
    }

    public String getPic() {
        return pic;
    }
}
