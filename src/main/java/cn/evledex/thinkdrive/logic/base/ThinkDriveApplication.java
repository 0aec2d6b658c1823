/*
 * Application class that publishes the application context in a static field, points per-user
 * directories at the stored user name, and sets up the image loader with a memory cache and an
 * unlimited disk cache. It also installs a process-wide uncaught exception handler. The
 * constructor builds the default display options used later by the loader configuration, and
 * registers the instance as the shared one.
 */
package cn.evledex.thinkdrive.logic.base;

import android.app.Application;
import android.content.Context;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.errorreport.AppUncaughtExceptionHandler;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.photoloader.component.AuthImageDownloader;
import cn.evledex.thinkdrive.ui.photoloader.component.DiskLruMemoryCache;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileNameGenerator;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 描述：ThinkDrive应用程序
 */
public class ThinkDriveApplication extends Application 
{
	private static final String TAG = ThinkDriveApplication.class.getSimpleName();
	
	private static ThinkDriveApplication mInstance;
	
	public static Context CONTEXT = null;
	
	private DisplayImageOptions options;
	
	
	public ThinkDriveApplication(){
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		mInstance = this;
	}
	
	/**
	 * Returns the instance registered by the constructor; only when none has been constructed does
	 * it create one directly.
	 */
	public static ThinkDriveApplication instance(){
		
		if (mInstance == null)
			mInstance = new ThinkDriveApplication();
		return mInstance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Assigned first in onCreate, so code that reads CONTEXT during the later setup steps
		// finds it set.
		CONTEXT = getApplicationContext();
		
    	String userName = ConfigUtil.getInstance().getUserName();
    	if(userName != null)
    		BaseConfig.resetDirs(userName);
    	// The user config was read before resetDirs: the next getInstance reads it from the user's folder.
    	ConfigUtil.getInstance().clearUserConfigInfo();
    	
    	initImageLoader(this);
    	
    	// 设置全局异常捕捉处理方式
    	Thread.setDefaultUncaughtExceptionHandler(SingletonFactory.getInstance(AppUncaughtExceptionHandler.class));
    	
    	EvtLog.i(TAG, "Application启动完成...");
	}
	
	@Override
	public void onTerminate() 
	{
		super.onTerminate();
	}
	
	private   void initImageLoader(Context context) {
		// Read at call time, after resetDirs has run above.
		String appTempDir= BaseConfig.IMAGE_CACHE_DIR;

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.memoryCache(new DiskLruMemoryCache(BaseConfig.DEFAULT_CACHE_SIZE))//使用类似LRU的内存缓存图片
		.memoryCacheSize(BaseConfig.DEFAULT_CACHE_SIZE)
		.defaultDisplayImageOptions(options)
		.threadPoolSize(5)
		.diskCache(new UnlimitedDiscCache( new File(appTempDir), null, new DiskFileNameGenerator()))
		.denyCacheImageMultipleSizesInMemory()
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.imageDownloader(new AuthImageDownloader(this))
		.build();

		// ImageLoader is a process-wide singleton and must be initialized before any image is
		// displayed.
		ImageLoader.getInstance().init(config);
	}
}
