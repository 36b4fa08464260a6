/*
 * Mutable outcome of a request: a success flag, a text description and an optional payload.
 */
package cross.run.app.common.bean;

import java.io.Serializable;


public class ResultDes implements Serializable{

	public boolean is = false;
	public String des = "";
	public Object obj;
	public ResultDes(){
		is = false;
		des = "";
	}
}
