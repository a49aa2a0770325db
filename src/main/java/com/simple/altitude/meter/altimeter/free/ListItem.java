package com.simple.altitude.meter.altimeter.free;

public class ListItem {
    private int ResId;
    private int Resid;
    private String description;
    private String title;

    public void setTitle(String str) {
        this.title = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public int getIconResId() {
        return this.ResId;
    }

    public int getTextResId() {
        return this.Resid;
    }

    public void setIconResId(int i) {
        this.ResId = i;
    }

    public void setTextResId(int i) {
        this.Resid = i;
    }
}
