package morse;

/**
 * FILTER TYPE 1: part pos of cpu parts of the newest frame, each sample replaced by the mean of
 * the 20 samples before it (the threaded form of SignalProcessor5x.delay_dummy_1).
 */
public class Filter00 implements Runnable {
	private int[] input = null;
	private int[] output = null;
	private int pos = 0;
	private byte[] audio = null;
	private int cutOff = 0;
	private int sample_rate = 44100;
	private double sample_time = 3.0;
	private int frame_number = 3;
	private int cpu = 4;
	private double cof[] ={0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05,0.05};

	public Filter00(int[] input, int[] output, int pos, byte[]audio,int cut,int rate,double time,int fn,int cpu) {
		this.input = input;
		this.output = output;
		this.pos = pos;
		this.audio = audio;
		cutOff = cut;
		sample_rate = rate;
		sample_time = time;
		frame_number = fn;
		this.cpu = cpu;
	}

	public void run() {
		int s = cof.length;
		int frame = (int) (sample_rate * sample_time);
		int start = (int) (sample_rate * sample_time * (frame_number -1));
		for (int t = start + frame * pos / cpu; t < start + frame * (pos + 1) / cpu; t++) {
			if (t < s) {
				output[t] = input[t];
			} else {
				double tmp = 0;
				for (int k = 0; k < s; k++) {
					tmp += cof[k] * input[t - s + k];
				}
				output[t] = (int) tmp;
			}
			audio[t * 2] = (byte) output[t];
			audio[t * 2 + 1] = (byte) (output[t]  >> 8);
		}
	}

}
