package com.selvavia.jiajiasdk.server.jiajia.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.CheckImeiEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.CircleEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceDataEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceInfoEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceSettingEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.GetImagecaptchaEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.HealthValueEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.HisposEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MessageEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MessagesEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PayInfoEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PayTypeEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.QueryServiceEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.StepEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.SubmitEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.UpdateFileEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.VoIPChannelEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.WTTokenEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.converter.StringConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

import app.util.CryptoUtil;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Client of the jiajia server: every operation is a JSON object posted to "appservice" whose "m"
 * names it, with the session id "sid" once logged in; the reply is parsed into the entity the
 * callback takes. Keeps the session (sid, model and account) in PrefsCache.
 */
public final class ServerApi {

    private static ServerApi instance;
    private final String baseUrl;
    private final JiaJiaApi api;
    private final Gson gson = new Gson();

    private ServerApi() {
        baseUrl = JiajiaInterface.BaseUrl;
        Handler main = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(StringConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(JiaJiaApi.class);
    }

    public static synchronized ServerApi getInstance() {
        if (instance == null || !instance.baseUrl.equals(JiajiaInterface.BaseUrl)) {
            instance = new ServerApi();
        }
        return instance;
    }

    private static PrefsCache prefs() {
        return PrefsCache.getInstance(JiajiaInterface.getContext());
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /** The request of operation m with the given key/value pairs and the session id. */
    private static String request(String m, String... keyValues) {
        try {
            JSONObject params = new JSONObject();
            params.put("m", m);
            String sid = JiajiaInterface.getClientSid();
            if (!TextUtils.isEmpty(sid)) params.put("sid", sid);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
            return params.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private <T> void enqueue(Call<String> call, Type type, JiaJiaCallback<T> cb) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (cb == null) return;
                T result;
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    result = type == String.class ? (T) response.body() : gson.fromJson(response.body(), type);
                } catch (RuntimeException e) {
                    cb.onFailure(e);
                    return;
                }
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (cb != null) cb.onFailure(t);
            }
        });
    }

    private <T> void post(Type type, JiaJiaCallback<T> cb, String m, String... keyValues) {
        enqueue(api.postAppService(json(request(m, keyValues))), type, cb);
    }

    public void login(String user, String pwd, String countryCode, JiaJiaCallback<EmptyEntity> cb) {
        post(JsonObject.class, new JiaJiaCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject reply) {
                EmptyEntity result = gson.fromJson(reply, EmptyEntity.class);
                if ("0".equals(result.getResult())) {
                    prefs().putString("clientsid", reply.has("sid") ? reply.get("sid").getAsString() : "");
                    prefs().putString("model", reply.has("model") ? reply.get("model").getAsString() : "");
                    prefs().putString("user", user);
                }
                if (cb != null) cb.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                if (cb != null) cb.onFailure(t);
            }
        }, "login", "user", user, "pwd", pwd, "countrycode", countryCode);
    }

    public void registerAccount(String user, String countryCode, String pwd, String email, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "register", "user", user, "countrycode", countryCode, "pwd", pwd, "email", email);
    }

    public void resetPasswordByEmail(String user, String email, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "forgetpassword", "user", user, "email", email);
    }

    public void resetPasswordByCode(String user, String pwd, String code, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "resetpwd", "user", user, "pwd", pwd, "code", code);
    }

    public void changePassword(String oldPwd, String pwd, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "changepwd", "oldpwd", oldPwd, "pwd", pwd);
    }

    public void getImageCaptcha(JiaJiaCallback<GetImagecaptchaEntity> cb) {
        post(GetImagecaptchaEntity.class, cb, "getimagecaptcha");
    }

    public void sendSms(String phone, String type, String captchaId, String captcha, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "sendsms", "phone", phone, "type", type, "captchaid", captchaId, "captcha", captcha);
    }

    public void reloadAccount(JiaJiaCallback<ObjectEntity> cb) {
        post(ObjectEntity.class, cb, "reload");
    }

    public void removeUser(String imei, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "delete", "imei", imei);
    }

    /** Forgets the session: sid, model and account. */
    public void logout() {
        prefs().putString("clientsid", "");
        prefs().putString("model", "");
        prefs().putString("user", "");
    }

    /** Binds the push channel to the logged-in account, so the server can push to it. */
    public void bindPushUid() {
        PushInterface.bindUid(prefs().getString("user", ""));
    }

    public void bindFcmToken(String token, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "fcmbind", "token", token);
    }

    public void checkImei(String imei, JiaJiaCallback<CheckImeiEntity> cb) {
        post(CheckImeiEntity.class, cb, "checkimei", "imei", imei);
    }

    public void bindDevice(String imei, String dtype, String phone, String oname, String timezone, String countryCode,
                           String callname, String defaultimg, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "bind", "imei", imei, "dtype", dtype, "phone", phone, "oname", oname,
                "timezone", timezone, "cc", countryCode, "callname", callname, "defaultimg", defaultimg);
    }

    public void changeAdmin(String imei, String phone, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "changeadmin", "imei", imei, "phone", phone);
    }

    public void setObjectInfo(String imei, String name, String phone, String callname, String time, String shortphone,
                              String cc, String headimgurl, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "setobjectinfo", "imei", imei, "oname", name, "phone", phone, "callname", callname,
                "time", time, "shortphone", shortphone, "cc", cc, "headimgurl", headimgurl);
    }

    public void setObjectName(String imei, String oname, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "setobjectname", "imei", imei, "oname", oname);
    }

    public void queryDeviceInfo(String imei, JiaJiaCallback<DeviceInfoEntity> cb) {
        post(DeviceInfoEntity.class, cb, "querydeviceinfo", "imei", imei);
    }

    public void queryDeviceSetting(String imei, JiaJiaCallback<DeviceSettingEntity> cb) {
        post(DeviceSettingEntity.class, cb, "querydevicesetting", "imei", imei);
    }

    public void setDeviceParam(String imei, String content, String name, String value, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "setparam", "imei", imei, "content", content, "name", name, "value", value);
    }

    public void queryService(String imei, String service, JiaJiaCallback<QueryServiceEntity> cb) {
        post(QueryServiceEntity.class, cb, "queryservice", "imei", imei, "service", service);
    }

    public void queryPhonebook(String imei, JiaJiaCallback<PhonebookEntity> cb) {
        post(PhonebookEntity.class, cb, "queryphonebook", "imei", imei);
    }

    public void editPhoneBook(String imei, String oldPhone, String cc, String phone, String callname, String shortphone,
                              String defaultimg, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "editphonebook", "imei", imei, "oldphone", oldPhone, "cc", cc, "phone", phone,
                "callname", callname, "shortphone", shortphone, "defaultimg", defaultimg);
    }

    public void deleteDevicePhone(String imei, String phone, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "deletephonebook", "imei", imei, "phone", phone);
    }

    public void requestLocation(String imei, String dtype, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "requestlocation", "imei", imei, "dtype", dtype);
    }

    public void uploadLocation(double latitude, double longitude, int gpstype, float hdop, int satenum, String ptype,
                               int dt, int prio, JiaJiaCallback<String> cb) {
        post(String.class, cb, "uploadlocation", "y", "" + latitude, "x", "" + longitude, "gpstype", "" + gpstype,
                "hdop", "" + hdop, "satenum", "" + satenum, "ptype", ptype, "dt", "" + dt, "prio", "" + prio);
    }

    public void queryHistoryPos(String imei, String sdate, String edate, JiaJiaCallback<HisposEntity> cb) {
        post(HisposEntity.class, cb, "queryhispos", "imei", imei, "sdate", sdate, "edate", edate);
    }

    public void queryCircle(String imei, JiaJiaCallback<CircleEntity> cb) {
        post(CircleEntity.class, cb, "querycircle", "imei", imei);
    }

    /** A fence: latitude is the server's y and longitude its x. */
    public void editRange(String imei, String id, String name, String latitude, String longitude, String radius,
                          String operator, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "editcircle", "imei", imei, "id", id, "name", name, "y", latitude,
                "x", longitude, "radius", radius, "operator", operator);
    }

    public void deleteRange(String imei, String id, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "deletecircle", "imei", imei, "id", id);
    }

    public void queryHealthValue(String imei, JiaJiaCallback<HealthValueEntity> cb) {
        post(HealthValueEntity.class, cb, "queryhealthvalue", "imei", imei);
    }

    public void queryStep(String imei, String sdate, String edate, JiaJiaCallback<StepEntity> cb) {
        post(StepEntity.class, cb, "querystep", "imei", imei, "sdate", sdate, "edate", edate);
    }

    public void loadDeviceData(String imei, String type, String date, JiaJiaCallback<DeviceDataEntity> cb) {
        post(DeviceDataEntity.class, cb, "loaddevicedata", "imei", imei, "type", type, "date", date);
    }

    public void queryMessages(String oid, String imei, String id, JiaJiaCallback<MsgEntity> cb) {
        post(MsgEntity.class, cb, "querymsg", "oid", oid, "imei", imei, "id", id);
    }

    public void sendImMessage(String imei, String conversation, String content, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "sendimmsg", "imei", imei, "conversation", conversation, "content", content);
    }

    public void queryImMessage(String imei, JiaJiaCallback<MessageEntity> cb) {
        post(MessageEntity.class, cb, "immsg-query", "imei", imei);
    }

    public void submitImMessage(String content, String msgtype, String to, JiaJiaCallback<SubmitEntity> cb) {
        post(SubmitEntity.class, cb, "immsg-submit", "content", content, "msgtype", msgtype, "to", to);
    }

    public void queryNewImMessages(String imeis, JiaJiaCallback<MessagesEntity> cb) {
        post(MessagesEntity.class, cb, "immsg-querynew", "imeis", imeis);
    }

    public void confirmImMessages(List<String> ids, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "immsg-confirm", "msgids", TextUtils.join(",", ids));
    }

    /** Hands a push payload (a command, feedback or call invitation) to the server for the watch. */
    public void transferWatchData(String imei, String content, String priority, JiaJiaCallback<EmptyEntity> cb) {
        post(EmptyEntity.class, cb, "senddatatowatch", "imei", imei, "content", content, "priority", priority);
    }

    /** A command addressed from this account: its phone and the hash of the session. */
    public CommandEntity buildCommandEntity() {
        CommandEntity entity = new CommandEntity();
        entity.setPhone(prefs().getString("user", ""));
        entity.setHash(CryptoUtil.sha1Hex(JiajiaInterface.getClientSid()));
        return entity;
    }

    public void getVoipKey(String imei, String channelName, JiaJiaCallback<VoIPChannelEntity> cb) {
        post(VoIPChannelEntity.class, cb, "getvoipkey", "imei", imei, "channelname", channelName);
    }

    public void getWtToken(JiaJiaCallback<WTTokenEntity> cb) {
        post(WTTokenEntity.class, cb, "getwttoken", "namespace", "im-sdk", "uuid", "1");
    }

    public void updateFile(String base64, String type, JiaJiaCallback<UpdateFileEntity> cb) {
        enqueue(api.uploadFile(json(request("updatefile", "type", type, "data", base64))), UpdateFileEntity.class, cb);
    }

    public void queryPayInfo(String imei, String ptype, String flag, JiaJiaCallback<PayInfoEntity> cb) {
        post(PayInfoEntity.class, cb, "querypayinfo", "imei", imei, "ptype", ptype, "flag", flag);
    }

    public void createPayOrder(String url, String imei, String ptype, JiaJiaCallback<PayInfoEntity> cb) {
        enqueue(api.postWithSidImeiPtype(url, JiajiaInterface.getClientSid(), imei, ptype), PayInfoEntity.class, cb);
    }

    public void postOrderIdForm(String url, String orderId, Callback<String> callback) {
        api.postWithOid(url, orderId).enqueue(callback);
    }

    public void queryPayTypes(String url, JiaJiaCallback<List<PayTypeEntity>> cb) {
        enqueue(api.getDynamicUrl(url), new TypeToken<List<PayTypeEntity>>() {}.getType(), cb);
    }

    public void postPlainText(String url, JiaJiaCallback<String> cb) {
        enqueue(api.postDynamicUrl(url, RequestBody.create(MediaType.parse("text/plain"), "")), String.class, cb);
    }
}
