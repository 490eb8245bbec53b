/*
 * Callback that passes a clicked view together with a MsgEntity.Msg.Positon object.
 */
package com.selvavia.jiajiaapp.push;

import android.view.View;

import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;

public interface PositionClickListener {
    void onPositionClick(View view, MsgEntity.Msg.Positon positon);
}
