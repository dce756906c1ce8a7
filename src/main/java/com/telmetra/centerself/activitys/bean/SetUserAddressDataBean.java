/*
 * Gson target for one saved address: an id, an int status and a content object with name, phone,
 * address and detailed. Both nested classes are Serializable so a row can travel as an intent
 * extra.
 */
package com.telmetra.centerself.activitys.bean;

import java.io.Serializable;

public class SetUserAddressDataBean {

    public static class SetUserAddressData implements Serializable {
        private String id;
        /**
         * SetUserAddressActivity treats status 1 as the row to return in order mode.
         */
        private int status;
        private ContentBean content;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            private String name;
            private String phone;
            private String address;
            private String detailed;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            public String getDetailed() {
                return detailed;
            }
        }
    }
}
