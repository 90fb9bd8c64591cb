package com.braletec.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads texts aloud with the system TextToSpeech. The engine starts on first use; texts that come
 * before it is ready wait and are spoken once it is.
 */
public class VoicePlay implements TextToSpeech.OnInitListener {

    @SuppressLint("StaticFieldLeak")
    private static VoicePlay sInstance;

    private final TextToSpeech mTts;
    private final List<String> mPending = new ArrayList<>();
    private boolean mReady;

    private VoicePlay(Context context) {
        mTts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized VoicePlay with(Context context) {
        if (sInstance == null) {
            sInstance = new VoicePlay(context);
        }
        return sInstance;
    }

    /**
     * append true queues the text after what is being spoken; false cuts that short.
     */
    public synchronized void play(String text, boolean append) {
        if (!mReady) {
            if (!append) {
                mPending.clear();
            }
            mPending.add(text);
            return;
        }
        mTts.speak(text, append ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, null, text);
    }

    @Override
    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // No engine: drop the texts and let the next with() try again.
            mPending.clear();
            sInstance = null;
            return;
        }
        mTts.setLanguage(Locale.CHINA);
        mReady = true;
        for (String text : mPending) {
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
        mPending.clear();
    }
}
