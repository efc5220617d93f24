package com.brasato.cons.view.PopupWindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's PopupWindow for its bottom sheets and dialogs (shown with showAtLocation).
 */
public class SupportPopupWindow extends PopupWindow {

    /**
     * @param contentView the popup's content
     * @param width       width in pixels, or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT
     * @param height      height in pixels, or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT
     */
    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
