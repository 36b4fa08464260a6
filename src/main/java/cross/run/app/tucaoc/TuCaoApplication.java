/*
 * Sets up process-wide state when Android starts the app. The constructor registers this instance
 * with AppEngine. onCreate then creates the storage directories, optionally enables StrictMode,
 * installs CrashHandler, configures the shared ImageLoader and starts the Umeng agents.
 * createAppPath must run before initImageLoader, because the disk cache directory comes from
 * IMAGE_CACHE_PATH, which stays empty until createAppPath fills it.
 */
package cross.run.app.tucaoc;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import cross.run.app.common.engine.AppEngine;

import java.io.File;

public class TuCaoApplication extends Application {
	
	/**
	 * Static, so other classes can read the paths; both stay "" until createAppPath runs in
	 * onCreate.
	 */
	public static String APP_PATH = "";//应用根目录
	public static String VIDEO_DOWNLOAD = "";//默认下载路径
	/**
	 * While this is false, onCreate skips the StrictMode setup.
	 */
	public boolean DEVELOPER_MODE = false;
	
	public String IMAGE_CACHE_PATH = "";

	public TuCaoApplication() {
		// Runs when the framework creates the Application, before onCreate, so AppEngine holds
		// this instance before any directory or library is set up.
		AppEngine.getInstance().setApplication(this);
	}

	public void onCreate() {
		super.onCreate();
		
		this.createAppPath();//判断并创建所需的目录

		// StrictMode exists from API 9 (Gingerbread); thread violations show a dialog, while VM
		// violations only go to the log.
		if (DEVELOPER_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyDialog()    //弹出违规提示对话框
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
		}
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		
		//UniversalImageLoader初始化
		initImageLoader(getApplicationContext());
		
		//友盟数据统计
		UmengUpdateAgent.update(this);
    	MobclickAgent.openActivityDurationTrack(false);
    	MobclickAgent.setDebugMode( false );
	}

	public void initImageLoader(Context context) {
		// Images shown through ImageLoader without their own options show default_bg while
		// loading, on failure and for an empty URI.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_bg)
			.showImageOnLoading(R.drawable.default_bg)
			.showImageForEmptyUri(R.drawable.default_bg)
			.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.defaultDisplayImageOptions(defaultOptions)
			.denyCacheImageMultipleSizesInMemory()//阻止同个URI不同size的图片多次缓存
			.diskCache(new UnlimitedDiscCache(new File(IMAGE_CACHE_PATH)))//自定义硬盘缓存目录
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())//以MD5的形式命名缓存的文件
			.diskCacheSize(50 * 1024 * 1024)//硬盘缓存50M
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.build();
		ImageLoader.getInstance().init(config);
	}
	
	private void createAppPath() {//创建默认存储路径
		// Gives <external storage>/tucao/<package name>; mkdirs below also creates any missing
		// parent folders of the cache and download directories.
		APP_PATH = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
				.append(File.separator).append("tucao").append(File.separator)
				.append(this.getPackageName()).toString();
		
		IMAGE_CACHE_PATH = new StringBuilder(APP_PATH).append("/imageloader/Cache").toString();
		File imgFilw = new File(IMAGE_CACHE_PATH);
		if (!imgFilw.exists()) imgFilw.mkdirs();
		
		VIDEO_DOWNLOAD = new StringBuilder(APP_PATH).append(File.separator).append("download").toString();
		File downFile = new File(VIDEO_DOWNLOAD);
		if(!downFile.exists()) downFile.mkdirs();
	}
}
