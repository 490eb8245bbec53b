/*
 * Builds the list of function menu entries for one device. A fixed set of FunctionItem objects is
 * chosen by device type, and some entries are added or swapped according to the shared-account and
 * admin flags. Each entry comes from the inherited createItem, which pairs a string resource, a
 * FunctionType and a drawable resource, so a caller can label and draw an item and branch on its
 * type. Nothing is cached: every call returns a fresh ArrayList, and a device type that matches no
 * branch yields an empty list.
 */
package com.selvavia.jiajiaapp.dialog;

import com.selvavia.jiajiaapp.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends FunctionCatalog so the static createItem and the nested FunctionType can be used without
 * qualification; it declares no fields and one static method.
 */
public class FunctionMenu extends FunctionCatalog {

    /**
     * 生成功能菜单item
     * @param isShared          是否共享账号
     * @param deviceType        类型,决定菜单包含哪些功能
     * @param isAdmin           是否是管理员
     */
    public static List<FunctionItem> buildFunctionList(boolean isShared, int deviceType, boolean isAdmin){

        // A new list is made per call. Entries are appended in the order of the add calls below,
        // and that is the order the caller receives. The length varies by branch, from 3 entries
        // for a shared type 1 account to 25 for an admin on type 4.
        List<FunctionItem> applist = new ArrayList<FunctionItem>();

        // Branches are tested top to bottom and only the first match runs. Type 1 starts with info
        // and fence. isShared is read only in this branch, and isAdmin is not read here.
        if(deviceType == 1){
            // Every call passes the string resource first, then the FunctionType, then the
            // drawable, in createItem's parameter order. Both resource ids are ints, so swapping
            // them would still compile but would give the wrong label and icon.
            applist.add(createItem(R.string.string_function_info, FunctionCatalog.FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_fence, FunctionCatalog.FunctionType.FENCE, R.drawable.ic_function_fence));
            // An unshared account gets call, private chat and delete user, five entries in all. A
            // shared account instead gets only the alarm entry, three in all.
            if(!isShared){
                applist.add(createItem(R.string.string_function_call, FunctionCatalog.FunctionType.CALL, R.drawable.ic_function_call));
                applist.add(createItem(R.string.string_function_private_chat, FunctionCatalog.FunctionType.PRIVATE_CHAT, R.drawable.ic_function_chat));
                applist.add(createItem(R.string.string_function_delete_user, FunctionCatalog.FunctionType.DELETE_USER, R.drawable.ic_function_remove));
            }else{
                // Shared accounts get APP_ALARM rather than ALARM, so a handler switching on type
                // sees a different constant here. The same label string_function_alarm is used
                // with ALARM in the general 200-and-above branch.
                applist.add(createItem(R.string.string_function_alarm, FunctionCatalog.FunctionType.APP_ALARM, R.drawable.ic_function_alarm));
            }

        }else if(deviceType == 2){
            // Type 2 is a fixed list of four entries, info, fence, charge and delete user, the
            // same for both flags.
            applist.add(createItem(R.string.string_function_info, FunctionCatalog.FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_fence, FunctionCatalog.FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_charge, FunctionCatalog.FunctionType.CHARGE, R.drawable.ic_function_pay));
            applist.add(createItem(R.string.string_function_delete_user, FunctionCatalog.FunctionType.DELETE_USER, R.drawable.ic_function_remove));
        }else if(deviceType == 3){
            // Type 3 always gets these 19 entries, with fence first rather than info and charge
            // last. The admin check below then appends four more for an admin, 23 in total, or one
            // for anyone else, 20 in total.
            applist.add(createItem(R.string.string_function_fence,FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call,FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_listen,FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_info,FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_group_chat,FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_private_chat,FunctionCatalog.FunctionType.PRIVATE_CHAT, R.drawable.ic_function_chat));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            // Wi-Fi sync, find watch, SMS and call log entries appear only for types 3, 4 and 5.
            applist.add(createItem(R.string.string_function_syncwifi,FunctionCatalog.FunctionType.SYNC_WIFI_INFO, R.drawable.ic_function_set_wifi));
            applist.add(createItem(R.string.string_function_alarmtime,FunctionCatalog.FunctionType.ALARM, R.drawable.ic_function_alarm));
            applist.add(createItem(R.string.string_function_findwatch,FunctionCatalog.FunctionType.FIND_WATCH, R.drawable.ic_function_find_watch));
            applist.add(createItem(R.string.string_function_sms,FunctionCatalog.FunctionType.SMS, R.drawable.ic_function_sms));
            applist.add(createItem(R.string.string_function_call_log,FunctionCatalog.FunctionType.HISTORY_CALL, R.drawable.ic_function_call_log));
            applist.add(createItem(R.string.string_function_video_chat,FunctionType.VIDEO_CHAT, R.drawable.ic_function_video_chat));
            applist.add(createItem(R.string.string_function_voice_chat,FunctionType.AUDIO_CHAT, R.drawable.ic_function_voice_chat));
            applist.add(createItem(R.string.string_function_record_voice,FunctionType.RECORD_VOICE, R.drawable.ic_function_voice));
            applist.add(createItem(R.string.string_function_step,FunctionCatalog.FunctionType.STEP_COUNT, R.drawable.ic_function_stepcount));
            applist.add(createItem(R.string.string_function_charge,FunctionCatalog.FunctionType.CHARGE, R.drawable.ic_function_pay));
            // isAdmin decides which management entries follow; an admin gets delete device, change
            // admin, shut down and reboot.
            if (isAdmin) {
                applist.add(createItem(R.string.string_function_delete_device,FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
                applist.add(createItem(R.string.string_function_change_admin,FunctionCatalog.FunctionType.CHANGE_ADMIN, R.drawable.ic_function_change_admin));
                applist.add(createItem(R.string.string_function_shutdown,FunctionCatalog.FunctionType.SHUT_DOWN, R.drawable.ic_funciton_shutdown));
                applist.add(createItem(R.string.string_function_reboot,FunctionCatalog.FunctionType.REBOOT, R.drawable.ic_function_timing_shutdown));
            } else {
                // A non-admin also gets a DELETE_DEVICE entry, but labelled with the unsubscribe
                // string. The type is the same as the admin's delete entry, so a handler switching
                // on FunctionType treats both alike and only the visible label differs.
                applist.add(createItem(R.string.string_function_unsubscribe,FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            }
        }else if (deviceType==213) {
            // Type 213 is tested before the general deviceType >= 200 branch. If that branch were
            // moved above this one, 213 would fall into it and lose its health, setting and camera
            // entries. It yields 16 entries whatever the two flags are, with delete device in the
            // middle of the list.
            applist.add(createItem(R.string.string_function_info,FunctionCatalog.FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_fence,FunctionCatalog.FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call, FunctionCatalog.FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_group_chat,FunctionCatalog.FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_listen,FunctionCatalog.FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            applist.add(createItem(R.string.string_function_delete_device, FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            // Blood pressure, heart rate, step count, device switch, health alarm and timing
            // switch are what 213 and 210 add beyond the nine shared leading entries; the device
            // switch item uses the generic setting label.
            applist.add(createItem(R.string.string_function_blood,FunctionType.BLOOD_PRESURE, R.drawable.ic_function_bloodpressure));
            applist.add(createItem(R.string.string_function_heartrate,FunctionType.HEART_RATE, R.drawable.ic_function_heartrate));
            applist.add(createItem(R.string.string_function_step,FunctionCatalog.FunctionType.STEP_COUNT, R.drawable.ic_function_stepcount));
            applist.add(createItem(R.string.string_function_setting, FunctionCatalog.FunctionType.DEVICE_SWITCH, R.drawable.ic_function_control));
            applist.add(createItem(R.string.string_function_health_alarm,FunctionCatalog.FunctionType.HEALTH_ALARM, R.drawable.ic_function_alarm));
            applist.add(createItem(R.string.string_function_timing_shutdown,FunctionCatalog.FunctionType.TIMING_SWITCH, R.drawable.ic_function_timing_shutdown));
            // Camera is the one entry that separates 213 from 210; its label is string_take_photo,
            // which lacks the string_function_ prefix the others use.
            applist.add(createItem(R.string.string_take_photo,FunctionCatalog.FunctionType.CAMERA, R.drawable.ic_function_camera));
        }else if(deviceType==210){
            // Type 210 matches 213 entry for entry but has no camera, giving 15 entries. Like 213,
            // it must stay ahead of the >= 200 branch to keep its own list.
            applist.add(createItem(R.string.string_function_info,FunctionCatalog.FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_fence,FunctionCatalog.FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call, FunctionCatalog.FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_group_chat,FunctionCatalog.FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_listen,FunctionCatalog.FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            applist.add(createItem(R.string.string_function_delete_device, FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            applist.add(createItem(R.string.string_function_blood,FunctionType.BLOOD_PRESURE, R.drawable.ic_function_bloodpressure));
            applist.add(createItem(R.string.string_function_heartrate,FunctionType.HEART_RATE, R.drawable.ic_function_heartrate));
            applist.add(createItem(R.string.string_function_step,FunctionCatalog.FunctionType.STEP_COUNT, R.drawable.ic_function_stepcount));
            applist.add(createItem(R.string.string_function_setting, FunctionCatalog.FunctionType.DEVICE_SWITCH, R.drawable.ic_function_control));
            applist.add(createItem(R.string.string_function_health_alarm,FunctionCatalog.FunctionType.HEALTH_ALARM, R.drawable.ic_function_alarm));
            applist.add(createItem(R.string.string_function_timing_shutdown,FunctionCatalog.FunctionType.TIMING_SWITCH, R.drawable.ic_function_timing_shutdown));
        }else if (deviceType == 215) {
            // Type 215 has its own 13-entry list: the nine shared leading entries (info through
            // delete device), then alarm time, camera, timing switch and step count. It has no
            // health-data or device-switch entries, and it also has to be tested before the >= 200
            // branch.
            applist.add(createItem(R.string.string_function_info,FunctionCatalog.FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_fence,FunctionCatalog.FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call, FunctionCatalog.FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_group_chat,FunctionCatalog.FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_listen,FunctionCatalog.FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            applist.add(createItem(R.string.string_function_delete_device, FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            applist.add(createItem(R.string.string_function_alarmtime,FunctionCatalog.FunctionType.ALARM, R.drawable.ic_function_alarm));
            applist.add(createItem(R.string.string_take_photo,FunctionCatalog.FunctionType.CAMERA, R.drawable.ic_function_camera));
            applist.add(createItem(R.string.string_function_timing_shutdown,FunctionCatalog.FunctionType.TIMING_SWITCH, R.drawable.ic_function_timing_shutdown));
            applist.add(createItem(R.string.string_function_step,FunctionCatalog.FunctionType.STEP_COUNT, R.drawable.ic_function_stepcount));
        }else if(deviceType>=200){
            // Any other type of 200 or more, such as 201 or 250, gets these ten entries. Its alarm
            // entry uses string_function_alarm, not the alarm-time string used by types 3, 4, 5
            // and 215.
            applist.add(createItem(R.string.string_function_info,FunctionCatalog.FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_fence,FunctionCatalog.FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call, FunctionCatalog.FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_group_chat,FunctionCatalog.FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_listen,FunctionCatalog.FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            applist.add(createItem(R.string.string_function_delete_device, FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            applist.add(createItem(R.string.string_function_alarm,FunctionCatalog.FunctionType.ALARM, R.drawable.ic_function_alarm));
            // Type 211 adds camera and timing switch here, giving 12 entries; other types that
            // reach this branch stop at ten.
            if(deviceType==211||deviceType==215) {
                applist.add(createItem(R.string.string_take_photo, FunctionCatalog.FunctionType.CAMERA, R.drawable.ic_function_camera));
                applist.add(createItem(R.string.string_function_timing_shutdown, FunctionCatalog.FunctionType.TIMING_SWITCH, R.drawable.ic_function_timing_shutdown));
            }
        }else if(deviceType==5){
            // Type 5 is tested after the >= 200 branch, which does not capture it because 5 is
            // below 200. It gets 16 entries, the type 3 list without video chat, voice chat and
            // charge, before the admin block.
            applist.add(createItem(R.string.string_function_fence,FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call,FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_listen,FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_info,FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_group_chat,FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_private_chat,FunctionCatalog.FunctionType.PRIVATE_CHAT, R.drawable.ic_function_chat));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            applist.add(createItem(R.string.string_function_syncwifi,FunctionCatalog.FunctionType.SYNC_WIFI_INFO, R.drawable.ic_function_set_wifi));
            applist.add(createItem(R.string.string_function_alarmtime,FunctionCatalog.FunctionType.ALARM, R.drawable.ic_function_alarm));
            applist.add(createItem(R.string.string_function_findwatch,FunctionCatalog.FunctionType.FIND_WATCH, R.drawable.ic_function_find_watch));
            applist.add(createItem(R.string.string_function_sms,FunctionCatalog.FunctionType.SMS, R.drawable.ic_function_sms));
            applist.add(createItem(R.string.string_function_call_log,FunctionCatalog.FunctionType.HISTORY_CALL, R.drawable.ic_function_call_log));
            applist.add(createItem(R.string.string_function_record_voice,FunctionType.RECORD_VOICE, R.drawable.ic_function_voice));
            applist.add(createItem(R.string.string_function_step,FunctionCatalog.FunctionType.STEP_COUNT, R.drawable.ic_function_stepcount));
            // An admin on type 5 gets five management entries, adding the dialpad switch that type
            // 3 does not offer, for 21 in total.
            if (isAdmin) {
                applist.add(createItem(R.string.string_function_delete_device,FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
                applist.add(createItem(R.string.string_function_change_admin,FunctionCatalog.FunctionType.CHANGE_ADMIN, R.drawable.ic_function_change_admin));
                applist.add(createItem(R.string.string_function_dialpad_switch,FunctionCatalog.FunctionType.DIALPAD_SWITCH, R.drawable.ic_function_dialpad_switch));
                applist.add(createItem(R.string.string_function_shutdown,FunctionCatalog.FunctionType.SHUT_DOWN, R.drawable.ic_funciton_shutdown));
                applist.add(createItem(R.string.string_function_reboot,FunctionCatalog.FunctionType.REBOOT, R.drawable.ic_function_timing_shutdown));
            } else {
                // A non-admin gets the single unsubscribe entry typed DELETE_DEVICE, for 17 in
                // total.
                applist.add(createItem(R.string.string_function_unsubscribe,FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            }
        }else if(deviceType==4){

            // Type 4 starts from the type 3 list minus charge, which is 18 entries including video
            // and voice chat. It then adds heart rate and blood pressure, for 20 before the admin
            // block.
            applist.add(createItem(R.string.string_function_fence,FunctionType.FENCE, R.drawable.ic_function_fence));
            applist.add(createItem(R.string.string_function_call,FunctionType.CALL, R.drawable.ic_function_call));
            applist.add(createItem(R.string.string_function_listen,FunctionType.LISTEN, R.drawable.ic_function_listen));
            applist.add(createItem(R.string.string_function_info,FunctionType.USER_INFO, R.drawable.ic_function_info));
            applist.add(createItem(R.string.string_function_group_chat,FunctionType.GROUP_CHAT, R.drawable.ic_function_groupchat));
            applist.add(createItem(R.string.string_function_private_chat,FunctionCatalog.FunctionType.PRIVATE_CHAT, R.drawable.ic_function_chat));
            applist.add(createItem(R.string.string_function_familynumber,FunctionCatalog.FunctionType.FAMILY_NUMBER, R.drawable.ic_function_familynumber));
            applist.add(createItem(R.string.string_function_caretime,FunctionCatalog.FunctionType.CARETIME, R.drawable.ic_function_care));
            applist.add(createItem(R.string.string_function_disabletime,FunctionCatalog.FunctionType.DISABLETIME, R.drawable.ic_function_classtime));
            applist.add(createItem(R.string.string_function_syncwifi,FunctionCatalog.FunctionType.SYNC_WIFI_INFO, R.drawable.ic_function_set_wifi));
            applist.add(createItem(R.string.string_function_alarmtime,FunctionCatalog.FunctionType.ALARM, R.drawable.ic_function_alarm));
            applist.add(createItem(R.string.string_function_findwatch,FunctionCatalog.FunctionType.FIND_WATCH, R.drawable.ic_function_find_watch));
            applist.add(createItem(R.string.string_function_sms,FunctionCatalog.FunctionType.SMS, R.drawable.ic_function_sms));
            applist.add(createItem(R.string.string_function_call_log,FunctionCatalog.FunctionType.HISTORY_CALL, R.drawable.ic_function_call_log));
            applist.add(createItem(R.string.string_function_video_chat,FunctionType.VIDEO_CHAT, R.drawable.ic_function_video_chat));
            applist.add(createItem(R.string.string_function_voice_chat,FunctionType.AUDIO_CHAT, R.drawable.ic_function_voice_chat));
            applist.add(createItem(R.string.string_function_record_voice,FunctionType.RECORD_VOICE, R.drawable.ic_function_voice));
            applist.add(createItem(R.string.string_function_step,FunctionCatalog.FunctionType.STEP_COUNT, R.drawable.ic_function_stepcount));
            applist.add(createItem(R.string.string_function_heartrate,FunctionType.HEART_RATE, R.drawable.ic_function_heartrate));
            applist.add(createItem(R.string.string_function_blood,FunctionType.BLOOD_PRESURE, R.drawable.ic_function_bloodpressure));

            // The admin management entries are the same five as for type 5, giving 25 in total.
            if (isAdmin) {
                applist.add(createItem(R.string.string_function_delete_device,FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
                applist.add(createItem(R.string.string_function_change_admin,FunctionCatalog.FunctionType.CHANGE_ADMIN, R.drawable.ic_function_change_admin));
                applist.add(createItem(R.string.string_function_dialpad_switch,FunctionCatalog.FunctionType.DIALPAD_SWITCH, R.drawable.ic_function_dialpad_switch));
                applist.add(createItem(R.string.string_function_shutdown,FunctionCatalog.FunctionType.SHUT_DOWN, R.drawable.ic_funciton_shutdown));
                applist.add(createItem(R.string.string_function_reboot,FunctionCatalog.FunctionType.REBOOT, R.drawable.ic_function_timing_shutdown));

            } else {
                // A non-admin gets the unsubscribe entry, for 21 in total.
                applist.add(createItem(R.string.string_function_unsubscribe,FunctionCatalog.FunctionType.DELETE_DEVICE, R.drawable.ic_function_remove));
            }
        }
        // Types that match no branch, such as 0, 6, anything from 7 to 199, or any negative value,
        // fall through. The caller then receives an empty list rather than null.
        return applist;
    }

}
