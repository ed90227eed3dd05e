/*
 * Runs process-wide setup when the app starts: it stores the application context for the static
 * getAppContext(), installs MultiDex, starts OneSignal push handling with an open handler and a
 * receive handler, and puts a crash handler in front of the default one.
 */
package com.lorletec.truthordare;

import android.app.Application;
import android.content.Context;

import notifications.ForegroundNotificationHandler;
import notifications.NotificationOpenHandler;

import com.onesignal.OneSignal;

import androidx.multidex.MultiDex;

public class MainApplication extends Application {
    /**
     * Null until onCreate() assigns it, so code that runs earlier gets null from getAppContext().
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are available before onCreate()
        // uses classes that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        MultiDex.install(this);

        // With unsubscribeWhenNotificationsAreDisabled(true), the push subscription is dropped
        // when the user turns notifications off for the app.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenHandler())
                .setNotificationReceivedHandler(new ForegroundNotificationHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        new CrashLogHandler().registerHandler(getApplicationContext());
    }


    // Replaces the default handler; uncaught exceptions are printed, then handed to the handler
    // it replaced.
    class CrashLogHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler previousHandler;

        public void registerHandler(Context context) {
            // The current default is read before this object replaces it; swapping the two lines
            // would store this handler as its own predecessor, and it would call itself without
            // end.
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            System.out.println(throwable);
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
