/*
 * Runs when a notification is tapped: builds a MainActivity intent from the application context,
 * copies up to two optional values from the payload's additional data into extras, and starts the
 * activity.
 */
package notifications;

import android.content.Context;
import android.content.Intent;

import com.lorletec.truthordare.MainApplication;
import com.lorletec.truthordare.activities.MainActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens a new MainActivity for a tapped notification, with the notification data's
 * "activityToBeOpened" and "rediectto" as extras (MainActivity reads them in onCreate).
 */
public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Context context = MainApplication.getAppContext();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-Activity context, and CLEAR_TASK
        // finishes the task's existing activities so MainActivity opens alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {
            // With a null fallback, a missing key gives null, so that extra is simply not set.
            String activityToBeOpened = data.optString("activityToBeOpened", null);
            if (activityToBeOpened != null) {
                intent.putExtra("activityToBeOpened", activityToBeOpened);
            }
            String redirectTo = data.optString("rediectto", null);
            if (redirectTo != null) {
                intent.putExtra("rediectto", redirectTo);
            }
        }
        context.startActivity(intent);
    }
}
