// Stand-in helper for the AMap Search SDK (not served by a registry): the small district table
// that the geocode stand-ins search instead of AMap's servers (districts of Zhejiang province).
package com.amap.api.services.geocoder;

public final class Districts {
    // province, city, cityCode, district, adcode, latitude, longitude
    static final Object[][] TABLE = {
            {"浙江省", "杭州市", "0571", "上城区", "330102", 30.2425, 120.1693},
            {"浙江省", "杭州市", "0571", "西湖区", "330106", 30.2592, 120.1300},
            {"浙江省", "宁波市", "0574", "海曙区", "330203", 29.8599, 121.5508},
            {"浙江省", "温州市", "0577", "鹿城区", "330302", 28.0153, 120.6553},
            {"浙江省", "嘉兴市", "0573", "南湖区", "330402", 30.7472, 120.7835},
            {"浙江省", "湖州市", "0572", "吴兴区", "330502", 30.8567, 120.1855},
            {"浙江省", "湖州市", "0572", "安吉县", "330523", 30.6380, 119.6800},
            {"浙江省", "绍兴市", "0575", "越城区", "330602", 29.9886, 120.5820},
            {"浙江省", "金华市", "0579", "婺城区", "330702", 29.0869, 119.5710},
            {"浙江省", "衢州市", "0570", "柯城区", "330802", 28.9681, 118.8711},
            {"浙江省", "舟山市", "0580", "定海区", "330902", 30.0199, 122.1068},
            {"浙江省", "台州市", "0576", "椒江区", "331002", 28.6732, 121.4426},
            {"浙江省", "丽水市", "0578", "莲都区", "331102", 28.4463, 119.9129},
    };

    private Districts() {
    }

    /** Index of the entry nearest to the point, or -1 when none lies within radiusMeters. */
    public static int nearest(double latitude, double longitude, double radiusMeters) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < TABLE.length; i++) {
            double d = distanceMeters(latitude, longitude, (Double) TABLE[i][5], (Double) TABLE[i][6]);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return bestDistance <= radiusMeters ? best : -1;
    }

    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static String get(int index, int column) {
        return (String) TABLE[index][column];
    }
}
