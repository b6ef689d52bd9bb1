/*
 * Serializable record of a downloadable app, with its download progress, file name and download
 * status kept alongside its ids and urls.
 */
package com.norrator.ksp.manager.bean.ad;

import java.io.Serializable;

public class MyApp implements Serializable{
	
	
	public String cid;	
		public String iconurl;	
		public String name;	
		public String downloadurl;
    	public String pkname;
    	public String downloadtime;
    	
    	
    	public int progress;

		public String filename;
		public int downloadstatus;
		
		public MyApp(){};
    	
    	
		
		/**
		 * Argument order differs from field order: downloadurl comes before pkname and name.
		 * Swapped string arguments still compile but store values in the wrong fields.
		 */
		public MyApp(String cid, String iconurl, String downloadurl, String pkname, String name, String downloadtime, int progress,String filename, int downloadstatus){
			this.cid=cid;
			this.iconurl=iconurl;
			this.downloadurl=downloadurl;
			this.pkname=pkname;
			this.name=name;
			this.downloadtime=downloadtime;
			
			
			this.progress=progress;
			this.filename=filename;
			this.downloadstatus=downloadstatus;
		}
		
		
}
