/*
 * Copies one quarter-frame slice of an int sample array unchanged into an output array. It also
 * packs each copied sample as two little-endian bytes into a shared audio byte buffer. run finds
 * the slice from the frame number and quarter index given at construction, so several instances
 * can fill separate quarters of the same buffers.
 */
package morse;

public class FilterNO implements Runnable {
	private int[] input = null;
	private int[] output = null;
	private int pos = 0;
	private byte[] audio = null;
	private int cutOff = 0;
	private int sample_rate = 44100;
	private double sample_time = 3.0;
	private int frame_number = 3; 
	private double cof[] ={0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05}; 

	public FilterNO() {}

	public FilterNO(int[] input, int[] output, int pos, byte[]audio,int cut) {
		this.input = input;
		this.output = output;
		this.pos = pos;
		this.audio = audio;
		cutOff = cut;
	}

	public FilterNO(int[] input, int[] output, int pos, byte[]audio,int cut,int rate,double time,int fn) {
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
		int s = 20;
		// Start index is the samples before this frame plus the quarter index times a quarter
		// frame; with 44100 Hz, 3.0 s, frame 3 and pos 1 that is 264600 + 33075 = 297675.
		pos = (int) (sample_rate * sample_time * (frame_number -1)) + (int)(pos * sample_rate * sample_time / 4.0);
		int size = (int) (sample_rate * sample_time) / 4;
		for (int i = 0, t = pos; i < size; i++, t++) {
			
			output[t] = input[t];
			// The low byte goes to 2t and the high byte to 2t+1, so audio must hold at least twice
			// as many bytes as the last index written.
			audio[t * 2] = (byte) output[t];
			audio[t * 2 + 1] = (byte) (output[t]  >> 8);
			
			
		}
}

	/**
	 * Sums in an int and truncates the mean toward zero; an empty array gives 0/0.0 = NaN, which
	 * casts to 0.
	 */
	public int getAverage(int[] d) {
		int tmp = 0;
		for (int i = 0; i < d.length; i++) {
			tmp += d[i];
		}
		return (int) (tmp / (double) d.length);
	}

	public static void main(String[] args) {
		new FilterNO();
	}

}
