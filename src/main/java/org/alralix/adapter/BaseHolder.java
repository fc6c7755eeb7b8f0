/*
 * Wraps a RecyclerView item view together with an object of type T that belongs to that view.
 */
package org.alralix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项: 视图和注入了该视图的 holder 对象
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    private final T holder;

    public BaseHolder(View itemView, T holder) {
        super(itemView);
        this.holder = holder;
    }

    public T getHolder() {
        return holder;
    }
}
