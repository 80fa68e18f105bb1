/*
 * Keeps downloaded bitmaps as JPEG files in a fixed folder on external storage, named from the
 * url. One lazily created instance is shared, and building it prunes the folder through
 * removeCache. getImage decodes the file for a url and refreshes its modification time, so the
 * oldest-first pruning keeps recently used images. saveBmpToSd writes a new file only when at
 * least 10 MB is free and no file of that name exists.
 */
package com.velvimex.message.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.velvimex.base.util.CLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * @ClassName: ImageFileCache
 * @Description: 网络图片的下载 SD卡缓存
 */
public class ImageFileCache {
	private static final String TAG = "ImageFileCache";

	private static ImageFileCache mImageFileCache = null;

	public static ImageFileCache getInstance() {
		if (mImageFileCache == null) {
			mImageFileCache = new ImageFileCache();
		}
		return mImageFileCache;
	}

	private ImageFileCache() {
		// 防止SD卡图片过多，进行清理，每次初始化的时候进行清理。
		removeCache(getDirectory());
	}

	private static final String CACHDIR = "iVMS-5060/imagecache";
	private static final String WHOLESALE_CONV = ".cache";

	private static final int MB = 1024 * 1024;
	private static final int CACHE_SIZE = 10;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // 这里设置为10M

	/**
	 * 
	 * @Title: removeCache
	 * @Description: 移除缓存
	 * @param dirPath
	 * @return boolean
	 */
	private boolean removeCache(String dirPath) {
		// A missing or unreadable folder gives a null listing and counts as nothing to prune.
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return true;
		}

		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		}

		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {

			// 只统计".cache"文件
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}

		// Pruning starts when those files exceed 10 MB or less than 10 MB of storage is free.
		if (dirSize > CACHE_SIZE * MB
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// This is 40% of all entries plus one, truncated: 12 files give (int)(4.8 + 1) = 5
			// candidates, and only the ".cache" files among them are deleted.
			int removeFactor = (int) ((0.4 * files.length) + 1);

			// 先按修改时间排序
			Arrays.sort(files, new FileLastModifSort());

			for (int i = 0; i < removeFactor && i < files.length; i++) {
				// 只删除".cache"文件
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					if (files[i].delete()) {
						CLog.i(TAG, "removeCache,WHOLESALE_CONV file deleted");
					}
				}
			}
		}

		// The result reports whether more than 10 MB is still free after pruning.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @Title: getImage
	 * @Description: 获取图片
	 * @param url
	 * @return Bitmap
	 */
	public Bitmap getImage(final String url) {
		// 从缓存路径中查找是否有该文件
		final String path = getDirectory() + "/" + getFileNameFormUrl(url);
		File file = new File(path);
		if (file.exists()) {
			final Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeFile(path);
				// If the decode fails and the delete succeeds, null is returned. If the delete
				// fails, the else branch runs with bmp null, so null is returned there too.
				if (bmp == null && file.delete()) {
					// 解析失败的文件删除
					CLog.i(TAG, "getImage,file deleted");
				} else {
					// 更新文件修改时间，避免被当作旧缓存清理
					updateFileTime(path);
					return bmp;
				}
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * @Title: getDirectory
	 * @Description: 获取路径
	 * @return String
	 */
	private String getDirectory() {
		return getSDPath();
	}

	/**
	 * 
	 * @Title: getSdCardPath
	 * @Description: 将图片以JPEG格式保存到SD卡缓存目录
	 * @param url
	 * @param bitmap
	 * @return void
	 */
	private void getSdCardPath(final String url, final Bitmap bitmap) {
		try {
			// 判断sdcard是否挂载
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String fileDirectory = getSDPath();
				if (!TextUtils.isEmpty(fileDirectory)) {
					File dir = new File(fileDirectory);
					if (!dir.exists()) {
						if (dir.mkdirs()) {
							CLog.i(TAG, "getSdCardPath,dir mked");
						}
					}

					String fileName = getFileNameFormUrl(url);
					File file = new File(fileDirectory + "/" + fileName);
					// An existing file is kept as it is. For a url without an http or https prefix
					// the name is empty, so this path is the folder itself and nothing is written.
					if (file.exists()) {
						return;
					}

					FileOutputStream outStream = null;
					try {
						if (!file.createNewFile()) {
							return;
						}

						outStream = new FileOutputStream(file);
						// Quality 100 is the highest JPEG setting; the file is JPEG even when the
						// url named a png.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outStream);
						outStream.flush();
						outStream.close();
						outStream = null;

					} catch (final FileNotFoundException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					} catch (final OutOfMemoryError e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							outStream.close();
							outStream = null;
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public String getSDPath() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		if (sdcardDir == null) {
			return null;
		}

		// Rebuilds the storage root from its parent and its name, then appends the fixed cache
		// folder.
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();
		return path + "/" + CACHDIR;
	}

	public void updateFileTime(final String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		if (!file.setLastModified(newModifiedTime)) {
			CLog.e(TAG, "updateFileTime,setLastModified failed");
		}
	}

	public void saveBmpToSd(final Bitmap bitmap, final String url) {
		if (bitmap == null) {
			return;
		}

		// 判断sdcard 上的空间
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		}

		getSdCardPath(url, bitmap);
	}

	/**
	 * 
	 * @Title: freeSpaceOnSd
	 * @Description: 计算sdcard上的剩余空间
	 * @return int
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, in whole megabytes: 5000 blocks of 4096 bytes are
		// 20,480,000 bytes, or 19.53 MB, returned as 19.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;

		return (int) sdFreeMB;
	}

	/**
	 * 
	 * @Title: deleteImage
	 * @Description: 删除图片
	 * @param url
	 * @return boolean
	 */
	public boolean deleteImage(final String url) {
		// 删除缓存路径中该图片
		final String path = getDirectory() + "/" + getFileNameFormUrl(url);
		File file = new File(path);
		return file.exists() ? file.delete() : false;
	}

	/**
	 * 
	 * @Title: clearImage
	 * @Description: 清除图片
	 * @return boolean
	 */
	public boolean clearImage() {
		// 删除缓存目录及其中的图片
		final String path = getDirectory();

		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (file.isDirectory()) {
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].delete()) {
							CLog.i(TAG, "clearImage,file in dir deleted");
						}
					}
				}
			}

			if (file.delete()) {
				CLog.i(TAG, "clearImage,file deleted");
			}
		}

		// Always returns false, whatever was deleted.
		return false;
	}

	/**
	 * 
	 * @Title: getImagePath
	 * @Description: 根据当前的url 获取本地的图片地址
	 * @param url
	 * @return String
	 */
	public String getImagePath(String url) {
		if (url != null) {
			final String path = getDirectory() + "/" + getFileNameFormUrl(url);
			File file = new File(path);
			if (file.exists()) {
				return path;
			}
		}

		return null;
	}

	/**
	 * 
	 * @Title: getFileNameFormUrl
	 * @Description: 根据url获取得到文件名
	 * @param url
	 * @return String
	 */
	private String getFileNameFormUrl(final String url) {
		String endStr = "";
		if (url == null) {
			endStr = "";
		} else {
			// 解析出该资源路径中的文件名
			if (url != null
					&& (url.startsWith("http://") || url
							.startsWith("https://"))) {
				int index1 = url.lastIndexOf("/");
				endStr = url.substring(index1 + 1);
				if (endStr.contains("jpg") || endStr.contains("jpeg")
						|| endStr.contains("png")) {
					int index2 = url.lastIndexOf(".");
					if (index2 > index1) {
						endStr = url.substring(index1 + 1, index2);
					}
				}
			}
		}

		// Saved files carry the ".cache" mark that removeCache counts and prunes by.
		if (endStr.length() > 0) {
			endStr += WHOLESALE_CONV;
		}
		return endStr;
	}

	/**
	 * 
	 * @ClassName: FileLastModifSort
	 * @Description:根据文件修改时间排序 按修改时间排序，时间最晚的为最大值 
	 */
	private static class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			// Sorts in ascending order of modification time, so removeCache meets the oldest files
			// first.
			if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
