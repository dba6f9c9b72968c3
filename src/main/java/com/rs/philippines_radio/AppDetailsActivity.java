/*
 * Shows one app's details for an id taken from the launching intent. It requests the details with
 * FMMOBNetworkClient and saves the first returned app object in shared preferences. updateLayouts
 * then reads that saved copy back to fill the heading, the open button, the icon and the
 * screenshot pager. A failed check or an exception shows a dialog that can't be cancelled, and its
 * Refresh button sends the request again. Side areas step the pager back and forward, wrapping at
 * the ends. The icon comes from app-private storage, with a download as the fallback.
 */
package com.rs.philippines_radio;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rs.philippines_radio.adapter.ScreenshotsPagerAdapter;
import com.rs.philippines_radio.core.FMMOBCallback;
import com.rs.philippines_radio.network.FMMOBNetworkClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppDetailsActivity extends AppCompatActivity {

    private TextView appNameTextView;

    private ViewPager screenshotsViewPager;

    private ImageView appIconImageView;

    private RelativeLayout screenshotsLeftRelativeLayout;
    private RelativeLayout screenshotsRightRelativeLayout;

    private Button getAppButton;

    /**
     * Replaced with a new adapter each time updateLayouts runs, so every successful refresh
     * rebuilds the pager.
     */
    private ScreenshotsPagerAdapter screenshotsPagerAdapter;

    /**
     * Set once in init and sent with every request, including those started by Refresh.
     */
    private int appId;

    /**
     * Stays null until a response with a non-null deep_link arrives; the button is disabled until
     * then, so its click never sees the null value.
     */
    private String appDeepLinkString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details);

        // getSupportActionBar returns null when the theme has no action bar; catching the
        // exception lets the screen load anyway.
        try {
            getSupportActionBar().setElevation(10.0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super so the reverse slide replaces the default animation of the finishing
        // activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_continent, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search is consumed here with no action, so the superclass never handles it.
        if (id == R.id.action_search) {
            return true;
        } else if (id == android.R.id.home) {
            // Up behaves like Back: it finishes with the same slide-out animation rather than
            // recreating a parent screen.
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // A missing extra gives 0, and that 0 is sent to the server as the app id.
        appId = getIntent().getIntExtra("appId", 0);

        appNameTextView = (TextView)findViewById(R.id.app_details_name_text_view);

        screenshotsViewPager = (ViewPager)findViewById(R.id.app_details_screenshots_view_pager);

        appIconImageView = (ImageView)findViewById(R.id.app_details_icon_image_view);

        screenshotsLeftRelativeLayout = (RelativeLayout)findViewById(R.id.app_details_image_left_relative_layout);

        screenshotsRightRelativeLayout = (RelativeLayout)findViewById(R.id.app_details_image_right_relative_layout);

        getAppButton = (Button)findViewById(R.id.app_details_open_app_button);

        screenshotsLeftRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the index before the move, for tracing the wrap-around.
                Log.v("json", "current image: " + screenshotsViewPager.getCurrentItem());

                screenshotsViewPager.setCurrentItem(getViewPagerLastItem(), true);
            }
        });

        screenshotsRightRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenshotsViewPager.setCurrentItem(getViewPagerNextItem(), true);
            }
        });

        // Disabled and gray until updateLayouts finds a deep link and restores the normal
        // background.
        getAppButton.setEnabled(false);

        getAppButton.setBackgroundResource(R.color.gray);

        getAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse accepts any string. Failures such as no installed app handling the
                // link are printed, not shown to the user.
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appDeepLinkString));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sent before the analytics calls, so an analytics failure cannot stop the request.
        getAppDetails();

        FMMOB application = (FMMOB) getApplication();

        application.logEventToFirebaseAnalytics(this, "app_details_activity", "App details activity opened");

        // Wrapped so a tracker failure only prints and the screen stays usable.
        try {
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("App details activity opened");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAppDetails() {
        try {
            JSONObject requestJsonObject = new JSONObject();

            requestJsonObject.put("appId", appId);
            // Every request carries this key field next to the app id.
            requestJsonObject.put("key", "YOUR_API_KEY");

            FMMOBNetworkClient fmmobNetworkClient = new FMMOBNetworkClient();

            fmmobNetworkClient.getAppDetails(requestJsonObject.toString(), this, new FMMOBCallback() {
                @Override
                public void run(String resultJsonString) {
                    Log.v("json", resultJsonString);

                    try {
                        JSONObject resultJsonObject = new JSONObject(resultJsonString);

                        // Each failed check shows its own numbered message: a missing status gives
                        // 11, a null one 12, a status other than 1 gives 13, a missing app field
                        // 14 and a null one 15.
                        if (resultJsonObject.has("status")) {
                            if (!resultJsonObject.isNull("status")) {

                                int status = resultJsonObject.getInt("status");

                                if (status == 1) {
                                    if (resultJsonObject.has("app")) {
                                        if (!resultJsonObject.isNull("app")) {

                                            // Only the first element is used. An empty array
                                            // throws, and the catch below shows that exception's
                                            // message.
                                            JSONObject appJsonObject = resultJsonObject.getJSONArray("app").getJSONObject(0);

                                            // Saved before updateLayouts, which reads the data
                                            // back from preferences rather than taking this
                                            // object.
                                            FMMOB.getEditor().putString("appDetailsJsonObject", appJsonObject.toString()).apply();

                                            updateLayouts();
                                        }
                                        else {
                                            showAlertDialogWithTitleAndMessage("Alert", "Network error(15).");
                                        }
                                    }
                                    else {
                                        showAlertDialogWithTitleAndMessage("Alert", "Network error(14).");
                                    }
                                }
                                else {
                                    showAlertDialogWithTitleAndMessage("Alert", "Network error(13).");
                                }

                            }
                            else {
                                showAlertDialogWithTitleAndMessage("Alert", "Network error(12).");
                            }
                        }
                        else {
                            showAlertDialogWithTitleAndMessage("Alert", "Network error(11).");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Non-JSON responses and type mismatches, such as a non-numeric status,
                        // end here with the exception's message and a Refresh button.
                        showAlertDialogWithTitleAndMessage("Alert", e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            // Covers failures that happen while building the request or calling the client itself,
            // before any callback runs.
            showAlertDialogWithTitleAndMessage("Alert", e.getMessage());
        }
    }

    private void updateLayouts() {
        // With nothing saved, the default "{}" leaves the views unchanged, but the pager still
        // gets an adapter with no screenshots.
        String appDetailsJsonObjectString = FMMOB.getSharedPreferences().getString("appDetailsJsonObject", "{}");

        try {
            JSONObject appDetailsJsonObject = new JSONObject(appDetailsJsonObjectString);

            if (appDetailsJsonObject.has("name") && !appDetailsJsonObject.isNull("name")) {
                // A name of Metro becomes "Download the Metro radio app today"; this heading text
                // is also used later as the icon file name.
                String appNameString = "Download the " + appDetailsJsonObject.getString("name") + " radio app today";

                appNameTextView.setText(appNameString);
            }

            if (appDetailsJsonObject.has("deep_link") && !appDetailsJsonObject.isNull("deep_link")) {
                appDeepLinkString = appDetailsJsonObject.getString("deep_link");

                getAppButton.setEnabled(true);

                getAppButton.setBackgroundResource(R.drawable.open_app_button_background);
            }

            // Must run after the name block, because loadImageFromStorage builds the file name
            // from the text view's current text.
            if (appDetailsJsonObject.has("icon") && !appDetailsJsonObject.isNull("icon")) {
                String iconUrlString = appDetailsJsonObject.getString("icon");

                loadImageFromStorage(iconUrlString);
            }

            // Screenshots are collected in the order 1, 2, 3, and absent or null ones are skipped.
            // With only 1 and 3 present, the pager gets two pages: screenshot 1, then screenshot
            // 3.
            ArrayList<String> screenshotsUrlArrayList = new ArrayList<>();

            if (appDetailsJsonObject.has("screen_shot_1") && !appDetailsJsonObject.isNull("screen_shot_1")) {
                String appScreenshotOneString = appDetailsJsonObject.getString("screen_shot_1");

                screenshotsUrlArrayList.add(appScreenshotOneString);
            }

            if (appDetailsJsonObject.has("screen_shot_2") && !appDetailsJsonObject.isNull("screen_shot_2")) {
                String appScreenshotTwoString = appDetailsJsonObject.getString("screen_shot_2");

                screenshotsUrlArrayList.add(appScreenshotTwoString);
            }

            if (appDetailsJsonObject.has("screen_shot_3") && !appDetailsJsonObject.isNull("screen_shot_3")) {
                String appScreenshotThreeString = appDetailsJsonObject.getString("screen_shot_3");

                screenshotsUrlArrayList.add(appScreenshotThreeString);
            }

            // Passes the composed heading text, not the raw name field.
            screenshotsPagerAdapter = new ScreenshotsPagerAdapter(this, screenshotsUrlArrayList, appNameTextView.getText().toString());

            screenshotsViewPager.setAdapter(screenshotsPagerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the previous page index, wrapping from the first page to the last. With 3 pages, 0
     * gives 2 and 2 gives 1.
     */
    private int getViewPagerLastItem() {
        int currentItem = screenshotsViewPager.getCurrentItem();

        // Before the details arrive, or after a failed request, the pager has no adapter and no
        // pages: the current item stays.
        if (screenshotsViewPager.getAdapter() == null) {
            return currentItem;
        }

        if (currentItem == 0) {
            return screenshotsViewPager.getAdapter().getCount() - 1;
        }

        return --currentItem;
    }

    /**
     * Returns the next page index, wrapping from the last page to the first. With 3 pages, 2 gives
     * 0 and 0 gives 1.
     */
    private int getViewPagerNextItem() {
        int currentItem = screenshotsViewPager.getCurrentItem();

        if (screenshotsViewPager.getAdapter() == null) {
            return currentItem;
        }

        if (currentItem == screenshotsViewPager.getAdapter().getCount() - 1) {
            return 0;
        }

        return ++currentItem;
    }

    /**
     * Tries a stored copy of the icon first and downloads it only when reading or decoding that
     * file throws.
     */
    private void loadImageFromStorage(String urlString) {
        try {
            ContextWrapper cw = new ContextWrapper(FMMOB.getContext());

            File directory = cw.getDir("appsImageDir", Context.MODE_PRIVATE);

            // A heading of "Download the Metro radio app today" gives the file "Download the Metro
            // radio app today_0.jpg" in the private appsImageDir directory.
            String imageNameString = appNameTextView.getText().toString() + "_0" + ".jpg";

            File f=new File(directory.getAbsolutePath(), imageNameString);

            FileInputStream fileInputStream = new FileInputStream(f);

            // BitmapFactory returns null for data it can't decode, which leaves the image view
            // empty without throwing.
            Bitmap b = BitmapFactory.decodeStream(fileInputStream);

            fileInputStream.close();

            appIconImageView.setImageBitmap(b);

            Log.v("json", "Come from storage");

        }
        catch (Exception e) {
            // Any failure, most often a missing file, falls through to the download. The download
            // gets the same name text and the same 0 suffix used to build the file name.
            e.printStackTrace();

            FMMOBNetworkClient fmmobNetworkClient = new FMMOBNetworkClient();

            fmmobNetworkClient.downloadImage(urlString, appIconImageView, appNameTextView.getText().toString(), 0);
        }
    }

    /**
     * The dialog cannot be dismissed by Back or an outside tap. Refresh is its only button and
     * reruns getAppDetails, so a failed load stays on screen until the user retries.
     */
    private void showAlertDialogWithTitleAndMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Refresh", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getAppDetails();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
