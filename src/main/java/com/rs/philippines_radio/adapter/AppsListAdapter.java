/*
 * Lists apps stored as a JSON array string in shared preferences under "appsListJsonArray", with
 * one card per element showing a name and a flag image. The constructor parses the string once.
 * When the string is missing or malformed it falls back to an empty array, so getItemCount returns
 * 0 instead of crashing. onBindViewHolder writes the row's name into the appNameString field
 * before calling loadImageFromStorage, which reads that field to build the image file name, so the
 * name has to be set first. Tapping a card opens AppDetailsActivity with the element's id.
 */
package com.rs.philippines_radio.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.philippines_radio.AppDetailsActivity;
import com.rs.philippines_radio.FMMOB;
import com.rs.philippines_radio.R;
import com.rs.philippines_radio.network.FMMOBNetworkClient;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.AppsListViewHolder> {
    private Context mContext;
    private JSONArray appsJsonArray;
    private ViewGroup parentView;
    /**
     * Name of the row bound most recently. It is the state shared between onBindViewHolder and
     * loadImageFromStorage, which uses it in both the cached file name and the download call.
     */
    private String appNameString;

    public AppsListAdapter(Context context) {
        mContext = context;
        // The "[]" default makes a missing key parse as an empty array.
        String appsListJsonArrayString = FMMOB.getSharedPreferences().getString("appsListJsonArray", "[]");
        try {
            appsJsonArray = new JSONArray(appsListJsonArrayString);
        } catch (Exception e) {
            e.printStackTrace();
            appsJsonArray = new JSONArray();
        }
    }

    @Override
    public AppsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apps_list_card_view, parent, false);
        AppsListViewHolder alvh = new AppsListViewHolder(v);
        parentView = parent;

        return alvh;
    }

    @Override
    public int getItemCount() {
        return appsJsonArray.length();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(AppsListViewHolder holder, int position) {
        // Holders are never recycled, so every bind works on a freshly inflated card, and no image
        // or listener from an earlier row stays behind.
        holder.setIsRecyclable(false);
        if (appsJsonArray != null) {
            try {
                JSONObject appJsonObject = appsJsonArray.getJSONObject(position);
                // A row without a name must not take the name of the row bound before it.
                appNameString = null;
                if (appJsonObject.has("name") && !appJsonObject.isNull("name")) {
                    holder.appNameTextView.setText(appJsonObject.getString("name"));
                    appNameString = appJsonObject.getString("name");
                }
                if (appJsonObject.has("flag") && !appJsonObject.isNull("flag")) {
                    // The flag is loaded only when a name was found, because the file name is
                    // built from it. The constant 1000 goes into every file name, so the name
                    // "Jazz" gives Jazz_1000.jpg.
                    if (appNameString != null) {
                        loadImageFromStorage(appJsonObject.getString("flag"), holder.flagImageView, 1000);
                    }
                }

                holder.itemView.setClickable(true);
                // The listener reads the element at position again when clicked and sends its
                // integer id as the "appId" extra. A missing or non-integer id throws
                // JSONException, which is caught, so the click does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject selectedAppJsonObject = appsJsonArray.getJSONObject(position);
                            Intent intent = new Intent(mContext, AppDetailsActivity.class).putExtra("appId", selectedAppJsonObject.getInt("id"));
                            mContext.startActivity(intent);
                            ((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
        It will load flag from local storage if already downloaded,
        Otherwise will download using FMMOBNetworkClient.
    */
    private void loadImageFromStorage(String urlString, ImageView imageView, int newPosition) {
        // Tries the cached file first, at appsImageDir/<name>_<position>.jpg in private app
        // storage, which getDir creates if it does not exist. Example: with name "Jazz" and
        // position 1000 the file is Jazz_1000.jpg.
        try {
            File directory = new ContextWrapper(FMMOB.getContext()).getDir("appsImageDir", Context.MODE_PRIVATE);
            String imageNameString = appNameString + "_" + newPosition + ".jpg";
            File f = new File(directory.getAbsolutePath(), imageNameString);
            // Image found at local storage
            FileInputStream fileInputStream = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
            imageView.setImageBitmap(b);
            Log.v("json", "Come from storage");
        } catch (Exception e) {
            // Any exception here, usually FileNotFoundException when the file is absent, falls
            // through to a download that is given the same name and position used for the file
            // name.
            e.printStackTrace();
            // needs to download from server if not found locally.
            FMMOBNetworkClient fmmobNetworkClient = new FMMOBNetworkClient();
            fmmobNetworkClient.downloadImage(urlString, imageView, appNameString, newPosition);
        }
    }

    /**
     * Caches the views of one app card. Its public itemView field hides the base class field of
     * the same name, but both refer to the same view.
     */
    public static class AppsListViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private CardView appsListCardView;
        public TextView appNameTextView;
        public ImageView flagImageView;

        public AppsListViewHolder(View v) {
            super(v);
            appsListCardView = (CardView) v.findViewById(R.id.apps_list_card_view);
            appNameTextView = (TextView) v.findViewById(R.id.app_name_text_view);
            flagImageView = (ImageView) v.findViewById(R.id.apps_list_flag_image_view);
            itemView = v;
        }
    }
}
