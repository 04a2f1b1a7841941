/*
 * Stand-in for nice-spinner's org.angmarch.views.NiceSpinner (not served on Maven Central, JitPack
 * only). Written from the callers: a TextView showing the selected entry (its toString()) with a
 * drop-down arrow; a tap opens a popup list of all entries, and choosing one selects it and calls
 * the AdapterView.OnItemSelectedListener. setSelectedIndex selects without calling the listener.
 * hideArrow() removes the arrow (callers use it when there is nothing to choose between).
 * Built in code, no app resources.
 */
package org.angmarch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected entry's text with a drawn down-arrow, and a tap opens a PopupWindow list.
 * Picking from the list updates selectedIndex and the text, closes the popup, then calls the
 * listener; attachDataSource and setSelectedIndex change the selection without calling it. The
 * popup lists every entry, the selected one included, and passes the list position on unchanged as
 * the index. nice-spinner differs: its drop-down leaves out the selected entry and maps later
 * positions up by one.
 */
public class NiceSpinner extends TextView {

    private final List<Object> items = new ArrayList<Object>();
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private PopupWindow popupWindow;
    private ListView listView;
    private Drawable arrowDrawable;
    private boolean arrowHidden;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setSingleLine(true);
        setClickable(true);
        setCompoundDrawablePadding(dp(6));
        arrowDrawable = new ArrowDrawable(getCurrentTextColor(), dp(10), dp(6));
        applyArrow();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled() && !items.isEmpty()) {
                    showDropDown();
                }
            }
        });
    }

    /** Sets the entries; the first one is selected and shown. */
    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        if (dataset != null) {
            items.addAll(dataset);
        }
        selectedIndex = 0;
        setText(items.isEmpty() ? "" : String.valueOf(items.get(0)));
        if (listView != null) {
            listView.setAdapter(newAdapter());
        }
    }

    /** Selects and shows the entry at position, without calling the listeners. */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(String.valueOf(items.get(position)));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }


    public void setArrowDrawable(Drawable drawable) {
        this.arrowDrawable = drawable;
        applyArrow();
    }

    public void hideArrow() {
        arrowHidden = true;
        applyArrow();
    }


    private void applyArrow() {
        Drawable arrow = arrowHidden ? null : arrowDrawable;
        if (arrow != null && arrow.getBounds().isEmpty()) {
            int w = arrow.getIntrinsicWidth() > 0 ? arrow.getIntrinsicWidth() : 0;
            int h = arrow.getIntrinsicHeight() > 0 ? arrow.getIntrinsicHeight() : 0;
            arrow.setBounds(0, 0, w, h);
        }
        setCompoundDrawables(null, null, arrow, null);
    }

    /** Opens the popup list under the spinner. */
    public void showDropDown() {
        if (popupWindow == null) {
            listView = new ListView(getContext());
            listView.setBackgroundColor(0xFFFFFFFF);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    setText(String.valueOf(items.get(position)));
                    dismissDropDown();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }
            });
            popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            popupWindow.setOutsideTouchable(true);
        }
        listView.setAdapter(newAdapter());
        popupWindow.setWidth(Math.max(getWidth(), dp(120)));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(this);
    }

    public void dismissDropDown() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    private ArrayAdapter<Object> newAdapter() {
        return new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_1, items);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A small filled triangle pointing down. */
    private static class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        ArrowDrawable(int color, int width, int height) {
            paint.setColor(color);
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            Path path = new Path();
            path.moveTo(b.left, b.top);
            path.lineTo(b.right, b.top);
            path.lineTo(b.left + b.width() / 2f, b.bottom);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
