/*
 * Checks the push path end to end: after login and bindUid, a chat message submitted on the watch
 * side for Dad reaches the message listener as a MessageEntity. After unBindUid a second message
 * does not arrive, so the received list keeps its one entry.
 */
package com.selvavia.jiajiasdk.push;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.assertEquals;

import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.watch.entity.SubmitEn;
import com.selvavia.jiajiasdk.server.watch.net.Http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The push channel: a client bound to a user gets what is pushed to that user, at its listener, until unbound. */
@RunWith(RobolectricTestRunner.class)
public class PushStandInTest {
    private final List<Object> received = new ArrayList<>();

    @Test
    public void aBoundClientGetsTheUsersMessagesUntilUnbound() throws Exception {
        StandIn standIn = StandInSdk.setUp();
        PushInterface.init(RuntimeEnvironment.getApplication(), standIn.pushUrl(), standIn.baseUrl() + "appservice");
        // The listener is set before binding, so the first message already has one.
        PushInterface.setOnMessageReceiverListener(received::add);
        assertOk(login(DAD, "123456"));
        PushInterface.bindUid(DAD);
        String pushId = PushInterface.getToken();
        // Binding finishes in the background; this waits until the server maps the token to Dad.
        await(() -> DAD.equals(standIn.boundUser(pushId)));

        watchSays("hi");
        await(() -> received.size() == 1);
        assertEquals("hi", ((MessageEntity) received.get(0)).getContent());

        PushInterface.unBindUid();
        await(() -> standIn.boundUser(pushId) == null);
        watchSays("bye");
        // Nothing can be awaited to show that no message came, so the test waits a fixed second
        // and then checks the count is still 1.
        idle(1000);
        assertEquals(1, received.size());
    }

    /** The watch submits a chat message to Dad. */
    private static void watchSays(String words) {
        // The JSON is built by hand and words is inserted as it is, so words must contain no
        // double quote.
        SubmitEn submitted = call(r -> Http.immsgSubmit(TOM, "{\"msgtype\":\"txt\",\"sender\":\"" + TOM + "\",\"content\":\"" + words + "\"}",
                "private", DAD, r));
        assertEquals("0", submitted.getResult());
    }
}
