/*
 * A clickable label for the current book chapter, stored as a ResourceId. Nothing loads until
 * setOnChangeListener is called. That call runs initDirData, which either routes to the book
 * chooser, fetches unit details through GetResUnitUtils, or shows the stored content. Each
 * successful load and each result from onActivityResult updates the text and calls the listener's
 * onChange. A tap opens either the book or the unit chooser through ARouter, depending on the
 * label's text.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.utils.GetResUnitUtils;

/**
 * 选择目录
 */
public class DirView extends FrameLayout implements View.OnClickListener {
    /**
     * Equals 273; onActivityResult only accepts a result with this request code and RESULT_OK.
     */
    public static final int DIR_CODE = 0x111;
    /**
     * Passed to both choosers as "yearType"; replaced by setOnChangeListener.
     */
    private int yearType = SemesterTypeView.TYPE_BEFORE;

    private Context mContext;
    private ResourceId resourceId;
    private TextView mTextView;
    private String resourceJson;
    private View view;
    private OnChangeListener listener;

    public interface OnChangeListener {
        void onChange();
    }


    public ResourceId getResourceId() {
        return resourceId;
    }

    public DirView(Context context) {
        this(context, null);
    }

    public DirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        view = View.inflate(mContext, R.layout.layout_dir_view, null);
        // The inflated layout's root must itself be a TextView, or this cast fails.
        mTextView = (TextView) view;
        mTextView.setOnClickListener(this);
        addView(view);
    }

    private void initDirData() {
        // A null result and a result with an empty book id are handled the same way: a toast, then
        // the book chooser is opened 50 ms later.
        resourceId = ResourceId.findByBookId("");
        if (resourceId == null) {
            Toast.makeText(mContext, "请选择课本章节", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startResChoiceBookActivity();
                }
            }, 50);

        } else {
            if (TextUtils.isEmpty(resourceId.getBookId())) {
                Toast.makeText(mContext, "请选择课本章节", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startResChoiceBookActivity();
                    }
                }, 50);

            } else {
                // A book without a chapter id triggers a fetch of the unit details; otherwise the
                // stored content is shown at once.
                if (TextUtils.isEmpty(resourceId.getDirId())) {
                    getResUnitContent();
                } else {
                    mTextView.setText(resourceId.getContent());
                    // Posting delays onChange until after setOnChangeListener has returned,
                    // whereas the fetch path calls it from its own callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onChange();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * 获取 目录章节/单元 以及内容
     */
    private void getResUnitContent() {
        new GetResUnitUtils(mContext) {
            @Override
            public void getResourceId(ResourceId resourceId1) {
                // A null result leaves the label and the listener untouched.
                if (resourceId1 != null) {
                    DirView.this.resourceId = resourceId1;
                    mTextView.setText(resourceId1.getContent());
                    if (listener != null) {
                        listener.onChange();
                    }
                }
            }
        }.getResUnitDetails();

    }


    /**
     * The host must forward its results here. The data intent must carry a Serializable ResourceId
     * under "resourceId".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DIR_CODE && resultCode == Activity.RESULT_OK) {
            resourceId = (ResourceId) data.getSerializableExtra("resourceId");
            mTextView.setText(resourceId.getContent());
            if (listener != null) {
                listener.onChange();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The label is compared with this literal text. Until it changes, a tap goes to book
        // selection; after that it goes to unit selection with the current resourceId.
        if ("请选择章节".equals(mTextView.getText().toString().trim())) {
            startResChoiceBookActivity();
        } else {
            startResChoiceUnitActivity();
        }
    }

    /**
     * Applies to the inner label view, not to this FrameLayout.
     */
    public void setBackground(int resId) {
        view.setBackground(getResources().getDrawable(resId));
    }


    /**
     * Must be called for the view to load anything, and calling it again reloads.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener, int yearType1) {
        listener = onChangeListener;
        yearType = yearType1;
        initDirData();
    }

    private void startResChoiceBookActivity() {
        // startType 2 is sent to the book chooser as is.
        ARouter.getInstance().build("/lib/ChoiceBook").withInt("yearType", yearType).withInt("startType", 2).navigation();
    }

    private void startResChoiceUnitActivity() {
        ARouter.getInstance().build("/lib/ChoiceUnit").withInt("yearType", yearType).withSerializable("resourceId", resourceId).navigation();
    }
}
