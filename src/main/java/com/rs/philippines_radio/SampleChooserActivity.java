/*
 * Main screen listing radio stations. It loads the stations list from a one-day cache in the app's
 * shared preferences or else from the server, parses it into the shared Samples lists that the
 * channel RecyclerView adapter reads, and drops saved favourites whose ids are gone. onResume and
 * each network-check broadcast run that same cache-or-server step, and a failed parse clears the
 * cache and shows a no-network dialog. A now-playing bar, shown only while the player service
 * runs, reopens the player for the selected channel. The action bar toggles a favourites fragment
 * that the back button can also hide, and destroying the screen stops the player service.
 */
package com.rs.philippines_radio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rs.philippines_radio.adapter.ChannelAdapter;
import com.rs.philippines_radio.core.Core;
import com.rs.philippines_radio.core.FMMOBCallback;
import com.rs.philippines_radio.fragment.FavoursFragment;
import com.rs.philippines_radio.fragment.NoNetworkErrorFragment;
import com.rs.philippines_radio.network.FMMOBNetworkClient;
import com.rs.philippines_radio.services.PlayerService;
import com.rs.philippines_radio.support.AppRater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity for selecting from a list of media samples.
 */
public class SampleChooserActivity extends AppCompatActivity {

  private static final String TAG = "SampleChooserActivity";

  /**
   * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
   */
  private NetworkReceiver networkReceiver;
  /**
   * Reads the shared Samples lists, so every rebuild of those lists is followed by
   * notifyDataSetChanged on this adapter.
   */
  private RecyclerView.Adapter channelAdapter;
  private RecyclerView channelRecyclerView;
  private RecyclerView.LayoutManager channelLayoutManager;
  /**
   * One instance for the activity's life. The favourites button and the back button both check
   * isAdded and isHidden on it to decide whether to add, show or hide it.
   */
  FavoursFragment favoursFragment;
  private TextView channelNowPlayingName;
  private TextView channelNowPlayingDescription;
  private RelativeLayout channelNowPlaying;
  public Toolbar simpleChooserToolbar;

  private ImageView actionBarLogoImage;
  private TextView actionBarTitleText;
  private TextView actionBarLikeText;
  private ImageButton actionBarSearchButton;
  private RelativeLayout actionBarLikeRelativeLayout;
  private LinearLayout simpleChooserToolbarLinearLayout;

  // Activity lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_sample_chooser);
    try {
      // Each of these calls throws NullPointerException when the theme provides no support action
      // bar; that is caught so the rest of the screen still builds.
      getSupportActionBar().setElevation(10);
      getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setCustomView(R.layout.actionbar_title);
    }
    catch (NullPointerException e) {
      e.printStackTrace();
    }

    // Registered here and unregistered in onDestroy. Each broadcast with this custom action reruns
    // the cache-or-server load of the stations list.
    networkReceiver = new NetworkReceiver();
    IntentFilter intentFilterNetwork = new IntentFilter();
    intentFilterNetwork.addAction("com.network.checking.RECEIVER");
    registerReceiver(networkReceiver, intentFilterNetwork);

    simpleChooserToolbar = (Toolbar) findViewById(R.id.sample_chooser_toolbar);

    simpleChooserToolbarLinearLayout = (LinearLayout) findViewById(R.id.simple_chooser_toolbar_linear_layout);
    simpleChooserToolbarLinearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showContinentListView();
      }
    });

    /**
     * This is the implementation of Channel list view
     */

    channelRecyclerView = (RecyclerView) findViewById(R.id.channel_recycler_view);
    channelLayoutManager = new LinearLayoutManager(this);
    channelRecyclerView.setLayoutManager(channelLayoutManager);
    channelAdapter = new ChannelAdapter(this);
    channelRecyclerView.setAdapter(channelAdapter);
    channelRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });

    /**
     * This is the implementation of now playing channel
     */

    channelNowPlayingName = (TextView) findViewById(R.id.channel_now_playing_name);
    channelNowPlayingName.setText("Please Choose a Channel");
    channelNowPlayingDescription = (TextView) findViewById(R.id.channel_now_playing_description);
    channelNowPlayingDescription.setText("");

    // The sample list gets one header row followed by the fixed Samples.MISC entries, and the
    // adapter's two view types tell the two kinds apart.
    ListView sampleList = (ListView) findViewById(R.id.sample_list);
    SampleAdapter sampleAdapter = new SampleAdapter(this);
    sampleAdapter.add(new Header("Radio Channels"));
    sampleAdapter.addAll((Object[]) Samples.MISC);

    try {
      MediaCodecUtil.getDecoderInfo("video/x-vnd.on2.vp9", false);
    } catch (MediaCodecUtil.DecoderQueryException e) {
      Log.e(TAG, "Failed to query vp9 decoder", e);
    }
    sampleList.setAdapter(sampleAdapter);
    // Taps on header rows do nothing; only Sample items open the player.
    sampleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = sampleAdapter.getItem(position);
        if (item instanceof Samples.Sample) {
          onSampleSelected((Samples.Sample) item);
        }
      }
    });

    favoursFragment = FavoursFragment.newInstance("aa", "bb");

    channelNowPlaying = (RelativeLayout) findViewById(R.id.channel_now_playing);
    // Does nothing unless the player service is running. It marks the launch as the same channel
    // and builds the player intent from the MISCLIST entry at the stored channel index, so that
    // index must still point into the current list. Any exception, such as an out-of-range index,
    // is printed and no activity starts.
    channelNowPlaying.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          if(Core.getInstance().getPlayerServiceStarted()) {
            Core.getInstance().setPlayingSameChannel(true);
            int positionInMISCLIST = Core.getInstance().getChannelSelectedID();
            Intent playerIntent = new Intent(getApplicationContext(), PlayerActivity.class)
                    .setData(Uri.parse(Samples.MISCLIST.get(positionInMISCLIST).uri))
                    .putExtra("content_id", Samples.MISCLIST.get(positionInMISCLIST).contentId)
                    .putExtra("content_type", Samples.MISCLIST.get(positionInMISCLIST).type)
                    .putExtra("content_position", positionInMISCLIST)
                    .putExtra("content_name", Samples.MISCLIST.get(positionInMISCLIST).name);
            startActivity(playerIntent);
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    });


    actionBarTitleText = (TextView) findViewById(R.id.action_bar_title_text);
    actionBarTitleText.setText("");

    actionBarLogoImage = (ImageView) findViewById(R.id.action_bar_logo_image);

    actionBarLikeText = (TextView) findViewById(R.id.action_bar_like_text);
    actionBarLikeRelativeLayout = (RelativeLayout) findViewById(R.id.action_bar_like_relative_layout);
    actionBarLikeRelativeLayout.setClickable(true);
    // Handles three fragment states: when the fragment is not yet added it is added into the
    // container; when it is added but hidden it is shown; when it is visible it is hidden. The
    // first two switch the bar to Favorites mode with the logo hidden, and the third restores the
    // logo. The slide animations are set before the branch, so they apply in every case.
    actionBarLikeRelativeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Log.v("json", "Favours");
          FragmentManager fragmentManager = getSupportFragmentManager();
          FragmentTransaction ft = fragmentManager.beginTransaction();
          // Set custom animations for fragment transactions: slide_up, slide_down
          ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
          if (favoursFragment.isAdded()) {
            if (favoursFragment.isHidden()) {
              ft.show(favoursFragment);
              actionBarTitleText.setText("Favorites");
              actionBarLogoImage.setVisibility(View.INVISIBLE);
              actionBarLikeText.setText("Close Favorites");
            }
            else {
              ft.hide(favoursFragment);
              actionBarTitleText.setText("");
              actionBarLogoImage.setVisibility(View.VISIBLE);
              actionBarLikeText.setText("View Favorites");
            }
          }
          else {
            ft.add(R.id.container, favoursFragment, "A");
            actionBarTitleText.setText("Favorites");
            actionBarLogoImage.setVisibility(View.INVISIBLE);
            actionBarLikeText.setText("Close Favorites");
          }
          ft.commit();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    actionBarSearchButton = (ImageButton) findViewById(R.id.action_bar_search_button);
    actionBarSearchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), SearchSampleActivity.class);
        startActivity(intent);
      }
    });

    AdView mAdView = (AdView) findViewById(R.id.adView_main);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    AppRater appRater = new AppRater(this);
    appRater.setDaysBeforePrompt(0);      //How many days to wait before prompting for a rating, in this case 0 (immediate)
    appRater.setLaunchesBeforePrompt(2);   //Number of launches after which it will prompt, currently 2 stands for second launch.
    appRater.setPhrases("Spread the Love " + new String(Character.toChars(0x2764)), "Help us get the word out. Your review is extremely important to us, would you mind taking a moment to rate it?", "Rate Now", "Later", "No Thanks"); //To set phrase
    appRater.show();

    // This cast holds only when FMMOB is the application class. The call logs the screen opening
    // to Firebase and a screen view to Google Analytics; a tracker failure is printed and does not
    // stop the screen.
    FMMOB application = (FMMOB) getApplication();
    application.logEventToFirebaseAnalytics(this, "sample_chooser_activity", "Sample chooser activity opened");
    try {
      Tracker mTracker = application.getDefaultTracker();
      mTracker.setScreenName("Sample chooser activity opened");
      mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // On the cache path the lists are rebuilt synchronously before notifyDataSetChanged below.
      // On the server path the lists are rebuilt again and the adapter refreshed inside the
      // request callback.
      if (getStationsListFromLocalStorage() == false) {
        getStationsList();
      }
      channelAdapter.notifyDataSetChanged();
      int channelSelectedID = Core.getInstance().getChannelSelectedID();
      // A channel counts as selected only when its id is above -1, and the bar shows it only while
      // the player service runs.
      if (channelSelectedID > -1 && Core.getInstance().getPlayerServiceStarted()) {
        String playingChannelName = Samples.MISCLIST.get(channelSelectedID).name;
        channelNowPlayingName.setText(playingChannelName);
        channelNowPlayingDescription.setText("Now Playing...");
        // Both branches give the bar and the list weights that sum to 18. While a channel is
        // playing the bar gets 2 and the list 16. Otherwise the bar gets 0 and collapses while the
        // list takes all 18.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f);
        channelNowPlaying.setLayoutParams(param);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 16);
        channelRecyclerView.setLayoutParams(param1);
      }
      else {
        channelNowPlayingName.setText("Please Choose a Channel");
        channelNowPlayingDescription.setText("");
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0);
        channelNowPlaying.setLayoutParams(param);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 18);
        channelRecyclerView.setLayoutParams(param1);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    // The receiver is unregistered first, matching its registration in onCreate. Then the player
    // service is stopped and its notification, found by PlayerService.NOTIFICATION_ID, is
    // cancelled, so playback does not outlive this screen.
    unregisterReceiver(networkReceiver);
    Intent intentService = new Intent(getApplicationContext(), PlayerService.class);
    stopService(intentService);
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancel(PlayerService.NOTIFICATION_ID);
    super.onDestroy();
  }

  /**
   * Opens the player for an entry of the sample list. Unlike the now-playing bar, this intent
   * passes no position or name extras.
   */
  private void onSampleSelected(Samples.Sample sample) {
    Intent playerIntent = new Intent(this, PlayerActivity.class)
            .setData(Uri.parse(sample.uri))
            .putExtra("content_id", sample.contentId)
            .putExtra("content_type", sample.type);
    startActivity(playerIntent);
  }

  @Override
  public void onBackPressed() {
    // The method never calls super, so the back button never closes this screen. If the favourites
    // fragment is visible it is hidden and the bar restored. Otherwise a toast is shown and then
    // cancelled after 1000 ms.
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // Set custom animations for fragment transactions: slide_up, slide_down
    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
    if (favoursFragment.isAdded()) {
      if (favoursFragment.isHidden()) {
        CharSequence toastText = "Here is the end, please press home button to go to Home screen.";
        final Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            toast.cancel();
          }
        }, 1000);
      }
      else {
        ft.hide(favoursFragment);
        actionBarTitleText.setText("");
        actionBarLogoImage.setVisibility(View.VISIBLE);
        actionBarLikeText.setText("View Favorites");
        ft.commit();
      }
    }
    else {
      CharSequence toastText = "Here is the end, please press home button to go to Home screen.";
      final Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
      toast.show();
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          toast.cancel();
        }
      }, 1000);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_sample_chooser, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * overridePendingTransition must follow startActivity to replace the default transition with the
   * slide from the right.
   */
  private void showContinentListView() {
    Intent intent = new Intent(this, ContinentListActivity.class);
    startActivity(intent);

    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  private static class SampleAdapter extends ArrayAdapter<Object> {

    public SampleAdapter(Context context) {
      super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if (view == null) {
        int layoutId = getItemViewType(position) == 1 ? android.R.layout.simple_list_item_1
                : R.layout.sample_chooser_inline_header;
        view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
      }
      String name = null;
      Object item = getItem(position);
      if (item instanceof Samples.Sample) {
        name = ((Samples.Sample) item).name;
      } else if (item instanceof Header) {
        name = ((Header) item).name;
      }
      ((TextView) view).setText(name);
      return view;
    }

    @Override
    public int getItemViewType(int position) {
      // Returns 1 for stations and 0 for header rows. Both values must stay below
      // getViewTypeCount.
      return getItem(position) instanceof Samples.Sample ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
      return 2;
    }

  }

  /**
   * A plain label row in the sample list; getView shows its name using the inline header layout.
   */
  private static class Header {

    public final String name;

    public Header(String name) {
      this.name = name;
    }

  }

  /**
   * Each broadcast reruns the cache check, so the server is asked only when the cache is older
   * than a day or empty.
   */
  public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (getStationsListFromLocalStorage() == false) {
        getStationsList();
      }
    }
  }

  /**
   * Sends a JSON body with the app id and key through FMMOBNetworkClient, and the callback
   * receives the raw reply string. An exception while building or sending the request is printed
   * and dropped.
   */
  private void getStationsList() {
    try {
      JSONObject requestJsonObject = new JSONObject();
      requestJsonObject.put("appId", 6);
      requestJsonObject.put("key", "YOUR_API_KEY");

      FMMOBNetworkClient fmmobNetworkClient = new FMMOBNetworkClient();
      // The raw reply is cached before it is parsed; updateStationsListWithString puts the cache
      // back to "{}" when the reply is not a stations list, so only a good list is kept.
      fmmobNetworkClient.getStationsList(requestJsonObject.toString(), this, new FMMOBCallback() {
        @Override
        public void run(String resultJsonString) {
          Log.v("json", resultJsonString);
          FMMOB.getEditor().putString("stationsListJsonObjectString", resultJsonString).apply();
          updateStationsListWithString(resultJsonString);
        }
      });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only when the cached list was used. The cache counts as stale once more than
   * 86,400,000 ms (24 h) have passed since the stored time. A missing time reads as 0, so the
   * first run goes to the server. Both server branches stamp the current time before any request
   * is sent, so the next day is counted from the request. Example: stamped at 10:00, a call at
   * 09:59 the next day uses the cache and one at 10:01 asks the server.
   */
  private boolean getStationsListFromLocalStorage() {
    long lastUpdateTime = FMMOB.getSharedPreferences().getLong("lastStationsListUpdateTime", 0);
    long currentTime = System.currentTimeMillis();
    boolean isFromLocalStorage;
    if (currentTime - lastUpdateTime > 24 * 60 * 60 * 1000) {  //current interval: 1 day
      FMMOB.getEditor().putLong("lastStationsListUpdateTime", currentTime).apply();
      isFromLocalStorage = false;
      Log.v("json", "Stations list comes from server.");
    }
    else {
      // An empty object marks "nothing cached". It is both the default here and what a failed
      // parse writes back, so a cached list is used only when the stored string differs from it.
      String storedStationsListJsonObjectString = FMMOB.getSharedPreferences().getString("stationsListJsonObjectString", "{}");
      if (storedStationsListJsonObjectString.equalsIgnoreCase("{}")) {
        FMMOB.getEditor().putLong("lastStationsListUpdateTime", currentTime).apply();
        isFromLocalStorage = false;
        Log.v("json", "Stations list comes from server.");
      }
      else {
        // Parses synchronously, so the Samples lists are ready when this returns. A bad cached
        // string clears the cache and shows the dialog inside that call, and this method still
        // reports true, so the caller does not also fetch from the server.
        updateStationsListWithString(storedStationsListJsonObjectString);
        isFromLocalStorage = true;
        Log.v("json", "Stations list comes from local storage.");
      }
    }
    return isFromLocalStorage;
  }

  /**
   * Rebuilds all six shared Samples lists from scratch. The reply holds a stations array of city
   * groups, each with a city name and its own stations array. Each city adds a header row to
   * MISCLIST, MISCNUMBERLIST, MISCCITYLIST and MISCIDLIST, and each station adds a row to all six,
   * so the four full lists stay index-aligned and the two search lists hold stations only.
   * Example: cities with 3 and 1 stations give 6 rows in MISCLIST, 4 in each search list, and a
   * channel total of 6.
   */
  private void updateStationsListWithString(String stationsListJsonObjectString) {
    try {
      Samples.MISCLIST.clear();
      Samples.MISCLISTFORSEARCH.clear();
      Samples.MISCNUMBERLIST.clear();
      Samples.MISCNUMBERLISTFORSEARCH.clear();
      Samples.MISCCITYLIST.clear();
      Samples.MISCIDLIST.clear();
      JSONObject returnJsonObject = new JSONObject(stationsListJsonObjectString);
      // A reply with no "stations" key ("{}" from a failed request) throws at once, and a missing
      // field in an entry throws partway through, leaving the lists partly filled; both fall to
      // the error dialog below before the favourites are touched.
      if (returnJsonObject.has("stations")) {
        JSONArray stationsJsonArray = returnJsonObject.getJSONArray("stations");
        for (int i = 0; i < stationsJsonArray.length(); i++) {
          // A header row uses the city as its name and the literal "city" as its uri. The number
          // and id lists hold the marker "header" at the same index.
          Samples.MISCLIST.add(new Samples.Sample(stationsJsonArray.getJSONObject(i).getString("city"), "city", 3));
          Samples.MISCNUMBERLIST.add("header");
          Samples.MISCCITYLIST.add(stationsJsonArray.getJSONObject(i).getString("city"));
          Samples.MISCIDLIST.add("header");
          JSONArray innerStationsJsonArray = stationsJsonArray.getJSONObject(i).getJSONArray("stations");
          for (int j = 0; j < innerStationsJsonArray.length(); j++) {
            // Each station field is read separately for each list, so every key used here must be
            // present, or the whole rebuild fails.
            Samples.MISCLIST.add(new Samples.Sample(innerStationsJsonArray.getJSONObject(j).getString("name"), innerStationsJsonArray.getJSONObject(j).getString("url"), 3));
            Samples.MISCLISTFORSEARCH.add(new Samples.Sample(innerStationsJsonArray.getJSONObject(j).getString("name"), innerStationsJsonArray.getJSONObject(j).getString("url"), 3));
            Samples.MISCNUMBERLIST.add(innerStationsJsonArray.getJSONObject(j).getString("sticker"));
            Samples.MISCNUMBERLISTFORSEARCH.add(innerStationsJsonArray.getJSONObject(j).getString("sticker"));
            Samples.MISCCITYLIST.add(innerStationsJsonArray.getJSONObject(j).getString("city"));
            Samples.MISCIDLIST.add(innerStationsJsonArray.getJSONObject(j).getString("id"));
          }
        }
      }
      else {
        throw new JSONException("Not a stations list");
      }
      // The total counts header rows too, because it is the size of MISCLIST.
      Core.getInstance().setTotalChannelNumber(Samples.MISCLIST.size());
      channelAdapter.notifyDataSetChanged();

      // Keep only favourites whose station ids still exist in the list
      JSONArray newFavoursList = new JSONArray();
      // Favourites are matched by id string against MISCIDLIST. Their order is kept and ids no
      // longer in the list are dropped. Example: favourites ["5","9"], with only id 5 present,
      // become ["5"].
      for (int i = 0; i < Core.getInstance().getFavoursList().length(); i++) {
        if (Samples.MISCIDLIST.contains(Core.getInstance().getFavoursList().getString(i))) {
          newFavoursList.put(Core.getInstance().getFavoursList().getString(i));
        }
      }
      Core.getInstance().setFavoursList(newFavoursList);
    }
    catch (Exception e) {
      // Any parse error ends in the no-network dialog, and the cache goes back to "{}" (nothing
      // cached), so Try Again and the next start ask the server again. Showing the dialog is
      // guarded separately, in case the fragment manager refuses it.
      e.printStackTrace();
      FMMOB.getEditor().putString("stationsListJsonObjectString", "{}").apply();
      try {
        NoNetworkErrorFragment noNetworkErrorFragment = new NoNetworkErrorFragment();
        noNetworkErrorFragment.show(getSupportFragmentManager(), "no_network_error");
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
