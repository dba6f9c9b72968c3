/*
 * Imitates OneSignal's start-up builder: init here only logs the chained settings and starts no
 * push service.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OneSignal (push, not served): the start-up builder writes its settings to the log.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final StringBuilder settings = new StringBuilder();

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            settings.append(" inFocusDisplaying=").append(option);
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            settings.append(" unsubscribeWhenNotificationsAreDisabled=").append(unsubscribe);
            return this;
        }

        public void init() {
            Log.i("OneSignal", "init" + settings);
        }
    }
}
