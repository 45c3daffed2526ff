/*
 * Plays a video in a full-screen VideoView. onCreate reads the "url" extra from the launching
 * intent and falls back to Url.Text_Video_Url when that extra is missing or empty. It then
 * attaches playback controls and an error handler, and starts playback at once.
 */
package ralreza.oubago.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import ralreza.oubago.Constants.Url;
import ralreza.oubago.R;
import ralreza.oubago.utils.ToastUtils;

/**
 * 视频播放，播放 intent 的 url，没有时播放测试视频
 */
public class PlayerActivity extends BaseActivity {
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        video_view = (VideoView) findViewById(R.id.video_view);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = Url.Text_Video_Url;
        }
        video_view.setMediaController(new MediaController(this));
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.show(PlayerActivity.this, "视频播放失败");
                // Returning true marks the error as handled, so VideoView shows only this toast
                // and not its own error dialog.
                return true;
            }
        });
        video_view.setVideoURI(Uri.parse(url));
        video_view.requestFocus();
        video_view.start();
    }
}
