/*
 * Binds bookmark SiteItem objects to list rows, showing each URL in the row's bookmark_url text
 * view. getView reuses a recycled row when one is given and caches its TextView in a holder stored
 * as the view tag, so findViewById runs once per row view.
 */
package com.miverel.neobrowser.boomarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miverel.neobrowser.R;
import com.miverel.neobrowser.models.SiteItem;

import java.util.List;

public class BookmarksAdapter extends ArrayAdapter<SiteItem> {

	public BookmarksAdapter(Context context, List<SiteItem> bookmarksUrlList) {
		// Passing 0 as the layout resource works because getView inflates each row itself.
		super(context, 0, bookmarksUrlList);
	}

	// Get View
	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		// if existing View is passed in, use it
		if (currentView == null) {
			LayoutInflater li = LayoutInflater.from(getContext());
			currentView = li.inflate(R.layout.activity_bookmarks_list_item, parent, false);
		}
		// ViewHolder pattern optimization
		BookmarksViewHolder viewHolder = (BookmarksViewHolder) currentView.getTag();
		// A recycled row already carries its holder; only a freshly inflated row needs one built
		// and tagged.
		if (viewHolder == null) {
			viewHolder = new BookmarksViewHolder();
			viewHolder.url = currentView.findViewById(R.id.bookmark_url);
			currentView.setTag(viewHolder);
		}
		SiteItem site = getItem(position);
		viewHolder.url.setText(site.getUrl());
		return currentView;
	}

	// ViewHolder pattern optimization
	protected class BookmarksViewHolder {

		public TextView url;
	}
}
