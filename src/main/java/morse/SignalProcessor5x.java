/*
 * Turns blocks of audio samples into an on/off keying signal. Zero crossings give the length of
 * each half period, and half periods inside a band are rebuilt into an envelope of
 * |x[j]|+|x[j-quarter period]|. The envelope is averaged over fixed windows, scaled to
 * log10(mean/deviation) and thresholded into 0/1 digit data. Many methods work on a rolling buffer
 * of frame_number frames of 3 seconds each and recompute only the newest frame, which starts at
 * sample_rate*3*2. The stateful detectors carry pos_end_2 and the previous period lengths across
 * calls, and the heavy steps split the newest frame across a fixed thread pool and wait for every
 * task before they read its results.
 */
package morse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioInputStream;

/**
 * One instance keeps the carry-over state of one sample stream: the last crossing and period
 * lengths, the avr window averages and the last digitData array.
 */
public class SignalProcessor5x {

public int channel = 0; 

//osc mode fp fm fc
private int f_plus = 900;
private int f_minus = 600;

private int cutOff = 0;
private boolean hstMode = false;

private final static int NUM_BITS_PER_BYTE = 8;
private MorseMan2x mm;
private AudioInputStream audioInputStream;
private int[][] samplesContainer;
private int level_avr = 7000;
private int level_avr_p = 9000;
private int level_avr_m = 5000;
private double gainScale = 0;
/**
 * Replaced by the constructor; together with sample_time and frame_number it fixes the buffer
 * layout of frame_number frames of sample_time seconds each.
 */
private int sample_rate=44100;
private double sample_time=3; //sec
private int frame_number=3;

/**
 * Number of slices the newest frame is cut into by quadrature_detection_8_m2, and the size of its
 * Kenpa array.
 */
private int div=10;

/**
 * Samples per slice, sample_rate*sample_time/10; setSampleRate and setSampleTime recompute it,
 * e.g. 48000*3/10=14400.
 */
private int unit_size = 13230; //sample_rate * sample_time/div

/**
 * First sample of the newest frame: 44100*3*(3-1)=264600 with the defaults; doDigit9xxxx2_m23
 * recomputes it from the current settings.
 */
private int start_pos= (int)(sample_rate * sample_time * (frame_number-1));

public static final int AVERAGE_SIZE = 100;
private int freq_trg=700;

private int peak_delay = (int)((double)sample_rate / freq_trg * 0.5);

private int hi_cut_freq = 1000;
private int low_cut_freq = 400;

/**
 * Half-period lengths in samples that bound the accepted band; a crossing interval counts as in
 * band when hi_cut_freq_sample <= length <= low_cut_freq_sample.
 */
private int hi_cut_freq_sample = 0;
private int low_cut_freq_sample = 0;

private int[] array_filled_one = new int[441];
private int[] array_filled_zero = new int[441];

private int[] array_filled_one2 = new int[1764];
private int[] array_filled_zero2 = new int[1764];

private int[] array_filled_one3 = new int[10];
private int[] array_filled_zero3 = new int[10];

/**
 * Level a sample must reach to count as 1 in getDigitalArray (>=) and getDigitalArray2 (>).
 */
private int sikii = 1;
private double sikii2 = 0.5;
private int sikii3 = 0;
private int sikii4 = 0;

private double SQL_B = 0;
private int speed = 0;
/**
 * In getDigitalArray, a run of 1 to min_signal high samples is cleared once it ends; 1102 samples
 * is about 25 ms at 44.1 kHz.
 */
private int min_signal = 1102;

private int peak_value = 0;

protected int sampleMax = 0, sampleMin = 0;

protected double biggestSample;

/**
 * In getDigitData, a run of fewer than this many values at or above 0.4 is cleared, so runs of 1
 * to 3 are removed.
 */
private int min_signal2 = 4;

private int[] interMed = new int[2*1764+441];
private double[] judgeRatio = new double[2*1764+441];
private double[] judgeRatio2 = new double[2*1764+441];
private double[] judgeRatio3 = new double[2*1764+441];

private int[][] interMed2 = new int[2][2*1764+441];
private double[] sn = new double[2*1764+441];

private double[][] std ;

private double sigma_avr = 0;
/**
 * Window averages left by doDigit9xxxx2(int[][]) and read by getDigitData() and getAverage().
 */
private double[] avr;
/**
 * Each getDigitData* call allocates a new array here and returns it, so arrays returned earlier
 * are not changed by later calls.
 */
private int[] digitData = new int[2*1764+441];

/**
 * Carried between calls of quadrature_detection_5 to _8 so that a half period crossing a frame
 * boundary is measured from its true start.
 */
private int old_lamda2_2 = 0;
private int old_old_lamda2_2 = 0;
private int pos_end_2 = 0;

private int[][] r;

/**
 * The SignalProcessor constructor.
 *
 * @param s The sample rate.
 */
public SignalProcessor5x(int s) {
	sample_rate = s;	
	// Half a period in samples, computed in double and then truncated: 44100/1000*0.5 gives 22 and
	// 44100/400*0.5 gives 55, so half periods of 22 to 55 samples (about 400 to 1000 Hz) pass the
	// band test.
	hi_cut_freq_sample = (int)((double)sample_rate / hi_cut_freq * 0.5);
	low_cut_freq_sample = (int)((double)sample_rate / low_cut_freq * 0.5);
}

/**
 * Gets the number of channels contained in the audio stream.
 *
 * @return The number of channels in the audio stream.
 */
public int getNumberOfChannels() {
	// Channels = bytes per frame / bytes per sample; 16-bit stereo gives 4/2 = 2.
	int numBytesPerSample = audioInputStream.getFormat().getSampleSizeInBits() / NUM_BITS_PER_BYTE;
	return audioInputStream.getFormat().getFrameSize() / numBytesPerSample;

}

public void setMorseMan(MorseMan2x m) {
	mm = m;
}

/**
 * Row 0 returns a copy of the input and row 1 the envelope. At each crossing the half period
 * lamda2 since the previous crossing is measured; out of band it is zeroed, in band each sample j
 * becomes |x[j]|+|x[j-lamda4]|, where lamda4 is half of lamda2 rounded up, so a half period of 30
 * samples looks back 15.
 */
public int[][] quadrature_detection_3(int[][] sampleArray){
	
	int sample_0 = 0;
	int sample_1 = 0;
	int pos = 0;
	int pos_end = 0;
	int lamda4 =0;
	int lamda2 =0;		
	
	int j=0;
	
	int[][] toReturn = new int[2][sampleArray[0].length];
	
	toReturn[0][0] = sampleArray[0][0];
	toReturn[0][toReturn.length-1] = sampleArray[0][toReturn.length-1];
	
	for (int i = 1; i < toReturn[0].length; i++) {
		sample_0 = sampleArray[0][i-1];
		sample_1 = sampleArray[0][i];
		toReturn[0][i] = sample_1;		
		toReturn[1][i] = sample_1;		
		// A crossing is a sign change, or arriving at exactly 0 from a nonzero sample; leaving 0
		// does not count, so a run of zeros ends only one interval.
		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			pos = i;
			lamda4 = (int)Math.ceil((pos - pos_end)*0.5);
			lamda2 = pos-pos_end;
				
	    	if ((lamda2 < hi_cut_freq_sample) || (low_cut_freq_sample < lamda2)) {
	    		// The loop runs through pos inclusive, so the crossing sample is written here and
	    		// written again as the first sample of the next interval.
	    		for (j=pos_end; j < pos+1; j++){
	    			try{
	    				toReturn[1][j] = 0;
	    			} catch (Exception ex) {
	    			}	    			
	    		}		    		
			}else{
				// the whole half period is dropped once an index runs out of range
				try{
					for (j=pos_end; j <pos+1; j++){
						toReturn[1][j] = Math.abs(sampleArray[0][j])+Math.abs(sampleArray[0][j-lamda4]);
					}
				} catch (Exception ex) {
				}	    			
			}	    		
			pos_end = pos;
			
		}
	}
	return toReturn;
}

/**
 * Like quadrature_detection_3, but an interval is also erased when it is less than half or more
 * than twice the previous one. With old 20 and new 50 the ratio is 0.4, so the interval is erased.
 * The first crossing always has old_lamda2=0, giving ratio 0, so the first interval is always
 * erased.
 */
public int[][] quadrature_detection_2(int[][] sampleArray){
	
	int[] eraser = new int[sampleArray[0].length] ;
	
	int sample_0 = 0;
	int sample_1 = 0;
	int pos = 0;
	int pos_end = 0;
	int lamda4 =0;
	int lamda2 =0;
	int old_lamda2 =0;
	int j=0;
	
	int[][] toReturn = new int[2][sampleArray[0].length];
	
	toReturn[0][0] = sampleArray[0][0];
	toReturn[0][toReturn.length-1] = sampleArray[0][toReturn.length-1];
	
	for (int i = 1; i < toReturn[0].length; i++) {
		sample_0 = sampleArray[0][i-1];
		sample_1 = sampleArray[0][i];
		toReturn[0][i] = sample_1;		
		toReturn[1][i] = sample_1;		
		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			pos = i;
			lamda4 = (int)Math.ceil((pos - pos_end)*0.5);
			lamda2 = pos-pos_end;
			if ((Math.min(old_lamda2,lamda2)/(double)Math.max(old_lamda2,lamda2)) < 0.5){
				// Copies lamda2 zeros from eraser over [pos_end, pos); the crossing sample at pos
				// keeps its raw value until the next interval rewrites it.
				System.arraycopy(eraser, pos_end, toReturn[1], pos_end, lamda2);
			}else{
	    		if ((lamda2 >= hi_cut_freq_sample) && (low_cut_freq_sample >= lamda2)) {
	    			for (j=pos_end; j < pos+1; j++){
	    				try{
	    					toReturn[1][j] = Math.abs(sampleArray[0][j])+Math.abs(sampleArray[0][j-lamda4]);
	    				} catch (Exception ex) {
	    					// Only near the start of the array, where j-lamda4 is negative, the
	    					// quarter-period term is dropped and the sample becomes just |x[j]|.
	    					toReturn[1][j] = Math.abs(sampleArray[0][j]);
	    				}	    			
	    			}
		    		
				}else{
					System.arraycopy(eraser, pos_end, toReturn[1], pos_end, lamda2);
				}
	    		
			}
			pos_end = pos;
			old_lamda2 = lamda2;
		}
	}
	return toReturn;
}

/**
 * Single-row form of quadrature_detection_2: returns only the envelope, with the same ratio and
 * band tests.
 */
public int[] quadrature_detection_2(int[] data){
	
	int[] eraser = new int[data.length] ;
	
	int sample_0 = 0;
	int sample_1 = 0;
	int pos = 0;
	int pos_end = 0;
	int lamda4 =0;
	int lamda2 =0;
	int old_lamda2 =0;
	int j=0;
	
	int[] toReturn = new int[data.length];
	
	toReturn[0] = data[0];
	toReturn[toReturn.length-1] = data[toReturn.length-1];
	
	
	for (int i = 1; i < toReturn.length; i++) {
		sample_0 = data[i-1];
		sample_1 = data[i];
		toReturn[i] = sample_1;		

		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			pos = i;
			lamda4 = (int)Math.ceil((pos - pos_end)*0.5);
			lamda2 = pos-pos_end;
			if ((Math.min(old_lamda2,lamda2)/(double)Math.max(old_lamda2,lamda2)) < 0.5){
				System.arraycopy(eraser, pos_end, toReturn, pos_end, lamda2);
			}else{
	    		if ((lamda2 >= hi_cut_freq_sample) && (low_cut_freq_sample >= lamda2)) {
	    			for (j=pos_end; j < pos+1; j++){
	    				try{
	    					toReturn[j] = Math.abs(data[j])+Math.abs(data[j-lamda4]);
	    				} catch (Exception ex) {
	    					toReturn[j] = Math.abs(data[j]);
	    				}	    			
	    			}
		    		
				}else{
					System.arraycopy(eraser, pos_end, toReturn, pos_end, lamda2);
				}
	    		
			}
			pos_end = pos;
			old_lamda2 = lamda2;
		}
	}
	return toReturn;
}

/**
 * Envelope without any band or ratio test: every interval between crossings is rebuilt as
 * |x[j]|+|x[j-lamda4]|.
 */
public int[][] quadrature_detection_1(int[][] sampleArray){
	
	int sample_0 = 0;
	int sample_1 = 0;
	int pos = 0;
	int pos_end = 0;
	int lamda4 =0;
	int j=0;
	
	int[][] toReturn = new int[2][sampleArray[0].length];
	
	toReturn[0][0] = sampleArray[0][0];
	toReturn[0][toReturn.length-1] = sampleArray[0][toReturn.length-1];
	
	
	for (int i = 1; i < toReturn[0].length; i++) {
		sample_0 = sampleArray[0][i-1];
		sample_1 = sampleArray[0][i];
		
		toReturn[0][i] = sample_1;		
		toReturn[1][i] = sample_1;		
		
		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			
			pos = i;
			lamda4 = (int)Math.ceil((pos - pos_end)*0.5);
			
	    	for (j=pos_end; j < pos+1; j++){
	    		try{
	    			toReturn[1][j] = Math.abs(sampleArray[0][j])+Math.abs(sampleArray[0][j-lamda4]);
	    		} catch (Exception ex) {
	    			toReturn[1][j] = Math.abs(sampleArray[0][j]);
	    		}	    			
	    	}
	    		
			pos_end = pos;
		}
	}
	return toReturn;
}


/**
 * Fills data2 only for the newest 3-second frame of a rolling buffer, from sample sample_rate*6
 * onward (264600 at 44.1 kHz). Each sample starts as |x|, and then each finished interval is
 * erased or rebuilt as in quadrature_detection_2. The first interval of a call starts at the
 * carried pos_end_2, so it can reach back into the previous frame.
 */
public int[] quadrature_detection_5(int[] data,int[] data2){
	
	int[] eraser = new int[data.length] ;
	
	int sample_0 = 0;
	int sample_1 = 0;
	int lamda4 =0;
	int lamda2 =0;
	int j=0;
	
	for (int i = sample_rate * 3 * 2; i < data.length; i++) {
		sample_0 = data[i-1];
		sample_1 = data[i];
		data2[i] = Math.abs(sample_1);		

		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			lamda4 = (int)Math.ceil((i - pos_end_2)*0.5);
			lamda2 = i-pos_end_2;
			int x = Math.max(old_lamda2_2,lamda2);
			
			if ((Math.min(old_lamda2_2,lamda2)/(double)x) < 0.5){
				System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
			}else{
	    		if ((lamda2 >= hi_cut_freq_sample) && (low_cut_freq_sample >= lamda2)) {
	    			for (j=pos_end_2; j < i+1; j++){
	    				try{
	    					data2[j] = Math.abs(data[j])+Math.abs(data[j-lamda4]);
	    				} catch (Exception ex) {
	    					data2[j] = Math.abs(data[j]);
	    				}	    			
	    			}
		    		
				}else{
					System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
				}
	    		
			}
			pos_end_2 = i;
			old_lamda2_2 = lamda2;
		}
	}
	// Moves the carried crossing back by one frame, so it still points at the same sample once the
	// frames are shifted one frame earlier, as delay_dummy does with its data array; e.g. 396000
	// becomes 263700. If the result is negative it is reset, and the next interval is then erased
	// by the ratio test.
	pos_end_2 = pos_end_2 -sample_rate * 3 * 1;
	if (pos_end_2 < 0){
		pos_end_2 = 0;
		old_lamda2_2 = 0;
	}
	return data2;
}



/**
 * Like quadrature_detection_5, with one more test: an in-band interval whose peak |x| stays below
 * sikii3 is erased. For example, sikii3=500 and a peak of 300 erase it, while the default of 0
 * never erases anything.
 */
public int[] quadrature_detection_7(int[] data,int[] data2){
	
	int[] eraser = new int[data.length];
	
	int sample_0 = 0;
	int sample_1 = 0;
	int lamda4 =0;
	int lamda2 =0;
	int j=0;
	
	for (int i = sample_rate * 3 * 2; i < data.length; i++) {
		sample_0 = data[i-1];
		sample_1 = data[i];
		data2[i] = Math.abs(sample_1);		

		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			lamda4 = (int)Math.ceil((i - pos_end_2)*0.5);
			lamda2 = i-pos_end_2;
			int x = Math.max(old_lamda2_2,lamda2);
			if ((Math.min(old_lamda2_2,lamda2)/(double)x) < 0.5){
				System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
			}else{
	    		if ((lamda2 >= hi_cut_freq_sample) && (low_cut_freq_sample >= lamda2)) {
	    			int tmp = 0;
	    			for (j=pos_end_2; j < i+1; j++){
	    				try{
	    					data2[j] = Math.abs(data[j])+Math.abs(data[j-lamda4]);
	    					tmp = Math.max(tmp,Math.abs(data[j]));
	    				} catch (Exception ex) {
	    					data2[j] = Math.abs(data[j]);
	    				}	    			
	    			}
	    			if (tmp < sikii3){
	    				System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
	    			}
		    		
				}else{
					System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
				}
	    		
			}
			pos_end_2 = i;
			old_lamda2_2 = lamda2;
		}
	}
	pos_end_2 = pos_end_2 -sample_rate * 3 * 1;
	if (pos_end_2 < 0){
		pos_end_2 = 0;
		old_lamda2_2 = 0;
	}
	return data2;
}

/**
 * Uses a fixed band of 25 to 100 samples per half period (about 220 to 880 Hz at 44.1 kHz) instead
 * of the filter settings, has no ratio test, and keeps the sikii3 peak test of
 * quadrature_detection_7.
 */
public int[] quadrature_detection_8(int[] data,int[] data2){
	
	int[] eraser = new int[data.length];
	
	int sample_0 = 0;
	int sample_1 = 0;
	int lamda4 =0;
	int lamda2 =0;
	int j=0;
	
	for (int i = sample_rate * 3 * 2; i < data.length; i++) {
		sample_0 = data[i-1];
		sample_1 = data[i];
		data2[i] = Math.abs(sample_1);		

		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			lamda4 = (int)Math.ceil((i - pos_end_2)*0.5);
			lamda2 = i-pos_end_2;
			if ((100 < lamda2) || (lamda2 < 25)) {
 					System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
			}else{
				int tmp = 0;
    			for (j=pos_end_2; j < i+1; j++){
    				data2[j] = Math.abs(data[j])+Math.abs(data[j-lamda4]);
    				tmp = Math.max(tmp,Math.abs(data[j]));
    			}
    			if (tmp < sikii3){
    				System.arraycopy(eraser, pos_end_2, data2, pos_end_2, lamda2);
    			}
			}
			pos_end_2 = i;
			old_lamda2_2 = lamda2;
		}
	}
	pos_end_2 = pos_end_2 -sample_rate * 3 * 1;
	if (pos_end_2 < 0){
		pos_end_2 = 0;
		old_lamda2_2 = 0;
	}
	return data2;
}

public int[] quadrature_detection_8_m2(int[] data,int[] data2, int f_c, int f_b, int cutOff){	
	
	// Same value as start_pos; with the defaults it is 264600.
	int start_p= (int)(sample_rate * sample_time * (frame_number-1));

	
	f_plus = f_c + (f_b/2);
	f_minus = f_c - (f_b/2);
	if (f_minus < 100) f_minus = 100;

	// Each Kenpa task gets its own buffer of two slices, room for the slice before its own and the
	// slice itself.
	int[][] ins = new int[div][];
	for (int i = 0; i < div; i++) {
		ins[i] = new int[unit_size*2];
	}

	ExecutorService threadPool = Executors.newFixedThreadPool(10);		
	
	Kenpa[] kenpa = new Kenpa[div];
	for (int i = 0; i < div; i++) {
		// Task i starts reading one slice before its own slice, e.g. slice 0 starts at
		// 264600-13230=251370, so it has context before the slice boundary.
		kenpa[i] = new Kenpa(data,ins[i],i,start_p + unit_size*(i-1),cutOff,f_plus,f_minus,sample_rate,sample_time,frame_number,10);
		threadPool.execute(kenpa[i]);
	}	
	threadPool.shutdown();
	try {
		// shutdown stops new tasks, and awaitTermination blocks until all ten have finished, so
		// getResult is only read after every task is done.
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}
	for (int i = 0; i < div; i++) {
		// From each result it copies the slice's own unit_size samples plus getDelta() samples
		// before them, into data2 at the slice start minus that amount. Copies run in order 0 to
		// 9, so each slice's leading overlap overwrites the tail of the slice before it.
		System.arraycopy(kenpa[i].getResult(),(unit_size-kenpa[i].getDelta()),data2,start_p+unit_size*i-kenpa[i].getDelta(),unit_size+kenpa[i].getDelta());
	}
	
	return data2;
}


/**
 * Literal form of quadrature_detection_8_m2 for 44.1 kHz, 3-second frames and 3 frames: 26460 is
 * two slices of 13230, and 238140+13230*(i+1) is the start of task i, one slice before its own
 * slice at 264600+13230*i.
 */
public int[] quadrature_detection_8_m(int[] data,int[] data2, int f_c, int f_b, int cutOff){	
	
	System.out.println("CENTER BAND:" + f_c + ":" + f_b);
	
	f_plus = f_c + (f_b/2);
	f_minus = f_c - (f_b/2);
	if (f_minus < 100) f_minus = 100;
	
	int[][] ins = new int[10][];
	
	ins[0] = new int[26460];
	ins[1] = new int[26460];
	ins[2] = new int[26460];
	ins[3] = new int[26460];
	ins[4] = new int[26460];
	ins[5] = new int[26460];
	ins[6] = new int[26460];
	ins[7] = new int[26460];
	ins[8] = new int[26460];
	ins[9] = new int[26460];

	Kenpa[] kenpa = new Kenpa[10];
	
	kenpa[0] = new Kenpa(data,ins[0],0,13230+238140,cutOff,f_plus,f_minus);
	kenpa[1] = new Kenpa(data,ins[1],1,26460+238140,cutOff,f_plus,f_minus);
	kenpa[2] = new Kenpa(data,ins[2],2,39690+238140,cutOff,f_plus,f_minus);
	kenpa[3] = new Kenpa(data,ins[3],3,52920+238140,cutOff,f_plus,f_minus);
	kenpa[4] = new Kenpa(data,ins[4],4,66150+238140,cutOff,f_plus,f_minus);
	kenpa[5] = new Kenpa(data,ins[5],5,79380+238140,cutOff,f_plus,f_minus);
	kenpa[6] = new Kenpa(data,ins[6],6,92610+238140,cutOff,f_plus,f_minus);
	kenpa[7] = new Kenpa(data,ins[7],7,105840+238140,cutOff,f_plus,f_minus);
	kenpa[8] = new Kenpa(data,ins[8],8,119070+238140,cutOff,f_plus,f_minus);
	kenpa[9] = new Kenpa(data,ins[9],9,132300+238140,cutOff,f_plus,f_minus);


	ExecutorService threadPool = Executors.newFixedThreadPool(10);		
	
	threadPool.execute(kenpa[0]);
	threadPool.execute(kenpa[1]);
	threadPool.execute(kenpa[2]);
	threadPool.execute(kenpa[3]);
	threadPool.execute(kenpa[4]);
	threadPool.execute(kenpa[5]);
	threadPool.execute(kenpa[6]);
	threadPool.execute(kenpa[7]);
	threadPool.execute(kenpa[8]);
	threadPool.execute(kenpa[9]);
	
	threadPool.shutdown();
	try {
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}


	System.arraycopy(kenpa[0].getResult(),13230-kenpa[0].getDelta(),data2,264600-kenpa[0].getDelta(),13230+kenpa[0].getDelta());
	System.arraycopy(kenpa[1].getResult(),13230-kenpa[1].getDelta(),data2,277830-kenpa[1].getDelta(),13230+kenpa[1].getDelta());
	System.arraycopy(kenpa[2].getResult(),13230-kenpa[2].getDelta(),data2,291060-kenpa[2].getDelta(),13230+kenpa[2].getDelta());
	System.arraycopy(kenpa[3].getResult(),13230-kenpa[3].getDelta(),data2,304290-kenpa[3].getDelta(),13230+kenpa[3].getDelta());
	System.arraycopy(kenpa[4].getResult(),13230-kenpa[4].getDelta(),data2,317520-kenpa[4].getDelta(),13230+kenpa[4].getDelta());
	System.arraycopy(kenpa[5].getResult(),13230-kenpa[5].getDelta(),data2,330750-kenpa[5].getDelta(),13230+kenpa[5].getDelta());
	System.arraycopy(kenpa[6].getResult(),13230-kenpa[6].getDelta(),data2,343980-kenpa[6].getDelta(),13230+kenpa[6].getDelta());
	System.arraycopy(kenpa[7].getResult(),13230-kenpa[7].getDelta(),data2,357210-kenpa[7].getDelta(),13230+kenpa[7].getDelta());
	System.arraycopy(kenpa[8].getResult(),13230-kenpa[8].getDelta(),data2,370440-kenpa[8].getDelta(),13230+kenpa[8].getDelta());
	System.arraycopy(kenpa[9].getResult(),13230-kenpa[9].getDelta(),data2,383670-kenpa[9].getDelta(),13230+kenpa[9].getDelta());

	return data2;
}


/**
 * First clears the newest frame of data2, then tests whole periods: the sum of the last two half
 * periods is compared with the sum before it and with twice the band. With half periods 25, 25 and
 * then 30, the sums are 50 and 55, giving a ratio of 0.91 (at least 0.7) and 55 within 44 to 110,
 * so the interval is rebuilt; intervals that fail keep the zeros.
 */
public int[] quadrature_detection_6(int[] data,int[] data2){
	
	
	int[] eraser = new int[data.length];
	System.arraycopy(eraser,sample_rate * 3 * 2,data2,sample_rate * 3 * 2,sample_rate * 3);
	
	int sample_0 = 0;
	int sample_1 = 0;
	int lamda4 =0;
	int lamda2 =0;
	int j=0;
	
	for (int i = sample_rate * 3 * 2; i < data.length; i++) {
		sample_0 = data[i-1];
		sample_1 = data[i];

		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			lamda4 = (int)Math.ceil((i - pos_end_2)*0.5);
			lamda2 = i-pos_end_2;

			int x = Math.max(old_lamda2_2+old_old_lamda2_2,old_lamda2_2+lamda2);
			
			if ((Math.min(old_lamda2_2+old_old_lamda2_2,old_lamda2_2+lamda2)/(double)x) < 0.7){
				// consecutive periods differ too much: leave the output untouched
			}else{
				if (((old_lamda2_2+lamda2) < hi_cut_freq_sample*2) || ((low_cut_freq_sample*2) < (old_lamda2_2+lamda2))) {
					// period outside the pass band
				}else{
					for (j=pos_end_2; j < i+1; j++){
	    				try{
	    					data2[j] = Math.abs(data[j])+Math.abs(data[j-lamda4]);
	    				} catch (Exception ex) {
	    				}	    			
	    			}
				}
			}
			pos_end_2 = i;
			// Shifts the history before storing the newest half period, so the next crossing
			// compares (new+last) with (last+previous).
			old_old_lamda2_2 = old_lamda2_2;
			old_lamda2_2 = lamda2;
		}
	}
	pos_end_2 = pos_end_2 - sample_rate * 3 * 1;
	if (pos_end_2 < 0){
		pos_end_2 = 0;
		old_lamda2_2 = 0;
		old_old_lamda2_2 = 0;
	}
	return data2;
}




/**
 * Reads row 1 of the input, which is the envelope row of the quadrature methods, and returns it as
 * row 0, with the thresholded bits in row 1.
 */
public int[][] getDigitalArray(int[][] sampleArray){

	int[][] toReturn = new int[2][sampleArray[0].length];
	
	int sample = 0;
	int count_m = 0;
	
	for (int i = 0; i < toReturn[0].length; i++) {
		sample = sampleArray[1][i];

		toReturn[0][i] = sampleArray[1][i];		
		
		if (sample >= sikii){			
			count_m++;
			toReturn[1][i] = 1;
		}else{			
			// When a high run ends after 1 to min_signal samples, the whole run is reset to 0; a
			// 500-sample burst is dropped and a 2000-sample one kept. A run still open at the end
			// of the array is never checked and stays.
			if (0 < count_m && count_m <= min_signal){
				for (int j = i-count_m; j < i; j++) {
					toReturn[1][j] = 0;
				}					
			}else{
				toReturn[1][i] = 0;
			}
			count_m = 0;
		}
	}
	return toReturn;
}

public int[] getDigitData(double[] avr2){

	digitData = new int[avr2.length];
	int count_m = 0;
	// This local 0.4 hides the sikii2 field, so setSikii2 has no effect here.
	double sikii2= 0.4;
	
	for (int i = 0; i < avr2.length; i++) {
		if (avr2[i] >= sikii2){
			count_m++;
			digitData[i] = 1;
		}else{
			// For example 0.5, 0.6, 0.1 is a run of 2, shorter than 4, so both values are reset to
			// 0.
			if (0 < count_m && count_m < min_signal2){
				for (int j = i-count_m; j < i; j++) {
					digitData[j] = 0;
				}					
			}
			count_m = 0;
		}
	}
	
	return digitData;
}

/**
 * The digit data of the averages that the last doDigit9xxxx2 left in avr.
 */
public int[] getDigitData(){
	return getDigitData(avr);
}

/**
 * Same as getDigitData, but the shortest run kept is spd values instead of min_signal2.
 */
public int[] getDigitData2(double[] avr2, int spd){

	digitData = new int[avr2.length];
	int count_m = 0;
	double sikii2= 0.4;
	
	for (int i = 0; i < avr2.length; i++) {
		if (avr2[i] >= sikii2){
			count_m++;
			digitData[i] = 1;
		}else{
			if (0 < count_m && count_m < spd){
				for (int j = i-count_m; j < i; j++) {
					digitData[j] = 0;
				}					
			}
			count_m = 0;
		}
	}
	
	return digitData;
}

/**
 * Plain threshold at 0.4 with no run filtering.
 */
public int[] getDigitData3(double[] avr2){	
	digitData = new int[avr2.length];
	double sikii2= 0.4;

	for (int i = 0; i < avr2.length; i++) {
		if (avr2[i] >= sikii2){
			digitData[i] = 1;
		}
	}	
	return digitData;
}

/**
 * Threshold from SQL_B; with the default of 0 every value that is not negative becomes 1.
 */
public int[] getDigitData4(double[] avr2){	
	digitData = new int[avr2.length];
	double sikii2= SQL_B;

	for (int i = 0; i < avr2.length; i++) {
		if (avr2[i] >= sikii2){
			digitData[i] = 1;
		}
	}	
	return digitData;
}

public int[] getDigitData4Rufz(int[] avr2){	
	digitData = new int[avr2.length];
	double sikii2= SQL_B;

	// The threshold actually used is the constant 3000, applied to raw int levels.
	sikii2 = 3000;
	for (int i = 0; i < avr2.length; i++) {
		if (avr2[i] >= sikii2){
			digitData[i] = 1;
		}
	}	
	return digitData;
}


/**
 * Strict threshold: a sample equal to sikii gives 0 here, but it gives 1 in getDigitalArray.
 */
public int[][] getDigitalArray2(int[][] sampleArray){
	
	int[][] toReturn = new int[2][sampleArray[0].length];
	
	int sample_0 = 0;
	
	for (int i = 0; i < toReturn[0].length; i++) {
		toReturn[0][i] = sampleArray[1][i];	
		sample_0 = sampleArray[1][i];
		if (sample_0 > sikii){
			toReturn[1][i] = 1;
		}else{
			toReturn[1][i] = 0;
		}
	}
	
	return toReturn;
}
		



 public double[] doDigit9xxxx2(int[][] sampleArray){

	// Fixed 3969 windows of 100 samples, i.e. 396900 samples; row 1 must hold a multiple of 100
	// samples and at most that many, or the copy or the index throws.
	avr = new double[3969];

	int[] d = new int[100];
	
	sigma_avr = 0;
	double tmp = 0;
  int i=0;
  int j=0;
  
  while (i < sampleArray[0].length) {
    System.arraycopy(sampleArray[1], i, d, 0, 100);

    avr[j] = getAverage(d);
    // Sums each window's standard deviation; it is divided by 3969 below, giving the mean
    // deviation that every window mean is scaled by.
    sigma_avr = sigma_avr + getSigma(d,avr[j]);

    i = i + 100;
    j = j + 1;
  }

  sigma_avr = sigma_avr/3969;

	for (int k = 0; k < avr.length;k++) {
	 	tmp = avr[k]/sigma_avr;
		if (Double.isInfinite(tmp) || Double.isNaN(tmp) || !(tmp > 1) || avr[k]==0){
			avr[k] = 0;
		}else{
			avr[k] = Math.log10(tmp);
		}
		
		// The guard gives 0 for a zero mean, for ratios up to 1 and for the infinite or NaN (0/0,
		// silence) ratio of a zero sigma_avr. A ratio of 10 scores 1 and 100 scores 2.
		if (Double.isInfinite(avr[k])){
			avr[k] = 0;
		}else if (avr[k] < 0){
			avr[k] = 0;
		}
  }
   
  // three-point smoothing
  for (int k = 1; k < avr.length-1;k++) {
  	// Runs in place, so avr[k-1] has already been smoothed: 0,3,0,0 becomes 0,1,0.33,0.
  	avr[k] = (avr[k-1] + avr[k] + avr[k+1])/3;
  }
  	
   return avr;
}
	

 /**
  * avr2 holds three frames of 1323 window averages. The two newer frames are first shifted down
  * one frame, and then the newest frame is refilled from data starting at sample sample_rate*6.
  * Windows are sample_rate/441 samples long, 100 at 44.1 kHz.
  */
 public double[] doDigit9xxxx2(int[] data,double[] avr2){

	// shift the two older frames one frame back
	System.arraycopy(avr2, 441*3, avr2, 0, 441*3);
	System.arraycopy(avr2, 441*6, avr2, 441*3, 441*3);

    int sz = sample_rate/441;
	int[] d = new int[sz];
	sigma_avr = 0;
	double tmp = 0;
	int i = sample_rate * 3 * 2;
	int j=441*6;

	while (i < data.length) {
		System.arraycopy(data, i, d, 0, sz);

		avr2[j] = getAverage(d);
		sigma_avr += getSigma(d,avr2[j]);
		
		i = i + sz;
		j = j + 1;
	  }

	// 1323 is the number of windows in the newest frame, so this is the mean deviation over that
	// frame alone.
	sigma_avr = sigma_avr/(1764-441);
	for (int k =441*6;k < avr2.length;k++) {
	 	tmp = avr2[k]/sigma_avr;
		if (Double.isInfinite(tmp) || Double.isNaN(tmp) || !(tmp > 1) || avr2[k]==0){
			avr2[k] = 0;
		}else{
			avr2[k] = Math.log10(tmp);
		}

		if (Double.isInfinite(avr2[k])){
			avr2[k] = 0;
		}else if (avr2[k] < 0){
			avr2[k] = 0;
		}
  	}
  	return avr2;
}

 /**
  * Parallel form of the previous method. Each window gets its own copy d, since the tasks run at
  * the same time, together with its index j and the shared avr2 and sigma arrays. Once the pool is
  * done, sigma's newest-frame entries are averaged over 1323 windows.
  */
 public double[] doDigit9xxxx2_m(int[] data,double[] avr2){

	System.arraycopy(avr2, 441*3, avr2, 0, 441*3);
	System.arraycopy(avr2, 441*6, avr2, 441*3, 441*3);

    int sz = sample_rate/441;
	double sigma[] = new double[avr2.length];


	ExecutorService threadPool = Executors.newFixedThreadPool(8);	

	int[] d = null;
	int i = sample_rate * 3 * 2;
	int j=441*6;

	while (i < data.length) {
		d = new int[sz];
		System.arraycopy(data, i, d, 0, sz);
		threadPool.execute(new Imaging(j,avr2,sigma,d,null));
		i = i + sz;
		j = j + 1;
	  }

	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

	sigma_avr = 0;
	for (int k =441*6;k < avr2.length;k++) {
		sigma_avr += sigma[k];
	}

	sigma_avr = sigma_avr/(1764-441);

	for (int k =441*6;k < avr2.length;k++) {
	 	double tmp = avr2[k]/sigma_avr;
		if (Double.isInfinite(tmp) || Double.isNaN(tmp) || !(tmp > 1) || avr2[k]==0){
			avr2[k] = 0;
		}else{
			avr2[k] = Math.log10(tmp);
		}

		if (Double.isInfinite(avr2[k])){
			avr2[k] = 0;
		}else if (avr2[k] < 0){
			avr2[k] = 0;
		}
  	}
	

  	return avr2;
}

/**
 * Six tasks, numbered 0 to 5, share the same pcm and wave arrays; the method returns only after
 * all of them have finished.
 */
public void getPCMtoWAVE(byte[] pcm,int[] wave,int ch,int mode,double gain){

	ExecutorService threadPool = Executors.newFixedThreadPool(6);
		
		threadPool.execute(new PCMtoWave_M(pcm,wave,ch,0,mode,gain));
		threadPool.execute(new PCMtoWave_M(pcm,wave,ch,1,mode,gain));
		threadPool.execute(new PCMtoWave_M(pcm,wave,ch,2,mode,gain));
		threadPool.execute(new PCMtoWave_M(pcm,wave,ch,3,mode,gain));
		threadPool.execute(new PCMtoWave_M(pcm,wave,ch,4,mode,gain));
		threadPool.execute(new PCMtoWave_M(pcm,wave,ch,5,mode,gain));	
		threadPool.shutdown();	
		
		try {	
			threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			
		}

}


 /**
  * Unlike _m, it does not shift avr2, and each window ends at i (it copies from i-sz). Each window
  * is scaled by its own deviation rather than the frame mean: avr 500 with sigma 50 gives
  * log10(10)=1, and avr 40 with sigma 50 gives 0.
  */
 public double[] doDigit9xxxx2_m2(int[] data,double[] avr2){

    int sz = sample_rate/441;

	double sigma[] = new double[avr2.length];


	ExecutorService threadPool = Executors.newFixedThreadPool(8);	

	int[] d = null;
	int i = sample_rate * 3 * 2;
	int j=441*6;

	while (i < data.length) {
		d = new int[sz];
		System.arraycopy(data, i-sz, d, 0, sz);
		threadPool.execute(new Imaging(j,avr2,sigma,d,sikii4,null,false));
		i = i + sz;
		j = j + 1;
	}

	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

	for (int k =441*6;k < avr2.length;k++) {

		// Raw average and deviation go to mm before they are converted, so setMorseMan must have
		// been called first.
		mm.setG_avr(k,avr2[k]);
		mm.setG_sigma(k,sigma[k]);

		if (sigma[k]==0){
			avr2[k] = 0;
		}else{
			double tmp = avr2[k]/sigma[k];
			if (Double.isNaN(tmp)){
				avr2[k] = 0;
			}else if ( Double.isInfinite(tmp)){
				avr2[k] = 0;
			}else{
				if (tmp > 1){
					avr2[k] = Math.log10(tmp);
				}else{
					avr2[k] = 0;
				}
			}
		}
	}

  	return avr2;
}

public double[] doDigit9xxxx2_m22(int[] data,double[] avr2,double[] g_avr,double[] g_sigma){

    int sz = sample_rate/441;
	int[] d = null;


	double sigma[] = new double[avr2.length];

	ExecutorService threadPool = Executors.newFixedThreadPool(8);	

	int i = sample_rate * 3 * 2;
	int j=441*6;

		
		while (i < data.length) {
			d = new int[sz];
			System.arraycopy(data, i-sz, d, 0, sz);

			threadPool.execute(new Imaging(j,avr2,sigma,d,sikii4,null,false));

			i = i + sz;
			j = j + 1;
		  }

	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

	// The raw per-window values of the newest frame (1323 entries) are copied out before the loop
	// below overwrites avr2 with log ratios.
	System.arraycopy(avr2, 441*6, g_avr, 441*6, 441*3);
	System.arraycopy(sigma, 441*6, g_sigma, 441*6, 441*3);
		


	for (int k =441*6;k < avr2.length;k++) {

		if (sigma[k]==0){
			avr2[k] = 0;
		}else{
			double tmp = avr2[k]/sigma[k];
			if (Double.isNaN(tmp)){
				avr2[k] = 0;
			}else if ( Double.isInfinite(tmp)){
				avr2[k] = 0;
			}else{
				if (tmp > 1){
					avr2[k] = Math.log10(tmp);
				}else{
					avr2[k] = 0;
				}
			}
		}
	}

  	return avr2;
}


/**
 * Like _m22, but the window is fixed at 100 samples and the frame start comes from sample_time and
 * frame_number: 264600 gives window index 2646 and 132300/100=1323 windows per frame. avr2 needs
 * at least data.length/100 entries.
 */
public double[] doDigit9xxxx2_m23(int[] data,double[] avr2,double[] g_avr,double[] g_sigma,	
	boolean[] avrx_visible,double[] avrx_graph,double[] avrx_sigma){

	int[] d = null;

	double sigma[] = new double[avr2.length];

	start_pos= (int)(sample_rate * sample_time * (frame_number-1));

	ExecutorService threadPool = Executors.newFixedThreadPool(8);	

	int i = start_pos;
	int j = start_pos/100;

	while (i < data.length) {
			d = new int[100];
			System.arraycopy(data, i-100, d, 0, 100);
			
			threadPool.execute(new Imaging(j,avr2,sigma,d,sikii4,null,avrx_visible,avrx_graph,avrx_sigma,hstMode));
		  
			i = i + 100;
			j = j + 1;
	}

	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

	int start_pos_100 = (int)(sample_rate * sample_time * (frame_number-1)/100);

	int unit_100 = (int)(sample_rate * sample_time/100);
	System.arraycopy(avr2, start_pos_100, g_avr, start_pos_100, unit_100);
	System.arraycopy(sigma, start_pos_100, g_sigma, start_pos_100, unit_100);
		

	for (int k1 =start_pos_100;k1 < avr2.length;k1++) {

		if (sigma[k1]==0){
			avr2[k1] = 0;
		}else{
			double tmp = avr2[k1]/sigma[k1];
			if (Double.isNaN(tmp)){
				avr2[k1] = 0;
			}else if ( Double.isInfinite(tmp)){
				avr2[k1] = 0;
			}else{
				if (tmp > 1){
					avr2[k1] = Math.log10(tmp);
				}else{
					avr2[k1] = 0;
				}
			}
		}
	}

  	return avr2;
}



/**
 * No averaging: every sz-th raw sample of the newest frame is taken as the value, with deviation
 * 0, and copied into both the result and the graph arrays.
 */
public double[] doDigit9xxxx2_m23Rufz(int[] data,double[] avr2,double[] g_avr,double[] g_sigma,	
	boolean[] avrx_visible,double[] avrx_graph,double[] avrx_sigma){

  int sz = sample_rate/441;
 
  double sigma[] = new double[avr2.length];


  int i = sample_rate * 3 * 2;
	int j = 441*6;
  while (i < data.length) {
    avr2[j] = data[i];
    avrx_graph[j] = data[i];
	 	
    sigma[j] = 0.0;
    avrx_sigma[j] = 0.0;

    i = i + sz;
    j = j + 1;
  }

  System.arraycopy(avr2, 441*6, g_avr, 441*6, 441*3);
  System.arraycopy(sigma, 441*6, g_sigma, 441*6, 441*3);


  return avr2;
}

public double[] median_filter_m2(double[] avr,double[] avr2,int frame_num){

	// Start of the last frame in the averages: 3969*(3-1)/3=2646, with dd=1323 and nine tasks of
	// dd9=147 entries each.
	int str = avr.length*(frame_num-1)/frame_num;
	int dd = avr.length/frame_num;
	int dd9 = dd/9;

	ExecutorService threadPool = Executors.newFixedThreadPool(9);	
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*0,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*1,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*2,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*3,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*4,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*5,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*6,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*7,dd9));
	threadPool.execute(new MedianFilter(avr,avr2,str+dd9*8,dd9));
	threadPool.shutdown();	
	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

  	return avr2;
}

/**
 * Literal form for 3969 averages: 2646+9*147=3969, so the nine tasks cover exactly the newest
 * frame.
 */
public double[] median_filter_m(double[] avr,double[] avr2){

	ExecutorService threadPool = Executors.newFixedThreadPool(9);	

	threadPool.execute(new MedianFilter(avr,avr2,2646,147));
	threadPool.execute(new MedianFilter(avr,avr2,2793,147));
	threadPool.execute(new MedianFilter(avr,avr2,2940,147));
	threadPool.execute(new MedianFilter(avr,avr2,3087,147));
	threadPool.execute(new MedianFilter(avr,avr2,3234,147));
	threadPool.execute(new MedianFilter(avr,avr2,3381,147));
	threadPool.execute(new MedianFilter(avr,avr2,3528,147));
	threadPool.execute(new MedianFilter(avr,avr2,3675,147));
	threadPool.execute(new MedianFilter(avr,avr2,3822,147));
	threadPool.shutdown();	
	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

  	return avr2;
}

/**
 * Same nine ranges as median_filter_m, applied to int digit data with spd passed to each
 * BlockFilter task.
 */
public int[] block_filter_m(int[] digi_in,int[] digi_out,int spd){

	ExecutorService threadPool = Executors.newFixedThreadPool(9);	
	
	threadPool.execute(new BlockFilter(digi_in,digi_out,2646,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,2793,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,2940,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,3087,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,3234,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,3381,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,3528,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,3675,147,spd));
	threadPool.execute(new BlockFilter(digi_in,digi_out,3822,147,spd));
	threadPool.shutdown();	
	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
		
	}

  	return digi_out;
}


public int[] getHistgram(double[] avr){
	
	int[] tmp = new int[200];
	int val = 0;
	for (int i = 0; i < avr.length; i++) {
		// Bins of 0.01: 0.5 gives 49, 0 and 0.005 both give 0 after truncation, and 2.5 gives 249,
		// which is clamped to 199.
		val = (int)(avr[i]*100 -1);
		if (val < 0){
			val = 0;
		}
		if (val > 199){
			val = 199;
		}
		tmp[val]=tmp[val]+1;
	}

	return tmp;	
}

public int[] trans2(double[] d){
	int[] r = new int[d.length];
	for (int i = 0; i < r.length; i++) {
		r[i] = (int)Math.signum(d[i]);
	}
	return r;
}

public int[] trans3(double[] d){
	// 100 zeros are padded on each side, so r is 200 longer than d and d[0] ends up at r[100].
	int[] r = new int[d.length+200];
	double[] t = new double[d.length+200];
	System.arraycopy(d, 0, t, 100, d.length);
	for (int i = 0; i < r.length; i++) {
		r[i] = (int)Math.signum(t[i]);
	}
	return r;
}



/**
 * Population standard deviation about the given mean (the sum is divided by n, not n-1).
 */
public double getSigma(int[] s,double avr){

	double sigma = 0;
	for (int i = 0; i < s.length; i++) {
		sigma += (s[i] - avr) * (s[i] - avr); //自乗
	}

	return Math.sqrt(sigma/s.length);
}

public int[] delay_dummy(int[] original,int[] data,int s){
	int[] d = new int[s];

	// Shifts frames 1 and 2 of data down to 0 and 1 before the newest frame is recomputed.
	System.arraycopy(data, sample_rate*3*1, data, 0, sample_rate*3);
	System.arraycopy(data, sample_rate*3*2, data, sample_rate*3*1, sample_rate*3);
   for (int i = sample_rate * 3 * 2; i < original.length; i++) {
      try {
        // The window looks forward from i; in the last s-1 positions the copy throws and the raw
        // sample is used instead.
        System.arraycopy(original, i, d, 0, s);
        data[i] = getAverage(d);
      } catch (Exception ex) {
        data[i] = original[i];
      }

    }
  return data;
}

public void delay_dummy_1(int[] original,int[] data,int s,byte[] audio){

	int[] d = new int[s];
	  
	for (int i = sample_rate * 3 * 2; i < original.length; i++) {

		try {
			// The window looks back over the s samples before i.
			System.arraycopy(original, i-s, d, 0, s);
			data[i] = getAverage(d);
			
			int t = data[i];
			if (audio != null){
				
				// Little-endian 16-bit output: t=-300 (0xFED4) is written as 0xD4 and then 0xFE.
				audio[2*i] = (byte)t;
				audio[2*i+1] = (byte)(t>>8);
			}

		} catch (Exception ex) {
			data[i] = original[i];
		}
	}
}

public void delay_dummy_NO(int[] original,int[] data,int s,byte[] a,int cut){

	ExecutorService threadPool = Executors.newFixedThreadPool(4);		
	
	for (int i=0;i<4;i++){
		// Each task gets index i of 4 and the same shared arrays and buffer layout.
		threadPool.execute(new FilterNO(original,data,i,a,cut,sample_rate,sample_time,frame_number));
	}	
		
	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
			
	}
}
public void delay_dummy_Ringing(int[] original,int[] data,int s,byte[] a,int cut){

	ExecutorService threadPool = Executors.newFixedThreadPool(4);		
	
	for (int i=0;i<4;i++){
		threadPool.execute(new FilterRinging(original,data,i,a,cut,sample_rate,sample_time,frame_number));
	}	
		
	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
			
	}
}

public void delay_dummy_1x(int[] original,int[] data,int s,byte[] a,int cut,int cpu){

	ExecutorService threadPool = Executors.newFixedThreadPool(cpu);		
	
	for (int i=0;i<cpu;i++){
		// The same split as delay_dummy_NO, but over cpu tasks, each told the total count.
		threadPool.execute(new Filter00(original,data,i,a,cut,sample_rate,sample_time,frame_number,cpu));
	}	
		
	threadPool.shutdown();	
	try {	
		threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
			
	}
}




/**
 * One task per sample of the newest frame (132300 tasks with the defaults); t=1 picks Filter, t=2
 * picks Filter2, and any other t queues nothing.
 */
public void delay_dummy2(int[] original,int[] data,byte[] a,int t){

	ExecutorService threadPool = Executors.newFixedThreadPool(8);		
	if (t==1){
		for (int i = (int)(sample_rate * sample_time * (frame_number-1)); i < data.length; i++) {

			threadPool.execute(new Filter(original,data,i,a));
		}	
	}
	if (t==2){
		for (int i = (int)(sample_rate * sample_time * (frame_number-1)); i < data.length; i++) {

			threadPool.execute(new Filter2(original,data,i,a));
		}
	
	}	
	
	threadPool.shutdown();	
	try {	
			threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
	} catch (InterruptedException ex) {
			
	}
}

	
	
public int[][] delay_x(int[][] sampleArray){	

	
	int[][] toReturn = new int[2][sampleArray[0].length];
	for (int i = 0; i < toReturn[0].length; i++) {
		toReturn[1][i] = sampleArray[0][i];
		try{
			// Five taps 10 samples apart; in the first and last 20 positions an index falls
			// outside the array and the raw sample is kept.
			toReturn[0][i] = (sampleArray[0][i-20]+sampleArray[0][i-10]+sampleArray[0][i]+sampleArray[0][i+10]+sampleArray[0][i+20])/5;
		} catch (Exception ex) {
			toReturn[0][i] = sampleArray[0][i];
		}
	}
	return toReturn;
}	


public int[][] delay(int[][] sampleArray){	
	// Window of sample_rate/hi_cut_freq samples: 44 at 44.1 kHz with 1000 Hz.
	return delay_dummy(sampleArray, (int)((double)sample_rate / hi_cut_freq));
}	

/**
 * The int[][] form of delay with a window of s samples: row 0 the averaged signal, row 1 the raw one.
 */
public int[][] delay_dummy(int[][] sampleArray,int s){	
	int[] d = new int[s];
	
	int[][] toReturn = new int[2][sampleArray[0].length];
	for (int i = 0; i < toReturn[0].length; i++) {
		toReturn[1][i] = sampleArray[0][i];
		try{
			// Forward window; in the last s-1 positions the copy throws and the raw sample is
			// used.
			System.arraycopy(sampleArray[0], i, d, 0, s);		
			toReturn[0][i] = getAverage(d);
		} catch (Exception ex) {
			toReturn[0][i] = sampleArray[0][i];
		}
	}
	return toReturn;
}	

//time domain
public int[][] delay2(int[][] sampleArray){	
	// 110 samples at 44.1 kHz with 400 Hz; subtracting this forward mean removes the slowly
	// changing part of the signal.
	int s = (int)((double)sample_rate / low_cut_freq);
	
	int[] d = new int[s];
	
	int[][] toReturn = new int[2][sampleArray[0].length];
	for (int i = 0; i < toReturn[0].length; i++) {
		toReturn[1][i] = sampleArray[0][i];
		try{
			System.arraycopy(sampleArray[0], i, d, 0, s);		
			toReturn[0][i] = sampleArray[0][i] - getAverage(d);
		} catch (Exception ex) {
			toReturn[0][i] = sampleArray[0][i];
		}
	}
	return toReturn;
}	

public int[] getHistgram(int[][] sampleArray){
  
	int sample_0 = 0;
	int sample_1 = 0;
	int pos = 0;
	int pos_end = 0;
	int lamda = 0;
  
	int[] dosuu = new int[20];
	int[][] toReturn = new int[2][sampleArray[0].length];	

	for (int i = 1; i < toReturn[0].length; i++) {
		sample_0 = sampleArray[0][i-1];
		sample_1 = sampleArray[0][i];
		toReturn[0][i] = sample_1;		
		toReturn[1][i] = sample_1;		
		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			pos = i;
			// The full period is twice the crossing interval; a 700 Hz tone at 44.1 kHz gives 63
			// and lands in bin 6, while periods under 22 are not counted.
			lamda = (pos - pos_end)*2;
			
			if (lamda >= 441){
				dosuu[0] = dosuu[0] + 1;
			}else if ((441 > lamda) && (lamda >= 221)){
				dosuu[1] = dosuu[1] + 1;
			}else if ((221 > lamda) && (lamda >= 147)){
				dosuu[2] = dosuu[2] + 1;
			}else if ((147 > lamda) && (lamda >= 110)){
				dosuu[3] = dosuu[3] + 1;
			}else if ((110 > lamda) && (lamda >= 88)){
				dosuu[4] = dosuu[4] + 1;
			}else if ((88 > lamda) && (lamda >= 74)){
				dosuu[5] = dosuu[5] + 1;
			}else if ((74 > lamda) && (lamda >= 63)){
				dosuu[6] = dosuu[6] + 1;
			}else if ((63 > lamda) && (lamda >= 55)){
				dosuu[7] = dosuu[7] + 1;
			}else if ((55 > lamda) && (lamda >= 49)){
				dosuu[8] = dosuu[8] + 1;
			}else if ((49 > lamda) && (lamda >= 44)){
				dosuu[9] = dosuu[9] + 1;
			}else if ((44 > lamda) && (lamda >= 40)){
				dosuu[10] = dosuu[10] + 1;
			}else if ((40 > lamda) && (lamda >= 37)){
				dosuu[11] = dosuu[11] + 1;
			}else if ((37 > lamda) && (lamda >= 34)){
				dosuu[12] = dosuu[12] + 1;
			}else if ((34 > lamda) && (lamda >= 32)){
				dosuu[13] = dosuu[13] + 1;
			}else if ((32 > lamda) && (lamda >= 29)){
				dosuu[14] = dosuu[14] + 1;
			}else if ((29 > lamda) && (lamda >= 28)){
				dosuu[15] = dosuu[15] + 1;
			}else if ((28 > lamda) && (lamda >= 26)){
				dosuu[16] = dosuu[16] + 1;
			}else if ((26 > lamda) && (lamda >= 25)){
				dosuu[17] = dosuu[17] + 1;
			}else if ((25 > lamda) && (lamda >= 23)){
				dosuu[18] = dosuu[18] + 1;
			}else if ((23 > lamda) && (lamda >= 22)){
				dosuu[19] = dosuu[19] + 1;
			}
					
			pos_end = pos;
		}
	}
	return dosuu;	
}

/**
 * Same bins as getHistgram, but each bin sums |sample| at the crossing instead of counting
 * crossings.
 */
public int[] getHistgram2(int[][] sampleArray){
  
	int sample_0 = 0;
	int sample_1 = 0;
	int pos = 0;
	int pos_end = 0;
	int lamda = 0;
  
	int[] dosuu = new int[20];
	int[][] toReturn = new int[2][sampleArray[0].length];	

	for (int i = 1; i < toReturn[0].length; i++) {
		sample_0 = sampleArray[0][i-1];
		sample_1 = sampleArray[0][i];
		toReturn[0][i] = sample_1;		
		toReturn[1][i] = sample_1;		
		if ((sample_0 * sample_1 < 0) || (sample_1 == 0 && sample_0 != 0)) {
			pos = i;
			lamda = (pos - pos_end)*2;
			
			if (lamda >= 441){
				dosuu[0] = dosuu[0] + Math.abs(sample_1);
			}else if ((441 > lamda) && (lamda >= 221)){
				dosuu[1] = dosuu[1] + Math.abs(sample_1);
			}else if ((221 > lamda) && (lamda >= 147)){
				dosuu[2] = dosuu[2] + Math.abs(sample_1);
			}else if ((147 > lamda) && (lamda >= 110)){
				dosuu[3] = dosuu[3] + Math.abs(sample_1);
			}else if ((110 > lamda) && (lamda >= 88)){
				dosuu[4] = dosuu[4] + Math.abs(sample_1);
			}else if ((88 > lamda) && (lamda >= 74)){
				dosuu[5] = dosuu[5] + Math.abs(sample_1);
			}else if ((74 > lamda) && (lamda >= 63)){
				dosuu[6] = dosuu[6] + Math.abs(sample_1);
			}else if ((63 > lamda) && (lamda >= 55)){
				dosuu[7] = dosuu[7] + Math.abs(sample_1);
			}else if ((55 > lamda) && (lamda >= 49)){
				dosuu[8] = dosuu[8] + Math.abs(sample_1);
			}else if ((49 > lamda) && (lamda >= 44)){
				dosuu[9] = dosuu[9] + Math.abs(sample_1);
			}else if ((44 > lamda) && (lamda >= 40)){
				dosuu[10] = dosuu[10] + Math.abs(sample_1);
			}else if ((40 > lamda) && (lamda >= 37)){
				dosuu[11] = dosuu[11] + Math.abs(sample_1);
			}else if ((37 > lamda) && (lamda >= 34)){
				dosuu[12] = dosuu[12] + Math.abs(sample_1);
			}else if ((34 > lamda) && (lamda >= 32)){
				dosuu[13] = dosuu[13] + Math.abs(sample_1);
			}else if ((32 > lamda) && (lamda >= 29)){
				dosuu[14] = dosuu[14] + Math.abs(sample_1);
			}else if ((29 > lamda) && (lamda >= 28)){
				dosuu[15] = dosuu[15] + Math.abs(sample_1);
			}else if ((28 > lamda) && (lamda >= 26)){
				dosuu[16] = dosuu[16] + Math.abs(sample_1);
			}else if ((26 > lamda) && (lamda >= 25)){
				dosuu[17] = dosuu[17] + Math.abs(sample_1);
			}else if ((25 > lamda) && (lamda >= 23)){
				dosuu[18] = dosuu[18] + Math.abs(sample_1);
			}else if ((23 > lamda) && (lamda >= 22)){
				dosuu[19] = dosuu[19] + Math.abs(sample_1);
			}
					
			pos_end = pos;
		}
	}
	return dosuu;	
}

public double[] getAverage(){
return avr;
}

public double getSigmaAvr(){
return sigma_avr;
}



public int getAverage(int[] a){
	int tmp = 0;
	for (int i = 0; i < a.length; i++) {
	  tmp=tmp+a[i];
	}
	// Integer sum, then truncation toward zero: [1,2,2] gives 1 and [-1,-2,-2] gives -1; an empty
	// array gives NaN, which casts to 0.
	tmp = (int)((double)tmp / a.length);


	return tmp;
}

public int getAverage2(int[] a){
	int tmp = 0;
	for (int i = 0; i < a.length; i++) {
	  tmp=tmp+Math.abs(a[i]);
	}
	tmp = (int)((double)tmp / a.length);


	return tmp;
}
public double getAverage3(int[] a){
	double tmp = 0;
	for (int i = 0; i < a.length; i++) {
	  tmp=tmp+a[i];
	}
	tmp = tmp / a.length;

	return tmp;
}
public int getMax(int[] a){
	// An empty array returns Integer.MIN_VALUE.
	int tmp = Integer.MIN_VALUE;
	for (int i = 0; i < a.length; i++) {
		tmp=Math.max(tmp,a[i]);
	}

	return tmp;
}



public double[] getJudgeRatio() {
  return judgeRatio;
}

public double[] getJudgeRatio2() {
  return judgeRatio2;
}

public double[] getJudgeRatio3() {
  return judgeRatio3;
}

public double[][] getStd() {
  return std;
}

/**
 * Gets the audio samples.
 *
 * @return An int array containing the audio samples of the channel.
 */
public int[] getAudio(int channel){
	return samplesContainer[channel];
}

	public double getBiggestSample() { return biggestSample; }


public void setSikii(int s) {
	sikii = s;
}

public void setSikii2(double s) {
	sikii2 = s;
}

public void setFilterHigh(int f) {
	hi_cut_freq = f;
	
	
	// Integer quotient first, then halved: 48000/700 gives 68, which yields 34; f=0 throws
	// ArithmeticException.
	hi_cut_freq_sample = (int)(sample_rate / hi_cut_freq * 0.5);
}

public void setFilterLow(int f) {
	low_cut_freq = f;
	low_cut_freq_sample = (int)(sample_rate / low_cut_freq * 0.5);
}

public void setSampleRate(int s) {
	sample_rate = s;
	unit_size = (int)(sample_rate*sample_time/10);
}

public void setSampleTime(double t) {
	sample_time = t;
	unit_size = (int)(sample_rate*sample_time/10);
}

public void setFrameNumber(int f) {
	frame_number = f;
}

public void setR(int[][] r) {
	this.r = r;
}

public void setCutOff(int c) {
	cutOff = c;
}

/**
 * Peak floor used by quadrature_detection_7 and _8; intervals whose peak is below it are erased.
 */
public void setSikii3(int s) {
	sikii3 = s;
}

public int getSikii3() {
	return sikii3;
}

/**
 * Passed to every Imaging task in the doDigit9xxxx2_m2, _m22 and _m23 methods.
 */
public void setSikii4(int s) {
	sikii4 = s;
}

/**
 * Threshold used by getDigitData4.
 */
public void setSQL_B(double s) {
	SQL_B = s;
}

public int getSikii4() {
	return sikii4;
}

public double getSQL_B() {
	return SQL_B;
}


public void setSpeed(int s) {
	speed = s;
}
public void setChannel(int ch) {
	channel = ch;
}

public void setHSTMode(boolean m) {
	hstMode = m;
}

public void setGainScale(double g) {
	gainScale = g;
}

}
