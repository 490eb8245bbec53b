/*
 * Checks how MessageDispatcher routes a raw push string. A JSON envelope whose pushtype is
 * command, message or feedback is parsed into its entity and handed to the matching PushInterface
 * listener; other strings go to the string listener unchanged. All four listeners append to one
 * list, so its order is the order of delivery. Without a listener for its type, a structured push
 * is not passed to the string listener either.
 */
package com.selvavia.jiajiasdk.push.client;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    /**
     * Shared by all four listeners.
     */
    private final List<Object> received = new ArrayList<>();

    private void listen() {
        PushInterface.setOnCommandReceiverListener(received::add);
        PushInterface.setOnMessageReceiverListener(received::add);
        PushInterface.setOnFeedbackReceiverListener(received::add);
        PushInterface.setOnStringReceiverListener(received::add);
    }

    /**
     * content is added as a JSON string value, so the inner object arrives escaped inside the
     * envelope and must be parsed a second time to fill the entity.
     */
    private static String envelope(String type, String content, String msgid) {
        JsonObject push = new JsonObject();
        push.addProperty("pushtype", type);
        push.addProperty("msgid", msgid);
        push.addProperty("content", content);
        return push.toString();
    }

    @Test
    public void eachKindOfPushReachesItsListener() {
        listen();
        // The first test goes through onPush on new instances; the other tests use the static
        // dispatch.
        new MessageDispatcher().onPush(envelope("command", "{\"cmd\":\"reboot\",\"content\":{\"data\":\"x\"}}", "1"));
        new MessageDispatcher().onPush(envelope("message", "{\"sender\":\"123\",\"content\":\"hi\"}", "m7"));
        new MessageDispatcher().onPush(envelope("feedback", "{\"cmd\":\"playvoice;0;123\",\"status\":\"101\"}", "2"));
        // Not JSON, so it reaches the string listener as it is.
        new MessageDispatcher().onPush("deviceLogin:abc");

        assertEquals(4, received.size());
        CommandEntity command = (CommandEntity) received.get(0);
        assertEquals("reboot", command.getCmd());
        // The nested content object is mapped as well, down to its data field.
        assertEquals("x", command.getContent().getData());
        MessageEntity message = (MessageEntity) received.get(1);
        assertEquals("hi", message.getContent());
        assertEquals("m7", message.getMsgid());
        assertEquals("101", ((FeedbackEntity) received.get(2)).getStatus());
        assertEquals("deviceLogin:abc", received.get(3));
    }

    @Test
    public void unknownPushTypeGoesToTheStringListener() {
        listen();
        String raw = envelope("other", "{}", "3");
        MessageDispatcher.dispatch(raw);
        assertEquals(1, received.size());
        assertEquals(raw, received.get(0));
    }

    @Test
    public void withoutListenerAStructuredPushIsDropped() {
        // The listeners are set through static calls on PushInterface, so the command listener is
        // cleared here first.
        PushInterface.setOnCommandReceiverListener(null);
        PushInterface.setOnStringReceiverListener(received::add);
        MessageDispatcher.dispatch(envelope("command", "{\"cmd\":\"reboot\"}", "1"));
        // A known type with no listener is not passed on to the string listener.
        assertEquals(0, received.size());
    }
}
