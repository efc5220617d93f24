package com.brasato.cons.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brasato.cons.R;
import com.brasato.cons.cache.AppCache;
import com.brasato.cons.databinding.LayoutTabImgItemBinding;
import com.brasato.cons.utils.glide.GlideUtils;

/**
 * A horizontal strip of tabs that each show a picture over a name, from layout_tab_img_item.
 * Titles have the form "name###imageUrl". A tab shows its custom view when one is set, and
 * otherwise the item that getTabViewTrue (selected) or getTabViewFalse (not selected) builds for
 * its text. Tabs share the width when they fit and scroll when they don't.
 *
 * The first tab added is selected unless another is added selected. setupWithViewPager replaces
 * the tabs with one per adapter page (titled with the page titles) and keeps the pager and the
 * selected tab in step both ways (see TabStrip).
 */
public class TabLayoutImg extends ItemTabStrip<TabLayoutImg.Tab, TabLayoutImg.OnTabSelectedListener> {

    public interface OnTabSelectedListener extends StripListener<Tab> {
    }

    public static class Tab extends ItemTab<Tab> {
        Tab() {
        }
    }

    public TabLayoutImg(Context context) {
        this(context, null);
    }

    public TabLayoutImg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayoutImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    Tab createTab() {
        return new Tab();
    }

    /** The selected-style item for a "name###imageUrl" title: the name in the accent colour. */
    @Override
    public View getTabViewTrue(String title) {
        LayoutTabImgItemBinding b = imgItem(title);
        b.tvName.setTextColor(ContextCompat.getColor(getContext(), R.color.app_color_text));
        b.getRoot().setSelected(true);
        return b.getRoot();
    }

    /** The unselected-style item for a "name###imageUrl" title: the name in grey. */
    @Override
    public View getTabViewFalse(String title) {
        LayoutTabImgItemBinding b = imgItem(title);
        b.tvName.setTextColor(Color.parseColor("#666666"));
        b.getRoot().setSelected(false);
        return b.getRoot();
    }

    private LayoutTabImgItemBinding imgItem(String title) {
        LayoutTabImgItemBinding b = LayoutTabImgItemBinding.inflate(LayoutInflater.from(getContext()));
        String text = title == null ? "" : title;
        int split = text.indexOf("###");
        String name = split >= 0 ? text.substring(0, split) : text;
        String image = split >= 0 ? text.substring(split + 3) : "";
        b.tvName.setText(name);
        // The normal shape is the plain picture (no circle or rounded-corner crop).
        GlideUtils.getInstance().loadImage(b.ivImg, image, AppCache.Companion.getNormal(), getContext());
        return b;
    }
}
