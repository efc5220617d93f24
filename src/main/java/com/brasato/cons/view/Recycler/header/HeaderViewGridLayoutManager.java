package com.brasato.cons.view.Recycler.header;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid for a {@link HeaderViewAdapter}: each header takes a whole row, the wrapped adapter's
 * items fill the {@code spanCount} columns below.
 *
 * @param <T> the adapter wrapped by the HeaderViewAdapter
 */
@SuppressWarnings("rawtypes")
public class HeaderViewGridLayoutManager<T extends RecyclerView.Adapter> extends GridLayoutManager {

    public HeaderViewGridLayoutManager(Context context, final int spanCount,
                                       final HeaderViewAdapter<T> adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? spanCount : 1;
            }
        });
    }
}
