package cross.run.app.common.op.type;

/**
 * 保存首页 菜单项类型
 */
public class MyMenuType {
	/** 首页 */
	public static final int HOMEPAGE = 0;

	/** 视频信息页 */
	public static final int VIDEOINFO_PAGE = 1;

	/** 影视列表页 */
	public static final int PLATELIST_PAGE = 2;

	/** 影视类型列表页 */
	public static final int VIDEOLIST_PAGE = 3;

	/** 搜索 */
	public static final int SEARCH_PAGE = 4;

	/** 关于吐槽p */
	public static final int ABOUT_MAIN = 5;

	/** 历史记录 */
	public static final int MINE_HISTORY = 6;

	/** 收藏 */
	public static final int MINE_MAIN = 7;

	/** 关于我们 */
	public static final int ABOUT_US = 8;

	/** 设置 */
	public static final int ABOUT_SETTING = 9;

	/** 微视频 */
	public static final int MINI_DOWNLOAD = 10;
}
