// Stand-in for the WeChat SDK media-object type (com.tencent.mm.sdk.modelmsg.IMediaObject) that a
// WXMediaMessage carries.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
