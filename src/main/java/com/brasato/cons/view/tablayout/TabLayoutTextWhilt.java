package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brasato.cons.databinding.LayoutTabTextWhiltItemFalseBinding;
import com.brasato.cons.databinding.LayoutTabTextWhiltItemTrueBinding;

/**
 * A horizontal strip of text tabs in the white style. A tab shows its custom view when one is
 * set, and otherwise the item that getTabViewTrue (selected) or getTabViewFalse (not selected)
 * builds for its text from layout_tab_text_whilt_item_true / layout_tab_text_whilt_item_false.
 * Tabs share the width when they fit and scroll when they don't.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways (see TabStrip).
 */
public class TabLayoutTextWhilt extends ItemTabStrip<TabLayoutTextWhilt.Tab, TabLayoutTextWhilt.OnTabSelectedListener> {

    public interface OnTabSelectedListener extends StripListener<Tab> {
    }

    public static class Tab extends ItemTab<Tab> {
        Tab() {
        }
    }

    public TabLayoutTextWhilt(Context context) {
        this(context, null);
    }

    public TabLayoutTextWhilt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutTextWhilt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    Tab createTab() {
        return new Tab();
    }

    /** The selected-style tab item showing the given title. */
    @Override
    public View getTabViewTrue(String title) {
        LayoutTabTextWhiltItemTrueBinding b = LayoutTabTextWhiltItemTrueBinding.inflate(LayoutInflater.from(getContext()));
        b.tvName.setText(title);
        return b.getRoot();
    }

    /** The unselected-style tab item showing the given title. */
    @Override
    public View getTabViewFalse(String title) {
        LayoutTabTextWhiltItemFalseBinding b = LayoutTabTextWhiltItemFalseBinding.inflate(LayoutInflater.from(getContext()));
        b.tvName.setText(title);
        return b.getRoot();
    }
}
