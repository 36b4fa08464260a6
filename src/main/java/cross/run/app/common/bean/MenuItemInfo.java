/*
 * Serializable menu entry; FragmentSelectManger picks a fragment by its type and passes the whole
 * entry as arguments.
 */
package cross.run.app.common.bean;

import java.io.Serializable;

public class MenuItemInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String tag;
	public String url;
	public Object info;
	public int type ;
	public MenuItemInfo(String tag,String url,int type){
		this.tag = tag;
		this.url = url;
		this.type = type;
	}
}
