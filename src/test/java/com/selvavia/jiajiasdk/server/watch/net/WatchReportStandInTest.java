package com.selvavia.jiajiasdk.server.watch.net;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.StandInSdk.Reply;
import com.selvavia.jiajiasdk.server.jiajia.entity.DeviceDataEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.HisposEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MessagesEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.SubmitEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.VoIPChannelEntity;
import com.selvavia.jiajiasdk.server.watch.entity.DeviceEn;
import com.selvavia.jiajiasdk.server.watch.entity.EmptyEn;
import com.selvavia.jiajiasdk.server.watch.entity.MessageEn;
import com.selvavia.jiajiasdk.server.watch.entity.SubmitEn;
import com.selvavia.jiajiasdk.server.watch.entity.VoIPChannelEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the watch reports through its SDK (watch/net/Http) is what the app reads through its own. */
@RunWith(RobolectricTestRunner.class)
public class WatchReportStandInTest {
    @Before
    public void setUp() throws Exception {
        StandInSdk.setUp();
    }

    @Test
    public void watchReportsComeBackInTheAppsQueries() {
        DeviceEn device = call(r -> Http.loadData(TOM, "oem", "1.3", "3", r));
        assertEquals("0", device.getResult());
        assertEquals("Tom", device.getOname());
        // queryclockdevice handed out the location URL that sendPositionInfo posts to
        assertEquals("{\"result\":\"0\",\"reason\":\"\"}",
                call((Reply<String> r) -> Http.sendPositionInfo(TOM, 31.2304, 121.4737, 0, 0f, 5, "20", 66, 0, r)));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String sms = "{\"address\":\"10086\",\"body\":\"Balance 5.00\",\"date\":\"" + now + "\",\"name\":\"\"}";
        assertEquals("0", call((Reply<EmptyEn> r) -> Http.uploadDeviceData(TOM, "2", now, "k1", sms, r)).getResult());
        SubmitEn sent = call(r -> Http.immsgSubmit(TOM, "{\"msgtype\":\"txt\",\"content\":\"hi dad\"}", "private", DAD, r));
        assertEquals("0", sent.getResult());

        assertOk(login(DAD, "123456"));
        ObjectEntity.Contact.Position position = call(com.selvavia.jiajiasdk.server.jiajia.net.Http::reload)
                .getObjectlist().get(1).getPosition();
        assertEquals("31.2304", position.getY());
        assertEquals("121.4737", position.getX());
        assertEquals("66", position.getBattery());
        HisposEntity track = call(r -> com.selvavia.jiajiasdk.server.jiajia.net.Http.queryHispos(TOM, now.substring(0, 10), now.substring(0, 10), r));
        assertEquals(1, track.getPostionlist().size());
        DeviceDataEntity smses = call(r -> com.selvavia.jiajiasdk.server.jiajia.net.Http.loadDeviceData(TOM, "2", now, r));
        assertEquals(sms, smses.getData().get(0).getContent());
        MessagesEntity news = call(r -> com.selvavia.jiajiasdk.server.jiajia.net.Http.immsgQueryNew(TOM, r));
        assertTrue(news.getMsgarray().get(0).getContent().contains("hi dad"));
    }

    @Test
    public void appMessagesReachTheWatchAndBothSidesGetTheSameCallKey() {
        assertOk(login(DAD, "123456"));
        assertOk(call((Reply<SubmitEntity> r) -> com.selvavia.jiajiasdk.server.jiajia.net.Http.immsgSubmit("{\"content\":\"home soon\"}", "private", TOM, r)));
        MessageEn inbox = call(r -> Http.immsgQuery(TOM, DAD, r));
        assertEquals("{\"content\":\"home soon\"}", inbox.getMsgarray().get(0).getContent());

        VoIPChannelEntity app = call(r -> com.selvavia.jiajiasdk.server.jiajia.net.Http.getVoIPKey(TOM, "call-42", r));
        VoIPChannelEn watch = call(r -> Http.getVoIPKey(TOM, "call-42", r));
        assertEquals("call-42", app.getChannelName());
        assertEquals(64, app.getChannelKey().length());
        assertEquals(app.getChannelKey(), watch.getChannelKey());
    }
}
