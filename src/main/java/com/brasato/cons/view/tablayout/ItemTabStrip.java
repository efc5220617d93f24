package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tab strip whose tabs each show, in a cell of their own, their custom view when one is set,
 * and otherwise the item that getTabViewTrue (selected) or getTabViewFalse (not selected) builds
 * for their text. Public for the same reason as TabStrip.
 */
public abstract class ItemTabStrip<T extends ItemTabStrip.ItemTab<T>, L extends TabStrip.StripListener<T>>
        extends TabStrip<T, FrameLayout, L> {

    /** A tab that may show a custom view; each such strip's Tab extends this. */
    public abstract static class ItemTab<T extends ItemTab<T>> extends StripTab<T, FrameLayout> {
        private View customView;

        ItemTab() {
        }

        /**
         * Shows the given view in this tab instead of the default item; null brings the default
         * item (selected or unselected style for the tab's text) back.
         */
        public T setCustomView(View customView) {
            this.customView = customView;
            refresh();
            return self();
        }

        public View getCustomView() {
            return customView;
        }
    }

    ItemTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    FrameLayout createTabView() {
        return new FrameLayout(getContext());
    }

    /** Fills the tab's cell with its custom view, or else the default item for its text. */
    @Override
    void showTab(T tab, boolean selected) {
        View item = tab.getCustomView();
        if (item == null) {
            String title = tab.text == null ? "" : tab.text.toString();
            item = selected ? getTabViewTrue(title) : getTabViewFalse(title);
        }
        if (item.getParent() == tab.view) {
            return;
        }
        tab.view.removeAllViews();
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        tab.view.addView(item, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** The selected-style item for the given title. */
    public abstract View getTabViewTrue(String title);

    /** The unselected-style item for the given title. */
    public abstract View getTabViewFalse(String title);
}
