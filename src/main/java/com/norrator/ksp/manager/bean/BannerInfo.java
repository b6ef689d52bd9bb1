/*
 * Holds banner entries, each with action, ad content, ad id, image and title strings.
 */
package com.norrator.ksp.manager.bean;

import java.util.List;

public class BannerInfo {
    public List<BannerItem> images;
    public class BannerItem{
        public String action;
        public String adcontent;
        public String adid;
        public String adimage;
        public String title;
    }
}
