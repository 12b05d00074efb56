// Stand-in for the sound card: part of the test/run class path only, replacing a real audio
// device. What the capture and playback lines share: format, open and running state, listeners
// and the master gain control.
package soundcard;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class FileLine implements DataLine {

	private final DataLine.Info info;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
	/** FloatControl's constructor is protected, hence the subclass; -80 to +6.0206 dB (x2). */
	private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f,
			6.0206f, 0.01f, -1, 0f, "dB") {
	};
	protected AudioFormat format;
	protected int frameSize;
	protected float frameRate;
	protected int bufferSize;
	protected boolean open;
	protected boolean running;
	/** Frames read or written since open. */
	protected long frames;

	FileLine(DataLine.Info info, AudioFormat format) {
		this.info = info;
		setFormat(format, AudioSystem.NOT_SPECIFIED);
	}

	private void setFormat(AudioFormat f, int size) {
		format = f;
		frameSize = f.getFrameSize();
		frameRate = f.getFrameRate();
		// A requested size is cut to whole frames; otherwise one second.
		bufferSize = size >= frameSize ? size - size % frameSize : (int) frameRate * frameSize;
	}

	/** Hooks, called under the lock: open, close, just after start, just before stop. */
	protected abstract void opening() throws LineUnavailableException;

	protected abstract void closing();

	/** Closes a stream of the line, ignoring a failure: nothing more goes through it. */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// the stream is done with
			}
		}
	}

	protected void starting() {
	}

	protected void stopping() {
	}

	public void open() throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open(AudioFormat f) throws LineUnavailableException {
		open(f, AudioSystem.NOT_SPECIFIED);
	}

	/** Opening an open line does nothing. */
	public void open(AudioFormat f, int size) throws LineUnavailableException {
		AudioFormat checked = FileMixer.checkFormat(f);
		synchronized (this) {
			if (open) {
				return;
			}
			setFormat(checked, size);
			frames = 0;
			opening();
			open = true;
		}
		fire(LineEvent.Type.OPEN);
	}

	public void close() {
		stop();
		synchronized (this) {
			if (!open) {
				return;
			}
			open = false;
			closing();
			notifyAll();
		}
		fire(LineEvent.Type.CLOSE);
	}

	public void start() {
		synchronized (this) {
			if (!open || running) {
				return;
			}
			running = true;
			starting();
		}
		fire(LineEvent.Type.START);
	}

	public void stop() {
		synchronized (this) {
			if (!running) {
				return;
			}
			stopping();
			running = false;
			notifyAll();
		}
		fire(LineEvent.Type.STOP);
	}

	/** Nothing is ever queued, so there is nothing to wait for. */
	public void drain() {
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isActive() {
		return running;
	}

	public synchronized AudioFormat getFormat() {
		return format;
	}

	public synchronized int getBufferSize() {
		return bufferSize;
	}

	public synchronized int getFramePosition() {
		return (int) frames;
	}

	public synchronized long getLongFramePosition() {
		return frames;
	}

	public synchronized long getMicrosecondPosition() {
		return (long) (frames * 1000000.0 / frameRate);
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	/** Throws IllegalArgumentException, like a real line, when len is not whole frames. */
	protected void checkFrames(int len) {
		if (len < 0 || len % frameSize != 0) {
			throw new IllegalArgumentException("Not a whole number of frames: " + len
					+ " bytes, frame size " + frameSize);
		}
	}

	public Line.Info getLineInfo() {
		return info;
	}

	public Control[] getControls() {
		return new Control[] { gain };
	}

	public boolean isControlSupported(Control.Type type) {
		return FloatControl.Type.MASTER_GAIN.equals(type);
	}

	public Control getControl(Control.Type type) {
		if (isControlSupported(type)) {
			return gain;
		}
		throw new IllegalArgumentException("Unsupported control type: " + type);
	}

	public void addLineListener(LineListener listener) {
		listeners.add(listener);
	}

	public void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}

	private void fire(LineEvent.Type type) {
		LineEvent event = new LineEvent(this, type, getLongFramePosition());
		for (LineListener listener : listeners) {
			listener.update(event);
		}
	}
}
