/*
 * Grid of scene pages that can be reordered by dragging and deleted one by one. The last model is
 * the "add" tile: it never shows a delete icon and shows a different image in delete mode.
 * moveItem and deleteSelected change the list and both set PrepareLessonsDetailsNewConstant.isPost
 * so other screens can see the edit. A one-shot justMoved flag lets getView mark the dropped row
 * once. Every row is inflated anew, and the view fields hold the most recently built row.
 */
package com.almevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.ConstInterface.PrepareLessonsDetailsNewConstant;
import com.almevel.mumuclass.lib_common.entity.WK_MainModel;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.template.R;

import java.io.File;
import java.util.List;

public class SceneDragAdapter extends BaseAdapter {
    public List<WK_MainModel> models;
    /**
     * Static, so it is shared by all instances; it holds the index of the last model and is
     * updated in the constructor and in deleteSelected.
     */
    public static int lastPosition = 0;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    boolean addEnabled = true;

    private boolean locked = false;
    private boolean justMoved = false;
    private boolean deleteMode = false;
    private int dropPosition;
    private Context context;
    private TextView nameText;
    private ImageView deleteIcon;
    private ImageView dragImage;

    public SceneDragAdapter(Context context, List<WK_MainModel> models) {
        this.context = context;
        this.models = models;
        // Requires a non-null list, because its size is read here.
        lastPosition = models.size() - 1;
    }

    public WK_MainModel getModel(int position) {
        return models == null || models.size() == 0? null : models.get(position);
    }

    /**
     * selectedPosition must be a valid index when this is called; afterwards the selection is
     * reset to -1 and lastPosition is recomputed.
     */
    public void deleteSelected() {
        PrepareLessonsDetailsNewConstant.isPost = true;
        models.remove(selectedPosition);
        selectedPosition = -1;
        lastPosition = models.size() - 1;
        notifyDataSetChanged();
    }

    /**
     * Inserts a copy and then removes the original. Moving 0 to 2 in [A,B,C,D] adds at 3 to give
     * [A,B,C,A,D], then removes 0 to give [B,C,A,D]. Moving 3 to 1 adds at 1 to give [A,D,B,C,D],
     * then removes index 4 to give [A,D,B,C].
     */
    public void moveItem(int startPosition, int endPosition) {
        dropPosition = endPosition;
        WK_MainModel movedModel = getModel(startPosition);
        LogUtil.e("startPostion=" + startPosition + ";endPosition=" + endPosition);
        if (startPosition < endPosition) {
            models.add(endPosition + 1, movedModel);
            models.remove(startPosition);
        } else {
            models.add(endPosition, movedModel);
            models.remove(startPosition + 1);
        }
        // The flag is consumed by the first getView call for dropPosition.
        justMoved = true;
        PrepareLessonsDetailsNewConstant.isPost = true;
        notifyDataSetChanged();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelectedPosition(int postition) {
        selectedPosition = postition;
        notifyDataSetChanged();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_wk_drag_item, null);
        dragImage = (ImageView) convertView.findViewById(R.id.wk_drag_image);
        nameText = (TextView) convertView.findViewById(R.id.tvAppsName);
        deleteIcon = (ImageView) convertView.findViewById(R.id.ivCancel);
        ImageView ivAdd = (ImageView) convertView.findViewById(R.id.wk_end_item_iv);
        final WK_MainModel model = getModel(position);
        nameText.setText("");
        // The last position is the add tile, so it gets no image load below and its label is
        // disabled.
        if (position == models.size() - 1) {
            nameText.setEnabled(false);
        }

        // the last item is the "add" tile and has no image of its own
        if (position != models.size() - 1) {
            if (!TextUtils.isEmpty(model.getHttpUrl())) {
                ImageLoader.load(context, dragImage, model.getHttpUrl(), R.drawable.default_img);
            } else {
                ImageLoader.loadFromFile(context, new File(model.getFilePath()), dragImage);
            }
        }
        if (deleteMode) {
            if (position == models.size() - 1) {
                ivAdd.setVisibility(View.VISIBLE);
                ivAdd.setImageResource(R.drawable.index_icon_gouxuan);
                convertView.setBackgroundResource(R.drawable.shape_r4_stoke_black);
            }
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            if (position == models.size() - 1) {
                ivAdd.setVisibility(View.VISIBLE);
                ivAdd.setImageResource(R.drawable.add_img);
                convertView.setBackgroundResource(R.drawable.shape_r4_stoke_black);
            }
            deleteIcon.setVisibility(View.INVISIBLE);
        }

        // Unless the grid is locked, only the first bind of the drop position after a move clears
        // this flag; it selects the label and hides the delete icon there.
        if (justMoved && position == dropPosition && !locked) {
            nameText.setText("");
            nameText.setSelected(true);
            nameText.setEnabled(true);
            justMoved = false;
            deleteIcon.setVisibility(View.GONE);
        }
        // Runs after the mode branches, so the add tile never shows a delete icon in either mode.
        if (position == models.size() - 1) {
            deleteIcon.setVisibility(View.GONE);
        }
        if (!addEnabled && position == models.size() - 1) {
            nameText.setText("");
            nameText.setSelected(true);
            nameText.setEnabled(true);
        }

        if (selectedPosition == position) {
            nameText.setText("");
        }

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 2 or less means one page plus the add tile, so the last page cannot be
                // deleted; the toast says only one page remains.
                if (models.size() <= 2) {
                    Toast.makeText(context, "场景仅剩一页，不可删除", Toast.LENGTH_SHORT).show();
                } else {
                    if (position != models.size() - 1) {
                        // The deletion runs 50 ms later on the current thread's looper. It selects
                        // the row, removes it and sets isDelete; any exception it throws is
                        // swallowed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setSelectedPosition(position);
                                    deleteSelected();
                                    notifyDataSetChanged();
                                    PrepareLessonsDetailsNewConstant.isDelete = true;
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                    }

                }

            }
        });
        return convertView;
    }
}
