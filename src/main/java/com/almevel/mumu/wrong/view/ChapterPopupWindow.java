/*
 * Full-width popup listing the chapters currently selected in WrongQuestionManager, each row with
 * an image that removes that chapter. The constructor copies the manager's selected chapters into
 * a local list, builds the list and dims the host activity's window. Removing a chapter drops it
 * from both the local list and the manager and tells the optional select listener; when none
 * remain the popup dismisses itself. dismiss() restores the window alpha and posts
 * PointChangeEvent so subscribed screens refresh.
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
import com.almevel.mumu.wrong.R;
import com.almevel.mumu.wrong.event.PointChangeEvent;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongQuestionChapter;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChapterPopupWindow extends PopupWindow {
    private final View                                            contentView;
    private       ImageView                                       closeImage;
    private       ListView                                        listView;
    private       Activity                                        activity;
    /**
     * A copy of the manager's selection taken at construction; removals are applied to this list
     * and to the manager separately.
     */
    private       List<WrongQuestionChapter.WrongBook.WrongChapter> chapters = new ArrayList<>();
    private       Callback<WrongQuestionChapter.WrongBook.WrongChapter> selectListener;

    public ChapterPopupWindow(final Activity context) {
        super(context);
        contentView = View.inflate(context, R.layout.pop_chapter_list_layout, null);
        activity = context;
        // Read once here, so chapters added to the manager after construction do not appear.
        chapters.addAll(WrongQuestionManager.getInstance().getSelectedChapters());
        initViews();
        setupWindow();
    }

    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.pop_chatper_list_view);
        closeImage = (ImageView) contentView.findViewById(R.id.pop_chatper_close_img);
        listView.setAdapter(new ChapterAdapter());

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                dismiss();
            }
        });
    }

    /**
     * Changes the whole activity window's alpha with FLAG_DIM_BEHIND added; 0.5 dims it while the
     * popup exists and 1.0 restores it on dismiss.
     */
    private void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void setupWindow() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0x00FAFAFA);
        setBackgroundDrawable(new BitmapDrawable());

        setFocusable(true);
        setOutsideTouchable(true);
        // Dimming happens at construction, not in showAbove, so the window stays dimmed until
        // dismiss() runs.
        setWindowAlpha(activity, 0.5f);
    }

    public void showAbove(View anchorView) {
        // Measured with UNSPECIFIED specs because the popup is not laid out yet; the measured size
        // is used to center and lift it.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int offset = activity.getResources().getDimensionPixelSize(R.dimen.size_40dp);
        // The window is lifted by its measured height plus one offset per chapter beyond the
        // first. Example: height 300px, offset 120px and 3 chapters give 300 + 120 × 2 = 540, so
        // with the anchor's top at y 1800 the popup's top is at 1260; with no chapters the term is
        // minus one offset and the popup sits lower.
        int windowPos = height + offset * (chapters.size() - 1);
        // The x position centers the popup on the anchor: anchor left + half the anchor width −
        // half the popup width.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorLoc[0] + anchorView.getWidth() / 2 - width / 2,
                       anchorLoc[1] - windowPos);
    }

    public void setSelectListener(final Callback<WrongQuestionChapter.WrongBook.WrongChapter> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Runs on every dismissal, including the close image, outside touches and removal of the last
     * chapter.
     */
    @Override public void dismiss() {
        super.dismiss();
        setWindowAlpha(activity, 1.0f);
        EventBus.getDefault().post(new PointChangeEvent());
    }

    class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.pop_chapter_list_item_layout, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.pop_chapter_item_img);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.pop_chapter_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final WrongQuestionChapter.WrongBook.WrongChapter chapter = chapters.get(position);
            viewHolder.titleText.setText(chapter.getChapterName());
            // A new listener is set on each bind so a recycled row removes the chapter it now
            // shows.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The local list shrinks first so the emptiness check below sees it; the
                    // listener then learns which chapter left, and the manager's copy is removed
                    // by equality.
                    chapters.remove(chapter);
                    if (selectListener != null)
                        selectListener.accept(chapter);
                    WrongQuestionManager.getInstance().getSelectedChapters().remove(chapter);
                    // Dismissing here also posts PointChangeEvent through dismiss().
                    if (StringUtils.isEmpty(chapters)){
                        dismiss();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView titleText;
        }
    }
}
