/*
 * Lists score choices from 1 to count, each row labelled with its position plus one. The choice
 * given by lockedPosition, read as a 1-based score, is shown disabled.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.mumu.task.R;

public class ScoreAdapter extends BaseAdapter {
	private Context context;
	private int count;
	/**
	 * This value is 1-based. A value of 3 disables position 2, labelled "3", and a value of 0 or
	 * above count disables no row.
	 */
	private int lockedPosition;

	public ScoreAdapter(Context context, int count, int lockedPosition) {
		this.context = context;
		this.count = count;
		this.lockedPosition = lockedPosition;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ScoreViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_dialog_score_layout, null);
			holder = new ScoreViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ScoreViewHolder) view.getTag();
		}
		// Both branches set enabled explicitly, because a recycled view may carry the disabled
		// state from the locked row.
		if (lockedPosition - 1 == position) {
			holder.scoreView.setEnabled(false);
		} else {
			holder.scoreView.setEnabled(true);
		}

		// Appending "" makes a String, because setText(int) would treat the number as a resource
		// id.
		holder.scoreView.setText((position + 1) + "");

		return view;
	}

	class ScoreViewHolder {
		TextView scoreView;

		ScoreViewHolder(View view) {
			scoreView = (TextView) view.findViewById(R.id.dialog_score_tv);
		}
	}


}
