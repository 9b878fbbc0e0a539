// Stand-in for the AnyThink (TopOn) ad SDK's com.anythink.core.api.ATSDK (an ad service, not served):
// logs the app id it was started with; no ad network is contacted.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init " + appId + " for " + context.getPackageName() + " (no ad network in this build)");
    }
}
