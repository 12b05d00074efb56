/*
 * Moves 16-bit stereo PCM at 44100 Hz to a playback line opened by init or init2. In run, the
 * thread writes the current buffer, waits on this object until addData or awake notifies it, and
 * then plays the buffer again. runEcho instead copies each read from a capture line straight to
 * playback until setStop sets the volatile stop flag, then flushes, stops and closes both lines.
 * Muting swaps the buffer for zeros of equal length, so the caller's array is left untouched.
 */
package morse;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class AudioPlayer2 implements Runnable {

    private SourceDataLine line = null;
    private int lastPos = 0;
    /**
     * 17640 bytes: at 4 bytes per frame that is 4410 frames, a tenth of a second at 44100 frames
     * per second.
     */
    private int size = 4410 * 2 * 2;
    private byte[] data = new byte[size];
    /**
     * Volatile because runEcho polls it on its own thread while setStop is called from another.
     */
    private volatile boolean stop = false;
    private boolean mute = false;
    private int ch = 2;
    private AudioFormat audioFormat = null;
    private DataLine.Info sourceInfo = null;
    private SourceDataLine sourceDataline = null;
    private AudioPlayer2 ap2 = null;
    private AudioFormat linearFormat = null;
    private DataLine.Info info = null;
    private TargetDataLine targetDataLine = null;
    private AudioInputStream linearStream = null;
    byte[] au_data = new byte[size];

    public AudioPlayer2() {
        super();
        data = new byte[size];
        lastPos = 0;
        stop = false;
    }

    public AudioPlayer2(SourceDataLine l) {
        this();
        line = l;
        stop = false;
    }

    public AudioPlayer2(TargetDataLine t) {
        this();
        targetDataLine = t;
        stop = false;
    }

    public void setStop() {
        stop = true;
    }

    public void setMute(boolean m) {
        mute = m;
    }

    /**
     * Capture and playback both use 44100 Hz, 16-bit, signed, stereo, little-endian, so bytes read
     * in runEcho can be written unchanged.
     */
    public void init() {
        data = new byte[size];
        stop = false;

        linearFormat = new AudioFormat(44100.0f, 16, 2, true, false);
        info = new DataLine.Info(TargetDataLine.class, linearFormat);

        // Obtain and open the line.
        try {
            targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
            targetDataLine.open(linearFormat);
        } catch (LineUnavailableException ex1) {
            throw new IllegalStateException(ex1);
        }

        // The capture line must be started before read returns data.
        targetDataLine.start();
        linearStream = new AudioInputStream(targetDataLine);






        audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                44100,
                16, //サンプルを記録するときのbit数
                2, //チャンネル数(1:モノラル,2:ステレオ)
                4, //1サンプルあたりのバイト数(チャンネル数 * サンプルあたりのバイト数)
                44100, //サンプルあたりのフレームレート(フレーム数)
                false); //バイト順(true:ビッグエンディアン,false:リトルエンディアン)



        //SourceDataLineの準備
        sourceInfo = new DataLine.Info(SourceDataLine.class, audioFormat);


        try {
            sourceDataline = (SourceDataLine) AudioSystem.getLine(sourceInfo);
            sourceDataline.open();
        } catch (LineUnavailableException ex) {
            throw new IllegalStateException(ex);
        }
        // Started here, so the first write in run or runEcho begins playing at once.
        sourceDataline.start();
    }

    /**
     * Playback only. No capture line is opened, so runEcho needs a TargetDataLine from the
     * constructor.
     */
    public void init2() {
        data = new byte[size];
        stop = false;

        linearFormat = new AudioFormat(44100.0f, 16, 2, true, false);

        audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                44100,
                16, //サンプルを記録するときのbit数
                2, //チャンネル数(1:モノラル,2:ステレオ)
                4, //1サンプルあたりのバイト数(チャンネル数 * サンプルあたりのバイト数)
                44100, //サンプルあたりのフレームレート(フレーム数)
                false); //バイト順(true:ビッグエンディアン,false:リトルエンディアン)



        //SourceDataLineの準備
        sourceInfo = new DataLine.Info(SourceDataLine.class, audioFormat);


        try {
            sourceDataline = (SourceDataLine) AudioSystem.getLine(sourceInfo);
            sourceDataline.open();
        } catch (LineUnavailableException ex) {
            throw new IllegalStateException(ex);
        }
        sourceDataline.start();
    }

    public void addData(byte b[], int c) {
        ch = c;
        stop = false;
        data = b;
        // notify needs the monitor held, or it throws IllegalMonitorStateException; it wakes the
        // run thread, if it is waiting, to play the new buffer.
        synchronized (this) {
            notify();
        }
    }

    public void play() {
        // Writes a fixed 264600 bytes from data through line, so data must hold at least that many
        // bytes and the SourceDataLine constructor must have set line.
        line.write(data, 0, 44100 * 6);
    }

    public void playData() {
        line.available();
        line.write(data, 0, data.length);
    }

    public void run() {
        while (true) {
            System.out.println("aaaaaaaccccc");
            // While data is null, the loop neither writes nor waits, and checks again at once.
            if (data != null) {
                if (mute == true) {
                    data = new byte[data.length];
                }
                // write blocks until the whole buffer is queued on the line, so the wait starts
                // only once playback is underway.
                sourceDataline.write(data, 0, data.length);
                try {
                    synchronized (this) {
                        wait();
                    }
                } catch (InterruptedException ex) {

                    System.out.println("Available:xxxeee");
                }
            }
        }
    }

    public void runEcho() {

        int readSize = 0;

        while (!stop) {
            try {
                // read blocks until the buffer is filled or the line stops, and readSize limits
                // the write to what was actually captured.
                readSize = targetDataLine.read(data, 0, data.length);
                if (mute == true) {
                    // With mute on, the read bytes are dropped and readSize bytes of silence are
                    // written instead.
                    data = new byte[data.length];
                }
                sourceDataline.write(data, 0, readSize);

                System.out.println("AvailableAP2x:" + readSize);
                if (mute == true) {
                    data = new byte[data.length];
                }
            } catch (Exception ex) {
            }
        }
        // Teardown flushes, then stops, then closes each line, and nulls both fields so setVolume
        // and close skip them afterwards.
        if (sourceDataline != null) {
            sourceDataline.flush();
        }
        if (targetDataLine != null) {
            targetDataLine.flush();
        }
        if (sourceDataline != null) {

            sourceDataline.stop();
        }
        if (targetDataLine != null) {
            targetDataLine.stop();
        }
        if (sourceDataline != null) {
            sourceDataline.close();
        }
        if (targetDataLine != null) {
            targetDataLine.close();
        }
        sourceDataline = null;
        targetDataLine = null;
    }

    public void awake() {
        // Wakes the run thread, if it is waiting, to replay the current buffer.
        synchronized (this) {
            try {
                notify();
            } catch (Exception ex) {
            }
        }
    }

    public void setVolume(double v) {
        if (sourceDataline != null) {
            FloatControl control = (FloatControl) sourceDataline.getControl(FloatControl.Type.MASTER_GAIN);
            controlByLinearScalar(control, v);
        }
    }

    private void controlByLinearScalar(FloatControl control, double linearScalar) {
        // Converts linear gain to decibels: 0.1 gives -20 dB and 2 gives about +6.02 dB.
        // Out-of-range results make setValue throw IllegalArgumentException.
        control.setValue((float) Math.log10(linearScalar) * 20);
    }

    /**
     * targetDataLine is closed only by runEcho. The IOException caught here can come only from
     * closing linearStream.
     */
    public void close() {
        try {
            if (line != null) {
                line.close();
            }
            if (sourceDataline != null) {
                sourceDataline.close();
            }
            if (linearStream != null) {
                linearStream.close();
            }

        } catch (IOException ex) {
        }
    }

    public static void main(String args[]) {

        AudioPlayer2 ap = new AudioPlayer2();
        // The run thread first plays the initial zero buffer, 0.1 s of silence, then waits for
        // addData. run only plays, so only the playback line is opened.
        ap.init2();
        (new Thread(ap)).start();

    }
}
