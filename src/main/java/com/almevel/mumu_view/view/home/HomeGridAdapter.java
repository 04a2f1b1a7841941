/*
 * Supplies a grid whose items each pair a label string with a drawable, taken either from built-in
 * defaults or from arrays given to the constructor. Every cell is a freshly inflated layout
 * showing the icon and text at its position.
 */
package com.almevel.mumu_view.view.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu_view.R;

public class HomeGridAdapter extends BaseAdapter {

    Context context;

    String[] itemTexts = {"章节选题", "知识点选题", "题组选题", "题卡"};

    int[] itemIcons = {R.drawable.icon_test_basket_chapter, R.drawable.icon_test_basket_point, R.drawable.icon_test_basket_card, R.drawable.icon_test_basket_record};

    public HomeGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both default arrays. getCount reads only the texts, so iconIds needs at least as
     * many entries or getView throws ArrayIndexOutOfBoundsException.
     */
    public HomeGridAdapter(Context context, String[] texts, int[] iconIds) {
        this.context = context;
        this.itemTexts = texts;
        this.itemIcons = iconIds;
    }

    @Override
    public int getCount() {
        return itemTexts.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new layout.
        View view = View.inflate(context, R.layout.item_home_gridlayout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.menuIcon);
        TextView textView = (TextView) view.findViewById(R.id.itemText);
        imageView.setImageResource(itemIcons[position]);
        textView.setText(itemTexts[position]);
        return view;
    }
}
