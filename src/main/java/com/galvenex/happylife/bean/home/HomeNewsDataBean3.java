/*
 * Holds one home news item: a title, a news mark, a view total and a list of picture strings. It
 * has getters only, and no code here sets these fields.
 */
package com.galvenex.happylife.bean.home;

import java.util.List;

public class HomeNewsDataBean3 {
    private String title;
    private String news_mark;
    private String pvtotal;
    private List<String> pic;

    public String getTitle() {
        return title;
    }

    public String getNews_mark() {
        return news_mark;
    }

    public String getPvtotal() {
        return pvtotal;
    }

    public List<String> getPic() {
        return pic;
    }
}
