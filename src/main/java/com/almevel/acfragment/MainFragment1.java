/*
 * Builds the message tab's single list from two sources: server message boxes, fetched over HTTP,
 * and instant-messaging conversations, read locally through ChatManager. refreshChatList reloads
 * the pins, then the conversations, then rebuilds the list at once, then starts the box and
 * unread-count requests. Each box response triggers another rebuild. buildItems merges both
 * sources into ChatItem rows, sorts them with pinned rows first, and pushes the combined unread
 * total to MainActivity. The static topBoxIds map is shared by the sort, the row backgrounds and
 * the long-press pin toggle, and it is saved per user after every change.
 */
package com.almevel.acfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.AppManager;
import com.almevel.activity.MainActivity;
import com.almevel.activity.MessageDetailActivity;
import com.almevel.im.ChatManager;
import com.almevel.im.model.ChatMessage;
import com.almevel.im.model.MessageFactory;
import com.almevel.im.ui.ChatActivity;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.MsgBoxBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.utils.NickNameCache;
import com.almevel.views.HeadView;
import com.almevel.views.MsgMenuDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.timchat.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页：服务器的消息盒子（通知）和即时通讯的会话列表。置顶的盒子和会话排在前面，其余按最新时间排序。
 * 未读总数（盒子未读 + 会话未读）交给 MainActivity.updateMsgCount 显示在底部标签上。
 */
public class MainFragment1 extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * 置顶的盒子 id 或会话 id（对方 id / 群 id） → 置顶时间（毫秒字符串）。按用户保存在 SaveDate.setMakeTop 中。
     */
    public static Map<String, String> topBoxIds = new HashMap<>();

    /**
     * View references are only set in onCreateView, so code that can run before it, such as
     * buildItems, must check adapter for null.
     */
    private ListView listView;
    private TextView emptyView;
    private ChatListAdapter adapter;

    /**
     * Replaced only when a getMsgBoxList response succeeds; until then, rebuilds reuse the
     * previous box list.
     */
    private List<MsgBoxBean> boxes = new ArrayList<>();
    private List<TIMConversation> conversations = new ArrayList<>();
    /**
     * Merged and sorted rows; the adapter reads this list directly, so positions in click
     * callbacks index into it.
     */
    private List<ChatItem> items = new ArrayList<>();
    /**
     * Unread count reported by the server, or the box-unread sum when the reply is not a number;
     * updateMsgCount adds the conversation unread count to it.
     */
    private int serverUnreadCount;

    /**
     * 一行：消息盒子或会话二者之一
     */
    private static class ChatItem {
        /**
         * Exactly one of box or conversation is set; getId and every branch in the adapter test
         * box != null to tell them apart.
         */
        MsgBoxBean box;
        TIMConversation conversation;
        TIMMessage lastMessage;
        /**
         * Boxes convert their date string from milliseconds to seconds so both row kinds sort on
         * the same scale; it stays 0 for a conversation with no last message.
         */
        long time;//秒
        long unread;

        /**
         * Key used for pins: the box id for boxes and the peer id for conversations, so a box and
         * a peer with the same id string would share one pin.
         */
        String getId() {
            return box != null ? box.getBoxId() : conversation.getPeer();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not just its view, so an event can arrive
        // while no view exists; refreshChatList and buildItems guard against that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_main1, null);
        listView = (ListView) view.findViewById(R.id.main1_chat_listview);
        emptyView = (TextView) view.findViewById(R.id.main1_empty_tv);
        adapter = new ChatListAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Fills the list as soon as the view exists; onInitViews and NotifyChatListMsg events call
        // the same refresh again later.
        refreshChatList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        refreshChatList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMsg.NotifyChatListMsg event) {
        refreshChatList();
    }

    /**
     * 重新读取本地会话，并从服务器重新获取消息盒子和未读数
     */
    public void refreshChatList() {
        // Returns early while detached or logged out, because every later step needs the activity
        // context and the user's ids.
        if (getActivity() == null) {
            return;
        }
        User user = AppManager.getUser2(getActivity());
        if (user == null) {
            return;
        }
        // Pins must be loaded before buildItems, because the sort reads topBoxIds.
        loadTopIds(user);
        ChatManager.getInstance().loadConversations(conversations, user.getIdentity().getIdentity());
        // The first rebuild shows fresh conversations with the previous boxes; the box response
        // then rebuilds again.
        buildItems();
        loadBoxes(user);
        loadUnreadCount(user);
    }

    private void loadTopIds(User user) {
        // Pins are stored as a JSON map per uid, so switching users replaces the whole map instead
        // of merging it.
        Map<String, String> saved = JsonUtils.mapFromJson(SaveDate.getInstence(getActivity()).getMakeTop(user.getUid()));
        // Cleared before copying, so a missing or unparseable saved map leaves no pins.
        topBoxIds.clear();
        if (saved != null) {
            topBoxIds.putAll(saved);
        }
    }

    private void saveTopIds() {
        User user = AppManager.getUser2(getActivity());
        if (user != null) {
            SaveDate.getInstence(getActivity()).setMakeTop(user.getUid(), JsonUtils.jsonFromObject(topBoxIds));
        }
    }

    private void loadBoxes(User user) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUid());
        params.put("terminal", "app");
        HttpClient.getMsgBoxList(getActivity(), params, new PostJsonListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // A null parse result empties the box list instead of keeping stale boxes.
                List<MsgBoxBean> list = JsonUtils.listFromJson(result.getResult(), MsgBoxBean.class);
                boxes.clear();
                if (list != null) {
                    boxes.addAll(list);
                }
                buildItems();
            }
        });
    }

    private void loadUnreadCount(User user) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUid());
        params.put("terminal", "app");
        HttpClient.getUnreadMsgCount(getActivity(), params, new PostJsonListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                try {
                    // Expects the result to be a plain integer string such as " 7 ", which trims
                    // to 7. If it is not, the catch sums unread counts over whatever boxes
                    // currently holds.
                    serverUnreadCount = Integer.parseInt(result.getResult().trim());
                } catch (Exception e) {
                    // 不是数字时以盒子的未读数之和为准
                    serverUnreadCount = sumBoxUnread();
                }
                updateMsgCount();
            }
        });
    }

    private int sumBoxUnread() {
        int sum = 0;
        for (MsgBoxBean box : boxes) {
            sum += parseCount(box.getUnReadMsgCount());
        }
        return sum;
    }

    /**
     * Maps empty, null or non-numeric counts to 0, so a single bad field cannot break the sum or
     * the row badge.
     */
    private static int parseCount(String count) {
        try {
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 合并盒子和会话，置顶的在前（后置顶的更靠前），其余按最新时间倒序
     */
    private void buildItems() {
        // Rebuilt from scratch each time, so rows never duplicate across repeated refreshes.
        items.clear();
        for (MsgBoxBean box : boxes) {
            ChatItem item = new ChatItem();
            item.box = box;
            item.time = DateUtils.getLong(box.getLatestMsgCreateTime(), "yyyy-MM-dd HH:mm:ss") / 1000;
            item.unread = parseCount(box.getUnReadMsgCount());
            items.add(item);
        }
        for (TIMConversation conversation : conversations) {
            ChatItem item = new ChatItem();
            item.conversation = conversation;
            TIMConversationExt ext = new TIMConversationExt(conversation);
            // Only the newest message is read; it gives both the row time and, in getView, the
            // summary text.
            List<TIMMessage> last = ext.getLastMsgs(1);
            if (!StringUtils.isEmpty(last)) {
                item.lastMessage = last.get(0);
                item.time = item.lastMessage.timestamp();
            }
            item.unread = ext.getUnreadMessageNum();
            items.add(item);
        }
        // Pinned rows get their pin time in milliseconds and unpinned rows get 0, so every pinned
        // row sorts above every unpinned one. Rows pinned at 2000 and 1000 come out 2000 first.
        // Ties, including two unpinned rows, fall back to the row time in seconds, newest first.
        Collections.sort(items, new Comparator<ChatItem>() {
            @Override
            public int compare(ChatItem o1, ChatItem o2) {
                long top1 = topTime(o1.getId());
                long top2 = topTime(o2.getId());
                if (top1 != top2) {
                    return top2 > top1 ? 1 : -1;
                }
                return o2.time == o1.time ? 0 : (o2.time > o1.time ? 1 : -1);
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Runs on every rebuild, so toggling a pin or deleting a row also refreshes the tab badge.
        updateMsgCount();
    }

    /**
     * Returns 0 for unpinned ids and the stored milliseconds for pinned ones. A stored value that
     * is not a number still counts as pinned, with the lowest rank of 1.
     */
    private static long topTime(String id) {
        String value = id == null ? null : topBoxIds.get(id);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * 底部“消息”标签的角标：服务器消息未读数 + 会话未读数；首页的通知条也随之刷新
     */
    private void updateMsgCount() {
        if (getActivity() instanceof MainActivity) {
            // Conversation unread comes from ChatManager's own total, not from the rows' unread
            // fields.
            int count = serverUnreadCount + (int) ChatManager.getInstance().getUnreadCount();
            ((MainActivity) getActivity()).updateMsgCount(count, new ArrayList<>(boxes));
        }
    }

    /**
     * Peers 6001, 3000 and 3001 get fixed titles. Other peers use the cached nickname when it is
     * non-empty, falling back to the raw peer id.
     */
    private String conversationName(TIMConversation conversation) {
        String peer = conversation.getPeer();
        if ("6001".equals(peer)) {
            return "集体备课";
        } else if ("3000".equals(peer) || "3001".equals(peer)) {
            return "任务";
        }
        TableNickAndHead nickAndHead = NickNameCache.nickCache.get(peer);
        if (nickAndHead != null && !TextUtils.isEmpty(nickAndHead.getNickName())) {
            return nickAndHead.getNickName();
        }
        return peer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatItem item = items.get(position);
        if (item.box != null) {
            MessageDetailActivity.start(getActivity(), item.box);
        } else {
            TIMConversation conversation = item.conversation;
            // Passes the same title the list uses, so the chat screen and the row name match for
            // the fixed peers.
            ChatActivity.launch(getActivity(), conversation.getPeer(), conversationName(conversation), conversation.getType());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ChatItem item = items.get(position);
        // Box rows get a dialog built from the box itself; conversation rows use the false-flag
        // constructor. Both route pinning through toggleTop with the row id.
        if (item.box != null) {
            new MsgMenuDialog(getActivity(), item.box) {
                @Override
                public void onMakeTopClick(int isTop) {
                    // The isTop argument is ignored; toggleTop flips the pin based on whether the
                    // id is already in topBoxIds.
                    toggleTop(item.getId());
                }

                @Override
                public void onDeleteClick() {
                    deleteBox(item.box);
                }
            }.show();
        } else {
            new MsgMenuDialog(getActivity(), false) {
                @Override
                public void onMakeTopClick(int isTop) {
                    toggleTop(item.getId());
                }

                @Override
                public void onDeleteClick() {
                    ChatManager.getInstance().deleteConversation(item.conversation.getType(), item.conversation.getPeer());
                    // The conversation is deleted locally first, then the whole list is reloaded
                    // to pick up the change.
                    refreshChatList();
                }
            }.show();
        }
        // Returning true consumes the long press, so the regular item click does not also open the
        // row.
        return true;
    }

    private void toggleTop(String id) {
        if (topBoxIds.containsKey(id)) {
            topBoxIds.remove(id);
        } else {
            // The current time is the pin value, so the most recently pinned row sorts first among
            // pinned rows.
            topBoxIds.put(id, "" + System.currentTimeMillis());
        }
        // Saved before rebuilding, so the stored pins match what the list shows.
        saveTopIds();
        buildItems();
    }

    private void deleteBox(final MsgBoxBean box) {
        User user = AppManager.getUser2(getActivity());
        if (user == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.getUid());
        params.put("boxId", box.getBoxId());
        HttpClient.deleteBox(params, new PostJsonListenner(getActivity(), null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The box's pin is dropped and saved only after the server confirms the deletion,
                // and only when a pin existed.
                if (topBoxIds.remove(box.getBoxId()) != null) {
                    saveTopIds();
                }
                refreshChatList();
            }
        });
    }

    private class ChatListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new row inflates the layout and caches its views in a
            // ViewHolder tag; a recycled row reuses them.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_main_fragment1, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatItem item = items.get(position);
            if (item.box != null) {
                MsgBoxBean box = item.box;
                // Resets the tag on a recycled name view before setting a fixed name directly.
                holder.nameView.setTag("");
                // Box id 5 gets a fixed title instead of the server's box name; box id 4 gets its
                // own icon.
                holder.nameView.setText("5".equals(box.getBoxId()) ? "任务消息" : box.getBoxName());
                holder.headView.setImageResource("4".equals(box.getBoxId()) ? R.drawable.icon_notice_jtbk : R.drawable.icon_msg_group);
                // The latest box content is rendered as HTML; a null value shows an empty line.
                holder.contentView.setText(box.getLatestMsgContent() == null ? "" : Html.fromHtml(box.getLatestMsgContent()));
            } else {
                TIMConversation conversation = item.conversation;
                String peer = conversation.getPeer();
                if ("6001".equals(peer) || "3000".equals(peer) || "3001".equals(peer)) {
                    holder.nameView.setTag("");
                    holder.nameView.setText(conversationName(conversation));
                    holder.headView.setImageResource(R.drawable.icon_msg_group);
                } else {
                    // Names and avatars for ordinary peers are filled through NickNameCache rather
                    // than set here.
                    NickNameCache.bindNickName(getActivity(), conversation.getType(), peer, holder.nameView, holder.headView);
                }
                String summary = "";
                if (item.lastMessage != null) {
                    // The summary stays empty when there is no last message or the factory returns
                    // null for its type.
                    ChatMessage message = MessageFactory.createMessage(item.lastMessage);
                    if (message != null) {
                        summary = message.getSummary();
                    }
                }
                holder.contentView.setText(summary);
            }
            // A time of 0 means unknown, either a conversation with no messages or a box time of
            // 0, and shows blank.
            holder.timeView.setText(item.time > 0 ? TimeUtil.getChatTimeStr(item.time) : "");
            // The badge hides at 0 or below and caps its text: 5 shows "5", 100 shows "99+".
            if (item.unread <= 0) {
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(item.unread > 99 ? "99+" : String.valueOf(item.unread));
            }
            // The background must be set in both states, because a recycled row may still carry a
            // pinned row's gray.
            convertView.setBackgroundColor(topBoxIds.containsKey(item.getId())
                    ? getResources().getColor(R.color.gray_f5)
                    : getResources().getColor(R.color.white));
            return convertView;
        }
    }

    static class ViewHolder {
        HeadView headView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView countView;

        ViewHolder(View view) {
            headView = (HeadView) view.findViewById(R.id.main1_item_head);
            nameView = (TextView) view.findViewById(R.id.main1_item_name);
            contentView = (TextView) view.findViewById(R.id.main1_item_content);
            timeView = (TextView) view.findViewById(R.id.main1_item_time);
            countView = (TextView) view.findViewById(R.id.main1_item_count);
        }
    }
}
