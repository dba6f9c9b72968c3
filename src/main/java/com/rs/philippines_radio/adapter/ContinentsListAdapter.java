/*
 * Lists continents stored as a JSON array string in shared preferences under
 * "continentsListJsonArray", with one card per element showing its name. The constructor parses
 * the string once and falls back to an empty array if parsing fails, so a bad or absent value
 * produces an empty list. Tapping a card reads the element's integer id and opens AppsListActivity
 * with it as the "continentId" extra.
 */
package com.rs.philippines_radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.philippines_radio.AppsListActivity;
import com.rs.philippines_radio.FMMOB;
import com.rs.philippines_radio.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContinentsListAdapter extends RecyclerView.Adapter<ContinentsListAdapter.ContinentsListViewHolder> {
    private Context mContext;
    private JSONArray continentsJsonArray;
    private ViewGroup parentView;

    public ContinentsListAdapter(Context context){
        mContext = context;
        // The "[]" default makes a missing key parse as an empty array.
        String continentsListJsonArrayString = FMMOB.getSharedPreferences().getString("continentsListJsonArray", "[]");
        try {
            continentsJsonArray = new JSONArray(continentsListJsonArrayString);
        } catch (Exception e) {
            e.printStackTrace();
            continentsJsonArray = new JSONArray();
        }
    }

    @Override
    public ContinentsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.continents_list_card_view, parent, false);
        ContinentsListViewHolder clvh = new ContinentsListViewHolder(v);
        parentView = parent;

        return clvh;
    }

    @Override
    public int getItemCount() {
        return continentsJsonArray.length();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ContinentsListViewHolder holder, int position) {
        // Holders are not recycled, so each bind starts from a freshly inflated card.
        holder.setIsRecyclable(false);
        if (continentsJsonArray != null) {
            try {
                JSONObject continentJsonObject = continentsJsonArray.getJSONObject(position);

                // A missing or null name leaves the text the layout provides.
                if (continentJsonObject.has("name") && !continentJsonObject.isNull("name")) {
                    holder.continentNameTextView.setText(continentJsonObject.getString("name"));
                }
                holder.itemView.setClickable(true);
                // The listener reads the element again at click time. A missing or non-integer id
                // throws JSONException, which is caught, so the click is ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject selectedContinentJsonObject = continentsJsonArray.getJSONObject(position);
                            Intent intent = new Intent(mContext, AppsListActivity.class).putExtra("continentId",selectedContinentJsonObject.getInt("id"));
                            mContext.startActivity(intent);
                            ((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the continent card's views; itemView hides the base class field of the same name, but
     * both refer to the same view.
     */
    public static class ContinentsListViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private CardView continentsListCardView;
        public TextView continentNameTextView;

        public ContinentsListViewHolder(View v) {
            super(v);
            continentsListCardView = (CardView) v.findViewById(R.id.continents_list_card_view);
            continentNameTextView = (TextView) v.findViewById(R.id.continent_name_text_view);
            itemView = v;
        }
    }
}
