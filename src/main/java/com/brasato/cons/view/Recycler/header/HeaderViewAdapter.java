/*
 * Shows a list of header views in front of a wrapped adapter's items and translates positions
 * between the two. Header i sits at position i, and wrapped item p sits at p plus the header
 * count, so every position passed in or out is shifted by headers.size(). The observer set up in
 * the constructor forwards each change the wrapped adapter reports, with that shift.
 * getItemViewType and onCreateViewHolder send header types to a HeaderHolder around the stored
 * view, and all other types to the wrapped adapter.
 */
package com.brasato.cons.view.Recycler.header;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its items. The headers take adapter positions
 * 0 to n-1, so the wrapped adapter's item p is at position p + n. Changes the wrapped adapter
 * reports are passed on with that shift.
 *
 * @param <T> the wrapped adapter
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderViewAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header i has view type HEADER_TYPE + i, far below the wrapped adapter's types. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final T adapter;
    private final List<View> headers = new ArrayList<>();

    public HeaderViewAdapter(T adapter) {
        this.adapter = adapter;
        // Each notice reads headers.size() when it arrives, so headers added later shift forwarded
        // positions too; with two headers, an insert at wrapped position 3 is announced at 5.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView's move notice covers a single item, so a block move is reported as
                // a whole change.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /** Adds a header after those already added. It is shown at the full width of the list. */
    public void addHeaderView(View view) {
        headers.add(view);
        // The new header's position is its index; the wrapped items after it move down by one,
        // which the insertion notice covers.
        notifyItemInserted(headers.size() - 1);
    }

    /** Whether the adapter position holds a header. */
    boolean isHeader(int position) {
        // A negative position, such as RecyclerView.NO_POSITION, is not a header.
        return position >= 0 && position < headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_TYPE + position;
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wrapped types outside the header range give an index outside 0..n-1 because the int
        // subtraction wraps: type 0 gives Integer.MIN_VALUE, and type -1 gives Integer.MAX_VALUE.
        int index = viewType - HEADER_TYPE;
        if (index >= 0 && index < headers.size()) {
            View header = headers.get(index);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // Without params, the header fills the width and wraps its height; other params keep
            // their height but take the full width; RecyclerView params are left as they are.
            if (lp == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (!(lp instanceof RecyclerView.LayoutParams)) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, lp.height));
            }
            return new HeaderHolder(header);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views are used as given and are not bound.
        if (!isHeader(position)) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        if (!isHeader(position)) {
            adapter.onBindViewHolder(holder, position - headers.size(), payloads);
        }
    }

    // Holds one of the stored header views and adds nothing to ViewHolder.
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
