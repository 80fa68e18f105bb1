package com.velvimex.imageManager.module;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One picture or recording of the image manager: the big file, its thumbnail, its type (1 picture
 * ".jpg", 3 video ".mp4" with a ".jpeg" thumbnail, 2 playable without audio or capture) and the
 * day shown above it. Serializable, so a list of them goes through a Parcel or a Bundle. As a
 * Comparator it orders by name, newest first: names start with the capture time,
 * yyyyMMddHHmmssSSS.
 */
public class Image implements Serializable, Comparator<Image> {

    private static final long serialVersionUID = 1L;

    private String mName;
    private String mBigImagePath;
    private String mThumbnailsPath;
    private int mType;
    private String mDay;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getBigImagePath() {
        return mBigImagePath;
    }

    public void setBigImagePath(String path) {
        mBigImagePath = path;
    }

    public String getThumbnailsPath() {
        return mThumbnailsPath;
    }

    public void setThumbnailsPath(String path) {
        mThumbnailsPath = path;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setDay(String day) {
        mDay = day;
    }

    @Override
    public int compare(Image lhs, Image rhs) {
        String l = lhs.getName() == null ? "" : lhs.getName();
        String r = rhs.getName() == null ? "" : rhs.getName();
        return r.compareTo(l);
    }
}
