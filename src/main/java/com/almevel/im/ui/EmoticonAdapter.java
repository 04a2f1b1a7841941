/*
 * Supplies a grid or list with one cell per entry of EmoticonUtil.emoticonCode and renders each
 * code as an emoji string in a TextView. Tapping a cell appends that emoji to the EditText passed
 * into the constructor, so the adapter writes into an input field that it does not own.
 */
package com.almevel.im.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.almevel.template.R;
import com.tencent.qcloud.timchat.utils.EmoticonUtil;

public class EmoticonAdapter extends BaseAdapter
{
    private EditText inputEdit;
    private Context context;

    public EmoticonAdapter(Context context, EditText inputEdit)
    {
        super();
        this.context = context;
        this.inputEdit = inputEdit;
    }

    @Override
    public int getCount()
    {
        // The count follows the length of the shared code array, so each position from 0 to
        // length-1 indexes that array directly in getView.
        return EmoticonUtil.emoticonCode.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new view and ignores convertView, so no cell is recycled and the
        // click listener is rebuilt on every call.
        convertView = View.inflate(context, R.layout.item_emoticon_adapter_layout, null);
        TextView emoticonTv = (TextView) convertView.findViewById(R.id.emoticon_tv);
        // emoticon is final so that the click listener below can capture the converted string.
        final String emoticon = EmoticonUtil.getEmojiStringByUnicode(EmoticonUtil.emoticonCode[position]);
        emoticonTv.append(emoticon);
        emoticonTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                inputEdit.append(emoticon);
            }
        });
        return convertView;
    }

}
