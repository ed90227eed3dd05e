// Stand-in for the OneSignal 3.x SDK's com.onesignal.OneSignal: keeps the handlers and tags so a
// run or test can reach them; sends nothing.
package com.onesignal;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneSignal {
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static final Map<String, String> tags = new LinkedHashMap<>();

    private OneSignal() {
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Only stores the handlers, while OneSignal's init also registers the device for push.
         */
        public void init() {
            openedHandler = opened;
            receivedHandler = received;
        }
    }

    /**
     * Kept in memory only, while OneSignal sends the tag to its server.
     */
    public static void sendTag(String key, String value) {
        synchronized (tags) {
            tags.put(key, value);
        }
    }

    public static NotificationOpenedHandler getNotificationOpenedHandler() {
        return openedHandler;
    }

    public static NotificationReceivedHandler getNotificationReceivedHandler() {
        return receivedHandler;
    }

    /**
     * Returns a copy at once, while the SDK's getTags takes a callback instead.
     */
    public static Map<String, String> getTags() {
        synchronized (tags) {
            return new LinkedHashMap<>(tags);
        }
    }
}
