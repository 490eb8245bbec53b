/*
 * Single-method callback taking a FeedbackEntity; it is registered through
 * JiajiaInterface.setOnFeedbackReceiverListener.
 */
package com.selvavia.jiajiasdk.push.listener;

import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;

public interface OnFeedbackReceiverListener {
    public void onReceive(FeedbackEntity feedbackEntity);
}
