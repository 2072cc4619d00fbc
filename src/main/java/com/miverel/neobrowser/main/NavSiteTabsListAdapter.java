package com.miverel.neobrowser.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miverel.neobrowser.R;

import java.util.List;

/**
 * Class that acts as a bridge between Nav Site Tab and the ListView. It retrieves Nav Site Tabs.
 */
public class NavSiteTabsListAdapter extends ArrayAdapter<NavSiteTab> {
    MainActivity mMainActivity;
    int mLayoutId;
    List<NavSiteTab> mNavSitesList;

    /**
     * Constructor.
     * @param mainActivity main activity.
     * @param layoutResourceId the resource ID for a layout file containing a
     *        TextView to use when instantiating views.
     * @param navSites the objects to represent in the ListView.
     */
    public NavSiteTabsListAdapter(MainActivity mainActivity, int layoutResourceId, List<NavSiteTab> navSites) {
        super(mainActivity, layoutResourceId, navSites);
        mMainActivity = mainActivity;
        mLayoutId = layoutResourceId;
        mNavSitesList = navSites;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mMainActivity).inflate(mLayoutId, null, false);

        TextView textView = view.findViewById(R.id.openSiteName);
        ImageButton imageButton_Cross = view.findViewById(R.id.closeCross);
        ImageButton imageButton_tabSite = view.findViewById(R.id.tabList_siteImage);

        NavSiteTab navSite = mNavSitesList.get(position);

        // Get the image for this site icon
        Bitmap image = ((BitmapDrawable)mMainActivity.getResources().getDrawable(navSite.getImage())).getBitmap();
        int w = image.getWidth();
        int h = image.getHeight();

        // Apply icon for this image
        imageButton_tabSite.setBackground(mMainActivity.getResources().getDrawable(navSite.getImage()));
        if(navSite.getFavIcon() != null) {
            imageButton_tabSite.setBackgroundResource(0);
            imageButton_tabSite.setImageBitmap(Bitmap.createScaledBitmap(navSite.getFavIcon(), w, h, false));
        }

        // Get the name for this site
        if(navSite.getName() != null) {
            if(navSite.getName().length() < 20) {
                textView.setText(navSite.getName());
            } else {
                textView.setText(navSite.getName().substring(0,19) + "...");
            }
        }

        imageButton_Cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mMainActivity.deleteSiteTab(position);
            }
        });

        imageButton_tabSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.selectSiteTab(position, true);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.selectSiteTab(position, true);
            }
        });

        return view;
    }

    /**
     * Force data refresh of the list through the ListView.
     */
    public void notifyChange() {
        notifyDataSetChanged();
    }
}
