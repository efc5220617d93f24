package com.brasato.cons.view.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.brasato.cons.databinding.LayoutWebProgressBarBinding;

/**
 * A WebView with a loading bar (layout_web_progress_bar) along its top edge. The bar follows the
 * page's loading progress and disappears when the page is fully loaded; it stays at the top
 * while the page scrolls.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = LayoutWebProgressBarBinding.inflate(LayoutInflater.from(context), this, false)
                .progressBar;
        progressBar.setMax(100);
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(progressBar, new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of a WebView sit in page coordinates, so the bar is moved along with the scroll.
        if (progressBar != null
                && progressBar.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
