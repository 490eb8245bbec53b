/*
 * Static entry points for the watch's server calls: each method forwards its arguments to the
 * WatchHttpService singleton or, for file uploads, to UploadHelper, and results come back through
 * the callback passed in. Several methods first check required strings with TextUtils.isEmpty and
 * just return when one is empty, so the callback is never invoked and the caller gets no error.
 * sendPositionInfo instead throws for out-of-range coordinates. No state is kept here; every call
 * goes straight through to the service.
 */
package com.selvavia.jiajiasdk.server.watch.net;

import android.text.TextUtils;

import com.selvavia.jiajiasdk.server.watch.callback.OnCallback;
import com.selvavia.jiajiasdk.server.watch.entity.CallSupportEn;
import com.selvavia.jiajiasdk.server.watch.entity.DeviceEn;
import com.selvavia.jiajiasdk.server.watch.entity.EmptyEn;
import com.selvavia.jiajiasdk.server.watch.entity.FeeSmsEn;
import com.selvavia.jiajiasdk.server.watch.entity.ImageUrlEn;
import com.selvavia.jiajiasdk.server.watch.entity.MediaContentEn;
import com.selvavia.jiajiasdk.server.watch.entity.MessageEn;
import com.selvavia.jiajiasdk.server.watch.entity.RockResult;
import com.selvavia.jiajiasdk.server.watch.entity.SubmitEn;
import com.selvavia.jiajiasdk.server.watch.entity.UpdateFileEntity;
import com.selvavia.jiajiasdk.server.watch.entity.VoIPChannelEn;
import com.selvavia.jiajiasdk.server.watch.entity.WTTokenEn;

import app.upload.UploadCallback;
import app.upload.UploadHelper;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.File;
import java.util.List;

public class Http {
    /**
     * No argument check here: imei and ctype are forwarded as given, including null or empty
     * values.
     */
    public static void loadContentList(String imei, String ctype, OnCallback<MediaContentEn> callback) {
        WatchHttpService.getInstance().loadContentList(imei, ctype, callback);
    }

    public static void loadData(String imei, String oemName, String ver, String dtype, OnCallback<DeviceEn> callback) {
        // An empty or null imei drops the request silently. oemName, ver and dtype are not checked.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        WatchHttpService.getInstance().queryClockDevice(imei, oemName, ver, dtype, callback);
    }

    public static void deleteFriend(String imei, String friend, OnCallback<EmptyEn> callback) {
        // Both imei and friend must be non-empty, otherwise the callback never fires.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(friend)) {
            return;
        }
        WatchHttpService.getInstance().deleteFriend(imei, friend, callback);
    }

    public static void addFriends(String imei, String friendId, OnCallback<EmptyEn> callback) {
        // Only the imei is checked. An empty friendId is still sent.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        WatchHttpService.getInstance().addFriend(imei, friendId, callback);
    }

    /**
     * An empty or null imsi returns at once without calling the callback.
     */
    public static void getFeeSms(String imsi, OnCallback<FeeSmsEn> callback) {
        if (TextUtils.isEmpty(imsi)) {
            return;
        }
        WatchHttpService.getInstance().getFeeSms(imsi, callback);
    }

    /**
     * The signature takes longitude before latitude, but the values are handed on to reportRock in
     * the opposite order, latitude first.
     */
    public static void sendRock(String imei, double longitude, double latitude, OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        WatchHttpService.getInstance().reportRock(imei, latitude, longitude, callback);
    }

    /**
     * Same empty-imei rule as above: the listener is not called when imei is missing.
     */
    public static void queryRock(String imei, OnCallback<RockResult> listener) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        WatchHttpService.getInstance().queryRock(imei, listener);

    }

    /**
     * Both getImageUrl overloads send the fixed string "jiajia-pic" together with the file id;
     * this one delivers the result through the listener.
     */
    public static void getImageUrl(String imei, String fileid, OnCallback<ImageUrlEn> listener) {
        WatchHttpService.getInstance().getImageUrl(imei, "jiajia-pic", fileid, listener);
    }

    /**
     * Returns the ImageUrlEn directly from getImageUrlSync instead of through a callback.
     */
    public static ImageUrlEn getImageUrl(String imei, String fileid) {
        return WatchHttpService.getInstance().getImageUrlSync(imei, "jiajia-pic", fileid);
    }

    /**
     * Uploads go through UploadHelper with an UploadCallback, not through WatchHttpService and
     * OnCallback; the same holds for the record, IM image and IM voice uploads below.
     */
    public static void uploadHeadImage(String token, String imgName, File file, UploadCallback callback) {
        UploadHelper.uploadHead(token, imgName, file, callback);
    }

    public static void uploadRecordVoice(String token, String name, File file, UploadCallback callback) {
        UploadHelper.uploadRecord(token, name, file, callback);
    }

    public static void getWtToken(String imei, OnCallback<WTTokenEn> callback) {
        WatchHttpService.getInstance().getWtToken(imei, callback);
    }

    /**
     * Forwards imei and oemType to checkCustomImei without checking either.
     */
    public static void cci(String imei, String oemType, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().checkCustomImei(imei, oemType, callback);
    }

    /**
     * pushbind passes the push type and package explicitly, while xgbind and fcmbind below send
     * only imei and token to their own service methods.
     */
    public static void pushbind(String imei, String token, String type, String pkg, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().bindPush(imei, token, type, pkg, callback);
    }

    public static void xgbind(String imei, String token, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().bindXg(imei, token, callback);
    }

    public static void fcmbind(String imei, String token, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().bindFcm(imei, token, callback);
    }

    /**
     * Takes no imei; data, type and token go unchanged to updateFile.
     */
    public static void updatefile(String data, String type, String token, OnCallback<UpdateFileEntity> callback) {
        WatchHttpService.getInstance().updateFile(data, type, token, callback);
    }

    /**
     * Only imei is checked; dtype, dtime, dkey and content are forwarded even if empty.
     */
    public static void uploadDeviceData(String imei, String dtype, String dtime, String dkey, String content, OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        WatchHttpService.getInstance().uploadWatchData(imei, dtype, dtime, dkey, content, callback);
    }

    /**
     * None of the three IM message calls checks its input: submit sends one message, confirm
     * passes the list of message ids as given, and query fetches messages between imei and
     * targetImei.
     */
    public static void immsgSubmit(String imei, String content, String msgtype, String to, OnCallback<SubmitEn> callback) {
        WatchHttpService.getInstance().submitImMsg(imei, content, msgtype, to, callback);
    }

    public static void immsgConfirm(String imei, List<String> msgIds, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().confirmImMsg(imei, msgIds, callback);
    }

    public static void immsgQuery(String imei, String targetImei, OnCallback<MessageEn> callback) {
        WatchHttpService.getInstance().queryImMsg(imei, targetImei, callback);
    }

    public static void sendPositionInfo(String imei, double latitude, double longitude, int direction, float speed, int satellites,
                                        String gsm, int battery, int status, OnCallback<String> callback) {
        // Bounds are inclusive: latitude 90.0 passes, 90.0001 throws. Unlike the empty-string
        // checks elsewhere, bad coordinates throw instead of silently dropping the call, and imei
        // is not checked at all.
        if (latitude > 90 || latitude < -90) {
            throw new IllegalArgumentException("illegal latitude");
        }
        // Longitude -180 passes, -180.5 throws IllegalArgumentException before any request is
        // made.
        if (longitude > 180 || longitude < -180) {
            throw new IllegalArgumentException("illegal longitude");
        }

        WatchHttpService.getInstance().reportLocation(imei, latitude, longitude, direction, speed, satellites, gsm, battery, status, callback);
    }

    public static void uploadIMImage(String token, String imgName, File file, UploadCallback callback) {
        UploadHelper.uploadImage(token, imgName, file, callback);
    }

    public static void uploadIMVoice(String token, String name, File file, UploadCallback callback) {
        UploadHelper.uploadVoice(token, name, file, callback);
    }

    /**
     * url is a full address rather than a path; the response comes back to the callback as a
     * String.
     */
    public static void checkUpdate(String url, OnCallback<String> callback) {
        WatchHttpService.getInstance().getRawWithCallback(url, callback);
    }

    /**
     * Unlike the other methods, this returns the Retrofit Call so the caller can cancel it, and
     * takes a plain Retrofit Callback rather than OnCallback.
     */
    public static Call<String> sendHealthData(String url, String json, Callback<String> callback) {
        return WatchHttpService.getInstance().postJsonRaw(url, json, callback);
    }

    public static void getVoIPKey(String imei, String channelName, OnCallback<VoIPChannelEn> callback) {
        WatchHttpService.getInstance().getVoipKey(imei, channelName, callback);
    }

    public static void getCallSupport(String imei, String service, OnCallback<CallSupportEn> callback) {
        // Both imei and service are required, otherwise it returns without invoking the callback.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(service)) {
            return;
        }
        WatchHttpService.getInstance().queryWatchService(imei, service, callback);
    }

    public static void sendMsgToJiajia(String imei, String content, String notifyType, String msgId, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().sendMsgToServer(imei, "", content, notifyType, callback);
    }

    public static void finishCall(String imei, String targetNumber, String callType, String callStartTime,String secs, OnCallback<EmptyEn> callback) {
        // imei, targetNumber and callType must be non-empty. callStartTime and secs are not checked.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(targetNumber) || TextUtils.isEmpty(callType)) {
            return;
        }
        WatchHttpService.getInstance().reportFinishCall(imei, targetNumber, callType, callStartTime,secs, callback);
    }

    public static void dataFlowDone(String imei, String dfid,
                                    String dfOnce, String finishDate,
                                    OnCallback<EmptyEn> callback) {
        // dfid, dfOnce and finishDate are forwarded as given; nothing is checked.
        WatchHttpService.getInstance().reportDataFlowDone(imei, dfid, dfOnce, finishDate, callback);
    }
}
