/*
 * A compound input bar that inflates chat_input and lets the user type text, hold to record voice,
 * pick emoticons, or open a panel of photo, image, video and file actions, passing every send or
 * record action on to the ChatView given through setChatView. One InputMode field records which
 * panel is showing. switchInputMode hides the panel of the current mode through hideCurrentPanel
 * and then shows the panel of the new one. The photo, image, voice and video actions first check
 * runtime permissions. Typing swaps the add button for the send button. setChatView must be called
 * before any send, voice or action button is used.
 */
package com.almevel.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.utils.MicrophoneChecker;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.timchat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入面板
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    /**
     * 当前模式
     */
    private InputMode inputMode = InputMode.NONE;

    /**
     * 语音按钮是否正在录音
     */
    private boolean isRecording;
    /**
     * True while the input field holds at least one character. It is seeded from the field's text
     * when the view is built, updated by onTextChanged, and read only by updateSendButton.
     */
    private boolean hasText;

    /**
     * btnVoice and btnKeyboard share a slot: VOICE mode shows the keyboard button, and leaving
     * VOICE shows the voice button again.
     */
    private ImageButton btnVoice;
    private ImageButton btnKeyboard;
    private TextView voicePanel;
    /**
     * Row holding the text field; it is replaced by voicePanel while in VOICE mode.
     */
    private LinearLayout textPanel;

    /**
     * Visible only while inputMode is MORE.
     */
    private LinearLayout morePanel;

    private EditText inputEditText;

    private ImageButton btnSend;
    private ImageButton btnAdd;

    private ImageButton btnEmoticon;
    /**
     * Starts empty; showEmoticonPanel adds a grid to it the first time EMOTICON mode is entered.
     */
    private LinearLayout emoticonPanel;

    /**
     * Receives every send, voice and video call from this view; set only through setChatView.
     */
    private ChatView chatView;

    /**
     * Request code of every permission request here, so each arrives with code 100.
     */
    private final int requestCode = 100;


    /**
     * 是否加载过表情
     */
    private boolean emoticonLoaded;

    /**
     * VIDEO and NONE have no case in switchInputMode, so switching to either only hides the
     * current panel and records the mode.
     */
    public enum InputMode {
        TEXT,
        VOICE,
        EMOTICON,
        MORE,
        VIDEO,
        NONE
    }

    /**
     * The two-argument constructor is the one used when the view is declared in XML. The layout is
     * inflated with this view as its parent before initViews looks up its children.
     */
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        textPanel = findViewById(R.id.text_panel);

        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        btnVoice = findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(this);

        btnEmoticon = findViewById(R.id.btnEmoticon);
        btnEmoticon.setOnClickListener(this);

        morePanel = findViewById(R.id.morePanel);
        // The four action buttons of the more panel all route to onClick and are told apart by
        // view id.
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_file).setOnClickListener(this);

        // hasText still holds its default false here, so this shows the add button and hides send;
        // hasText is read from the field only further down.
        updateSendButton();

        btnKeyboard = findViewById(R.id.btn_keyboard);
        btnKeyboard.setOnClickListener(this);

        voicePanel = findViewById(R.id.voice_panel);
        // ACTION_DOWN starts recording. On ACTION_UP the voice is sent only if the finger lifts
        // with y > 0, that is, not above the panel's top edge. Sliding up off the panel and
        // releasing discards it. Returning true consumes the gesture so that ACTION_UP is
        // delivered here. ACTION_CANCEL also discards it. Other actions are ignored.
        voicePanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e("111",event.getY()+"");

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flag is set before updateVoiceButton because that method chooses
                        // between start and end recording from isRecording, not from its argument.
                        isRecording = true;
                        updateVoiceButton(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        isRecording = false;
                        if(event.getY()>0){
                            updateVoiceButton(true);
                        } else {
                            updateVoiceButton(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isRecording = false;
                        updateVoiceButton(false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        inputEditText = findViewById(R.id.input);
        inputEditText.addTextChangedListener(this);
        // Gaining focus, for example by tapping the field, switches to TEXT mode and so closes
        // whatever panel was open. Losing focus is ignored here.
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switchInputMode(InputMode.TEXT);
                }
            }
        });

        // Picks up any text already present after inflation, such as text restored into the field.
        hasText = inputEditText.getText().length() != 0;

        emoticonPanel = findViewById(R.id.emoticonPanel);
    }

    /**
     * 切换操作栏
     */
    private void switchInputMode(InputMode newMode) {
        // Returns early when the mode does not change. It also refuses NONE while a recording is
        // in progress, so setInputMode(NONE) cannot tear down the voice panel while the user is
        // still holding it.
        if (newMode == inputMode || (newMode == InputMode.NONE && isRecording))
            return;

        // Must run before inputMode is reassigned, because hideCurrentPanel reads inputMode to
        // decide what to hide.
        hideCurrentPanel();

        inputMode = newMode;

        switch (newMode) {
            case MORE:
                morePanel.setVisibility(VISIBLE);
                break;
            case TEXT:
                // The keyboard is requested only if the field actually took focus. SHOW_IMPLICIT
                // marks the request as not explicitly made by the user.
                if (inputEditText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            // Swaps the text row for the hold-to-talk panel and the voice button for the keyboard
            // button. The VOICE case of hideCurrentPanel reverses all four changes.
            case VOICE:
                voicePanel.setVisibility(VISIBLE);
                textPanel.setVisibility(GONE);
                btnVoice.setVisibility(GONE);
                btnKeyboard.setVisibility(VISIBLE);
                break;
            case EMOTICON:
                // emoticonLoaded stops a second grid from being added on later visits; only the
                // first visit builds it.
                if (!emoticonLoaded)
                    showEmoticonPanel();
                emoticonPanel.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Whether to start or end recording is decided by isRecording; sure matters only when ending
     * and is passed to endSendVoice. Example: ACTION_UP at y = 12 sets isRecording false, then
     * calls this with true, which runs endSendVoice(true). ACTION_DOWN passes false, but the flag
     * is true, so startSendVoice runs and the argument is unused.
     */
    private void updateVoiceButton(boolean sure) {
        if (isRecording) {
            voicePanel.setText(getResources().getString(R.string.chat_release_send));
            voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_pressed));
            chatView.startSendVoice();
        } else {
            voicePanel.setText(getResources().getString(R.string.chat_press_talk));
            voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));
            chatView.endSendVoice(sure);
        }
    }

    /**
     * 检查相机权限
     */
    private boolean checkCameraPermission(Activity activity) {
        // Below Marshmallow this returns true without checking. From Marshmallow on, a missing
        // CAMERA grant triggers a request with requestCode and returns false, so the caller skips
        // the photo action on this tap.
        boolean checkCamera = true;
        if (isMarshmallowOrLater()) {
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                checkCamera = false;
            }
        }
        return checkCamera;
    }

    private boolean checkVideoPermissions(Activity activity) {
        boolean checkvideopermission = true;
        if (isMarshmallowOrLater()) {
            // Collects only the missing permissions so they are asked for in one request. Example:
            // camera granted and microphone denied gives a list of one, so only RECORD_AUDIO is
            // requested and the method returns false.
            List<String> mPermissionList = new ArrayList<>();
            int cameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            int recordPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA);
            }
            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (mPermissionList.size() != 0) {
                activity.requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
                checkvideopermission = false;
            } else {
                int camerapermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (camerapermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                    checkvideopermission = false;
                }
            }
        }
        return checkvideopermission;
    }

    /**
     * 检查存储权限
     */
    private boolean checkStoragePermission(Activity activity) {
        // Same pattern as the camera check, applied to WRITE_EXTERNAL_STORAGE; it guards image
        // sending.
        boolean checkStorage = true;
        if (isMarshmallowOrLater()) {
            int storagePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                checkStorage = false;
            }
        }
        return checkStorage;
    }

    /**
     * 检查录音权限
     */
    private boolean checkRecordPermission(Activity activity) {
        boolean checkRecord = true;
        if (isMarshmallowOrLater()) {
            activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            // From Marshmallow on, the result comes from the support library's PermissionChecker.
            // Below Marshmallow there are no runtime grants, so MicrophoneChecker.canRecordAudio
            // decides instead.
            checkRecord = PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                    PermissionChecker.PERMISSION_GRANTED;
            if (!checkRecord) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            }
        } else {
            checkRecord = MicrophoneChecker.canRecordAudio(getContext());
        }
        return checkRecord;
    }

    /**
     * 隐藏当前操作栏
     */
    private void hideCurrentPanel() {
        // NONE and VIDEO have no case, so leaving them hides nothing.
        switch (inputMode) {
            case MORE:
                morePanel.setVisibility(GONE);
                break;
            case TEXT:
                // The context is cast to Activity. The keyboard is hidden using the window token
                // of whichever view currently holds focus.
                View view = ((Activity) getContext()).getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Clearing focus lets the next tap on the field fire the focus listener again and
                // return to TEXT mode.
                inputEditText.clearFocus();
                break;
            case VOICE:
                voicePanel.setVisibility(GONE);
                textPanel.setVisibility(VISIBLE);
                btnVoice.setVisibility(VISIBLE);
                btnKeyboard.setVisibility(GONE);
                break;
            case EMOTICON:
                emoticonPanel.setVisibility(GONE);
                break;
        }
    }

    /**
     * 加载表情
     */
    private void showEmoticonPanel() {
        if (emoticonPanel != null) {
            // An eight-column grid filling the panel. EmoticonAdapter is given the input field so
            // that emoticon items can work on its text.
            GridView view = new GridView(getContext());
            view.setNumColumns(8);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setAdapter(new EmoticonAdapter(getContext(), inputEditText));

            emoticonPanel.addView(view);
            emoticonLoaded = true;
        }
    }

    /**
     * 更新发送按钮显示
     */
    private void updateSendButton() {
        // Add and send occupy one slot: exactly one of them is visible, chosen by hasText.
        if (hasText) {
            btnAdd.setVisibility(GONE);
            btnSend.setVisibility(VISIBLE);
        } else {
            btnAdd.setVisibility(VISIBLE);
            btnSend.setVisibility(GONE);
        }
    }

    /**
     * 获取EditText中的文本
     */
    public Editable getText() {
        // EditText.getText returns the field's own Editable, so changes made to the returned value
        // appear in the field.
        return inputEditText.getText();
    }

    /**
     * 手机版本号是否不低于 Lollipop
     */
    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 手机版本号是否不低于 Marshmallow
     * 6.0 以上需要动态选择权限
     */
    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        // Cast up front; this assumes the view lives in an Activity context. Each following if
        // tests a different view id.
        Activity activity = (Activity) getContext();
        int viewId = v.getId();
        if (viewId == R.id.btn_send) {
            chatView.sendText();
        }
        if (viewId == R.id.btn_add) {
            // Toggles between MORE and TEXT. Example: while in MORE, a tap switches to TEXT, which
            // hides morePanel and brings up the keyboard.
            switchInputMode(inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE);
        }
        if (viewId == R.id.btn_photo) {
            if (activity != null && checkCameraPermission(activity)) {
                chatView.sendPhoto();
            }
        }
        if (viewId == R.id.btn_image) {
            if (activity != null && checkStoragePermission(activity))
                chatView.sendImage();
        }

        if (viewId == R.id.btn_voice) {
            // Voice mode opens only when recording is allowed. Otherwise a PermissionUtil is built
            // with the record-permission message.
            if (activity != null && checkRecordPermission(activity)) {
                switchInputMode(InputMode.VOICE);
            } else {
                new PermissionUtil(activity, getResources().getString(com.almevel.template.R.string.permission_record));
            }
        }
        if (viewId == R.id.btn_keyboard) {
            switchInputMode(InputMode.TEXT);
        }
        if (viewId == R.id.btn_video) {
            // Video needs a FragmentActivity host and both camera and microphone grants. It then
            // runs only on Lollipop or later; older versions get a short toast instead.
            if (getContext() instanceof FragmentActivity) {
                if (checkVideoPermissions((FragmentActivity) getContext())) {
                    if (isLollipopOrLater()) {
                        chatView.videoAction();
                    } else {
                        Toast.makeText(activity, "系统版本太低", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        if (viewId == R.id.btnEmoticon) {
            // Toggles between EMOTICON and TEXT, the same way btn_add toggles MORE.
            switchInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        }
        if(viewId == R.id.btn_file){
            chatView.sendFile();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or empty text gives false. The button slot is refreshed on every change, so the
        // first character typed brings up send and deleting the last one brings back add.
        hasText = s != null && s.length() > 0;
        updateSendButton();
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * Outside callers go through the same guards: the same mode is a no-op, and NONE is ignored
     * while recording.
     */
    public void setInputMode(InputMode inputMode) {
        switchInputMode(inputMode);
    }

    public void setText(String text) {
        inputEditText.setText(text);
    }
}
