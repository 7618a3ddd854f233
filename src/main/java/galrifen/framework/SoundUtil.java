/*
 * Records microphone audio into a 3GP file with the AMR narrowband encoder and plays a sound file
 * back. Each start builds a fresh MediaRecorder or MediaPlayer, and a failure to prepare is logged
 * rather than thrown.
 */
package galrifen.framework;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Records the microphone to a .3gp file and plays a sound file back.
 */
public class SoundUtil {
    private MediaRecorder recorder;
    private MediaPlayer player;

    public void startRecord(String path) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs the output format set before the encoder, and the output file set
        // before prepare. Calling them in another order makes it throw IllegalStateException.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(path);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e("SoundUtil", "record failed: " + e);
        }
    }

    public void stopRecord() {
        // The null check, and the reset to null after release, make a repeated stop do nothing, as
        // well as a stop when no recording was begun.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    public void startPlaying(String path) {
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("SoundUtil", "play failed: " + e);
        }
    }
}
