// Stand-in for the AMap navigation SDK's AMapNaviInfo (named by the app's listeners; never produced here).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
