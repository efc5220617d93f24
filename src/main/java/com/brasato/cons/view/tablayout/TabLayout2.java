package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasato.cons.databinding.LayoutTab2ItemFalseBinding;
import com.brasato.cons.databinding.LayoutTab2ItemTrueBinding;

/**
 * A horizontal strip of tabs drawn from layout_tab2_item_true (selected) and
 * layout_tab2_item_false (not selected). A tab title of the form "day###time###name" fills the
 * three lines of the item (tv_day, tv_time, tv_name); any other title goes to tv_name alone and
 * the other two lines are hidden. Tabs share the width when they fit and scroll when they don't.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways (see TabStrip).
 */
public class TabLayout2 extends TabStrip<TabLayout2.Tab, FrameLayout, TabLayout2.OnTabSelectedListener> {

    public interface OnTabSelectedListener extends StripListener<Tab> {
    }

    public static class Tab extends StripTab<Tab, FrameLayout> {
        Tab() {
        }
    }

    public TabLayout2(Context context) {
        this(context, null);
    }

    public TabLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    Tab createTab() {
        return new Tab();
    }

    @Override
    FrameLayout createTabView() {
        return new FrameLayout(getContext());
    }

    /** Fills the tab's cell with the selected or unselected item for its title. */
    @Override
    void showTab(Tab tab, boolean selected) {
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
}
