// Stand-in for the sound card: part of the test/run class path only, replacing a real audio
// device. The one mixer hands out a TargetDataLine that plays the WAV file named by the system
// property morse.audio.in and a SourceDataLine that appends to the file named by morse.audio.out.
package soundcard;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class FileMixer implements Mixer {

	/** 16-bit signed little-endian PCM, mono or stereo, at any sample rate. */
	static final AudioFormat[] FORMATS = {
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2,
				AudioSystem.NOT_SPECIFIED, false),
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 2, 4,
				AudioSystem.NOT_SPECIFIED, false)
	};

	static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, FORMATS,
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
	static final DataLine.Info TARGET_INFO = new DataLine.Info(TargetDataLine.class, FORMATS,
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	private static final Mixer.Info INFO = new Mixer.Info("File sound card", "morse stubs",
			"Stand-in sound card: WAV file in, raw PCM file out", "1.0") {
	};

	/** The format a line really uses; an unspecified sample rate becomes 44100 Hz. */
	static AudioFormat checkFormat(AudioFormat f) {
		if (f == null || !AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding())
				|| f.getSampleSizeInBits() != 16 || f.isBigEndian()
				|| (f.getChannels() != 1 && f.getChannels() != 2)) {
			throw new IllegalArgumentException("Format not supported: " + f);
		}
		float rate = f.getSampleRate() > 0 ? f.getSampleRate() : 44100f;
		return new AudioFormat(rate, 16, f.getChannels(), true, false);
	}

	/** The first usable format of the requested info, or 44100 Hz 16-bit stereo. */
	private static AudioFormat defaultFormat(Line.Info info) {
		if (info instanceof DataLine.Info) {
			for (AudioFormat f : ((DataLine.Info) info).getFormats()) {
				try {
					return checkFormat(f);
				} catch (IllegalArgumentException e) {
					// try the next one
				}
			}
		}
		return new AudioFormat(44100f, 16, 2, true, false);
	}

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SOURCE_INFO };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] { TARGET_INFO };
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(SOURCE_INFO) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return info.matches(TARGET_INFO) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info.matches(SOURCE_INFO) || info.matches(TARGET_INFO);
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (info.matches(SOURCE_INFO)) {
			return new FileSourceLine(defaultFormat(info));
		}
		if (info.matches(TARGET_INFO)) {
			return new FileTargetLine(defaultFormat(info));
		}
		throw new IllegalArgumentException("Line not supported: " + info);
	}

	/** Any number of lines; AudioSystem.getLine wants this for a mixing SourceDataLine. */
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/** Lines handed out are not tracked. */
	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	// The mixer itself as a Line: always usable, no controls.

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
	}

	public void close() {
	}

	public boolean isOpen() {
		return true;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type type) {
		return false;
	}

	public Control getControl(Control.Type type) {
		throw new IllegalArgumentException("Unsupported control type: " + type);
	}

	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
