/*
 * Draws a vertical list of adapter strings with the current item centred between two lines, and
 * lets the user drag to change it. onTouchEvent adds finger movement to scrollingOffset, turns
 * every whole item of it into a setCurrentItem call, and keeps the remainder as the offset onDraw
 * paints with. setCurrentItem is the only place currentItem changes and notifies change listeners;
 * scroll listeners hear when a drag starts and ends.
 */
package org.alralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.alralix.listener.OnWheelChangedListener;
import org.alralix.listener.OnWheelScrollListener;
import org.alralix.listener.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 当前项在中间, 上下拖动换项
 */
public class WheelView extends View {

    /**
     * Text size in dp; the item height is twice this, so at density 2 the text is 36 px and each
     * row 72 px.
     */
    private static final int TEXT_SIZE = 18;

    private WheelAdapter adapter;

    /**
     * Number of rows the default measured height fits; onDraw also paints one extra row above and
     * below.
     */
    private int visibleItems = 5;

    private int currentItem;

    /**
     * 每项的高度 (像素)
     */
    final int itemHeight;

    /**
     * 拖动中当前项离中间的距离
     */
    private float scrollingOffset;

    private float lastY;

    private boolean scrolling;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TEXT_SIZE * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        itemHeight = (int) (TEXT_SIZE * 2 * density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 超出范围时取最近的项; 改变时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored and currentItem keeps its old value.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamped to the item range: with 10 items, -3 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Listeners run only on a real change, with the old and new index, in the order they were
        // added.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to visibleItems rows, limited by the parent's spec through resolveSize;
        // the width takes what the spec allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separator lines sit half a row above and below the centre, framing the middle row,
        // and are drawn even without an adapter.
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // drawText takes a baseline, so this shift centres the glyphs on each row's y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        // visibleItems / 2 + 1 rows on each side: with 5 visible items i runs from -3 to 3, so a
        // row sliding in at the edge during a drag is already drawn. Indices outside the adapter
        // are skipped.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (index >= 0 && index < adapter.getItemsCount()) {
                // Only the centre row (i == 0) gets the dark colour.
                textPaint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
                canvas.drawText(adapter.getItem(index), getWidth() / 2f,
                        center + i * itemHeight + scrollingOffset + baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollingOffset += event.getY() - lastY;
                lastY = event.getY();
                // 向下拖过半项时换到上一项, 向上则换到下一项
                int old = currentItem;
                // Rounds to the nearest whole row: with itemHeight 72 and an offset of +40,
                // round(0.56) is 1, so the wheel moves one item back.
                setCurrentItem(currentItem - Math.round(scrollingOffset / itemHeight));
                // Removes only the distance of the rows actually moved, so the clamp in
                // setCurrentItem is respected: offset 40 and a move from item 3 to 2 leaves 40 -
                // 72 = -32.
                scrollingOffset -= (old - currentItem) * itemHeight;
                // At the first item the wheel cannot be dragged further down, nor past the last
                // item upward, so the offset is held at 0 there.
                if ((currentItem == 0 && scrollingOffset > 0)
                        || (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
                    scrollingOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover partial offset is dropped on release, so the current item jumps
                // back to the centre at once.
                scrollingOffset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                invalidate();
                break;
        }
        // Every event is consumed once an adapter is set; returning true on DOWN is what keeps the
        // MOVE events coming.
        return true;
    }
}
