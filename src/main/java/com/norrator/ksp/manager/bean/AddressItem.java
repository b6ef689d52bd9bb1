/*
 * Serializable record for one address, holding postal fields, pickup point fields prefixed self,
 * and collection contact fields.
 */
package com.norrator.ksp.manager.bean;

import java.io.Serializable;

public class AddressItem implements Serializable {
    public String addrId;

    public String areaInfo;
    public String addr;
    public String name;
    public String zip;
    public String mobile;
    public String tel;
    public String day;
    public String time;
    public boolean defAddr;

// 收货收获地址
    public String firstname;
    public String lastname;
    public boolean selectSelf;
    public String address;
    public String area;
    public String areaName;
	public String selfId;
	public String selfName;
	public String selfContactPhone;
	public String selfAreaPath;
	
	public String selfHeadName;
	public String contactPhone;
	public String collUid;
	public String collName;
	public String memberId;
	public String selfAddr;
	public boolean selected;
	
			
	/**
	 * Copies the pickup point id, name and phone into collUid, collName and contactPhone. Any
	 * earlier values there are overwritten, and null self values are copied as null.
	 */
	public void copyData(){
		collUid=selfId;
		collName=selfName;
		contactPhone=selfContactPhone;
	}

	public boolean needEdit;
}
