/*
 * Lets the user pick an icon for a comment item, either from a grid of 18 built-in drawables or as
 * a cropped image, and returns the choice to the caller. A built-in choice is returned as the
 * drawable resource id under "pathId" once the user presses commit. A custom image is returned at
 * once as a file path under "path", so callers must check both extras.
 */
package com.almevel.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.comment.adapter.IconSelectAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.TabToast;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;
import com.almevel.template.R;

import java.io.File;

public class TeacherClassCommentSelectHeadActivity extends BaseViewActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Grid positions 0 to 17 map to these ids; the position just after the last id is the
     * custom-image entry.
     */
    @DrawableRes
    private int [] iconIds = new int []{R.drawable.icon_comment_1,R.drawable.icon_comment_2,R.drawable.icon_comment_3,R.drawable.icon_comment_4,R.drawable.icon_comment_5,R.drawable.icon_comment_6,R.drawable.icon_comment_7,R.drawable.icon_comment_8,R.drawable.icon_comment_9,R.drawable.icon_comment_10,R.drawable.icon_comment_11,R.drawable.icon_comment_12,R.drawable.icon_comment_13,R.drawable.icon_comment_14,R.drawable.icon_comment_15,R.drawable.icon_comment_16,R.drawable.icon_comment_17,R.drawable.icon_comment_18};

    private GridView iconGrid;
    private TextView commitView;
    private IconSelectAdapter iconAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_comment_select_head);
        setTitle("选择图标");
        setBack(true);

        initViews();
        initAdapter();



    }

    private void initViews(){
        iconGrid = (GridView)findViewById(R.id.gridview);
        commitView = (TextView)findViewById(R.id.commit_tv);
        commitView.setOnClickListener(this);
    }

    private void initAdapter(){
        iconAdapter = new IconSelectAdapter(this,iconIds);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(this);
    }


    /**
     * Set only when the custom-image entry is tapped; onActivityResult forwards results to it so
     * it can deliver the chosen file.
     */
    private SelectImgWithCropDialog cropDialog;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(cropDialog != null) {
            cropDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == commitView){
            // -1 means no built-in icon has been chosen yet.
            if(iconAdapter.selectedPosition == -1){
                TabToast.showTopMsg(TeacherClassCommentSelectHeadActivity.this,"请选择一个图标");
            }else{
                Intent intent = new Intent();
                intent.putExtra("pathId",iconIds[iconAdapter.selectedPosition]);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一项为自定义图片
        if(position == iconIds.length){
            // The dialog is kept in cropDialog so that activity results can reach it.
            cropDialog = new SelectImgWithCropDialog(TeacherClassCommentSelectHeadActivity.this, null, true) {
                @Override
                public void getResult(File f) {
                    super.getResult(f);
                    // A null file returns nothing and leaves this screen open.
                    if (f != null) {
                        Intent intent = new Intent();
                        intent.putExtra("path",f.getAbsolutePath());
                        TeacherClassCommentSelectHeadActivity.this.setResult(Activity.RESULT_OK, intent);
                        TeacherClassCommentSelectHeadActivity.this.finish();
                    }

                }

            };
        }else {
            // Tapping a built-in icon only marks it; the result is sent when commit is pressed.
            iconAdapter.selectedPosition = position;
            iconAdapter.notifyDataSetChanged();
        }
    }
}
