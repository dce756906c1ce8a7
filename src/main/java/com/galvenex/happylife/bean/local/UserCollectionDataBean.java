package com.galvenex.happylife.bean.local;

import java.util.List;

public class UserCollectionDataBean {
    private int code;
    private List<UserCollectionData> data;

    public int getCode() {
        return code;
    }

    public List<UserCollectionData> getData() {
        return data;
    }

    public static class UserCollectionData {
    }
}
