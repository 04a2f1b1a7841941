/*
 * Lists music beans by name and shows a mark image on the row whose URL equals selectedUrl.
 * SuperBaseAdapter receives the list and gets its holders from getSpecialViewHolder. Each holder
 * inflates and binds its row in initHolderView. refreshHolderView then casts the data to MusicBean
 * and redraws the row, reading selectedUrl at that moment, so changing the field affects rows as
 * they are next refreshed.
 */
package com.almevel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.MusicBean;

import java.util.List;

public class MusicListAdapter extends SuperBaseAdapter<MusicBean> {

    private Context context;

    private List<MusicBean> musicList;
    public String musicKey;

    /**
     * Each refresh compares this value with every bean's URL to decide whether that row shows its
     * mark.
     */
    public String selectedUrl;

    public MusicListAdapter(Context context, List musicList,String selectedUrl) {
        super(musicList);
        this.context = context;
        this.musicList = musicList;
        this.selectedUrl = selectedUrl;


    }

    @Override
    public BaseHolder getSpecialViewHolder() {

        return new MyHold(context);
    }

    class MyHold extends BaseHolder {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.name)
        TextView name;

        protected MyHold(Context context) {
            super(context);
        }

        @Override
        public View initHolderView() {
            // Inflation and ButterKnife binding happen together here, so the name and image fields
            // are ready before the first refreshHolderView.
            View itemView = View.inflate(context, com.almevel.template.R.layout.item_music, null);
            ButterKnife.bind(this, itemView);
            return itemView;
        }

        @Override
        public void refreshHolderView(Object data, int position) {
            bindMusicItem((MusicBean) data, position);
        }

        public void bindMusicItem(MusicBean bean, int position) {

            name.setText(bean.getMusicName());
            // INVISIBLE rather than GONE keeps the image's space, so names stay aligned whether or
            // not a row is marked.
            if (bean.getMusicUrl().equals(selectedUrl)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);

            }

        }

    }
}
