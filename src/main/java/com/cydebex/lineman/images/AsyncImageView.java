package com.cydebex.lineman.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.cydebex.lineman.LinemanApplication;

import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

/**
 * Simply set the url with loadImage(String url) and the image will
 * load asyncronously and then be passed on to the cache for later
 * use by other AsyncImageViews.
 * 
 * The default image set with setDefaultImage is shown when a download
 * yields no image.
 */
public class AsyncImageView extends ImageView {
	
	private final Logger log = Logger.getLogger(AsyncImageView.class);
	private static final String TAG = AsyncImageView.class.getName();

	/**
	 * -1 means no default image has been set, and resetToDefault does nothing in that case.
	 */
	private int defaultImage = -1;
	private int loadingImage;
	/**
	 * Static and shared by every instance, it is created from the context of the first view
	 * constructed.
	 */
	private static ImageCache imageCache;
	private DownloadImage downloadTask;
	
	private String url;

	/**
	 * @param context
	 */
	public AsyncImageView(Context context) {
		super(context, null);
		log.debug(TAG + ",constructor,AsyncImageView(Context context),Start");
		if (imageCache == null) {
			imageCache = new ImageCache(context);
		}
		log.debug(TAG + ",constructor,End");
		// initially it should load from local default and not remote cached url
		this.setTag(Boolean.valueOf(false));
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		log.debug(TAG + ",constructor,AsyncImageView(Context context, AttributeSet attrs),Start");
		if (imageCache == null) {
			imageCache = new ImageCache(context);
		}
		
		// initially it should load from local default and not remote cached url
		this.setTag(Boolean.valueOf(false));
		log.debug(TAG + ",constructor,End");
	}
	
	/**
	 * @param resource
	 */
	public void setDefaultImage(int resource){
		log.debug(TAG + ",setDefaultImage,Start,resource=" + resource);
		defaultImage = resource;
		// The tag is false while a local resource is shown and true once a cached or downloaded
		// bitmap is shown.
		this.setTag(Boolean.valueOf(false));
		this.setImageDrawable(this.getResources().getDrawable(resource));
		log.debug(TAG + ",setDefaultImage,End");
	}
	
	/**
	 * @param resource
	 */
	public void setLoadingImage(int resource){
		log.debug(TAG + ",setLoadingImage,Start,resource=" + resource);
		loadingImage = resource;
		// The resource must be a BitmapDrawable, or the cast throws ClassCastException.
		this.setImageBitmap(Bitmap.createBitmap(((BitmapDrawable)this.getResources().getDrawable(loadingImage)).getBitmap()));
		this.setTag(Boolean.valueOf(false));
		log.debug(TAG + ",setLoadingImage,End");

	}
	
	/**
	 * Set the view to default image that was set.
	 */
	public void resetToDefault(){
		log.debug(TAG + ",resetToDefault,Start");
		if(defaultImage != -1) {
			this.setImageBitmap(Bitmap.createBitmap(((BitmapDrawable)this.getResources().getDrawable(defaultImage)).getBitmap()));
		}
		log.debug(TAG + ",resetToDefault,End");
	}

	/**
	 * Give it the link and it does the rest.
	 * The resulting image will be in this.getDrawable()
	 * @param url
	 */
	public void loadImage(String url){
		
		log.debug(TAG + ",loadImage,Start,url=" + url);
		//if the url is not good do not load it but don't change the current image either
		
		// No need to reload
		if (url == null || "".equals(url) || url.equals(this.url)) {
			log.debug(TAG + ",loadImage,End");
			return;
		}
		
		// The url is stored before any loading starts, so a later call with the same url returns
		// early even if the download fails; it is cleared only when the task cannot be started.
		this.url = url;
		// set back to default for image re-use
		if (this.getDrawable() != null && loadingImage != -1) {
			this.setImageResource(loadingImage);
		}
		
		// stop any old running download tasks and open a new one for the new url
		if(downloadTask != null){
			// A cancelled AsyncTask skips onPostExecute, so a late result from the old url cannot
			// replace the new image.
			downloadTask.cancel(true);
		}

    	// The lock shares the cache with the write in onPostExecute. A hit is decoded from disk
    	// here and shown at once, and no task is started.
    	synchronized(imageCache){
    		Bitmap bitmap = imageCache.getBitmapFromCache(url);
			if(bitmap != null){
				//if image is in the cache
				this.setTag(Boolean.valueOf(true));
				this.setImageBitmap(bitmap);
				return;
			}
    	}
		
		// Every branch creates a new task because an AsyncTask can be executed only once.
		if(downloadTask == null) {
			downloadTask = new DownloadImage();
		} else {
			if(downloadTask.isCancelled()) {
				downloadTask = new DownloadImage();
			} else {
				downloadTask = new DownloadImage();
			}
		}
		try{
		    // THREAD_POOL_EXECUTOR lets several views download in parallel rather than queue on
		    // the serial default executor.
		    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

		} catch(Exception e){
			log.error(TAG + ",loadImage,Exception=" + e.getMessage());
			this.url = null;
			resetToDefault();
		}
		log.debug(TAG + ",loadImage,End");
	}
	
	/**
	 * AsyncTask that will load the bitmap over the internet. Does not pull from
	 * the cache only the internet and will start being loaded as soon as it is 
	 * created
	 *
	 */
	
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        String localUrl;

        /**
         * This is where all the bitmap downloading occurs
         * 
         * @param url
         * @return
         */
		@Override
        protected Bitmap doInBackground(String... url) {
        	// Only the first url passed in is used.
        	localUrl = url[0];
			log.debug(TAG + ",DownloadImage,doInBackground,Start,url=" + localUrl);
            try {
                Bitmap bm = null;
                //load stream
            	AsyncHttpClient client = LinemanApplication.getInstance().getNetworkHandler().getHttpClient();
            	// With no client, bm stays null and the default image is shown.
            	if (client != null) {
                    DefaultHttpClient defaultHttpClient = (DefaultHttpClient) client.getHttpClient();
                    CookieStore cookieStore = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
					if (cookieStore != null) {
						defaultHttpClient.setCookieStore(cookieStore);
					}
                    HttpGet httpGet;
					httpGet = new HttpGet(new URI(localUrl));
					httpGet.setHeader("User-Agent", "Mozilla/4.0");
	                HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
	                byte[] response = IOUtils.toByteArray(httpResponse.getEntity().getContent());
	                // decodeByteArray returns null for bytes that are not an image, so such a
	                // response also falls back to the default image.
	                bm = BitmapFactory.decodeByteArray(response, 0, response.length);
            	}
            	
				log.debug(TAG + ",DownloadImage,doInBackground,End");
                return bm;
            } catch (Exception e) {
    			log.error(TAG + ",DownloadImage,doInBackground,Exception=" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Once the download returns the view is loaded with the bitmap
         * 
         * @param bitmap
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
        	log.debug(TAG + ",DownloadImage,onPostExecute,Start");
			// A recycled bitmap cannot be drawn or compressed, so it is neither shown nor cached.
			if(bitmap != null && !isCancelled() && !bitmap.isRecycled()){
					//set back to loaded images
					AsyncImageView.this.setTag(Boolean.valueOf(true));
					AsyncImageView.this.setImageBitmap(bitmap);
					downloadTask = null;
					// cache image
        			synchronized(imageCache){
        				// The image is cached under the url this task fetched, not the view's
        				// current url.
        				imageCache.cacheImage(localUrl, bitmap);
        			}
			}
			// Any download that produced no bitmap falls back to the default image.
			if(bitmap == null) {
				AsyncImageView.this.setImageResource(defaultImage);
			}
			
        	log.debug(TAG + ",DownloadImage,onPostExecute,End");
        }
    }

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Just clears the cache. It doesn't affect anything else going on at the time
	 */
	public void clearCache(){
		imageCache.clearCache();
	}
}
