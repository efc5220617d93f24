/*
 * Lays out a RecyclerView list as header views, then either the data rows or a single empty view,
 * then footer views, all kept in three lists plus one optional view. getItemViewType encodes each
 * position's section and index into one negative int. onCreateViewHolder decodes that int to pick
 * the stored view or to ask the subclass for a row holder. onBindViewHolder pushes the matching
 * data item into row holders only. The mutators change the lists and then signal RecyclerView, so
 * later count, type and bind calls see the new state.
 */
package com.brasato.cons.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Section codes: rows are -100 and the empty view is -101, while headers count down from -1000
     * and footers from -2000 by their list index.
     */
    private static final int TYPE_DEFAULT = -100;
    private static final int TYPE_EMPTY = TYPE_DEFAULT-1;
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;


    private List<View> headerList = new ArrayList<>();
    private List<View> footerList = new ArrayList<>();
    private List<T> dataList = new ArrayList<>();
    private View emptyView;


    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public boolean hasEmptyView() {
        return emptyView!=null;
    }


    @Override
    public int getItemViewType(int position) {
        if (headerList.size() > position) {// 添加了header的话，先展示header
            return TYPE_HEADER - position;
        } else if (headerList.size() + getRealItemCount() + (isDataEmpty() && emptyView != null ? 1 : 0) <= position) {// 添加了footer的话，再展示footer
            return TYPE_FOOTER - (position - headerList.size() - getRealItemCount() - (isDataEmpty() && emptyView != null ? 1 : 0));
        } else {
            return isDataEmpty() ? TYPE_EMPTY : TYPE_DEFAULT;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer division maps -1000..-1999 to -1 and -2000..-2999 to -2, while -100 and -101
        // give 0, so header and footer indices decode correctly only from 0 to 999; e.g. -1001
        // gives header 1.
        int type = viewType / 1000;
        RecyclerView.ViewHolder holder = null;
        if (type == -2) {
            holder = new DefaultHolder(footerList.get(TYPE_FOOTER-viewType));// 当前是footer
        } else if (type == -1) {
            holder = new DefaultHolder(headerList.get(TYPE_HEADER-viewType));  // 当前是header
        } else if (viewType == TYPE_EMPTY) {
            holder = new DefaultHolder(emptyView); // 当前是空布局
        }else if (viewType == TYPE_DEFAULT) {
            holder = getHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, footer and empty views use DefaultHolder and get no data; row positions are
        // shifted past the headers before the item is looked up.
        if (holder instanceof BaseHolder) {
            ((BaseHolder<T>) holder).setData(getItem(position - headerList.size()));
        }
    }


    @Override
    public int getItemCount() {
        // E.g. 2 headers, no rows, an empty view and 1 footer give 4; without the empty view the
        // same lists give 3.
        return headerList.size() + (isDataEmpty() && emptyView != null ? 1 : getRealItemCount()) + footerList.size();
    }

    public int getRealItemCount() {
        return dataList.size();
    }


    public boolean isDataEmpty() {
        return getRealItemCount() == 0;
    }

    public void addData(T data) {
        dataList.add(data);
        notifyDataSetChanged();
    }

    public void addDataRange(List<T> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        int size = getItemCount();
        dataList.clear();
        notifyDataSetChanged();
    }


    public void delete(T data) {
        // indexOf gives -1 for an absent item, which matches no loop index, so nothing is removed
        // and no notification is sent.
        delete(dataList.indexOf(data));
    }

    public int getItemRealPosition(T data) {
        return dataList.indexOf(data);
    }

    public int getItemPosition(T data) {
        return headerList.size() + dataList.indexOf(data);
    }


    public T getItem(int position) {
        if (position >= 0 && position < getRealItemCount()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }


    public void delete(int realPosition) {
        int i = 0;
        for (T t : dataList) {
            if (i == realPosition) {
                dataList.remove(t);
                // With the last row gone, a set empty view takes its slot, so the count stays.
                if (isDataEmpty() && hasEmptyView()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(i + getHeaderSize());
                }
                // Returning right after the removal keeps the for-each iterator from advancing
                // over the list it just changed.
                return;
            }
            i++;
        }
    }


    public void clearHeader() {
        headerList.clear();
        notifyDataSetChanged();
    }

    public void removeHeader(int position) {
        if (position >= 0 && position < headerList.size()) {
            headerList.remove(position);
            notifyDataSetChanged();
        }
    }


    public void removeHeader(View view) {
        removeHeader(headerList.indexOf(view));
    }

    public void addHeader(View view) {
        headerList.add(view);
    }

    public void clearFooter() {
        footerList.clear();
        notifyDataSetChanged();

    }

    public void removeFooter(int position) {
        if (position >= 0 && position < footerList.size()) {
            footerList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeFooter(View view) {
        removeFooter(footerList.indexOf(view));
    }

    public void addFooter(View view) {
        footerList.add(view);
        notifyDataSetChanged();
    }

    public List<T> getDataRange() {
        // Returns the backing list itself; changes made through it send no change notification.
        return dataList;
    }

    public int getHeaderSize() {
        return headerList.size();
    }

    public int getFooterSize() {
        return footerList.size();
    }

    private class DefaultHolder extends RecyclerView.ViewHolder {

        public DefaultHolder(View itemView) {
            super(itemView);
        }
    }


    protected abstract BaseHolder getHolder(View view);

    protected abstract int getItemLayoutId();


}
