// Stand-in for the MIMC SDK's constants (online status of a MIMCUser).
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus { ONLINE, OFFLINE }
}
