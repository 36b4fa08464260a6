/*
 * Reads and writes play history and download records in the local database. A video's details live
 * once in the video table. The history and download tables hold only a hid plus a time, and their
 * part tables hold episodes keyed by (type, vid). Writers insert the video row first through
 * insert2Video, then the parent row, then the part rows. Readers walk a parent or part table and
 * look each video up through getVideoInfo. The static handle is opened by the first construction,
 * so every instance shares one connection.
 */
package cross.run.app.tucaoc.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cross.run.app.common.engine.AppEngine;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库读写操作
 */
public class MyDataBaseTransaction {
	private static SQLiteDatabase db;
	
	private final int first_version = 1;
	private final int addPrimaryKey_version = 2;
	/**
	 * Passed to the helper as the schema version; raising it makes the helper run onUpgrade on
	 * existing databases.
	 */
	private final int current_version = 2;
	
	public MyDataBaseTransaction() {
		if( db == null) {
			db = new MyDataBaseHelper(AppEngine.getInstance().getContext(), current_version).getWritableDatabase();
		}
	}
	
	
	/**
	 * 获取播放历史
	 * @param step
	 * @param offset
	 * @return
	 */
	public List<VideoInfo> getPlayHistory(int step, int offset) {
		List<VideoInfo> list = new ArrayList<VideoInfo>();
		// Puts the page window into the SQL text: step rows are returned after skipping offset.
		// For example, step 10 and offset 20 give rows 21 to 30 of the newest-first history.
		String limit = " limit " + step + " offset " + offset;
		Cursor cursor = db.rawQuery("select hid from " + MyDataBaseHelper.TABLE_HISTORY + " order by time desc" + limit, null);
		while (cursor.moveToNext()) {
			VideoInfo video = new VideoInfo();
			String hid = cursor.getString(cursor.getColumnIndex("hid"));
			video.hid = hid;
			list.add(video);
		}
		cursor.close();
		// Each hid is resolved through getVideoInfo; when the video row is missing, the entry is
		// an empty VideoInfo whose hid is null.
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		for (int i = 0; i < list.size(); i++) {
			videoList.add(getVideoInfo(list.get(i).hid));
		}
		
		// Runs one extra query per video to fetch its played parts.
		for (VideoInfo videoInfo : videoList) {
			Cursor cur = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_HISTORY_VIDEO_PART + " where hid = ?", new String[]{String.valueOf(videoInfo.hid)});
			videoInfo.videos = new ArrayList<VideoPartInfo>();
			while (cur.moveToNext()) {
				VideoPartInfo part = new VideoPartInfo();
				part.hid = videoInfo.hid;
				part.part = cur.getString(cur.getColumnIndex("part"));
				part.title = cur.getString(cur.getColumnIndex("title"));
				part.type = cur.getString(cur.getColumnIndex("type"));
				part.vid = cur.getString(cur.getColumnIndex("vid"));
				videoInfo.videos.add(part);
			}
			cur.close();
		}
		return videoList;
	}
	
	
	/**
	 * 保存播放历史
	 * @param video
	 */
	public void savePlayHistory(VideoInfo video) {
		// If a history row for this hid exists, its time is set to now so that it sorts first in
		// getPlayHistory.
		Cursor cursor = db.query(true, MyDataBaseHelper.TABLE_HISTORY,new String[]{"hid"}, "hid = ?",new String[]{video.hid}, null, null, null, null);
		while (cursor.moveToNext()) {
			String hid = cursor.getString(0);
			db.execSQL("update " + MyDataBaseHelper.TABLE_HISTORY + " set time = datetime(CURRENT_TIMESTAMP,'localtime') where hid = ?", new Object[]{hid});
			cursor.close();
			break;
		}
		cursor.close();
		insert2Video(video);
		// Inserts the history row only when none is found; the loop with break acts as an if.
		Cursor cur = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_HISTORY + " where hid = ?", new String[]{String.valueOf(video.hid)});
		while (!cur.moveToNext()) {
			ContentValues historyV = new ContentValues();
			historyV.put("hid", video.hid);
			db.insert(MyDataBaseHelper.TABLE_HISTORY, null, historyV);
			break;
		}
		cur.close();
		// Parts are inserted without a check. When a (type, vid) is already stored, the primary
		// key rejects the row, insert returns -1 and the earlier row is kept.
		for (VideoPartInfo part : video.videos) {
			ContentValues partV = new ContentValues();
			partV.put("hid", video.hid);
			partV.put("title", part.title);
			partV.put("type", part.type);
			partV.put("vid", part.vid);
			partV.put("part", part.part);
			db.insert(MyDataBaseHelper.TABLE_HISTORY_VIDEO_PART, null, partV);
		}
	}
	
	/**
	 * 向video表插入数据，已存在时不插入
	 * @param video
	 * @return
	 */
	private long insert2Video(VideoInfo video) {
		// Returns the new row id, 0 when the video already existed, or -1 if the insert fails.
		long num = 0;
		// Existence is tested by the hid read back, because getVideoInfo leaves hid null when no
		// row matches. An existing row is never updated with newer details.
		VideoInfo temp = getVideoInfo(video.hid);
		if (StringUtils.isEmpty(temp.hid)) {
			ContentValues videoValues = new ContentValues();
			videoValues.put("hid", video.hid);
			videoValues.put("createt", video.create);
			videoValues.put("description", video.description);
			videoValues.put("keywords", video.keywords);
			videoValues.put("mukio", video.mukio);
			videoValues.put("play", video.play);
			videoValues.put("thumb", video.thumb);
			videoValues.put("title", video.title);
			videoValues.put("typeid", video.typeid);
			videoValues.put("typename", video.typename);
			videoValues.put("user", video.user);
			videoValues.put("userid", video.userid);
			videoValues.put("part", video.part);
			
			num = db.insert(MyDataBaseHelper.TABLE_VIDEO, null, videoValues);
		}
		return num;
	}
	
	/**
	 * 通过hid获取video
	 * @param hid
	 * @return
	 */
	public VideoInfo getVideoInfo(String hid) {
		// A fresh VideoInfo is returned even when nothing matches, so callers must test hid rather
		// than test for null.
		VideoInfo videoInfo = new VideoInfo();
		// String.valueOf turns a null hid into the text "null" rather than binding null.
		Cursor cur = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_VIDEO + " where hid = ?", new String[]{String.valueOf(hid)});
		while (cur.moveToNext()) {
			videoInfo.hid = cur.getString(cur.getColumnIndex("hid"));
			videoInfo.create = cur.getString(cur.getColumnIndex("createt"));
			videoInfo.description = cur.getString(cur.getColumnIndex("description"));
			videoInfo.keywords = cur.getString(cur.getColumnIndex("keywords"));
			videoInfo.mukio = cur.getString(cur.getColumnIndex("mukio"));
			// part is read as an integer, while the other columns are read as text.
			videoInfo.part = cur.getInt(cur.getColumnIndex("part"));
			videoInfo.play = cur.getString(cur.getColumnIndex("play"));
			videoInfo.thumb = cur.getString(cur.getColumnIndex("thumb"));
			videoInfo.title = cur.getString(cur.getColumnIndex("title"));
			videoInfo.typeid = cur.getString(cur.getColumnIndex("typeid"));
			videoInfo.typename = cur.getString(cur.getColumnIndex("typename"));
			videoInfo.user = cur.getString(cur.getColumnIndex("user"));
			videoInfo.userid = cur.getString(cur.getColumnIndex("userid"));
			break;
		}
		cur.close();
		return videoInfo;
	}
	
	
	/**
	 * 插入download
	 * @param video
	 * @param part
	 */
	public void insertDownload(VideoInfo video, VideoPartInfo part) {
		// The video row is written first so that download listings can resolve the hid through
		// getVideoInfo.
		insert2Video(video);
		// An existing download row gets its time refreshed; otherwise a new row is inserted with
		// the default time.
		Cursor cursor = db.query(true, MyDataBaseHelper.TABLE_DOWNLOAD,new String[]{"hid"}, " hid = ?",new String[]{video.hid}, null, null, null, null);
		if (cursor.moveToNext()) {
			String hid = cursor.getString(0);
			db.execSQL("update " + MyDataBaseHelper.TABLE_DOWNLOAD + " set time = datetime(CURRENT_TIMESTAMP,'localtime') where hid = ?", new Object[]{hid});
			cursor.close();
		} else {
			cursor.close();
			ContentValues downloadV = new ContentValues();
			downloadV.put("hid", video.hid);
			db.insert(MyDataBaseHelper.TABLE_DOWNLOAD, null, downloadV);
		}
		// A part already stored under this (type, vid) is left as it is, flag included, so queuing
		// a finished episode again does not reset it to 0.
		Cursor cursorT = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_DOWNLOAD_PART + " where type = ? and vid = ?", new String[]{String.valueOf(part.type), String.valueOf(part.vid)});
		while (cursorT.moveToNext()) {
			cursorT.close();
			return;
		}
		cursorT.close();
		ContentValues partV = new ContentValues();
		partV.put("hid", video.hid);
		partV.put("title", part.title);
		partV.put("type", part.type);
		partV.put("vid", part.vid);
		partV.put("flag", 0);
		partV.put("part", part.part);
		db.insert(MyDataBaseHelper.TABLE_DOWNLOAD_PART, null, partV);
	} 
	
	/**
	 * 更新下载部分的状态  剧
	 * @param part
	 */
	public void updateDownloadComplete(VideoPartInfo part) {
		ContentValues dV = new ContentValues();
		// flag 1 marks the part complete; getUnDownloadVideoPart picks only rows with flag 0.
		dV.put("flag", 1);
		db.update(MyDataBaseHelper.TABLE_DOWNLOAD_PART, dV, " type = ? and vid = ? ", new String[]{part.type,part.vid});
	}
	
	
	/**
	 * 删除download
	 * @param part
	 */
	public void deleteDownload(VideoPartInfo part) {
		db.delete(MyDataBaseHelper.TABLE_DOWNLOAD_PART, " type = ? and vid = ? ", new String[]{part.type,part.vid });
		// After the part is removed, the parent download row is deleted once no part with that hid
		// remains. This step is skipped when the part carries no hid.
		if (part.hid != null && part.hid.length() > 0) {
			Cursor cursor = db.rawQuery("select hid from " + MyDataBaseHelper.TABLE_DOWNLOAD_PART + " where hid = ?", new String[]{part.hid});
			while (!cursor.moveToNext()) {
				db.delete(MyDataBaseHelper.TABLE_DOWNLOAD, " hid = ? ", new String[]{part.hid});
				break;
			}
			cursor.close();
		}
	}
	
	
	
	/**
	 * 获取一个未下载完全的download_part
	 * @return
	 */
	public VideoPartInfo getUnDownloadVideoPart() {
		// With no pending rows, every field of the returned part is null, so callers test a field
		// rather than the reference. The query sets no order, so SQLite decides which pending part
		// comes first.
		VideoPartInfo part = new VideoPartInfo();
		Cursor cursor = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_DOWNLOAD_PART + " where flag = 0 ", null);
		while (cursor.moveToNext()) {
			String hid = cursor.getString(cursor.getColumnIndex("hid"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String vid = cursor.getString(cursor.getColumnIndex("vid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String p = cursor.getString(cursor.getColumnIndex("part"));
			part.hid = hid;
			part.type = type;
			part.vid = vid;
			part.title = title;
			part.part = p;
			break;
		}
		cursor.close();
		return part;
	}
	
	/**
	 * 查询下载历史
	 * @return
	 */
	public List<VideoInfo> getDownloadVideoHis() {
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		// Builds one VideoInfo per part row, not per show, so a show with three stored parts
		// appears three times, each time with a one-part list.
		Cursor cursor = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_DOWNLOAD_PART, null);
		while (cursor.moveToNext()) {
			String hid = cursor.getString(cursor.getColumnIndex("hid"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String vid = cursor.getString(cursor.getColumnIndex("vid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String p = cursor.getString(cursor.getColumnIndex("part"));
			VideoPartInfo part = new VideoPartInfo();
			part.hid = hid;
			part.type = type;
			part.vid = vid;
			part.title = title;
			part.part = p;
			VideoInfo video = getVideoInfo(hid);
			video.videos = new ArrayList<VideoPartInfo>();
			video.videos.add(part);
			videos.add(video);
		}
		cursor.close();
		
		return videos;
	} 
	
	
	/**
	 * 查询是否已下载了某部剧
	 * @param hid
	 * @param vid
	 * @return
	 */
	public VideoInfo getDownloadHistoryByCheck(String hid, String vid) {
		// Returns null when the video row is missing or no part matches both hid and vid.
		// Otherwise it returns the video with only the first matching part.
		VideoInfo video = getVideoInfo(hid);
		if (video.hid == null) {
			return null;
		}
		Cursor cursor = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_DOWNLOAD_PART + " where hid = ? and vid = ?", new String[]{String.valueOf(hid), String.valueOf(vid)});
		while (cursor.moveToNext()) {
			VideoPartInfo part = new VideoPartInfo();
			part.hid = cursor.getString(cursor.getColumnIndex("hid"));
			part.type = cursor.getString(cursor.getColumnIndex("type"));
			part.vid = cursor.getString(cursor.getColumnIndex("vid"));
			part.title = cursor.getString(cursor.getColumnIndex("title"));
			part.part = cursor.getString(cursor.getColumnIndex("part"));
			video.videos = new ArrayList<VideoPartInfo>();
			video.videos.add(part);
			cursor.close();
			return video;
		}
		cursor.close();
		return null;
	}
	
	
	/**
	 * 检查download_part状态
	 * @param part
	 * @return
	 */
	public int checkDownloadStatus(VideoPartInfo part) {
		int flag = 0;
		// hid, type and vid must all be non-empty, though only type and vid are used in the
		// lookup. A missing field or a missing row yields 0, the same value as a pending download.
		if (!StringUtils.isEmpty(part.hid) && !StringUtils.isEmpty(part.type) && !StringUtils.isEmpty(part.vid)) {
			Cursor cursor = db.rawQuery("select * from " + MyDataBaseHelper.TABLE_DOWNLOAD_PART + " where type = ? and vid = ?", new String[]{part.type, part.vid});
			while (cursor.moveToNext()) {
				flag = cursor.getInt(cursor.getColumnIndex("flag"));
				break;
			}
			cursor.close();
		}
		return flag;
	} 
	
}
