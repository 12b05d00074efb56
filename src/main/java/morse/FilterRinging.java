/*
 * Uses the same quarter-frame slicing and byte packing as the copy filter. In addition it zeroes
 * quiet samples that follow a turn or a flat step in the waveform, and copies all other samples
 * unchanged.
 */
package morse;

public class FilterRinging implements Runnable {
	public FilterRinging(){}
	private int[] input = null;
	private int[] output = null;
	private int pos = 0;
	private byte[] audio = null;
	private int cutOff = 0;


	private int sample_rate = 44100;

	private double sample_time = 3.0;
	private int frame_number = 3;


	public FilterRinging(int[] input, int[] output, int pos, byte[]audio,int cut) {
		this.input = input;
		this.output = output;
		this.pos = pos;
		this.audio = audio;
		cutOff = cut;
	}

	public FilterRinging(int[] input, int[] output, int pos, byte[]audio,int cut,int rate,double time,int fn) {
		this.input = input;
		this.output = output;
		this.pos = pos;
		this.audio = audio;
		cutOff = cut;
		sample_rate = rate;
		sample_time = time;
		frame_number = fn;


	}

	public void run() {
		pos = (int) (sample_rate * sample_time * (frame_number -1)) + (int)(pos * sample_rate * sample_time / 4.0);

		
		int size = (int) (sample_rate * sample_time) / 4;
		for (int i = 0, t = pos; i < size; i++, t++) {
			// Reads two samples back, so the slice start must be at least 2.
			int tu = input[t-2];
			int u = input[t-1];

			
			int tmp = input[t-0];
			// Zeroes the sample when its magnitude is under cutOff and the two previous steps
			// change direction or one is flat; for 10, 5, 8 with cutOff 20, (5)(-3) = -15 ≤ 0 and
			// |8| < 20, so the output is 0.
			if (Math.abs(tmp) < cutOff  && ((tu-u)*(u-tmp)) <= 0 ) {
				output[t] = 0;
			} else {
				output[t] = input[t];
			}
			audio[t * 2] = (byte) output[t];
			audio[t * 2 + 1] = (byte) (output[t]  >> 8);

		}		
	}

	public static void main(String[] args) {
		new FilterRinging();
	}

}
