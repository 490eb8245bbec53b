/*
 * Places the footer at the position just past the wrapped adapter's items, so each wrapped
 * position maps to itself and only the last position belongs to the wrapper. An observer
 * registered on the wrapped adapter forwards its changes at those same positions. The TYPE_FOOTER
 * view type routes creation to a FooterHolder, and the holder's class routes binding and
 * recycling. The footer's FrameLayout receives whichever view noMoreData selects. The setters
 * rebind only that row, and a span lookup added on attach stretches the footer across a grid.
 */
package load.more.footer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps another adapter and adds one footer item after its items. The footer shows the load-more
 * view while more data may come and the no-more view after setNoMoreData(true); either may be
 * null, which leaves the footer empty. Binding the footer while more data may come and the wrapped
 * list is not empty calls OnLoadMoreListener.onLoadMore (posted, so the listener may change the
 * data right away). Data
 * changes of the wrapped adapter are forwarded; its positions are unchanged by the wrapper.
 */
public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter must not use this view type, or onCreateViewHolder would hand its items
     * footer holders.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Typed with the base holder so the wrapper can pass holders back; only holders this adapter
     * created reach it, because footer holders are filtered out by instanceof.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private View loadMoreView;
    private View noMoreView;
    /**
     * Starts false, so the load-more view is shown until setNoMoreData(true).
     */
    private boolean noMoreData;
    private OnLoadMoreListener onLoadMoreListener;

    @SuppressWarnings("unchecked")
    public LoadMoreWrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, View loadMoreView, View noMoreView) {
        this.innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        this.loadMoreView = loadMoreView;
        this.noMoreView = noMoreView;
        // Notifications are forwarded with unchanged positions, which holds because wrapped items
        // keep positions 0 to n-1 in the wrapper.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The adapter has no call for moving a block of several items, so larger moves
                // fall back to a full refresh.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreView(View view) {
        loadMoreView = view;
        // Rebinds only when the replaced view is the one the footer currently shows.
        if (!noMoreData) {
            notifyItemChanged(footerPosition());
        }
    }

    public void setNoMoreView(View view) {
        noMoreView = view;
        if (noMoreData) {
            notifyItemChanged(footerPosition());
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        // Setting the same value does nothing; a change rebinds the footer, and switching back to
        // false lets the next bind ask for more again.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            notifyItemChanged(footerPosition());
        }
    }

    /**
     * The footer sits right after the wrapped items: with 10 items it is at position 10.
     */
    private int footerPosition() {
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // The footer row always exists, so an empty wrapped adapter still gives a count of 1.
        return innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position is checked first, so the wrapped adapter is never asked about a
        // position it does not have.
        if (position == footerPosition()) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(container);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides, so a footer holder is recognised even
        // while positions are shifting.
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads do not matter to the footer, which is always rebound in full.
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position, payloads);
    }

    private void bindFooter(FooterHolder holder) {
        FrameLayout container = holder.container;
        View footer = noMoreData ? noMoreView : loadMoreView;
        // Re-adding is skipped when the chosen view is already the only child, so repeated binds
        // do not detach and reattach it.
        if (container.getChildCount() != 1 || container.getChildAt(0) != footer) {
            container.removeAllViews();
            if (footer != null) {
                // A view can have only one parent, and addView throws if it still has one, for
                // example when the same view was placed in an earlier footer holder.
                ViewParent oldParent = footer.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(footer);
                }
                container.addView(footer);
            }
        }
        // An empty list has no page to continue from, so only a non-empty list asks for more.
        if (!noMoreData && onLoadMoreListener != null && innerAdapter.getItemCount() > 0) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because setNoMoreData(true) or a new listener may come between
                    // posting and running; every footer bind posts once, so onLoadMore can be
                    // called repeatedly.
                    if (!noMoreData && onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Footer holders were never created by the wrapped adapter, so their recycling is not
        // passed on.
        if (!(holder instanceof FooterHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is only replaced if a GridLayoutManager is already set when the adapter is
        // attached.
        if (layoutManager instanceof GridLayoutManager) {
            // The footer takes a whole row in a grid.
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept for every other position; with a span count of 3, the
            // footer gets 3 and the items get whatever the old lookup gives.
            final GridLayoutManager.SpanSizeLookup innerLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Uses the wrapper's own view type, so the footer is found at the wrapped item
                    // count.
                    if (getItemViewType(position) == TYPE_FOOTER) {
                        return gridManager.getSpanCount();
                    }
                    return innerLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        FooterHolder(FrameLayout container) {
            super(container);
            this.container = container;
        }
    }
}
