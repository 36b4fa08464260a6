/*
 * Holds a single null-or-empty test for strings, in which a string of only spaces counts as
 * non-empty.
 */
package cross.run.app.tucaoc.utils;

public class StringUtils {
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		boolean empty = true;
		if (str == null) {
			empty = true;
		} else {
			if(str.length() > 0) {
				empty = false;
			}
		}
		return empty;
	}
	

}
