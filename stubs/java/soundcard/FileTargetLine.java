// Stand-in for the sound card: part of the test/run class path only, replacing a real audio
// device. The microphone: plays the WAV file named by the system property morse.audio.in,
// converted to the line's format, at the line's frame rate from start() on. After the file, or
// with no file named, it gives silence.
package soundcard;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

class FileTargetLine extends FileLine implements TargetDataLine {

	private AudioInputStream in;
	/** Bytes captured in earlier runs (start to stop), and when the current run started. */
	private long capturedBefore;
	private long startNanos;
	/** Bytes taken so far, by read or flush. */
	private long taken;

	FileTargetLine(AudioFormat format) {
		super(FileMixer.TARGET_INFO, format);
	}

	@Override
	protected void opening() throws LineUnavailableException {
		capturedBefore = 0;
		taken = 0;
		String name = System.getProperty("morse.audio.in");
		if (name == null || name.isEmpty()) {
			return;
		}
		try {
			in = AudioSystem.getAudioInputStream(format,
					AudioSystem.getAudioInputStream(new File(name)));
		} catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
			throw new LineUnavailableException("Cannot play morse.audio.in " + name + " as "
					+ format + ": " + e);
		}
	}

	@Override
	protected void closing() {
		closeQuietly(in);
		in = null;
	}

	@Override
	protected void starting() {
		startNanos = System.nanoTime();
	}

	@Override
	protected void stopping() {
		capturedBefore = captured();
	}

	/** Bytes captured since open, in whole frames: time spent running times the frame rate. */
	private long captured() {
		if (!running) {
			return capturedBefore;
		}
		long n = (long) ((System.nanoTime() - startNanos) / 1e9 * frameRate);
		return capturedBefore + n * frameSize;
	}

	/** Captured but not yet read, at most a buffer full. */
	public synchronized int available() {
		return open ? (int) Math.min(captured() - taken, bufferSize) : 0;
	}

	/**
	 * While running, blocks until len bytes have been captured; when stopped, gives what has
	 * already been captured. Returns 0 when the line is closed, never -1.
	 */
	public synchronized int read(byte[] b, int off, int len) {
		if (!open) {
			return 0;
		}
		checkFrames(len);
		long missing;
		while (open && running && (missing = len - (captured() - taken)) > 0) {
			long millis = (long) (missing / frameSize * 1000 / frameRate);
			try {
				wait(millis + 1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		if (!open) {
			return 0;
		}
		int n = (int) Math.min(len, captured() - taken);
		fill(b, off, n);
		taken += n;
		frames += n / frameSize;
		return n;
	}

	/** Throws away what has been captured but not read. */
	public synchronized void flush() {
		if (!open) {
			return;
		}
		long n = captured() - taken;
		byte[] junk = new byte[(int) Math.min(n, bufferSize)];
		for (long left = n; left > 0; left -= junk.length) {
			fill(junk, 0, (int) Math.min(left, junk.length));
		}
		taken += n;
		notifyAll();
	}

	/** Copies the next n bytes of the file, then zeros once it has ended. */
	private void fill(byte[] b, int off, int n) {
		int done = 0;
		while (in != null && done < n) {
			int got;
			try {
				got = in.read(b, off + done, n - done);
			} catch (IOException e) {
				got = -1;
			}
			if (got < 0) {
				closing();
			} else {
				done += got;
			}
		}
		Arrays.fill(b, off + done, off + n, (byte) 0);
	}
}
