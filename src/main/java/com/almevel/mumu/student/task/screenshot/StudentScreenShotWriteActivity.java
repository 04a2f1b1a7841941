/*
 * Drawing screen shown over a bitmap that the launching code puts in the static screenshot field
 * before starting it. The boolean intent extra "canSave" chooses between a plain draft mode and an
 * answer mode. In answer mode, the right-hand button saves the canvas and returns the saved path
 * to the caller. The bitmap is recycled when the activity is finally destroyed.
 */
package com.almevel.mumu.student.task.screenshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.view.canvasview.StudentCanvasView;

public class StudentScreenShotWriteActivity extends BaseViewActivity {

    /** 草稿截图缓存 */
    public static Bitmap screenshot;
    StudentCanvasView canvasView;

    /**
     * Taken from the "canSave" intent extra and false when the extra is absent; it decides whether
     * the save button is wired.
     */
    private boolean canSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_screen_shot_write);
        setTitle("草稿本");
        canSave = getIntent().getBooleanExtra("canSave", false);
        setBack(true);
        setupCanvas();
    }

    private void setupCanvas() {
        if(canSave){
            setTitle("答题板");
            findView(R.id.right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String savaPath = canvasView.savaPath();
                    Intent data = new Intent();
                    data.putExtra("savePath", savaPath);
                    // Result code 0 is the value of Activity.RESULT_CANCELED, so the caller has to
                    // read the "savePath" extra rather than test for RESULT_OK.
                    setResult(0, data);
                    finish();
                }
            });
        }else{
            setTitle("草稿本");
        }
        // The click handler above only reads canvasView when clicked, so assigning it after the
        // handler is wired still works.
        canvasView = (StudentCanvasView) findView(R.id.mCanvasView);
        canvasView.init(screenshot);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared bitmap is recycled and cleared so a later launch cannot reach a recycled
        // bitmap. It must be set again before each start. A re-creation (screen turned) keeps it
        // for the new instance.
        if(screenshot != null && !isChangingConfigurations()) {
            screenshot.recycle();
            screenshot = null;
        }
    }
}
