/*
 * Like HomeNewsDataBean1, but with video_first_img in place of update_time; all four strings are
 * read-only through getters.
 */
package com.galvenex.happylife.bean.home;

public class HomeNewsDataBean2 {
    private String title;
    private String comment_amount;
    private String pic;
    private String video_first_img;

    public String getTitle() {
        return title;
    }

    public String getComment_amount() {
        return comment_amount;
    }

    public String getPic() {
        return pic;
    }

    public String getVideo_first_img() {
        return video_first_img;
    }
}
