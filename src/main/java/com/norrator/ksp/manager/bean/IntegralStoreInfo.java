/*
 * Two-level listing: each data entry has an id, a name and a list of stores, and each store
 * carries its county name and county id.
 */
package com.norrator.ksp.manager.bean;

import java.util.List;

public class IntegralStoreInfo {
    public List<IntegralStoreData> data;
    public class IntegralStoreData{
        public String id;
        public String name;
        public List<IntegralStoreItem> stores;
    }
    public class IntegralStoreItem{
        public String name;
        public String id;
        public String county;
        public String county_id;
    }
}
