/*
 * Stores bitmaps as PNG files under the app's cache directory, one file per URL, named by
 * cleanUrlToCacheKey. Writes go through a single background thread in submission order, so a read
 * right after cacheImage may not find the file yet. Reads run on the caller's thread and treat
 * files older than 30 seconds as gone, deleting them. diskCacheValid, set once in the constructor,
 * gates both reading and writing.
 */
package com.cydebex.lineman.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Stores images to disk.
 */
public class ImageCache {
	
	private final Logger log = Logger.getLogger(ImageCache.class);
	private static final String TAG = ImageCache.class.getName();
	
	private ExecutorService writeToDiskService;
	
	private static final String CACHE_PATH = "/ruckus_image_cache/";
	private String imageCachePath;
	/**
	 * Stays false if the cache folder could not be created; then every read returns null and every
	 * write is skipped.
	 */
	private boolean diskCacheValid = false;
	
	public ImageCache(Context context){		
		log.debug(TAG + ",constructor,Start");
		// CACHE_PATH ends in a slash, which getBitmapFromDiskCache relies on when it joins the
		// folder and file name by plain string concatenation.
		imageCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath() + CACHE_PATH;
		File file = new File(imageCachePath);
		file.mkdirs();
		diskCacheValid = file.exists();
		writeToDiskService = Executors.newSingleThreadExecutor();
		log.debug(TAG + ",constructor,Start");
	}
	
	/**
	 * Gets a bitmap from the disk cache, or null if it is not there
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(final String url){
		
		log.debug(TAG + ",getBitmapFromCache,Start,url=" + url);
		Bitmap bitmap = getBitmapFromDiskCache(url);
		
		log.debug(TAG + ",getBitmapFromCache,End");
		return bitmap;
	}
	
	/**
	 * Caches the image to disk
	 * @param url
	 * @param image
	 */
	public void cacheImage(final String url, final Bitmap image){
		log.debug(TAG + ",cacheImage,Start,url=" + url);
		cacheToDisk(url, image);
		log.debug(TAG + ",cacheImage,End");
	}
	
	/**
	 * Deletes the image at the given URL from cache.
	 * @param url
	 */
	public void removeFromCache(String url){
		log.debug(TAG + ",removeFromCache,Start,url=" + url);
		if(url == null){
			return;
		}

		File cached = new File(imageCachePath, cleanUrlToCacheKey(url));
		// A missing file, or a directory with that name, is left alone.
		if(cached.exists() && cached.isFile()){
			cached.delete();
		}
		log.debug(TAG + ",removeFromCache,End");
	}
	
	/**
	 * Clears all images from disk cache
	 */
	public void clearCache(){
		log.debug(TAG + ",clearCache,Start");
		File folder = new File(imageCachePath);
		if(folder.exists() && folder.isDirectory()){
			// Only files directly in the folder are deleted; subfolders remain.
			for(File file : folder.listFiles()){
				if(file.exists() && file.isFile()){
					file.delete();
				}
			}
		}
		log.debug(TAG + ",clearCache,End");
	}
	
	private void cacheToDisk(final String url, final Bitmap image){
		log.debug(TAG + ",cacheToDisk,Start,url=" + url);
		writeToDiskService.execute(new Runnable(){
			public void run() {
				if(diskCacheValid) {
					BufferedOutputStream buffOut = null;
					try {
						// The file is opened before the recycled check, so a bitmap recycled by
						// then leaves an empty file, which later decodes to null. Only
						// FileNotFoundException is caught here.
						buffOut = new BufferedOutputStream(new FileOutputStream(new File(imageCachePath, cleanUrlToCacheKey(url))));
						if(!image.isRecycled()){
							image.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for png*/, buffOut);
						}
						
					} catch (FileNotFoundException e) {
						Log.e(TAG, "Error writing image to disk cache: " + e.toString());
					} finally {
						if (buffOut != null) {
							try {
								buffOut.flush();
								buffOut.close();
							} catch (IOException e) {
								//pass
							}
						}
					}
				}
			}
		});
		log.debug(TAG + ",cacheToDisk,End");
	}
	
	private Bitmap getBitmapFromDiskCache(final String url){
		log.debug(TAG + ",getBitmapFromDiskCache,Start,url=" + url);
		Bitmap bitmap = null;
		if(diskCacheValid) {
			final String mapped = imageCachePath + cleanUrlToCacheKey(url);
			File cachedImage = new File(mapped);
			if(cachedImage.exists()){
				// cached files expire after 30 seconds
				long diskCacheExpiration = 30000;
				// Age is measured from the file's last-modified time. A file written 20 s ago is
				// decoded; one written 31 s ago is deleted and null is returned.
				if(new Date().getTime()-cachedImage.lastModified() <= diskCacheExpiration){
					bitmap = BitmapFactory.decodeFile(mapped);
				}else{
					cachedImage.delete();
				}
			}
		}
		log.debug(TAG + ",getBitmapFromDiskCache,End");
		return bitmap;
	}
	

	private String cleanUrlToCacheKey(String url){
		if(url == null){
			return null;
		} else {
			return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		}
	}
	
}
