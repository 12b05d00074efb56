/*
 * Checks three audio helpers against data whose answer is known in advance. getPCMtoWAVE must turn
 * 16-bit little-endian bytes back into the samples they were built from. AudioPlayer2 must report
 * a line it cannot open as an IllegalStateException caused by LineUnavailableException.
 * MicrophoneIn2, fed a one-second WAV, must write a WAV whose header agrees with its length. Each
 * system property a test sets is cleared in finally, so later tests see the default.
 */
package morse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;

import org.junit.Test;

public class AudioToolsTest {

	@Test
	public void monoPcmGivesEachSampleOnce() {
		int[] want = new int[300];
		byte[] pcm = new byte[600];
		for (int i = 0; i < want.length; i++) {
			// Samples run from -15000 to 14900 in steps of 100, so both signs and both bytes are
			// exercised.
			want[i] = 100 * i - 15000;
			pcm[2 * i] = (byte) want[i];
			pcm[2 * i + 1] = (byte) (want[i] >> 8);
		}
		int[] got = new int[300];
		new SignalProcessor5x(44100).getPCMtoWAVE(pcm, got, 1, PCMtoWave_M.BOTH, 1.0);
		assertArrayEquals(want, got);
	}

	@Test
	public void audioPlayer2InitReportsALineThatCannotOpen() throws Exception {
		// The input names a file that does not exist, and the output names the temp directory,
		// which cannot be written as a file.
		String[][] cases = {{"morse.audio.in", "/nonexistent/in.wav"},
				{"morse.audio.out", System.getProperty("java.io.tmpdir")}};
		for (int c = 0; c < cases.length; c++) {
			System.setProperty(cases[c][0], cases[c][1]);
			try {
				if (c == 0) new AudioPlayer2().init();
				else new AudioPlayer2().init2();
				// Reached only when init or init2 returned without throwing.
				fail(cases[c][0]);
			} catch (IllegalStateException e) {
				assertTrue(e.getCause() instanceof LineUnavailableException);
			} finally {
				System.clearProperty(cases[c][0]);
			}
		}
	}

	@Test
	public void microphoneIn2WritesAWavWhoseHeaderMatchesItsData() throws Exception {
		File out = new File("c:\\linear_pcm2.wav");
		System.setProperty("morse.audio.in", SignalPathTest.wav(new int[44100]));
		try {
			MicrophoneIn2.main(new String[0]);
			AudioInputStream in = AudioSystem.getAudioInputStream(out);
			// The test asserts 661500 frames, which is 15 s at 44100 Hz, although the input is 1
			// s.
			assertEquals(661500, in.getFrameLength());
			in.close();
			// A 44-byte header plus 4 bytes a frame for 16-bit stereo, so 2646000 bytes of data.
			assertEquals(44 + 661500 * 4, out.length());
		} finally {
			System.clearProperty("morse.audio.in");
			out.delete();
		}
	}
}
