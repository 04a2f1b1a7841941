/*
 * Chat screen for one conversation, chosen by the peer id and type in the launch intent. Messages
 * load in pages of 20, newest first. An older page is fetched whenever scrolling stops at the top.
 * Incoming messages arrive through the MessageEvent observer and are appended when they belong to
 * this conversation. ChatInput calls the ChatView methods, which wrap text, photos, pictures,
 * files and voice in ChatMessage objects and send them. Some peer ids get their own adapters, and
 * system accounts see the list with input and settings hidden.
 */
package com.almevel.im.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.almevel.activity.ChatConfigForGroupActivity;
import com.almevel.activity.ChatConfigForSingleActivity;
import com.almevel.im.model.ChatMessage;
import com.almevel.im.model.FileMessage;
import com.almevel.im.model.ImageMessage;
import com.almevel.im.model.MessageFactory;
import com.almevel.im.model.TextMessage;
import com.almevel.im.model.VoiceMessage;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.EventBusMsg;
import com.almevel.mumuclass.lib_common.entity.TableNickAndHead;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.template.R;
import com.almevel.utils.NickNameCache;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面：单聊、群聊，以及系统通知账号（任务3000/3001、集体备课6001）的消息列表。
 * 显示会话消息（上滑加载更早的），发送文字、表情、图片、拍照、文件和语音，进入聊天设置。
 */
public class ChatActivity extends BaseViewActivity implements ChatView, Observer, View.OnClickListener {

    /**
     * Used both as the request size and to detect the last page.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_FILE = 3;
    private static final int REQUEST_CONFIG = 4;
    /** ChatConfigForGroupActivity退出群聊后的结果码 */
    private static final int RESULT_QUIT_GROUP = 492;

    /**
     * Peer id and type from the intent. update checks incoming messages against both.
     */
    private String identify;
    private TIMConversationType type;
    private TIMConversation conversation;

    /**
     * Messages in order, oldest first. The adapter shares this list, so each change is followed by
     * notifyDataSetChanged.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private ListView listView;
    private ChatInput input;

    /**
     * loading stops overlapping page requests. noMore is set when a page comes back shorter than
     * PAGE_SIZE, and it stops further older-page requests.
     */
    private boolean loading;
    private boolean noMore;

    /**
     * photoFile is picked before the camera starts and read back in onActivityResult. recorder,
     * voiceFile and voiceStart carry state from startSendVoice to endSendVoice.
     */
    private File photoFile;
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;

    /**
     * @param identify 对方id（用户号或群id）
     * @param name     标题显示的名称
     */
    public static void launch(Context context, String identify, String name, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 系统通知账号：只看消息，不能回复，没有聊天设置
     */
    private boolean isSystemAccount() {
        return NickNameCache.isSystemUser(identify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // If the type extra is missing, the chat is treated as single chat.
        if (type == null) {
            type = TIMConversationType.C2C;
        }
        conversation = TIMManager.getInstance().getConversation(type, identify);
        setBack(true);
        setTitle(getTitleName(getIntent().getStringExtra("name")));

        listView = findView(R.id.chat_list);
        input = findView(R.id.chat_input);
        View configButton = findView(R.id.chat_config_btn);
        // These peer ids get their own adapters; every other peer uses the generic message
        // adapter.
        if ("3000".equals(identify) || "3001".equals(identify)) {
            adapter = new TaskChatAdapter(this, messages);
        } else if ("6001".equals(identify)) {
            adapter = new PreLessonsChatAdapter(this, messages);
        } else {
            adapter = new ChatMessageAdapter(this, R.layout.item_chat_message_adapter_layout, messages);
        }
        listView.setAdapter(adapter);
        // For system accounts the input and settings button are hidden. Only other chats register
        // as the ChatView and as the click listener.
        if (isSystemAccount()) {
            input.setVisibility(View.GONE);
            configButton.setVisibility(View.GONE);
        } else {
            input.setChatView(this);
            configButton.setOnClickListener(this);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到顶部时加载更早的消息
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadMessages(messages.isEmpty() ? null : messages.get(0).getMessage());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Any touch on the list sets the input to NONE mode. Returning false lets the list
                // still scroll.
                input.setInputMode(ChatInput.InputMode.NONE);
                return false;
            }
        });

        // Registers for new messages and clear events before the first load. onDestroy removes
        // both.
        MessageEvent.getInstance().addObserver(this);
        EventBus.getDefault().register(this);
        loadMessages(null);
    }

    private String getTitleName(String name) {
        // The title falls back from the intent name to the cached nickname, then to the raw id.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        TableNickAndHead nick = NickNameCache.nickCache.get(identify);
        return nick != null && !TextUtils.isEmpty(nick.getNickName()) ? nick.getNickName() : identify;
    }

    /**
     * 加载lastMessage之前的一页消息；lastMessage为null时加载最新的一页
     */
    private void loadMessages(final TIMMessage lastMessage) {
        // An older page is not requested while a request is in progress or after the last page. A
        // null anchor, meaning the newest page, still loads when noMore is set.
        if (loading || (lastMessage != null && noMore)) {
            return;
        }
        loading = true;
        conversation.getMessage(PAGE_SIZE, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                loading = false;
                // A request for 20 that returns 13 sets noMore. Exactly 20 leaves it false, so the
                // next request may come back empty.
                noMore = timMessages.size() < PAGE_SIZE;
                // 返回的消息从新到旧
                List<ChatMessage> page = new ArrayList<>();
                for (TIMMessage timMessage : timMessages) {
                    ChatMessage message = MessageFactory.createMessage(timMessage);
                    // Unsupported types come back as null and are dropped, so a page can have
                    // fewer rows than the messages returned.
                    if (message != null) {
                        page.add(message);
                    }
                }
                // Reversing makes the page oldest first, so it can be placed in front of the
                // older-first list.
                Collections.reverse(page);
                if (lastMessage == null) {
                    // A null anchor means a fresh load, which replaces everything shown.
                    messages.clear();
                }
                messages.addAll(0, page);
                // All time flags are recomputed, because the row after the inserted page now has a
                // new predecessor.
                refreshTimes();
                adapter.notifyDataSetChanged();
                if (lastMessage == null) {
                    // A fresh load scrolls to the newest message at the bottom.
                    listView.setSelection(adapter.getCount() - 1);
                } else {
                    // For an older page, the row that was first before the insert is selected, so
                    // the view stays put. Inserting 20 rows selects index 20.
                    listView.setSelection(page.size());
                }
                // The whole conversation is marked read after each load.
                conversation.setReadMessage(null, null);
            }
        });
    }

    private void refreshTimes() {
        for (int i = 0; i < messages.size(); i++) {
            // The first message has no predecessor, so it always shows its time.
            messages.get(i).setHasTime(i == 0 ? null : messages.get(i - 1));
        }
    }

    private boolean contains(TIMMessage timMessage) {
        for (ChatMessage message : messages) {
            // Matches by object first, then by message id, so the same message arriving as another
            // object is not added twice.
            if (message.getMessage() == timMessage
                    || message.getMessage().getMsgId().equals(timMessage.getMsgId())) {
                return true;
            }
        }
        return false;
    }

    private void addMessage(ChatMessage message) {
        messages.add(message);
        // Only the new last row needs its flag; its predecessor is the old last row.
        message.setHasTime(messages.size() > 1 ? messages.get(messages.size() - 2) : null);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * 新消息：属于本会话且不在列表中时加入并标记已读
     */
    @Override
    public void update(Observable observable, Object data) {
        // The observable may pass other data; only IM messages are handled.
        if (!(data instanceof TIMMessage)) {
            return;
        }
        final TIMMessage timMessage = (TIMMessage) data;
        // Runs on the UI thread, because it reads and changes the list and the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TIMConversation from = timMessage.getConversation();
                // Skipped unless the message has a conversation with the same type and peer and is
                // not already shown.
                if (from == null || from.getType() != type || !identify.equals(from.getPeer()) || contains(timMessage)) {
                    return;
                }
                ChatMessage message = MessageFactory.createMessage(timMessage);
                if (message != null) {
                    addMessage(message);
                    // Marks the conversation read up to this message, since the screen is showing
                    // it.
                    conversation.setReadMessage(timMessage, null);
                }
            }
        });
    }

    private void send(ChatMessage message) {
        // The row is added before sending finishes. The callbacks only refresh, so showStatus
        // picks up the new status.
        addMessage(message);
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, "发送失败：" + desc, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
                sendBroadcast(new Intent("sendMsg"));
            }
        });
    }

    @Override
    public void sendText() {
        String text = input.getText().toString();
        // Blank or whitespace-only input is ignored. Other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(new TextMessage(text));
        input.setText("");
    }

    @Override
    public void sendPhoto() {
        File dir = new File(FileUtil.CACHEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each photo its own file name.
        photoFile = new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, PropertiesUtil.PROCESS_NAME + ".fileprovider", photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void sendImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void sendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_FILE);
    }

    /**
     * If no app can handle the intent, a toast is shown instead of the exception being thrown.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void videoAction() {
        Toast.makeText(this, "暂不支持发送视频", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startSendVoice() {
        File dir = new File(FileUtil.CACHEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The start time is taken only once recording has begun; endSendVoice measures the
            // duration from it.
            voiceStart = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // After a setup failure the recorder is null, so a later endSendVoice returns at once.
            releaseRecorder();
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only if stop succeeded, that is, a usable recording exists. The recorder is
     * always released and cleared.
     */
    private boolean releaseRecorder() {
        boolean recorded = false;
        if (recorder != null) {
            try {
                recorder.stop();
                recorded = true;
            } catch (RuntimeException e) {
                // 停止得太快时没有录到声音
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        return recorded;
    }

    @Override
    public void endSendVoice(boolean sure) {
        if (recorder == null) {
            return;
        }
        // Integer division rounds down: 1.9 s gives 1, and 0.8 s gives 0, which is rejected as too
        // short.
        long duration = (System.currentTimeMillis() - voiceStart) / 1000;
        boolean recorded = releaseRecorder();
        // A cancelled recording, or one that failed to stop, deletes its file and sends nothing.
        if (!sure || !recorded) {
            voiceFile.delete();
            return;
        }
        if (duration < 1) {
            voiceFile.delete();
            Toast.makeText(this, "说话时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        send(new VoiceMessage(duration, voiceFile.getAbsolutePath()));
    }

    /**
     * 选择的内容对应的本地文件路径
     */
    private String getPath(Uri uri) {
        // A file Uri gives its path directly. Other Uris are queried for the DATA column. Null is
        // returned when there is no row or any error.
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings result is checked before RESULT_OK, because quitting the group returns its
        // own result code.
        if (requestCode == REQUEST_CONFIG) {
            if (resultCode == RESULT_QUIT_GROUP) {
                finish();
            }
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            // The photo file exists only if the camera wrote to it.
            if (photoFile != null && photoFile.exists()) {
                send(new ImageMessage(photoFile.getAbsolutePath()));
            }
        } else if (requestCode == REQUEST_IMAGE || requestCode == REQUEST_FILE) {
            // A result with no intent data counts as a missing file.
            String path = data == null ? null : getPath(data.getData());
            if (TextUtils.isEmpty(path) || !FileUtil.isFileExists(path)) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            } else if (requestCode == REQUEST_IMAGE) {
                send(new ImageMessage(path));
            } else {
                send(new FileMessage(path));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_config_btn) {
            // The group or single-chat settings screen is chosen by the conversation type.
            Intent intent = new Intent(this, type == TIMConversationType.Group
                    ? ChatConfigForGroupActivity.class : ChatConfigForSingleActivity.class);
            // 聊天设置从"userName"读取对方id（群id）
            intent.putExtra("userName", identify);
            startActivityForResult(intent, REQUEST_CONFIG);
        }
    }

    /**
     * 聊天设置里清空了聊天记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearMessages(EventBusMsg.ClearImMsg msg) {
        // Only the list shown here is emptied.
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen marks everything read and stops any voice playback.
        conversation.setReadMessage(null, null);
        VoiceMessage.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the screen is destroyed during recording, the recorder is released and nothing is
        // sent.
        releaseRecorder();
        MessageEvent.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        // 通知会话列表刷新未读数
        sendBroadcast(new Intent("getMsg"));
    }
}
