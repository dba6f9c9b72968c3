/*
 * Runs one JSON POST as an AsyncTask. onPreExecute shows a spinner that cannot be cancelled,
 * doInBackground posts the first argument to the API base plus apiPathString, and onPostExecute
 * dismisses the spinner and passes the reply text to the callback. Subclasses such as
 * CheckAppVersionClient change only apiPathString, in their constructor, which runs before
 * execute.
 */
package com.rs.philippines_radio.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rs.philippines_radio.core.FMMOBCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/******************************************************************************************************************************
 *
 *
 * This client posts the stations request to the server and hands the reply to the callback.
 *
 *******************************************************************************************************************************/

public class GetStationsListClient extends AsyncTask<String, Void, String>
{
    private ProgressDialog mProgressDialog;
    private String inputString;
    private Context context;
    private FMMOBCallback fmmobCallback;
    // The API call that this client posts to, after the API address.
    protected String apiPathString = "stations";

    public GetStationsListClient(Context newContext, FMMOBCallback newFMMOBCallback)
    {
        context = newContext;
        fmmobCallback = newFMMOBCallback;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            // The context has to be able to show a dialog; if building or showing it throws, the
            // error is printed and the request still runs, and the catch in onPostExecute absorbs
            // the dismiss that then fails.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();		//For showing the spinner
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... requestJsonStrings)
    {
        // Only the first argument is sent, unchanged, as the request body.
        this.inputString = requestJsonStrings[0];

        return new HttpHandler().postJsonStringToServer(inputString);
    }

    @Override
    protected void onPostExecute(String returnJsonString)
    {
        try
        {
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();	//For dismissing the spinner
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Always called, with "{}" when the request failed.
        fmmobCallback.run(returnJsonString);
    }

    //Class for handling the HTTP connection
    private class HttpHandler
    {
        public String postJsonStringToServer(String input)
        {
            String returnString="{}";

            try
            {
                // The radio.api.url system property, when set, replaces the default base; a base
                // ending in /radio-api with path "stations" posts to /radio-api/stations.
                String urlString = System.getProperty("radio.api.url", "http://203.0.113.10/radio-api") + "/" + apiPathString;
                Log.e("json", "Using URL: " + urlString);

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                OkHttpClient client = new OkHttpClient();

                RequestBody body = RequestBody.create(JSON, input);

                Request request = new Request.Builder()
                        .url(urlString)
                        .post(body)
                        .build();

                // execute blocks, which is fine here because this runs on the background thread. A
                // reply with any HTTP status returns its body; only an exception, such as a
                // refused connection, leaves "{}".
                Response response = client.newCall(request).execute();

                returnString = response.body().string();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            return returnString;
        }
    }
}
