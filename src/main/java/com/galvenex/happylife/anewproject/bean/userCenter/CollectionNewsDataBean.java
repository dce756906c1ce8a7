/*
 * Holds one collected item's id, title, litpic, describe and mark as strings. It carries the same
 * two boolean flags as CollectionCookDataBean, set and choose, both false on creation.
 */
package com.galvenex.happylife.anewproject.bean.userCenter;

public class CollectionNewsDataBean {
    private String id;
    private String title;
    private String litpic;
    /**
     * describe and mark are plain strings with no length or format rule here.
     */
    private String describe;
    private String mark;
    /**
     * Each flag is read through an is-prefixed getter and written through its own setter, apart
     * from the other flag.
     */
    private boolean set;
    private boolean choose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
