/*
 * Plain mutable holder for a list entry's title, URL, icon resource id and integer rating. Its
 * setters do no validation, and each field stays null or 0 until it is set.
 */
package com.simple.altitude.meter.altimeter.free;

public class ListItem {
    private int iconResId;
    private int rating;
    private String url;
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public int getRating() {
        return this.rating;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
