/*
 * Response bean whose data holds a download flag as an int, a remark and a list of Pictures
 * entries.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetUploadPictureRes extends BaseBean implements Serializable {
	public UploadPictureRes data;

	public class UploadPictureRes {
		public int hasdownload;// 是否下载包
		public String remark;// "remark": "remark", //备注
		public List<Pictures> pictures;
	}
}
