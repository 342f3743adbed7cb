/*
 * Loads local image files into ImageViews with Glide for the image picker, with every cache
 * strategy enabled on disk. Thumbnails show a default drawable while loading and on error, while
 * previews load the same file through a file Uri with no placeholder.
 */
package com.prideren.jsbridge.imagepicker;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prideren.imagepicker.R;
import com.prideren.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
	private static final long serialVersionUID = -3390515422090517692L;

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		Log.i("GlideImageLoader", "path:" + path);
		File file = new File(path);
		// The same default image is both placeholder and error image, so a missing or unreadable
		// path still leaves a picture in the view.
		RequestOptions options = new RequestOptions()
				.error(R.drawable.ic_default_image)
				.placeholder(R.drawable.ic_default_image)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(activity).load(file).apply(options).into(imageView);
	}

	@Override
	public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(activity).load(Uri.fromFile(new File(path))).apply(options).into(imageView);
	}

	@Override
	public void clearMemoryCache() {
	}
}
