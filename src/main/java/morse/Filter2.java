package morse;

/**
 * FILTER TYPE 3: sample pos less the mean of the 110 samples from pos on (44100 / 400 Hz, the low
 * cut), the per-sample form of SignalProcessor5x.delay2. Where fewer remain, the raw sample.
 */
public class Filter2 extends Filter {

	public Filter2(int[] input, int[] output, int pos, byte[]audio) {
		super(input, output, pos, audio);
		size = 110;
	}

	protected int filter() {
		return input[pos] - getAverage();
	}

}
