package com.brasato.cons.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brasato.cons.R;
import com.brasato.cons.utils.SystemUtil;
import com.brasato.cons.view.LoadingDialog;
import com.brasato.cons.view.Toast2;
import com.brasato.cons.view.pullableview.PullToRefreshLayout;

/**
 * Base tab page: inflates getLayoutId(), then runs init() with the view in place. Offers the same
 * launch, toast, loading-dialog and list-refresh helpers as BasicActivity, and fits its status
 * bar placeholder (immersionStatusBarView) to the status bar height.
 */
public abstract class BaseFragment extends Fragment {

    public final String content_tag = "content";

    protected Context mContext;

    public Context getMContext() {
        return mContext;
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * True when the page draws under the status bar and sizes its own placeholder view for it.
     */
    public boolean needNoImmersion() {
        return false;
    }

    public View immersionStatusBarView() {
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        setThisBarStatus();
    }

    /**
     * Dark status bar text for light pages (true), white text otherwise.
     */
    public void setStatusBarLight(boolean light) {
        Activity activity = getActivity();
        if (activity == null) return;
        if (light) {
            SystemUtil.INSTANCE.StatusBarLightMode(activity);
        } else {
            SystemUtil.INSTANCE.StatusBarColorWhiteText(activity);
        }
    }

    /**
     * For an immersive page, the placeholder view takes the status bar's height.
     */
    public void setThisBarStatus() {
        Activity activity = getActivity();
        View statusBar = immersionStatusBarView();
        if (activity == null || !needNoImmersion() || statusBar == null) return;
        SystemUtil.INSTANCE.setTranslucentStatus(activity, true);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = SystemUtil.INSTANCE.getStatusHeight(activity);
        statusBar.setLayoutParams(lp);
    }

    public void launchActivity(Class<?> className) {
        startActivity(new Intent(mContext, className));
    }

    public void launchActivity(Class<?> className, int content) {
        Intent intent = new Intent(mContext, className);
        intent.putExtra(content_tag, content);
        startActivity(intent);
    }

    public void launchActivity(Class<?> className, String content) {
        Intent intent = new Intent(mContext, className);
        intent.putExtra(content_tag, content);
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast2.Companion.makeText(mContext, msg);
    }

    public void showLoadingDialog() {
        LoadingDialog.INSTANCE.showDialog(mContext, getString(R.string.load_ing));
    }

    public void dismissLoadingDialog() {
        LoadingDialog.INSTANCE.dismissDialog();
    }

    /**
     * 0: first load, 1: pull-down refresh, 2: load more, -1: only clears the list (as in
     * BasicActivity).
     */
    public void setRefreshState(BaseMoreDataAdapter<?> adapter, PullToRefreshLayout pullToRefreshLayout,
                                int refresh_state, boolean success) {
        switch (refresh_state) {
            case 0:
                if (adapter != null) adapter.clear();
                dismissLoadingDialog();
                break;
            case 1:
                if (success && adapter != null) adapter.clear();
                if (pullToRefreshLayout != null) pullToRefreshLayout.refreshFinish(0);
                break;
            case -1:
                if (adapter != null) adapter.clear();
                break;
            case 2:
                if (pullToRefreshLayout != null) pullToRefreshLayout.loadmoreFinish(0);
                break;
        }
    }
}
