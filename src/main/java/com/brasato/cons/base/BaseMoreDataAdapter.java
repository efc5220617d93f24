package com.brasato.cons.base;

import com.brasato.cons.interfaces.OnItemClickListener2;

/**
 * A list adapter fed page by page: addPage appends one page of rows, getNextPage tells which page
 * to ask for next, and clear() starts over at page 1. Rows report clicks to onItemClickListener2.
 */
public abstract class BaseMoreDataAdapter<T> extends BaseDataAdapter<T> {

    private long loadedPages = 0;

    public OnItemClickListener2 onItemClickListener2;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        onItemClickListener2 = listener;
    }

    /**
     * A page with no list still counts as loaded.
     */
    public void addPage(MoreData<T> page) {
        loadedPages++;
        if (page.getList() != null) {
            addDataRange(page.getList());
        } else {
            notifyDataSetChanged();
        }
    }

    public long getNextPage() {
        return loadedPages + 1;
    }

    @Override
    public void clear() {
        loadedPages = 0;
        super.clear();
    }
}
