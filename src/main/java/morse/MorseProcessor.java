package morse;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the 0/1 keying that SignalProcessor5x produces into dots, dashes, letters and text. The
 * methods work on a run table r: r[0][i] is the level (1 mark, 0 space), levels alternate, and
 * r[1][i] is the run's length in the caller's unit.
 */
public class MorseProcessor {

	/** 欧文符号表(符号 → 文字) */
	private Map<String, String> table_E = new HashMap<String, String>();
	/** 和文符号表(符号 → 文字) */
	private Map<String, String> table_J = new HashMap<String, String>();

	/**
	 * Character gap of printMolse5 and printMolse9 in the caller's unit; 0 takes it from the data.
	 */
	private int kugiri = 0;

	private StringBuffer english = new StringBuffer();
	private StringBuffer japanese = new StringBuffer();
	private StringBuffer code = new StringBuffer();
	/** Keyed by the index of the space that ends each character. */
	private Map<Integer, String> map_E = new HashMap<Integer, String>();
	private Map<Integer, String> map_J = new HashMap<Integer, String>();
	private Map<Integer, String> map_C = new HashMap<Integer, String>();
	private int[] kugiri_pos = new int[0];

	public void init() {
		String[] e = {
			"A", ".-", "B", "-...", "C", "-.-.", "D", "-..", "E", ".", "F", "..-.", "G", "--.",
			"H", "....", "I", "..", "J", ".---", "K", "-.-", "L", ".-..", "M", "--", "N", "-.",
			"O", "---", "P", ".--.", "Q", "--.-", "R", ".-.", "S", "...", "T", "-", "U", "..-",
			"V", "...-", "W", ".--", "X", "-..-", "Y", "-.--", "Z", "--..",
			"0", "-----", "1", ".----", "2", "..---", "3", "...--", "4", "....-", "5", ".....",
			"6", "-....", "7", "--...", "8", "---..", "9", "----.",
			".", ".-.-.-", ",", "--..--", "?", "..--..", "'", ".----.", "!", "-.-.--", "/", "-..-.",
			"(", "-.--.", ")", "-.--.-", "&", ".-...", ":", "---...", ";", "-.-.-.", "=", "-...-",
			"+", ".-.-.", "-", "-....-", "_", "..--.-", "\"", ".-..-.", "$", "...-..-", "@", ".--.-."};
		String[] j = {
			"イ", ".-", "ロ", ".-.-", "ハ", "-...", "ニ", "-.-.", "ホ", "-..", "ヘ", ".", "ト", "..-..",
			"チ", "..-.", "リ", "--.", "ヌ", "....", "ル", "-.--.", "ヲ", ".---", "ワ", "-.-",
			"カ", ".-..", "ヨ", "--", "タ", "-.", "レ", "---", "ソ", "---.", "ツ", ".--.", "ネ", "--.-",
			"ナ", ".-.", "ラ", "...", "ム", "-", "ウ", "..-", "ヰ", ".-..-", "ノ", "..--", "オ", ".-...",
			"ク", "...-", "ヤ", ".--", "マ", "-..-", "ケ", "-.--", "フ", "--..", "コ", "----",
			"エ", "-.---", "テ", ".-.--", "ア", "--.--", "サ", "-.-.-", "キ", "-.-..", "ユ", "-..--",
			"メ", "-...-", "ミ", "..-.-", "シ", "--.-.", "ヱ", ".--..", "ヒ", "--..-", "モ", "-..-.",
			"セ", ".---.", "ス", "---.-", "ン", ".-.-.", "゛", "..", "゜", "..--.", "ー", ".--.-",
			"、", ".-.-.-", "（", "-.--.-", "）", ".-..-."};
		for (int i = 0; i < e.length; i += 2) {
			table_E.put(e[i + 1], e[i]);
		}
		for (int i = 0; i < j.length; i += 2) {
			table_J.put(j[i + 1], j[i]);
		}
	}

	/** The run table of a 0/1 array. */
	public int[][] decode7(int[] digit) {
		int n = 0;
		for (int i = 0; i < digit.length; i++) {
			if (i == 0 || digit[i] != digit[i - 1]) n++;
		}
		int[][] r = new int[2][n];
		int k = -1;
		for (int i = 0; i < digit.length; i++) {
			if (i == 0 || digit[i] != digit[i - 1]) {
				k++;
				r[0][k] = digit[i];
			}
			r[1][k]++;
		}
		return r;
	}

	/** The run table of row 1, as getDigitalArray returns it. */
	public int[][] decode3(int[][] a) {
		return decode7(a[1]);
	}

	public int[][] decode7_Rufz(int[] digit) {
		return decode7(digit);
	}

	/** A space shorter than speed between two marks is joined with both into one mark. */
	public int[][] shrink_0(int[][] r, int speed) {
		return shrink(r, speed, 0);
	}

	/** A mark shorter than speed between two spaces is joined with both into one space. */
	public int[][] shrink_1(int[][] r, int speed) {
		return shrink(r, speed, 1);
	}

	/**
	 * Joins each short run of the level with its neighbours. The first and last runs stay, and so
	 * does the total length.
	 */
	private int[][] shrink(int[][] r, int speed, int level) {
		int n = r[0].length;
		int[][] t = new int[2][n];
		int m = 0;
		for (int i = 0; i < n; i++) {
			if (m > 1 && i < n - 2 && r[0][i] == level && r[1][i] < speed) {
				t[1][m - 1] += r[1][i] + r[1][i + 1];
				i++;
			} else {
				t[0][m] = r[0][i];
				t[1][m] = r[1][i];
				m++;
			}
		}
		int[][] toReturn = new int[2][m];
		System.arraycopy(t[0], 0, toReturn[0], 0, m);
		System.arraycopy(t[1], 0, toReturn[1], 0, m);
		return toReturn;
	}

	/**
	 * A dummy space of sample_rate*sample_time/441 units in front (added to the first run when that
	 * is a space), so that even indexes are spaces and odd ones marks.
	 */
	public int[][] insertDummy3(int[][] r, int sample_rate, double sample_time) {
		return insertDummy(r, (int) (sample_rate * sample_time / 441));
	}

	public int[][] insertDummy2Rufz(int[][] r) {
		return insertDummy(r, 100);
	}

	private int[][] insertDummy(int[][] r, int dummy) {
		int n = r[0].length;
		if (n > 0 && r[0][0] == 0) {
			int[][] t = {r[0].clone(), r[1].clone()};
			t[1][0] += dummy;
			return t;
		}
		int[][] t = new int[2][n + 1];
		t[1][0] = dummy;
		System.arraycopy(r[0], 0, t[0], 1, n);
		System.arraycopy(r[1], 0, t[1], 1, n);
		return t;
	}

	/**
	 * Decodes the sliding window of frame_number frames. separatorType 1 (AUTO) takes the character
	 * gap from the data, 2 (SEMI A) is separator2 units, 3 (SEMI B) the larger of the two. Only the
	 * characters whose ending space reaches the gap inside the newest frame reach the texts.
	 */
	public void printMolse9_m52(int[][] r, int speed, int sample_rate, double sample_time,
			int frame_number, int avrage_size, int separatorType, int separator2) {
		int frame = (int) (sample_rate * sample_time / avrage_size);
		decode(r, cut(r, (int) (sample_rate * sample_time / 441)), separatorType, separator2,
				total(r) - frame);
	}

	/** As printMolse9_m52 with the character gap fixed at separator units (MANUAL). */
	public void printMolse9_m52_manual(int[][] r, int speed, int separator, int sample_rate,
			double sample_time, int frame_number, int avrage_size) {
		int frame = (int) (sample_rate * sample_time / avrage_size);
		decode(r, cut(r, (int) (sample_rate * sample_time / 441)), 5, separator, total(r) - frame);
	}

	public void printMolse9_m52Rufz(int[][] r, int x) {
		decode(r, cut(r, 100), 1, 0, Integer.MIN_VALUE);
	}

	/** Decodes the whole table and prints the English, Japanese and code lines. */
	public void printMolse9(int[][] r) {
		decode(r, 0, kugiri > 0 ? 5 : 1, kugiri, Integer.MIN_VALUE);
		System.out.println(english);
		System.out.println(japanese);
		System.out.println(code);
	}

	public void printMolse5(int[][] r) {
		printMolse9(r);
	}

	/**
	 * Index of the run that the window start cuts: 1 when the dummy stands alone in front of a mark,
	 * else 0.
	 */
	private int cut(int[][] r, int dummy) {
		return (r[0].length > 1 && r[1][0] <= dummy) ? 1 : 0;
	}

	private int total(int[][] r) {
		int t = 0;
		for (int i = 0; i < r[1].length; i++) {
			t += r[1][i];
		}
		return t;
	}

	/**
	 * Labels every character of r and adds to the texts those whose ending space reaches the
	 * character gap after position from; a space that reaches the word gap (2.5 character gaps)
	 * after from adds a word space.
	 */
	private void decode(int[][] r, int cut, int separatorType, int separator, int from) {
		int n = r[0].length;
		reset();
		kugiri_pos = new int[n];

		int[] dd = getDotDash(r, cut);
		// the shortest space that isKugiri32 takes as the end of a character
		int gap = (dd[0] + dd[1] + 1) / 2;
		if (separatorType == 2 || separatorType == 5) gap = separator;
		else if (separatorType == 3) gap = Math.max(gap, separator);
		int word = gap * 5 / 2;

		StringBuffer sym = new StringBuffer();
		int pos = 0;
		for (int i = 0; i < n; i++) {
			int len = r[1][i];
			if (r[0][i] == 1) {
				sym.append(isKugiri32(dd[0], dd[1], len) ? "-" : ".");
			} else if (i > 0) {
				if (len >= gap) {
					String c = sym.toString();
					String e = getLetter(table_E, c);
					String j = getLetter(table_J, c);
					map_E.put(i, e);
					map_J.put(i, j);
					map_C.put(i, c);
					kugiri_pos[i] = 1;
					if (pos + gap > from) {
						english.append(e);
						japanese.append(j);
						code.append(c).append(' ');
					}
					sym.setLength(0);
				}
				if (len >= word && pos + word > from) {
					english.append(' ');
					japanese.append(' ');
					code.append(' ');
				}
			}
			pos += len;
		}
	}

	private String getLetter(Map<String, String> table, String c) {
		String s = table.get(c);
		return s == null ? "*" : s;
	}

	/**
	 * Dot and dash lengths from the marks of r that neither end of r cuts: the best pair of
	 * saisyou, on lengths scaled to at most 100 steps. Where the marks are all of one kind, they
	 * are dots when no longer than twice the shortest space, else dashes.
	 */
	private int[] getDotDash(int[][] r, int cut) {
		int n = r[0].length;
		int[] marks = new int[n];
		int m = 0;
		int max = 0;
		int space = Integer.MAX_VALUE / 2;
		for (int i = cut + 1; i < n - 1; i++) {
			if (r[0][i] == 1) {
				marks[m++] = r[1][i];
				max = Math.max(max, r[1][i]);
			} else {
				space = Math.min(space, r[1][i]);
			}
		}
		if (m == 0) return new int[] {1, 3};

		int scale = max / 100 + 1;
		int size = max / scale + 2;
		int[] scaled = new int[m];
		for (int k = 0; k < m; k++) {
			scaled[k] = marks[k] / scale;
		}
		long[][] t = saisyou(scaled, m, size, size);
		int dot = 0;
		int dash = 1;
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				if (t[i][j] < t[dot][dash]) {
					dot = i;
					dash = j;
				}
			}
		}
		dot *= scale;
		dash *= scale;

		int shorter = 0;
		double sum = 0;
		for (int k = 0; k < m; k++) {
			sum += marks[k];
			if (!isKugiri32(dot, dash, marks[k])) shorter++;
		}
		if (0 < shorter && shorter < m && dash >= 2 * dot) return new int[] {dot, dash};

		int mean = (int) Math.round(sum / m);
		if (mean <= 2 * space) return new int[] {mean, 3 * mean};
		return new int[] {Math.max(1, mean / 3), mean};
	}

	/**
	 * True when the space is at least halfway from dot to dash: a space near one dot lies inside a
	 * character, one near a dash (three dots) ends it.
	 */
	public boolean isKugiri32(int dot, int dash, int space) {
		return 2 * space >= dot + dash;
	}

	/**
	 * 最小二乗表: t[i][j] is the sum over the first n lengths of the smaller squared distance to i or
	 * to j. Its smallest cell with i &lt; j is the best pair of lengths (a dot and a dash).
	 */
	public long[][] saisyou(int[] lengths, int n, int rows, int cols) {
		long[][] t = new long[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				long sum = 0;
				for (int k = 0; k < n; k++) {
					long a = lengths[k] - i;
					long b = lengths[k] - j;
					sum += Math.min(a * a, b * b);
				}
				t[i][j] = sum;
			}
		}
		return t;
	}

	public void printer(long[][] t, int rows, int cols) {
		for (int i = 0; i < rows; i++) {
			StringBuffer line = new StringBuffer();
			for (int j = 0; j < cols; j++) {
				line.append(t[i][j]).append(j < cols - 1 ? " " : "");
			}
			System.out.println(line);
		}
	}

	/**
	 * Starts new texts, maps and positions; what was handed out before stays as it was.
	 */
	public void reset() {
		english = new StringBuffer();
		japanese = new StringBuffer();
		code = new StringBuffer();
		map_E = new HashMap<Integer, String>();
		map_J = new HashMap<Integer, String>();
		map_C = new HashMap<Integer, String>();
		kugiri_pos = new int[0];
	}

	public void setKugiri(int k) {
		kugiri = k;
	}

	public String getEnglish2() {
		return english.toString();
	}

	public String getJapanese() {
		return japanese.toString();
	}

	public String getCode() {
		return code.toString();
	}

	public Map<Integer, String> getMap_E() {
		return map_E;
	}

	public Map<Integer, String> getMap_J() {
		return map_J;
	}

	public Map<Integer, String> getMap_C() {
		return map_C;
	}

	public int[] getKugiriPos() {
		return kugiri_pos;
	}
}
