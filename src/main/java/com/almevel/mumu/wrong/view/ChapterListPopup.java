/*
 * Shows a popup listing the currently selected wrong-question points and lets the user remove them
 * one at a time. The constructor copies the manager's selected points into a local list, builds
 * the list view, configures the window and dims the activity behind it. Tapping a row's icon
 * removes that point from both the local list and the manager's list and passes it to the
 * listener. Every dismiss restores the activity's full alpha and posts a PointChangeEvent on the
 * default EventBus.
 */
package com.almevel.mumu.wrong.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevel.mumu.wrong.Callback;
import com.almevel.template.R;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionPoint;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChapterListPopup extends PopupWindow {

    private Activity activity;

    private ListView listView;
    private ImageView closeButton;

    private final View contentView;
    /**
     * Local copy that the adapter reads from. Each removal must be applied both here and to the
     * manager's list, because the two lists are separate objects.
     */
    private List<WrongQuestionPoint> points = new ArrayList<>();
    private Callback<WrongQuestionPoint> listener;

    public ChapterListPopup(Activity activity) {
        super(activity);
        this.contentView = View.inflate(activity, R.layout.pop_chapter_list_layout, null);
        this.activity = activity;
        // addAll copies the elements into this list rather than sharing the manager's list. That
        // is why the click handler removes the point twice.
        points.addAll(WrongQuestionManager.getInstance().getSelectedPoints());
        initViews();
        setupPopup();
    }

    private void initViews() {
        listView = contentView.findViewById(R.id.pop_chatper_list_view);
        closeButton = contentView.findViewById(R.id.pop_chatper_close_img);
        listView.setAdapter(new ChapterAdapter());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Dims or restores the whole activity window. It is called with 0.5 from setupPopup and with
     * 1.0 from dismiss, so the two calls have to stay paired.
     */
    private void setWindowAlpha(Activity mContext, float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }


    private void setupPopup() {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0xFAFAFA);
        // A non-null background lets outside touches dismiss the popup, together with
        // setOutsideTouchable below.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The activity is dimmed here, at construction time, not when the popup is shown. The only
        // matching restore is in dismiss.
        setWindowAlpha(activity, 0.5f);
    }

    /**
     * Centres the popup horizontally over the anchor and places it so its estimated height ends at
     * the anchor's top edge.
     */
    public void showAbove(View anchor) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = contentView.getMeasuredWidth();
        int y = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Each point after the first adds one 40dp row to the measured height. For example, with 3
        // points, a measured height of 300px and 40dp equal to 120px, y = 300 + 120 × 2 = 540, so
        // the popup's top is placed 540px above the anchor.
        y += (activity.getResources().getDimensionPixelSize(R.dimen.size_40dp) * (points.size() - 1));
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - x / 2, location[1] - y);
    }

    /**
     * The listener receives each removed point after it has left the local list but before it has
     * left the manager's list.
     */
    public void setPointSelectListener(Callback<WrongQuestionPoint> listener) {
        this.listener = listener;
    }


    class ChapterAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView icon;
            TextView label;
        }

        @Override
        public int getCount() {
            return points.size();
        }

        @Override
        public Object getItem(int position) {
            return points.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.pop_chapter_list_item_layout, null);
                holder.icon = convertView.findViewById(R.id.pop_chapter_item_img);
                holder.label = convertView.findViewById(R.id.pop_chapter_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Captured as final so the click handler removes this exact point, even if the row's
            // position changes after later removals.
            final WrongQuestionPoint point = points.get(position);
            holder.label.setText(point.getPointName());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List.remove(Object) uses equals and removes only the first matching element.
                    points.remove(point);
                    if (listener != null) {
                        listener.accept(point);
                    }
                    WrongQuestionManager.getInstance().getSelectedPoints().remove(point);
                    // When the last point is removed, the popup closes itself, which also restores
                    // the alpha and posts the change event.
                    if (StringUtils.isEmpty(points)) {
                        //没有数据关闭
                        dismiss();
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }


    /**
     * Runs for every kind of dismissal, whether the close icon, an outside touch or the last
     * removal. So the event is posted even when nothing was removed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(activity, 1.0f);
        EventBus.getDefault().post(new PointChangeEvent());
    }
}
