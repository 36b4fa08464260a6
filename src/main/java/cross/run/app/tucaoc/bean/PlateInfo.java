/*
 * Holds a plate's id, tag and cover; the no-arg constructor gives id "-1" and tag "不存在", and cover
 * defaults to "".
 */
package cross.run.app.tucaoc.bean;

import java.io.Serializable;

/**
 * 版块信息
 */
public class PlateInfo implements Serializable{

	public String id;
	public String tag;
	public String cover;

	public PlateInfo() {
		this("-1", "不存在");
	}

	public PlateInfo(String id,String tag) {
		this(id,tag,"");
	}
	
	public PlateInfo(String id,String tag,String cover) {
		this.id = id;
		this.tag = tag;
		this.cover=cover;
	} 

}
