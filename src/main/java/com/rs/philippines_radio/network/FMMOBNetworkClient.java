package com.rs.philippines_radio.network;

import android.content.Context;
import android.widget.ImageView;

import com.rs.philippines_radio.core.FMMOBCallback;

/**********************************************************************************************************
*
* FMMOBNetworkClient
* 
* Starts the network clients for posting to or downloading resources from the server.
* 
* Each request runs asynchronously; its result is delivered to the given callback.
* 
**********************************************************************************************************/
public class FMMOBNetworkClient
{
	

    /**
     * Returns "{}" at once. The server reply reaches the callback later, from onPostExecute on the
     * UI thread.
     */
    public String checkUpdate(String jsonString, final Context newContext, FMMOBCallback newFMMOBCallback)
    {
    	//The app version client
    	CheckAppVersionClient checkAppVersionClient = new CheckAppVersionClient(newContext, newFMMOBCallback);
		// A new task is built per call because an AsyncTask instance can execute only once.
		// execute has to be called on the UI thread.
		checkAppVersionClient.execute(jsonString);

		//The result is delivered via the callback
    	return "{}";
    }

    /**
     * Same pattern: returns "{}" at once, and the reply goes to the callback.
     */
    public String getContinentsList(String jsonString, final Context newContext, FMMOBCallback newFMMOBCallback)
    {
        //The continents list client
        GetContinentsListClient getContinentsListClient = new GetContinentsListClient(newContext, newFMMOBCallback);
        getContinentsListClient.execute(jsonString);

        //The result is delivered via the callback
        return "{}";
    }

    /**
     * Same pattern: returns "{}" at once, and the reply goes to the callback.
     */
    public String getAppsList(String jsonString, final Context newContext, FMMOBCallback newFMMOBCallback)
    {
        //The apps list client
        GetAppsListClient getAppsListClient = new GetAppsListClient(newContext, newFMMOBCallback);
        getAppsListClient.execute(jsonString);

        //The result is delivered via the callback
        return "{}";
    }

    /**
     * Same pattern: returns "{}" at once, and the reply goes to the callback.
     */
    public String getAppDetails(String jsonString, final Context newContext, FMMOBCallback newFMMOBCallback)
    {
        //The app details client
        GetAppDetailsClient getAppDetailsClient = new GetAppDetailsClient(newContext, newFMMOBCallback);
        getAppDetailsClient.execute(jsonString);

        //The result is delivered via the callback
        return "{}";
    }

    /**
     * Same pattern: returns "{}" at once, and the reply goes to the callback.
     */
    public String getStationsList(String jsonString, final Context newContext, FMMOBCallback newFMMOBCallback)
    {
        //The stations list client
        GetStationsListClient getStationsListClient = new GetStationsListClient(newContext, newFMMOBCallback);
        getStationsListClient.execute(jsonString);

        //The result is delivered via the callback
        return "{}";
    }
    
    /**
     * There is no callback here. The result lands in the ImageView and in a file named from the
     * app name and position.
     */
    public void downloadImage(String imageUrl, ImageView newBmImage, String appNameString, int position)
    {
    	//The image download client
    	DownloadImageClient downloadImageClient = new DownloadImageClient(newBmImage, appNameString, position);
    	downloadImageClient.execute(imageUrl);
    }
}
