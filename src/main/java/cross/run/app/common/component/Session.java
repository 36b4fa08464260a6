/*
 * Process-wide key-value store held in one static map, so every caller shares the same entries
 * until clear removes them all. Putting an existing key replaces its value.
 */
package cross.run.app.common.component;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Session {
	
	
	private static Map<String,Object> session = new HashMap<String, Object>();
	
	
	
	public static void  putParam(String key,Object value){
		session.put(key, value);
	}
	
	public static Object getValue(String key){
		return session.get(key);
	}
	
	public static boolean isEmpty(){
		return session.isEmpty();
	}
	
	public static boolean containsKey(String key){
		return session.containsKey(key);
	}
	
	public static void clear(){
		session.clear();
	}

	public static Set<String> keySet(){
		return session.keySet();
	}
}
