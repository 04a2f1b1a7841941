/*
 * Shows a RecyclerView of swatches, one per entry in the colors array, each painted with its
 * color. Taps are reported through an optional MyOnItemClickListener. onCreateViewHolder and
 * onBindViewHolder delegate to newViewHolder and bindViewHolder, and the latter casts the holder
 * to ColorViewHolder.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumu.task.R;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;

public class ColorAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each int is passed directly to setBackgroundColor as a packed color value, not a resource
     * id. The array length is the item count.
     */
    private int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.colors = colors;
    }

    public ColorViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_colors, null);
        return new ColorViewHolder(view);
    }

    public void bindViewHolder(ColorViewHolder holder, final int position) {
        // The color goes on the inner view with id rl, not on the whole item view.
        holder.container.setBackgroundColor(colors[position]);
    }

    /**
     * This may stay null, in which case taps are ignored.
     */
    private MyOnItemClickListener itemClickListener;

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * The holder is a non-static inner class so that onClick reads the adapter's current listener
     * at tap time, which includes a listener set after the holders were created.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View container;

        public ColorViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Reports the position as currently laid out, along with the tapped view.
                itemClickListener.onItemClick(getLayoutPosition(), view);
            }
        }
    }
}
