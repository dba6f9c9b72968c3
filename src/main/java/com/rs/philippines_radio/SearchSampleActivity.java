/*
 * Shows a search box over a list of stations and rebuilds the list on every keystroke. onCreate
 * attaches a SearchAdapter to the RecyclerView and registers a receiver that closes this screen
 * when a broadcast with action com.finish.search.RECEIVER arrives. onDestroy unregisters that
 * receiver. onCreateOptionsMenu finds the SearchView and gives it a listener. On each change the
 * listener clears the search list held by the Core singleton, refills it with indices into
 * Samples.MISCLIST whose name, city or number contains the typed text, and then installs a new
 * SearchAdapter.
 */
package com.rs.philippines_radio;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.rs.philippines_radio.adapter.SearchAdapter;
import com.rs.philippines_radio.core.Core;

import java.util.regex.Pattern;

public class SearchSampleActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new SearchAdapter on every query change, so onResume notifies whichever
     * adapter was installed last.
     */
    private RecyclerView.Adapter searchAdapter;
    private SearchView searchView;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sample);
        // getSupportActionBar returns null when the theme has no action bar. The
        // NullPointerException is caught so the screen still opens, only without elevation or the
        // up arrow.
        try {
            getSupportActionBar().setElevation(10f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // The receiver stays registered from onCreate to onDestroy, so the finish broadcast closes
        // this screen even while another activity is in front of it.
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.finish.search.RECEIVER");
        registerReceiver(finishReceiver, intentFilter);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SearchSampleActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        searchAdapter = new SearchAdapter(SearchSampleActivity.this);
        mRecyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh ListView after coming back from player.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Must pair with registerReceiver in onCreate, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Closes the activity when the finish broadcast arrives; the "message" extra is only logged.
     */
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("json",intent.getStringExtra("message"));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_sample, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The action view of the search menu item is cast to the support SearchView;
        // setSearchableInfo links it to this activity's searchable configuration.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The shared list is cleared before anything else on every change, so an empty
                // query leaves it empty.
                Core.getInstance().clearSearchList();
                if (newText.length() != 0){

                    Log.v("json", newText);
                    /*Searched and matched channels moved to another list, named searchList*/

                    for (int i = 0; i < Samples.MISCLIST.size(); i++){

                        // Entries whose uri is "city" are headings, which ChannelAdapter draws as
                        // city titles, so they are never added to the results.
                        if (!(Samples.MISCLIST.get(i).uri.equalsIgnoreCase("city"))) {

                            // Pattern.quote treats the typed text as a literal, so '.' or '('
                            // match only themselves, and find() with CASE_INSENSITIVE turns this
                            // into a case-insensitive substring test. Example: typing "fm" matches
                            // the name "Metro FM".
                            if (Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE).matcher(Samples.MISCLIST.get(i).name).find()) {

                                Core.getInstance().addToSearchList(i);
                            }
                            // MISCCITYLIST is read with the same index i as MISCLIST. A station
                            // already added by its name must not be added twice, so the loop below
                            // scans the list for i first.
                            if (Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE).matcher(Samples.MISCCITYLIST.get(i)).find()) {
                                boolean isContained = false;
                                // Linear scan of the JSON-array search list. getInt can throw
                                // JSONException, which is only printed, so that entry counts as
                                // not matching.
                                for (int j = 0; j < Core.getInstance().getSearchList().length(); j++) {
                                    try {
                                        if (Core.getInstance().getSearchList().getInt(j) == i) {
                                            isContained = true;
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!isContained) {
                                    Core.getInstance().addToSearchList(i);
                                }
                            }
                            // Unlike the name and city checks, this is a plain case-sensitive
                            // String.contains. Example: typing "101" matches the number "101.9".
                            if (Samples.MISCNUMBERLIST.get(i).contains(newText)) {
                                boolean isContained = false;
                                for (int j = 0; j < Core.getInstance().getSearchList().length(); j++) {
                                    try {
                                        if (Core.getInstance().getSearchList().getInt(j) == i) {
                                            isContained = true;
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!isContained) {
                                    Core.getInstance().addToSearchList(i);
                                }
                            }
                        }
                    }
                }

                // A new adapter is built and set after every change instead of notifying the old
                // one.
                searchAdapter = new SearchAdapter(SearchSampleActivity.this);
                mRecyclerView.setAdapter(searchAdapter);
                return true;
            }
        });
        // Keeps the field expanded and focused as soon as the menu is built, so the user can type
        // straight away.
        searchView.setIconifiedByDefault(false); // Do not iconify the searchView widget. Expand it by default

        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.requestFocus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean output = true;
        int id = item.getItemId();
        switch (id){
            // The search item needs no action here; output stays true, which marks it as handled.
            case R.id.action_search:
                break;
            case android.R.id.home:
                // Hides the soft keyboard for the search field's window before leaving. searchView
                // is assigned in onCreateOptionsMenu, which runs before any item can be selected.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                finish();
                break;
            default:
                output = super.onOptionsItemSelected(item);
                break;
        }

        return output;
    }
}
