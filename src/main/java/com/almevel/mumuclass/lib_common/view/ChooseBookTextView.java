/*
 * A text view that shows the chosen textbook and opens the "/lib/ChoiceBook" screen through
 * ARouter when tapped. The host must call setOnChooseListener first, because getStuYear and
 * setStuYear call the listener without a null check. getStuYear shows a saved book and reports it,
 * or reports null and opens the chooser. The host forwards its onActivityResult here. There a
 * RESULT_OK with the matching request code becomes a ResourceId, which is reported, shown and
 * saved.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.User;

public class ChooseBookTextView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Passed as "yearType" to the chooser; it defaults to the semester-before type until a
     * setOnChooseListener overload replaces it.
     */
    private int yearType = SemesterTypeView.TYPE_BEFORE;
    private ResourceId resourceId;
    Context context;
    private User user;
    public static final int request_code = 0x1B3;


    public ChooseBookTextView(Context context) {
        this(context, null);
    }

    public ChooseBookTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        user = GlobalVariable.getInstance().getUser();
        setOnClickListener(this);

    }

    /**
     * The chooser always receives startType 2, whatever startType was given to
     * setOnChooseListener.
     */
    private void startResChoiceBookActivity() {
        ARouter.getInstance()
                .build("/lib/ChoiceBook")
                .withInt("yearType",yearType)
                .withInt("startType",2)
                .navigation();
    }

    /**
     * 读取已保存的课本，没有则提示选择
     */
    public void getStuYear() {
        resourceId = ResourceId.findByBookId("");
        // A non-null lookup means a book was saved earlier: its name is shown and onSuccess gets
        // it.
        if (resourceId != null) {
            setText(resourceId.getBookName());
            listener.onSuccess(resourceId);
        }
        // Without a saved book the listener gets onSuccess(null) right away, and the chooser opens
        // 200 ms after the toast.
        if (resourceId == null) {
            Toast.makeText(context, "请选择课本", Toast.LENGTH_SHORT).show();
            listener.onSuccess(null);
            // new Handler() binds to the calling thread's Looper, so getStuYear must be called on
            // a Looper thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startResChoiceBookActivity();
                }
            }, 200);

        }


    }


    private ChooseListener listener;

    /**
     * startType 1 hides the view. Any other value shows it. The startType itself is not stored.
     */
    public void setOnChooseListener(ChooseListener listener, int yearType, int startType) {
        this.yearType = yearType;
        this.listener = listener;
        if (startType == 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Same as the three-argument form, but the view is always made visible.
     */
    public void setOnChooseListener(ChooseListener listener, int yearType) {
        this.yearType = yearType;
        this.listener = listener;
        setVisibility(VISIBLE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored until a listener is set, and also when the code differs from
        // request_code.
        if (listener == null || requestCode != request_code) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // data must be non-null on RESULT_OK. Only subject, book and study-phase fields go
            // into the ResourceId, though more extras are read.
            String subjectId = data.getStringExtra("subjectId");
            String bookId = data.getStringExtra("bookId");
            String subjectName = data.getStringExtra("subjectName");
            String bookName = data.getStringExtra("bookName");
            String isWholeBook = data.getStringExtra("isWholeBook");
            String studyYear = data.getStringExtra("studyYear");
            String studyPeriod = data.getStringExtra("studyPeriod");
            String studyPhase = data.getStringExtra("studyPhase");
            String studyPhaseName = data.getStringExtra("studyPhaseName");
            ResourceId resourceId = new ResourceId();
            resourceId.setSubjectId(subjectId);
            resourceId.setSubjectName(subjectName);
            resourceId.setBookId(bookId);
            resourceId.setBookName(bookName);
            resourceId.setStudyPhase(studyPhase);
            resourceId.setStudyPhaseName(studyPhaseName);

            // The listener is told first. Then the label changes, and the choice is saved so a
            // later getStuYear can find it.
            listener.chooseResult(resourceId);
            setText(bookName);
            ResourceId.saveResourceId(resourceId);
        }
    }

    @Override
    public void onClick(View v) {
        startResChoiceBookActivity();
    }

    /**
     * chooseResult fires for a new pick from the chooser. onSuccess fires when a book is loaded or
     * set, and with null when none is saved.
     */
    public interface ChooseListener {
        void chooseResult(ResourceId resourceId);

        void onSuccess(ResourceId resourceId);
    }


    /**
     * resourceId and the listener must both be non-null, because the name is read and onSuccess is
     * called directly.
     */
    public void setStuYear(ResourceId resourceId) {
        this.resourceId = resourceId;
        setText(resourceId.getBookName());
        listener.onSuccess(resourceId);
    }
}
