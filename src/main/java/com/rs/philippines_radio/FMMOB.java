/*
 * Application class whose onCreate runs once at process start: it starts crash reporting, stores
 * the application context, one SharedPreferences file and its editor in static fields, and starts
 * Branch and OneSignal. Screens reach the preferences and editor through the static getters, which
 * return null if read before onCreate has run. Analytics go two ways: a Google Analytics tracker
 * built on first request, and Firebase events whose names are first lowercased with punctuation
 * turned into underscores.
 */
package com.rs.philippines_radio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class FMMOB extends Application {
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static Context context;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        //Crashlytics
        Fabric.with(this, new Crashlytics());

        context = this;

        // This one private file holds the cached stations list and the time it was last
        // refreshed.
        sharedPreferences = context.getSharedPreferences("FMMOBChannelSelected", Context.MODE_PRIVATE);
        // The same editor instance is returned to all callers of getEditor, and each caller
        // applies its own change right after writing it.
        editor = sharedPreferences.edit();

        sAnalytics = GoogleAnalytics.getInstance(this);

        //Branch
        Branch.getAutoInstance(this);

        //Onesignal
        setUpOneSignal();
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static SharedPreferences.Editor getEditor() {
        return editor;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Builds the tracker from the global_tracker XML config on the first call and returns that one
     * instance afterwards. It is synchronized so two threads cannot each create one, and it needs
     * sAnalytics, which onCreate sets.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    /**
     * Creates the Firebase instance on first use from the passed context. It then logs the
     * formatted event name with the description under the ITEM_ID parameter. Any exception is
     * printed and dropped, so an analytics failure never reaches the calling screen.
     */
    synchronized public void logEventToFirebaseAnalytics(Context activityContext, String eventNameString, String descriptionString) {
        try {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activityContext);
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, descriptionString);
            String formattedEventNameString = getFormattedEventNameString(eventNameString);
            mFirebaseAnalytics.logEvent(formattedEventNameString, bundle);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpOneSignal() {
        try {
            // Notifications that arrive while the app is in front are shown as system
            // notifications, and the device is unsubscribed when the user turns notifications off.
            OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases with Locale.ROOT, so the result does not depend on the device language, then
     * turns each space, period, &, (, ), #, !, ~, -, +, * and : into an underscore while other
     * characters pass through. Example: "Play Now (FM)" becomes "play_now__fm_". A null input
     * throws inside the try and comes back as null.
     */
    private String getFormattedEventNameString(String unformattedString) {
        String formattedString = unformattedString;
        try {
            formattedString = formattedString.toLowerCase(Locale.ROOT);
            formattedString = formattedString.replace(" ", "_");
            formattedString = formattedString.replace(".", "_");
            formattedString = formattedString.replace("&", "_");
            formattedString = formattedString.replace("(", "_");
            formattedString = formattedString.replace(")", "_");
            formattedString = formattedString.replace("#", "_");
            formattedString = formattedString.replace("!", "_");
            formattedString = formattedString.replace("~", "_");
            formattedString = formattedString.replace("-", "_");
            formattedString = formattedString.replace("+", "_");
            formattedString = formattedString.replace("*", "_");
            formattedString = formattedString.replace(":", "_");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return formattedString;
    }
}
