/*
 * Top level of the server's JSON reply. NorratecAdManager parses it with Gson, keeps the data list
 * as its ad units and takes the first unit's adinfo as its ad list. NorratecAdDataUnit is one ad
 * unit in that reply, with its id, alias, package name and ads, and findAdUnit matches units by
 * ad_unit_id.
 */
package com.norratec.recommend.libpicsjoinad.bean;

import java.util.List;

/**
 * 服务端返回的JSON解析实体。
 */
public class NorratecAdData {
    private int status;
    private String msg;
    private long server_time;
    /**
     * Order follows the JSON array. The manager reads the ads at index 0, so a missing or empty
     * list makes parsing fail and the cache expire at once.
     */
    private List<NorratecAdDataUnit> data;

    public List<NorratecAdDataUnit> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<NorratecAdDataUnit> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NorratecAdData{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", server_time=" + server_time +
                ", data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so code outside needs an enclosing NorratecAdData to create one
     * with new.
     */
    public class NorratecAdDataUnit {
        private String ad_unit_id;
        private String ad_unit_alias;
        private String package_name;

        /**
         * Ads for this unit; null when the unit has no adinfo key.
         */
        private List<NorratecAd> adinfo;

        public String getAd_unit_alias() {
            return ad_unit_alias;
        }

        public String getAd_unit_id() {
            return ad_unit_id;
        }

        public List<NorratecAd> getAdinfo() {
            return adinfo;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setAd_unit_alias(String ad_unit_alias) {
            this.ad_unit_alias = ad_unit_alias;
        }

        public void setAd_unit_id(String ad_unit_id) {
            this.ad_unit_id = ad_unit_id;
        }

        public void setAdinfo(List<NorratecAd> adinfo) {
            this.adinfo = adinfo;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        @Override
        public String toString() {
            // Nested ads print through NorratecAd.toString by way of the list's own toString.
            return "NorratecAdDataUnit{" +
                    "ad_unit_id='" + ad_unit_id + '\'' +
                    ", ad_unit_alias='" + ad_unit_alias + '\'' +
                    ", package_name='" + package_name + '\'' +
                    ", adinfo=" + adinfo +
                    '}';
        }
    }
}
