/*
 * Holds one collected item's id, name and bigpic, plus two boolean flags, set and choose, that are
 * kept apart from those strings and start as false.
 */
package com.galvenex.happylife.anewproject.bean.userCenter;

public class CollectionCookDataBean {
    private String id;
    private String name;
    private String bigpic;
    /**
     * The boolean getters use the is prefix, isSet and isChoose, rather than get.
     */
    private boolean set;
    private boolean choose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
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
