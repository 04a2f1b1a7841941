package com.almevel.mumuclass.lib_common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's page fragments. The page inflates setLayoutResouceId(); once the view is inflated
 * initData (with the arguments), initView and setListener run in that order. onLazyLoad runs
 * once, the first time the page is both created and visible to the user (pages in a pager).
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    protected View mRootView;
    private boolean viewCreated;
    private boolean lazyLoaded;

    /** The layout of the page. */
    protected abstract int setLayoutResouceId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        // Bound here, so that a page may fill its views in onViewCreated before calling super.
        initData(getArguments());
        initView();
        setListener();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        lazyLoaded = false;
    }

    /** Reads the page's arguments; called before initView. */
    protected void initData(Bundle bundle) {
    }

    /** Looks up and fills the page's views. */
    protected void initView() {
    }

    protected void setListener() {
    }

    /** The first time the page is shown. */
    protected void onLazyLoad() {
    }

    /** Shows the page again with current data (the views are filled anew). */
    public void refresh() {
        if (mRootView != null) {
            initView();
        }
    }

    /** As refresh(); showLoading tells whether the page may show its loading indicator. */
    public void refresh(boolean showLoading) {
        refresh();
    }

    /** The height the page needs; the hosting pager sizes itself to it. */
    public int getMaxHeight() {
        if (mRootView == null) {
            return 0;
        }
        if (mRootView.getMeasuredHeight() == 0) {
            mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        return mRootView.getMeasuredHeight();
    }

    /** A view of the page by id. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) mRootView.findViewById(id);
    }
}
