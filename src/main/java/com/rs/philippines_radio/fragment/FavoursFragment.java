/*
 * Shows the user's favourite stations in a list where a swipe removes an entry and a tap starts
 * playing it. Swiped rows are removed from Core's favourites list. The list view then gets a fresh
 * FavoursAdapter, and it gets one on every resume as well, so the rows are rebuilt. A tap maps the
 * favourite's stored id to its index in Samples.MISCIDLIST and updates Core's selected-channel and
 * playing flags. If the channel differs from the one selected, it stops PlayerService and then
 * opens PlayerActivity with that station's data from Samples.MISCLIST. A banner ad is requested
 * each time the view is created.
 */
package com.rs.philippines_radio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.exoplayer.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rs.philippines_radio.PlayerActivity;
import com.rs.philippines_radio.R;
import com.rs.philippines_radio.Samples;
import com.rs.philippines_radio.adapter.FavoursAdapter;
import com.rs.philippines_radio.core.Core;
import com.rs.philippines_radio.services.PlayerService;
import com.rs.philippines_radio.support.SwipeDismissListViewTouchListener;

public class FavoursFragment extends Fragment
{
    /**
     * Keys for the two strings that newInstance stores in the arguments bundle and that onCreate
     * reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private FavoursAdapter favoursAdapter;
    private ListView favoursListView;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener = null;

    /**
     * The values go through setArguments rather than fields, so they survive the fragment being
     * recreated by the system.
     */
    public static FavoursFragment newInstance(String param1, String param2)
    {
        FavoursFragment fragment = new FavoursFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor; both params
        // then stay null.
        if(getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View resView = inflater.inflate(R.layout.fragment_favours, container, false);

        favoursListView = (ListView) resView.findViewById(R.id.favours_list_view);
        favoursAdapter = new FavoursAdapter();
        favoursListView.setAdapter(favoursAdapter);

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(favoursListView, new SwipeDismissListViewTouchListener.DismissCallbacks()
        {

            @Override
            public boolean canDismiss(int position) {
                // Every row may be swiped away; there are no protected entries.
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {

                // Positions arrive highest first, so each removal leaves the lower indices valid.
                // For example, dismissing rows 1 and 3 removes 3 and then 1; removing 1 first
                // would shift the old row 3 down to 2.
                for (int position : reverseSortedPositions) {
                    Core.getInstance().removeFromFavoursList(position);
                }
                if (Util.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A new adapter is set after removal so the list is redrawn without the
                    // dismissed rows.
                    favoursAdapter = new FavoursAdapter();
                    favoursListView.setAdapter(favoursAdapter);
                }
                else {
                    favoursAdapter = new FavoursAdapter();
                    favoursListView.setAdapter(favoursAdapter);

                }

            }
        });

        // The swipe listener receives the list's raw touches to detect horizontal dismiss
        // gestures.
        favoursListView.setOnTouchListener(touchListener);
        favoursListView.setOnScrollListener(touchListener.makeScrollListener());

        favoursListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The index stays -1 when the favourite id matches no MISCIDLIST entry. The tap
                    // then does nothing, and the selection and the playing service are kept.
                    int positionInMISCLIST=-1;


                    // Linear, case-insensitive search; the first matching id wins. The row
                    // position is used directly as the index into Core's favourites list.
                    for (int i=0;i<Samples.MISCIDLIST.size();i++) {
                        if (Core.getInstance().getFavoursList().getString(position).equalsIgnoreCase(Samples.MISCIDLIST.get(i))) {
                            positionInMISCLIST=i;
                            break;
                        }
                    }

                    if (positionInMISCLIST == -1) {
                        return;
                    }

                    // A selected id of -1 means no channel has been chosen yet, so the service is
                    // flagged as started.
                    if (Core.getInstance().getChannelSelectedID() == -1) {
                        Core.getInstance().setPlayerServiceStarted(true);
                    }

                     //selected channel positon = playing channel postion
                    if (positionInMISCLIST==Core.getInstance().getChannelSelectedID()) {
                        Core.getInstance().setPlayingSameChannel(true);

                    }

                    else {
                        Core.getInstance().setPlayingSameChannel(false);
                        Core.getInstance().setPlayerServiceStarted(true);
                        Log.v("json","good");

                    }
                    // The new selection is stored only after the comparison above, which needs the
                    // previously selected channel.
                    Core.getInstance().setChannelSelectedID(positionInMISCLIST);

                    if (!Core.getInstance().getPlayingSameChannel()) {

                        // Switching to a different channel stops the running service so the old
                        // stream ends. Tapping the playing channel again leaves it running.
                        Intent intentService = new Intent(getActivity(), PlayerService.class);
                        getActivity().stopService(intentService);
                        Core.getInstance().setPlayerServiceStarted(true);

                    }

                    // The stream URI becomes the intent data, and the extras carry the station's
                    // id, type, index and name for PlayerActivity.
                    Intent playerIntent = new Intent(getActivity(), PlayerActivity.class).setData(Uri.parse(Samples.MISCLIST.get(positionInMISCLIST).uri))
                            .putExtra("content_id",Samples.MISCLIST.get(positionInMISCLIST).contentId)
                            .putExtra("content_type",Samples.MISCLIST.get(positionInMISCLIST).type)
                            .putExtra("content_position", positionInMISCLIST)
                            .putExtra("content_name", Samples.MISCLIST.get(positionInMISCLIST).name);


                    getActivity().startActivity(playerIntent);
                }
                catch (Exception e) {
                    // Any failure, such as reading a favourite entry, is logged and the tap is
                    // ignored.
                    e.printStackTrace();
                }



            }
        });



        // A new ad request is built every time the view is created.
        AdView mAdView = (AdView) resView.findViewById(R.id.adView_favours);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return resView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilding the adapter on resume picks up favourites that were changed while the
        // fragment was not visible.
        if (Util.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            favoursAdapter = new FavoursAdapter();
            favoursListView.setAdapter(favoursAdapter);
        }
        else {
            favoursAdapter = new FavoursAdapter();
            favoursListView.setAdapter(favoursAdapter);

        }
    }

    /**
     * Forwards the URI to mListener only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the departing host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
