package com.selvavia.jiajiasdk.push;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;
import com.selvavia.jiajiasdk.server.watch.entity.SubmitEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** A push client bound to a user gets what the stand-in pushes for that user, at the matching listener. */
@RunWith(RobolectricTestRunner.class)
public class PushStandInTest {
    private final List<Object> received = new ArrayList<>();

    @Test
    public void aBoundClientGetsCommandsMessagesFeedbackAndStringsUntilUnbound() throws Exception {
        StandIn standIn = StandInSdk.setUp();
        PushInterface.init(RuntimeEnvironment.getApplication(), standIn.pushUrl(), standIn.baseUrl() + "appservice");
        PushInterface.setOnCommandReceiverListener(received::add);
        PushInterface.setOnMessageReceiverListener(received::add);
        PushInterface.setOnFeedbackReceiverListener(received::add);
        PushInterface.setOnStringReceiverListener(received::add);
        assertOk(login(DAD, "123456"));
        PushInterface.bindUid(DAD);
        String pushId = PushInterface.getToken();
        await(() -> DAD.equals(standIn.boundUser(pushId)));

        // the watch answers getwifi with a feedback that carries its Wi-Fi list
        assertOk(sendCommand("getwifi"));
        FeedbackEntity feedback = next(FeedbackEntity.class);
        assertEquals("getwifi;0;" + TOM, feedback.getCmd());
        assertEquals(TOM, feedback.getSender());
        assertEquals("Home", new Gson().fromJson(feedback.getMsg(), JsonArray.class).get(0).getAsJsonObject().get("ssid").getAsString());

        // ... and a location request with a new position, announced by command
        assertOk(sendCommand("requirelocation"));
        assertEquals("updatelocation", next(CommandEntity.class).getCmd());

        // a chat message the watch submits to the user
        SubmitEn submitted = call(r -> com.selvavia.jiajiasdk.server.watch.net.Http.immsgSubmit(TOM,
                "{\"msgtype\":\"txt\",\"sender\":\"" + TOM + "\",\"content\":\"hi\"}", "private", DAD, r));
        assertEquals("0", submitted.getResult());
        MessageEntity message = next(MessageEntity.class);
        assertEquals("hi", message.getContent());
        assertEquals(TOM, message.getSender());

        // a second login of the account: the clients bound to it hear of the new session
        assertOk(login(DAD, "123456"));
        assertEquals("deviceLogin:" + JiajiaInterface.getClientSid(), next(String.class));

        PushInterface.unBindUid();
        await(() -> standIn.boundUser(pushId) == null);
        assertOk(sendCommand("reboot"));
        idle(1000);
        assertEquals(received.toString(), 0, received.size());
    }

    private static EmptyEntity sendCommand(String cmd) {
        CommandEntity command = Http.createBaseCommandEntity();
        command.setCmd(cmd);
        command.setTime("" + System.currentTimeMillis());
        PushEntity push = new PushEntity();
        push.setPushtype(PushType.command.getName());
        push.setContent(command.toString());
        return call(r -> Http.sendDataToWatch(TOM, push.toString(), "normal", r));
    }

    private <T> T next(Class<T> type) {
        await(() -> received.stream().anyMatch(type::isInstance));
        Object first = received.stream().filter(type::isInstance).findFirst().get();
        received.remove(first);
        return type.cast(first);
    }
}
