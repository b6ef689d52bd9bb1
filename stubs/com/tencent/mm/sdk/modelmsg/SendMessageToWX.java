// Stand-in for the WeChat SDK "send message" request and response (com.tencent.mm.sdk.modelmsg
// .SendMessageToWX). scene 0 is a chat, WXSceneTimeline (1) is Moments.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
		}
	}

	public static class Resp extends BaseResp {
		public Resp() {
		}
	}
}
