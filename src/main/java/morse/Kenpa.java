/*
 * Runnable that turns a stretch of audio samples into a rectified envelope, keeping only signal
 * whose half periods fall in a frequency band and whose peak reaches sikii. run walks the zero
 * crossings of in over about the second unit of the window that begins at start. For each accepted
 * half cycle it writes |in[i]| + |in[i - halfLen]| into result at offsets relative to start, and
 * it zeroes rejected or weak ones. It also records the crossing pair that straddles start +
 * unit_size, which getCrossStart and getDelta return. run_, run5, run4 and run2 repeat the scan
 * with fixed sizes and fewer checks.
 */
package morse;

public class Kenpa implements Runnable
{
	private int sample_rate = 44100;
	private double sample_time = 3.0;
	private int frame_number = 3;
	private int div = 10;
	/**
	 * Samples per unit, computed as rate * time / div; 44100 * 3.0 / 10 = 13230, the size the
	 * fixed variants use.
	 */
	private int unit_size = 13230;
	private int gap_min = 25;
	private int gap_max = 74;
	private int start = Integer.MIN_VALUE;
	private int end = -1;
	private int len = 0;
	private int sikii = 0;
	private int pos = 0;
	private int result[] = null;
	private int in[] = null;
	private int out[] = null;
	private int cross_start = -1;
	private int cross_end = -1;
	private int delta = 0;


	public int getCrossStart(){
		return cross_start;
	}

	public int getCrossEnd(){
		return cross_end;
	}

	public int[] getResult(){
		return result;
	}

	public int getPosition(){
		return pos;
	}

	public int getDelta(){
		return delta;
	}

	public Kenpa()
	{
	}

	public Kenpa(int in[], int out[], int pos, int start, int sikii, int f_plus, int f_minus)
	{
		this.in = in;
		this.result = out;
		this.pos = pos;
		this.start = start;
		this.sikii = sikii;
		// Frequencies become half periods in samples, so 1000 gives 22 and 500 gives 44. Because
		// the test is gap_max >= gap >= gap_min, f_plus must be the higher frequency, and 0 throws.
		this.gap_min = 44100 / (f_plus*2);
		this.gap_max = 44100 / (f_minus*2);
	}

	public Kenpa(int in[], int out[], int pos, int start, int sikii, int f_plus, int f_minus, int rate, double time, int frames, int div)
	{
		this.in = in;
		this.result = out;
		this.pos = pos;
		this.start = start;
		this.sikii = sikii;
		this.sample_rate = rate;
		this.sample_time = time;
		this.frame_number = frames;
		this.div = div;
		// In this constructor the unit size and gap limits follow the given rate; for example,
		// rate 48000 with f_plus 1000 gives gap_min 24.
		this.unit_size = (int)(sample_rate * sample_time) / this.div;
		this.gap_min = sample_rate / (f_plus*2);
		this.gap_max = sample_rate / (f_minus*2);
	}

	@Override
	public void run()
	{
		int pos_end = Integer.MIN_VALUE;
		int halfLen = 0;
		int gap = 0;
		// The scan starts 200 samples before start + unit_size and stops before start + 2 *
		// unit_size. So in must be readable from start + unit_size - 201 onward, and result needs
		// at least 2 * unit_size entries. eraser is an all-zero source for clearing result.
		int eraser[] = new int[unit_size*2];

		// <---------------- 検波範囲 ----------------->//
		for(int j=((start+unit_size)-200);j<start+unit_size*2;j++)
		{
			// A crossing is a sign change, a step onto zero, or two zeros in a row. The first
			// crossing only sets pos_end, and a run of zeros just slides pos_end forward without
			// measuring a gap.
			if(in[j-1]*in[j] < 0 || (in[j-1] != 0 && in[j] == 0) || (in[j-1] == 0 && in[j] == 0))
			{
				if(pos_end == Integer.MIN_VALUE){
					pos_end = j;
					continue;
				}else{
					if(in[j-1] == 0 && in[j] == 0){
						pos_end = j;
						continue;
					}
					// The pair spanning start + unit_size is recorded at most once per run,
					// because pos_end is past that point afterwards. For example, start 0,
					// unit_size 13230, pos_end 13220 and j 13240 give cross_start 13220 and delta
					// 11.
					if((j > start+unit_size-1) && (pos_end < start+unit_size)){
						cross_start = pos_end;
						delta = (start+unit_size-pos_end)+1;
						if(delta < 0){
							delta = 0;
						}
					}

					// gap is the distance between two crossings, that is, a half period in
					// samples. It is accepted only inside gap_min..gap_max.
					gap = j - pos_end;
					if((gap_max >= gap) && (gap >= gap_min))
					{
						int tmp = 0;
						// Each sample is added to the one halfLen earlier, about a quarter period
						// back, so on a sine the two magnitudes fill each other's dips. For
						// example, gap 22 gives halfLen 11.
						halfLen=(int)(Math.ceil(gap * 0.5));
						for(int i=pos_end;i<j+1;i++)
						{
							result[i - start] = Math.abs(in[i]) + Math.abs(in[i-halfLen]);
							tmp = Math.max(tmp,Math.abs(in[i]));
						}
						// If the peak magnitude of the half cycle stays under sikii, the gap
						// samples just written are cleared back to 0.
						if(tmp < sikii)
						{
							System.arraycopy(eraser,pos_end-start,result,pos_end-start,gap);
						}
						pos_end = j;
					}
					else
					{
						// Out-of-band half cycles also clear their span of result, wiping whatever
						// it held before.
						System.arraycopy(eraser,pos_end-start,result,pos_end-start,gap);
						pos_end = j;
					}
				}
			}
		}
	}

	/**
	 * Same scan as run, with the unit fixed at 13230 samples whatever unit_size holds.
	 */
	public void run_()
	{
		int pos_end = Integer.MIN_VALUE;
		int halfLen = 0;
		int gap = 0;
		int eraser[] = new int[26460];

		// <---------------- 検波範囲 ----------------->//
		for(int j=((start+13230)-200);j<start+26460;j++)
		{
			if(in[j-1]*in[j] < 0 || (in[j-1] != 0 && in[j] == 0) || (in[j-1] == 0 && in[j] == 0))
			{
				if(pos_end == Integer.MIN_VALUE){
					pos_end = j;
					continue;
				}else{
					if(in[j-1] == 0 && in[j] == 0){
						pos_end = j;
						continue;
					}
					if((j > start+13230-1) && (pos_end < start+13230)){
						cross_start = pos_end;
						delta = (start+13230-pos_end)+1;
						if(delta < 0){
							delta = 0;
						}
					}
					gap = j - pos_end;
					if((gap_max >= gap) && (gap >= gap_min))
					{
						int tmp = 0;
						halfLen=(int)(Math.ceil(gap * 0.5));
						for(int i=pos_end;i<j+1;i++)
						{
							result[i - start] = Math.abs(in[i]) + Math.abs(in[i-halfLen]);
							tmp = Math.max(tmp,Math.abs(in[i]));
						}
						if(tmp < sikii)
						{
							System.arraycopy(eraser,pos_end-start,result,pos_end-start,gap);
						}
						pos_end = j;
					}
					else
					{
						System.arraycopy(eraser,pos_end-start,result,pos_end-start,gap);
						pos_end = j;
					}
				}
			}
		}
	}

	/**
	 * Like run_, but out-of-band gaps leave result unchanged instead of clearing it.
	 */
	public void run5()
	{
		int pos_end = Integer.MIN_VALUE;
		int halfLen = 0;
		int gap = 0;
		int eraser[] = new int[26460];
		// <---------------- 検波範囲 ----------------->//
		for(int j=((start+13230)-200);j<start+26460;j++)
		{
			if(in[j-1]*in[j] < 0 || (in[j-1] != 0 && in[j] == 0) || (in[j-1] == 0 && in[j] == 0))
			{
				if(pos_end == Integer.MIN_VALUE){
					pos_end = j;
					continue;
				}else{
					if(in[j-1] == 0 && in[j] == 0){
						pos_end = j;
						continue;
					}
					if((j > start+13230-1) && (pos_end < start+13230)){
						cross_start = pos_end;
						delta = (start+13230-pos_end)+1;
						if(delta < 0){
							delta = 0;
						}
					}

					gap = j - pos_end;
					if((gap_max >= gap) && (gap >= gap_min))
					{
						int tmp = 0;
						halfLen=(int)(Math.ceil(gap * 0.5));
						for(int i=pos_end;i<j+1;i++)
						{
							result[i - start] = Math.abs(in[i]) + Math.abs(in[i-halfLen]);
							tmp = Math.max(tmp,Math.abs(in[i]));
						}
						if(tmp < sikii)
						{
							System.arraycopy(eraser,pos_end-start,result,pos_end-start,gap);
						}
						pos_end = j;
					}
					else
					{
						pos_end = j;
					}
				}
			}
		}
	}

	/**
	 * Like run5 without the sikii peak check, so every in-band half cycle is written whatever its
	 * level.
	 */
	public void run4()
	{
		int pos_end = Integer.MIN_VALUE;
		int halfLen = 0;
		int gap = 0;
		// <---------------- 検波範囲 ----------------->//
		for(int j=((start+13230)-200);j<start+26460;j++)
		{
			if(in[j-1]*in[j] < 0 || (in[j-1] != 0 && in[j] == 0) || (in[j-1] == 0 && in[j] == 0))
			{
				if(pos_end == Integer.MIN_VALUE){
					pos_end = j;
					continue;
				}else{
					if(in[j-1] == 0 && in[j] == 0){
						pos_end = j;
						continue;
					}
					if((j > start+13230-1) && (pos_end < start+13230)){
						cross_start = pos_end;
						delta = (start+13230-pos_end)+1;
						if(delta < 0){
							delta = 0;
						}
					}

					gap = j - pos_end;
					if((gap_max >= gap) && (gap >= gap_min))
					{
						halfLen=(int)(Math.ceil(gap * 0.5));
						for(int i=pos_end;i<j+1;i++)
						{
							result[i - start] = Math.abs(in[i]) + Math.abs(in[i-halfLen]);
						}
						pos_end = j;
					}
					else
					{
						pos_end = j;
					}
				}
			}
		}
	}

	/**
	 * Like run4, but two zeros in a row do not count as a crossing.
	 */
	public void run2()
	{
		int pos_end = Integer.MIN_VALUE;
		int halfLen = 0;
		int gap = 0;
		// <---------------- 検波範囲 ----------------->//
		for(int j=((start+13230)-200);j<start+26460;j++)
		{
			if(in[j-1]*in[j] < 0 || (in[j-1] != 0 && in[j] == 0))
			{
				if(pos_end == Integer.MIN_VALUE){
					pos_end = j;
					continue;
				}else{
					if((j > start+13230-1) && (pos_end < start+13230)){
						cross_start = pos_end;
						delta = (start+13230-pos_end)+1;
						if(delta < 0){
							delta = 0;
						}
					}

					gap = j - pos_end;
					if((gap_max >= gap) && (gap >= gap_min))
					{
						halfLen=(int)(Math.ceil(gap * 0.5));
						for(int i=pos_end;i<j+1;i++)
						{
							result[i - start] = Math.abs(in[i]) + Math.abs(in[i-halfLen]);
						}
						pos_end = j;
					}
					else
					{
						pos_end = j;
					}
				}
			}
		}
	}

	/**
	 * Scans len samples from start with a fixed band of 25 to 100 samples. It writes into out at
	 * absolute indexes rather than relative to start, with no level check and no boundary record.
	 */
	public void runx()
	{
		int pos_end = -1;
		int halfLen = 0;
		int gap = 0;
		int eraser[] = new int[in.length];

		for(int j=start;j<start+len;j++)
		{
			if(in[j-1]*in[j] < 0 || (in[j-1] != 0 && in[j] == 0))
			{

				if(pos_end == -1){
					pos_end = j;
					continue;
				}else{
					gap = j - pos_end;
					if(100 >= gap && gap >= 25){

						halfLen=(int)(Math.ceil(gap * 0.5));
						for(int i=pos_end;i<j+1;i++)
						{
							out[i] = Math.abs(in[i]) + Math.abs(in[i-halfLen]);
						}
					}
					pos_end = j;
					continue;
				}
			}
		}
	}

}
