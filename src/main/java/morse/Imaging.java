/*
 * Runnable that reduces one window of integer samples to a level and a spread, storing both at
 * index pos of shared arrays so that many instances can fill one table. run calls getAverage2 and
 * then getSigma2. This order matters because getSigma2 reads the count field and the avrx_graph
 * entry that getAverage2 leaves. getAverage and getSigma are simpler forms that use every sample.
 */
package morse;

public class Imaging implements Runnable
{
	private boolean visible[];
	private double power[];
	private double sigma[];
	private int samples[];
	private int pos = 0;
	private int sikii4 = 0;
	private double power2[];
	private double avrx_graph[] = null;
	private double avrx_sigma[] = null;
	/**
	 * Number of samples at or above sikii4 in the last getAverage2 call; getSigma2 depends on it.
	 */
	private int count = 0;
	private boolean hstMode = false;

	public Imaging()
	{
	}

	public Imaging(int pos, double power[], double sigma[], int samples[], double power2[])
	{
		this.pos = pos;
		this.power = power;
		this.sigma = sigma;
		this.samples = samples;
		this.power2 = power2;
	}

	public Imaging(int pos, double power[], double sigma[], int samples[], int sikii4, double power2[], boolean hst_mode)
	{
		this.pos = pos;
		this.power = power;
		this.sigma = sigma;
		this.samples = samples;
		this.sikii4 = sikii4;
		this.power2 = power2;
		this.hstMode = hst_mode;
	}

	public Imaging(int pos, double power[], double sigma[], int samples[], int sikii4, double power2[], boolean visible[])
	{
		this.pos = pos;
		this.power = power;
		this.sigma = sigma;
		this.samples = samples;
		this.sikii4 = sikii4;
		this.power2 = power2;
		this.visible = visible;
	}

	public Imaging(int pos, double power[], double sigma[], int samples[], int sikii4, double power2[], boolean visible[], 
	double avrx_graphs[], double avrx_sigmas[],boolean hst_mode)
	{
		this.pos = pos;
		this.power = power;
		this.sigma = sigma;
		this.samples = samples;
		this.sikii4 = sikii4;
		this.power2 = power2;
		this.visible = visible;
		this.avrx_graph = avrx_graphs;
		this.avrx_sigma = avrx_sigmas;
		this.hstMode = hst_mode;
	}

	@Override
	public void run()
	{
		power[pos] = getAverage2(samples);
		sigma[pos] = getSigma2(samples, power[pos]);
	}

	public int getAverage2(int s[])
	{
		int total = 0;
		int total2 = 0;
		double val = 0.0;
		double val2 = 0.0;
		double tmp = 0.0;
		count = 0;
		for(int i=0;i<s.length;i++)
		{
			total += s[i];
			if(s[i] >= sikii4)
			{
				count++;
				total2 += s[i];
			}
		}
		val = (double) total / s.length;
		// use the average above the threshold only when most samples exceed it
		if(count > s.length / 2)
		{
			val2 = (double) total2 / count;
		}
		// The larger of the two means wins. For example, s = {0, 10, 10, 10} with sikii4 = 5 gives
		// a plain mean of 7.5; three of four samples pass, their mean is 10, so 10 is used.
		tmp = Math.max(val, val2);
		avrx_graph[pos] = tmp;
		// avrx_graph keeps the unclamped level. A level under sikii4 is returned as 0, and the
		// result is truncated to int.
		if(tmp < sikii4)
		{
			tmp = 0.0;
		}
		return (int)(tmp);
	}

	public double getSigma2(int s[], double power)
	{
		double val = 0.0;
		if(avrx_graph[pos] == 0.0)
		{
			avrx_sigma[pos] = 0.0;
		}
		if(power == 0.0)
		{
			return 0.0;
		}
		double val2 = 0.0;
		double val3 = 0.0;
		double tmp = 0.0;
		for(int i=0;i<s.length;i++)
		{
			tmp = (s[i] - power) * (s[i] - power);
			val += tmp;
			if(s[i] >= sikii4)
			{
				val2 += tmp;
			}
		}
		// When every sample passes, the RMS deviation is taken over all of them. Otherwise only
		// passing samples add to the sum, which is divided by count.
		if(s.length == count)
		{
			val3 = Math.sqrt(val / s.length);
		}
		else
		{
			val3 = Math.sqrt(val2 / count);
		}
		if(hstMode)
		{
			// In hstMode the spread is power divided by a fixed constant, so the ratio power /
			// sigma is always the same.
			val3 = power / 10.2334;
		}
		avrx_sigma[pos] = val3;
		return val3;
	}

	public int getAverage(int s[])
	{
		int total = 0;
		double val = 0.0;
		for(int i=0;i<s.length;i++)
		{
			total += s[i];
		}
		val = (double) total / s.length;

		// visible[pos] records whether the plain mean reached sikii4.
		avrx_graph[pos] = val;
		if(val < sikii4)
		{
			val = 0.0;
			visible[pos] = false;
		}
		else
		{
			visible[pos] = true;
		}
		return (int)(val);
	}

	public double getSigma(int s[], double power)
	{
		if(power == 0.0)
		{
			return 0.0;
		}
		double val = 0.0;
		for(int i=0;i<s.length;i++)
		{
			val += (s[i] - power) * (s[i] - power);
		}
		val = Math.sqrt(val / s.length);
		avrx_sigma[pos] = val;
		return val;
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		new Imaging();
	}
}
