/*
 * Shows a list of background music from the server, lets the user preview a track by tapping it,
 * and writes the chosen track into WK_MainActivity.request on confirm. onCreate reads the current
 * URL from the intent, starts the list request and creates the MediaPlayer. The response fills
 * musicList and the adapter, with one extra entry at index 0. Taps and the confirm button share
 * the selection through the adapter's selectedUrl and musicKey fields. Tracks are prepared
 * asynchronously, started in onPrepared and released in onDestroy.
 */
package com.almevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.adapter.MusicListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.MusicBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WK_MusicListActivity extends BaseViewActivity implements MediaPlayer.OnPreparedListener,
        AdapterView.OnItemClickListener {

    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.textbtn)
    TextView textbtn;

    private List<MusicBean> musicList;
    private MusicListAdapter musicAdapter;
    private MediaPlayer mediaPlayer;
    private String musicUrl;

    /**
     * Sends the user's uid with a loading dialog; musicList and musicAdapter stay null until a
     * success response reaches code2000.
     */
    private void loadMusicList() {

        Map<String, String> map = new HashMap<>();
        map.put("uid", AppManager.getUser2(this).getUid());
        HttpClient.getMusicList(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {

                musicList = JsonUtils.listFromJson(result.getResult(), MusicBean.class);

                //默认添加第一首无音乐
                MusicBean emptyMusic = new MusicBean();
                emptyMusic.setMusicName("无音乐");
                emptyMusic.setMusicUrl("");
                // The inserted entry has an empty URL and sits first, so every server item moves
                // down one index and list positions still match adapter rows.
                musicList.add(0, emptyMusic);

                // The adapter also receives musicUrl, the URL the caller passed in.
                musicAdapter = new MusicListAdapter(WK_MusicListActivity.this, musicList, musicUrl);
                mListView.setAdapter(musicAdapter);
            }
        });
    }


    /**
     * context is cast to Activity for startActivityForResult with request code 1, so a
     * non-Activity context throws ClassCastException.
     */
    public static void start(Context context, String musicUrl) {
        Intent intent = new Intent(context, WK_MusicListActivity.class);
        intent.putExtra("url", musicUrl);
        ((Activity) context).startActivityForResult(intent, 1);
    }


    public void playMusic(String musicUrl) {
        // reset returns the player to the idle state, which setDataSource requires even when a
        // track is already loaded or playing.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(musicUrl));
            // prepareAsync returns at once and playback starts only in onPrepared; any exception
            // here is printed and the player is left without a source.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.textbtn)
    public void onClick() {
        // If the list never loaded, musicAdapter is null and the screen closes without touching
        // the shared request.
        if (musicAdapter != null) {
            WK_MainActivity.request.setBackMusicUrl(musicAdapter.selectedUrl);
            WK_MainActivity.request.setBackMusicName(musicAdapter.musicKey);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk__music_list);
        ButterKnife.bind(this);

        textbtn.setVisibility(View.VISIBLE);
        textbtn.setText("确定");

        // A missing extra becomes an empty string, so the adapter never receives null.
        musicUrl = getIntent().getStringExtra("url") == null ? "" : getIntent().getStringExtra("url");
        setBack(true);
        setTitle("选择背景音乐");

        loadMusicList();

        mListView.setOnItemClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // While playing, tapping the row whose URL equals the current selection pauses; another
        // row loads its URL. When not playing, a looping player resumes with start, otherwise the
        // tapped URL is loaded.
        if (mediaPlayer.isPlaying()) {
            if (musicAdapter.selectedUrl.equals(musicList.get(position).getMusicUrl())) {
                mediaPlayer.pause();
            } else {
                playMusic(musicList.get(position).getMusicUrl());
            }
        } else if (mediaPlayer.isLooping()) {
            mediaPlayer.start();
        } else {
            playMusic(musicList.get(position).getMusicUrl());
        }

        // The selection is updated only after the playback decision, so the comparison above sees
        // the previous selection.
        musicAdapter.selectedUrl = musicList.get(position).getMusicUrl();
        musicAdapter.musicKey = musicList.get(position).getMusicName();

        // Redraws the rows so they reflect the new selectedUrl and musicKey.
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // onDestroy sets the field to null, so a preparation that completes after that does not
        // start playback.
        if (mediaPlayer != null) {
            player.start();
        }
    }
}
