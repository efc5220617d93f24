package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasato.cons.R;
import com.brasato.cons.databinding.DesignLayoutTabTextBinding;

import java.util.ArrayList;

/**
 * A horizontal strip of text tabs with an underline under the selected one. Each tab shows the
 * TextView of design_layout_tab_text. Tabs share the width when they fit and scroll when they
 * don't.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private CharSequence text;
        private Object tag;
        private int position = -1;
        private TabLayout parent;
        private TextView view;

        Tab() {
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Index of this tab in its TabLayout, or -1 before it is added. */
        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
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

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int selectedColor;
    private final int normalColor = Color.parseColor("#666666");

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so a few tabs share it evenly.
        setFillViewport(true);
        selectedColor = ContextCompat.getColor(context, R.color.app_color_text);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selectedTab != null && selectedTab.view != null) {
                    View v = selectedTab.view;
                    canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(),
                            getHeight(), indicatorPaint);
                }
            }
        };
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setWillNotDraw(false);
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
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.position = tabs.size();
        tabs.add(tab);
        TextView view = DesignLayoutTabTextBinding.inflate(LayoutInflater.from(getContext()), strip, false)
                .getRoot();
        view.setText(tab.text);
        view.setTextColor(normalColor);
        view.setOnClickListener(v -> tab.select());
        tab.view = view;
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
            current.view.setSelected(false);
            current.view.setTextColor(normalColor);
        }
        if (tab.view != null) {
            tab.view.setSelected(true);
            tab.view.setTextColor(selectedColor);
            scrollToTab(tab.view);
        }
        strip.invalidate();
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

    private void scrollToTab(View view) {
        post(() -> smoothScrollTo(view.getLeft() + view.getWidth() / 2 - getWidth() / 2, 0));
    }
}
