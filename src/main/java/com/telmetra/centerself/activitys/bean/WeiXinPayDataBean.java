/*
 * Empty outer class. Its nested WeiXinPayData is Serializable but declares no fields.
 */
package com.telmetra.centerself.activitys.bean;

import java.io.Serializable;

public class WeiXinPayDataBean {

    public static class WeiXinPayData implements Serializable {
    }
}
