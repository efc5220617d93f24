package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brasato.cons.R;
import com.brasato.cons.databinding.DesignLayoutTabTextBinding;

/**
 * A horizontal strip of text tabs with an underline under the selected one. Each tab shows the
 * TextView of design_layout_tab_text. Tabs share the width when they fit and scroll when they
 * don't.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways (see TabStrip).
 */
public class TabLayout extends TabStrip<TabLayout.Tab, TextView, TabLayout.OnTabSelectedListener> {

    public interface OnTabSelectedListener extends StripListener<Tab> {
    }

    public static class Tab extends StripTab<Tab, TextView> {
        Tab() {
        }
    }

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
        selectedColor = ContextCompat.getColor(context, R.color.app_color_text);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        strip.setWillNotDraw(false);
    }

    @Override
    Tab createTab() {
        return new Tab();
    }

    @Override
    TextView createTabView() {
        return DesignLayoutTabTextBinding.inflate(LayoutInflater.from(getContext()), strip, false).getRoot();
    }

    @Override
    void showTab(Tab tab, boolean selected) {
        tab.view.setText(tab.text);
        tab.view.setSelected(selected);
        tab.view.setTextColor(selected ? selectedColor : normalColor);
    }

    /** The underline under the selected tab. */
    @Override
    void drawOverTabs(Canvas canvas) {
        if (selectedTab != null && selectedTab.view != null) {
            View v = selectedTab.view;
            canvas.drawRect(v.getLeft(), strip.getHeight() - indicatorHeight, v.getRight(),
                    strip.getHeight(), indicatorPaint);
        }
    }
}
