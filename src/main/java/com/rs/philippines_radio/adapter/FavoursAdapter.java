package com.rs.philippines_radio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.philippines_radio.Samples;
import com.rs.philippines_radio.core.Core;

/**
 * A row for each station id in Core's favourites, in that order, showing the station's name.
 */
public class FavoursAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return Core.getInstance().getFavoursList().length();
    }

    @Override
    public Object getItem(int position) {
        return Core.getInstance().getFavoursList().optString(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The id is shown as it is until the stations list holds it.
        String nameString = (String) getItem(position);
        int positionInMISCLIST = Samples.MISCIDLIST.indexOf(nameString);
        if (positionInMISCLIST > -1) {
            nameString = Samples.MISCLIST.get(positionInMISCLIST).name;
        }
        ((TextView) view).setText(nameString);
        return view;
    }
}
