/*
 * Draws a divider from the theme's listDivider drawable after each visible child of a
 * RecyclerView. getItemOffsets reserves the divider's intrinsic size after every item, and onDraw
 * paints into that gap. Any orientation value other than VERTICAL is treated as horizontal.
 */
package org.alralix.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线, 使用主题的 listDivider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Drawable divider;

    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads the drawable from the context's theme, then recycles the TypedArray because it
        // comes from a shared pool.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                // The divider starts at the child's bottom edge, inside the space that
                // getItemOffsets added below that child.
                int top = child.getBottom();
                // A vertical list's divider spans the parent's width minus its left and right
                // padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // In horizontal mode the divider sits right of each child and spans the parent's
                // height minus its padding.
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // The bottom offset equals the drawable's height, for example 1px, so items are pushed
            // apart by exactly what onDraw paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
