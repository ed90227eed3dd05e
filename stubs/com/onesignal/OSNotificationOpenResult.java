// Stand-in for the OneSignal 3.x SDK's com.onesignal.OSNotificationOpenResult.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult(JSONObject additionalData) {
        notification = new OSNotification(additionalData);
    }
}
