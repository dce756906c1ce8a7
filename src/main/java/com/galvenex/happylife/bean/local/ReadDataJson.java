/*
 * Pairs a string code with a nested Data holding phone, nickname, sex and face strings.
 */
package com.galvenex.happylife.bean.local;

//从常用会员信息sp里得到 json数据
public class ReadDataJson{

    public String code;
    public Data data;

    public class Data{
        public String phone;
        public String nickname;
        public String sex;
        public String face;
    }
}
