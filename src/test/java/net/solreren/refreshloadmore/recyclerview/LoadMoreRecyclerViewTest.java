/*
 * Checks the load-more trigger of LoadMoreRecyclerView with a three-item adapter and a listener
 * that counts onLoadMore calls. settle runs the main looper and lays the list out at 480 by 800 so
 * that rows and footer are bound. The first layout starts one load; a later layout in the same
 * round starts none, and after finishLoadMore and a new item the next layout starts another.
 */
package net.solreren.refreshloadmore.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecyclerViewTest {
    /**
     * A mutable copy, because the test adds "d" later and a List.of list cannot change.
     */
    private final List<String> items = new ArrayList<>(List.of("a", "b", "c"));
    private int loads;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps a bare TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    /**
     * Idles before measuring so posted adapter updates apply, lays out at a fixed 480 by 800
     * instead of relying on the window's size, and idles again for work posted during layout.
     */
    private void settle(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void footerLoadsMoreOncePerRoundAndAgainAfterFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setLoadMoreDataView(new TextView(activity));
        list.setNoMoreDataView(new TextView(activity));
        list.setRefreshLoadMoreListener(new LoadMoreRecyclerView.RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        settle(list);
        // Three short rows leave the footer in view at 800 pixels, so the first layout starts one
        // load.
        assertEquals(1, loads);

        adapter.notifyDataSetChanged();
        settle(list);
        assertEquals("a second trigger in the same round is dropped", 1, loads);

        items.add("d");
        // Ends the current round, so the next layout may start a load again.
        list.finishLoadMore(false);
        adapter.notifyDataSetChanged();
        settle(list);
        assertEquals(2, loads);
    }
}
