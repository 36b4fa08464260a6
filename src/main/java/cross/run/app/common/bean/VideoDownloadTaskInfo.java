/*
 * Tracks one video download split into ordered parts, each with a URL, a save path and a progress
 * value. Callers add parts, step through them with movetoNextTask, and read or update the current
 * part. An error or an interrupt halts the stepping, and overall progress averages the parts.
 */
package cross.run.app.common.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadTaskInfo {
	private String id ;
	private String errorInfo;
	private List<Part> tasks;
	private int index =-1;
 	private boolean isInterrupt = false;
	private String danmuFilePath;
	
 	public  VideoDownloadTaskInfo(String id,String danmu){
		this.id = id;
		this.danmuFilePath = danmu;
		tasks = new ArrayList<Part>();
	}
 	
 	public void addDownloadTask(String url,String filePath){
 		tasks.add(new Part(url,filePath));
 	}
 	
 	
 	
 	/**
 	 * Moves to the next part; the part getters are valid only after this returns true, because
 	 * index starts at -1.
 	 */
 	public boolean movetoNextTask(){
 		 if(!isInterrupt){
 			 index++;
 			 if(index < tasks.size()){
 				 return true;
 			 }else{
 				 return false;
 			 }
 		 }
 		
 		 return false;
 		
 	}
 	
 	class Part{
 		String url;
 		String filePath;
 		int process ;
 		String error ;
 		public Part(String url,String filePath){
 			this(url ,  filePath, null);
 		}
 		
 		public Part(String url,String filePath,String error){
 			this.url = url;
 			this.filePath = filePath;
 			this.process = 0;
 			this.error = error;
 		}
 	}
 	
 	public String getTaskUrl(){
 		return tasks.get(index).url;
 		
 	}
 	
 	public String getTaskSaveFilePath(){
 		return tasks.get(index).filePath;
 	}
 	
	public boolean equalTask(String id){
		 
		return this.id.equals(id);
	}
	 
	public String  getTaskId(){
		return id;
	}
	
	public String  getError(){
		return  errorInfo;
	}
	public String getDanmuFilePath(){
		return danmuFilePath;
	}
	
	
	
	public void  setError(String e ){
	   isInterrupt = true;
	   errorInfo = e;
	}
	
 	public void interrupt(){
 		 isInterrupt = true ;
 	}
	
 	
 	
	public void setPartProcess(int process ){
		if(index < tasks.size()){
			tasks.get(index).process = process;
		}
	}
	
	
	
	
	/**
	 * Integer mean of the part progress values: parts at 100 and 50 give 150/2 = 75, and no parts
	 * gives 0.
	 */
	public int getProgcess(){
		int sum = 0;
	 
	 	for(Part part : tasks){
	 		sum+=part.process;
	 	}
	 	
		return tasks.size()>0?sum/tasks.size():0;
		
	}
	
	
	
	/**
	 * True only after stepping has run past the last part without interruption, which leaves index
	 * equal to the part count.
	 */
	public boolean isComplete(){
		 
		 return !isInterrupt&&(index>0)&&(index == tasks.size());
	}
}
