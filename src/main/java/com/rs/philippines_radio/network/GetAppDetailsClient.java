/*
 * Posts a JSON request to the app-details endpoint and hands the response text to an
 * FMMOBCallback, with a non-cancelable spinner shown meanwhile. onPreExecute shows the dialog on
 * the UI thread, and doInBackground posts through the inner HttpHandler with OkHttp. onPostExecute
 * dismisses the dialog and runs the callback on the UI thread. If the network or the read fails,
 * the callback receives the string "{}".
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

public class GetAppDetailsClient extends AsyncTask<String, Void, String>
{
    /**
     * Created in onPreExecute; if creation failed it is null, and the try in onPostExecute absorbs
     * the resulting exception so the callback still runs.
     */
    private ProgressDialog mProgressDialog;
    private String inputString;
    /**
     * Showing a dialog needs a window token, so this is normally an Activity; a failed show is
     * logged and the request still proceeds.
     */
    private Context context;
    private FMMOBCallback fmmobCallback;

    public GetAppDetailsClient(Context newContext, FMMOBCallback newFMMOBCallback)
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
            // Back and outside touches cannot close the spinner; only onPostExecute dismisses it.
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
        // Only the first argument is posted; any further strings are ignored.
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
            // Being in finally, the post runs even if the sleep throws.
            returnJsonString = new HttpHandler().postJsonStringToServer(inputString);
        }

        return returnJsonString;
    }

    @Override
    protected void onPostExecute(String returnJsonString)
    {
        try
        {
            // Dismisses only when still showing, so a dialog closed elsewhere is not dismissed
            // twice.
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();	//For dismissing the spinner
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The callback runs on the UI thread after the spinner is gone, so it may update views.
        fmmobCallback.run(returnJsonString);
    }

    //Class for handling the HTTP connection
    private class HttpHandler
    {
        public String postJsonStringToServer(String input)
        {
            // This default is what the callback gets if any step below throws.
            String returnString="{}";

            try
            {
                // The base address comes from the system property radio.api.url, falling back to
                // the built-in default, with /appDetails appended.
                String urlString = System.getProperty("radio.api.url", "http://203.0.113.10/radio-api") + "/appDetails";
                Log.e("json", "Using URL: " + urlString);

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // A new client is built for every request.
                OkHttpClient client = new OkHttpClient();

                RequestBody body = RequestBody.create(JSON, input);

                Request request = new Request.Builder()
                        .url(urlString)
                        .post(body)
                        .build();

                // execute() blocks until the response arrives, which is allowed here because this
                // runs on the background thread.
                Response response = client.newCall(request).execute();

                //Getting the response as input stream
                BufferedReader br = new BufferedReader(new InputStreamReader(response.body().byteStream(), "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                int c=0;

                // Reads one decoded UTF-8 character at a time until the end of the body. The HTTP
                // status is not examined, so an error page's body is returned like a normal reply.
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
