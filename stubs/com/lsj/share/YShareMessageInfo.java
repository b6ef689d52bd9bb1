// Stand-in for com.lsj.share.YShareMessageInfo (an unpublished share helper), written from the
// app's calls: a holder with an inner message record (image, link, title, message).
package com.lsj.share;

public class YShareMessageInfo {

    public class YShareMessageData {
        public String image;
        public String link;
        public String title;
        public String message;
    }
}
