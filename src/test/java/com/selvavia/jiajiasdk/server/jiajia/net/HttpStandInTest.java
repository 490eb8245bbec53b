package com.selvavia.jiajiasdk.server.jiajia.net;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.StandInSdk.Reply;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.jiajia.entity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.StandIn;

/** The app's server calls, made through Http as the app makes them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpStandInTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInSdk.setUp();
    }

    @Test
    public void registerLoginAndChangePassword() {
        String user = "8613800000099";
        assertOk(call(r -> Http.register(user, "86", "pw1", "a@example.org", r)));
        assertOk(login(user, "pw1"));
        assertOk(call(r -> Http.changPwd("pw1", "pw2", r)));
        assertOk(login(user, "pw2"));
        ObjectEntity objects = call(Http::reload);
        assertEquals(1, objects.getObjectlist().size());
        assertEquals(user, objects.getObjectlist().get(0).getImei());
    }

    @Test
    public void accountErrorsComeBackAsTheReasonsTheAppMaps() {
        EmptyEntity wrong = login(DAD, "wrong");
        assertFails("user or password wrong", wrong);
        Context context = JiajiaInterface.getContext();
        assertEquals(context.getString(R.string.err_user_or_pwd_wrong), ErrorMessages.getErrorMessage(context, wrong.getReason()));
        assertFails("user exists", call(r -> Http.register(DAD, "86", "x", "", r)));
        assertFails("country code not match to phone", call(r -> Http.register("4415550001", "86", "x", "", r)));
        assertOk(login(DAD, "123456"));
        String firstSid = JiajiaInterface.getClientSid();
        assertFails("password not match", call(r -> Http.changPwd("wrong", "x", r)));
        // one session per account: a second login ends the first
        assertOk(login(DAD, "123456"));
        PrefsCache.getInstance(JiajiaInterface.getContext()).putString("clientsid", firstSid);
        assertFails("session expired, please login", call(Http::reload));
    }

    @Test
    public void passwordResetTakesTheCaptchaThenTheSmsCode() {
        GetImagecaptchaEntity captcha = call(Http::getimagecaptcha);
        assertFails("captcha", call(r -> Http.sendsms(DAD, "resetpwd", captcha.getId(), "x", r)));
        // a captcha is good for one try
        String code = standIn.captchaCode(captcha.getId());
        assertFails("captcha", call(r -> Http.sendsms(DAD, "resetpwd", captcha.getId(), code, r)));
        GetImagecaptchaEntity next = call(Http::getimagecaptcha);
        assertOk(call(r -> Http.sendsms(DAD, "resetpwd", next.getId(), standIn.captchaCode(next.getId()), r)));
        assertFails("smscode not match", call(r -> Http.resetpwd(DAD, "new", "x", r)));
        assertOk(call(r -> Http.resetpwd(DAD, "new", standIn.smsCode(DAD), r)));
        assertOk(login(DAD, "new"));
    }

    @Test
    public void bindAWatchAndSetItUp() {
        assertOk(login(GRANDPA, "111111"));
        CheckImeiEntity check = call(r -> Http.checkImei(NEW_WATCH, r));
        assertEquals("4", check.getDtype());
        assertOk(call(r -> Http.bind(NEW_WATCH, "4", "8613900000002", "Amy", "8", "86", "Grandpa", "1", r)));
        ObjectEntity.Contact watch = call(Http::reload).getObjectlist().get(1);
        assertEquals("Amy", watch.getOname());
        assertEquals("1", watch.getMain());
        assertOk(call(r -> Http.setParam(NEW_WATCH, "1", "stepswitch", "1", r)));
        assertOk(call(r -> Http.setParam(NEW_WATCH, "", "openclosetime", "06:30,21:00", r)));
        DeviceSettingEntity.DeviceSetting setting = call((Reply<DeviceSettingEntity> r) -> Http.queryDeviceSetting(NEW_WATCH, r))
                .getDevicesetting().get(0);
        assertEquals("1", setting.getStepswitch());
        assertEquals("06:30,21:00", setting.getOpenclosetime());
    }

    @Test
    public void deviceErrors() {
        assertOk(login(GRANDPA, "111111"));
        assertFails("imei not exists", call((Reply<CheckImeiEntity> r) -> Http.checkImei("869999999999999", r)));
        assertFails("not bind", call((Reply<DeviceSettingEntity> r) -> Http.queryDeviceSetting(TOM, r)));
        assertOk(login(DAD, "123456"));
        assertFails("already bind", call(r -> Http.bind(TOM, "3", "", "", "8", "86", "Dad", "1", r)));
        assertFails("invalid format", call(r -> Http.setParam(TOM, "1", "nosuchswitch", "1", r)));
    }

    @Test
    public void onlyTheAdminChangesThePhonebook() {
        assertOk(login(DAD, "123456"));
        assertOk(call(r -> Http.editFamilyNumber(TOM, "", "86", "8613700000010", "Aunt", "", "1", r)));
        assertFails("phonebook can't duplicate", call(r -> Http.editFamilyNumber(TOM, "8613700000010", "86", MOM, "Aunt", "", "1", r)));
        assertFails("illegal access", call(r -> Http.deleteFamilyNumber(TOM, DAD, r)));
        assertOk(call(r -> Http.changeAdmin(TOM, MOM, r)));
        assertFails("illegal access", call(r -> Http.deleteFamilyNumber(TOM, "8613700000010", r)));
        assertOk(login(MOM, "654321"));
        assertOk(call(r -> Http.deleteFamilyNumber(TOM, "8613700000010", r)));
        List<PhonebookEntity.Phonebook> book = call((Reply<PhonebookEntity> r) -> Http.queryPhonebook(TOM, r)).getPhonebook();
        assertEquals(3, book.size());
        assertEquals("0", book.get(0).getMain());
        assertEquals("1", book.get(1).getMain());
    }

    @Test
    public void reloadHasTheLatestPositionAndTheTrackOneDay() {
        assertOk(login(DAD, "123456"));
        ObjectEntity.Contact.Position latest = call(Http::reload).getObjectlist().get(1).getPosition();
        assertEquals("2024-05-02 09:30:00", latest.getTime());
        assertEquals("116.4000", latest.getX());
        HisposEntity track = call(r -> Http.queryHispos(TOM, "2024-05-01 00:00:00", "2024-05-01 23:59:59", r));
        assertEquals(2, track.getPostionlist().size());
        assertEquals("39.9100", track.getPostionlist().get(0).getY());
    }

    @Test
    public void fencesAreAddedCheckedAndDeleted() {
        assertOk(login(DAD, "123456"));
        // as FenceInfoAty passes them: latitude, then longitude
        assertOk(call(r -> Http.rangeEdit(TOM, "", "Park", "39.95", "116.30", "200", "", r)));
        assertFails("invalid format", call(r -> Http.rangeEdit(TOM, "", "Far", "95", "116.30", "200", "", r)));
        assertOk(call(r -> Http.deleteCircle(TOM, "1", r)));
        List<CircleEntity.Circle> fences = call((Reply<CircleEntity> r) -> Http.queryCircle(TOM, r)).getCircle();
        assertEquals(1, fences.size());
        assertEquals("Park", fences.get(0).getName());
        assertEquals("39.95", fences.get(0).getY());
        assertEquals("116.30", fences.get(0).getX());
    }

    @Test
    public void healthStepsAndHistoryAreFilteredByWatchTypeAndDate() {
        assertOk(login(DAD, "123456"));
        HealthValueEntity health = call(r -> Http.queryHealthValue(TOM, r));
        assertEquals("心率", health.getHealth().get(0).getType());
        assertEquals("76", health.getHealth().get(1).getV2());
        StepEntity steps = call(r -> Http.queryStep(TOM, "2024-05-01", "2024-05-02", r));
        assertEquals("4210", steps.getSteplist().get(0).getCnt());
        assertEquals(2, steps.getSteplist().size());
        DeviceDataEntity calls = call(r -> Http.loadDeviceData(TOM, "1", "2024-05-02 18:00:00", r));
        assertEquals(1, calls.getData().size());
        String number = JsonParser.parseString(calls.getData().get(0).getContent()).getAsJsonObject().get("number").getAsString();
        assertEquals(DAD, number);
        assertEquals(0, call((Reply<DeviceDataEntity> r) -> Http.loadDeviceData(TOM, "2", "2024-05-01", r)).getData().size());
    }

    @Test
    public void aGroupMessageWaitsForTheOtherParentUntilConfirmed() {
        assertOk(login(DAD, "123456"));
        assertOk(call((Reply<SubmitEntity> r) -> Http.immsgSubmit("{\"msgtype\":\"txt\",\"content\":\"hello\"}", "group", TOM, r)));
        assertEquals(0, call((Reply<MessageEntity> r) -> Http.immsgQuery(TOM, r)).getMsgarray().size());
        assertOk(login(MOM, "654321"));
        MessagesEntity news = call(r -> Http.immsgQueryNew(NEW_WATCH + ";" + TOM, r));
        assertEquals(1, news.getMsgarray().size());
        assertTrue(news.getMsgarray().get(0).getContent().contains("hello"));
        assertOk(call(r -> Http.immsgConfirm(Collections.singletonList(news.getMsgarray().get(0).getMsgid()), r)));
        assertEquals(0, call((Reply<MessageEntity> r) -> Http.immsgQuery(TOM, r)).getMsgarray().size());
    }

    @Test
    public void uploadedFilesAreServedBackFromTheirUrl() throws Exception {
        assertOk(login(DAD, "123456"));
        File file = File.createTempFile("head", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[] {1, 2, 3, (byte) 0xff});
        UpdateFileEntity uploaded = call(r -> Http.uploadHeadImage(file, r));
        assertArrayEquals(new byte[] {1, 2, 3, (byte) 0xff}, read(uploaded.getFileurl()));
        // the watch side's file server address is a setting (WatchInterface.FileUrl)
        com.selvavia.jiajiasdk.server.watch.entity.UpdateFileEntity fromWatch =
                call(r -> com.selvavia.jiajiasdk.server.watch.net.Http.updatefile("aGk=", "audio", "1", r));
        assertArrayEquals("hi".getBytes(), read(fromWatch.getFileurl()));
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void payTypesThenAnOrderThatIsPaidOnlyOnceMarked() {
        assertOk(login(DAD, "123456"));
        List<PayTypeEntity> types = call(r -> Http.getPayType(standIn.baseUrl() + "pay/paytypevoip.php", r));
        assertEquals("11", types.get(0).getPtype());
        String payUrl = standIn.baseUrl() + "pay/wx2/pay.php";
        assertEquals("unknown ptype", call((Reply<PayInfoEntity> r) -> Http.getFormPayData(payUrl, TOM, "99", r)).getErr());
        PayInfoEntity order = call(r -> Http.getFormPayData(payUrl, TOM, "11", r));
        assertEquals("", order.getErr());
        assertEquals("Sign=WXPay", order.getmPackage());
        assertEquals("0", paid(order.getOrderid()));
        assertTrue(standIn.markPaid(order.getOrderid()));
        assertEquals("1", paid(order.getOrderid()));
    }

    private String paid(String orderId) {
        return call((Reply<String> reply) -> Http.postFormOrderIdData(standIn.baseUrl() + "pay/payquery.php", orderId,
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        reply.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        reply.onFailure(t);
                    }
                }));
    }
}
