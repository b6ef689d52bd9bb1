/*
 * Data for one share. Callers fill in the text, URLs, cid and type, while CZShareManager sets
 * iconArray and flag itself.
 */
package com.norrator.share;

public class CZShareMessageInfo
{
  public String shareimgurl;
  public String shareurl;
  public String sharetitle;
  public String sharemessage;
  public String cid;
  public int type;
  public byte[] iconArray;
  public int flag;
}
