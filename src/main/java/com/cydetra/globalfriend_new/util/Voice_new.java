/*
 * Speaks text by streaming audio from a remote text-to-speech URL through one MediaPlayer that is
 * created when first needed. startTTS builds the URL from a language code and the text, cut to its
 * first 100 characters, and keeps it in url1 so startTTSPlay can replay it. When playback ends,
 * onCompletion reports a JSON result to the listener set with setDoneTask. stopTTSPlay releases
 * the player, and the next start creates a new one.
 */
package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import android.support.v4.app.Fragment;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Voice_new implements MediaPlayer.OnCompletionListener
{

    private MediaPlayer mTTSPlayer 	    = null;

    /**
     * Each constructor call replaces this shared reference, so getInstance returns the most
     * recently created object.
     */
    public static Voice_new instance;

    private String url1=null;
    private DoneTaskListener doneTaskListener = null;

    public Voice_new() {

        instance=this;

    }

    public static Voice_new getInstance( )
    {
        if ( instance == null ) instance = new Voice_new();
        return instance;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        if(doneTaskListener!=null) {
            // The listener receives {"protocolType":"DEF_VOICE_PLAY_END","RESULT":"SUCCESS"};
            // nothing is sent if no listener is set.
            JSONObject obj = new JSONObject( );

            try
            {
                obj.put( "protocolType", "DEF_VOICE_PLAY_END" );
                obj.put( "RESULT", "SUCCESS" );

                doneTaskListener.onTaskComplete( obj );
            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }

    public void setDoneTask(DoneTaskListener doneTaskListener) {
        this.doneTaskListener=doneTaskListener;

    }
    public void startTTS(Context context,String nText,String nCode) {

        try {
            String selectedReqType = nCode;

            // Only the first 100 characters are spoken. The text is URL-encoded as UTF-8, so "hi
            // there" becomes hi+there, and nCode goes in unchanged as the tl language parameter.
            url1 = "http://translate.google.com/translate_tts?ie=UTF-8&tl="
                    + selectedReqType
                    + "&q="
                    + URLEncoder.encode(nText.length() > 100 ? nText.substring(0, 100) :
                    nText, "UTF-8") + "&client=tw-ob";


            /*
             * MediaPlayer 생성하고 URL을 진정 Streamimg 시작한다.
             */
            if ( mTTSPlayer == null ) mTTSPlayer = new MediaPlayer();
            mTTSPlayer.setOnCompletionListener(this);

            // reset puts a reused player back into the idle state, which setDataSource requires.
            mTTSPlayer.reset();
            mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// Set type Music

            mTTSPlayer.setDataSource(url1);

            // prepare is synchronous, so this call blocks while the stream is fetched and
            // buffered; start runs only after it returns.
            mTTSPlayer.prepare();

            mTTSPlayer.start();

        } catch (Exception e) {

            // On any failure the player is reset to idle, ready for the next attempt.
            mTTSPlayer.reset();

        }
    }


    /**
     * Follows the same steps as the Context overload; the Fragment argument is not used.
     */
    public void startTTS(Fragment context, String nText, String nCode) {

        try {
            String selectedReqType = nCode;

            url1 = "http://translate.google.com/translate_tts?ie=UTF-8&tl="
                    + selectedReqType
                    + "&q="
                    + URLEncoder.encode(nText.length() > 100 ? nText.substring(0, 100) :
                    nText, "UTF-8") + "&client=tw-ob";


            /*
             * MediaPlayer 생성하고 URL을 진정 Streamimg 시작한다.
             */
            if ( mTTSPlayer == null ) mTTSPlayer = new MediaPlayer();
            mTTSPlayer.setOnCompletionListener(this);

            mTTSPlayer.reset();
            mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// Set type Music

            mTTSPlayer.setDataSource(url1);

            mTTSPlayer.prepare();

            mTTSPlayer.start();

        } catch (IllegalArgumentException e) {

            mTTSPlayer.reset();

        } catch (IllegalStateException e) {

            mTTSPlayer.reset();

        } catch (IOException e) {

            mTTSPlayer.reset();

        }
    }


    /**
     * Plays url1 again, the URL built by the last startTTS call.
     */
    public void startTTSPlay()
    {
        try {

            /*
             * MediaPlayer 생성하고 URL을 진정 Streamimg 시작한다.
             */
            if ( mTTSPlayer == null ) mTTSPlayer = new MediaPlayer();
            mTTSPlayer.setOnCompletionListener(this);

            mTTSPlayer.reset();
            mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// Set type Music

            mTTSPlayer.setDataSource(url1);

            mTTSPlayer.prepare();

            mTTSPlayer.start();

        } catch (IllegalArgumentException e) {

            mTTSPlayer.reset();

        } catch (IllegalStateException e) {

            mTTSPlayer.reset();

        } catch (IOException e) {

            mTTSPlayer.reset();

        }
    }

    public void stopTTSPlay()
    {
        if ( mTTSPlayer != null )
        {
            try {
                mTTSPlayer.stop( );
            } catch (IllegalStateException e) {
                // Player was idle; nothing to stop.
            }
            // release frees the player's resources, and the field is set to null so the next start
            // creates a new MediaPlayer.
            mTTSPlayer.release();
            mTTSPlayer = null;
        }
    }

}
