/*
 * Lists the apps for one continent id taken from the launching intent. It sends the id and a key
 * through FMMOBNetworkClient and checks the response's status and apps array. It stores that array
 * in shared preferences as appsListJsonArray, then attaches a new AppsListAdapter to a vertical
 * RecyclerView. A failed check or a parse error shows a dialog that can't be cancelled, whose
 * Refresh button repeats the request. Back and Up both leave with a slide animation.
 */
package com.rs.philippines_radio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rs.philippines_radio.adapter.AppsListAdapter;
import com.rs.philippines_radio.core.FMMOBCallback;
import com.rs.philippines_radio.network.FMMOBNetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsListActivity extends AppCompatActivity {

    private RecyclerView appsListRecyclerView;

    /**
     * Read once in init. A missing extra gives 0, which is then sent as the continent id.
     */
    private int continentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        // The action bar may be null for some themes; the caught exception keeps the list screen
        // working without one.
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

        // Applied after super so the finishing activity slides out to the right.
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

        // Search is consumed without action; Up finishes like Back, with the same animation.
        if (id == R.id.action_search) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        continentId = getIntent().getIntExtra("continentId", 0);

        appsListRecyclerView = (RecyclerView)findViewById(R.id.apps_list_recycle_view);

        // Needs a layout manager before an adapter is set, or the RecyclerView shows nothing.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appsListRecyclerView.setLayoutManager(linearLayoutManager);

        getAppsList();

        FMMOB application = (FMMOB) getApplication();

        application.logEventToFirebaseAnalytics(this, "apps_list_activity", "Apps list activity opened");

        // A tracker failure is only printed, so analytics can't stop the screen.
        try {
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Apps list activity opened");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the continent id and key, then checks the response in the callback.
     */
    private void getAppsList() {
        try {
            JSONObject requestJsonObject = new JSONObject();

            requestJsonObject.put("continentId", continentId);
            requestJsonObject.put("key", "YOUR_API_KEY");

            FMMOBNetworkClient fmmobNetworkClient = new FMMOBNetworkClient();

            fmmobNetworkClient.getAppsList(requestJsonObject.toString(), this, new FMMOBCallback() {
                @Override
                public void run(String resultJsonString) {
                    Log.v("json", resultJsonString);

                    try {
                        JSONObject resultJsonObject = new JSONObject(resultJsonString);

                        // Each failed check gets its own message: a missing status gives 6, a null
                        // one 7, a status other than 1 gives 8, a missing apps field 9 and a null
                        // one 10.
                        if (resultJsonObject.has("status")) {
                            if (!resultJsonObject.isNull("status")) {

                                int status = resultJsonObject.getInt("status");

                                if (status == 1) {

                                    if (resultJsonObject.has("apps")) {
                                        if (!resultJsonObject.isNull("apps")) {

                                            JSONArray appsJsonArray = resultJsonObject.getJSONArray("apps");

                                            // Stored before setUpAdapter, which passes no data to
                                            // the adapter; the array reaches nothing else
                                            // directly.
                                            FMMOB.getEditor().putString("appsListJsonArray", appsJsonArray.toString()).apply();

                                            setUpAdapter();
                                        } else {
                                            showAlertDialogWithTitleAndMessage("Alert", "Network error(10).");
                                        }
                                    } else {
                                        showAlertDialogWithTitleAndMessage("Alert", "Network error(9).");
                                    }
                                } else {
                                    showAlertDialogWithTitleAndMessage("Alert", "Network error(8).");
                                }

                            } else {
                                showAlertDialogWithTitleAndMessage("Alert", "Network error(7).");
                            }
                        } else {
                            showAlertDialogWithTitleAndMessage("Alert", "Network error(6).");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Non-JSON text or a wrongly typed field lands here, showing the exception
                        // message with a Refresh option.
                        showAlertDialogWithTitleAndMessage("Alert", e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // Catches failures while building the request or calling the client, before any
            // response exists.
            e.printStackTrace();
            showAlertDialogWithTitleAndMessage("Alert", e.getMessage());
        }
    }

    /**
     * Creates a fresh adapter on each successful load, so a refresh replaces the whole list.
     */
    private void setUpAdapter() {
        AppsListAdapter appsListAdapter = new AppsListAdapter(this);

        appsListRecyclerView.setAdapter(appsListAdapter);
    }

    /**
     * The dialog can't be cancelled; Refresh is its only button and reruns getAppsList.
     */
    private void showAlertDialogWithTitleAndMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Refresh", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getAppsList();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
