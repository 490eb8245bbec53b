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

/**
 * Static entry points that forward to WatchHttpService's shared instance. Methods with an
 * emptiness guard return without calling the callback, so the caller gets no result for empty
 * input.
 */
public class Http {
    public static void loadContentList(String token, String imei, OnCallback<MediaContentEn> callback) {
        WatchHttpService.getInstance().loadContentList(token, imei, callback);
    }

    public static void loadData(String token, String imei, String type, String page, OnCallback<DeviceEn> callback) {
        // An empty or null token drops the request silently. imei, type and page are not checked.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        WatchHttpService.getInstance().queryClockDevice(token, imei, type, page, callback);
    }

    public static void deleteFriend(String token, String userId, OnCallback<EmptyEn> callback) {
        // Both token and userId must be non-empty, otherwise the callback never fires.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            return;
        }
        WatchHttpService.getInstance().deleteFriend(token, userId, callback);
    }

    public static void addFriends(String token, String friendId, OnCallback<EmptyEn> callback) {
        // Only the token is checked. An empty friendId is still sent.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        WatchHttpService.getInstance().addFriend(token, friendId, callback);
    }

    public static void getFeeSms(String token, OnCallback<FeeSmsEn> callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        WatchHttpService.getInstance().getFeeSms(token, callback);
    }

    public static void sendRock(String token, double longitude, double latitude, OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Arguments arrive as longitude then latitude but are forwarded latitude first. Keep this
        // order matched to reportRock's parameters.
        WatchHttpService.getInstance().reportRock(token, latitude, longitude, callback);
    }

    public static void queryRock(String token, OnCallback<RockResult> listener) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        WatchHttpService.getInstance().queryRock(token, listener);

    }

    public static void getImageUrl(String token, String key, OnCallback<ImageUrlEn> listener) {
        // The second argument is always "jiajia-pic", here and in the overload below.
        WatchHttpService.getInstance().getImageUrl(token, "jiajia-pic", key, listener);
    }

    /**
     * Returns the result directly instead of through a callback.
     */
    public static ImageUrlEn getImageUrl(String token, String key) {
        return WatchHttpService.getInstance().getImageUrlSync(token, "jiajia-pic", key);
    }

    public static void uploadHeadImage(String token, String imgName, File file, UploadCallback callback) {
        UploadHelper.uploadHead(token, imgName, file, callback);
    }

    public static void uploadRecordVoice(String token, String imgName, File file, UploadCallback callback) {
        UploadHelper.uploadRecord(token, imgName, file, callback);
    }

    public static void getWtToken(String token, OnCallback<WTTokenEn> callback) {
        WatchHttpService.getInstance().getWtToken(token, callback);
    }

    public static void cci(String token, String cci, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().checkCustomImei(token, cci, callback);
    }

    public static void pushbind(String token, String notifState, String xgToken, String bleToken, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().bindPush(token, notifState, xgToken, bleToken, callback);
    }

    public static void xgbind(String token, String xgtoken, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().bindXg(token, xgtoken, callback);
    }

    public static void fcmbind(String token, String xgtoken, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().bindFcm(token, xgtoken, callback);
    }

    public static void updatefile(String token, String type, String version, OnCallback<UpdateFileEntity> callback) {
        WatchHttpService.getInstance().updateFile(token, type, version, callback);
    }

    public static void uploadDeviceData(String token, String type, String bsno, String sno, String json, OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        WatchHttpService.getInstance().uploadWatchData(token, type, bsno, sno, json, callback);
    }

    public static void immsgSubmit(String token, String cmd, String snd, String rcv, OnCallback<SubmitEn> callback) {
        WatchHttpService.getInstance().submitImMsg(token, cmd, snd, rcv, callback);
    }

    public static void immsgConfirm(String token, List<String> confirm, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().confirmImMsg(token, confirm, callback);
    }

    public static void immsgQuery(String token, String seq, OnCallback<MessageEn> callback) {
        WatchHttpService.getInstance().queryImMsg(token, seq, callback);
    }

    public static void sendPositionInfo(String token, double latitude, double longitude, int type, float hdop, int pdop,
                                        String cellid, int state, int precision, OnCallback<String> callback) {
        // Bounds are inclusive, and the check throws on the caller's thread before any request is
        // made. For example, latitude 90.0 passes and 90.1 throws.
        if (latitude > 90 || latitude < -90) {
            throw new IllegalArgumentException("illegal latitude");
        }
        if (longitude > 180 || longitude < -180) {
            throw new IllegalArgumentException("illegal longitude");
        }

        WatchHttpService.getInstance().reportLocation(token, latitude, longitude, type, hdop, pdop, cellid, state, precision, callback);
    }

    public static void uploadIMImage(String token, String imgName, File file, UploadCallback callback) {
        UploadHelper.uploadImage(token, imgName, file, callback);
    }

    public static void uploadIMVoice(String token, String imgName, File file, UploadCallback callback) {
        UploadHelper.uploadImageDuplicate(token, imgName, file, callback);
    }

    public static void checkUpdate(String url, OnCallback<String> callback) {
        WatchHttpService.getInstance().getRawWithCallback(url, callback);
    }

    /**
     * Unlike the other methods here, this returns the Call to the caller.
     */
    public static Call<String> sendHealthData(String param, String params, Callback<String> callback) {
        return WatchHttpService.getInstance().postJsonRaw(param, params, callback);
    }

    public static void getVoIPKey(String token, String imei, OnCallback<VoIPChannelEn> callback) {
        WatchHttpService.getInstance().getVoipKey(token, imei, callback);
    }

    public static void getCallSupport(String token, String imei, OnCallback<CallSupportEn> callback) {
        // Both token and imei are required, otherwise it returns without invoking the callback.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(imei)) {
            return;
        }
        WatchHttpService.getInstance().queryWatchService(token, imei, callback);
    }

    public static void sendMsgToJiajia(String token, String data, String priority, String msgId, OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().sendMsgToServer(token, "", data, priority, callback);
    }

    public static void finishCall(String token, String imei, String callID, String callState,String reason, OnCallback<EmptyEn> callback) {
        // token, imei and callID must be non-empty. callState and reason are not checked.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(imei) || TextUtils.isEmpty(callID)) {
            return;
        }
        WatchHttpService.getInstance().reportFinishCall(token, imei, callID, callState,reason, callback);
    }

    public static void dataFlowDone(String token, String type,
                                    String bsno, String sno,
                                    OnCallback<EmptyEn> callback) {
        WatchHttpService.getInstance().reportDataFlowDone(token, type, bsno, sno, callback);
    }
}
