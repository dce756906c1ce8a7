/*
 * Mutable id and name pair with a chose flag. Among the home beans here, it is the only one with
 * setters, so callers can change the flag after loading.
 */
package com.galvenex.happylife.bean.home;

public class HomeTitleDataBean {
    private String id;
    private String name;
    /**
     * Starts false and changes only through setChose.
     */
    private boolean chose;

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

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }
}
