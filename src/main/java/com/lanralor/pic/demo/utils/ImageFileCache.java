package com.lanralor.pic.demo.utils;

import com.jalredex.imgload.CZImageFileCache;

/**
 * DownloadImage's disk cache: the same cache as CZImageFileCache (one file per URL under
 * MyImageUtils.getCZImgSDPath()), under the name this package uses.
 */
public class ImageFileCache extends CZImageFileCache {
}
