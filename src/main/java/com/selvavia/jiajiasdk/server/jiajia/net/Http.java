/*
 * A static facade over the shared ServerApi instance, which every method reaches through
 * ServerApi.getInstance(). Most methods pass their arguments through unchanged and get results
 * back through the JiaJiaCallback passed in, typed by the entity the call yields. A few do work
 * first: sendPositionInfo checks coordinate ranges, and the four upload methods turn a file into a
 * base64 string tagged "image" or "audio". Http holds no state of its own. bindUid and clearData
 * take no callback, and createBaseCommandEntity returns its result directly.
 */
package com.selvavia.jiajiasdk.server.jiajia.net;

import com.selvavia.jiajiasdk.push.entity.CommandEntity;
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

import app.util.CryptoUtil;
import retrofit2.Callback;

import java.io.File;
import java.util.List;

public class Http {




    public static void requestLocation(String did, String dtype, JiaJiaCallback<EmptyEntity> callback) {
        ServerApi.getInstance().requestLocation(did,dtype,callback);
    }

    /**
     * The argument order here is user, pwd, countryCode, while register takes user, countryCode,
     * pwd. All are Strings, so swapped arguments still compile.
     */
    public static void login(String user, String pwd, String countryCode, JiaJiaCallback<EmptyEntity> callback){
        ServerApi.getInstance().login(user,pwd,countryCode,callback);
    }


    public static void loadDeviceData(String objectId, String type, String date, JiaJiaCallback<DeviceDataEntity> cb){
        ServerApi.getInstance().loadDeviceData(objectId,type,date,cb);
    }

    public static void queryPhonebook(String objectId, JiaJiaCallback<PhonebookEntity> cb){

        ServerApi.getInstance().queryPhonebook(objectId,cb);
    }

    public static void register(String user, String countryCode, String pwd, String email,
                                JiaJiaCallback<EmptyEntity> cb){

        ServerApi.getInstance().registerAccount(user,countryCode,pwd,email,cb);

    }

    public static void getWtToken( JiaJiaCallback<WTTokenEntity> cb){

        ServerApi.getInstance().getWtToken(cb);

    }

    /**
     * Forwards to queryMessages and yields a MsgEntity, a different entity from the IM queries
     * further down (MessageEntity, MessagesEntity).
     */
    public static void queryMsg(String objectId, String imei, String id, JiaJiaCallback<MsgEntity> cb){
//查询消息

        ServerApi.getInstance().queryMessages(objectId,imei,id,cb);

    }

    public static void checkImei( String imei, JiaJiaCallback<CheckImeiEntity> cb){

        ServerApi.getInstance().checkImei(imei,cb);
    }

    public static void queryDeviceSetting( String objectId, JiaJiaCallback<DeviceSettingEntity> callback){

        ServerApi.getInstance().queryDeviceSetting(objectId,callback);
    }

    /**
     * Email-based reset through resetPasswordByEmail; resetpwd is the code-based path.
     */
    public static void forgetPassword( String name, String email,JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().resetPasswordByEmail(name,email,callback);
    }

    /**
     * Takes a code alongside the new password, unlike changPwd, which passes only oldPwd and pwd.
     */
    public static void resetpwd(String name, String pwd, String code, JiaJiaCallback<EmptyEntity> cb){
        ServerApi.getInstance().resetPasswordByCode(name,pwd,code,cb);
    }




    /**
     * No user name or account id is passed, only the old and new password.
     */
    public static void changPwd(String oldPwd, String pwd, JiaJiaCallback<EmptyEntity> callback){
    ServerApi.getInstance().changePassword(oldPwd,pwd,callback);
    }



    public static void getimagecaptcha( JiaJiaCallback<GetImagecaptchaEntity> cb){
        ServerApi.getInstance().getImageCaptcha(cb);
    }



    /**
     * Eight String parameters are passed by position to bindDevice, so a swapped pair (for example
     * phone and callname) compiles and is sent as is.
     */
    public static void bind(String imei, String dtype, String phone, String oname, String timezone,
                            String countryCode, String callname, String defaultimg, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().bindDevice(imei,dtype,phone,oname,timezone,countryCode,callname,defaultimg,callback);
    }



    /**
     * With no callback and no return value, the caller learns nothing here about success or
     * failure.
     */
    public static void bindUid( ){
//绑定推送uid
        ServerApi.getInstance().bindPushUid() ;
    }



    /**
     * The range checks run before any request is made. On bad input the IllegalArgumentException
     * reaches the caller directly and the callback is never invoked.
     */
    public static void sendPositionInfo(double latitude, double
            longitude, int gpstype, float hdop, int satenum, String ptype, int dt,
                                        int prio, JiaJiaCallback<String> cb){


        // Math.abs makes the sign irrelevant, so the southern and western hemispheres pass. The
        // bound is inclusive: -90 gives 90 and passes, while -91 gives 91 and throws.
        double   lat = Math.abs(latitude);
        if(lat>90)
            throw new IllegalArgumentException("illegal latitude");
        // Same check for longitude: 180 and -180 pass, and 180.5 throws "illegal longitude".
        double   lng = Math.abs(longitude);
        if(lng>180)
            throw new IllegalArgumentException("illegal longitude");

        // The original signed values are sent, not the absolute values used for the checks.
        ServerApi.getInstance().uploadLocation(latitude,longitude,gpstype,hdop,satenum,ptype,dt,prio,cb);
    }



    /**
     * The start and end dates are opaque strings. Their format is not checked here.
     */
    public static void queryStep(String objectId, String sDate, String eDate, JiaJiaCallback<StepEntity> cb){
        ServerApi.getInstance().queryStep( objectId, sDate,eDate,cb);
    }

    /**
     * Like bind, a long run of Strings passed by position. Here time, shortphone and cc sit
     * between callname and headimgurl.
     */
    public static void setObjectInfo(String objectId, String name, String phone, String callname,
                                     String time, String shortphone, String cc, String headimgurl,
                                     JiaJiaCallback<EmptyEntity> cb){
        ServerApi.getInstance().setObjectInfo(objectId,name,phone,callname,time,shortphone,cc,headimgurl,cb);
    }

    public static void queryCircle( String oid, JiaJiaCallback<CircleEntity>cb){
        ServerApi.getInstance().queryCircle( oid, cb);
    }

    public static void queryDeviceInfo( String objectId, JiaJiaCallback<DeviceInfoEntity> callback){

        ServerApi.getInstance().queryDeviceInfo(objectId,callback);
    }

    /**
     * Same start/end string pair as queryStep, forwarded to queryHistoryPos.
     */
    public static void queryHispos(String objectId, String sDate, String eDate, JiaJiaCallback<HisposEntity> cb){
        ServerApi.getInstance().queryHistoryPos(objectId,sDate,eDate,cb);

    }

    public static void queryservice( String objectId, String service, JiaJiaCallback<QueryServiceEntity> cb) {

        ServerApi.getInstance().queryService( objectId,service,cb);

    }


    /**
     * oldPhone and phone are separate arguments, so the entry named by oldPhone and the new phone
     * value can differ.
     */
    public static void editFamilyNumber( String objectId, String oldPhone, String cc,
                                         String phone, String callname, String shortphone, String defaultimg,
                                         JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().editPhoneBook(objectId,oldPhone,cc,phone,callname,shortphone,defaultimg,callback);
    }

    /**
     * The entry to delete is named by the objectId and phone pair.
     */
    public static void deleteFamilyNumber( String objectId, String phone, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().deleteDevicePhone(objectId,phone,callback);
    }



    public static void fcmbind(String pushToken, JiaJiaCallback<EmptyEntity> cb){
//Firebase云消息服务器的注册token
        ServerApi.getInstance().bindFcmToken(pushToken,cb);

    }

    /**
     * The imei argument is what gets passed to removeUser.
     */
    public static void delete(String imei, JiaJiaCallback<EmptyEntity> cb){
//注销用户
        ServerApi.getInstance().removeUser(imei,cb);

    }

    /**
     * Forwards to logout with no callback, so the caller gets no result from here.
     */
    public static void clearData() {
       ServerApi.getInstance().logout();
    }

    /**
     * The only method here that returns a value instead of using a callback. It hands back
     * whatever buildCommandEntity produces.
     */
    public static CommandEntity createBaseCommandEntity() {
        return ServerApi.getInstance().buildCommandEntity();
    }

    public static void reload(JiaJiaCallback<ObjectEntity> callback){

        ServerApi.getInstance().reloadAccount(callback);
    }

    public static void setParam(String objectId, String content, String name, String value, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().setDeviceParam(objectId,content,name,value,callback);

    }

    /**
     * Latitude, longitude and radius are Strings here, and unlike sendPositionInfo no range check
     * is applied before forwarding to editRange.
     */
    public static void rangeEdit(String objectId, String index, String name, String latitude, String longitude, String radius, String operator, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().editRange(objectId,index,name,latitude,longitude,radius,operator,callback);
    }

    public static void setObjectName(String objectId, String objectname, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().setObjectName(objectId,objectname,callback);
    }

    /**
     * Forwards to deleteRange with an index, the same kind of index argument rangeEdit takes.
     */
    public static void deleteCircle(String objectId, String index, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().deleteRange(objectId,index,callback);
    }

    public static void queryHealthValue(String objectId, JiaJiaCallback<HealthValueEntity> callback){

        ServerApi.getInstance().queryHealthValue(objectId,callback);
    }


    /**
     * Both this method and getFormPayData yield a PayInfoEntity. This one goes to queryPayInfo,
     * the other to createPayOrder.
     */
    public static void getPayInfo(String objectId, String payType, String flag, JiaJiaCallback<PayInfoEntity> callback){

        ServerApi.getInstance().queryPayInfo(objectId,payType,flag,callback);
    }

    public static void getFormPayData(String orderId, String result, String flag, JiaJiaCallback<PayInfoEntity> callback){

        ServerApi.getInstance().createPayOrder(orderId,result,flag,callback);
    }

    /**
     * The callback here is a Callback<String>, not a JiaJiaCallback like every other method, so callers
     * must supply that type.
     */
    public static void postFormOrderIdData(String url, String orderId, Callback<String> callback){

        ServerApi.getInstance().postOrderIdForm(url,orderId,callback);
    }


    /**
     * The whole file is read into one base64 string in memory before the request. Base64 uses four
     * characters per three bytes, so a 30,000-byte image becomes a 40,000-character string.
     */
    public static void uploadHeadImage(File portraitFile, JiaJiaCallback<UpdateFileEntity> callback) {
        String base64 = CryptoUtil.readFileAsBase64(portraitFile);
        ServerApi.getInstance().updateFile(base64,"image",callback);
    }

    /**
     * Same path as uploadHeadImage, but tagged "audio". uploadIMVoice below makes an identical
     * call.
     */
    public static void uploadRecordVoice(File voiceFile, JiaJiaCallback<UpdateFileEntity> callback) {
        String base64 = CryptoUtil.readFileAsBase64(voiceFile);
        ServerApi.getInstance().updateFile(base64,"audio",callback);
    }

    /**
     * Sent with the "image" tag, like uploadHeadImage.
     */
    public static void uploadIMImage(File imageFile, JiaJiaCallback<UpdateFileEntity> callback) {
        String base64 = CryptoUtil.readFileAsBase64(imageFile);
        ServerApi.getInstance().updateFile(base64,"image",callback);
    }

    public static void uploadIMVoice(File voiceFile, JiaJiaCallback<UpdateFileEntity> callback) {
        String base64 = CryptoUtil.readFileAsBase64(voiceFile);
        ServerApi.getInstance().updateFile(base64,"audio",callback);
    }



    public static void changeAdmin(String objectId, String operator, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().changeAdmin(objectId,operator,callback);
    }

    /**
     * The callback receives a List of PayTypeEntity, not a single entity.
     */
    public static void getPayType(String flag, JiaJiaCallback<List<PayTypeEntity>> callback){

        ServerApi.getInstance().queryPayTypes(flag,callback);
    }



    /**
     * captchaId and captcha are forwarded as given. getimagecaptcha is the only captcha request in
     * this class.
     */
    public static void sendsms(String phone,
                               String type,
                               String captchaId,
                               String captcha,
                               JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().sendSms(phone,type,captchaId,captcha,callback);
    }


    /**
     * Sends to sendImMessage with an imei and a conversation. immsgSubmit instead takes a msgtype
     * and a "to" target and yields a SubmitEntity.
     */
    public static void sendimmsg( String imei,
                                  String conversation,
                                  String content, JiaJiaCallback<EmptyEntity> callback){
        ServerApi.getInstance().sendImMessage(imei,conversation,content,callback);


    }

    public static void immsgQuery(String imei, JiaJiaCallback<MessageEntity> callback){

        ServerApi.getInstance().queryImMessage(imei,callback);
    }

    public static void immsgSubmit(String content,String msgtype,String to, JiaJiaCallback<SubmitEntity> callback){

        ServerApi.getInstance().submitImMessage(content,msgtype,to,callback);
//提交消息
    }

    /**
     * Takes imeis as a single String, not a List, and passes it unchanged.
     */
    public static void immsgQueryNew(String imeis, JiaJiaCallback<MessagesEntity> callback){
//得到最新消息
        ServerApi.getInstance().queryNewImMessages(imeis,callback);

    }

    /**
     * The ids are passed as a List to confirmImMessages.
     */
    public static void immsgConfirm(List<String> ids, JiaJiaCallback<EmptyEntity> callback){
        ServerApi.getInstance().confirmImMessages(ids,callback);

    }


    public static void getVoIPKey(String imei,String channelName,JiaJiaCallback<VoIPChannelEntity> cb){

        ServerApi.getInstance().getVoipKey(imei,channelName,cb);
    }

    /**
     * The priority is a String here, while sendPositionInfo takes prio as an int.
     */
    public static void sendDataToWatch(String imei, String content, String priority, JiaJiaCallback<EmptyEntity> callback){

        ServerApi.getInstance().transferWatchData(imei,content,priority,callback);
    }

    /**
     * Uses postPlainText with a caller-supplied URL, and the callback receives the raw String
     * response.
     */
    public static void checkUpdate(String url, JiaJiaCallback<String> cb){
//软件升级
        ServerApi.getInstance().postPlainText(url,cb);

    }


}
