/*
 * Loads the continent list with no input besides a key, using FMMOBNetworkClient. It checks the
 * response's status and continents array and stores the array in shared preferences as
 * continentsListJsonArray. It then attaches a new ContinentsListAdapter to a vertical
 * RecyclerView. A failed check or a parse error shows a dialog that can't be cancelled, whose
 * Refresh button repeats the request. Back and Up both leave with a slide-out-to-right animation.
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
import com.rs.philippines_radio.adapter.ContinentsListAdapter;
import com.rs.philippines_radio.core.FMMOBCallback;
import com.rs.philippines_radio.network.FMMOBNetworkClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContinentListActivity extends AppCompatActivity {

    /**
     * Gets its layout manager in init before the first request, so an adapter set later can lay
     * out rows.
     */
    private RecyclerView continentsListRecycleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continent_list);

        // getSupportActionBar can return null; catching the exception keeps init running so the
        // list still loads.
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

        // Runs after super so the default exit animation is replaced by the reverse slide.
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

        // Search is consumed with no action, so the superclass never handles that item.
        if (id == R.id.action_search) {
            return true;
        }
        else if (id == android.R.id.home) {
            // Up mirrors Back: finish plus the same slide animation.
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {
        continentsListRecycleView = (RecyclerView)findViewById(R.id.continents_list_recycle_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        continentsListRecycleView.setLayoutManager(linearLayoutManager);

        // Sent before the analytics calls, so an analytics failure cannot block the request.
        getContinentsList();

        FMMOB application = (FMMOB) getApplication();

        application.logEventToFirebaseAnalytics(this, "continent_list_activity", "Continent list activity opened");

        // A tracker failure is printed and ignored, so the screen stays usable.
        try {
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Continent list activity opened");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request and handles the response string in the callback, saving the array and
     * building the list only when every check passes.
     */
    private void getContinentsList() {
        try {
            JSONObject requestJsonObject = new JSONObject();

            // Unlike the other list requests, the only field is the key; no id narrows the result.
            requestJsonObject.put("key", "YOUR_API_KEY");

            FMMOBNetworkClient fmmobNetworkClient = new FMMOBNetworkClient();

            fmmobNetworkClient.getContinentsList(requestJsonObject.toString(), this, new FMMOBCallback() {
                @Override
                public void run(String resultJsonString) {
                    Log.v("json", resultJsonString);

                    try {
                        JSONObject resultJsonObject = new JSONObject(resultJsonString);

                        // Each failed check gets its own message: a missing status gives 1, a null
                        // one 2, a status other than 1 gives 3, a missing continents field 4 and a
                        // null one 5.
                        if (resultJsonObject.has("status")) {
                            if (!resultJsonObject.isNull("status")) {

                                int status = resultJsonObject.getInt("status");

                                if (status == 1) {

                                    if (resultJsonObject.has("continents")) {
                                        if (!resultJsonObject.isNull("continents")) {

                                            // getJSONArray throws if the field holds something
                                            // other than an array; the catch below shows that
                                            // message.
                                            JSONArray continentsJsonArray = resultJsonObject.getJSONArray("continents");

                                            // Saved before setUpAdapter, whose adapter receives
                                            // only the activity and no data directly.
                                            FMMOB.getEditor().putString("continentsListJsonArray", continentsJsonArray.toString()).apply();

                                            setUpAdapter();
                                        }
                                        else {
                                            showAlertDialogWithTitleAndMessage("Alert", "Network error(5).");
                                        }
                                    }
                                    else {
                                        showAlertDialogWithTitleAndMessage("Alert", "Network error(4).");
                                    }
                                }
                                else {
                                    showAlertDialogWithTitleAndMessage("Alert", "Network error(3).");
                                }

                            }
                            else {
                                showAlertDialogWithTitleAndMessage("Alert", "Network error(2).");
                            }
                        }
                        else {
                            showAlertDialogWithTitleAndMessage("Alert", "Network error(1).");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Parse failures show the exception's message, and Refresh lets the user
                        // retry.
                        showAlertDialogWithTitleAndMessage("Alert", e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // Covers failures while building the request or starting the client call.
            e.printStackTrace();

            showAlertDialogWithTitleAndMessage("Alert", e.getMessage());
        }
    }

    /**
     * Builds a new adapter on each successful load, so a refresh replaces the list instead of
     * updating it.
     */
    private void setUpAdapter() {
        ContinentsListAdapter continentsListAdapter = new ContinentsListAdapter(this);

        continentsListRecycleView.setAdapter(continentsListAdapter);
    }

    /**
     * The dialog can't be cancelled by Back or an outside tap; its only button, Refresh, calls
     * getContinentsList again.
     */
    private void showAlertDialogWithTitleAndMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("Refresh", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getContinentsList();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
