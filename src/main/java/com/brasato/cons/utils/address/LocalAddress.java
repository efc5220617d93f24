/*
 * Holds the province, city and district tree that AddressUtil deserializes with Gson from its JSON
 * asset, one LocalAddress per province. Field names serve as the JSON keys, so renaming a field
 * stops Gson from filling it. Each province carries a list of City entries and each City a list of
 * Country entries, which AddressUtil flattens into name and code tables for its wheels.
 */
package com.brasato.cons.utils.address;

import java.util.List;

/**
 * 本地地址
 */
public class LocalAddress {
    /**
     * Copied into AddressUtil's province table and used as the initial province code.
     */
    private String province_code;
    private String province_name;
    private String simple_province_name;
    private String parent_code;
    /**
     * Cities of this province in wheel order; AddressUtil iterates this list for every province,
     * and a null list makes its whole parse return false.
     */
    private List<City> city;


    public LocalAddress() {
    }

    public void setProvince_code(String province_code){this.province_code = province_code;}
    public String getProvince_code(){return province_code;}
    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }
    public String getProvince_name() {
        return province_name;
    }
    public void setSimple_province_name(String simple_province_name) {
        this.simple_province_name = simple_province_name;
    }
    public String getSimple_province_name() {
        return simple_province_name;
    }
    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }
    public String getParent_code() {
        return parent_code;
    }
    public void setCity(List<City> city) {
        this.city = city;
    }
    public List<City> getCity() {
        return city;
    }

    /**
     * The city list prints through List's toString, which calls each City's toString and so each
     * Country's in turn.
     */
    @Override
    public String toString() {
        return "ChooseType{" +
                "province_code=" + '\'' + province_code + '\'' +
                ", province_name=" + '\'' + province_name + '\'' +
                ", simple_province_name=" + '\'' + simple_province_name + '\'' +
                ", parent_code=" + '\'' + parent_code + '\'' +
                ", city=" + city +
                '}';
    }

    /**
     * Inner class, so each instance belongs to a LocalAddress; AddressUtil uses its name and code
     * for the city wheel and as part of its map keys.
     */
    public class City {
        private String city_code;
        private String city_name;
        private String simple_city_name;
        /**
         * Districts of this city in wheel order; the first one becomes the default selection when
         * the city is picked.
         */
        private List<Country> country;

        public City() {
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;}
        public String getCity_code() {return city_code;}

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setSimple_city_name(String simple_city_name) {
            this.simple_city_name = simple_city_name;
        }

        public String getSimple_city_name() {
            return simple_city_name;
        }

        public void setCountry(List<Country> country) {
            this.country = country;
        }

        public List<Country> getCountry() {
            return country;
        }

        @Override
        public String toString() {
            return "City{" +
                    "city_code=" + '\'' + city_code + '\'' +
                    ", city_name=" + '\'' + city_name + '\'' +
                    ", simple_city_name=" + '\'' + simple_city_name + '\'' +
                    ", country=" + country +
                    '}';
        }
    }

    /**
     * Static nested class for one district; its name and code fill the district wheel rows and
     * AddressUtil's city-plus-district code lookup.
     */
    public static class Country {
        private String country_code;
        private String country_name;
        private String simple_country_name;
        private String parent_city_code;

        /**
         * Takes the name first and the code second.
         */
        public Country(String country_name,String country_code) {
            this.country_name = country_name;
            this.country_code = country_code;
        }

        public void setCountry_code(String area_code) {
            this.country_code = area_code;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_name(String area_name) {
            this.country_name = area_name;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setSimple_country_name(String simple_area_name) {
            this.simple_country_name = simple_area_name;
        }

        public String getSimple_country_name() {
            return simple_country_name;
        }

        public void setParent_city_code(String parent_city_code) {
            this.parent_city_code = parent_city_code;
        }

        public String getParent_city_code() {
            return parent_city_code;
        }

        @Override
        public String toString() {
            return "Country{" +
                    "country_code=" + '\'' + country_code + '\'' +
                    ", country_name=" + '\'' + country_name + '\'' +
                    ", simple_country_name=" + '\'' + simple_country_name + '\'' +
                    ", parent_city_code=" + '\'' + parent_city_code + '\'' +
                    '}';
        }
    }
}
