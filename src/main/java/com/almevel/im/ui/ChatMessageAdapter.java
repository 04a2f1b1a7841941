/*
 * An ArrayAdapter that draws chat rows from the layout id passed to it. getView reuses a recycled
 * row and the ViewHolder kept in its tag, or inflates a new row and looks up each child view once.
 * It then hands the holder to ChatMessage.showMessage and sets the avatar. Own messages get the
 * logged-in user's real name and head from AppManager. Others get a nickname bound through
 * NickNameCache for a C2C conversation. holder and rowView are fields overwritten on every call,
 * so they describe only the row most recently bound.
 */
package com.almevel.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.im.model.ChatMessage;
import com.almevel.template.R;
import com.almevel.utils.NickNameCache;
import com.almevel.views.HeadView;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

// 聊天消息适配器
public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {

    private final String tag = "ChatAdapter";
    private int layoutRes;
    /**
     * Shared across getView calls and reassigned at the start of each one; it is meaningful only
     * inside the current call.
     */
    private ViewHolder holder;

    public ChatMessageAdapter(Context context, int layoutId, List<ChatMessage> objects) {
        super(context, layoutId, objects);
        this.layoutRes = layoutId;
    }

    private View rowView;

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // A recycled row already carries the ViewHolder stored in its tag when it was first
        // inflated, so no lookups are repeated.
        if(convertView!=null){
            rowView = convertView;
            holder = (ViewHolder)rowView.getTag();
        }else {
            // Inflated without a parent; the list attaches the returned row itself.
            rowView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            holder = new ViewHolder();

            holder.leftMessage =  rowView.findViewById(R.id.leftMessage);
            holder.rightMessage = rowView.findViewById(R.id.rightMessage);
            holder.leftPanel = rowView.findViewById(R.id.leftPanel);
            holder.rightPanel = rowView.findViewById(R.id.rightPanel);
            holder.sendingProgress = (ProgressBar) rowView.findViewById(R.id.sending);
            holder.sendErrorIcon = (ImageView) rowView.findViewById(R.id.sendError);
            holder.senderName = (TextView) rowView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) rowView.findViewById(R.id.rightDesc);
            holder.rightAvatar = (HeadView) rowView.findViewById(R.id.rightAvatar);

            holder.leftAvatar = (HeadView) rowView.findViewById(R.id.leftAvatar);
            holder.systemMessage = (TextView) rowView.findViewById(R.id.systemMessage);

            rowView.setTag(holder);

        }

        // Only in-range positions are bound; otherwise the row is returned unchanged.
        if (position < getCount()) {
            final ChatMessage message = getItem(position);
            message.showMessage(holder, getContext());

                if(message != null){

                    // isSelf picks the right-hand avatar, filled from the current user's data.
                    // Anyone else gets the left avatar, filled by nickname lookup on the sender
                    // id.
                    if(message.isSelf()){
                        holder.rightAvatar.setUserInfo(message.getSender(), AppManager.getUser2(getContext()).getRealName(),AppManager.getUser2(getContext()).getHead());
                    }else{
                        NickNameCache.bindNickName(getContext(), TIMConversationType.C2C, message.getSender(),null,holder.leftAvatar);
                    }

                }

            // Runs for every bound row, whatever the sender.
            holder.leftAvatar.setPersonalCardClick();
        }
        return rowView;
    }



    /**
     * Public fields so that ChatMessage.showMessage implementations can reach the row's views.
     * They are filled once per inflated row.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;

        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;

        public ProgressBar sendingProgress;
        public ImageView sendErrorIcon;

        public TextView senderName;
        public TextView rightDesc;

        public TextView systemMessage;

        public HeadView rightAvatar;
        public HeadView leftAvatar;

    }

}
