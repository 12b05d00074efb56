/*
 * Plays raw audio bytes through a SourceDataLine supplied by the caller. run loops forever: unless
 * muted, it drains the line and writes the whole current buffer, then drains again and waits on
 * this object's monitor. addData2 swaps the buffer and wakes one waiter; play wakes all waiters.
 * run0 is a one-shot play that blocks until the buffer has sounded. finish and close release the
 * line.
 */
package morse;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer implements Runnable {

    private SourceDataLine sourceDataline = null;
    private SourceDataLine line = null;
    private int lastPos = 0;
    /**
     * The buffer is 264600 bytes, and the default one stays all zeros until a caller supplies one.
     */
    private int size = 44100 * 6;
    private byte[] data = new byte[size];
    private byte[] data2 = new byte[size];
    private boolean stop = false;
    private boolean mute = false;
    private AudioFormat linearFormat = null;
    private DataLine.Info info = null;
    private AudioInputStream linearStream = null;
    private DataLine.Info sourceInfo = null;
    private AudioFormat audioFormat = null;
    private volatile boolean exchange = false;

    public AudioPlayer() {
        super();
        data = new byte[size];
        lastPos = 0;
        stop = false;
    }

    public AudioPlayer(SourceDataLine l) {
        this();
        line = l;
        stop = false;
    }

    public void stop() {
        stop = true;
    }

    public void setMute(boolean m) {
        mute = m;
    }

    public void init(SourceDataLine l) {
        line = l;
        data = new byte[size];
        stop = false;

    }

    /**
     * Replaces the buffer without notifying, so a waiting run thread keeps sleeping until play or
     * addData2 wakes it.
     */
    public void addData(byte b[]) {
        stop = false;
        data = b;
    }

    public synchronized void addData2(byte b[]) {
        data = b;
        notify();
    }

    public void addData3(byte b[]) {
        if (mute == false) {
            line.drain();
            line.write(data, 0, data.length);
        }
    }

    public synchronized void play() {
        notifyAll();
    }

    public void play2(byte data2[]) {
        line.write(data2, 0, data2.length);
    }

    public void run0() {
        line.available();
        // flush discards anything still queued, so only this buffer is heard; drain then blocks
        // until it has played.
        line.flush();
        line.write(data, 0, data.length);
        line.drain();
    }

    public void run() {
        while (true) {
            System.out.println("Available:xxx");
            if (mute == false) {
                line.drain();
                line.write(data, 0, data.length);
            }

            line.drain();
            try {
                synchronized (this) {
                    // wait must hold this object's monitor, which addData2 and play also take
                    // before notifying.
                    wait();
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    public void setVolume(double v) {
        FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
        controlByLinearScalar(control, v);
    }

    public void controlByLinearScalar(FloatControl control, double linearScalar) {
        // Converts linear gain to decibels: 0.5 gives about -6.02 dB and 1 gives 0 dB. Results
        // outside the control's range, such as the one for 0, make setValue throw
        // IllegalArgumentException.
        control.setValue((float) Math.log10(linearScalar) * 20);
    }

    public void finish() {
        line.flush();
        line.stop();
        line.close();
        // Clearing line makes close skip it afterwards.
        line = null;
    }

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
        new AudioPlayer();

    }
}
