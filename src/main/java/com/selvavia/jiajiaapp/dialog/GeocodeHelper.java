/*
 * Two location helpers. The first turns a coordinate into a formatted address through the
 * asynchronous AMap search service. The second computes a heading angle from one point to another
 * on the flat latitude/longitude plane. reverseGeocode reports its result through AddressCallback
 * from the listener, not as a return value. bearing relies on calcSlope, which marks a north-south
 * line with Double.MAX_VALUE.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selvavia.jiajiaapp.map.JLatLng;

public class GeocodeHelper {

    /**
     * The callback may be null; the result is then dropped.
     */
    public static void reverseGeocode(Context context, double latitude, double longitude, final AddressCallback callback) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                if (result != null) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    if (regeocodeAddress != null) {
                        String address = regeocodeAddress.getFormatAddress();
                        if(callback != null) { callback.onAddressFound(address); }
                        return;
                    }
                }

                // Reached for a null result or a null address, whatever the code in i.
                if(callback != null) { callback.onAddressFailed(); }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int i) {
            }
        });
        // Search radius of 200 (metres in the AMap API) around the point.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
        search.getFromLocationAsyn(query);
    }

    /**
     * Degrees with north as 0, turning positive toward west. For example, due east gives -90, due
     * west 90, south 180. Identical points give 180.
     */
    public static double bearing(JLatLng startPoint, JLatLng endPoint) {
        double slope = calcSlope(startPoint, endPoint);

        if (slope == Double.MAX_VALUE) {//斜率不存在时
            if (endPoint.getLatLng().latitude > startPoint.getLatLng().latitude) {//终点在上方，不需要调整角度
                return 0;
            } else {//终点在下方，角度方向进行180的调整
                return 180;
            }
        }
        float fixAngle = 0;//角度调整值
        // 终点在起点西侧时（经度差为负），fixAngle是180的偏差
        if (endPoint.getLatLng().longitude - startPoint.getLatLng().longitude < 0) {
            fixAngle = 180;
        }

        // 计算公式角度的范围在(-90-90)之间。
        double rad = Math.atan(slope);
        // Example: a point one unit north and one east gives slope 1, atan 45°, no fix, so 45 - 90
        // = -45; north and west gives slope -1, -45 + 180 - 90 = 45.
        double postureAngle = (rad / Math.PI) * 180 + fixAngle;
        postureAngle = postureAngle - 90;
        return postureAngle;
    }

    private static double calcSlope(JLatLng startPoint, JLatLng endPoint) {
        // Exact double comparison, so only truly equal longitudes take the vertical branch.
        if (endPoint.getLatLng().longitude == startPoint.getLatLng().longitude) {
            return Double.MAX_VALUE;
        } else {
            return (endPoint.getLatLng().latitude - startPoint.getLatLng().latitude) / (endPoint.getLatLng().longitude - startPoint.getLatLng().longitude);
        }
    }

    public interface AddressCallback {
        void onAddressFound(String address);
        void onAddressFailed();
    }
}
