package cross.run.app.tucaoc.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {

	public String hid;
	public String typeid;// 视频所在的版块总id 6 MAD/AMV/GMV类短片 15 萌宠 9 恶搞自频 10 音出的性感
	public String create;// 创建时间
	public String mukio;// 弹幕数
	public String user;// 上传用户id
	public int part;// 分段数 3
	public String typename;// 分区id MAD/AMV/GMV类短片 宝贝
	public String play;// 点击数
	public String keywords;// 关键字
	public String title;// 标题片段(包含高亮内容)
	public String description;// 简介：
	public String thumb;// 预览图片
	public String userid;// 作者id

	/**
	 * analysisVideoInfo fills every field here except part and keywords. It parses videos from the
	 * "video" string.
	 */
	public List<VideoPartInfo> videos;
}
