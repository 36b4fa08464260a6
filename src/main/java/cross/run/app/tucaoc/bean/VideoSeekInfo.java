/*
 * Result of a seek: the part's url and the offset inside it.
 */
package cross.run.app.tucaoc.bean;

public class VideoSeekInfo {
	public int time;
	public String url;
}
