/*
 * Keeps one shared listener that asks the system audio service for lasting focus on the music
 * stream and later gives it back. The same instance is passed to both the request and the abandon
 * call, so abandoning releases the request made here.
 */
package com.sohu.sofa.player.util;

import android.content.Context;

import com.sohu.sofa.player.SofaVideoPlayerManager;

/**
 * 音频焦点管理: 播放时获取音乐流的焦点, 暂停或停止时释放
 */
public class AudioManager implements android.media.AudioManager.OnAudioFocusChangeListener {

    /**
     * Created eagerly; the system service is not cached but looked up on each call through
     * SofaVideoPlayerManager.INS's application context, so that context must be available whenever
     * a method runs.
     */
    private static final AudioManager INSTANCE = new AudioManager();

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public void getAudioFocus() {
        // AUDIOFOCUS_GAIN asks for focus of unknown length; the result code the request returns is
        // ignored.
        getSystemAudioManager().requestAudioFocus(this, android.media.AudioManager.STREAM_MUSIC,
                android.media.AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseFocus() {
        getSystemAudioManager().abandonAudioFocus(this);
    }

    /**
     * 焦点变化不改变播放状态
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    private android.media.AudioManager getSystemAudioManager() {
        return (android.media.AudioManager) SofaVideoPlayerManager.INS.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }
}
