package com.miverel.neobrowser.models;

/**
 * A visited or bookmarked site: its row id, its URL and the day of the visit (yyyy-MM-dd).
 */
public class SiteItem {

    private int mId;
    private String mUrl;
    private String mDate;

    public SiteItem() {
        this(0, "", "");
    }

    public SiteItem(int id, String url, String date) {
        mId = id;
        mUrl = url;
        mDate = date;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }
}
