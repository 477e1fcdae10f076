/*
 * Plays a video whose URL arrives in the Intent, with the layout chosen by screen orientation.
 * onCreate reads the url, Description and mTime extras and prefixes HttpUtil.HOST when the url
 * contains no "http". The landscape layout starts playback at once, while the portrait one shows a
 * still frame, the description and the time until the start icon is tapped. The static progress
 * field carries the playback position from one activity instance to the next: onStop stores it and
 * init() resumes from it, so after a rotation playback continues where it stopped. The end of
 * playback, the back button and a second tap on the full-screen icon each finish the activity.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.miletor.calculator.R;
import com.miletor.calculator.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 视频播放器
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Filled in isFull() from the container's params and then assigned to videoView.
     */
    private RelativeLayout.LayoutParams layoutParams;

    //视频播放中断时保存播放位置
    static Integer progress = 0;
    //是否铺满全屏
    private boolean fullscreen;
    //视频播放控件
    private VideoView videoView;
    private Intent mIntent;
    private String url;
    //获取视频帧
    private MediaMetadataRetriever media;
    private String mTitle;
    private String Description;
    /**
     * Epoch milliseconds as a decimal string, parsed with Long.parseLong in the portrait branch.
     */
    private String mTime;
    //视频标题,时间
    private RelativeLayout layoutInfo;
    /**
     * Set only in the portrait branch; init() uses a null value here to tell that it is running in
     * the landscape layout.
     */
    ImageView imageView;
    ImageView mImageViewStart;
    private ImageView mImageViewFull;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        url = mIntent.getStringExtra("url");
        // The url extra must be present, since indexOf is called on it; the result is -1 when
        // "http" appears nowhere in it.
        Integer httpIndex = url.indexOf("http");
        mTitle = mIntent.getStringExtra("title");
        Description = mIntent.getStringExtra("Description");
        mTime = mIntent.getStringExtra("mTime");
        media = new MediaMetadataRetriever();
        // 相对路径时补全服务器地址
        if (httpIndex == -1) {
            url = HttpUtil.HOST + url;
        }
        // Any orientation other than landscape or portrait sets no content view and skips init().
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.videoplayer_land);
            findViewById(R.id.videplayer_full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            try {
                // In this layout imageView is still null, so init() starts playback directly from
                // the saved position.
                init();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.videoplayer);
            findViewById(R.id.videoplayer_back).setOnClickListener(this);
            findViewById(R.id.videoplayer_share).setOnClickListener(this);
            layout = (RelativeLayout) findViewById(R.id.main_videoview_contianer);
            layoutInfo = (RelativeLayout) findViewById(R.id.videoplayer_infolayout);
            mImageViewFull = (ImageView) findViewById(R.id.videplayer_full);
            mImageViewFull.setOnClickListener(this);
            mImageViewStart = (ImageView) findViewById(R.id.videoview_start);
            mImageViewStart.setOnClickListener(this);
            TextView mTextTitle = (TextView) findViewById(R.id.videplayer_titie);
            mTextTitle.setText(Description);
            TextView mTextViewTime = (TextView) findViewById(R.id.videplayer_time);
            // SimpleDateFormat formats the Long as epoch milliseconds in the default time zone,
            // showing month, day, hour and minute.
            mTextViewTime.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(Long.parseLong(mTime)));
            imageView = (ImageView) findViewById(R.id.videoview_im);
            //加载视频帧
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both layouts must contain R.id.videoview. setDataSource runs for either layout, even though
     * only the portrait one reads a frame, so a source the retriever rejects stops init() before
     * any playback is set up.
     */
    public void init() throws Exception {
        videoView = (VideoView) findViewById(R.id.videoview);
        //播放完成回调
        videoView.setOnCompletionListener(this);
        //设置播放加载路径
        try {
            // Rethrown so a bad source skips the rest of init; both callers catch it, and the
            // landscape one, left with an empty player, also shows a message.
            media.setDataSource(url, new HashMap<String, String>());
        } catch (Exception e) {
            throw e;
        }
        // A null frame view means the landscape layout, which plays at once from the saved
        // position.
        if (imageView == null) {
            Uri uri = Uri.parse(url);
            //使用MediaController控制器
            videoView.setMediaController(new MediaController(this));
            //播放加载的视频
            videoView.setVideoURI(uri);
            //从指定的位置开始播放
            videoView.seekTo(progress);
            //开始播放
            videoView.start();
            videoView.requestFocus();
        } else {
            // Zero means a fresh start, so only a preview frame is shown and playback waits for
            // the start icon. A non-zero value was left by an onStop that did not finish the
            // activity, so the preview is hidden and playback resumes from that position.
            if (progress == 0) {
                // With no argument, getFrameAtTime returns a representative frame chosen by the
                // retriever, and may return null if none can be extracted.
                Bitmap frame = media.getFrameAtTime();
                imageView.setImageBitmap(frame);
            } else {
                imageView.setVisibility(View.GONE);
                mImageViewStart.setVisibility(View.GONE);
                Uri uri = Uri.parse(url);
                //使用MediaController控制器
                videoView.setMediaController(new MediaController(this));
                //播放加载的视频
                videoView.setVideoURI(uri);
                //从指定的位置开始播放
                videoView.seekTo(progress);
                //开始播放
                videoView.start();
                videoView.requestFocus();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("====onResume=progress=" + progress);
    }

    @Override
    protected void onDestroy() {
        // The videoView field is set only inside init(), so this call depends on onCreate having
        // reached that assignment.
        super.onDestroy();
        //销毁缓存，防止异常
        videoView.destroyDrawingCache();
        //释放视频帧读取
        try {
            // Any exception from release is logged and swallowed, so onDestroy still completes.
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // isFinishing() is false during a configuration change such as a rotation, which is what
        // lets the new instance resume from the stored position.
        super.onStop();
        //暂停
        videoView.pause();
        //保存中断播放的位置；离开播放器时清零，下一个视频从头播放
        progress = isFinishing() ? 0 : videoView.getCurrentPosition();
        System.out.println("==========onStop===progress======" + progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoplayer_back:
                finish();
                break;
            case R.id.videoplayer_share:
                // The share uses the resolved video url both as the title link and as the shared
                // link.
                OnekeyShare oks = new OnekeyShare();
                oks.setText(getResources().getString(R.string.share_content));
                oks.setTitle(getResources().getString(R.string.share_title));
                oks.setTitleUrl(url);
                oks.setSite(getString(R.string.calculator));
                oks.setImageUrl("http://img.example/p/share_icon.png");
                oks.setUrl(url);
                // 启动分享GUI
                oks.show(this);
                break;
            case R.id.videoview_start:
                // Playback starts from the beginning here, without seekTo, because the start icon
                // stays visible only when init() found progress to be 0.
                mImageViewFull.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                mImageViewStart.setVisibility(View.GONE);
                Uri uri = Uri.parse(url);
                //使用MediaController控制器
                videoView.setMediaController(new MediaController(this));
                //播放加载的视频
                videoView.setVideoURI(uri);
                //开始播放
                videoView.start();
                videoView.requestFocus();
                break;
            case R.id.videplayer_full:
                isFull();
                break;
            default:
                break;
        }
    }

    //铺满全屏,已铺满时关闭
    public void isFull() {
        // The first tap stretches the container's params to all four parent edges and hides the
        // info panel. fullscreen is never set back to false, so the next tap finishes the
        // activity.
        if (!fullscreen) {
            layoutInfo.setVisibility(View.GONE);
            mImageViewFull.setImageResource(R.drawable.close_icon);
            //设置video
            layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            //设置对齐方式
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The rules are added to the container's own params object, which is then also
            // assigned to videoView.
            videoView.setLayoutParams(layoutParams);
            fullscreen = true;

        } else {
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Finishing here means onStop sees isFinishing() as true and resets progress to 0.
        finish();
    }

}
