/*
 * Forwards add, list and delete calls from the bookmarks screen to a BookmarksList created with
 * the model. getList reads the database again on each call.
 */
package com.miverel.neobrowser.boomarks;

import android.content.Intent;

import com.miverel.neobrowser.models.SiteItem;

import java.util.List;

public class BookmarksActivityModel {

	private BookmarksList mBookmarksList;

	public BookmarksActivityModel(Intent intent) {
		mBookmarksList = new BookmarksList();
	}

	public void add(SiteItem site) {
		mBookmarksList.add(site);
	}

	public List<SiteItem> getList() { return mBookmarksList.getBookmarksList(); }

	public void delete(SiteItem site) {
		mBookmarksList.delete(site);
	}

	public void deleteAll() {  mBookmarksList.delete(); }
}
