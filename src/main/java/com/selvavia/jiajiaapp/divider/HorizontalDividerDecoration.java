/*
 * Draws a one-pixel accent-coloured line under each RecyclerView item. getItemOffsets reserves one
 * pixel below every item, and onDraw paints into that gap before the items themselves are drawn,
 * so the line sits in the space left between items. The paint is built once in the constructor and
 * reused on each draw.
 */
package com.selvavia.jiajiaapp.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;

public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;

    public HorizontalDividerDecoration(Context context, int i) {
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(context.getResources().getColor(R.color.colorAccent));
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    // Draws a one pixel line below every visible child, inside the horizontal padding
    private void drawDividers(Canvas canvas, RecyclerView recyclerView) {
        int paddingLeft = recyclerView.getPaddingLeft();
        // Measured width minus the right padding gives the line's right edge, matching the left
        // padding used for its start.
        int right = recyclerView.getMeasuredWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // Adding the bottom margin puts the line below the child's margin, in the one pixel
            // reserved by getItemOffsets.
            int bottom = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(paddingLeft, bottom, right, bottom + 1, this.dividerPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        drawDividers(canvas, recyclerView);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Only the bottom offset is set, and its one pixel matches the bottom to bottom + 1 height
        // of the rectangle drawn in drawDividers.
        rect.set(0, 0, 0, 1);
    }
}
