/*
 * Drives the account screens (log in, log out, being logged in elsewhere, password change, region
 * pick, registration and password reset) against a StandIn server that AppFlow starts before each
 * test. Screens are opened with AppFlow helpers and driven by typing and clicking. Results that
 * depend on the server are awaited through the latest toast, the finishing state or the StandIn's
 * records, such as push bindings, captcha and SMS codes. Checks made on the device side are
 * asserted straight away. AppFlow.closeAll runs after each test, so no screen carries over into
 * the next one.
 */
package com.selvavia.jiajiaapp.aty;

import static com.selvavia.jiajiaapp.AppFlow.*;
import static com.selvavia.jiajiasdk.server.StandInSdk.DAD;
import static com.selvavia.jiajiasdk.server.StandInSdk.await;
import static com.selvavia.jiajiasdk.server.StandInSdk.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.fragment.MoreFragment;
import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;

import org.junit.Before;
import com.selvavia.jiajiaapp.AppFlow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLConnection;

import standin.StandIn;

/** Jobs A1 to A6: the account screens from the launcher, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @After
    public void settle() {
        AppFlow.closeAll();
    }

    /**
     * Gives tests its base URL, the user bound to a push token, and the captcha and SMS codes it
     * issued.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = standIn();
    }

    /**
     * Null before any toast, so comparisons written as expected.equals(toast()) stay false instead
     * of throwing.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Opens a fresh login screen for each call, so earlier input never leaks in; the screen is
     * returned so the caller can check what it started.
     */
    private static LoginAty submit(String number, String password) {
        LoginAty login = launch();
        type(login, R.id.etUserName, number);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void logInSavesTheAccountAndLogsInAgainAtStart() {
        login("13800000001", "123456");
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // The saved phone reads back as DAD, with the region code 86 and the typed password stored
        // under their own keys.
        assertEquals(DAD, prefs.getString("__userphone", ""));
        assertEquals("86", prefs.getString("__cc", ""));
        assertEquals("123456", prefs.getString("__password", ""));
        // With the account saved, a new launch of the login screen goes on to MainAty by itself.
        started(launch(), MainAty.class);
    }

    @Test
    public void aLoginElsewhereReopensTheLoginWithTheNotice() throws Exception {
        MainAty main = login("13800000001", "123456");
        // The server must have bound DAD to this device's push token, or the notice of the second
        // login would not reach it.
        await(() -> DAD.equals(standIn.boundUser(PushInterface.getToken())));
        // Dad logs in on another phone
        URLConnection other = new URL(standIn.baseUrl() + "appservice").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("{\"m\":\"login\",\"user\":\"" + DAD + "\",\"pwd\":\"123456\"}").getBytes());
        other.getInputStream().readAllBytes();
        // The main screen gives way to the login screen, which shows the kick-off notice in its
        // dialog.
        LoginAty login = next(main, LoginAty.class);
        assertEquals(text(R.string.string_kick_off_tip), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // Half a second later the login screen has still started nothing, so it did not log in
        // again by itself.
        idle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Opens a row of the main screen's More tab. */
    private static <T extends Activity> T moreRow(MainAty main, int row, Class<T> type) {
        ((BottomNavigationBar) main.findViewById(R.id.navigationBar)).selectTab(3);
        // Lets the More tab's fragment attach and lay out its list before a row is looked up.
        idle(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the MoreFragment's list is clicked; the other tab fragments are skipped.
            if (f instanceof MoreFragment) ((RecyclerView) f.getView().findViewById(R.id.recyclerView))
                    .findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        return next(main, type);
    }

    @Test
    public void changeThePasswordFromTheMoreTabThenLogIn() {
        ChangePwdAty change = moreRow(login("13800000001", "123456"), 2, ChangePwdAty.class);
        // Each case holds old password, new password and the expected toast: 5 characters is too
        // short, 17 is too long, a wrong old password is refused, and the last case succeeds, so
        // "abcdef" works for the login that follows.
        for (String[] c : new String[][]{{"12345", "abcdef", text(R.string.string_password_too_short_tip)},
                {"123456", "12345678901234567", text(R.string.string_password_too_long_tip)},
                {"654321", "abcdef", text(R.string.err_pwd_not_match)}, {"123456", "abcdef", text(R.string.string_change_pwd_success)}}) {
            type(change, R.id.etOldPwd, c[0]);
            type(change, R.id.etNewPwd, c[1]);
            change.findViewById(R.id.btnConfirm).performClick();
            // The same toast text can stand from an earlier case only when both are equal, and
            // none are, so each await proves the new click answered.
            await(() -> c[2].equals(toast()));
        }
        started(submit("13800000001", "abcdef"), MainAty.class);
    }

    @Test
    public void logOutFromTheMoreTabUnbindsAndDoesNotLogInAgain() {
        MainAty main = login("13800000001", "123456");
        String pushId = PushInterface.getToken();
        await(() -> DAD.equals(standIn.boundUser(pushId)));
        // Row 3 of the More tab logs out and returns to the login screen.
        LoginAty login = moreRow(main, 3, LoginAty.class);
        // Logging out must remove the server's push binding and clear the client sid.
        await(() -> standIn.boundUser(pushId) == null);
        assertEquals("", JiajiaInterface.getClientSid());
        // The number stays filled in, yet no automatic login follows, even after half a second.
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.etUserName)).getText().toString());
        idle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusesAWrongPasswordAnEmptyNumberAndARegionPrefix() {
        submit("13800000001", "wrong");
        // A wrong password is only known from the server's reply, so the toast is awaited.
        await(() -> text(R.string.err_user_or_pwd_wrong).equals(toast()));
        submit("", "123456");
        // The empty number and the +86 prefix are refused before any request, so their toasts are
        // there at once.
        assertEquals(text(R.string.string_err_number), toast());
        LoginAty login = submit("+8613800000001", "123456");
        assertEquals(text(R.string.string_number_not_need_region_code), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRegionPickedAtLoginIsShownAndKept() {
        LoginAty login = launch();
        login.findViewById(R.id.rlRegionContainer).performClick();
        // The region row starts RegionSelectAty for a result; the captured intent builds that
        // screen and later carries the result back.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        RegionSelectAty regions = Robolectric.buildActivity(RegionSelectAty.class, pick).setup().get();
        RecyclerView list = regions.findViewById(R.id.recyclerView);
        // Position 1 is the row that becomes "中国香港 852"; the pick finishes the list, and its
        // result intent is handed to the login screen by hand.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(regions.isFinishing());
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        assertEquals("中国香港 852", ((TextView) login.findViewById(R.id.tvRegion)).getText().toString());
        // A new login screen shows the same region, so the pick was saved, not just displayed.
        assertEquals("中国香港 852", ((TextView) launch().findViewById(R.id.tvRegion)).getText().toString());
    }

    @Test
    public void registerWithTheTermsThenLogIn() {
        LoginAty login = launch();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterAty register = next(login, RegisterAty.class);
        TextView terms = register.findViewById(R.id.tvService);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        TermsOfServiceAty page = next(register, TermsOfServiceAty.class);
        // The terms page loads server.php from the server's own base URL with a language
        // parameter.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith(standIn.baseUrl() + "app/server.php?lang="));
        type(register, R.id.etUserName, "13800000009");
        type(register, R.id.etPassword, "abcdef");
        register.findViewById(R.id.btnRegister).performClick();
        // Registration finishes the screen once the server accepts it; only then is the success
        // toast checked.
        await(register::isFinishing);
        assertEquals(text(R.string.string_register_success), toast());
        started(submit("13800000009", "abcdef"), MainAty.class);
    }

    @Test
    public void registerRefusesShortAndLongPasswordsAndATakenNumber() {
        RegisterAty register = Robolectric.buildActivity(RegisterAty.class).setup().get();
        type(register, R.id.etUserName, "13800000001");
        // The number is already taken, so a valid 6-character password gets err_user_exists, after
        // the too short (5) and too long (17) cases.
        for (String[] c : new String[][]{{"12345", text(R.string.string_password_too_short_tip)},
                {"12345678901234567", text(R.string.string_password_too_long_tip)}, {"123456", text(R.string.err_user_exists)}}) {
            type(register, R.id.etPassword, c[0]);
            register.findViewById(R.id.btnRegister).performClick();
            await(() -> c[1].equals(toast()));
        }
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetTheForgottenPasswordThenLogIn() {
        LoginAty login = launch();
        login.findViewById(R.id.tvForgetPwd).performClick();
        ForgotPwdAty forgot = next(login, ForgotPwdAty.class);
        // The captcha id is set by a request the screen makes by itself, so the test waits for it
        // before asking the StandIn for the matching code.
        await(() -> ReflectionHelpers.getField(forgot, "captchaId") != null);
        String captcha = standIn.captchaCode(ReflectionHelpers.getField(forgot, "captchaId"));
        type(forgot, R.id.et_phone, "13800000001");
        type(forgot, R.id.et_code, captcha);
        forgot.findViewById(R.id.btn_submit).performClick();
        // started(...) returns the intent ForgotPwdAty used for SetPwdAty, and the screen is built
        // from it so it gets the phone passed on.
        SetPwdAty set = Robolectric.buildActivity(SetPwdAty.class, started(forgot, SetPwdAty.class)).setup().get();
        type(set, R.id.et_sms_code, standIn.smsCode(DAD));
        type(set, R.id.et_new_password, "abcdef");
        set.findViewById(R.id.btn_submit).performClick();
        // A good SMS code and password finish the screen with RESULT_OK; the new password then
        // logs in.
        await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        started(submit("13800000001", "abcdef"), MainAty.class);
    }

    @Test
    public void resetRefusesABadNumberOrCaptchaThenAShortPasswordOrWrongSmsCode() {
        ForgotPwdAty forgot = Robolectric.buildActivity(ForgotPwdAty.class).setup().get();
        await(() -> ReflectionHelpers.getField(forgot, "captchaId") != null);
        // Empty and 5-digit numbers are refused by the screen; a valid number reaches the captcha
        // check, where "x" does not match.
        for (String[] c : new String[][]{{"", text(R.string.string_phone_not_null)},
                {"12345", text(R.string.string_invalid_phone)}, {"13800000001", text(R.string.err_captcha)}}) {
            type(forgot, R.id.et_phone, c[0]);
            type(forgot, R.id.et_code, "x");
            forgot.findViewById(R.id.btn_submit).performClick();
            await(() -> c[1].equals(toast()));
        }
        // Built directly with DAD as the phone extra, skipping the captcha step.
        SetPwdAty set = Robolectric.buildActivity(SetPwdAty.class, new Intent().putExtra("phone", DAD)).setup().get();
        type(set, R.id.et_sms_code, "000000");
        // "abc12" has 5 characters and is refused as under 6; "abcdef" passes that check and fails
        // on the SMS code 000000.
        for (String[] c : new String[][]{{"abc12", text(R.string.string_pwd_less_6)}, {"abcdef", text(R.string.err_smscode_not_match)}}) {
            type(set, R.id.et_new_password, c[0]);
            set.findViewById(R.id.btn_submit).performClick();
            await(() -> c[1].equals(toast()));
        }
        assertFalse(set.isFinishing());
    }
}
