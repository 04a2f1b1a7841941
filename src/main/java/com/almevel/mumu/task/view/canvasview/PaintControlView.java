/*
 * Provides a color row and a brush-size slider, with a divider line as a size preview. Tapping a
 * color passes colors[position] to onColorSelected. Moving the slider passes the progress to
 * onSizeChanged and resizes the divider. Both hooks do nothing unless overridden, and setBrush
 * pushes a size and color in from outside.
 */
package com.almevel.mumu.task.view.canvasview;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.almevel.template.R;
import com.almevel.mumu.task.adapter.ColorAdapter;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;

public class PaintControlView extends FrameLayout {
    /**
     * Values are passed unchanged to the adapter and to onColorSelected; the tapped position
     * indexes this array.
     */
    public int[] colors = {-570425344, -15560013, -16751944, -10066177, -8959499, -6938175,
            -3397199, -781180, -1018708, -955276, -2089418, -240853,
            -426195, -15227588, -15952793,
    };
    RecyclerView colorList;
    AppCompatSeekBar seekBar;
    View divider;

    public PaintControlView(Context context) {
        this(context, null);
    }

    public PaintControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no parent and then added as this frame's child.
        View view = View.inflate(getContext(), R.layout.layout_canvas_paint_control,
                null);
        addView(view);
        colorList = (RecyclerView) view.findViewById(R.id.recyclerView);
        seekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBar);
        divider = view.findViewById(R.id.view_line);
        initColorList();
        initSeekBar();

    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSizeChanged(progress);
                // The divider height in pixels is progress + 1, so a progress of 0 still shows a
                // 1-pixel line.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, progress + 1);
                divider.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initColorList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(linearLayoutManager);
        ColorAdapter adapter = new ColorAdapter(getContext(), colors);
        colorList.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onColorSelected(colors[position]);
            }
        });
    }

    public void onColorSelected(int color) {

    }

    public void onSizeChanged(int size) {

    }

    public void setBrush(int size, int color) {
        // If the progress changes, the seek bar listener runs and sets the divider height to size
        // + 1, which the lines below replace with exactly size. For example, setBrush(5, c) leaves
        // a 5-pixel line.
        seekBar.setProgress(size);
        divider.setBackgroundColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size);
        divider.setLayoutParams(params);
    }
}
