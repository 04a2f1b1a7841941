/*
 * Builds the pen settings panel: a horizontal strip of fixed palette colours and a seek bar for
 * stroke width, with a line view previewing the chosen width. The constructor inflates the layout,
 * binds the child views, then wires the list and the seek bar, so both wiring steps rely on the
 * bound fields. Picks are reported through the empty hooks onColorSelected and
 * onStrokeWidthChanged, which a subclass overrides to act on them, and setStrokeStyle seeds the
 * controls from a current width and colour.
 */
package com.almevel.views.canvasview;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ColorsAdapter;
import com.almevel.utils.ItemClickListener;

public class CanvasPaintControl extends FrameLayout {

    @BindView(R.id.student_comment_best_type_tv)
    RecyclerView recyclerView;
    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.view_line)
    View view_line;
    /**
     * Colours in ARGB; the adapter is built from this same array, so a clicked position indexes
     * straight back into it.
     */
    public int[] paletteColors = new int[]{//调色器的颜色
            0xDE000000,
            0xFF1292B3,
            0xFF0062B8,
            0xFF6666FF,
            0xFF7749F5,
            0xFF9621C1,
            0xFFCC29B1,
            0xFFF41484,
            0xFFF074AC,
            0xFFF16C74,
            0xFFE01E36,
            0xFFFC532B,
            0xFFF97F2D,
            0xFF17A53C,
            0xFF0C9467
    };


    public CanvasPaintControl(Context context) {
        this(context, null);
    }

    public CanvasPaintControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), com.almevel.template.R.layout.layout_canvas_paint_control, null);
        // Binding must happen before initRecyclerView and initSeekBarListener, which dereference
        // the bound fields.
        ButterKnife.bind(this,view);
        addView(view);
        initRecyclerView();
        initSeekBarListener();
    }

    //当笔触宽度发生变化的时候
    //参数为进度条的当前进度
    public void onStrokeWidthChanged(int previousWidth)  {

    }

    private void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onStrokeWidthChanged(progress);

                // The preview line is one pixel taller than the progress, so progress 0 still
                // shows a 1px line and progress 5 gives 6px.
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,progress+1);
                view_line.setLayoutParams(layoutParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }



    //选中颜色触发的事件
    public void onColorSelected(int color){

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ColorsAdapter adapter = new ColorsAdapter(getContext(), paletteColors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                onColorSelected(paletteColors[position]);
            }
        });
    }

    public void setStrokeStyle(int strokeWidth, int strokeColor) {
        // If this changes the progress, the seek bar listener runs, calling onStrokeWidthChanged
        // and setting the line height to strokeWidth + 1 before the lines below set it again.
        seekBar.setProgress(strokeWidth);
        view_line.setBackgroundColor( strokeColor);
        // Here the height is exactly strokeWidth, without the one pixel the listener adds.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,strokeWidth);
        view_line.setLayoutParams(layoutParams);
    }
}
