package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * What the tab strips of this package share: a horizontal row of tabs that share the width when
 * they fit and scroll when they don't, the selected tab, the selection listeners and the link to a
 * ViewPager. Each strip makes its tabs' views and says how a tab looks selected or not.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways.
 *
 * It and its nested types are public because Kotlin code in other packages casts to them when it
 * calls the strips (a cast to a package-private class fails at run time); only this package can
 * extend them.
 *
 * @param <T> the strip's Tab
 * @param <V> the view a tab shows in the row
 * @param <L> the strip's OnTabSelectedListener
 */
public abstract class TabStrip<T extends TabStrip.StripTab<T, V>, V extends View,
        L extends TabStrip.StripListener<T>> extends HorizontalScrollView {

    /** The selection callbacks; each strip's OnTabSelectedListener extends this for its Tab. */
    public interface StripListener<T> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    /** A tab's title, tag and place in its strip; each strip's Tab extends this. */
    public abstract static class StripTab<T extends StripTab<T, V>, V extends View> {
        CharSequence text;
        private Object tag;
        int position = -1;
        TabStrip<T, V, ?> parent;
        V view;

        StripTab() {
        }

        public T setText(CharSequence text) {
            this.text = text;
            refresh();
            return self();
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return self();
        }

        /** Index of this tab in its strip, or -1 before it is added. */
        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException(
                        "Tab not attached to a " + getClass().getEnclosingClass().getSimpleName());
            }
            parent.selectTab(self());
        }

        /** Shows this tab's view again, in its current selected or unselected style. */
        void refresh() {
            if (view != null) {
                parent.showTab(self(), parent.selectedTab == this);
            }
        }

        @SuppressWarnings("unchecked")
        T self() {
            return (T) this;
        }
    }

    final LinearLayout strip;
    private final ArrayList<T> tabs = new ArrayList<>();
    private final ArrayList<StripListener<T>> listeners = new ArrayList<>();
    T selectedTab;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private StripListener<T> pagerTabListener;

    TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so a few tabs share it evenly.
        setFillViewport(true);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawOverTabs(canvas);
            }
        };
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A new tab of this strip's kind, not yet attached. */
    abstract T createTab();

    /** The view that shows a tab in the row; showTab fills it. */
    abstract V createTabView();

    /** Shows the tab (its title, or what stands for it) in its view, selected or unselected style. */
    abstract void showTab(T tab, boolean selected);

    /** Draws over the row, after the tabs; nothing unless a strip overrides it. */
    void drawOverTabs(Canvas canvas) {
    }

    public T newTab() {
        T tab = createTab();
        tab.parent = this;
        return tab;
    }

    /** Adds the tab at the end; it is selected if it is the first one. */
    public void addTab(T tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(T tab, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException(
                    "Tab belongs to a different " + getClass().getSimpleName() + ".");
        }
        tab.position = tabs.size();
        tabs.add(tab);
        V view = createTabView();
        view.setOnClickListener(v -> tab.select());
        tab.view = view;
        showTab(tab, false);
        strip.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            tab.select();
        }
    }

    public T getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /** Position of the selected tab, or -1 when none is selected. */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(L listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Links this strip to the pager: the tabs are rebuilt from the adapter's page titles, the
     * pager's current page is selected, a tab selection turns the pager and a page change selects
     * its tab. A null pager only unlinks the previous one.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (pagerTabListener != null) {
            listeners.remove(pagerTabListener);
            pagerTabListener = null;
        }
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != getSelectedTabPosition() && position < tabs.size()) {
                    selectTab(tabs.get(position));
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new StripListener<T>() {
            @Override
            public void onTabSelected(T tab) {
                pager.setCurrentItem(tab.position);
            }

            @Override
            public void onTabUnselected(T tab) {
            }

            @Override
            public void onTabReselected(T tab) {
            }
        };
        listeners.add(pagerTabListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            populateFromPagerAdapter(adapter, pager.getCurrentItem());
        }
    }

    private void populateFromPagerAdapter(PagerAdapter adapter, int currentItem) {
        removeAllTabs();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        if (count > 0 && currentItem < count && currentItem != getSelectedTabPosition()) {
            selectTab(tabs.get(currentItem));
        }
    }

    private void removeAllTabs() {
        for (T tab : tabs) {
            tab.position = -1;
            tab.view = null;
        }
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    void selectTab(T tab) {
        T current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (StripListener<T> l : new ArrayList<>(listeners)) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        if (current != null && current.view != null) {
            showTab(current, false);
        }
        if (tab.view != null) {
            showTab(tab, true);
            scrollToTab(tab.view);
        }
        // Lets drawOverTabs follow the selection.
        strip.invalidate();
        if (current != null) {
            for (StripListener<T> l : new ArrayList<>(listeners)) {
                l.onTabUnselected(current);
            }
        }
        selectedTab = tab;
        for (StripListener<T> l : new ArrayList<>(listeners)) {
            // A listener may select another tab from inside its callback; the rest of the
            // listeners then hear only about that newer selection.
            if (selectedTab != tab) {
                break;
            }
            l.onTabSelected(tab);
        }
    }

    private void scrollToTab(View view) {
        post(() -> smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0));
    }
}
