// Stand-in for the AMap Search SDK's RegeocodeAddress (not served by a registry); the town level
// is not in the stand-in's table, so it stays empty.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final int index;

    RegeocodeAddress(int index) {
        this.index = index;
    }

    public String getProvince() {
        return Districts.get(index, 0);
    }

    public String getCity() {
        return Districts.get(index, 1);
    }

    public String getCityCode() {
        return Districts.get(index, 2);
    }

    public String getDistrict() {
        return Districts.get(index, 3);
    }

    public String getAdCode() {
        return Districts.get(index, 4);
    }

    public String getTowncode() {
        return "";
    }

    public String getTownship() {
        return "";
    }
}
