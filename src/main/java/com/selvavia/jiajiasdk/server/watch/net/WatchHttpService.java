/*
 * Builds JSON requests for a watch backend, with the imei encrypted and hashed, sends them through
 * Retrofit and hands each reply, parsed into an entity or as raw text, to an OnCallback listener.
 * A lazily created singleton holds two Retrofit services: apiService, whose base URL is
 * WatchInterface.BaseUrl or a built-in default, and fileService for uploads. Most API methods
 * build the same identity fields, post through postJson and parse the body with
 * CryptoUtil.fromJson. queryClockDevice stores a location upload address in the static locUrl, and
 * reportLocation sends nothing until that has happened. Asynchronous methods return the enqueued
 * Call so callers can cancel it, or null when the request was not built.
 */
package com.selvavia.jiajiasdk.server.watch.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvavia.jiajiasdk.server.watch.WatchInterface;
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
import com.selvavia.jiajiasdk.server.watch.net.converter.StringConverterFactory;

import app.util.CryptoConstants;
import app.util.CryptoUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so the instance made in getInstance is the only one; every API
 * method below is an instance method on it and shares its two services.
 */
public final class WatchHttpService {

    /**
     * Set on the first getInstance call and never cleared here, so the URLs read by the
     * constructor stay in force for every later request.
     */
    private static WatchHttpService instance;
    /**
     * Carries every JSON, raw-URL and location request; its base URL is fixed when the instance is
     * built, although the endpoint inside it is chosen per call in postJson.
     */
    private HttpService apiService;
    /**
     * Used only by postJsonToFileService, with WatchInterface.FileUrl as base.
     */
    private HttpService fileService;
    /**
     * Location upload address from the last queryClockDevice reply that parsed to a non-null
     * entity; while it is empty or null, reportLocation returns null. It is static and written
     * from a reply callback, then read by later reportLocation calls.
     */
    private static String locUrl="";
    /**
     * The two branches build the same pair of services and differ only in apiService's base URL:
     * the built-in default when WatchInterface.BaseUrl is null or empty, that value otherwise.
     * Each service uses StringConverterFactory, so bodies reach callbacks as Strings and each
     * method parses them itself. Retrofit rejects a base URL whose path does not end in a slash,
     * so a custom BaseUrl or FileUrl must end with one.
     */
    private WatchHttpService() {
        if (TextUtils.isEmpty(WatchInterface.BaseUrl)) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://device.sdk-service.example:18081/");
            builder.addConverterFactory(StringConverterFactory.create());
            apiService = builder.build().create(HttpService.class);
            Retrofit.Builder fileBuilder = new Retrofit.Builder();
            fileBuilder.baseUrl(WatchInterface.FileUrl);
            fileBuilder.addConverterFactory(StringConverterFactory.create());
            fileService = fileBuilder.build().create(HttpService.class);

        } else {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(WatchInterface.BaseUrl);
            builder.addConverterFactory(StringConverterFactory.create());
            apiService = builder.build().create(HttpService.class);
            Retrofit.Builder fileBuilder = new Retrofit.Builder();
            fileBuilder.baseUrl(WatchInterface.FileUrl);
            fileBuilder.addConverterFactory(StringConverterFactory.create());
            fileService = fileBuilder.build().create(HttpService.class);
        }


    }

    /**
     * Synchronized so that two first calls at once cannot build two instances. Values in
     * WatchInterface that the constructor reads must be set before the first call, because they
     * are read only once.
     */
    static synchronized WatchHttpService getInstance() {
        if (instance == null) {
            instance = new WatchHttpService();
        }
        return instance;
    }

    /**
     * Get string url with retrofit
     *
     * @param retrofitCallback
     */
    private Call<String> fetchRaw(String url, Callback<String> retrofitCallback) {
        // Enqueues apiService.getUrl for the given full url and wraps the callback in
        // bodyOrFailure, so the caller's onResponse sees only replies that carry a body.
        Call<String> call = apiService.getUrl(url);
        call.enqueue(bodyOrFailure(retrofitCallback));
        return call;
    }

    /** Hands a reply without a body (an error status) to onFailure, so that no callback reads a null body. */
    private static Callback<String> bodyOrFailure(Callback<String> retrofitCallback) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Goes through this wrapper's own onFailure, which forwards to retrofitCallback.
                // Retrofit leaves body null for any non-2xx status and also for 204 or 205, so a
                // 404 reaches the listener as IOException "HTTP 404" and a 204 as "HTTP 204".
                if (response.body() == null) onFailure(call, new IOException("HTTP " + response.code()));
                else retrofitCallback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                retrofitCallback.onFailure(call, t);
            }
        };
    }

    /**
     * PostJson with retrofit
     *
     * @param params
     * @param retrofitCallback
     */
    private Call<String> postJson(JSONObject params, Callback<String> retrofitCallback) {
        // Serializes params with JSONObject.toString and posts it to one of two endpoints. The
        // reply passes through bodyOrFailure, which lets the callbacks built in this class read
        // response.body() without checking for null.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), params.toString());
        Call<String> call;
        // Read on every call, so a change to WatchInterface.type affects later requests even
        // though the services themselves are fixed.
        if (WatchInterface.type.equals("yiyuan")) {
            call = apiService.postWatchService(body);
        } else {
            call = apiService.postAppService(body);
        }
        call.enqueue(bodyOrFailure(retrofitCallback));
        return call;
    }

    /**
     * PostJson for loc with retrofit, to the given url.
     *
     * @param retrofitCallback
     */
    private Call<String> postToLocUrl(String url,String requestStr ,Callback<String> retrofitCallback) {
        // Posts requestStr unchanged to an absolute url and enqueues retrofitCallback as given.
        // reportLocation wraps its own callback in bodyOrFailure first, while postJsonRaw passes
        // the caller's callback straight in, so that path can see a null body.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"),requestStr);
        Call<String> call = apiService.postToUrl(url,body) ;
        call.enqueue(retrofitCallback);
        return call;
    }
    /**
     * PostJson for file with retrofit
     *
     * @param params
     * @param retrofitCallback
     */
    Call<String> postJsonToFileService(String params, Callback retrofitCallback) {
        // Sends an already serialized JSON string to fileService. The raw Callback is enqueued
        // without bodyOrFailure, so replies without a body still reach onResponse.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), params);
        Call<String> call = fileService.postUpdateFile(body);
        call.enqueue(retrofitCallback);
        return call;
    }

    /**
     * PostJson with retrofit (sync)
     *
     * @param params
     */
    private Response<String> postJsonSync(JSONObject params) {
        // Blocking counterpart of postJson that picks the endpoint by the same type check. It
        // returns null when execute throws IOException, and otherwise the response whatever its
        // status.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json"), params.toString());
        Response<String> response = null;
        try {
            if (WatchInterface.type.equals("yiyuan")) {
                // execute() runs on the calling thread and returns only once the reply or an error
                // arrives.
                response = apiService.postWatchService(body).execute();
            } else {
                response = apiService.postAppService(body).execute();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * ====================================================================================================================
     * 下面是调用API的代码
     * =====================================================================================================================
     */

    /**
     * 上传文件到文件服务器
     *
     * @param data     上传文件的 Base64 内容
     * @param type     上传文件的类型
     * @param token    上传使用的token
     * @param callback 回调函数
     */
    void updateFile(String data, String type, final String token, final OnCallback<UpdateFileEntity> callback) {
        // Builds the request from a plain map with Gson rather than JSONObject, so no
        // JSONException can occur and there is no null return. The map keys are m, token, data and
        // type, and no imei is sent.
        Map<String, String> params = new HashMap<>();
        params.put("m", "updatefile");
        params.put("token", token);
        params.put("data", data);
        params.put("type", type);
        Gson gson = new Gson();
        postJsonToFileService(gson.toJson(params), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // This path skips bodyOrFailure, so body may be null. Gson returns null for a null
                // string, and a body Gson cannot parse is caught below, so in both cases onSuccess
                // receives null.
                String body = response.body();
                UpdateFileEntity en = null;
                try {
                    en = gson.fromJson(body, UpdateFileEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (callback != null) callback.onSuccess(en);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) callback.onFailure(t);
            }
        });
    }


    /**
     * 获取图片的URL
     *
     * @param callback
     */
    @Deprecated
    Call<String> getImageUrl(String imei, String namespace, String fileid, final OnCallback<ImageUrlEn> callback) {
        // Encrypts the imei with the default key, while namespace and fileid go unchanged. Returns
        // the enqueued call, or null only when building the JSONObject throws.
        try {
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            JSONObject params = new JSONObject();
            params.put("m", "getmmurlnosafe");
            params.put("imei", _imei);
            params.put("namespace", namespace);
            params.put("fileid", fileid);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    // CryptoUtil.fromJson decides how the body is decoded, and its result goes to
                    // onSuccess without a null check.
                    ImageUrlEn result = CryptoUtil.fromJson(body, ImageUrlEn.class);
                    if (callback != null) callback.onSuccess(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步获取图片地址
     *
     * @param imei
     * @param namespace
     * @param fileid
     * @return
     */
    @Deprecated
    ImageUrlEn getImageUrlSync(String imei, String namespace, String fileid) {
        // Blocks the calling thread until the reply arrives. Any exception while building, sending
        // or decoding is caught and yields null; when postJsonSync returned null, reading its body
        // throws, so that case ends here too.
        ImageUrlEn result = null;
        try {
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            JSONObject params = new JSONObject();
            params.put("m", "getmmurlnosafe");
            params.put("imei", _imei);
            params.put("namespace", namespace);
            params.put("fileid", fileid);

            Response<String> response = postJsonSync(params);
            String body = response.body();
            result = CryptoUtil.fromJson(body, ImageUrlEn.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取参加VoIP通话的鉴权KEY
     *
     * @param callback
     */
    Call<String> getVoipKey(String imei, String channelName, final OnCallback<VoIPChannelEn> callback) {
        try {
            // Unlike most methods here, hashes with hashHex and encrypts the imei with the
            // explicit CryptoConstants key and iv instead of aesEncryptDefault.
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncrypt(imei, CryptoConstants.key, CryptoConstants.iv);
            JSONObject params = new JSONObject();
            params.put("m", "getvoipkey");
            params.put("hash", hash);
            params.put("imei", _imei);
            params.put("channelname", channelName);

            return postJson(params, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    VoIPChannelEn result = CryptoUtil.fromJson(body, VoIPChannelEn.class);
                    // When fromJson yields null, the reply is sent to this callback's own
                    // onFailure, so the listener gets an IOException rather than a null entity.
                    if (result == null) { onFailure(call, new IOException("empty reply")); return; }
                    // The channel name is not read from the reply; the requested one is copied
                    // onto the result before it is passed on.
                    result.setChannelName(channelName);
                    if (callback != null) callback.onSuccess(result);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                    if (callback != null) callback.onFailure(t);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取im消息令牌
     *
     * @param imei
     * @param callback
     * @return
     */
    Call<String> getWtToken(String imei, final OnCallback<WTTokenEn> callback) {
        // The session id sid joins the encrypted imei and the sha1Hex hash with an underscore, as
        // in "<encrypted>_<hash>". namespace "im-sdk" and uuid "1" are fixed values.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "getwttoken");
            params.put("sid", _imei + "_" + hash);
            params.put("namespace", "im-sdk");
            params.put("uuid", "1");

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // With no listener the body is not decoded at all.
                    if (callback != null) {
                        String body = response.body();
                        WTTokenEn result = CryptoUtil.fromJson(body, WTTokenEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上传IM消息
     *
     * @param callback
     * @return
     */
    Call<String> submitImMsg(String imei, String content, String msgtype, String to, final OnCallback<SubmitEn> callback) {
        // Identifies the sender by the same sid form as getWtToken. content, msgtype and the
        // recipient to are sent unencrypted.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "immsg-submit");
            params.put("sid", _imei + "_" + hash);
            params.put("to", to);
            params.put("content", content);
            params.put("msgtype", msgtype);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        SubmitEn result = CryptoUtil.fromJson(body, SubmitEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 查询消息列表
     *
     * @param imei
     * @param targetimei
     * @param callback
     * @return
     */
    Call<String> queryImMsg(String imei, String targetimei, final OnCallback<MessageEn> callback) {
        // The caller is identified through sid, while targetimei goes out in plain form under the
        // key imei.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "immsg-query");
            params.put("sid", _imei + "_" + hash);
            params.put("imei", targetimei);
            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        MessageEn result = CryptoUtil.fromJson(body, MessageEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取内容列表
     *
     * @param imei
     * @param ctype
     * @param callback
     * @return
     */
    public Call<String> loadContentList(String imei, String ctype, final OnCallback<MediaContentEn> callback) {
        // Sends the encrypted imei and its sha1Hex hash as separate fields rather than as a sid,
        // and passes ctype unchanged.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "loadcontentlist");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("ctype", ctype);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        MediaContentEn result = CryptoUtil.fromJson(body, MediaContentEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 确认消息
     *
     * @param imei
     * @param msgIds
     * @param callback
     * @return
     */
    Call<String> confirmImMsg(String imei, List<String> msgIds, final OnCallback<EmptyEn> callback) {
        // Returns null without sending when msgIds is null or empty. Ids are joined with commas
        // and the trailing comma dropped: ["7", "9"] grows to "7," then "7,9," and is cut to
        // "7,9".
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            if (msgIds == null || msgIds.size() <= 0) return null;
            String msgid = "";
            for (String id : msgIds) {
                msgid += id + ",";
            }
            if (TextUtils.isEmpty(msgid)) return null;
            // Removes exactly one character, the comma the loop appended after the last id.
            msgid = msgid.substring(0, msgid.length() - 1);

            JSONObject params = new JSONObject();
            params.put("m", "immsg-confirm");
            params.put("sid", _imei + "_" + hash);
            params.put("msgids", msgid);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null without any hashing or request when dfid, dfOnce or finishDate is null or
     * empty; the imei itself is not checked.
     */
    Call<String> reportDataFlowDone(String imei, String dfid, String dfOnce, String finishDate, final OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(dfid) || TextUtils.isEmpty(dfOnce) || TextUtils.isEmpty(finishDate)) {
            return null;
        }
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "dataflowdone");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("dfid", dfid);
            params.put("dfonce", dfOnce);
            params.put("finishdate", finishDate);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 删除一个朋友
     *
     * @param imei
     * @param callback
     * @return
     */
    Call<String> deleteFriend(String imei, String friend, final OnCallback<EmptyEn> callback) {
        // Sends friend unencrypted beside the encrypted imei and its hash; the reply only signals
        // the outcome through EmptyEn.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            JSONObject params = new JSONObject();
            params.put("m", "deletefriend");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("friend", friend);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 增加一个朋友
     *
     * @param imei
     * @param callback
     * @return
     */
    Call<String> addFriend(String imei, String friendlist, final OnCallback<EmptyEn> callback) {
        // friendlist goes out as a single string, in whatever form the caller builds it.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "addfriend");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("friendlist", friendlist);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    //上传手表数据
    Call<String> uploadWatchData(String imei, String dtype, String dtime, String dkey, String content, final OnCallback<EmptyEn> callback) {
        // dtype, dtime, dkey and content are posted unchanged; only the imei is encrypted and
        // hashed.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "watchuploaddata");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("dtype", dtype);
            params.put("dtime", dtime);
            params.put("dkey", dkey);
            params.put("content", content);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //手表上行消息至服务器；hash2 为空时由 imei 计算 hash 并加密 imei
    Call<String> sendMsgToServer(String imei, String hash2, String content, String notifyType,
                                  final OnCallback<EmptyEn> callback) {
        // With a non-empty hash2, imei is sent as given under the key phone together with hash2,
        // and nothing here checks either value. Only an empty or null hash2 makes this method
        // compute the sha1Hex hash and encrypt the imei itself.
        try {
            String _hash = hash2;
            String _imei = imei;
            if (TextUtils.isEmpty(hash2)) {
                _hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
                _imei = CryptoUtil.aesEncryptDefault(imei);
            }
            JSONObject params = new JSONObject();
            params.put("m", "sendmsgtojiajia");
            params.put("content", content);
            params.put("phone", _imei);
            params.put("hash", _hash);
            params.put("content", content);
            params.put("nofitytype", notifyType);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    //查询后台接口返回的body回来
    Call<String> getRawWithCallback(String url, final OnCallback<String> callback) {
        // Hands over the body string undecoded. fetchRaw has already turned bodiless replies into
        // failures, so the check below only guards against a null response.
        return fetchRaw(url, new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response == null || response.body() == null) return;
                if (callback != null) {
                    callback.onSuccess(response.body());
                }
            }
        });
    }

    /**
     * 获取服务费短信
     * @param imsi
     * @param callback
     * @return
     */
    Call<String> getFeeSms(String imsi, final OnCallback<FeeSmsEn> callback) {
        // Keyed by imsi alone: no hash or encryption is added, and the imsi is sent in plain form.
        try {
            JSONObject params = new JSONObject();
            params.put("m", "getfeesms");
            params.put("imsi", imsi);
            return postJson(params, new Callback<String>() {

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        FeeSmsEn result = CryptoUtil.fromJson(body, FeeSmsEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询设备信息，并保存返回的定位上报地址
     *
     * @return
     */
    Call<String> queryClockDevice(String imei, String oemName, String ver, String dtype, final OnCallback<DeviceEn> callback) {
        // Besides the identity fields, sends the SDK key from WatchInterface.getKey, the OEM name,
        // version and device type. The hash uses hashHex, as in getVoipKey.
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "queryclockdevice");
            params.put("hash", hash);
            params.put("imei", _imei);
            params.put("dtype", dtype);
            params.put("sdkkey", WatchInterface.getKey());
            params.put("oemname", oemName);
            params.put("ver", ver);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    DeviceEn result = CryptoUtil.fromJson(body, DeviceEn.class);
                    // A null parse result is reported as a failure and leaves locUrl unchanged.
                    if (result == null) { onFailure(call, new IOException("empty reply")); return; }
                    // Saves the location address for reportLocation and then clears it, together
                    // with rytoken, from the entity, so listeners receive neither value. A reply
                    // without locurl sets locUrl to null, which reportLocation treats as missing.
                    locUrl = result.getLocurl();
                    result.setLocurl(null);
                    result.setRytoken(null);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks about one named service and passes the CallSupportEn result to onSuccess without a null
     * check.
     */
    Call<String> queryWatchService(String imei, String service, final OnCallback<CallSupportEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "watchqueryservice");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("service", service);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        CallSupportEn result = CryptoUtil.fromJson(body, CallSupportEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报语音一次通话结束
     *
     * @param imei
     * @param targetNumber
     * @param callType
     * @param callstartTime
     * @param secs
     * @param callback
     * @return
     */
    Call<String> reportFinishCall(String imei, String targetNumber, String callType, String callstartTime, String secs, final OnCallback<EmptyEn> callback) {
        // All call details are strings and go out unencrypted; callstartTime is sent under the key
        // calltime.
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "watchfinishcall");
            params.put("imei", _imei);
            params.put("hash", hash);
            params.put("targetnumber", targetNumber);
            params.put("calltype", callType);
            params.put("calltime", callstartTime);
            params.put("secs", secs);
            Log.i("dddd", "watchFinishCall: " + params.toString());
            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (callback != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    //绑定推送token
    Call<String> bindXg(String imei, String token, final OnCallback<EmptyEn> callback) {
        // Registers a push token under the method name "xgbind", with the same fields as bindFcm.
        // The body is decoded even when no listener is set.
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "xgbind");
            params.put("hash", hash);
            params.put("imei", _imei);
            params.put("token", token);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报轨迹信息
     *
     * @return 尚未获得定位上报地址时返回 null
     */
    Call<String> reportLocation(String imei, double latitude, double longitude, int direction, float speed, int satellites, String gsm, int battery, int status, final OnCallback<String> callback) {
        // Builds a record of fields separated by semicolons, starting with a separator, encrypts
        // it with the default key and posts it to locUrl. Longitude comes before latitude, and two
        // fixed zeros sit between speed and satellites. For imei "123", longitude 116.4, latitude
        // 39.9, direction 90, speed 1.5, 7 satellites, battery 80, gsm "g" and status 1 the record
        // is ";123;<time>;116.4;39.9;90;1.5;0;0;7;80;g;1".
        String record = ";";
        record += imei;
        record += ";";
        // Stamped with the device clock at call time, not with a time supplied by the caller.
        record += CryptoUtil.formatTime(System.currentTimeMillis());
        record += ";";
        record += longitude;
        record += ";";
        record += latitude;
        record += ";";
        record += direction;
        record += ";";
        record += speed;
        record += ";";
        record += "0;";
        record += "0;";
        record += satellites;
        record += ";";
        record += battery;
        record += ";";
        record += gsm;
        record += ";";
        record += status;
        String encrypted = CryptoUtil.aesEncryptDefault(record);
        // Returns null until a queryClockDevice reply has stored a non-empty address, so that call
        // must complete first.
        if (TextUtils.isEmpty(locUrl)) {
            return null;
        }
        // Wrapped in bodyOrFailure here because postToLocUrl does not filter bodiless replies; the
        // listener receives the reply text undecoded.
        return postToLocUrl(locUrl, encrypted, bodyOrFailure(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (callback != null) {
                    callback.onSuccess(response.body());
                }
            }
        }));
    }


    /**
     * Posts caller-supplied JSON text to any absolute URL through apiService. The callback is
     * enqueued unwrapped, so it must handle a null body itself.
     */
    Call<String> postJsonRaw(String jsonUrl, String json, Callback<String> callback) {
        return postToLocUrl(jsonUrl, json, callback);
    }

    /**
     * @param imei  设备imei
     * @param token 推送token
     * @param type  推送厂商
     * @param pkg   项目包名
     * @param callback
     *
     */
    Call<String> bindPush(String imei, String token, String type, String pkg, final OnCallback<EmptyEn> callback) {
        // Uses hashHex like the other binding calls, and sends token, type and pkg in plain form.
        // The body is decoded even when no listener is set.
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            JSONObject params = new JSONObject();
            params.put("m", "pushbind");
            params.put("hash", hash);
            params.put("imei", _imei);
            params.put("token", token);
            params.put("type", type);
            params.put("pkg", pkg);
            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same request shape as bindXg under the method name "fcmbind"; the token is not checked for
     * null or empty before sending.
     */
    Call<String> bindFcm(String imei, String token, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "fcmbind");
            params.put("hash", hash);
            params.put("imei", _imei);
            params.put("token", token);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sends only the identity fields. The reply becomes a RockResult passed to onSuccess without a
     * null check.
     */
    Call<String> queryRock(String imei, final OnCallback<RockResult> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "queryrock");
            params.put("imei", _imei);
            params.put("hash", hash);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    RockResult result = CryptoUtil.fromJson(body, RockResult.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * x and y are turned into strings by concatenation with Double's default format, so 3.0 is
     * sent as "3.0" and 0.00001 as "1.0E-5".
     */
    Call<String> reportRock(String imei, double x, double y, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            JSONObject params = new JSONObject();
            params.put("m", "rock");
            params.put("x", x + "");
            params.put("y", y + "");
            params.put("imei", _imei);
            params.put("hash", hash);

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 查询是否为自定义Oem设备
     *
     * @param imei
     * @param oemType
     */
    Call<String> checkCustomImei(String imei, String oemType, final OnCallback<EmptyEn> callback) {
        // Returns null without sending when imei or oemType is null or empty.
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(oemType)) return null;
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            JSONObject params = new JSONObject();
            params.put("m", "checkcustomimei");
            params.put("hash", hash);
            params.put("imei", _imei);
            params.put("oemtype", oemType);
            Log.e("HttpService", params.toString());

            return postJson(params, new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // bodyOrFailure has already ensured a non-null body, so in practice only the
                    // listener check decides whether the body is decoded.
                    if (callback != null && response != null) {
                        String body = response.body();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
