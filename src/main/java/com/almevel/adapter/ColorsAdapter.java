/*
 * Shows one row per entry of an int array of colors in a RecyclerView, painting each row's root
 * view with its color. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. Row taps go to an optional ItemClickListener together with the tapped position.
 */
package com.almevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.template.R;
import com.almevel.utils.ItemClickListener;

public class ColorsAdapter extends RecyclerView.Adapter {


    private int[] colors;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;


    public ColorsAdapter(Context context, int[] colors) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.colors = colors;
    }



    public CustomViewHolder createHolder(ViewGroup parent, int position) {
        View itemView = inflater.inflate(R.layout.item_colors, null);
        return new CustomViewHolder(itemView);
    }

    public void bindHolder(ColorsAdapter.CustomViewHolder holder, int position) {
        // position indexes colors directly, so rows 0 to colors.length - 1 match getItemCount.
        // Each value is a packed ARGB color, so 0xFFFF0000 paints the row red.
        holder.rootLayout.setBackgroundColor(colors[position]);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Non-static, so each holder reads the adapter's current listener at tap time, and a listener
     * set after rows exist still takes effect.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.rl)
        View rootLayout;

        public CustomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition is the position the row shows at the moment of the tap.
                listener.onItemClick(getLayoutPosition(), v);
            }
        }

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CustomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
