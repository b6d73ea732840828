// Stand-in for the Weex SDK's page instance (no rendering here; named by the app as a field type).
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    public WXSDKInstance(Context context) {}
}
