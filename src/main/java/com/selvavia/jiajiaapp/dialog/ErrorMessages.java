/*
 * Turns the fixed English error strings that the server sends back into text from the app's string
 * resources, so the user sees them in the device's language. Callers pass the raw string and a
 * Context. They get back the resource text, or the input itself when no case matches. Matching is
 * exact and case-sensitive, so a server string that differs by a space, letter or punctuation mark
 * is returned unchanged.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;

import com.selvavia.jiajiaapp.china.R;

/**
 * Holds one static method and no state, so it is used without creating an instance.
 */
public class ErrorMessages {


    // Maps a server error string to its localized message; unknown strings are returned unchanged.
    public static String getErrorMessage(Context context, String errMsg) {
        // Starts as the raw string so the return below yields it untouched when nothing matches;
        // for example "quota exceeded" comes back as "quota exceeded".
        String msg = errMsg;
        // A switch on a String compares with equals and throws NullPointerException when errMsg is
        // null, so callers must pass a non-null string.
        switch (errMsg) {
            case "system halt":
                msg = context.getString(R.string.err_system_halt);
                break;
            case "server database halt":
                msg = context.getString(R.string.err_server_database_halt);
                break;
            case "database query failed":
                msg = context.getString(R.string.err_database_query_failed);
                break;
            // Labels are matched character for character, so each one's spelling has to stay
            // identical to the text the server sends.
            case "database excute failed":
                msg = context.getString(R.string.err_database_excute_failed);
                break;
            case "illegal access":
                msg = context.getString(R.string.err_illegal_access);
                break;
            case "imei not exists":
                msg = context.getString(R.string.err_imei_not_exists);
                break;
            case "invalid format":
                msg = context.getString(R.string.err_invalid_format);
                break;
            case "decrypt error":
                msg = context.getString(R.string.err_decrypt_error);
                break;
            case "hash not match":
                msg = context.getString(R.string.err_hash_not_match);
                break;
            case "too often, please wait for seconds":
                msg = context.getString(R.string.err_too_often_try_later);
                break;
            case "send sms error":
                msg = context.getString(R.string.err_send_sms_error);
                break;
            case "user or password wrong":
                msg = context.getString(R.string.err_user_or_pwd_wrong);
                break;
            case "already bind to other user":
                msg = context.getString(R.string.err_already_bind_to_other_user);
                break;
            // Exact matching keeps this apart from "already bind to other user" and "user already
            // bind", each of which maps to its own resource.
            case "already bind":
                msg = context.getString(R.string.err_already_bind);
                break;
            case "device not reply yet":
                msg = context.getString(R.string.err_device_not_reply_yet);
                break;
            case "not bind":
                msg = context.getString(R.string.err_not_bind);
                break;
            case "user exists":
                msg = context.getString(R.string.err_user_exists);
                break;
            case "user not exists":
                msg = context.getString(R.string.err_user_not_exists);
                break;
            case "country code not match to phone":
                msg = context.getString(R.string.err_country_code_not_match);
                break;
            case "smscode not match":
                msg = context.getString(R.string.err_smscode_not_match);
                break;
            case "email not match":
                msg = context.getString(R.string.err_email_not_match);
                break;
            case "phonebook can't duplicate":
                msg = context.getString(R.string.err_phone_cannot_duplicate);
                break;
            case "password not match":
                msg = context.getString(R.string.err_pwd_not_match);
                break;
            case "score not enough":
                msg = context.getString(R.string.err_score_not_enough);
                break;
            case "version too low":
                msg = context.getString(R.string.err_version_too_low);
                break;
            case "imei not online":
                msg = context.getString(R.string.err_imei_not_online);
                break;
            case "user already bind":
                msg = context.getString(R.string.err_user_already_bind);
                break;
            case "phone number error":
                msg = context.getString(R.string.err_phone_number_error);
                break;
            case "captcha":
                msg = context.getString(R.string.err_captcha);
                break;
            // Differs from the earlier "seconds" case only in its last letter; both map to the
            // same resource, so either wording gives one message.
            case "too often, please wait for second":
                msg = context.getString(R.string.err_too_often_try_later);
                break;
            // Both spellings, with and without the space after the comma, fall through to the
            // single session-expired message.
            case "session expired, please login":
            case "session expired,please login":
                msg = context.getString(R.string.err_session_expired);
                break;
        }
        return msg;
    }
}
