/*
 * Runs the signal path on synthetic tones. tone turns 100-sample keying units into a 700 Hz sine,
 * and stereo and wav pack the samples as 16-bit little-endian stereo. The filter tests check
 * Filter00, Filter and Filter2 sample by sample, each against a mean computed here. The other
 * tests check that SignalProcessor5x's detection yields ones where the tone is, that MorseMan2
 * builds its histogram from a WAV, and that MorseMan5, fed one second a call, decodes PARIS into
 * the English pane.
 */
package morse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SignalPathTest {

	/** A 700 Hz tone of amplitude 8000 wherever the 100-sample keying is 1. */
	static int[] tone(int[] keying) {
		int[] s = new int[keying.length * 100];
		for (int i = 0; i < s.length; i++) {
			if (keying[i / 100] == 1) s[i] = (int) (8000 * Math.sin(2 * Math.PI * 700 * i / 44100.0));
		}
		return s;
	}

	/** n samples from s on both channels, 16-bit little-endian stereo. */
	private static byte[] stereo(int[] s, int from, int n) {
		byte[] b = new byte[n * 4];
		for (int i = 0; i < n; i++) {
			// The same sample goes to both channels, low byte first.
			b[4 * i] = b[4 * i + 2] = (byte) s[from + i];
			b[4 * i + 1] = b[4 * i + 3] = (byte) (s[from + i] >> 8);
		}
		return b;
	}

	/** The samples on both channels of a 44100 Hz 16-bit stereo WAV file, for morse.audio.in. */
	static String wav(int[] s) throws Exception {
		byte[] b = stereo(s, 0, s.length);
		File f = File.createTempFile("morse", ".wav");
		f.deleteOnExit();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b),
				new AudioFormat(44100, 16, 2, true, false), s.length), AudioFileFormat.Type.WAVE, f);
		return f.getPath();
	}

	private static int mean(int[] a, int from, int n) {
		int sum = 0;
		for (int i = from; i < from + n; i++) sum += a[i];
		// The same truncating mean that Filter.getAverage uses.
		return (int) (sum / (double) n);
	}

	/** Runs one filter of SignalProcessor5x on three 1 s frames of tone; type 0 is Filter00. */
	private static int[][] filter(int type, int[] original) {
		SignalProcessor5x sg = new SignalProcessor5x(44100);
		sg.setSampleTime(1.0);
		sg.setFrameNumber(3);
		int[] data = new int[original.length];
		// -7 marks samples the filter never wrote.
		java.util.Arrays.fill(data, -7);
		byte[] a = new byte[2 * original.length];
		if (type == 0) sg.delay_dummy_1x(original, data, 20, a, 0, 10);
		else sg.delay_dummy2(original, data, a, type);
		// Only the newest of the three 1 s frames, from 88200 on, may be written.
		for (int t = 0; t < 88200; t++) assertEquals(-7, data[t]);
		for (int t = 88200; t < data.length; t++) {
			// The audio bytes must hold each output sample little-endian.
			assertEquals((byte) data[t], a[2 * t]);
			assertEquals((byte) (data[t] >> 8), a[2 * t + 1]);
		}
		return new int[][] {original, data};
	}

	@Test
	public void filter00TakesTheMeanOfTheTwentySamplesBefore() {
		// One dash of 441 dots is 1323 units, which is 132300 samples: exactly three 1 s frames.
		int[][] d = filter(0, tone(MorseProcessorTest.key("-", 441, 0, 0, 0)));
		for (int t = 88200; t < d[0].length; t += 997) {
			// A tolerance of 1 covers the 0.05 weights summed in doubles against the integer mean.
			assertEquals(mean(d[0], t - 20, 20), d[1][t], 1);
		}
	}

	@Test
	public void filterTakesTheMeanOfTheFortyFourSamplesFrom() {
		int[][] d = filter(1, tone(MorseProcessorTest.key("-", 441, 0, 0, 0)));
		for (int t = 88200; t < d[0].length - 44; t += 997) {
			assertEquals(mean(d[0], t, 44), d[1][t]);
		}
		// The last sample has fewer than 44 after it, so it passes through raw.
		assertEquals(d[0][d[0].length - 1], d[1][d[0].length - 1]);
	}

	@Test
	public void filter2SubtractsTheMeanOfTheHundredTenSamplesFrom() {
		int[][] d = filter(2, tone(MorseProcessorTest.key("-", 441, 0, 0, 0)));
		for (int t = 88200; t < d[0].length - 110; t += 997) {
			assertEquals(d[0][t] - mean(d[0], t, 110), d[1][t]);
		}
		assertEquals(d[0][d[0].length - 1], d[1][d[0].length - 1]);
	}

	@Test
	public void morseManPathGivesOnesWhereTheToneIs() {
		// one 3 s frame of "- -" keying at the end of three: mark 0-0.9 s, space, mark 1.8-2.7 s
		int[] keying = MorseProcessorTest.key("- -", 300, 0, 2646, 0);
		int[][] sample = new int[2][396900];
		System.arraycopy(tone(keying), 0, sample[0], 0, 396900);
		SignalProcessor5x sg = new SignalProcessor5x(44100);
		int[][] s1 = sg.delay_dummy(sample, 20);
		int[][] s2 = sg.quadrature_detection_2(s1);
		sg.doDigit9xxxx2(s2);
		int[] digit = sg.getDigitData();
		// Each 100-sample block is checked against the keying five blocks to either side. Blocks
		// where those disagree lie near an edge and are skipped, which leaves room for filter
		// delay.
		for (int j = 10; j < 3969 - 10; j++) {
			int near = keying[j - 5] + keying[j + 5];
			if (near == 2) assertEquals("block " + j, 1, digit[j]);
			if (near == 0) assertEquals("block " + j, 0, digit[j]);
		}
	}

	@Test
	public void morseMan2HistogramDescribesTheCapturedTone() throws Exception {
		System.setProperty("morse.audio.in", wav(tone(MorseProcessorTest.key("-", 441, 0, 0, 0))));
		try {
			MorseMan2 mm = new MorseMan2();
			new Thread(mm).start();
			// Polls for up to 200 × 100 ms for the first result.
			for (int t = 0; mm.getR() == null && t < 200; t++) Thread.sleep(100);
			mm.setStop(true);
			// 700 Hz: 63 samples a period, in the bin from 63 up to 74
			assertTrue(mm.getDosuu()[6] > 100000);
		} finally {
			System.clearProperty("morse.audio.in");
		}
	}

	@Test
	public void morseMan5DecodesKeyedToneIntoTheEnglishPane() throws Exception {
		// A tail of 1000 units lets the final character's space reach the gap before the sound
		// ends.
		int[] keying = MorseProcessorTest.key(".--. .- .-. .. ...", 27, 0, 441, 1000);
		int[] s = tone(keying);
		MorseMan5 mm5 = new MorseMan5(2, 1, 0, 3000);
		mm5.setSampleRate(44100);
		mm5.setSampleTime(1.0);
		mm5.setFrameNumber(10);
		mm5.setCompetition(false);
		mm5.setSpeed(12);
		mm5.setSQL_B(0.4);
		mm5.setGainScale(1.0);
		mm5.setAutoSeparate(true);
		mm5.setSeparator2(40);
		mm5.setF_Center(600);
		mm5.setF_Band(600);
		mm5.setCutOff(300);
		mm5.init();
		JTextPane eibun = new JTextPane();
		mm5.setJtpEibun(eibun);
		// Only whole seconds are fed, one 44100-sample frame for each run.
		for (int f = 0; f < s.length / 44100; f++) {
			mm5.setSound(stereo(s, f * 44100, 44100));
			mm5.run();
		}
		// Returns once everything queued on the event thread before it has run, so updates to the
		// pane are visible.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
		mm5.audioClose();
		assertEquals("PARIS", eibun.getText().trim());
		// One 1 s frame of 16-bit stereo is 44100 × 4 bytes.
		assertTrue(mm5.getAudio_fil().length == 44100 * 4);
	}
}
