package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a chat list at its newest item. It listens to every global layout of its view tree,
 * registered in each constructor and again at each later attach, removed when the view is
 * detached, and scrolls to the end when near the bottom.
 */
public class ChatRecyclerView extends RecyclerView implements ViewTreeObserver.OnGlobalLayoutListener {

    public ChatRecyclerView(Context context) {
        super(context);
        registerLayoutListener();
    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public ChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerLayoutListener();
    }

    /**
     * 注册布局变化监听
     */
    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // At the first attach the constructor's registration is already there; it is replaced, so
        // the listener is registered once.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        registerLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            RecyclerView.Adapter adapter = getAdapter();
            // Runs only when idle, so a list being dragged or flung back through history is not
            // pulled down mid-gesture.
            if (adapter != null && getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int count = adapter.getItemCount();
                // With 20 items the threshold is 15, so any visible position from 15 to 19
                // triggers the scroll.
                count = count - 5;
                // keep following the bottom while one of the last five items is visible
                if (firstItem >= count || lastItem >= count) {
                    smoothScrollToPosition(count + 5);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }
}
