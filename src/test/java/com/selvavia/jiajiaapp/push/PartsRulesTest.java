/*
 * Checks the rules the app's screens build on, one test per area, each driving the real code and
 * reading its output. The four areas are the function menu chosen by device type and role, server
 * error texts mapped to local strings, push commands and feedback turned into TypedBundle event
 * codes on the default EventBus, and chat rows bound by MessageAdapter. The Events subscriber is
 * registered before each test and unregistered after it, so only the push test's bundles are
 * collected and the default bus keeps no subscriber between tests.
 */
package com.selvavia.jiajiaapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.adapter.MessageAdapter;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.FunctionCatalog.FunctionItem;
import com.selvavia.jiajiaapp.dialog.FunctionCatalog.FunctionType;
import com.selvavia.jiajiaapp.dialog.FunctionMenu;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.CommandContent;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: function lists, error texts, pushes turned into event codes, chat rows. */
@RunWith(RobolectricTestRunner.class)
public class PartsRulesTest {
    public static class Events {
        /**
         * Bundles in the order the bus delivered them, which the push test reads by index.
         */
        final List<TypedBundle> got = new ArrayList<>();

        @Subscribe
        public void on(TypedBundle bundle) {
            got.add(bundle);
        }
    }

    private final Events events = new Events();

    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        // Without this the subscriber would stay on the process-wide default bus and receive
        // bundles posted by later tests.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Reduces FunctionMenu.buildFunctionList to its item types so whole lists compare with equals;
     * the arguments pass through in the order shared, dtype, admin.
     */
    private static List<FunctionType> types(boolean shared, int dtype, boolean admin) {
        List<FunctionType> types = new ArrayList<>();
        for (FunctionItem item : FunctionMenu.buildFunctionList(shared, dtype, admin)) types.add(item.getType());
        return types;
    }

    @Test
    public void functionListFollowsDeviceTypeAndRole() {
        // For device type 3 an admin gets 23 items ending with REBOOT, a member 20 ending with
        // DELETE_DEVICE, so the role removes three entries.
        List<FunctionType> admin = types(false, 3, true);
        assertEquals(23, admin.size());
        assertEquals(FunctionType.REBOOT, admin.get(22));
        List<FunctionType> member = types(false, 3, false);
        assertEquals(20, member.size());
        assertEquals(FunctionType.DELETE_DEVICE, member.get(19));
        assertEquals(5, types(false, 1, false).size());
        // A shared device of type 1 offers only these three items, in this order, against five
        // when it is not shared.
        assertEquals(List.of(FunctionType.USER_INFO, FunctionType.FENCE, FunctionType.APP_ALARM), types(true, 1, false));
        assertEquals(FunctionType.CAMERA, types(false, 213, false).get(15));
        assertEquals(15, types(true, 210, true).size());
    }

    @Test
    public void serverErrorsMapToTheirTextAndUnknownOnesStay() {
        // The activity is never set up because getString only needs a Context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(activity.getString(R.string.err_user_or_pwd_wrong),
                ErrorMessages.getErrorMessage(activity, "user or password wrong"));
        // Text with no mapping comes back unchanged rather than as an empty or generic message.
        assertEquals("something new", ErrorMessages.getErrorMessage(activity, "something new"));
    }

    @Test
    public void pushesBecomeEventCodes() {
        // Each receiver is a fresh instance, so any state these codes depend on lives outside
        // CommandReceiver and FeedbackReceiver.
        CommandEntity locate = new CommandEntity();
        locate.setCmd("updatelocation");
        new CommandReceiver().onReceive(locate);
        CommandEntity heart = new CommandEntity();
        heart.setCmd("updateheartrate");
        CommandContent content = new CommandContent();
        // The heart-rate command carries the device number in its content data, which comes back
        // as the "imei" extra.
        content.setData("861234567890123");
        heart.setContent(content);
        new CommandReceiver().onReceive(heart);
        FeedbackEntity voice = new FeedbackEntity();
        voice.setCmd("playvoice");
        voice.setStatus("0");
        new FeedbackReceiver().onReceive(voice);
        FeedbackEntity classtime = new FeedbackEntity();
        // The feedback cmd packs fields separated by semicolons: "setclasstime;1;861234567890123"
        // yields code 211, result "1" and that imei.
        classtime.setCmd("setclasstime;1;861234567890123");
        new FeedbackReceiver().onReceive(classtime);

        // One bundle per onReceive call, read straight after the calls, so the test relies on each
        // bundle reaching the subscriber during its post, in call order: 1, 11, 101, 211.
        assertEquals(4, events.got.size());
        assertEquals(1, events.got.get(0).getCode());
        assertEquals(11, events.got.get(1).getCode());
        assertEquals("861234567890123", events.got.get(1).getExtras().getString("imei"));
        assertEquals(101, events.got.get(2).getCode());
        assertEquals("0", events.got.get(2).getExtras().getString("status"));
        assertEquals(211, events.got.get(3).getCode());
        assertEquals("1", events.got.get(3).getExtras().getString("result"));
        assertEquals("861234567890123", events.got.get(3).getExtras().getString("imei"));
    }

    private static Message message(String sender, String type, String content) {
        Message m = new Message();
        m.setSender(sender);
        m.setMsgtype(type);
        m.setContent(content);
        // The id joins sender and content, giving "mehello" and "watchhi" for the first two rows.
        m.setMsgid(sender + content);
        return m;
    }

    @Test
    public void chatRowsAreSentOrReceivedByTheirSender() {
        // setup() gives the activity a started window and theme so the row layouts can inflate.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Message> messages = List.of(message("me", "txt", "hello"), message("watch", "txt", "hi"));
        // The second argument is the current user: a row whose sender equals "me" is a sent row,
        // any other a received one.
        MessageAdapter adapter = new MessageAdapter(new ArrayList<>(messages), "me", null, null);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < messages.size(); i++) {
            // The holder is made for the position's own view type, as RecyclerView would request
            // it.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(R.id.tvContent);
            assertEquals(messages.get(i).getContent(), text.getText().toString());
            assertEquals(View.VISIBLE, text.getVisibility());
            // Row 0, from "me", must get a holder class whose name starts with "Send", row 1 one
            // starting with "Receive".
            assertTrue(holder.getClass().getSimpleName().startsWith(i == 0 ? "Send" : "Receive"));
        }
        // a received row that showed a position, recycled for an image, opens the image when tapped
        Message position = message("watch", "position", ""), image = message("watch", "image", "");
        position.setImage("");
        image.setUri("http://127.0.0.1/picture.png");
        adapter = new MessageAdapter(new ArrayList<>(List.of(position, image)), "me", null, null);
        List<String> opened = new ArrayList<>();
        adapter.setImageClickListener((v, url) -> opened.add(url));
        adapter.setPositionClickListener((v, at) -> opened.add("position"));
        // One holder made for row 0's type is bound to the position row and then to the image row,
        // as recycling reuses a holder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.ivContent).performClick();
        // Only the image URL may be recorded: the position listener from the first bind must not
        // fire after the rebind.
        assertEquals(List.of("http://127.0.0.1/picture.png"), opened);
    }
}
