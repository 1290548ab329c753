/*
 * A Volley image cache that keeps decoded bitmaps in memory, keyed by URL, and evicts the least
 * recently used entries once their total size passes 10 MiB.
 */
package com.library.xlmobi.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {  
	
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10*1024*1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Entries are weighed in bytes: 400 row bytes times 100 rows counts 40,000 toward the
			// limit.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}		
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

}
