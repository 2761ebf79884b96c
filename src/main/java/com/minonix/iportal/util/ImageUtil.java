package com.minonix.iportal.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows pictures through Universal Image Loader.
 */
public class ImageUtil {

	private static final DisplayImageOptions ROUND_OPTIONS = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(10)).build();

	/**
	 * Shows the picture of a URL, or of a drawable://ID URI, rounded in iv.
	 */
	public static synchronized void showNetWorkRoundImage(String url, ImageView iv) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
		}
		loader.displayImage(url, iv, ROUND_OPTIONS);
	}
}
