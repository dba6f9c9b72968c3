/*
 * Sends a JSON request to the apps endpoint and passes the reply to an FMMOBCallback, keeping a
 * blocking spinner on screen while it waits. The work is split across AsyncTask stages: the
 * spinner is built and shown on the UI thread, and the POST is made by the inner HttpHandler on a
 * worker thread using OkHttp. The spinner is then closed and the callback run back on the UI
 * thread. A failed connection or read makes the callback receive "{}".
 */
package com.rs.philippines_radio.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rs.philippines_radio.core.FMMOBCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/******************************************************************************************************************************
 *
 *
 * This client connects and posts data to the server and also retrieves data from the server.
 *
 *******************************************************************************************************************************/

public class GetAppsListClient extends AsyncTask<String, Void, String>
{
    /**
     * Set in onPreExecute; if it was never created, the exception in onPostExecute is caught so
     * the callback is still reached.
     */
    private ProgressDialog mProgressDialog;
    private String inputString;
    /**
     * Must be able to host a dialog, normally an Activity; if show() fails, the error is logged
     * and the request continues.
     */
    private Context context;
    private FMMOBCallback fmmobCallback;

    public GetAppsListClient(Context newContext, FMMOBCallback newFMMOBCallback)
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
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays up until onPostExecute closes it.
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
        // Only the first string passed to execute is sent.
        this.inputString = requestJsonStrings[0];
        String returnJsonString;

        try
        {
            Thread.sleep(0);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            // Placed in finally so the request is made whether or not the sleep completes
            // normally.
            returnJsonString = new HttpHandler().postJsonStringToServer(inputString);
        }

        return returnJsonString;
    }

    @Override
    protected void onPostExecute(String returnJsonString)
    {
        try
        {
            // The isShowing check keeps dismiss from running on an already closed dialog.
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();	//For dismissing the spinner
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs on the UI thread once the spinner is closed, so the callback can work with views.
        fmmobCallback.run(returnJsonString);
    }

    //Class for handling the HTTP connection
    private class HttpHandler
    {
        public String postJsonStringToServer(String input)
        {
            // Returned unchanged when any step of the request or read throws.
            String returnString="{}";

            try
            {
                // Base address from the radio.api.url system property, or the default when it is
                // unset, followed by /apps.
                String urlString = System.getProperty("radio.api.url", "http://203.0.113.10/radio-api") + "/apps";
                Log.e("json", "Using URL: " + urlString);

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // Each call creates its own OkHttpClient.
                OkHttpClient client = new OkHttpClient();

                RequestBody body = RequestBody.create(JSON, input);

                Request request = new Request.Builder()
                        .url(urlString)
                        .post(body)
                        .build();

                // Synchronous call; it waits for the server on the worker thread.
                Response response = client.newCall(request).execute();

                //Getting the response as input stream
                BufferedReader br = new BufferedReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                int c=0;

                // Builds the body one UTF-8 character at a time until the stream ends. The
                // response code is ignored, so a non-success body reaches the callback as is.
                while ((c = br.read()) != -1)
                {
                    stringBuilder = stringBuilder.append( (char) c);
                }
                // Closing the reader closes the response body and releases the connection.
                br.close();

                returnString = stringBuilder.toString();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            return returnString;
        }
    }
}
