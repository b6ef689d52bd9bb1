/*
 * Downloads advertisement images listed by AdDao into a local folder, using a fixed-size thread
 * pool. downloadNormalAdImage picks the image quality from the Wi-Fi state and a flow-control
 * preference, then queues one MyDownloadRunnable per ad that is due. Each runnable sets the ad's
 * state to 0 and records the time, fetches the image with download(), stores image type 2 or 1,
 * and sets the state to 1. When the runnable for one fixed cid finishes, it starts the whole scan
 * again.
 */
package com.norrator.ksp.utils.image;

import android.content.Context;

import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.bean.ad.MyAd;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyAdImageUtils {
    private Context context;
    private final int MSG_DOWNLOAD_ALL_ADIMAGE=1;

    public MyAdImageUtils(Context context) {
        this.context = context;
    }


    //下载普通广告的图片
    public void downloadNormalAdImage(final Context context){

        MyLog.error(getClass(),"downloadNormalAdImage00000");
        // A new pool is created on each call, sized by Config.
        ExecutorService threadPool= Executors.newFixedThreadPool(Config.THREAD_POOL_NUM_DOWNLOAD_IMAGE);
        AdDao adDao= new AdDao(context);

        if(NetworkUtil.isNetworkAvailable(context)) {//如果网络可用
            //根据是否是wifi状态来判断，是否直接下载高清图
            boolean downloadHeight = true;
            // High quality is off only when Wi-Fi is inactive and the "ws_control_flow" preference
            // is true.
            if (!NetworkUtil.isWifiActive(context) && PreferencesUtils.getBoolean(context, "ws_control_flow")) {
                //非wifi且开启了流量控制
                downloadHeight = false;
            } else {
                //wifi状态或未开启流量控制
                downloadHeight = true;
            }
            MyLog.error(getClass(),"downloadNormalAdImage55555--downloadHeight:"+downloadHeight);

            //获取所有需要下载的普通广告图片
            List<MyAd> ads=adDao.getNeedDownloadImageAdList(downloadHeight);
            MyLog.error(getClass(),"downloadNormalAdImage---ads:"+ads.size());
            if(ads==null||ads.size()<1){
                return ;
            }else{
                for(int i=0;i<ads.size();i++){
                    MyAd myAd=ads.get(i);
                    // Reads downloadtime as milliseconds and queues the ad only when more than 30
                    // ms have passed since then. A non-numeric value throws NumberFormatException
                    // out of this method.
                    if(System.currentTimeMillis()-Long.parseLong(myAd.downloadtime)>30){
                        threadPool.execute(new MyDownloadRunnable(context,myAd,downloadHeight));
                    }
                }
                // Shutdown stops new tasks but lets the queued downloads finish.
                threadPool.shutdown();
            }
        }
    }

    /**
     * 从网络上获得图片的流并且保存到本地
     */
    public void download(String urlString, String filename, String savePath)
            throws Exception {
        // 构造URL
        URL url = new URL(urlString);
        // 打开连接
        URLConnection con = url.openConnection();
        // Only a connect timeout of 50 s is set. Any exception goes to the caller.
        con.setConnectTimeout(50 * 1000);
        // 输入流
        InputStream is = con.getInputStream();
        try {
            // 1K的数据缓冲
            byte[] bs = new byte[1024];
            // 读取到的数据长度
            int len;
            // 输出的文件流
            File sf = new File(savePath);
            // Creates savePath and its parents if missing. The file savePath/filename is
            // overwritten if it exists.
            if (!sf.exists()) {
                sf.mkdirs();
            }
            OutputStream os = new FileOutputStream(sf.getPath() + "/" + filename);
            // Copies in 1 KB chunks until read returns -1. The nested finally blocks close both
            // streams even when a read or write fails.
            try {
                // 开始读取
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
            } finally {
                // 完毕，关闭所有链接
                os.close();
            }
        } finally {
            is.close();
        }

    }

    /**
     * An inner class, so run() can call the outer download() and downloadNormalAdImage().
     */
    public class MyDownloadRunnable implements Runnable {

        private MyAd myAd;
        private Context context;
        private boolean isHeight;

        public MyDownloadRunnable(Context context, MyAd myAd,boolean isHeight) {
            this.myAd = myAd;
            this.context = context;
            this.isHeight=isHeight;
        }

        @Override
        public void run() {


            String savePath = MyImageUtils.getSDPath();
            // The name comes from the plain imageurl, so both quality variants are saved under the
            // same file name.
            String filename = MyImageUtils.convertUrlToFileName(myAd.imageurl);
            try {
                MyLog.error(getClass(), "downloadNormalAdImage111111:");
                AdDao adDao = new AdDao(context);

                // State 0 and the new time are written before fetching, so a failed download
                // leaves state 0 with that time.
                adDao.updateAdState(myAd.cid, 0);
                adDao.updateDownloadTime(myAd.cid, System.currentTimeMillis() + "");

                //如果是高清图
                if(isHeight){
                    download(MyImageUtils.getZoomImageUrl(myAd.imageurl), filename, savePath);
                    adDao.updateImageType(myAd.cid, 2);
                }else{//不是高清图
                    // Low quality requests the plain imageurl with a fixed suffix appended.
                    download(myAd.imageurl+ "@1e_320w_480h_0c_0i_1o_90q_1x.jpg", filename, savePath);
                    adDao.updateImageType(myAd.cid, 1);
                }
                MyLog.error(getClass(), "downloadNormalAdImage222222");
                // Reached only if the download and the type update both succeed.
                adDao.updateAdState(myAd.cid, 1);

                //下载完毕
                if (myAd.cid.equals("1000001")) {
                    // Re-runs the full scan on a new pool.
                    downloadNormalAdImage(context);
                }


            } catch (Exception e) {
                e.printStackTrace();
                MyLog.error(getClass(), "下载失败");
            }

        }
    }
}
