/*
 * Pairs money with payMoney, both strings set only by the constructor. Being an inner class,
 * PayTelephoneData needs a PayTelephoneFareDataBean instance to be created.
 */
package com.telmetra.centerself.activitys.bean;

public class PayTelephoneFareDataBean {

    public class PayTelephoneData {
        private String money;
        private String payMoney;

        public PayTelephoneData(String money, String payMoney) {
            this.money = money;
            this.payMoney = payMoney;
        }

        public String getMoney() {
            return money;
        }

        public String getPayMoney() {
            return payMoney;
        }
    }
}
