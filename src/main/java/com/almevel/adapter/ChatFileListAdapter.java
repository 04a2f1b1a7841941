/*
 * Adapts a list of strings through SuperBaseAdapter, which obtains a row holder from
 * getSpecialViewHolder. MyHold inflates item_chat_files_list and binds its name view when its view
 * is created, and on each refresh casts the item to String and hands it with the position to
 * bindItem.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;

import java.util.List;

public class ChatFileListAdapter extends SuperBaseAdapter<String> {


    private Context context;
    private List<String> files;

    public ChatFileListAdapter(Context context, List mData) {
        super(mData);
        this.context = context;
        // files holds the same list reference that was passed to super(mData).
        this.files = mData;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        return new MyHold(context);
    }

    class MyHold extends BaseHolder {
        @BindView(R.id.share_qustion_group_count_tv)
        TextView name;

        protected MyHold(Context context) {
            super(context);
        }

        public void bindItem(String item, final int pos) {

        }

        @Override
        public View initHolderView() {
            View view = View.inflate(context, com.almevel.template.R.layout.item_chat_files_list, null);
            ButterKnife.bind(this, view);
            return view;
        }

        /**
         * The item arrives as Object and is cast to String, so a non-String element in the list
         * throws ClassCastException here.
         */
        @Override
        public void refreshHolderView(Object item, int pos) {
            bindItem((String) item, pos);
        }
    }
}
