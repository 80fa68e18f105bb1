/*
 * Lists the pictures and videos kept under a root folder, one row per day folder, and lets the
 * user select rows' images and delete them. A background thread scans the root folder and, for
 * each day folder's thumbnails subfolder, keeps only entries whose full-size file also exists and
 * is non-empty. It deletes empty folders and unmatched files, and posts each finished day to the
 * UI thread through a Handler. Each reload (creation, resume with the shared refresh flag set,
 * storage mounted again, deletion confirmed) calls abortWorker before startWorker, so at most one
 * scan runs and the adapter starts empty. Storage broadcasts switch between the list and a "no
 * images" view, and delete mode swaps the bottom bars.
 */
package com.velvimex.imageManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;
import com.velvimex.base.data.SystemInformation;
import com.velvimex.base.util.CLog;
import com.velvimex.imageManager.module.Image;
import com.velvimex.imageManager.module.ImagesManagerListItem;
import com.velvimex.imageManager.ui.ImageMgListViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImagesManagerActivity extends BaseActivity implements View.OnClickListener,
    ImageMgListViewAdapter.imageItemClickListener {

    private final String TAG = "ImagesManagerActivity";

    /**
     * Normal browsing mode; a tap on a row opens the detail screen.
     */
    private final int MANAGE_MODE_DEFULT = 0;

    /**
     * Selection mode entered from the switch-delete bar, where the confirm button deletes the
     * selected images.
     */
    private final int MANAGE_MODE_DELETE = 2;

    private ImageView mBackBtn = null;

    private ImageView mNoImageView = null;

    private ListView mListView = null;

    private ImageMgListViewAdapter mAdapter = null;

    private ProgressBar mWaittingPb = null;

    private RelativeLayout mMenuLay = null;

    private RelativeLayout mSwitchDeleteLay = null;

    private TextView mConfirmBtn = null;

    private TextView mCancelBtn = null;

    private BroadcastReceiver mReceiver;

    /**
     * Current mode, one of the two constants above; the shown code assigns no other value.
     */
    private int mMode = MANAGE_MODE_DEFULT;

    /**
     * True while external storage is not mounted; rebake compares incoming broadcasts against it
     * so repeated events for the same state do nothing.
     */
    private boolean mUnmounted;

    /**
     * Together with the shared refresh flag, lets onResume reload the list.
     */
    private boolean isRefresh = true;

    /**
     * Debounce for opening the detail screen: cleared on a tap and set again by a helper thread
     * after 800 ms.
     */
    private boolean isCanGo = true;

    /**
     * Row that was first visible when scrolling last stopped, restored once after a reload; -1
     * means nothing to restore.
     */
    private int mFirstVisiblePosition = -1;

    private LinearLayout mConfirmCancelLy;

    /**
     * Root folder whose subfolders are named per day and each hold a thumbnails subfolder.
     */
    private String mSDcardPicturePath = "";

    private GlobalApplication mApplicationData = null;

    private SystemInformation mSystemInformation = null;

    private LocalInformation mLocalInformation = null;

    private Thread mLoadingDataThread = null;

    /**
     * Created in a field initializer while the activity is built on the main thread, so runnables
     * posted from the worker run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Written by the UI thread and polled by the worker inside every loop; volatile so the worker
     * sees the change without other synchronisation.
     */
    volatile boolean mAbort = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_manager_page);
        // Order matters: init fetches the shared information objects, initView passes
        // mSystemInformation to the adapter, and initOther may start a scan that needs that
        // adapter.
        init();
        initView();
        initOther();
    }

    /** init data **/
    private void init() {
        mApplicationData = (GlobalApplication) getApplication();
        if (mApplicationData != null) {
            mSystemInformation = mApplicationData.getSystemInformation();
            mLocalInformation = mApplicationData.getLocalInformation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // The scan must be stopped before the receiver goes away so no posted update reaches a
        // destroyed activity's views.
        abortWorker();
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initOther sets this flag, so the first onResume after onCreate also aborts the scan
        // begun there and starts it again.
        if (mLocalInformation.getIsRefreshImageManager()) {
            CLog.d(TAG, "onResume RefreshImage");
            abortWorker();
            if (!mUnmounted && isRefresh) {
                if (mMode != MANAGE_MODE_DEFULT && mMode != MANAGE_MODE_DELETE) {
                    startWorker(false, false);
                } else {
                    startWorker(true, false);
                }
            }
            // Cleared after handling so a later resume does not reload unless something such as
            // goToImageDetail sets it again.
            mLocalInformation.setIsRefreshImageManager(false);
        }
    }

    private void initView() {
        mMenuLay = (RelativeLayout) findViewById(R.id.DeleteLayout);
        mBackBtn = (ImageView) findViewById(R.id.imagesmgr_back_btn);
        mBackBtn.setOnClickListener(this);
        mSwitchDeleteLay = (RelativeLayout) findViewById(R.id.ImageManager_switchdelete_view);
        mConfirmBtn = (TextView) findViewById(R.id.ImageManager_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn = (TextView) findViewById(R.id.ImageManager_cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Only the idle state is recorded, so the saved position is where the user
                    // stopped, not a position passed mid-fling.
                    mFirstVisiblePosition = view.getFirstVisiblePosition();
                    CLog.d(TAG, "getFirstVisiblePosition:" + view.getFirstVisiblePosition());
                    CLog.d(TAG, "getLastVisiblePosition:" + view.getLastVisiblePosition());
                    break;
                default:
                    break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        // The adapter reports row taps and selection counts back through goToImageDetail and
        // updateSelectCount.
        mAdapter = new ImageMgListViewAdapter(this, mSystemInformation);
        mAdapter.setCallback(this);
        mListView.setAdapter(mAdapter);
        mWaittingPb = (ProgressBar) findViewById(R.id.waitting_pb);
        mNoImageView = (ImageView) findViewById(R.id.no_Images_imageView);
        mConfirmCancelLy = (LinearLayout) findViewById(R.id.confirm_cancel_ly);
    }

    private void initOther() {
        if (mLocalInformation != null) {
            mLocalInformation.setIsRefreshImageManager(true);
            mSDcardPicturePath = mLocalInformation.getFilePath();
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Storage broadcasts carry file: URIs; without this data scheme the filter would not match
        // them.
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);

        // Any state other than MEDIA_MOUNTED, including read-only mounts, is treated as unusable.
        mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        CLog.d(TAG, "onStart mUnmounted:" + mUnmounted);
        if (mUnmounted) {
            showToast(R.string.images_playback_sdcard_unusable);
            showNoImagesView();
        } else {
            if (mMode != MANAGE_MODE_DEFULT && mMode != MANAGE_MODE_DELETE) {
                startWorker(false, false);
            } else {
                startWorker(true, false);
            }
        }
    }

    private void onReceiveMediaBroadcast(Intent intent) {
        final String action = intent.getAction();
        // A mount maps to rebake(false); every unmount-like action maps to rebake(true) and is
        // handled the same way.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            rebake(false);
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
            || action.equals(Intent.ACTION_MEDIA_REMOVED)
            || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
            || action.equals(Intent.ACTION_MEDIA_EJECT)) {
            CLog.d(TAG, "onReceiveMediaBroadcast action:" + action);
            rebake(true);
        }
    }

    private void rebake(boolean unmounted) {
        // Only a real change of state acts; the worker is aborted first so its items are cleared
        // before the view switches.
        if (unmounted != mUnmounted) {
            abortWorker();
            mUnmounted = unmounted;
            CLog.d(TAG, "rebake mUnmounted:" + mUnmounted);
            if (mUnmounted) {
                showToast(R.string.images_playback_sdcard_unusable);
                showNoImagesView();
            } else {
                // The progress bar is hidden here too, but startWorker shows it again straight
                // after.
                hideNoImagesView();
                if (mMode != MANAGE_MODE_DEFULT && mMode != MANAGE_MODE_DELETE) {
                    startWorker(false, false);
                } else {
                    startWorker(true, false);
                }
            }
        }
    }

    private void showNoImagesView() {
        if (mMenuLay != null) {
            mMenuLay.setVisibility(View.INVISIBLE);
        }

        if (mNoImageView != null) {
            mNoImageView.setVisibility(View.VISIBLE);
        }

        if (mListView != null) {
            mListView.setVisibility(View.INVISIBLE);
        }

        if (mWaittingPb != null) {
            mWaittingPb.setVisibility(View.GONE);
        }
    }

    private void hideNoImagesView() {
        if (mMenuLay != null) {
            mMenuLay.setVisibility(View.VISIBLE);
        }
        if (mNoImageView != null) {
            mNoImageView.setVisibility(View.INVISIBLE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
        if (mWaittingPb != null) {
            mWaittingPb.setVisibility(View.GONE);
        }

    }

    private void startWorker(boolean isAll, final boolean isUpload) {
        // Reset before the new thread starts, otherwise a flag left true by the last abort would
        // end the new scan at once.
        mAbort = false;
        if (mWaittingPb != null) {
            mWaittingPb.setVisibility(View.VISIBLE);
        }

        // The flag arguments are not read; each scan rebuilds the whole list from the root folder.
        mLoadingDataThread = new Thread() {

            @Override
            public void run() {
                workerRun();
            };
        };
        mLoadingDataThread.start();

    }

    private void workerRun() {
        ArrayList<ImagesManagerListItem> allItems = new ArrayList<ImagesManagerListItem>();
        // Two passes: first the day folders, then each day's images; mAbort is rechecked between
        // them so an abort skips the second pass.
        loadDateList(mSDcardPicturePath, allItems);

        if (mAbort) {
            return;
        }

        loadDateImagesList(allItems);

        if (mAbort) {
            return;
        }

        // Posted after all per-day updates, so the Handler runs it after them and the count
        // includes every day found; with none, the empty view replaces the spinner.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getCount() == 0) {
                    CLog.d(TAG, "showNoImagesView");
                    showNoImagesView();
                }
            }
        });

        CLog.d(TAG, "workerRun done");
    }

    private void abortWorker() {
        if (mLoadingDataThread != null) {
            CLog.d(TAG, "abortWorker start");
            mAbort = true;
            if (mWaittingPb != null) {
                mWaittingPb.setVisibility(View.GONE);
            }
            try {
                // Blocks the UI thread until the worker reaches its next mAbort check and returns;
                // every loop in the scan checks the flag to keep this wait short.
                mLoadingDataThread.join();
            } catch (InterruptedException ex) {
                CLog.e(TAG, "join interrupted");
            }
            mLoadingDataThread = null;

            mHandler.removeMessages(0);

            // Clearing after the join means no scanned item can be added to the adapter by the
            // thread that was just stopped.
            mAdapter.clear();
            mAdapter.updateDisplay();
            CLog.d(TAG, "abortWorker done");
        }
    }

    /**
     * Collects the non-empty date folders under path, newest first, deleting empty ones.
     * 
     * @param path
     * @param allItems
     */
    private void loadDateList(String path, ArrayList<ImagesManagerListItem> allItems) {
        CLog.i(TAG, "loadDateList .path:" + path);
        ArrayList<String> foldersList = new ArrayList<String>();
        // Loose files in the root folder are ignored; only directories become rows.
        File file = new File(path);
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    if (mAbort) {
                        return;
                    }
                    // 将文件夹添加到临时LIST中
                    if (files[i] != null && files[i].isDirectory()) {
                        File[] fileList = files[i].listFiles();
                        if (fileList != null && fileList.length > 0) {
                            foldersList.add(files[i].getName());
                        } else {
                            // A day folder with no entries at all is removed so it never appears
                            // as an empty row.
                            if (files[i].delete()) {
                                CLog.i(TAG, "loadDateList empty Directory deleted");
                            }
                        }
                    }
                }
            }
            // Sorted ascending and then read backwards, so rows come out in descending name order:
            // folders "A", "b", "C" give rows C, b, A.
            Collections.sort(foldersList, String.CASE_INSENSITIVE_ORDER);
        }
        int len = foldersList.size();
        if (len > 0) {
            for (int j = len - 1; j >= 0; j--) {
                if (mAbort) {
                    return;
                }
                String folderName = foldersList.get(j);
                CLog.d(TAG, "loadDateList file getAbsolutePath:" + folderName);
                ArrayList<Image> imagesList = new ArrayList<Image>();
                // The image list starts empty and is filled later by getSameDayImagesList; the
                // date field holds the raw folder name until then.
                final ImagesManagerListItem imagesMgItem = new ImagesManagerListItem(folderName,
                    imagesList);
                allItems.add(imagesMgItem);
            }
        }
    }

    /**
     * add one day's images list to list view and ui.
     * 
     * @param addItem the day's images
     */
    private void updateListItem(ImagesManagerListItem addItem) {
        // Runs on the UI thread through mHandler; a null item still refreshes the display and
        // scroll position.
        if (addItem != null) {
            mAdapter.addItem(addItem);
        }

        // The spinner is still visible only before the first day arrives, so that day swaps the
        // empty view for the list; hideNoImagesView also hides the spinner.
        if (mWaittingPb != null && mWaittingPb.getVisibility() == View.VISIBLE) {
            hideNoImagesView();
        }

        mAdapter.updateDisplay();

        CLog.d(TAG, "updateListImagesManagerListItem mFirstVisiblePosition:"
            + mFirstVisiblePosition);
        // Restores the row saved when scrolling stopped, only once the adapter holds enough rows,
        // then resets it so later days do not jump the list again.
        if ((mFirstVisiblePosition >= 0) && (mAdapter.getCount() > mFirstVisiblePosition)) {
            mListView.setSelection(mFirstVisiblePosition);
            mFirstVisiblePosition = -1;
        }
    }

    private void loadDateImagesList(ArrayList<ImagesManagerListItem> allItems) {
        int size = allItems.size();
        CLog.d(TAG, "loadDateImagesList dateList.size:" + size);
        for (int i = 0; (i < size); i++) {
            if (mAbort) {
                return;
            }
            final ImagesManagerListItem item = allItems.get(i);
            // Computed before scanning because getSameDayImagesList overwrites the item's date
            // with this display form.
            String date = transToShowString(item.getDate());
            CLog.d(TAG, "mSDcardPicturePath:" + mSDcardPicturePath);
            // Uses the raw folder name, read here while the item's date has not yet been replaced.
            String path = mSDcardPicturePath + "/" + allItems.get(i).getDate();
            CLog.d(TAG, "loadDateImagesList path:" + path);
            File file = new File(path);
            if (file == null || !file.exists()) {
                continue;
            }
            File[] files = file.listFiles();
            if (files != null) {
                int len = files.length;
                CLog.d(TAG, "loadDateImagesList files.length:" + len);
                int imageCount = 0;
                if (len > 0) {
                    // Only an entry named thumbnails (any case) with at least one file is scanned;
                    // if several match, imageCount holds the last one's result.
                    for (int j = len - 1; j >= 0; j--) {
                        if (mAbort) {
                            return;
                        }
                        if (files[j].isDirectory()
                            && files[j].getName().equalsIgnoreCase("thumbnails")) {
                            if (files[j].listFiles() != null
                                && files[j].listFiles().length > 0) {
                                String filePath = files[j].getAbsolutePath();
                                if (filePath != null) {
                                    File thumbnailFile = new File(filePath);
                                    imageCount = getSameDayImagesList(item, thumbnailFile, date);
                                }
                                continue;
                            }
                        }
                    }

                    // File.delete on a directory only succeeds when it is empty, so a day folder
                    // that still holds files stays on disk while its row is dropped.
                    if (imageCount == 0) {
                        boolean ret = file.delete();
                        CLog.d(TAG, "delete list empty path:" + path + " " + ret);
                        continue;
                    } else {
                        CLog.d(TAG, "loadDateImagesList add list item:" + item.getDate()
                            + ", imageCount:" + imageCount);
                        // Each day is posted as soon as it is complete, so rows appear one by one
                        // while the scan continues.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                updateListItem(item);
                            }
                        });
                    }

                } else {
                    boolean ret = file.delete();
                    CLog.d(TAG, "delete list empty path:" + path + " " + ret);
                }
            }
        }

    }

    private String transToShowString(String data) {
        String ts = null;
        int len = 0;
        CLog.d(TAG, "transToShowString,dataL" + data);
        len = data.length();
        // Only eight-character names are reformatted, e.g. "12345678" becomes "1234-56-78"; any
        // other length returns null.
        if (len == 8) {
            ts = data.subSequence(0, 4) + "-" + data.substring(4, 6) + "-" + data.substring(6, 8);
        }
        return ts;
    }

    private int getSameDayImagesList(ImagesManagerListItem item, File thumbnailFile, String date) {
        int imageCount = 0;
        File[] imagesThumbnailFile = null;
        if (thumbnailFile != null) {
            imagesThumbnailFile = thumbnailFile.listFiles();
        }

        int len = 0;
        if (imagesThumbnailFile != null) {
            len = imagesThumbnailFile.length;
        }

        // On abort the partial count is returned without sorting; the caller then stops as well.
        for (int i = 0; i < len; i++) {
            if (mAbort) {
                return imageCount;
            }
            String imagesThumbnailPath = imagesThumbnailFile[i].getAbsolutePath().trim();
            int imagesType = getImagesType(imagesThumbnailPath);
            // Only the two picture types are kept; other files in the thumbnails folder are
            // neither listed nor deleted.
            if (imagesType == 3 || imagesType == 1) {
                final String bigImagesPath = getBigImagesPath(imagesType, imagesThumbnailPath);
                String imagesName = getImagesName(imagesThumbnailPath);
                File tempBigImage = new File(bigImagesPath);
                File tempThumbnailImage = new File(imagesThumbnailPath);

                // A pair counts only when both the thumbnail and its full-size file exist and are
                // non-empty.
                if (tempBigImage != null && tempBigImage.exists() && tempBigImage.length() > 0
                    && tempThumbnailImage != null && tempThumbnailImage.exists()
                    && tempThumbnailImage.length() > 0) {
                    Image image = new Image();
                    image.setBigImagePath(bigImagesPath);
                    image.setName(imagesName);
                    image.setThumbnailsPath(imagesThumbnailPath);
                    image.setType(imagesType);
                    image.setDay(date);
                    imageCount++;
                    CLog.d(TAG, "getSameDayImagesList,image:" + image.getName() + " added.");
                    item.getImageList().add(image);
                    // Replaces the raw folder name with the display form, which may be null for
                    // names that are not eight characters.
                    item.setDate(date);
                } else {
                    // Either half of a broken pair is removed so the folder keeps no orphaned
                    // thumbnails or full-size files.
                    if (tempBigImage != null && tempBigImage.exists()) {
                        if (tempBigImage.delete()) {
                            CLog.i(TAG, "getSameDayImagesList,tempBigImage deleted.");
                        }
                    }
                    if (tempThumbnailImage != null && tempThumbnailImage.exists()) {
                        if (tempThumbnailImage.delete()) {
                            CLog.i(TAG, "getSameDayImagesList,tempThumbnailImage deleted.");
                        }
                    }
                }

            }
        }

        // Image doubles as the comparator; the order it gives is defined in that class.
        Collections.sort(item.getImageList(), new Image());
        return imageCount;
    }

    private String getImagesName(String imagesThumbnailPath) {
        // Keeps the last path segment and drops its extension, e.g. "/r/d/thumbnails/abc.jpg"
        // gives "abc"; callers pass only paths that have passed getImagesType, so a dot is always
        // present.
        String tempImagesName = imagesThumbnailPath.substring(
            imagesThumbnailPath.lastIndexOf("/") + 1,
            imagesThumbnailPath.length());
        tempImagesName = tempImagesName.substring(0, tempImagesName.lastIndexOf("."))
            .trim();
        return tempImagesName;
    }

    /**
     * @return 3 for a ".jpeg" thumbnail (video cover), 1 for any other jpg/jpeg, -1 otherwise
     */
    private int getImagesType(String imagesPath) {
        int imagesType = -1;
        int pointIndex = imagesPath.lastIndexOf(".");
        if (pointIndex < 0) {
            return imagesType;
        }
        String tempImagesType = imagesPath.substring(pointIndex,
            imagesPath.length()).trim();
        if (tempImagesType.equalsIgnoreCase(".jpg")
            || tempImagesType.equalsIgnoreCase(".jpeg")) {
            // Case-sensitive check: ".jpeg" gives 3, while ".JPEG", ".jpg" and ".JPG" give 1.
            if (tempImagesType.equals(".jpeg")) {
                imagesType = 3;
            } else {
                imagesType = 1;
            }
        } else {
            return imagesType;
        }
        return imagesType;

    }

    private String getBigImagesPath(int imagesType, String imagesPath) {
        // "/r/d/thumbnails/v.jpeg" becomes "/r/d/v.mp4" for type 3; "/r/d/thumbnails/p.jpg"
        // becomes "/r/d/p.jpg" for type 1.
        String tempBigImagesPath = imagesPath.replace("/thumbnails/", "/");
        if (imagesType == 3) {
            tempBigImagesPath = tempBigImagesPath.replace(".jpeg", ".mp4");
        }
        return tempBigImagesPath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ImageManager_switchdelete_btn:
            handelSwtichDeleteBtnOnClick();
            break;
        case R.id.ImageManager_confirm_btn:
            CLog.e(TAG, "confrim:" + mMode);
            handleConfirmOrCancel(true);
            break;
        case R.id.ImageManager_cancel_btn:
            CLog.e(TAG, "cancel:" + mMode);
            handleConfirmOrCancel(false);
            break;
        case R.id.imagesmgr_back_btn:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * onClick manage button.
     */
    private void handelSwtichDeleteBtnOnClick() {
        // Delete mode is refused while the list is empty, so there is always something to select.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        mMode = MANAGE_MODE_DELETE;

        if (!mUnmounted) {
        }
        mSwitchDeleteLay.setVisibility(View.GONE);
        mConfirmCancelLy.setVisibility(View.VISIBLE);
        // The count starts at zero; updateSelectCount rewrites it as rows are selected.
        mConfirmBtn.setText(getResources().getString(R.string.images_manager_delete) + "(0)");
        mAdapter.setCurrentMode(mMode);
    }

    /**
     * handleConfirmOrCancel
     * 
     * @param isConfirm
     */
    private void handleConfirmOrCancel(boolean isConfirm) {
        // Confirm and cancel only do anything in delete mode; in default mode the click is
        // ignored.
        if (mMode == MANAGE_MODE_DELETE) {
            handleDelete(isConfirm);
        }
    }

    /**
     * Deletes the selected images and reloads the list on confirm; leaves delete mode on cancel.
     * 
     * @param isConfirm
     */
    private void handleDelete(boolean isConfirm) {
        if (mAdapter == null) {
            return;
        }

        // Cancel clears the selection and returns to default mode; the label falls back to the
        // upload text.
        if (!isConfirm) {
            isRefresh = true;
            mAdapter.cancelSelectViews();
            mMode = MANAGE_MODE_DEFULT;
            mSwitchDeleteLay.setVisibility(View.VISIBLE);
            mConfirmCancelLy.setVisibility(View.GONE);
            mConfirmBtn.setText(getResources().getString(R.string.images_manager_upload) + "(0)");
            mAdapter.setCurrentMode(mMode);

        } else {
            CLog.e(TAG, "delete size:" + mAdapter.getSelectSize() + "---mUnMounted:" + mUnmounted);
            if (mAdapter.getSelectSize() > 0) {
                CLog.e(TAG, "delete size:" + mAdapter.getSelectSize() + "---mUnMounted:"
                    + mUnmounted);

                // The mode is reset before reloading, and abortWorker clears the adapter, so the
                // rescan rebuilds rows from what is left on disk.
                mAdapter.deleteSelectList();
                mMode = MANAGE_MODE_DEFULT;
                abortWorker();
                // While storage is unmounted the list stays empty until rebake reloads it on
                // mount.
                if (!mUnmounted) {
                    startWorker(true, false);
                }
                mSwitchDeleteLay.setVisibility(View.VISIBLE);
                mConfirmCancelLy.setVisibility(View.GONE);
                mConfirmBtn.setText(getResources().getString(R.string.images_manager_upload)
                    + "(0)");
                mAdapter.setCurrentMode(mMode);
            } else {
                // Confirming with nothing selected keeps delete mode on and only shows a message.
                Toast.makeText(ImagesManagerActivity.this,
                    getResources().getString(R.string.image_upload_lessNum_string),
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showToast(int id) {
        Toast toast = Toast.makeText(ImagesManagerActivity.this, getString(id), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void goToImageDetail(final int index) {
        if (isCanGo) {
            // Blocks repeated taps for 800 ms, after which a helper thread allows opening again.
            isCanGo = false;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isCanGo = true;
                }
            }.start();
            if (mLocalInformation != null) {
                // Makes onResume reload the list when the user comes back, since the detail screen
                // may change the images.
                mLocalInformation.setIsRefreshImageManager(true);
                isRefresh = true;
            }

            Intent intent = new Intent(ImagesManagerActivity.this, ImageDetailActivity.class);
            Bundle bd = new Bundle();
            bd.putInt("SELECTINDEX", index);
            intent.putExtras(bd);
            // A negative request code means Android delivers no result to onActivityResult, so
            // this behaves like a plain start.
            startActivityForResult(intent, -1);
        }
    }

    @Override
    public void updateSelectCount(int count) {
        // In delete mode the label reads delete(n); in any other mode it reads upload(n), e.g.
        // three selected rows give "(3)".
        String str = getResources().getString(R.string.images_manager_upload) + "(" + count + ")";
        if (mMode == MANAGE_MODE_DELETE) {
            str = getResources().getString(R.string.images_manager_delete) + "(" + count + ")";
        }
        mConfirmBtn.setText(str);
    }
}
