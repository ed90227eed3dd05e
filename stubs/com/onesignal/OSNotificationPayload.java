// Stand-in for the OneSignal 3.x SDK's com.onesignal.OSNotificationPayload (only the additional data).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;

    public OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
