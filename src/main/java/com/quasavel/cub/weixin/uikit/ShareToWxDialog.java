/*
 * Shows a bottom share board with WeChat buttons and sends the chosen content through the IWXAPI
 * handle held by CCBWXPayAPI. Each ShowShareDialog overload stores its payload in fields and then
 * opens the board with one of two click listeners. Those listeners read the stored fields only
 * when a button is tapped, so the payload must be set by the call that opens the board. The JSON
 * overload shares a web page with a downloaded thumbnail, while the Bitmap overloads share the
 * image itself or post a sticky event carrying the stored URL.
 */
package com.quasavel.cub.weixin.uikit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.ccb.ccbnetpay.platform.CCBWXPayAPI;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.ui.webview.WebRefreshEvent;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.weixin.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShareToWxDialog {

	private Context mContext;
	private ShareBoardConfig config;
	private IWXAPI mWxApi;
    private Bitmap bitmap;
    private String jsonStr;
    private String shareUrl;

	private static final int THUMB_SIZE = 150;
    
	/**
	 * The context is later cast to Activity when each board is built. The WeChat handle is reused
	 * if one already exists; otherwise it is initialised with the test or production app id,
	 * chosen by BaseApplication.isTest.
	 */
	public ShareToWxDialog(Context context) {
        mContext = context;
        mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        if (mWxApi == null) {
            CCBWXPayAPI.getInstance().init(mContext, BaseApplication.isTest ? "WX_TEST_APP_ID" : "WX_APP_ID");
            mWxApi = CCBWXPayAPI.getInstance().getWxAPI();
        }
		// One board configuration is built here and reused by every overload.
		config = new ShareBoardConfig();
		config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);//设置圆角背景
		config.setShareboardBackgroundColor(mContext.getResources().getColor(R.color.color_gray));//设置背景色
		config.setCancelButtonVisibility(true);//显示取消按钮
        config.setTitleText(mContext.getResources().getString(R.string.share_dialog_title));
        config.setIndicatorVisibility(false);
        config.setCancelButtonText(mContext.getResources().getString(R.string.app_cancel));
	}

	/**
	 * The JSON is only stored here and is parsed when a button is tapped. It must hold the keys
	 * img_url, title, description and link.
	 */
	public void ShowShareDialog(String jsonStr){
        this.jsonStr = jsonStr;
		ShareAction shareAction = new ShareAction((Activity) mContext)
				.addButton(mContext.getResources().getString(R.string.umeng_sharebutton_wx), "umeng_sharebutton_wx",
                        "umeng_socialize_wechat", "umeng_socialize_wechat")
				.addButton(mContext.getResources().getString(R.string.umeng_sharebutton_wx_circle), "umeng_sharebutton_wx_circle",
                        "umeng_socialize_wxcircle", "umeng_socialize_wxcircle")
				.setShareboardclickCallback(sharelistener);
		shareAction.open(config);

	}

    /**
     * The bitmap stays in the field until another overload replaces it, so a later tap shares
     * whatever was stored last.
     */
    public void ShowShareDialog(Bitmap bitmap){
        this.bitmap = bitmap;
        ShareAction shareAction = new ShareAction((Activity) mContext)
                .addButton(mContext.getResources().getString(R.string.umeng_sharebutton_wx), "umeng_sharebutton_wx",
                        "umeng_socialize_wechat", "umeng_socialize_wechat")
                .addButton(mContext.getResources().getString(R.string.umeng_sharebutton_wx_circle), "umeng_sharebutton_wx_circle",
                        "umeng_socialize_wxcircle", "umeng_socialize_wxcircle")
                .setShareboardclickCallback(shareBoardlistener);
        shareAction.open(config);

    }

    /**
     * Adds a third button; shareUrl is read only by that button's branch in shareBoardlistener.
     */
    public void ShowShareDialog(Bitmap bitmap, String shareUrl){
        this.bitmap = bitmap;
        this.shareUrl = shareUrl;
        ShareAction shareAction = new ShareAction((Activity) mContext)
                .addButton(mContext.getResources().getString(R.string.umeng_sharebutton_wx), "umeng_sharebutton_wx",
                        "umeng_socialize_wechat", "umeng_socialize_wechat")
                .addButton(mContext.getResources().getString(R.string.umeng_sharebutton_wx_circle), "umeng_sharebutton_wx_circle",
                        "umeng_socialize_wxcircle", "umeng_socialize_wxcircle")
                .addButton(mContext.getResources().getString(R.string.umeng_sharebutton_face_to_face), "umeng_sharebutton_face_to_face",
                        "umeng_socialize_face_to_face", "umeng_socialize_face_to_face")
                .setShareboardclickCallback(shareBoardlistener);
        shareAction.open(config);

    }

    /**
     * Serves both Bitmap overloads. It acts only when share_media is null, and the switch matches
     * the keyword passed as the second argument to addButton; any other keyword does nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                switch (snsPlatform.mKeyword) {
                    case "umeng_sharebutton_wx":
                        // Session sends to a single chat, Timeline to the friends feed; both share
                        // the whole stored bitmap.
                        goShareToWx(SendMessageToWX.Req.WXSceneSession);
                        break;
                    case "umeng_sharebutton_wx_circle":
                        goShareToWx(SendMessageToWX.Req.WXSceneTimeline);
                        break;
                    case "umeng_sharebutton_face_to_face":
                        // The event is posted sticky, so a subscriber that registers after this
                        // tap still receives it.
                        EventBus.getDefault().postSticky(new WebRefreshEvent(shareUrl));
                        break;
                }
            }
        }
    };

    /**
     * Serves only the JSON overload, which has just the two WeChat buttons.
     */
    private ShareBoardlistener sharelistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("umeng_sharebutton_wx")) {
                    goShareWx(SendMessageToWX.Req.WXSceneSession);
                } else if (snsPlatform.mKeyword.equals("umeng_sharebutton_wx_circle")) {
                    goShareWx(SendMessageToWX.Req.WXSceneTimeline);
                }
            }
        }
    };

    /**
     * The type is prefixed to the current time in milliseconds, e.g. "img" at 1712345678901 gives
     * "img1712345678901". Two calls in the same millisecond give the same value.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The bitmap goes out as an image object with no thumbnail data set.
     */
    private void goShareToWx(int scene) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        mWxApi.sendReq(req);
    }

    /**
     * The JSON is parsed on the calling thread, and only the send runs on a new thread.
     */
    private void goShareWx(int scene) {
        try {
            // Parsing throws if jsonStr is null or malformed or if any of the four keys is
            // missing. The catch below then ends the call and nothing is sent.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String imgUrl = jsonObject.getString("img_url");
            String title = jsonObject.getString("title");
            String description = jsonObject.getString("description");
            String link = jsonObject.getString("link");

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // The thumbnail is downloaded off the main thread before sending
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = CommonUtils.getHttpBitmap(imgUrl);
                    // The image is scaled to exactly 150 by 150 whatever its aspect ratio. The
                    // source is recycled because only the thumbnail is used after this point. An
                    // image that can't be had leaves the page without a thumbnail.
                    if (bmp != null) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                        bmp.recycle();
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    }
                    
                    // The request is built and sent on the background thread after the download
                    // has finished, whether or not a thumbnail was set.
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = scene;
                    mWxApi.sendReq(req);
                }
            }).start();

        } catch (Exception e) {
            // Only errors raised before the thread starts reach this handler; failures inside the
            // thread are not caught here.
            e.printStackTrace();
        }
    }

}
