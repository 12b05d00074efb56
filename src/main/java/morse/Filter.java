package morse;

/**
 * FILTER TYPE 2: sample pos becomes the mean of the 44 samples from pos on (44100 / 1000 Hz, the
 * high cut), the per-sample form of SignalProcessor5x.delay. Where fewer remain, the raw sample.
 */
public class Filter implements Runnable {
	protected int[] input = null;
	private int[] output = null;
	protected int pos = 0;
	private byte[] audio = null;
	protected int size = 44;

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
			output[pos] = filter();
		}
		audio[pos * 2] = (byte) output[pos];
		audio[pos * 2 + 1] = (byte) (output[pos]  >> 8);
	}

	/** The filtered sample at pos, where size samples remain from pos on. */
	protected int filter() {
		return getAverage();
	}

	/** The mean of the size samples from pos on. */
	protected int getAverage() {
		int tmp = 0;
		for (int i = pos; i < pos + size; i++) {
			tmp += input[i];
		}
		return (int) (tmp / (double) size);
	}

}
