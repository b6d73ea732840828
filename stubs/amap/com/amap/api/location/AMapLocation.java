// Stand-in for the AMap location SDK's fix: a platform Location plus error code (0 = success), city and city code.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode;
    private String errorInfo = "success";
    private String city, cityCode;

    /** A fix from the platform; a provider that knows the city gives it in the extras "city" and "cityCode". */
    public AMapLocation(Location fix) {
        super(fix);
        Bundle extras = fix.getExtras();
        if (extras != null) {
            city = extras.getString("city");
            cityCode = extras.getString("cityCode");
        }
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public String getCity() { return city; }

    public String getCityCode() { return cityCode; }
}
