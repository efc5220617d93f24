package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasato.cons.databinding.LayoutTab2ItemFalseBinding;
import com.brasato.cons.databinding.LayoutTab2ItemTrueBinding;

import java.util.ArrayList;

/**
 * A horizontal strip of tabs drawn from layout_tab2_item_true (selected) and
 * layout_tab2_item_false (not selected). A tab title of the form "day###time###name" fills the
 * three lines of the item (tv_day, tv_time, tv_name); any other title goes to tv_name alone and
 * the other two lines are hidden. Tabs share the width when they fit and scroll when they don't.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways.
 */
public class TabLayout2 extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private CharSequence text;
        private Object tag;
        private int position = -1;
        private TabLayout2 parent;
        private FrameLayout view;

        Tab() {
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                parent.bindTabView(this, parent.selectedTab == this);
            }
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Index of this tab in its TabLayout2, or -1 before it is added. */
        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout2");
            }
            parent.selectTab(this);
        }
    }

    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;

    public TabLayout2(Context context) {
        this(context, null);
    }

    public TabLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so a few tabs share it evenly.
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    /** Adds the tab at the end; it is selected if it is the first one. */
    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout2.");
        }
        tab.position = tabs.size();
        tabs.add(tab);
        FrameLayout view = new FrameLayout(getContext());
        view.setOnClickListener(v -> tab.select());
        tab.view = view;
        bindTabView(tab, false);
        strip.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            tab.select();
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /** Position of the selected tab, or -1 when none is selected. */
    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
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
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.position);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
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
        for (Tab tab : tabs) {
            tab.position = -1;
            tab.view = null;
        }
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        if (current != null && current.view != null) {
            bindTabView(current, false);
        }
        if (tab.view != null) {
            bindTabView(tab, true);
            scrollToTab(tab.view);
        }
        if (current != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(current);
            }
        }
        selectedTab = tab;
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            // A listener may select another tab from inside its callback; the rest of the
            // listeners then hear only about that newer selection.
            if (selectedTab != tab) {
                break;
            }
            l.onTabSelected(tab);
        }
    }

    /** Fills the tab's cell with the selected or unselected item for its title. */
    private void bindTabView(Tab tab, boolean selected) {
        String title = tab.text == null ? "" : tab.text.toString();
        String[] parts = title.split("###", -1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView tvDay;
        TextView tvTime;
        TextView tvName;
        View item;
        if (selected) {
            LayoutTab2ItemTrueBinding b = LayoutTab2ItemTrueBinding.inflate(inflater, tab.view, false);
            item = b.getRoot();
            tvDay = b.tvDay;
            tvTime = b.tvTime;
            tvName = b.tvName;
        } else {
            LayoutTab2ItemFalseBinding b = LayoutTab2ItemFalseBinding.inflate(inflater, tab.view, false);
            item = b.getRoot();
            tvDay = b.tvDay;
            tvTime = b.tvTime;
            tvName = b.tvName;
        }
        if (parts.length >= 3) {
            tvDay.setText(parts[0]);
            tvTime.setText(parts[1]);
            tvName.setText(parts[2]);
            tvDay.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(title);
            tvDay.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        }
        tab.view.removeAllViews();
        tab.view.addView(item, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void scrollToTab(View view) {
        post(() -> smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0));
    }
}
