/*
 * Drives MorseProcessor as MorseMan5 does. Synthetic 0/1 keying is built from dot-dash codes and
 * slid one 441-unit frame at a time through a ten-frame window. Each window passes through
 * decode7, both shrinks, insertDummy3 and a printMolse9_m52 variant. The texts gathered across
 * windows must show each character exactly once. Smaller tests pin down shrink, the empty window,
 * isKugiri32 and the least-squares table.
 */
package morse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class MorseProcessorTest {

	private static final String PARIS = ".--. .- .-. .. ... | .--. .- .-. .. ...";

	/**
	 * 0/1 keying in 100-sample units of codes such as ".- -..." ('|' a word gap), with lead and tail
	 * units of silence, each run's length varied by up to jitter of itself.
	 */
	static int[] key(String codes, double dot, double jitter, int lead, int tail) {
		// A fixed seed keeps jittered keying the same on every run.
		Random rnd = new Random(7);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lead; i++) b.append('0');
		String[] words = codes.split(" \\| ");
		for (int w = 0; w < words.length; w++) {
			String[] chars = words[w].split(" ");
			for (int c = 0; c < chars.length; c++) {
				for (int k = 0; k < chars[c].length(); k++) {
					// A dash is three dots; a one-dot space separates elements, three dots
					// separate characters and seven separate words.
					run(b, '1', (chars[c].charAt(k) == '-' ? 3 : 1) * dot, jitter, rnd);
					if (k < chars[c].length() - 1) run(b, '0', dot, jitter, rnd);
				}
				if (c < chars.length - 1) run(b, '0', 3 * dot, jitter, rnd);
			}
			if (w < words.length - 1) run(b, '0', 7 * dot, jitter, rnd);
		}
		for (int i = 0; i < tail; i++) b.append('0');
		int[] d = new int[b.length()];
		for (int i = 0; i < d.length; i++) d[i] = b.charAt(i) - '0';
		return d;
	}

	private static void run(StringBuilder b, char c, double len, double jitter, Random rnd) {
		// The length is scaled by a factor drawn from 1 - jitter to 1 + jitter, then rounded.
		long n = Math.round(len * (1 + jitter * (2 * rnd.nextDouble() - 1)));
		for (int i = 0; i < n; i++) b.append(c);
	}

	/**
	 * Slides the keying through windows of ten 441-unit frames, one frame a call, as MorseMan5 does
	 * with Frame5's settings, and gathers the English, Japanese and code texts.
	 */
	static String[] slide(int[] stream, int type, int separator) {
		MorseProcessor ms = new MorseProcessor();
		ms.init();
		StringBuilder e = new StringBuilder(), j = new StringBuilder(), c = new StringBuilder();
		int[] window = new int[4410];
		// The window slides 4410 units past the end, filled with zeros, so the last characters
		// reach the newest frame and their ending space grows to the gap.
		for (int end = 441; end < stream.length + 4410; end += 441) {
			for (int i = 0; i < window.length; i++) {
				int p = end - window.length + i;
				window[i] = (p >= 0 && p < stream.length) ? stream[p] : 0;
			}
			int[][] r = ms.decode7(window);
			r = ms.shrink_0(r, 12);
			r = ms.shrink_1(r, 12);
			// 44100 * 1.0 / 441 gives a dummy space of 100 units.
			r = ms.insertDummy3(r, 44100, 1.0);
			if (type == 5) ms.printMolse9_m52_manual(r, 12, separator, 44100, 1.0, 10, 100);
			else ms.printMolse9_m52(r, 12, 44100, 1.0, 10, 100, type, separator);
			e.append(ms.getEnglish2());
			j.append(ms.getJapanese());
			c.append(ms.getCode());
			// Texts are read before reset, since reset starts new buffers.
			ms.reset();
		}
		return new String[] {e.toString().trim(), j.toString().trim(), c.toString().trim()};
	}

	@Test
	public void decodesKeyedTextFrameByFrameAsMorseMan5Does() {
		String[] t = slide(key(PARIS, 27, 0, 900, 0), 1, 40);
		assertEquals("PARIS PARIS", t[0]);
		// The same codes looked up in the Japanese table: .--. ツ, .- イ, .-. ナ, .. ゛, ... ラ.
		assertEquals("ツイナ゛ラ ツイナ゛ラ", t[1]);
		// The double space comes from the ' ' after each code plus the word space.
		assertEquals(".--. .- .-. .. ...  .--. .- .-. .. ...", t[2]);
	}

	@Test
	public void eachCharacterReachesTheTextOnceWhereverTheFrameEdgesFall() {
		// Leads from 400 to 840 in steps of 40 move the keying across a whole 441-unit frame
		// boundary.
		for (int lead = 400; lead < 841; lead += 40) {
			assertEquals("lead " + lead, "PARIS PARIS", slide(key(PARIS, 27, 0, lead, 0), 1, 40)[0]);
		}
	}

	@Test
	public void decodesAnySpeedWithJitterAndDotsOnlyWindows() {
		assertEquals("PARIS PARIS", slide(key(PARIS, 45, 0.1, 500, 0), 1, 40)[0]);
		assertEquals("PARIS PARIS", slide(key(PARIS, 15, 0.1, 500, 0), 1, 40)[0]);
		// Windows with dots only: the mean mark of 27 is at most twice the shortest space of 27,
		// so the marks are taken as dots.
		assertEquals("5 SIE", slide(key("..... | ... .. .", 27, 0.1, 500, 0), 1, 40)[0]);
		// Dashes only: the mean mark of 81 exceeds twice the 27-unit space inside a character, so
		// the marks are taken as dashes.
		assertEquals("TMO", slide(key("- -- ---", 27, 0.1, 500, 0), 1, 40)[0]);
	}

	@Test
	public void semiAndManualSeparatorsSetWhereCharactersSplit() {
		// "AN" keyed with 2-dot gaps: AUTO splits at 2 dots, a gap of 60 units joins it to "P"
		int[] an = key(".- -.", 27, 0, 500, 0);
		// The character gap here is 81 units. AUTO takes (27 + 81 + 1) / 2 = 54 as the gap, so A
		// and N split.
		assertEquals("AN", slide(an, 1, 0)[0]);
		assertEquals("P", slide(an, 2, 100)[0]);
		assertEquals("P", slide(an, 5, 100)[0]);
		assertEquals("AN", slide(an, 3, 20)[0]);
		assertEquals("P", slide(an, 3, 100)[0]);
		// A 20-unit gap splits every 27-unit element space. The word gap of 50 turns the 81-unit
		// space into a word space: . - | - . gives ET TE.
		assertEquals("ET TE", slide(an, 5, 20)[0]);
	}

	@Test
	public void shrinkJoinsShortRunsButKeepsEndsAndTotal() {
		MorseProcessor ms = new MorseProcessor();
		int[][] data = {{0, 1, 0, 1, 0, 1, 0}, {100, 10, 6, 6, 5, 10, 100}};
		// Only the 5-unit space is below 6, so the marks 6 and 10 are joined with it: 6 + 5 + 10 =
		// 21.
		assertArrayEquals(new int[][] {{0, 1, 0, 1, 0}, {100, 10, 6, 21, 100}}, ms.shrink_0(data, 6));
		// The 5-unit mark is joined with the spaces 6 and 7 into one space of 18.
		assertArrayEquals(new int[][] {{0, 1, 0, 1, 0}, {100, 10, 18, 10, 100}},
				ms.shrink_1(new int[][] {{0, 1, 0, 1, 0, 1, 0}, {100, 10, 6, 5, 7, 10, 100}}, 6));
		assertArrayEquals(data, ms.shrink_0(data, 1));
		int[][] edge = {{1, 0, 1}, {5, 2, 5}};
		// With three runs, m > 1 and i < n - 2 never hold together, so nothing is joined.
		assertArrayEquals(edge, ms.shrink_0(edge, 6));
	}

	@Test
	public void emptyWindowDecodesToNothing() {
		MorseProcessor ms = new MorseProcessor();
		ms.init();
		int[][] r = ms.insertDummy3(ms.decode7(new int[4410]), 44100, 1.0);
		// 4410 zeros make one space run, and the 100-unit dummy is added to it.
		assertArrayEquals(new int[][] {{0}, {4510}}, r);
		ms.printMolse9_m52(r, 12, 44100, 1.0, 10, 100, 1, 40);
		assertEquals("", ms.getEnglish2().trim());
		assertEquals(0, ms.getMap_E().size());
	}

	@Test
	public void kugiriAndLeastSquaresRules() {
		MorseProcessor ms = new MorseProcessor();
		// 2 * 57 = 114 reaches 24 + 46 = 70, so the space ends a character; 2 * 30 = 60 does not.
		assertEquals(true, ms.isKugiri32(24, 46, 57));
		assertEquals(false, ms.isKugiri32(24, 46, 30));
		long[][] t = ms.saisyou(new int[] {30, 10, 30, 10, 30}, 5, 40, 40);
		// The cell for pair 10 and 30 is zero. In the cell for 10 and 20, each of the three 30s is
		// nearer to 20 and adds 100.
		assertEquals(0, t[10][30]);
		assertEquals(3 * 100, t[10][20]);
	}
}
