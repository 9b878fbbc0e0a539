/*
 * Request body for the ad fetch. NorratecAdManager sets the package name, one Unit per requested
 * ad unit id and a status of 2, and Gson writes it out with these field names as the JSON keys.
 * Unit is static, so it can be created without a params instance.
 */
package com.norratec.recommend.libpicsjoinad.bean;

import java.util.List;

/**
 * 从服务器端获取广告的参数构造。
 */
public class NorratecAdParams {
    private String package_name;
    private List<Unit> ad_units;

    private int status;

    public List<Unit> getAd_units() {
        return ad_units;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getStatus() {
        return status;
    }

    public void setAd_units(List<Unit> ad_units) {
        this.ad_units = ad_units;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Unit {
        private String ad_unit_id;

        /**
         * Limit on ads asked for this unit; buildRequestBody sets Integer.MAX_VALUE for every
         * unit.
         */
        private int max_request_count;

        public String getAd_unit_id() {
            return ad_unit_id;
        }

        public int getMax_request_count() {
            return max_request_count;
        }

        public void setAd_unit_id(String id) {
            this.ad_unit_id = id;
        }

        public void setMax_request_count(int count) {
            this.max_request_count = count;
        }
    }
}
