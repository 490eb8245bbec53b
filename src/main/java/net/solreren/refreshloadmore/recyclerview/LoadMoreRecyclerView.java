/*
 * Combines pull-to-refresh and load-more in one view: a SwipeRefreshLayout holding a RecyclerView,
 * whose adapter is wrapped by LoadMoreWrapperAdapter to show a footer. A swipe sets the refreshing
 * flag and calls the listener's onRefresh. The wrapper's load-more callback sets loadingMore,
 * disables swiping and calls onLoadMore. The two flags keep the operations from overlapping, so
 * the caller must end each with finishRefresh or finishLoadMore, or clear both with
 * resetLoadState. Footer views set before setAdapter go into the wrapper's constructor; ones set
 * later are pushed into the existing wrapper.
 */
package net.solreren.refreshloadmore.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import load.more.footer.adapter.LoadMoreWrapperAdapter;

public class LoadMoreRecyclerView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View loadMoreDataView;
    private View noMoreDataView;
    private RefreshLoadMoreListener listener;
    /**
     * True from an accepted load-more trigger until finishLoadMore or resetLoadState; while true,
     * further triggers are ignored.
     */
    private boolean loadingMore;
    /**
     * Set by a swipe in onRefresh and cleared by finishRefresh or resetLoadState; while true,
     * load-more triggers are ignored.
     */
    private boolean refreshing;
    // Wraps the user's adapter and adds the load-more / no-more-data footer views
    private LoadMoreWrapperAdapter adapter;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Nesting is contentBox, then frameLayout, then refreshLayout, then recyclerView, with
        // every container filling its parent.
        LinearLayout contentBox = new LinearLayout(context);
        contentBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = new RecyclerView(context);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        frameLayout.addView(refreshLayout);
        // SwipeRefreshLayout decides whether a pull starts a refresh from its scrollable child, so
        // the RecyclerView must be its direct child.
        refreshLayout.addView(recyclerView);

        contentBox.addView(frameLayout);

        addView(contentBox);
    }

    private void dispatchLoadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Clears both flags and re-enables swiping but does not call setRefreshing(false), so a
     * spinner already showing stays until finishRefresh.
     */
    public void resetLoadState() {
        loadingMore = false;
        refreshing = false;
        refreshLayout.setEnabled(true);
    }

    /**
     * A null adapter is ignored and the previous wrapper stays. Each call builds a new wrapper
     * from the footer views current at that moment, which may still be null.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            this.adapter = new LoadMoreWrapperAdapter(adapter, loadMoreDataView, noMoreDataView);
            this.adapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A trigger during an active load or refresh is dropped, so onLoadMore fires
                    // once per load.
                    if (loadingMore|| refreshing) {
                        return;
                    }
                    loadingMore = true;
                    // Blocks swiping so no refresh can start mid-load; finishLoadMore or
                    // resetLoadState turn it back on.
                    refreshLayout.setEnabled(false);
                    dispatchLoadMore();
                }
            });
            recyclerView.setAdapter(this.adapter);
        }
    }

    public void setLoadMoreDataView(int resId) {
        // Passing this as root with attach false gives the view LayoutParams without adding it
        // here.
        loadMoreDataView = LayoutInflater.from(getContext()).inflate(resId, this, false);
        if (loadMoreDataView != null && adapter != null) {
            adapter.setLoadMoreView(loadMoreDataView);
        }
    }

    public void setLoadMoreDataView(View view) {
        if (view != null) {
            loadMoreDataView = view;
            if (adapter != null) {
                adapter.setLoadMoreView(loadMoreDataView);
            }
        }
    }

    public void setNoMoreDataView(int resId) {
        noMoreDataView = LayoutInflater.from(getContext()).inflate(resId, this, false);
        if (noMoreDataView != null && adapter != null) {
            adapter.setNoMoreView(noMoreDataView);
        }
    }

    public void setNoMoreDataView(View view) {
        if (view != null) {
            noMoreDataView = view;
            if (adapter != null) {
                adapter.setNoMoreView(noMoreDataView);
            }
        }
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setRefreshLoadMoreListener(RefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * With no adapter set, noMoreData is dropped, but the flag and swipe state are still reset.
     */
    public void finishLoadMore(boolean noMoreData) {
        loadingMore = false;
        refreshLayout.setEnabled(true);
        if (adapter != null) {
            adapter.setNoMoreData(noMoreData);
        }
    }

    /**
     * Dereferences the wrapper directly, so setAdapter must first have been called with a non-null
     * adapter.
     */
    public void insertItemRange(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * onLoadMore reaches the listener only when neither a refresh nor a load is in progress.
     */
    public interface RefreshLoadMoreListener {
        void onRefresh();
        void onLoadMore();
    }

}
