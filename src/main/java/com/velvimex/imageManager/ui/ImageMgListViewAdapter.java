/*
 * Shows the image manager's days as list rows: a date title plus lines of three cells, added or
 * removed to fit that day's images. Each cell binds one Image. Type 1 hides the video badge,
 * delete mode shows a selection mark, and thumbnails load through the shared
 * ImageMgAsyncImageLoader, with the thumbnail path kept as the view's tag so stale results are
 * rejected. A tap either toggles selection and reports the count, or writes the global index and
 * the flattened list of all images to a file before asking the callback to open the detail screen.
 */
package com.velvimex.imageManager.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.data.SystemInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.imageManager.module.Image;
import com.velvimex.imageManager.module.ImageMgAsyncImageLoader;
import com.velvimex.imageManager.module.ImagesManagerListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The image manager's list: one row per day (newest first, as added), its pictures and
 * recordings three to a line. A tap opens the detail screen, or in delete mode selects.
 */
public class ImageMgListViewAdapter extends BaseAdapter {

    private static final String TAG = "ImageMgListViewAdapter";

    /** Name of the file in getFilesDir() that hands index and list to ImageDetailActivity. */
    private static final String BUNDLE_FILE = "bundle";

    /**
     * Any mode other than 2 acts as normal: taps open details and no marks show.
     */
    private static final int MODE_DELETE = 2;

    /**
     * All three arrays are indexed by column, so entry c of each names the image, video badge and
     * selection mark of the same cell.
     */
    private static final int[] IMAGE_IDS = {
            R.id.imageview1, R.id.imageview2, R.id.imageview3
    };
    private static final int[] VIDEO_IDS = {
            R.id.img_video1, R.id.img_video2, R.id.img_video3
    };
    private static final int[] SELECT_IDS = {
            R.id.itm_select_image1, R.id.itm_select_image2, R.id.itm_select_image3
    };

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final SystemInformation mSystemInformation;
    private final ArrayList<ImagesManagerListItem> mItems = new ArrayList<ImagesManagerListItem>();
    private final ArrayList<Image> mSelectList = new ArrayList<Image>();
    /**
     * Each ImageView given a thumbnail, added once, so clear() can reach every one of them.
     */
    private final ArrayList<ImageView> mBoundViews = new ArrayList<ImageView>();
    private imageItemClickListener mCallback;
    private int mCurrentMode = 0;

    public interface imageItemClickListener {
        void goToImageDetail(int index);

        void updateSelectCount(int count);
    }

    public ImageMgListViewAdapter(Context context, SystemInformation systemInformation) {
        // The context must be an Activity, or the cast throws; the activity is needed for
        // runOnUiThread, getFilesDir and the loader.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        mSystemInformation = systemInformation;
    }

    public void setCallback(imageItemClickListener callback) {
        mCallback = callback;
    }

    public void addItem(ImagesManagerListItem item) {
        // Adding does not notify; the list redraws only on updateDisplay or another change.
        mItems.add(item);
    }

    /** Drops all days and the selection; thumbnails shown are taken down before their cache goes. */
    public void clear() {
        mItems.clear();
        mSelectList.clear();
        // Null tags make late loader callbacks, which compare the tag with the path, leave these
        // views alone.
        for (ImageView iv : mBoundViews) {
            iv.setTag(null);
            iv.setImageDrawable(null);
        }
        mBoundViews.clear();
        ImageMgAsyncImageLoader.getImageMgInstance(mActivity).releaseCache();
    }

    public void updateDisplay() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 0 normal, 2 delete (taps select). Leaving delete mode drops the selection. */
    public void setCurrentMode(int mode) {
        mCurrentMode = mode;
        if (mode != MODE_DELETE) {
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }

    public void cancelSelectViews() {
        mSelectList.clear();
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.updateSelectCount(0);
        }
    }

    public int getSelectSize() {
        return mSelectList.size();
    }

    /** Deletes the thumbnail and the big file of each selected item. */
    public void deleteSelectList() {
        // Files are removed from disk only; the day items still list these images until the caller
        // rebuilds the adapter.
        for (Image image : mSelectList) {
            deleteFile(image.getThumbnailsPath());
            deleteFile(image.getBigImagePath());
        }
        mSelectList.clear();
        if (mCallback != null) {
            mCallback.updateSelectCount(0);
        }
    }

    private static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A file already gone counts as deleted; only a failed delete of an existing file is
        // logged.
        if (file.exists() && !file.delete()) {
            CLog.e(TAG, "deleteSelectList, cannot delete " + path);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.images_manager_dateitem, parent, false);
        }
        ImagesManagerListItem item = mItems.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.getDate());
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.imageslist);
        ArrayList<Image> images = item.getImageList();
        int count = images == null ? 0 : images.size();
        // Ceiling division gives the line count, e.g. 7 images at three per line: (7 + 2) / 3 = 3
        // lines, the last holding one image.
        int rowCount = (count + ImagesManagerListItem.SINGLE_LOW_IMAGE_NUM - 1)
                / ImagesManagerListItem.SINGLE_LOW_IMAGE_NUM;
        // A recycled day view keeps its previous day's lines, so surplus lines are removed and
        // missing ones added before binding.
        while (rows.getChildCount() > rowCount) {
            rows.removeViewAt(rows.getChildCount() - 1);
        }
        while (rows.getChildCount() < rowCount) {
            rows.addView(newRow(rows));
        }
        // Index of this day's first image in the flattened list that writeBundle writes; e.g. days
        // of 4 and 5 images put the second day's first image at 4.
        int first = firstIndexOfDay(position);
        for (int r = 0; r < rowCount; r++) {
            View row = rows.getChildAt(r);
            for (int c = 0; c < ImagesManagerListItem.SINGLE_LOW_IMAGE_NUM; c++) {
                int i = r * ImagesManagerListItem.SINGLE_LOW_IMAGE_NUM + c;
                // Cells past the last image get null and turn invisible, keeping their space so
                // the line stays three wide.
                bindCell(row, c, i < count ? images.get(i) : null, first + i);
            }
        }
        return view;
    }

    /** A line of three cells, each 4:3 at a third of the screen width when that is known. */
    private View newRow(ViewGroup parent) {
        View row = mInflater.inflate(R.layout.images_manager_griditem, parent, false);
        int width = mSystemInformation == null ? 0 : mSystemInformation.getScreenWidth();
        if (width > 0) {
            for (int id : IMAGE_IDS) {
                View cell = row.findViewById(id);
                // A third of the width, then 3/4 of that in integer steps, e.g. 1080 / 3 * 3 / 4 =
                // 270 pixels.
                cell.getLayoutParams().height = width / ImagesManagerListItem.SINGLE_LOW_IMAGE_NUM * 3 / 4;
            }
        }
        return row;
    }

    private int firstIndexOfDay(int day) {
        int index = 0;
        for (int d = 0; d < day; d++) {
            ArrayList<Image> images = mItems.get(d).getImageList();
            index += images == null ? 0 : images.size();
        }
        return index;
    }

    private void bindCell(View row, int column, final Image image, final int index) {
        final ImageView iv = (ImageView) row.findViewById(IMAGE_IDS[column]);
        View video = row.findViewById(VIDEO_IDS[column]);
        View select = row.findViewById(SELECT_IDS[column]);
        if (image == null) {
            iv.setVisibility(View.INVISIBLE);
            // With no tag, any pending loader result for this view's old image is discarded.
            iv.setTag(null);
            iv.setOnClickListener(null);
            video.setVisibility(View.GONE);
            select.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        video.setVisibility(image.getType() == 1 ? View.GONE : View.VISIBLE);
        // contains uses equals, which Image does not override, so only the same Image object
        // counts as selected.
        select.setVisibility(mCurrentMode == MODE_DELETE && mSelectList.contains(image)
                ? View.VISIBLE : View.GONE);
        // A new listener per bind ties the tap to this cell's current image and global index, not
        // to what a recycled view showed.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCellClick(image, index);
            }
        });
        showThumbnail(iv, image);
    }

    private void showThumbnail(final ImageView iv, final Image image) {
        final String path = image.getThumbnailsPath();
        // Skips reloading when the view already shows this path, so a redraw after
        // notifyDataSetChanged does not flash the placeholder.
        if (path != null && path.equals(iv.getTag()) && iv.getDrawable() != null) {
            return;
        }
        // The tag is set before loading so the callback can tell whether the view still wants this
        // path; the placeholder shows until a bitmap arrives.
        iv.setTag(path);
        iv.setImageResource(R.drawable.image_photo_bg);
        if (!mBoundViews.contains(iv)) {
            mBoundViews.add(iv);
        }
        Bitmap cached = ImageMgAsyncImageLoader.getImageMgInstance(mActivity).loadImages(image, iv,
                new ImageMgAsyncImageLoader.ImgCallback() {
                    @Override
                    public void refresh(final Image loaded, final Bitmap bitmap,
                            final ImageView view) {
                        // Arrives on a loader thread; the view may show another image by then.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops a bitmap recycled meanwhile by a cache release, or one
                                // whose path the view no longer carries as its tag.
                                if (!bitmap.isRecycled()
                                        && loaded.getThumbnailsPath().equals(view.getTag())) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
        // A bitmap returned directly is shown at once; otherwise only the callback can fill the
        // view.
        if (cached != null) {
            iv.setImageBitmap(cached);
        }
    }

    private void onCellClick(Image image, int index) {
        if (mCurrentMode == MODE_DELETE) {
            // A second tap on a selected image unselects it, and the redraw updates its mark.
            if (mSelectList.contains(image)) {
                mSelectList.remove(image);
            } else {
                mSelectList.add(image);
            }
            notifyDataSetChanged();
            if (mCallback != null) {
                mCallback.updateSelectCount(mSelectList.size());
            }
            return;
        }
        // The detail screen opens only if the file was written; on failure the tap only logs.
        if (writeBundle(index) && mCallback != null) {
            mCallback.goToImageDetail(index);
        }
    }

    /** Writes the index and the whole list, in list order, as ImageDetailActivity reads them. */
    private boolean writeBundle(int index) {
        // Flattened in day order, matching the indices from firstIndexOfDay, so the detail screen
        // opens at the tapped image.
        ArrayList<Image> all = new ArrayList<Image>();
        for (ImagesManagerListItem item : mItems) {
            if (item.getImageList() != null) {
                all.addAll(item.getImageList());
            }
        }
        Parcel parcel = Parcel.obtain();
        FileOutputStream fos = null;
        try {
            // The index comes first, then the list, and the reader must read them in that order;
            // writeList stores each Image through Serializable.
            parcel.writeInt(index);
            parcel.writeList(all);
            byte[] data = parcel.marshall();
            // Without append, each tap overwrites the file, so only the latest hand-off is kept.
            fos = new FileOutputStream(new File(mActivity.getFilesDir(), BUNDLE_FILE));
            fos.write(data);
            return true;
        } catch (IOException e) {
            CLog.e(TAG, "writeBundle fail: " + e);
            return false;
        } finally {
            parcel.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CLog.e(TAG, "writeBundle close fail: " + e);
                }
            }
        }
    }
}
