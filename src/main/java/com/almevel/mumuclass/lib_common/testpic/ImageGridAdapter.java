/*
 * Backs a photo grid. Each cell loads an image file, or a camera icon for an entry flagged as
 * camera. A select marker toggles the item's select flag and keeps the public chooseList in step,
 * capped at nine entries. ImageGridActivity and ImageSelectFragment1 read and also modify
 * chooseList, and the optional ChangeListener is told after each marker tap. Cell views are
 * recycled through a Holder stored in the view tag.
 */
package com.almevel.mumuclass.lib_common.testpic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();
    Activity act;
    List<ImageData> dataList;
    /**
     * Null when built through the showCheckbox constructor, in which case marker taps notify
     * nobody.
     */
    private ImageSelectFragment1.ChangeListener listener;
    public List<ImageData> chooseList = new ArrayList<>();
    public int selectTotal = 0;
    boolean showCheckbox = true;//是否显示选择按钮

    /**
     * Delegates with a null listener, then overrides the default showCheckbox.
     */
    public ImageGridAdapter(Activity act, List<ImageData> list, boolean showCheckbox) {
        this(act, list, null);
        this.showCheckbox = showCheckbox;
    }

    public ImageGridAdapter(Activity act, List<ImageData> list, ImageSelectFragment1.ChangeListener listener) {
        this.act = act;
        this.dataList = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageData item = dataList.get(position);
        final Holder viewHolder;
        // Inflates and caches child lookups only for a new view; recycled views reuse the Holder
        // from their tag.
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(act, R.layout.item_image_grid, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        // Both branches set visibility, scale type and background, because a recycled view still
        // carries the previous cell's state.
        if (item.isCamare()) {
            viewHolder.selected.setVisibility(View.GONE);
            viewHolder.iv.setImageResource(R.drawable.bk_camera);
            viewHolder.iv.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.text.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.black_12));
        } else {
            viewHolder.selected.setVisibility(View.VISIBLE);
            viewHolder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadFromFile(convertView.getContext(), new File(item.getBigUri()), viewHolder.iv, 0.5f);

            // Overrides the VISIBLE set just above when checkboxes are disabled.
            viewHolder.selected.setVisibility(showCheckbox ? View.VISIBLE:View.GONE);
            if (item.isSelect()) {
                viewHolder.selected.setSelected(true);
                viewHolder.text.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.black_54));

            } else {
                viewHolder.selected.setSelected(false);
                viewHolder.text.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.black_12));
            }
            // Re-bound on each bind so the listener captures the current item and holder, not
            // those of a view's earlier position.
            viewHolder.selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first and then checked. Example: with 9 in chooseList,
                    // tapping a tenth flips it to true, sees 9 >= 9, shows the toast and flips it
                    // back, so chooseList stays at 9.
                    item.setSelect(!item.isSelect());
                    if (item.isSelect()) {
                        if (chooseList.size() >= 9) {
                            Toast.makeText(act, "一次最多选择9张图片", Toast.LENGTH_LONG).show();
                            item.setSelect(false);
                            viewHolder.selected.setSelected(false);
                        } else {
                            viewHolder.selected.setSelected(true);
                            viewHolder.text.setBackgroundColor(v.getContext().getResources().getColor(R.color.black_54));
                            chooseList.add(item);
                        }
                    } else {
                        if (!item.isSelect()) {
                            viewHolder.selected.setSelected(false);
                            viewHolder.text.setBackgroundColor(v.getContext().getResources().getColor(R.color.black_12));
                            // Removal matches by equals on ImageData.
                            chooseList.remove(item);
                        }
                    }
                    // Runs after every tap, including one turned away by the cap.
                    if (listener != null) {
                        listener.changeSelect();
                    }
                }
            });
        }
        return convertView;
    }

    class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView text;
    }


}
