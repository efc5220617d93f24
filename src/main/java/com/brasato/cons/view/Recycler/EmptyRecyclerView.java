package com.brasato.cons.view.Recycler;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasato.cons.interfaces.OnItemClickListener2;

/**
 * A RecyclerView that shows an empty view in its place while its adapter holds no items.
 * <p>
 * The empty view is any view of the screen (usually a RelativeLayout beside the list). The
 * empty picture, text and button set here are applied to the first ImageView, the first plain
 * TextView and the first Button found in it.
 */
@SuppressWarnings("rawtypes")
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /** Picture for the empty view; 0 keeps the one from the layout. */
    private int emptyImg;
    /** Text for the empty view; null keeps the one from the layout. */
    private String emptyText;

    private boolean okSet;
    private int okVisibility = View.GONE;
    private String okText;
    private OnItemClickListener2 okListener;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkIfEmpty();
    }

    /**
     * The view shown instead of the list while the adapter has no items. Null switches the
     * empty state off.
     */
    public void setEmptyView(View emptyView) {
        if (emptyView == null && this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
        this.emptyView = emptyView;
        applyEmptyContent();
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Picture shown in the empty view. */
    public void setEmptyImg(int resId) {
        emptyImg = resId;
        applyEmptyContent();
    }

    /** Text shown in the empty view; an empty text hides the text view. */
    public void setEmptyText(String text) {
        emptyText = text == null ? "" : text;
        applyEmptyContent();
    }

    /**
     * The button of the empty view: its visibility (View.VISIBLE, View.GONE...), its text and
     * what a click on it does. The click is reported with position RecyclerView.NO_POSITION, as
     * it belongs to no row.
     */
    public void setOk(int visibility, String text, OnItemClickListener2 listener) {
        okSet = true;
        okVisibility = visibility;
        okText = text;
        okListener = listener;
        applyEmptyContent();
    }

    private void checkIfEmpty() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        boolean empty = adapter != null && adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void applyEmptyContent() {
        if (emptyView == null) {
            return;
        }
        if (emptyImg != 0) {
            View image = findFirst(emptyView, ImageView.class, null);
            if (image != null) {
                ((ImageView) image).setImageResource(emptyImg);
            }
        }
        if (emptyText != null) {
            View text = findFirst(emptyView, TextView.class, Button.class);
            if (text != null) {
                ((TextView) text).setText(emptyText);
                text.setVisibility(TextUtils.isEmpty(emptyText) ? View.GONE : View.VISIBLE);
            }
        }
        if (okSet) {
            View ok = findFirst(emptyView, Button.class, null);
            if (ok != null) {
                ((Button) ok).setText(okText);
                ok.setVisibility(okVisibility);
                final OnItemClickListener2 listener = okListener;
                ok.setOnClickListener(listener == null ? null
                        : v -> listener.onItemClick(v, RecyclerView.NO_POSITION));
            }
        }
    }

    /** Depth-first search for the first view of type {@code type} that is not a {@code except}. */
    private static View findFirst(View view, Class<?> type, Class<?> except) {
        if (type.isInstance(view) && (except == null || !except.isInstance(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirst(group.getChildAt(i), type, except);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
