/*
 * A generic RecyclerView adapter that keeps only the data list for counting. Creating and binding
 * every item is handed to an OnLoadRecycleViewData callback. The list is typed List<?>, so the
 * callback must fetch the item by position itself.
 */
package org.alralix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用列表适配器: 创建和填充列表项都交给 OnLoadRecycleViewData
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    private final List<?> list;

    private final OnLoadRecycleViewData<T> listener;

    public RecyclerAdapter(List<?> list, OnLoadRecycleViewData<T> listener) {
        this.list = list;
        this.listener = listener;
    }

    public List getList() {
        return list;
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from the callback, with the view type passed through unchanged.
        return listener.onCreateHolder(viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        listener.onLoadData(holder, position);
    }

    @Override
    public int getItemCount() {
        // The item count follows the list's current size, so changes to the list need a notify
        // call to show up.
        return list.size();
    }

    public interface OnLoadRecycleViewData<T> {
        BaseHolder<T> onCreateHolder(int viewType);

        void onLoadData(BaseHolder<T> holder, int position);
    }
}
