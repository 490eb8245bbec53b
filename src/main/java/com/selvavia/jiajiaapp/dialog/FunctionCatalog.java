/*
 * Defines the model for function menus: a FunctionType enum whose constants carry an int code, a
 * FunctionItem holder that ties a type to a string resource id and a drawable resource id, and a
 * static createItem factory that fills all three fields in one call.
 */
package com.selvavia.jiajiaapp.dialog;

/**
 * 功能菜单项及功能类型定义
 */
public abstract class FunctionCatalog {
    public static enum FunctionType{
        CALL(0), GROUP_CHAT(1),PRIVATE_CHAT(2),LISTEN(3), CAMERA(4),RECORD_VOICE(5),
        VIDEO_CHAT(6),AUDIO_CHAT(7),BLOOD_PRESURE(8),HEART_RATE(9),STEP_COUNT(10),
        BODY_DATA(11),FAMILY_NUMBER(12),FENCE(13),USER_INFO(14),EVENT(15),
        CARETIME(16),ALARM(17),DISABLETIME(18),
        FIND_WATCH(19),SHUT_DOWN(20),SYNC_WIFI_INFO(21),
        REBOOT(22),BLE_TRACK(23),HEALTH_ALARM(24),APP_ALARM(25),
        DEVICE_SWITCH(26),LOCK_CONTROL(27),TIMING_SWITCH(28),CHANGE_ADMIN(29),DIALPAD_SWITCH(30),
        HISTORY_CALL(31),SMS(32),CHARGE(33),DELETE_USER(34),DELETE_DEVICE(35),HEALTH(36);

        /**
         * Each constant's code equals its declaration position, 0 to 36, but it is passed
         * explicitly, so reordering the constants changes ordinal() and not getCode().
         */
        int code;
        FunctionType(int cmd){
            this.code = cmd;
        }
        public int getCode(){
            return this.code;
        }
    }

    /**
     * 功能菜单项
     */
    public static class FunctionItem{
        /**
         * These stay null and 0 until the setters run; createItem sets all three.
         */
        private FunctionType type;
        private int nameRes;
        private int iconRes;

        /**
         * 功能菜单的静态图片
         *
         * @param icon 图片资源id
         */
        public void setIcon(int icon) {
            this.iconRes = icon;
        }

        /**
         * 菜单名称
         *
         * @param rs 字符串资源id
         */
        public void setNameRes(int rs) {
            this.nameRes = rs;
        }

        public int getNameRes() {
            return nameRes;
        }

        public FunctionType getType() {
            return this.type;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public void setType(FunctionType type) {
            this.type = type;
        }
    }

    public static FunctionItem createItem(int nameRes, FunctionType type, int drawable){
        FunctionItem item = new FunctionItem();
        item.setType(type);
        item.setNameRes(nameRes);
        item.setIcon(drawable);
        return item;
    }
}
