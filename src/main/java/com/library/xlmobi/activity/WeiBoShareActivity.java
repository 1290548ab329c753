/*
 * Shares a ShareData item to Weibo from an activity that has no layout and exists only to drive
 * the Weibo SDK flow. initData reads the transaction id and share data from the intent. It shares
 * at once when the stored token is valid, and otherwise runs SSO authorization first and shares on
 * its success. shareToWeibo picks a multi-part or a single message by the Weibo app's API level,
 * and every outcome is reported through listenerManager.notifyString keyed by the transaction
 * before the activity finishes. Weibo app replies come back through onNewIntent into onResponse,
 * which reads the completed flag set by the send callbacks.
 */
package com.library.xlmobi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.library.xlmobi.R;
import com.library.xlmobi.base.BaseActivity;
import com.library.xlmobi.config.AppConfig;
import com.library.xlmobi.entity.ShareData;
import com.library.xlmobi.net.ApiClient;
import com.library.xlmobi.utils.Logger;
import com.library.xlmobi.utils.TokenStore;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WeiBoShareActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Share API and auth info come from AppConfig in initData; the SSO handler is built from that
     * auth info and is also used by onActivityResult.
     */
    public IWeiboShareAPI shareApi;
    public AuthInfo authInfo;
    public SsoHandler ssoHandler;
    /**
     * Set once from the intent extra "list" and reused when sharing resumes after SSO
     * authorization.
     */
    ShareData shareData;
    private String logTag = "WeiBoShareActivity";
    /**
     * Transaction id from the intent; onResponse and the SSO callbacks report under this field,
     * not under the id carried in a Weibo response.
     */
    String transactionId;
    /**
     * Set true only by a send listener's onComplete; onResponse uses it to report a cancel or fail
     * response as success when completion was already seen.
     */
    private boolean completed=false;

    @Override
    public int getLayoutId() {
        // Returns 0, so no layout resource is supplied.
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        shareApi = AppConfig.getShareApi();
        authInfo = AppConfig.getAuthInfo();
        ssoHandler = new SsoHandler(this, authInfo);
        shareData = (ShareData) getIntent().getSerializableExtra("list");
        transactionId = getIntent().getStringExtra("transaction");
        Logger.debug(logTag,"transaction"+transactionId);
        // Without a transaction id the activity finishes immediately and no listener is notified.
        if(transactionId!=null){
            // A stored, still-valid token skips authorization; otherwise startSsoAuthorize stores
            // a new token and then calls shareToWeibo itself.
            boolean authSuccess = TokenStore.readAccessToken(this).isSessionValid();
            if (authSuccess) {
                shareToWeibo(transactionId, shareData);
            } else {
                startSsoAuthorize();
            }
        }else {
            finish();
        }
    }

    public boolean shareToWeibo(final String transaction, final ShareData shareData) {
        Logger.debug(logTag, "weiboShare");
        // When the app check fails, the multi-message path is still used, so only a supported app
        // below level 10351 gets the single-message request.
        if (shareApi.isWeiboAppSupportAPI()) {
            Logger.debug(logTag, "weiboShare isWeiboAppSupportAPI true");
            int supportApi = shareApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351 ) {
                Logger.debug(logTag, "weiboShare isWeiboAppSupportAPI >");
                sendMultiMessage(transaction,shareData);
            } else {
                Logger.debug(logTag, "weiboShare isWeiboAppSupportAPI <");
                sendSingleMessage(transaction,shareData);
            }
        } else {
            Logger.debug(logTag, "weiboShare isWeiboAppSupportAPI false");
            sendMultiMessage(transaction,shareData);
        }


        // Returns false on every path; the share result reaches callers only through
        // listenerManager.
        return false;
    }

    /**
     * Builds text, image and webpage parts from the share data and sends them in one request with
     * the stored token. Image-building errors such as a decode failure fall into the catch below.
     */
    private void sendMultiMessage(final String transaction, final ShareData shareData) {
        Logger.debug(logTag, "sendMultiMessage:");
        // Any exception while building or sending is logged and reported to listeners as a
        // failure, and the activity finishes.
        try {
            Logger.debug(logTag, "sendMultiMessage:1");
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = createTextObject(shareData.getTitle());
            weiboMessage.imageObject = createImageObject(shareData.getIcon());
            weiboMessage.mediaObject = createWebpageObject(shareData.getTitle(),shareData.getContent(),shareData.getIcon(),shareData.getShareLink());

            Logger.debug(logTag, "sendMultiMessage:2");
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = transaction;
            request.multiMessage = weiboMessage;
            Logger.debug(logTag, "sendMultiMessage:3");
            String token = TokenStore.readAccessToken(this).getToken();
            // Only whether a token exists is logged, never its value.
            Logger.debug(logTag, "sendMultiMessage:" + (token != null));
            // The returned flag is only logged; the outcome is decided by the listener callbacks
            // or by onResponse.
            boolean sent = shareApi.sendRequest(this, request, authInfo, token,
                    new WeiboAuthListener() {

                        @Override
                        public void onWeiboException(WeiboException e) {
                            Logger.debug(logTag, "sendMultiMessage:onWeiboException:"+e.getMessage());
                            listenerManager.notifyString(transaction, false);
                            completed=false;
                            finish();
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            listenerManager.notifyString(transaction, true);
                            completed=true;
                            Logger.debug(logTag, "sendMultiMessage:onComplete");
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            completed=false;
                            listenerManager.notifyString(transaction, false);
                            Logger.debug(logTag, "sendMultiMessage:onCancel");
                            finish();
                        }
                    });
            Logger.debug(logTag, "sendMultiMessage:b" + sent);
        }catch (Exception ex){
            Logger.debug(logTag, "sendMultiMessage:"+ex.getMessage());
            ex.printStackTrace();
            listenerManager.notifyString(transaction, false);
            finish();
        }
    }

    /**
     * Used for Weibo apps below API level 10351. The message holds one media object, so each of
     * the three assignments below replaces the previous one, and the webpage object is what gets
     * sent.
     */
    private void sendSingleMessage(final String transaction,final ShareData shareData) {

        try{
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = createTextObject(shareData.getTitle());
            weiboMessage.mediaObject = createImageObject(shareData.getIcon());
            weiboMessage.mediaObject = createWebpageObject(shareData.getTitle(),shareData.getContent(),shareData.getIcon(),shareData.getShareLink());

            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = transaction;
            request.message = weiboMessage;

            String token = TokenStore.readAccessToken(this).getToken();
            shareApi.sendRequest(this, request, authInfo, token,
                new WeiboAuthListener() {

                    @Override
                    public void onWeiboException(WeiboException e) {
                        listenerManager.notifyString(transaction, false);
                        completed=false;
                        finish();
                        Logger.debug(logTag, "sendSingleMessage:onWeiboException"+e.getMessage());
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        completed=true;
                        listenerManager.notifyString(transaction, true);
                        finish();
                        Logger.debug(logTag, "sendSingleMessage:onComplete");
                    }

                    @Override
                    public void onCancel() {
                        completed=false;
                        listenerManager.notifyString(transaction, false);
                        finish();
                        Logger.debug(logTag, "sendSingleMessage:onCancel");
                    }
                });
        }catch (Exception ex){
            Logger.debug(logTag, "sendSingleMessage:Exception"+ex.getMessage());
            ex.printStackTrace();
            listenerManager.notifyString(transaction, false);
            finish();
        }
    }


    /**
     * Each call gets a fresh GUID as identify. The thumbnail is the compressed cached image for
     * picurl when bytes are cached, else the launcher icon.
     */
    private WebpageObject createWebpageObject(String title,String content,String picurl,String url) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = content;
        byte[] imageBytes = ApiClient.getCachedBytes(picurl);

        if(imageBytes!=null){
            mediaObject.setThumbImage(compressBitmap(imageBytes));
        }else{
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            mediaObject.setThumbImage(bmp);

        }
        mediaObject.actionUrl = url;
        return mediaObject;
    }
    private TextObject createTextObject(String message) {
        TextObject textObject = new TextObject();
        textObject.text = message;
        return textObject;
    }

    /**
     * Uses the same image source as the webpage thumbnail: cached bytes for picurl compressed, or
     * the launcher icon when nothing is cached.
     */
    private ImageObject createImageObject(String picurl) {
        ImageObject imageObject = new ImageObject();

        byte[] imageBytes = ApiClient.getCachedBytes(picurl);

        if(imageBytes!=null){
            imageObject.setImageObject(compressBitmap(imageBytes));
        }else{
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            imageObject.setImageObject(bmp);
        }


        return imageObject;
    }


    // Re-encodes the image as JPEG at quality 3 once when quality 80 is larger than 30 KB.
    private  Bitmap compressBitmap(byte[] bitmapByte){
        Bitmap sourceBitmap = BitmapFactory.decodeByteArray(bitmapByte,0,bitmapByte.length);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG,80,os);
        // Integer division means the retry happens only above 31 KB: 31,000 bytes gives 30 and is
        // kept, while 31,744 bytes gives 31 and is re-encoded.
        if( os.toByteArray().length / 1024 > 30){
            os.reset();
            // The retry re-encodes the original bitmap at quality 3, not the previous output.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG,3,os) ;
        }
        // The result is the decoded JPEG, so even an image kept at quality 80 has been through one
        // lossy round trip.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, null);

    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replies from the Weibo app arrive as a new intent; the share API dispatches them to
        // onResponse because this activity is the response handler.
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Logger.debug(logTag, "baseResponse.errCode:" + baseResponse.errCode + ": baseResponse.transaction" + baseResponse.transaction + ":" + baseResponse.errMsg);
        if (baseResponse != null) {
            // Only send-message responses are handled, and they always finish the activity. An
            // error code outside the three cases finishes without notifying.
            if (baseResponse instanceof SendMessageToWeiboResponse) {
                switch (baseResponse.errCode) {
                    case WBConstants.ErrorCode.ERR_OK:
                        listenerManager.notifyString(transactionId, true);
                        break;
                    case WBConstants.ErrorCode.ERR_CANCEL:
                        if (completed) {
                            listenerManager.notifyString(transactionId, true);
                        } else {
                            listenerManager.notifyString(transactionId, false);
                        }
                        break;
                    case WBConstants.ErrorCode.ERR_FAIL:
                        if (completed) {
                            listenerManager.notifyString(transactionId, true);
                        } else {
                            listenerManager.notifyString(transactionId, false);
                        }
                        break;
                }
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result of the SSO screen to the handler so the authorize listener in
        // startSsoAuthorize receives it.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * Starts SSO authorization. On a valid token it stores the token and shares with the fields
     * set in initData.
     */
    public void startSsoAuthorize() {
        Logger.debug(logTag, "weibossoauth");
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                Logger.debug(logTag, "isSessionValid:" + accessToken.isSessionValid());
                // An invalid token only logs whether an authorization code came back; no listener
                // is notified and the activity is not finished on this branch.
                if (accessToken.isSessionValid()) {
                    TokenStore.writeAccessToken(WeiBoShareActivity.this,accessToken);
                   shareToWeibo(transactionId,shareData);
                } else {
                    String code = values.getString("code");
                    Logger.debug(logTag, "code:" + (code != null));
                }
            }

            // Cancel and error report a failure to listeners and finish.
            @Override
            public void onCancel() {
                listenerManager.notifyString(transactionId, false);
                finish();
            }

            @Override
            public void onWeiboException(WeiboException e) {
                listenerManager.notifyString(transactionId, false);
                finish();
            }
        });
    }

}
