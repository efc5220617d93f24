/*
 * Row holder base; setData receives each item bound by the adapter and does nothing unless
 * overridden.
 */
package com.brasato.cons.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder<T> extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setData(T data) {

    }
}
