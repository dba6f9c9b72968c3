package com.rs.philippines_radio.network;

import android.content.Context;

import com.rs.philippines_radio.core.FMMOBCallback;

/**
 * Posts the app version request to the server the way GetStationsListClient posts its own, and
 * hands the reply to the callback ("{}" when the request fails).
 */
public class CheckAppVersionClient extends GetStationsListClient
{
    public CheckAppVersionClient(Context newContext, FMMOBCallback newFMMOBCallback)
    {
        super(newContext, newFMMOBCallback);
        apiPathString = "appVersion";
    }
}
