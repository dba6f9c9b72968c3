/*
 * Keeps its own private preferences file named AppRater, holding the launch count, the first
 * launch time and a stop flag. Callers set the thresholds and the five texts before calling show.
 * Thresholds left unset are zero, so the prompt then shows on the first call.
 */
package com.rs.philippines_radio.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app once it has been started often enough and long enough after the
 * first start, until the user rates it or declines.
 */
public class AppRater {
    private final Context mContext;
    private final SharedPreferences preferences;
    private int daysBeforePrompt;
    private int launchesBeforePrompt;
    private String title;
    private String message;
    private String rateButton;
    private String laterButton;
    private String neverButton;

    public AppRater(Context context) {
        mContext = context;
        preferences = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
    }

    public void setDaysBeforePrompt(int days) {
        daysBeforePrompt = days;
    }

    public void setLaunchesBeforePrompt(int launches) {
        launchesBeforePrompt = launches;
    }

    public void setPhrases(String title, String message, String rate, String later, String never) {
        this.title = title;
        this.message = message;
        rateButton = rate;
        laterButton = later;
        neverButton = never;
    }

    /**
     * Counts this start, then shows the dialog once both the starts and the days are reached.
     */
    public void show() {
        // The count is read, incremented and saved on every call, even when no dialog follows.
        long launchCount = preferences.getLong("launchCount", 0) + 1;
        // The first call finds no stored time and saves the current one; every later call keeps
        // that first value.
        long firstLaunchTime = preferences.getLong("firstLaunchTime", System.currentTimeMillis());
        preferences.edit().putLong("launchCount", launchCount).putLong("firstLaunchTime", firstLaunchTime).apply();
        // With launchesBeforePrompt 2 and daysBeforePrompt 0, the first call has count 1 < 2 and
        // returns, and the second has count 2 and shows. The 24L makes the product a long, so
        // large day counts do not overflow an int.
        if (preferences.getBoolean("dontShowAgain", false) || launchCount < launchesBeforePrompt
                || System.currentTimeMillis() < firstLaunchTime + daysBeforePrompt * 24L * 60 * 60 * 1000) {
            return;
        }
        // The Later button has no listener: it only closes the dialog, so the next show with the
        // thresholds met asks again.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rateButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store listing for this package, then sets the flag that stops
                        // any further prompt.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                        preferences.edit().putBoolean("dontShowAgain", true).apply();
                    }
                })
                .setNeutralButton(laterButton, null)
                .setNegativeButton(neverButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets the same flag as rating, so both end the prompts for
                        // good.
                        preferences.edit().putBoolean("dontShowAgain", true).apply();
                    }
                })
                .show();
    }
}
