// Stand-in for the MIMC contact service's answer: {"code":200,"message":"success","data":[{"name","lastMessage","timestamp"}]}.
package com.xiaomi.mimc;

public interface MIMCContactHandler {
    void handleContacts(String json, boolean success);
}
