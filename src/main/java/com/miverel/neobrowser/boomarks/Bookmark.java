package com.miverel.neobrowser.boomarks;

import com.miverel.neobrowser.models.SiteItem;

/**
 * A row of the bookmark table: a SiteItem without a date.
 */
public class Bookmark extends SiteItem {

	public Bookmark(int id, String url) {
		super(id, url, "");
	}
}
