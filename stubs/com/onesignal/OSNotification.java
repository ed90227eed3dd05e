// Stand-in for the OneSignal 3.x SDK's com.onesignal.OSNotification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification(JSONObject additionalData) {
        payload = new OSNotificationPayload(additionalData);
    }
}
