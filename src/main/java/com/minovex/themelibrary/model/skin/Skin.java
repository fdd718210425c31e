/*
 * Holds one skin entry: package name, URL, display name, thumbnail and like count. Only the like
 * count can be changed through this class; nothing here sets the other values.
 */
package com.minovex.themelibrary.model.skin;

public class Skin {

    private String       packageName;
    private String       url;
    private String       name;
    private String       thumbnail;
    private int          likeCount;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
