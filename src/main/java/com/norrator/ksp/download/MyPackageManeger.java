/*
 * Caches every installed package's version code and version name in static maps keyed by package
 * name. The maps are filled from PackageManager on the first getInstance call and refilled
 * whenever init runs. init uses the context most recently passed to getInstance, so it needs at
 * least one getInstance call first. The getters return the shared maps themselves, so a later init
 * clears and refills maps that callers already hold.
 */
package com.norrator.ksp.download;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norrator.ksp.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存已安装应用的包名与版本信息
 */
public class MyPackageManeger {
      
	private static MyPackageManeger instance;
	
	private static Context mContext;
	
	private static Map<String,Integer> installPackages = new HashMap<String,Integer>();
    
	private static Map<String,String> installPackagesVersionName = new HashMap<String,String>();

	public synchronized static MyPackageManeger getInstance(Context context) {
		// The stored context is replaced on every call, even when the instance already exists.
		mContext = context;
		if (instance == null) {
			instance = new MyPackageManeger();
			init();
		}
		return instance;
	}

	
	/**
	 * 重新读取已安装应用列表
	 */
	public static void init() {
    
             // Clearing before reloading drops packages that have been uninstalled since the last
             // load.
             installPackages.clear();
             installPackagesVersionName.clear();
		List<PackageInfo> packages = mContext.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			installPackages.put(packageInfo.packageName, packageInfo.versionCode);
			installPackagesVersionName.put(packageInfo.packageName, packageInfo.versionName);
		}

	}


	public Map<String,Integer> getInstallPackages() {
		MyLog.error(this.getClass(), "installPackages,size:"+installPackages.size());

		return installPackages;
	}
	
	public Map<String,String> getInstallPackagesWithVerName() {
		MyLog.error(this.getClass(), "installPackages,size:"+installPackages.size());

		return installPackagesVersionName;
	}
	

	/**
	 * 是否安装
	 * 
	 * @param pkName
	 * @return
	 */
	public boolean hasInstall(String pkName) {
		// The map field is initialized at class load, so only the empty case can trigger a reload
		// here.
		if(installPackages==null||installPackages.size()==0){
			init();
		}
		
		
		return installPackages.containsKey(pkName);
	}
	

}
