// Stand-in for the Umeng share SDK's share-bar statistics request (nothing is sent).
package com.umeng.socialize.net;

import android.content.Context;

public class ActionBarRequest {
    public ActionBarRequest(Context context, boolean share) {}

    public void onPrepareRequest() {}
}
