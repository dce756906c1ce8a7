/*
 * Holds one home news item: a title, a news mark, a comment amount and a single picture string,
 * where HomeNewsDataBean3 has a picture list. It has getters only.
 */
package com.galvenex.happylife.bean.home;

public class HomeNewsDataBean4 {
    private String title;
    private String news_mark;
    private String comment_amount;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getNews_mark() {
        return news_mark;
    }

    public String getComment_amount() {
        return comment_amount;
    }

    public String getPic() {
        return pic;
    }
}
