package notifications;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/** A notification that arrives while the app is open is shown as usual; nothing else to do. */
public class ForegroundNotificationHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
    }
}
