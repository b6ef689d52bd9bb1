/*
 * Process-wide singleton that shares one web page to WeChat chat or moments, or to QQ or QZone.
 * The WeChat methods store the message info and listener and register for message 1023. A
 * background thread then downloads and shrinks the thumbnail and posts to the handler, which sends
 * the request. WeChat's reply comes back through WXEntryActivity and ObServerResult. For QQ, the
 * Tencent SDK calls this object back as an IUiListener. The fields hold only the most recent
 * share, so starting another share replaces the pending one's info and listener.
 */
package com.norrator.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.MyBitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class CZShareManager
  implements ObServerListener, IUiListener
{
  private static CZShareManager instance = null;
  private IWXAPI wxapi;
  private Tencent mTencent;
  /**
   * Only the context given to the first getInstance call is kept; contexts passed later are
   * ignored.
   */
  private Context mContext = null;

  /**
   * The message code both download threads post, whether or not the download succeeded.
   */
  private final int MESSAGE_HANDLE_HSARE = 1;

  private CZShareCallBackLinstener shareCallBackListener = null;
  private CZShareMessageInfo mshareMessageInfo;

  /**
   * The download threads post message 1 once the thumbnail bytes are stored, or once the download
   * has failed. This Handler is bound to the looper of the thread that first called getInstance,
   * and the WeChat request is sent there.
   */
  @SuppressLint({"HandlerLeak"})
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      case MESSAGE_HANDLE_HSARE:
        MyLog.error(getClass(), "完成下载图片");
        CZShareManager.this.shareToWx();
        break;
      default:
        break;
      }
    }
  };

  private CZShareManager(Context context)
  {
    this.mContext = context;
    init();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized CZShareManager getInstance(Context context)
  {
    if (instance == null) {
      instance = new CZShareManager(context);
    }
    return instance;
  }

  private void init()
  {
    this.wxapi = WXAPIFactory.createWXAPI(this.mContext, "YOUR_WX_APP_ID");
    this.wxapi.registerApp("YOUR_WX_APP_ID");

    this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.mContext);
  }

  public void setCallBackListener(CZShareCallBackLinstener shareCallBackListener)
  {
    this.shareCallBackListener = shareCallBackListener;
  }

  /**
   * Changes the caller's info object, setting flag and iconArray. The thread reads the field
   * rather than the parameter, so one WeChat share must finish downloading before the next one
   * starts.
   */
  public void shareToWx(final CZShareMessageInfo shareMessageInfo, CZShareCallBackLinstener shareCallBackListener)
  {
    this.mshareMessageInfo = shareMessageInfo;
    this.shareCallBackListener = shareCallBackListener;
    ObServerManager.getInstance(this.mContext).setMessageListener(1023, this);

    // The flag becomes req.scene in shareToWx(); in the WeChat SDK, 0 is a chat session.
    this.mshareMessageInfo.flag = 0;

    new Thread()
    {
      public void run() {
        try {
          byte[] iconArray = MyBitmapUtils.getImage(CZShareManager.this.mshareMessageInfo.shareimgurl);
          iconArray = MyBitmapUtils.imageZoom(30.0D, iconArray);
          CZShareManager.this.mshareMessageInfo.iconArray = iconArray;
          CZShareManager.this.handler.sendEmptyMessage(MESSAGE_HANDLE_HSARE);
        } catch (Exception e) {
          e.printStackTrace();
          // Without its thumbnail the message is still sent, so the listener gets the result.
          CZShareManager.this.handler.sendEmptyMessage(MESSAGE_HANDLE_HSARE);
        }
      }
    }
    .start();
  }

  public void shareToWxCircle(final CZShareMessageInfo shareMessageInfo, CZShareCallBackLinstener shareCallBackListener)
  {
    this.mshareMessageInfo = shareMessageInfo;
    this.shareCallBackListener = shareCallBackListener;
    ObServerManager.getInstance(this.mContext).setMessageListener(1023, this);

    // Scene 1 is the WeChat timeline (moments).
    this.mshareMessageInfo.flag = 1;

    MyLog.error(getClass(), "开始下载图片");
    new Thread()
    {
      public void run() {
        try {
          byte[] iconArray = MyBitmapUtils.getImage(CZShareManager.this.mshareMessageInfo.shareimgurl);

          // Thumbnails go through imageZoom(30.0) first, here as on the chat path: WeChat takes
          // no thumbnail over 32 KB.
          iconArray = MyBitmapUtils.imageZoom(30.0D, iconArray);
          CZShareManager.this.mshareMessageInfo.iconArray = iconArray;
          CZShareManager.this.handler.sendEmptyMessage(MESSAGE_HANDLE_HSARE);
        } catch (Exception e) {
          e.printStackTrace();
          // Without its thumbnail the message is still sent, so the listener gets the result.
          CZShareManager.this.handler.sendEmptyMessage(MESSAGE_HANDLE_HSARE);
        }
      }
    }
    .start();
  }

  /**
   * Runs on the handler's thread once the thumbnail step is over. thumbData is null when the
   * download failed, and the page is sent without an image.
   */
  private void shareToWx()
  {
    if (this.mshareMessageInfo == null) {
      MyLog.error(getClass(), "mshareMessageInfo为空");
      return;
    }

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = this.mshareMessageInfo.shareurl;

    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = this.mshareMessageInfo.sharetitle;
    msg.description = this.mshareMessageInfo.sharemessage;
    msg.thumbData = this.mshareMessageInfo.iconArray;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current time in milliseconds serves as the transaction id, so back-to-back requests get
    // distinct ids.
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    req.scene = this.mshareMessageInfo.flag;
    this.wxapi.sendReq(req);
  }

  /**
   * The QQ SDK reports the result to onComplete, onError or onCancel on this object. No thumbnail
   * is downloaded here because the image URL is passed to the SDK.
   */
  public void shareToQQ(Activity context, CZShareCallBackLinstener shareCallBackListener, CZShareMessageInfo shareMessageInfo)
  {
    this.mshareMessageInfo = shareMessageInfo;
    this.shareCallBackListener = shareCallBackListener;
    if (this.mTencent == null) {
      this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.mContext);
    }
    Bundle params = new Bundle();
    params.putString("targetUrl", shareMessageInfo.shareurl);
    params.putString("title", shareMessageInfo.sharetitle);
    params.putString("imageUrl", shareMessageInfo.shareimgurl);
    params.putString("summary", shareMessageInfo.sharemessage);
    this.mTencent.shareToQQ(context, params, this);
  }

  public void shareToQQZone(Activity activity, CZShareCallBackLinstener shareCallBackListener, CZShareMessageInfo shareMessageInfo)
  {
    this.mshareMessageInfo = shareMessageInfo;
    this.shareCallBackListener = shareCallBackListener;
    if (this.mTencent == null) {
      this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.mContext);
    }
    Bundle params = new Bundle();
    // QZone takes the image as a list under "imageUrl"; this code puts exactly one URL in it.
    params.putInt("req_type", 1);

    params.putString("title", shareMessageInfo.sharetitle);

    params.putString("summary", shareMessageInfo.sharemessage);

    params.putString("targetUrl", shareMessageInfo.shareurl);

    ArrayList<String> imageUrl = new ArrayList<String>();
    imageUrl.add(shareMessageInfo.shareimgurl);

    params.putStringArrayList("imageUrl", imageUrl);

    params.putString("appName", "酷锁屏");

    this.mTencent.shareToQzone(activity, params, this);
  }

  /**
   * Called for message type 1023 with the Intent sent by WXEntryActivity, once per share: the
   * listener is removed here. A shareType other than 0 or 1 triggers neither callback.
   */
  public void ObServerResult(int messageType, Object obj)
  {
    // One reply per share: WeChat replies to the task wall's own shares are not this share's.
    ObServerManager.getInstance(this.mContext).setMessageListener(1023, null);
    if (this.shareCallBackListener == null) {
      return;
    }
    // Expects the Intent sent by WXEntryActivity; any other object would fail the cast.
    Intent intent = (Intent)obj;
    // A missing extra defaults to 1, so it counts as failure.
    int shareType = intent.getIntExtra("shareType", 1);
    switch (shareType)
    {
    case 0:
      shareSuccess();
      break;
    case 1:
      shareFailure();
    }
  }

  public void onCancel()
  {
    shareFailure();
  }

  public void onComplete(Object response)
  {
    shareSuccess();
  }

  public void onError(UiError error)
  {
    shareFailure();
  }

  /**
   * Reports the share to the server only when info is set and Utils.isNull rejects neither cid nor
   * type, then notifies the listener.
   */
  private void shareSuccess() {
    if ((this.mshareMessageInfo != null) && (!Utils.isNull(this.mshareMessageInfo.cid)) && (!Utils.isNull(this.mshareMessageInfo.type)))
    {
      MyHttpUtils.shareSuccess(this.mshareMessageInfo.cid, this.mshareMessageInfo.type);
    }
    if (this.shareCallBackListener != null)
      this.shareCallBackListener.onShareSuccess();
  }

  /**
   * Failures only notify the listener; nothing is reported to the server.
   */
  private void shareFailure()
  {
    if (this.shareCallBackListener != null) {
      this.shareCallBackListener.onShareFailure();
      return;
    }
  }

  /**
   * Receives one success or failure per share started with it; WeChat cancel and denial both
   * arrive as onShareFailure.
   */
  public static abstract interface CZShareCallBackLinstener
  {
    public abstract void onShareSuccess();

    public abstract void onShareFailure();
  }
}
