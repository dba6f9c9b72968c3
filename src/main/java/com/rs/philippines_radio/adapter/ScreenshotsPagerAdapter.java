package com.rs.philippines_radio.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rs.philippines_radio.FMMOB;
import com.rs.philippines_radio.network.FMMOBNetworkClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * A page for each screenshot URL. The image is read from "appsImageDir" when it was saved there
 * under the label and the screenshot's index (1 for the first; 0 is the icon's), else downloaded.
 */
public class ScreenshotsPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> screenshotsUrlArrayList;
    private String labelString;

    public ScreenshotsPagerAdapter(Context context, ArrayList<String> urls, String label) {
        mContext = context;
        screenshotsUrlArrayList = urls;
        labelString = label;
    }

    @Override
    public int getCount() {
        return screenshotsUrlArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        int index = position + 1;
        try {
            File directory = new ContextWrapper(FMMOB.getContext()).getDir("appsImageDir", Context.MODE_PRIVATE);
            File f = new File(directory, labelString + "_" + index + ".jpg");
            FileInputStream fileInputStream = new FileInputStream(f);
            imageView.setImageBitmap(BitmapFactory.decodeStream(fileInputStream));
            fileInputStream.close();
        } catch (Exception e) {
            // Not saved yet: downloaded, shown and saved under the same name.
            new FMMOBNetworkClient().downloadImage(screenshotsUrlArrayList.get(position), imageView, labelString, index);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
