// Stand-in for the sound card: part of the test/run class path only, replacing a real audio
// device. The speaker: bytes written are appended, as raw PCM in the line's format, to the file
// named by the system property morse.audio.out, or dropped when it is not set. Writes are not
// paced in real time; every frame counts as played as soon as it is written.
package soundcard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

class FileSourceLine extends FileLine implements SourceDataLine {

	private OutputStream out;

	FileSourceLine(AudioFormat format) {
		super(FileMixer.SOURCE_INFO, format);
	}

	@Override
	protected void opening() throws LineUnavailableException {
		String name = System.getProperty("morse.audio.out");
		if (name == null || name.isEmpty()) {
			return;
		}
		try {
			out = new FileOutputStream(name, true);
		} catch (IOException e) {
			throw new LineUnavailableException("Cannot open morse.audio.out " + name + ": " + e);
		}
	}

	@Override
	protected void closing() {
		closeQuietly(out);
		out = null;
	}

	/** Returns 0 when the line is closed. */
	public synchronized int write(byte[] b, int off, int len) {
		if (!open) {
			return 0;
		}
		checkFrames(len);
		if (out != null) {
			try {
				out.write(b, off, len);
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot write morse.audio.out", e);
			}
		}
		frames += len / frameSize;
		return len;
	}

	/** Always room for a full buffer. */
	public synchronized int available() {
		return open ? bufferSize : 0;
	}

	public void flush() {
	}
}
