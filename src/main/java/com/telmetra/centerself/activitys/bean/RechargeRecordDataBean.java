/*
 * Pairs a month string with a list of PayMonthRecord entries. Both nested classes are inner rather
 * than static, so creating one needs an instance of its enclosing class.
 */
package com.telmetra.centerself.activitys.bean;

import java.util.List;

public class RechargeRecordDataBean {

    public class RechargeRecordData {
        private String month;
        private List<PayMonthRecord> list;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public List<PayMonthRecord> getList() {
            return list;
        }

        public void setList(List<PayMonthRecord> list) {
            this.list = list;
        }

        public class PayMonthRecord {
        }
    }
}
