package com.norrator.ksp.manager.bean.appdetail;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

/**
 * Detail response for one app. The payload sits under data, beside the top-level action, returnmsg
 * and time keys shown in the sample.
 */
public class AppDetailRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":{"name":"ww","iconurl":"","size":"","pkname":"","cid":"","filename":"","downloadurl":"","money":0.05,"apksize":"640x960","introduce":"新规则右划（向左拉动）前往第四屏完成任务。未安装则选择全部同意，一定不要卸载应用。未展示广告或不属实者通告不处理！未安装应用者不予受理！","apiurl":"","otherdescription":"","appdescription":"was in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenookwas in technical mailing tist that unashamedly preys appea by paying sabna suits for few hundred dolof Lorem Ipsum, the printer took a galley of type and scrambled it to sorem Ipsum is simply dummy text of the printing and tf the industrffilee.   mindustry's standard dummy  galley of type and scrambled it to make a type sp specimenook","pictureleft":100,"pictureid":"","pictureurl":"","picturedesc":""}} 
	 */
	
	public AppDetail data;
	
	/**
	 * Non-static inner class, so each AppDetail instance is tied to an enclosing AppDetailRes.
	 */
	public class AppDetail{
		public String name;		
		public String iconurl;	 	
		public String size;	
		public String pkname;
		public String cid;
		public String filename;
		public String downloadurl;
		/**
		 * Reward amount as a float, 0.05 in the sample. A float cannot hold 0.05 exactly, so round
		 * when totalling or comparing amounts.
		 */
		public float money;
		/**
		 * The sample carries "640x960" here rather than a byte count, so do not parse it as a
		 * size.
		 */
		public String apksize;
		public String introduce;
		public String apiurl;
		public String otherdescription;
		public String appdescription;
		/**
		 * useTime through signreward do not appear in the sample. When a response omits them they
		 * keep 0 or null.
		 */
		public int useTime;
		public String rewarddescription;
		public int taskstatus;
		/**
		 * May be null rather than empty when the key is missing, so check before iterating.
		 */
		public List<SignRewardItem> signreward;
		
		//图片相关
		public int needpicture;
		/**
		 * The picture fields below go with needpicture. pictureleft is an int, 100 in the sample.
		 */
		public String picturetaskid;
		public int picturestatus;
		public int pictureleft;
		/**
		 * A float like money, with the same rounding caveat.
		 */
		public float picturemoney;
		public String picturefailuredesc;
		public String picturegonglueurl;
		public String picturedesc;
		public int picturenum;
		public int reward;
		
	}

	/**
	 * One entry of signreward. signcoin is a String, so parse it before any arithmetic.
	 */
	public class SignRewardItem{
		public int signstatus;
		public String signcoin;
	}

}
