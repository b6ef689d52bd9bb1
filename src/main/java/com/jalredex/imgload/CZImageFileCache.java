/*
 * Keeps downloaded bitmaps as files in one directory on external storage, named by
 * MyImageUtils.convertUrlToFileName(url). Creating the cache prunes that directory first. getImage
 * decodes a file and refreshes its modified time, so the oldest-first pruning spares images that
 * were read recently. saveBmpToSd writes a PNG only when at least 50 MB is free, and it never
 * overwrites an existing file. deleteImage removes a single entry.
 */
package com.jalredex.imgload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.image.MyImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class CZImageFileCache
{
  /**
   * Limit in MB on the total size of the ".cache" files, compared against MB * CACHE_SIZE
   * (31,457,280 bytes).
   */
  private static final int CACHE_SIZE = 30;
  /**
   * Free-space threshold in MB, used both to trigger pruning and to allow a save.
   */
  private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 50;
  private static final String WHOLESALE_CONV = ".cache";
  private int MB = 1048576;

  public CZImageFileCache()
  {
    removeCache(getDirectory());
  }

  /**
   * A null listing (missing directory) counts as success. An unmounted card returns false. The
   * result reports whether more than 30 MB remains free, and the constructor ignores it.
   */
  private boolean removeCache(String dirPath) {
    File dir = new File(dirPath);
    File[] files = dir.listFiles();
    if (files == null) {
      return true;
    }
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return false;
    }

    int dirSize = 0;
    // Only names containing ".cache" count toward the size, and only they are deleted below.
    for (int i = 0; i < files.length; i++) {
      if (files[i].getName().contains(WHOLESALE_CONV)) {
        dirSize = (int)(dirSize + files[i].length());
      }
    }

    // Cache too large or SD card nearly full: delete the oldest ~40% of the files
    if ((dirSize > this.MB * CACHE_SIZE) || (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd())) {
      // Counts every file in the listing, not just ".cache" ones; for example 10 files gives
      // (int)(4.0 + 1.0) = 5 and 1 file gives 1.
      int removeFactor = (int)(0.4D * files.length + 1.0D);

      // Ascending by last-modified time, so the oldest files come first.
      Arrays.sort(files, new FileLastModifSort());

      // The bound on files.length matters for an empty directory, where removeFactor is still 1.
      for (int i = 0; i < removeFactor && i < files.length; i++) {
        if (files[i].getName().contains(WHOLESALE_CONV)) {
          files[i].delete();
        }
      }
    }

    return freeSpaceOnSd() > 30;
  }

  /**
   * Returns null when the file is absent, fails to decode, or decoding runs out of memory.
   */
  public Bitmap getImage(String url)
  {
    String path = getDirectory() + "/" + MyImageUtils.convertUrlToFileName(url);
    File file = new File(path);
    boolean exists = file.exists();
    try
    {
      if (exists) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
          // An undecodable file is deleted so later lookups miss instead of failing again.
          file.delete();
        } else {
          // Touching the file moves it later in removeCache's sort, so it survives pruning longer.
          updateFileTime(path);
          return bmp;
        }
      }
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
    }
    return null;
  }

  private String getDirectory()
  {
    return MyImageUtils.getCZImgSDPath();
  }

  /**
   * Writes the bitmap as a PNG; the quality argument 100 has no effect for PNG. It creates the
   * directory if needed, skips URLs whose file already exists, and only logs failures.
   */
  public void getSdCardPath(String url, Bitmap bitmap)
  {
    try {
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        String fileDirectory = MyImageUtils.getCZImgSDPath();
        MyLog.error(getClass(), "fileDirectory === " + fileDirectory);

        File path = new File(fileDirectory);
        if (!path.exists()) {
          path.mkdirs();
        }
        MyLog.error(getClass(), "path.exists() === " + path.exists());
        String fileName = MyImageUtils.convertUrlToFileName(url);
        File f = new File(fileDirectory + "/" + fileName);
        if (!f.exists())
          try
          {
            f.createNewFile();
            OutputStream outStream = new FileOutputStream(f);
            try {
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
              outStream.flush();
            } finally {
              outStream.close();
            }
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          } catch (OutOfMemoryError e) {
            e.printStackTrace();
          }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateFileTime(String path) {
    File file = new File(path);
    long newModifiedTime = System.currentTimeMillis();
    file.setLastModified(newModifiedTime);
  }

  /**
   * Ignores a null bitmap and skips the write when less than 50 MB is free.
   */
  public void saveBmpToSd(Bitmap bitmap, String url)
  {
    if (bitmap == null) {
      return;
    }
    if (FREE_SD_SPACE_NEEDED_TO_CACHE <= freeSpaceOnSd())
      getSdCardPath(url, bitmap);
  }

  /**
   * Free MB is available blocks times block size divided by 1,048,576, truncated. For example,
   * 100,000 blocks of 4096 bytes is 409,600,000 bytes, about 390.6, which gives 390. The double
   * cast keeps the product from overflowing int.
   */
  private int freeSpaceOnSd()
  {
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    double sdFreeMB = (double) stat.getAvailableBlocks() * stat.getBlockSize() / this.MB;
    return (int)sdFreeMB;
  }
  public boolean deleteImage(String url) {
    String path = getDirectory() + "/" + MyImageUtils.convertUrlToFileName(url);
    File file = new File(path);
    boolean exists = file.exists();
    if (exists) {
      return file.delete();
    }
    return false;
  }

  private class FileLastModifSort
    implements Comparator<File>
  {
    private FileLastModifSort()
    {
    }

    /**
     * Orders by modified time, oldest first; equal times compare as 0.
     */
    public int compare(File first, File second)
    {
      if (first.lastModified() > second.lastModified())
        return 1;
      if (first.lastModified() == second.lastModified()) {
        return 0;
      }
      return -1;
    }
  }
}
