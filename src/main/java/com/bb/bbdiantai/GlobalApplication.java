package com.bb.bbdiantai;

import android.app.Application;
import android.content.Context;

import com.df.global.Sys;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Sets up what every screen relies on: Sys.appContext and the image loader, whose disc cache
 * PlayActivity reads (getDiscCache().get(url)).
 */
public class GlobalApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Sys.initAppContext(this);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this)))
				.build());
	}

	public static Context getContext() {
		return context;
	}
}
