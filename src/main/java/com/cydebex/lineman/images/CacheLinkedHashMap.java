/*
 * A size-limited map from string keys to soft references of bitmaps; it drops the least recently
 * accessed entry once it holds more than maxEntries.
 */
package com.cydebex.lineman.images;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CacheLinkedHashMap extends LinkedHashMap<String, SoftReference<Bitmap>>
{

	private final Logger log = Logger.getLogger(CacheLinkedHashMap.class);
	private static final String TAG = CacheLinkedHashMap.class.getName();
	
		private static final long serialVersionUID = 1L;
		private final int maxEntries; 
		public CacheLinkedHashMap(int maxEntries)
		{
			// With access order (true), a get moves its entry to the end. With maxEntries 2: put
			// a, put b, get a, put c evicts b. Capacity maxEntries+1 with load factor 1.0 keeps
			// the table from growing before eviction.
			super(maxEntries + 1, 1.0f, true);
			log.debug(TAG + ",constructor,Start");
			this.maxEntries = maxEntries;
			log.debug(TAG + ",constructor,End");
		}
		
		 @Override  
		 protected boolean removeEldestEntry(Map.Entry eldest) {
			 	log.debug(TAG + ",removeEldestEntry,Start");
				log.debug(TAG + ",removeEldestEntry,End");
				return super.size() > maxEntries;
		 	}
		 
		@Override
		public SoftReference<Bitmap> remove(Object object) {
			log.debug(TAG + ",remove,Start");
			
			log.debug(TAG + ",remove,End");
			return super.remove(object);
		}



}
