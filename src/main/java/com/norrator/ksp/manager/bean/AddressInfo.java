/*
 * Holds a list of address items; toString joins each item's address and collName, or returns "no
 * address" when the list is null.
 */
package com.norrator.ksp.manager.bean;

import java.io.Serializable;
import java.util.List;

public class AddressInfo implements Serializable {
    public List<AddressItem> data;
    
    @Override
    public String toString(){
    	// An empty but non-null list yields an empty string, not "no address".
    	String tmp="";
    	if(data!=null){
    		for(AddressItem add:data){
    			tmp+=",address="+add.address+","+add.collName;
    		}
    		return tmp;
    	}else{
    		return "no address";
    	}
    }
}
