/*
 * Brings the stored ad list in line with a newly fetched one. relpaceAdList reads the stored ads
 * through AdDao and deletes those the fetched list lacks, along with their image files. It updates
 * stored ads whose fields changed, then removes every matched ad from the passed list so only new
 * ads reach saveAdList. The caller's list is changed in place.
 */
package com.norrator.ksp.manager.db;

import android.content.Context;

import com.norrator.ksp.manager.bean.ad.MyAd;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.MyImageUtils;

import java.util.List;

/**
 * Ad数据库管理工具类
 */
public class MyAdUtils {
    /**
     * 将新的广告列表刷新到数据库
     * @param context
     * @param adlist
     */
    public static void relpaceAdList(Context context, List<MyAd> adlist) {
        MyLog.error(MyAdUtils.class,"relpaceAdList");
        AdDao mAdDao = new AdDao(context);
        MyLog.error(MyAdUtils.class,"relpaceAdList11111");
        List<MyAd> myAdlist = mAdDao.getAdList();
        MyLog.error(MyAdUtils.class,"relpaceAdList22222");
        // An empty fetched list with stored ads deletes all stored ads and their images, reports
        // it with code 69 and stops. When both lists are empty, the loops below run zero times.
        if (adlist.size() == 0 && myAdlist.size() > 0) {
            // 网络获取的广告集合为空，清空本地所有广告
            for (int i = 0; i < myAdlist.size(); i++) {
                String myCid = myAdlist.get(i).cid;
                String myImageurl = myAdlist.get(i).imageurl;
                // 从数据库删除
                mAdDao.deleteAd(myCid);
                MyImageUtils.deleteImageFile(myImageurl);
            }
            MyLog.error(MyAdUtils.class,"网络获取adlist为空");
            MyHttpUtils.uploadException(69,"网络获取adlist为空" ,"relpaceAdList");
            return;
        }
        // 删除数据库里面存在，但是新的网络广告列表没有的广告
        // 本地数据库广告列表
        for (int i = 0; i < myAdlist.size(); i++) {
            String myCid = myAdlist.get(i).cid;
            String myImageurl = myAdlist.get(i).imageurl;
            // 网络广告列表
            for (int j = 0; j < adlist.size(); j++) {
                if (Utils.isNull(adlist.get(j).cid)) {
                    MyLog.error(MyAdUtils.class,"adlist.get(j).cid-----为空，j"+ j);
                    MyLog.error(MyAdUtils.class,"adlist.get(j).cid-----为空，"+ adlist.get(j));
                }
                if (!Utils.isNull(adlist.get(j).cid) && adlist.get(j).cid.equals(myCid)) {
                    // 存在
                    break;
                } else {
                    if (j == adlist.size() - 1) {
                        // 从数据库删除
                        mAdDao.deleteAd(myCid);
                        MyImageUtils.deleteImageFile(myImageurl);
                    }
                }
            }
        }
        // myAdlist is the snapshot read before the deletions above. Those deletions removed only
        // ads absent from adlist, so they cannot match here.
        for (int i = 0; i < adlist.size(); i++) {

            MyAd adc = adlist.get(i);


            for (int j = 0; j < myAdlist.size(); j++) {
                // Any of these nulls removes the fetched ad, so it is neither updated nor saved: a
                // null fetched ad, a null fetched cid, or a stored entry or stored cid that is
                // null and reached before a match. These checks run only when stored ads exist.
                if (Utils.isNull(adc)||Utils.isNull(myAdlist.get(j))||Utils.isNull(myAdlist.get(j).cid)
                        ||Utils.isNull(adc.cid)){
                    adlist.remove(i);
                    // Stepping i back after the removal stops the next element, which has shifted
                    // into index i, from being skipped.
                    i--;
                    break;
                }
                if (myAdlist.get(j).cid.equals(adc.cid)) {
                    // 跟新已存在的广告信息
                    if ((!Utils.isNull(adc.money)&&adc.money != myAdlist.get(j).money)
                            ||(!Utils.isNull(adc.adurl) && !adc.adurl.equals(myAdlist.get(j).adurl))
                            ||(!Utils.isNull(adc.title)  && !adc.title.equals(myAdlist.get(j).title))
                            ||(!Utils.isNull(adc.adDescriptive)  && !adc.adDescriptive.equals(myAdlist.get(j).adDescriptive))
                            || (!Utils.isNull(adc.articlelogo)&& !adc.articlelogo.equals(myAdlist.get(j).articlelogo))) {
                        MyLog.error(MyAdUtils.class,"跟新广告数据啦:"+adc.title);
                        mAdDao.updateAd(adc.cid, adc.money,adc.adurl,adc.title,adc.adDescriptive,adc.articlelogo);
                    }
                    // Matched ads are removed whether or not they were updated, so saveAdList
                    // receives only cids not already stored.
                    adlist.remove(i);
                    i--;
                    break;
                }
            }
        }
        MyLog.error(MyAdUtils.class,"插入广告到数据库");
        mAdDao.saveAdList(adlist);
    }

}
