/*
 * Supplies one full-screen page per Image to a Gallery, sized from screen dimensions that the
 * screen sets beforehand. Type 1 items decode their big file and hide the play button; any other
 * type decodes its thumbnail and shows the play button, wired to the shared play listener.
 * Decoding is downsampled to about screen size, and a missing or undecodable file falls back to a
 * placeholder drawable.
 */
package com.velvimex.imageManager.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.imageManager.module.Image;

import java.util.ArrayList;

/**
 * Pages of the detail screen: one per picture or recording, a screen in size. A picture shows
 * its big file; a recording shows its thumbnail with a play button.
 */
public class ImageDetailGalleryAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private ArrayList<Image> mList;
    /**
     * These sizes stay 0 until set; getView then falls back to MATCH_PARENT, and decode falls back
     * to a 1024 limit.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mStatusBarHeight;
    private View.OnClickListener mPlayClickListener;

    /** The list is shared, not copied: the screen removes deleted items from it. */
    public ImageDetailGalleryAdapter(Context context, ArrayList<Image> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setStatusBarHeight(int height) {
        mStatusBarHeight = height;
    }

    public void setPlayClickListener(View.OnClickListener listener) {
        mPlayClickListener = listener;
    }

    /** Forgets the list (the screen clears its own). */
    public void cleanAdapterData() {
        // After this call, getCount is 0 and getItem returns null until setResList supplies a
        // list.
        mList = null;
    }

    public void setResList(ArrayList<Image> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Image getItem(int position) {
        // A forgotten list or an out-of-range position gives null instead of throwing; getView
        // then shows a blank page.
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.image_detail_video_item, parent, false);
        }
        // Page height is the screen height less the status bar, e.g. 1920 - 75 = 1845. A result of
        // zero or less means the sizes were not set, and MATCH_PARENT is used instead.
        int height = mScreenHeight - mStatusBarHeight;
        view.setLayoutParams(new Gallery.LayoutParams(
                mScreenWidth > 0 ? mScreenWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(View.VISIBLE);
        Image image = getItem(position);
        ImageView iv = (ImageView) view.findViewById(R.id.imagedetail_video_imageview);
        View play = view.findViewById(R.id.imagedetail_playback_play_btn);
        if (image == null) {
            iv.setImageDrawable(null);
            play.setVisibility(View.GONE);
            return view;
        }
        boolean picture = image.getType() == 1;
        Bitmap bitmap = decode(picture ? image.getBigImagePath() : image.getThumbnailsPath());
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageResource(R.drawable.image_photo_bg);
        }
        play.setVisibility(picture ? View.GONE : View.VISIBLE);
        // Clearing the listener on pictures keeps a recycled page from carrying a recording's
        // listener over.
        play.setOnClickListener(picture ? null : mPlayClickListener);
        return view;
    }

    /** Decodes the file at most about the screen's size. */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int maxWidth = mScreenWidth > 0 ? mScreenWidth : 1024;
        int maxHeight = mScreenHeight > 0 ? mScreenHeight : 1024;
        // The sample doubles while halving once more would still reach the limit on either side.
        // For example, a 4000x3000 file on a 1080x1920 screen: 4000/2 = 2000 ≥ 1080 gives sample
        // 2, then 4000/4 = 1000 and 3000/4 = 750 are both under the limits, so it stops at 2 and
        // decodes about 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth
                || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
