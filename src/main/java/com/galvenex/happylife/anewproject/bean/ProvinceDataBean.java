/*
 * Groups a title with a list of Province entries, each holding a name, a count and a city.
 */
package com.galvenex.happylife.anewproject.bean;

import java.util.List;

public class ProvinceDataBean {
    private String title;
    private List<Province> provinces;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }

    /**
     * Province is an inner, non-static class, so creating one in code needs an enclosing
     * ProvinceDataBean instance, as in outer.new Province().
     */
    public class Province {
        private String name;
        /**
         * num is an int, so it starts at 0 rather than null.
         */
        private int num;
        private String city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
