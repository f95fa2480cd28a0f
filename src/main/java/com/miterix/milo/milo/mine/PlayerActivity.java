/*
 * Plays one video from the URL in the launching intent, with an optional blurred cover behind it.
 * afterInject reads the extras and quits with a toast when no video URL is given. Otherwise it
 * creates the player, inserts the player's view into the parent layout and prepares the URL. The
 * player is released when playback finishes, on an error, or when the activity is destroyed.
 */
package com.miterix.milo.milo.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.miterix.live.player.api.PlayerFactoryImpl;
import com.miterix.live.player.core.PlayerListener;
import com.miterix.live.player.core.VideoPlayer;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.R;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

public class PlayerActivity extends BaseActivity {

    private VideoPlayer mVideoPlayer;
    private static final String DEFAULT_VIDEO_URL = "http://qa-media.example/test/video.mp4";
    private LinearLayout parentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void afterInject() {
        super.afterInject();

        String coverUrl = getIntent().getStringExtra("coverUrl");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // Defaults to false, and then no blurred cover is loaded even if a cover URL is present.
        boolean isUnLcok = getIntent().getBooleanExtra("isUnLcok", false);
        parentLayout = findViewById(R.id.parent);
        CamdyImageView iv_bluer = findViewById(R.id.iv_bluer);

        if (isUnLcok && !TextUtils.isEmpty(coverUrl)) {
            ImageLoadUtils.blurImageDefault(coverUrl, iv_bluer);
        }

        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showMessage("player error");
            finish();
            return;
        }
        createVideoViewThenAdd(videoUrl);
    }

    private void createVideoViewThenAdd(String videoUrl) {
        if (null == mVideoPlayer) {
            createPlayer();
        }
        // createPlayer runs first when the field is null, because createView is called on the
        // field directly.
        View view = mVideoPlayer.createView(this);
        // index 0 keeps the video below the other children
        parentLayout.addView(view, 0);
        mVideoPlayer.prepare(videoUrl);
    }


    private void createPlayer() {
        mVideoPlayer = new PlayerFactoryImpl().createPlayer(0, 0);
        mVideoPlayer.init(this);
        mVideoPlayer.setListener(new PlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onBuffering() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onFinish() {
                releasePlayer();
            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(int what, String msg) {
                releasePlayer();
            }
        });

    }

    /**
     * Nulling the field makes repeated calls harmless, since finish, error and onDestroy can each
     * reach this method.
     */
    private void releasePlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

}
