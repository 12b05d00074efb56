package morse;

/**
 * FILTER TYPE 3: sample pos less the mean of the 110 samples from pos on (44100 / 400 Hz, the low
 * cut), the per-sample form of SignalProcessor5x.delay2. Where fewer remain, the raw sample.
 */
public class Filter2 implements Runnable {
	private int[] input = null;
	private int[] output = null;
	private int pos = 0;
	private byte[] audio = null;
	private int size = 110;

	public Filter2(int[] input, int[] output, int pos, byte[]audio) {
		this.input = input;
		this.output = output;
		this.pos = pos;
		this.audio = audio;
	}

	public void run() {
		output[pos] = input[pos];
		if (pos + size <= input.length) {
			output[pos] = input[pos] - Filter.getAverage(input, pos, size);
		}
		audio[pos * 2] = (byte) output[pos];
		audio[pos * 2 + 1] = (byte) (output[pos]  >> 8);
	}

}
