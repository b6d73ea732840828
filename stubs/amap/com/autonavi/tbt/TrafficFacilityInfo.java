// Stand-in for the AMap navigation engine's TrafficFacilityInfo (named by the app's listeners; never produced here).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
