package morse;

/**
 * FILTER TYPE 2: sample pos becomes the mean of the 44 samples from pos on (44100 / 1000 Hz, the
 * high cut), the per-sample form of SignalProcessor5x.delay. Where fewer remain, the raw sample.
 */
public class Filter implements Runnable {
	private int[] input = null;
	private int[] output = null;
	private int pos = 0;
	private byte[] audio = null;
	private int size = 44;

	public Filter() {}

	public Filter(int[] input, int[] output, int pos, byte[]audio) {
		this.input = input;
		this.output = output;
		this.pos = pos;
		this.audio = audio;
	}

	public void run() {
		output[pos] = input[pos];
		if (pos + size <= input.length) {
			output[pos] = getAverage(input, pos, size);
		}
		audio[pos * 2] = (byte) output[pos];
		audio[pos * 2 + 1] = (byte) (output[pos]  >> 8);
	}

	public static int getAverage(int[] d, int from, int n) {
		int tmp = 0;
		for (int i = from; i < from + n; i++) {
			tmp += d[i];
		}
		return (int) (tmp / (double) n);
	}

	public static void main(String[] args) {
		new Filter();
	}

}
