/*
 * Base preview page: inflates the shared pager layout, makes its empty-state panel visible and
 * hands the root out through getView(). The factory uses it directly for empty paths, and the
 * other page types extend it.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.almevel.mumu.task.R;

/**
 * @description 预览解析
 */
public class PreviewPageView {
    private Context context;
    /**
     * It is final and built once in the constructor, so every getView() call returns the same
     * view.
     */
    private final View rootView;

    public PreviewPageView(Context context, String txtContent) {
        this.context = context;
        rootView = View.inflate(context, R.layout.pager_base, null);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.empty);
        layout.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return rootView;
    }



}
