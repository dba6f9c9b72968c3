/*
 * Core holds one process-wide instance, made on first use, whose fields live only in memory except
 * the favourites. The favourites are read from and written to FMMOB's preferences as a JSON array
 * string on every call. addToFavoursList and removeFromFavoursList each load the stored array,
 * build the new one and store it whole, so an array a caller got earlier never shows later
 * changes. The search list, by contrast, is one in-memory array that addToSearchList appends to
 * and clearSearchList replaces.
 */
package com.rs.philippines_radio.core;

import com.rs.philippines_radio.FMMOB;

import org.json.JSONArray;

/**
 * The state that the screens share: the selected channel (an index into Samples.MISCLIST, -1 when
 * none), the player service flags, the channel count, the favourites (station ids, kept in FMMOB's
 * preferences so they last across starts) and the search results (MISCLIST indexes).
 */
public class Core {
    private static Core instance;

    private int channelSelectedID = -1;
    private boolean playerServiceStarted;
    private boolean playingSameChannel;
    private int totalChannelNumber;
    private JSONArray searchList = new JSONArray();

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }
        return instance;
    }

    public int getChannelSelectedID() {
        return channelSelectedID;
    }

    public void setChannelSelectedID(int channelSelectedID) {
        this.channelSelectedID = channelSelectedID;
    }

    public boolean getPlayerServiceStarted() {
        return playerServiceStarted;
    }

    public void setPlayerServiceStarted(boolean playerServiceStarted) {
        this.playerServiceStarted = playerServiceStarted;
    }

    public boolean getPlayingSameChannel() {
        return playingSameChannel;
    }

    public void setPlayingSameChannel(boolean playingSameChannel) {
        this.playingSameChannel = playingSameChannel;
    }

    public void setTotalChannelNumber(int totalChannelNumber) {
        this.totalChannelNumber = totalChannelNumber;
    }

    public JSONArray getFavoursList() {
        try {
            // A missing key reads as "[]", an empty list; stored text that does not parse prints
            // its stack trace and gives an empty array.
            return new JSONArray(FMMOB.getSharedPreferences().getString("favoursList", "[]"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public void setFavoursList(JSONArray favoursList) {
        // apply() writes to disk in the background, but the preferences in memory change at once,
        // so the next getFavoursList already sees the new list.
        FMMOB.getEditor().putString("favoursList", favoursList.toString()).apply();
    }

    /**
     * An id already in the favourites is not added twice.
     */
    public void addToFavoursList(String stationId) {
        JSONArray favoursList = getFavoursList();
        // Ids are compared as strings; with ["101"] stored, adding "101" returns here without
        // writing anything.
        for (int i = 0; i < favoursList.length(); i++) {
            if (stationId.equals(favoursList.optString(i))) {
                return;
            }
        }
        setFavoursList(favoursList.put(stationId));
    }

    /**
     * Copies every entry except the one at position; for example ["101","201"] with position 0
     * stores ["201"], and a position outside the list stores it back unchanged.
     */
    public void removeFromFavoursList(int position) {
        JSONArray favoursList = getFavoursList();
        JSONArray newFavoursList = new JSONArray();
        for (int i = 0; i < favoursList.length(); i++) {
            if (i != position) {
                newFavoursList.put(favoursList.opt(i));
            }
        }
        setFavoursList(newFavoursList);
    }

    public JSONArray getSearchList() {
        return searchList;
    }

    public void clearSearchList() {
        // A new array rather than emptying the old one, so an array that getSearchList returned
        // earlier keeps its old entries.
        searchList = new JSONArray();
    }

    public void addToSearchList(int positionInMISCLIST) {
        searchList.put(positionInMISCLIST);
    }
}
