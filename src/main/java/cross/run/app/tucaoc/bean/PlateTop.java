/*
 * Extends a plate with an ordered list of child plates.
 */
package cross.run.app.tucaoc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 版块区
 */
public class PlateTop extends PlateInfo implements Serializable {

	List<PlateInfo> child;// 区下的版块

	public PlateTop() {
		this("-1", "不存在");
	}

	/**
	 * The implicit super() runs PlateInfo(), so cover is already "" before id and tag are
	 * overwritten here.
	 */
	public PlateTop(String id, String tag) {
		this.id = id;
		this.tag = tag;
		this.child = new ArrayList<PlateInfo>();
	}

	public void clearChild() {
		child.clear();
	}

	public PlateInfo getChild(int postrion) {
		return child.get(postrion);
	}

	public void addChild(PlateInfo plate) {
		child.add(plate);
	}

	public int getChildCount() {
		return child.size();
	}

	/**
	 * Returns the live list, so changes made through it change this plate.
	 */
	public List<PlateInfo> getChildList() {
		return child;
	}
}
