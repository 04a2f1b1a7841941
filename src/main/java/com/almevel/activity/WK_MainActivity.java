/*
 * Edits a multi-page lesson in which each page shows an image from a URL or a local file, movable
 * text boxes on top of it, and an optional voice clip. The pages live in the static `models` list,
 * and the lesson settings live in the static `request`; other activities read both. onCreate binds
 * the views, registers the finish receiver, then wires the recorder, the pager and the layout
 * transition before building default settings. The pager builds pages on demand through
 * createPageView. Selecting a text box opens the control bar through animateControlBar, which
 * shrinks the pager and rescales the text boxes. Preview renders every page to a file and opens
 * the preview screen once all pages have loaded.
 */
package com.almevel.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.TextModel;
import com.almevel.mumuclass.lib_common.entity.WK_MainModel;
import com.almevel.mumuclass.lib_common.entity.WK_RequestModel;
import com.almevel.mumuclass.lib_common.utils.AudioRecorder2Mp3Util;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.NoFastClickUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.view.RecordControlView;
import com.almevel.template.R;
import com.almevel.views.ZoomTextView;
import com.almevel.views.ZoomTextViewControl;
import com.zhaojin.myviews.TagViewPagerPhotos1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WK_MainActivity extends BaseViewActivity {
    /**
     * Page list indexed like the pager positions. It is created in onCreate when null, may already
     * be filled before launch, and is cleared and nulled in onDestroy.
     */
    public static List<WK_MainModel> models;
    @BindView(R.id.myFragmentLayout)
    TextView text;
    @BindView(R.id.card_save_layout4)
    TextView audio;
    @BindView(R.id.card_save_scope_text)
    TextView setting;

    @BindView(R.id.action_bar_title)
    TextView image;
    @BindView(R.id.card_save_subject_text)
    LinearLayout linButton;
    @BindView(R.id.card_save_layout1)
    RelativeLayout linWk;
    @BindView(R.id.card_save_et)
    ZoomTextViewControl control;
    @BindView(R.id.card_save_layout2)
    FrameLayout frameControl;
    @BindView(R.id.card_save_layout3)
    RecordControlView recordLayout;
    @BindView(R.id.download_bar_view)
    TagViewPagerPhotos1 viewPager;
    @BindView(R.id.tv_detail_label2)
    ImageButton menuBack;
    @BindView(R.id.choose_topic)
    TextView textbtn;
    /**
     * Lesson settings, rebuilt by initRequest on every onCreate and nulled in onDestroy.
     */
    public static WK_RequestModel request;
    /**
     * The single player shared by every page; null means nothing is loaded. Page changes, deletes
     * and onStop all release it.
     */
    private MediaPlayer player;

    private LayoutTransition transition;
    /**
     * Text box currently being edited, or null when none is selected.
     */
    private ZoomTextView selectedView;
    /**
     * Size of the page layout's first child at the previous animation frame; each frame divides by
     * these values to get its scale ratio.
     */
    int cachedWidth;
    int cachedHeight;


    /**
     * Closes this screen when a "wk_finish" broadcast arrives; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Builds the view for one page. Voice buttons are wired only when the page has a non-empty
     * voice path, and a URL image takes priority over the file path. Each TextModel then gets its
     * own ZoomTextView, added after the inflated layout's own children.
     */
    private View createPageView(final int position) {
        View page = View.inflate(this, R.layout.item_wk_viewpager, null);
        if (!TextUtils.isEmpty(models.get(position).getVoicePath())) {
            setupVoiceButtons(page, position);
        }

        // Tapping bare page area clears the selection and collapses the control bar. It returns
        // false so the touch still reaches other handlers.
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (selectedView != null) {
                    selectedView.setStatus(384);
                    selectedView = null;

                }
                // The recorder panel is hidden only when it is idle, so an ongoing recording keeps
                // its panel open.
                if (recordLayout.status == RecordControlView.NOMAL) {
                    setRecordVisibility(View.GONE);
                }
                animateControlBar(View.GONE);
                return false;
            }
        });


        ImageView mPhotoView = (ImageView) page.findViewById(R.id.imageView);
        RelativeLayout rel = (RelativeLayout) page.findViewById(R.id.viewpager_rel);
        if (!TextUtils.isEmpty(models.get(position).getHttpUrl())) {
            ImageLoader.load(WK_MainActivity.this, mPhotoView, models.get(position).getHttpUrl());
        } else {
            ImageLoader.loadFromFile(WK_MainActivity.this,new File(models.get(position).getFilePath()), mPhotoView);
        }

        for (TextModel model : models.get(position).getMlist()) {
            ZoomTextView macEt = new ZoomTextView(WK_MainActivity.this);
            macEt.setOnStatuChangeListener(new TextEditListener());
            macEt.initWithModel(model);
            rel.addView(macEt);
        }
        return page;
    }

    /**
     * Turns the page's voice button into a play/stop toggle. The first tap creates and starts a
     * player if the file exists; the next tap stops and releases it. The fast-click guard drops
     * rapid repeat taps.
     */
    private void setupVoiceButtons(View page, final int position) {
        final View voiceButton = page.findViewById(R.id.record_rel);
        voiceButton.setVisibility(View.VISIBLE);
        final ImageView btnDelete = (ImageView) page.findViewById(R.id.record_delete);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoFastClickUtils.isFastClick()) {
                    try {
                        if (player == null) {
                            File file = new File(models.get(position).getVoicePath());
                            // A missing file leaves player null, so the tap does nothing and the
                            // next tap tries again.
                            if (file.exists()) {
                                player = new MediaPlayer();
                                player.setDataSource(models.get(position).getVoicePath());
                                player.prepare();
                                player.start();
                            }
                        } else {
                            player.stop();
                            player.release();
                            player = null;
                        }
                    } catch (Exception e) {
                        // Any failure while preparing or stopping resets player to null so the
                        // next tap starts from a fresh player.
                        e.printStackTrace();
                        player = null;
                    }
                }

            }
        });
        // Delete releases the shared player, even if it belongs to a clip started on another page.
        // It then empties the voice path, so a rebuilt page no longer gets voice buttons.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoFastClickUtils.isFastClick()) {
                    try {
                        if (player != null) {
                            player.release();
                        }
                        models.get(position).setVoicePath("");
                        voiceButton.setVisibility(View.GONE);
                        player = null;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        player = null;
                    }
                }
            }
        });
    }

    /**
     * Default settings: no background music, an empty directory id, a memo containing the app
     * name, and a name ending in a timestamp.
     */
    private void initRequest() {
        String title = PropertiesUtil.appName;
        request = new WK_RequestModel();
        request.setBackMusicUrl("");
        request.setBackMusicName("无音乐");
        request.setDirId("");
        request.setMemo("这是我在"+title+"上制作的微课,大家快来学习吧!");
        // The pattern yields ten digits at minute resolution, so two lessons started within the
        // same minute get the same default name.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        request.setName("微课件"+format.format(new Date()));
    }

    /**
     * When a recording is accepted, its path is stored on the current page's model and the
     * recorder is hidden. The voice buttons are then wired onto the page already on screen, so no
     * rebuild is needed.
     */
    private void setupRecordListener() {
        recordLayout.setOnUseListener(new RecordControlView.OnUseListener() {
            @Override
            public void onUse(String path, String name) {
                models.get(viewPager.getCurrentItem()).setVoicePath(path);
                setRecordVisibility(View.GONE);
                setupVoiceButtons(viewPager.getPrimaryItem(), viewPager.getCurrentItem());
            }

            @Override
            public void onCloseNoUse() {

            }
        });
    }

    private void setupViewPager() {
        viewPager.init(R.drawable.shape_photo_tag_select, R.drawable.shape_photo_tag_nomal, 0, 8, 2, 60);
        viewPager.setAutoNext(false, 0);
        viewPager.setId(-1);
        // The pager hands over its container; the page is built and added here before being
        // returned.
        viewPager.setOnGetView(new TagViewPagerPhotos1.OnGetView() {
            @Override
            public View getView(ViewGroup viewGroup, int position) {

                View page = createPageView(position);

                viewGroup.addView(page);
                return page;
            }
        });
        // Switching pages clears any text selection, collapses the bar, refreshes the page counter
        // and releases the player so audio does not keep playing on another page.
        viewPager.setOnSelectedListoner(new TagViewPagerPhotos1.OnSelectedListoner() {
            @Override
            public void onSelected(int position) {
                try {
                    animateControlBar(View.GONE);
                    if (selectedView != null) {
                        selectedView.setStatus(384);
                    }
                    selectedView = null;
                    updateTitle();
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    player = null;
                }

            }
        });
        // Creates one page per model and starts at the first page.
        viewPager.setAdapter(models.size(), 0);
        updateTitle();
    }

    /**
     * Adds a text box to the current page; this needs at least one page, otherwise only a toast is
     * shown.
     */
    private void addTextItem() {
        if (models.isEmpty()) {
            Toast.makeText(WK_MainActivity.this, "请先添加图片", Toast.LENGTH_SHORT).show();
        } else {
            TextModel model = new TextModel();
            // The model goes into the page's list first so the box is kept when the page is
            // rebuilt later.
            models.get(viewPager.getCurrentItem()).getMlist().add(model);
            final ZoomTextView macEt = new ZoomTextView(WK_MainActivity.this);
            viewPager.notifyChanged(models.size());
            macEt.setOnStatuChangeListener(new TextEditListener());
            macEt.initWithModel(model);
            // 388 marks the new text as selected, 384 clears the previous selection
            macEt.setStatus(388);
            if (selectedView != null) {
                selectedView.setStatus(384);
            }
            selectedView = macEt;
            // The box is attached to the page already on screen instead of rebuilding it, then
            // handed to the control bar for editing.
            RelativeLayout rel = (RelativeLayout) viewPager.getPrimaryItem().findViewById(R.id.viewpager_rel);
            rel.addView(selectedView);
            control.setZoomTextView(selectedView);
            animateControlBar(View.VISIBLE);
        }
    }

    /**
     * Shows the 1-based page index: current item 2 of 5 pages gives "(3/5)", and an empty list
     * gives "(0/0)".
     */
    public void updateTitle() {
        if (models.isEmpty()) {
            setTitle("微课(0/0)");
        } else {
            setTitle("微课(" + (viewPager.getCurrentItem() + 1) + "/" + models.size() + ")");

        }
    }

    /**
     * Receives events from every text box on the pages and keeps selectedView, the control bar and
     * the page models in step.
     */
    class TextEditListener implements ZoomTextView.OnStatusChangeListener {

        @Override
        public void onDeleted(TextModel model) {
            // Removal always uses the current page's list and matches by the list's equality
            // check.
            models.get(viewPager.getCurrentItem()).getMlist().remove(model);
            animateControlBar(View.GONE);
        }

        @Override
        public void onSelected2(ZoomTextView v) {
            if (selectedView != null) {
                if (selectedView != v) {
                    selectedView.setStatus(384);
                }
            }
            selectedView = v;
            control.setZoomTextView(v);
            setRecordVisibility(View.GONE);
            animateControlBar(View.VISIBLE);
        }
    }


    /**
     * The recorder panel and the button row are never shown together.
     */
    public void setRecordVisibility(int visibility) {
        recordLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            linButton.setVisibility(View.GONE);
        } else {
            linButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Children appearing in linWk slide up from 450 px below over 300 ms, and children leaving
     * slide back down by the same distance.
     */
    public void setupLayoutTransition() {
        transition = new LayoutTransition();
        linWk.setLayoutTransition(transition);
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", 450f, 0f).setDuration(300);
        transition.setAnimator(LayoutTransition.APPEARING, animIn);
        transition.setDuration(300);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", 0f, 450f).setDuration(300);
        transition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
    }

    /**
     * Does nothing when the bar already has the requested visibility, so repeated calls never
     * stack animations. Otherwise the pager height moves by 128 times the screen scale over 300
     * ms. For example, with a scale of 2 and a height of 1000, opening animates to 744 and closing
     * to 1256.
     */
    public void animateControlBar(final int visibility) {
        if (frameControl.getVisibility() != visibility) {
            ValueAnimator valueAnimator;
            if (visibility == View.VISIBLE) {
                int h = viewPager.getHeight() - (int) (128 * BaseViewActivity.getScreenScale(this));
                valueAnimator = ValueAnimator.ofInt(viewPager.getHeight(), h);
                linButton.setVisibility(View.GONE);
            } else {
                int h = viewPager.getHeight() + (int) (128 * BaseViewActivity.getScreenScale(this));
                valueAnimator = ValueAnimator.ofInt(viewPager.getHeight(), h);
                linButton.setVisibility(View.VISIBLE);
            }
            final ViewGroup.LayoutParams params = viewPager.getLayoutParams();

            frameControl.setVisibility(visibility);

            // The layout's first child is the size reference; it precedes every ZoomTextView that
            // createPageView adds.
            final RelativeLayout pageLayout = (RelativeLayout) viewPager.getPrimaryItem().findViewById(R.id.viewpager_rel);
            cachedWidth = pageLayout.getChildAt(0).getWidth();
            cachedHeight = pageLayout.getChildAt(0).getHeight();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                // rescale text views to follow the size change of the image
                for (int i = 0; i < pageLayout.getChildCount(); i++) {
                    View child = pageLayout.getChildAt(i);
                    if (child instanceof ZoomTextView) {
                        child.setX(child.getX() * ((float)pageLayout.getChildAt(0).getWidth() / cachedWidth));
                        child.setY(child.getY() * ((float)pageLayout.getChildAt(0).getHeight() / cachedHeight));
                        ((ZoomTextView) child).setWidth(Math.round(((ZoomTextView) child).getModel().getWidth() *((float) pageLayout.getChildAt(0).getWidth() / cachedWidth)));
                        ((ZoomTextView) child).setHight(Math.round(((ZoomTextView) child).getModel().getHeight() *((float) pageLayout.getChildAt(0).getHeight() / cachedHeight)));
                    }
                }

                // Caching this frame's size makes the next frame's ratio relative to this frame
                // rather than to the start.
                cachedWidth = pageLayout.getChildAt(0).getWidth();
                cachedHeight = pageLayout.getChildAt(0).getHeight();

                // The new height is applied after rescaling, so each frame scales by the size laid
                // out for the previous frame's height.
                params.height = (int) animation.getAnimatedValue();
                viewPager.setLayoutParams(params);
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the confirming button leaves the screen; the cancel button just closes the dialog.
        DialogUtil.show("提示", "正在编辑的内容将不会保存,确定退出?", "确定", "取消", this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WK_MainActivity.super.onBackPressed();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Number of pages rendered during the current preview; reset each time preview starts.
     */
    int loadedCount;

    @OnClick({R.id.action_bar_title, R.id.myFragmentLayout, R.id.card_save_layout4, R.id.card_scope, R.id.choose_topic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image: //编辑图片
                Intent intent = new Intent();
                intent.putExtra("datas", (ArrayList) models);
                WK_ImgSortActivity.start(this, intent);
                break;
            case R.id.text: //添加文本
                addTextItem();
                break;
            case R.id.audio://添加录音
                setRecordVisibility(View.VISIBLE);
                break;
            case R.id.setting://更改设置
                WK_MusicListActivity.start(this, request.getBackMusicUrl());
                break;
            case R.id.textbtn: //预览
                // Preview inflates an off-screen copy of every page, loads its image, renders the
                // copy to a file and stores the path on the model. The preview screen opens only
                // when the count reaches the page count. A failed load never increments the count,
                // and an empty list never opens preview.
                loadedCount = 0;
                // The selection is cleared and the bar collapsed before rendering starts.
                if (selectedView != null) {
                    selectedView.setStatus(384);
                    selectedView = null;
                    animateControlBar(View.GONE);
                }
                for (int i = 0; i < models.size(); i++) {
                    final View itemView = View.inflate(WK_MainActivity.this, R.layout.item_wk_viewpager, null);
                    ImageView mPhotoView = (ImageView) itemView.findViewById(R.id.imageView);
                    RelativeLayout rel = (RelativeLayout) itemView.findViewById(R.id.viewpager_rel);
                    // Callbacks run later, so they capture a final copy of the loop index.
                    final int index = i;
                    if (!TextUtils.isEmpty(models.get(i).getHttpUrl())) {
                        Glide.with(context)
                                .load(models.get(i).getHttpUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadedCount++;
                                        // Renders the off-screen page together with the loaded
                                        // image and the model, starting from the model's previous
                                        // save path, and keeps the returned path.
                                        models.get(index).setSavaFilePath(FileUtil.viewToFileNotShow(WK_MainActivity.this, itemView.findViewById(R.id.viewpager_rel), models.get(index).getSavaFilePath(), resource, models.get(index)));
                                        if (loadedCount == models.size()) {
                                            startActivity(new Intent(WK_MainActivity.this, WK_PreviewActivity.class));
                                        }
                                        return false;
                                    }
                                }).into(mPhotoView);
                    } else {

                        Glide.with(context)
                                .load(new File(models.get(i).getFilePath()))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .listener(new RequestListener<File, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, File file, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, File file, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadedCount++;
                                        models.get(index).setSavaFilePath(FileUtil.viewToFileNotShow(WK_MainActivity.this, itemView.findViewById(R.id.viewpager_rel), models.get(index).getSavaFilePath(), resource, models.get(index)));
                                        if (loadedCount == models.size()) {
                                            startActivity(new Intent(WK_MainActivity.this, WK_PreviewActivity.class));
                                        }
                                        return false;
                                    }
                                }).into(mPhotoView);

                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk_main);
        ButterKnife.bind(this);
        // The receiver lets another screen close this one by broadcasting "wk_finish".
        IntentFilter intentFilter = new IntentFilter("wk_finish");
        registerReceiver(finishReceiver, intentFilter);

        setBack(true);
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The list is created only when missing, so pages prepared before launch are kept. It must
        // exist before setupViewPager reads its size.
        if (models == null) {
            models = new ArrayList<>();
        }

        setTitle("微课制作");
        textbtn.setText("预览");
        textbtn.setVisibility(View.VISIBLE);

        setupRecordListener();
        setupViewPager();
        setupLayoutTransition();
        // Default settings are built last, after the views are wired.
        initRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both statics are cleared on destroy, so the next launch starts with a new lesson.
        models.clear();
        models = null;
        request = null;
        unregisterReceiver(finishReceiver);
        // Stops and releases the shared recorder unless it is already stopped, then drops the
        // reference. A failure while stopping is logged, and the reference is cleared anyway.
        if (AudioRecorder2Mp3Util.mRecorder != null
                && AudioRecorder2Mp3Util.mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {

            try {
                AudioRecorder2Mp3Util.mRecorder.stop();
                AudioRecorder2Mp3Util.mRecorder.release();
                AudioRecorder2Mp3Util.isRecording = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            AudioRecorder2Mp3Util.mRecorder = null;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the pager from the possibly changed list while keeping the current position.
        // The off-screen limit equals the page count, so every page stays built.
        int current = viewPager.getCurrentItem();
        viewPager.setAdapter(models.size(), current);
        viewPager.viewPager.setOffscreenPageLimit(models.size());
        updateTitle();
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            // A playing clip is stopped and released; in every case the reference is cleared so
            // the next tap creates a new player.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            player.release();
        }
        player = null;

    }
}
