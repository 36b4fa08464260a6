/*
 * Creates and upgrades the local SQLite database through the platform open helper. onCreate builds
 * the video, download, download-part, history and history-part tables. onUpgrade acts only when
 * the stored version is 1, and then it rebuilds the history tables. Table names are public
 * constants so that other classes build their queries from them.
 */
package cross.run.app.tucaoc.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * 初始化数据库，创建表，根据版本号
 * 
 */
public class MyDataBaseHelper extends SQLiteOpenHelper {
	/*
	 * 数据库名
	 * */
	private static final String DB_NAME = "tucao";
	/*
	 * 收藏表
	 * */
	public static final String TABLE_COLLECTION = "collection";
	/*
	 * 用于存放
	 * HID、剧名、弹幕数、播放数、创建时间、缩略图、剧的类型、剧的类别ID
	 * */
	public static final String TABLE_VIDEO = "video";
	/*
	 * 记录播放历史  美剧
	 * 以HID为准
	 * */
	public static final String TABLE_HISTORY = "history";
	/**
	 * 记录播放历史 美剧的集信息
	 */
	public static final String TABLE_HISTORY_VIDEO_PART ="history_video_part";
	/*
	 * 记录下载
	 * 以HID为准
	 * */
	public static final String TABLE_DOWNLOAD = "download";
	/*
	 * 记录下载 美剧的季
	 * */
	public static final String TABLE_DOWNLOAD_PRE = "download_pre";
	/**
	 * 对应 季下面的集
	 */
	public static final String TABLE_DOWNLOAD_PART = "download_video_part";
	
	//创建美剧表
	private final String CREATE_TABLE_VIDEO = "create table video(hid varchar(20) primary key,play title varchar(15),mukio varchar(15),createt varchar(50),thumb varchar(100),typename varchar(50),typeid varchar(50),description varchar(50),user varchar(50),userid varchar(50),title varchar(50),keywords varchar(50),part int)";
	//创建播放历史
	private final String CREATE_TABLE_HISTORY = "create table history (hid varchar(20)  primary key, time  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))";
	/**
	 * Parts are keyed by (type, vid), not by hid, so one episode is stored at most once whichever
	 * show it is saved under.
	 */
	private final String CREATE_TABLE_HISTORY_PART = "create table history_video_part (hid varchar(20), part varchar(5), type varchar(10), vid varchar(10), title varchar(50), primary key(type,vid))";
	//创建下载表
	private final String CREATE_TABLE_DOWNLOAD = "create table download (hid varchar(20)  primary key, time  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))";
	/**
	 * flag starts at 0 and is set to 1 when the download completes. Rows are keyed by (type, vid),
	 * like the history parts.
	 */
	private final String CREATE_TABLE_DOWNLOAD_PART = "create table download_video_part (hid varchar(20), type varchar(10), vid varchar(10), part varchar(5), flag integer DEFAULT 0, title varchar(50), primary key(type,vid))";
	
	/**
	 * The caller chooses the version; a value higher than the stored one makes the helper run
	 * onUpgrade.
	 */
	public MyDataBaseHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * Runs only when the database does not yet exist; the collection table is not among those
	 * created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_VIDEO);
		db.execSQL(CREATE_TABLE_DOWNLOAD);
		db.execSQL(CREATE_TABLE_DOWNLOAD_PART);
		db.execSQL(CREATE_TABLE_HISTORY);
		db.execSQL(CREATE_TABLE_HISTORY_PART);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from version 1 drops collection and both history tables and recreates the
		// history pair, so old play history is lost while the video and download tables are kept.
		// An exception at any statement skips the rest of the block and is swallowed.
		if(oldVersion == 1) {
			try {				
				db.execSQL("DROP TABLE collection");
				db.execSQL("DROP TABLE history");
				db.execSQL(CREATE_TABLE_HISTORY);
				db.execSQL("DROP TABLE history_video_part");
				db.execSQL(CREATE_TABLE_HISTORY_PART);
			} catch (Exception e) {
			}
		}
		
	}

	

}
