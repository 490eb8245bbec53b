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

import g.c0;
import g.w;

import j.d_2;
import j.r;
import j.s;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WatchHttpService {

    private static WatchHttpService instance;
    private HttpService apiService;
    private HttpService fileService;
    private static String locUrl="";
    private WatchHttpService() {
        if (TextUtils.isEmpty(WatchInterface.BaseUrl)) {
            s.b_2 builder = new s.b_2();
            builder.a("http://device.sdk-service.example:18081/");
            builder.a(StringConverterFactory.create());
            apiService = builder.a().a(HttpService.class);
            s.b_2 fileBuilder = new s.b_2();
            fileBuilder.a("http://file.sdk-service.example:19986/");
            fileBuilder.a(StringConverterFactory.create());
            fileService = fileBuilder.a().a(HttpService.class);

        } else {
            s.b_2 builder = new s.b_2();
            builder.a(WatchInterface.BaseUrl);
            builder.a(StringConverterFactory.create());
            apiService = builder.a().a(HttpService.class);
            s.b_2 fileBuilder = new s.b_2();
            fileBuilder.a("http://file.sdk-service.example:19986/");
            fileBuilder.a(StringConverterFactory.create());
            fileService = fileBuilder.a().a(HttpService.class);
        }


    }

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
    private j.b_2<String> fetchRaw(String url, d_2<String> retrofitCallback) {
        j.b_2<String> call = apiService.getUrl(url);
        call.a(retrofitCallback);
        return call;
    }

    /**
     * PostJson with retrofit
     *
     * @param params
     * @param retrofitCallback
     */
    private j.b_2<String> postJson(i.a.c_2 params, d_2<String> retrofitCallback) {
        c0 body =
                c0.a(w.b("application/json"), params.toString());
        j.b_2<String> call;
        if (WatchInterface.type.equals("yiyuan")) {
            call = apiService.postWatchService(body);
        } else {
            call = apiService.postAppService(body);
        }
        call.a(retrofitCallback);
        return call;
    }

    /**
     * PostJson for loc with retrofit.
     * Always posts to locUrl; the url argument is not used.
     *
     * @param retrofitCallback
     */
    private j.b_2<String> postToLocUrl(String url,String requestStr ,d_2<String> retrofitCallback) {
        c0 body =
                c0.a(w.b("application/json"),requestStr);
        j.b_2<String> call = apiService.postToUrl(locUrl,body) ;
        call.a(retrofitCallback);
        return call;
    }
    /**
     * PostJson for file with retrofit
     *
     * @param params
     * @param retrofitCallback
     */
    j.b_2<String> postJsonToFileService(String params, d_2 retrofitCallback) {
        c0 body =
                c0.a(w.b("application/json"), params);
        j.b_2<String> call = fileService.postUpdateFile(body);
        call.a(retrofitCallback);
        return call;
    }

    /**
     * PostJson with retrofit (sync)
     *
     * @param params
     */
    private r<String> postJsonSync(i.a.c_2 params) {
        c0 body =
                c0.a(w.b("application/json"), params.toString());
        r<String> response = null;
        try {
            if (WatchInterface.type.equals("yiyuan")) {
                response = apiService.postWatchService(body).W();
            } else {
                response = apiService.postAppService(body).W();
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
     * @param fileName 上传的文件名称
     * @param type     上传文件的类型
     * @param token    上传使用的token
     * @param callback 回调函数
     */
    void updateFile(String fileName, String type, final String token, final OnCallback<UpdateFileEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("m", "updatefile");
        params.put("token", token);
        params.put("data", fileName);
        params.put("type", type);
        Gson gson = new Gson();
        postJsonToFileService(gson.toJson(params), new d_2<String>() {
            @Override
            public void a(j.b_2<String> call, r<String> response) {
                String body = response.a();
                UpdateFileEntity en = null;
                try {
                    en = gson.fromJson(body, UpdateFileEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (callback != null) callback.onSuccess(en);
            }

            @Override
            public void a(j.b_2<String> call, Throwable t) {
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
    j.b_2<String> getImageUrl(String imei, String namespace, String fileid, final OnCallback<ImageUrlEn> callback) {
        try {
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "getmmurlnosafe");
            params.a("imei", _imei);
            params.a("namespace", namespace);
            params.a("fileid", fileid);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    ImageUrlEn result = CryptoUtil.fromJson(body, ImageUrlEn.class);
                    if (callback != null) callback.onSuccess(result);
                }
            });
        } catch (i.a.b_2 e) {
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
        ImageUrlEn result = null;
        try {
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "getmmurlnosafe");
            params.a("imei", _imei);
            params.a("namespace", namespace);
            params.a("fileid", fileid);

            r<String> response = postJsonSync(params);
            String body = response.a().toString();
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
    j.b_2<String> getVoipKey(String imei, String channelName, final OnCallback<VoIPChannelEn> callback) {
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncrypt(imei, CryptoConstants.key, CryptoConstants.iv);
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "getvoipkey");
            params.a("hash", hash);
            params.a("imei", _imei);
            params.a("channelname", channelName);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    VoIPChannelEn result = CryptoUtil.fromJson(body, VoIPChannelEn.class);
                    result.setChannelName(channelName);
                    if (callback != null) callback.onSuccess(result);
                }

                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    t.printStackTrace();
                    if (callback != null) callback.onFailure(t);
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> getWtToken(String imei, final OnCallback<WTTokenEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "getwttoken");
            params.a("sid", _imei + "_" + hash);
            params.a("namespace", "im-sdk");
            params.a("uuid", "1");

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        WTTokenEn result = CryptoUtil.fromJson(body, WTTokenEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> submitImMsg(String imei, String content, String msgtype, String to, final OnCallback<SubmitEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "immsg-submit");
            params.a("sid", _imei + "_" + hash);
            params.a("to", to);
            params.a("content", content);
            params.a("msgtype", msgtype);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        SubmitEn result = CryptoUtil.fromJson(body, SubmitEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> queryImMsg(String imei, String targetimei, final OnCallback<MessageEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "immsg-query");
            params.a("sid", _imei + "_" + hash);
            params.a("imei", targetimei);
            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        MessageEn result = CryptoUtil.fromJson(body, MessageEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    public j.b_2<String> loadContentList(String imei, String ctype, final OnCallback<MediaContentEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "loadcontentlist");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("ctype", ctype);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        MediaContentEn result = CryptoUtil.fromJson(body, MediaContentEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> confirmImMsg(String imei, List<String> msgIds, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            if (msgIds == null || msgIds.size() <= 0) return null;
            String msgid = "";
            for (String id : msgIds) {
                msgid += id + ",";
            }
            if (TextUtils.isEmpty(msgid)) return null;
            msgid = msgid.substring(0, msgid.length() - 1);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "immsg-confirm");
            params.a("sid", _imei + "_" + hash);
            params.a("msgids", msgid);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) callback.onFailure(t);
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    j.b_2<String> reportDataFlowDone(String imei, String dfid, String dfOnce, String finishDate, final OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(dfid) || TextUtils.isEmpty(dfOnce) || TextUtils.isEmpty(finishDate)) {
            return null;
        }
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "dataflowdone");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("dfid", dfid);
            params.a("dfonce", dfOnce);
            params.a("finishdate", finishDate);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> deleteFriend(String imei, String friend, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "deletefriend");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("friend", friend);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> addFriend(String imei, String friendlist, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "addfriend");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("friendlist", friendlist);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }

    }

    //上传手表数据
    j.b_2<String> uploadWatchData(String imei, String dtype, String dtime, String dkey, String content, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "watchuploaddata");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("dtype", dtype);
            params.a("dtime", dtime);
            params.a("dkey", dkey);
            params.a("content", content);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    //手表上行消息至服务器；hash2 为空时由 imei 计算 hash 并加密 imei
    j.b_2<String> sendMsgToServer(String imei, String hash2, String content, String notifyType,
                                  final OnCallback<EmptyEn> callback) {
        try {
            String _hash = hash2;
            String _imei = imei;
            if (TextUtils.isEmpty(hash2)) {
                _hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
                _imei = CryptoUtil.aesEncryptDefault(imei);
            }
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "sendmsgtojiajia");
            params.a("content", content);
            params.a("phone", _imei);
            params.a("hash", _hash);
            params.a("content", content);
            params.a("nofitytype", notifyType);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }


    //查询后台接口返回的body回来
    j.b_2<String> getRawWithCallback(String url, final OnCallback<String> callback) {
        return fetchRaw(url, new d_2<String>() {
            @Override
            public void a(j.b_2<String> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void a(j.b_2<String> call, r<String> response) {
                if (response == null || response.a() == null) return;
                if (callback != null) {
                    callback.onSuccess(response.a().toString());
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
    j.b_2<String> getFeeSms(String imsi, final OnCallback<FeeSmsEn> callback) {
        try {
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "getfeesms");
            params.a("imsi", imsi);
            return postJson(params, new d_2<String>() {

                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        FeeSmsEn result = CryptoUtil.fromJson(body, FeeSmsEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询设备信息，并保存返回的定位上报地址
     *
     * @return
     */
    j.b_2<String> queryClockDevice(String imei, String oemName, String ver, String dtype, final OnCallback<DeviceEn> callback) {
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "queryclockdevice");
            params.a("hash", hash);
            params.a("imei", _imei);
            params.a("dtype", dtype);
            params.a("sdkkey", WatchInterface.getKey());
            params.a("oemname", oemName);
            params.a("ver", ver);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    DeviceEn result = CryptoUtil.fromJson(body, DeviceEn.class);
                    locUrl = result.getLocurl();
                    String yuntxToken = result.getRytoken();
                    result.setLocurl(null);
                    result.setRytoken(null);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    j.b_2<String> queryWatchService(String imei, String service, final OnCallback<CallSupportEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "watchqueryservice");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("service", service);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        CallSupportEn result = CryptoUtil.fromJson(body, CallSupportEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> reportFinishCall(String imei, String targetNumber, String callType, String callstartTime, String secs, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "watchfinishcall");
            params.a("imei", _imei);
            params.a("hash", hash);
            params.a("targetnumber", targetNumber);
            params.a("calltype", callType);
            params.a("calltime", callstartTime);
            params.a("secs", secs);
            Log.i("dddd", "watchFinishCall: " + params.toString());
            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }


    //绑定推送token
    j.b_2<String> bindXg(String imei, String token, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "xgbind");
            params.a("hash", hash);
            params.a("imei", _imei);
            params.a("token", token);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报轨迹信息
     *
     * @return 尚未获得定位上报地址时返回 null
     */
    j.b_2<String> reportLocation(String imei, double latitude, double longitude, int direction, float speed, int starts, String gsm, int battery, int status, final OnCallback<String> callback) {
        String url = ";";
        url += imei;
        url += ";";
        url += CryptoUtil.formatTime(System.currentTimeMillis());
        url += ";";
        url += longitude;
        url += ";";
        url += latitude;
        url += ";";
        url += direction;
        url += ";";
        url += speed;
        url += ";";
        url += "0;";
        url += "0;";
        url += starts;
        url += ";";
        url += battery;
        url += ";";
        url += gsm;
        url += ";";
        url += status;
        String _url = CryptoUtil.aesEncryptDefault(url);
        if (TextUtils.isEmpty(locUrl)) {
            return null;
        }
        return postToLocUrl(locUrl, _url, new d_2<String>() {
            @Override
            public void a(j.b_2<String> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void a(j.b_2<String> call, r<String> response) {
                if (callback != null) {
                    callback.onSuccess(response.a().toString());
                }
            }
        });
    }


    j.b_2<String> postJsonRaw(String jsonUrl, String json, d_2<String> callback) {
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
    j.b_2<String> bindPush(String imei, String token, String type, String pkg, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "pushbind");
            params.a("hash", hash);
            params.a("imei", _imei);
            params.a("token", token);
            params.a("type", type);
            params.a("pkg", pkg);
            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    j.b_2<String> bindFcm(String imei, String token, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.hashHex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "fcmbind");
            params.a("hash", hash);
            params.a("imei", _imei);
            params.a("token", token);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }


    j.b_2<String> queryRock(String imei, final OnCallback<RockResult> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "queryrock");
            params.a("imei", _imei);
            params.a("hash", hash);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    RockResult result = CryptoUtil.fromJson(body, RockResult.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    j.b_2<String> reportRock(String imei, double x, double y, final OnCallback<EmptyEn> callback) {
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);
            i.a.c_2 params = new i.a.c_2();
            params.a("m", "rock");
            params.a("x", x + "");
            params.a("y", y + "");
            params.a("imei", _imei);
            params.a("hash", hash);

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    String body = response.a().toString();
                    EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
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
    j.b_2<String> checkCustomImei(String imei, String oemType, final OnCallback<EmptyEn> callback) {
        if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(oemType)) return null;
        try {
            String hash = CryptoUtil.sha1Hex(CryptoConstants.key + imei);
            String _imei = CryptoUtil.aesEncryptDefault(imei);

            i.a.c_2 params = new i.a.c_2();
            params.a("m", "checkcustomimei");
            params.a("hash", hash);
            params.a("imei", _imei);
            params.a("oemtype", oemType);
            Log.e("HttpService", params.toString());

            return postJson(params, new d_2<String>() {
                @Override
                public void a(j.b_2<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void a(j.b_2<String> call, r<String> response) {
                    if (callback != null && response != null) {
                        String body = response.a().toString();
                        EmptyEn result = CryptoUtil.fromJson(body, EmptyEn.class);
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (i.a.b_2 e) {
            e.printStackTrace();
            return null;
        }
    }

}
