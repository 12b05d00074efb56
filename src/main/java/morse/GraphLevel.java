/*
 * A Swing panel that shows the peak level of a 16-bit audio buffer as a horizontal bar. A thread
 * running run scans the buffer given to setAudio, stores the peak as a fraction of full scale in
 * rate and calls repaint. It then blocks in sleepx until another thread calls aweak, so each call
 * to aweak yields one new measurement. paint reads rate on the painting thread and draws green,
 * gold and red zones with tick marks at each tenth.
 */
package morse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * グラフ描画表示
 */
public class GraphLevel extends JPanel implements Runnable {

	/**
	 * Marked volatile because setAudio writes audio and run reads it, while run writes rate and
	 * paint reads it, on different threads.
	 */
	private volatile byte[] audio = null;
	private volatile double rate = 0.0;
	private boolean awoken = false;
	/**
	 * Channel count; run reads one sample every ch*2 bytes.
	 */
	int ch = 2;

	/**
	 * Replaces the buffer run scans; the new data is measured once run is woken by aweak.
	 */
	public void setAudio(byte[] au, int ch) {
		audio = au;
		this.ch = ch;// デフォルトstereo
	}

	/**
	 * Full-height form of the meter: the zone comes from the truncated tenth dd and the bar length
	 * rounds rate up to the next tenth, so rate 0.62 gives dd 6 (gold zone) and a bar 0.7w long.
	 */
	public void paint2(Graphics g) {
		super.paint(g);
		int h = this.getHeight();
		int w = this.getWidth();
		int dd = (int) (rate * 10);
		int delta = (int) (Math.ceil(rate*10)/10.0*w);

		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor(new Color(72,61,139));
		g2d.fillRect(0, 0, w, h);
		if(dd < 6) {
			g2d.setColor(new Color(46,139,87));
			g2d.fillRect(0, 0, delta, h);
		}else if(dd < 9) {
			g2d.setColor(new Color(218,165,32));
			g2d.fillRect(0, 0, delta, h);
			g2d.setColor(new Color(46,139,87));
			g2d.fillRect(0, 0, (int)(0.5*w), h);
		}else{
			g2d.setColor(Color.red);
			g2d.fillRect(0, 0, delta, h);
			g2d.setColor(new Color(218,165,32));
			g2d.fillRect(0, 0, (int)(0.8*w), h);
			g2d.setColor(new Color(46,139,87));
			g2d.fillRect(0, 0, (int)(0.5*w), h);
		}

		g2d.setColor(Color.white);
		g2d.drawLine((int) (w * 0.1), 0, (int) (w * 0.1), h);
		g2d.drawLine((int) (w * 0.2), 0, (int) (w * 0.2), h);
		g2d.drawLine((int) (w * 0.3), 0, (int) (w * 0.3), h);
		g2d.drawLine((int) (w * 0.4), 0, (int) (w * 0.4), h);
		g2d.drawLine((int) (w * 0.5), 0, (int) (w * 0.5), h);
		g2d.drawLine((int) (w * 0.6), 0, (int) (w * 0.6), h);
		g2d.drawLine((int) (w * 0.7), 0, (int) (w * 0.7), h);
		g2d.drawLine((int) (w * 0.8), 0, (int) (w * 0.8), h);
		g2d.drawLine((int) (w * 0.9), 0, (int) (w * 0.9), h);
		g2d.drawLine((int) (w * 1.0), 0, (int) (w * 1.0), h);

		g2d.drawLine((int) (w * 0.1), 0, (int) (w * 0.1), h);
		g2d.drawLine((int) (w * 0.1), 0, (int) (w * 0.1), h);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		int w = this.getWidth();
		int h0 = this.getHeight();
		int h1 = this.getHeight();
		// The bar fills the middle half of the panel, starting at h/4 with height h/2, and the
		// tick lines run down to 3h/4.
		int h12 = this.getHeight()*3/4;
		h0 = h0/4;
		h1 = h1/2;
		int delta = (int) (Math.ceil(rate*10)/10.0*w);

		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor(new Color(72,61,139));
		g2d.fillRect(0, h0, w, h1);
		// The bar length rounds rate to the nearest tenth, replacing the ceiling value above; 0.73
		// gives 7, so the bar is 0.7w.
		delta = (int)(Math.round(rate*10)/10.0*w);	
		// Zones are layered by drawing the longest colour first and the shorter ones over it:
		// green up to half width, gold up to 0.8w, red beyond.
		if(rate <= 0.5) {
			g2d.setColor(new Color(46,139,87));
			g2d.fillRect(0, h0, delta, h1);
		}else if(rate <= 0.8) {
			g2d.setColor(new Color(218,165,32));
			g2d.fillRect(0, h0, delta, h1);
			g2d.setColor(new Color(46,139,87));
			g2d.fillRect(0, h0, (int)(0.5*w), h1);		
		}else{
			g2d.setColor(Color.red);
			g2d.fillRect(0, h0, delta, h1);
			g2d.setColor(new Color(218,165,32));
			g2d.fillRect(0, h0, (int)(0.8*w), h1);
			g2d.setColor(new Color(46,139,87));
			g2d.fillRect(0, h0, (int)(0.5*w), h1);
		}

		g2d.setColor(Color.white);
		g2d.drawLine((int) (w * 0.1), h0, (int) (w * 0.1), h12);
		g2d.drawLine((int) (w * 0.2), h0, (int) (w * 0.2), h12);
		g2d.drawLine((int) (w * 0.3), h0, (int) (w * 0.3), h12);
		g2d.drawLine((int) (w * 0.4), h0, (int) (w * 0.4), h12);
		g2d.drawLine((int) (w * 0.5), h0, (int) (w * 0.5), h12);
		g2d.drawLine((int) (w * 0.6), h0, (int) (w * 0.6), h12);
		g2d.drawLine((int) (w * 0.7), h0, (int) (w * 0.7), h12);
		g2d.drawLine((int) (w * 0.8), h0, (int) (w * 0.8), h12);
		g2d.drawLine((int) (w * 0.9), h0, (int) (w * 0.9), h12);
		g2d.drawLine((int) (w * 1.0), h0, (int) (w * 1.0), h12);

		g2d.drawLine((int) (w * 0.1), h0, (int) (w * 0.1), h12);
		g2d.drawLine((int) (w * 0.1), h0, (int) (w * 0.1), h12);
	}

	public void update(Graphics g) {
		this.paint(g);
	}

	@Override
	public void run() {
		while (true) {
			int max = 0;
			int tmp = 0;
			if (audio != null) {
				// Takes the first channel's sample of each frame, rebuilt from little-endian bytes
				// with the low byte masked to 0..255 and the high byte keeping its sign; since max
				// starts at 0, negative samples never raise it.
				for (int t = 0; t < audio.length ; t += ch * 2) {// 16bitずつだから2byte
					int low = audio[t];
					int high = audio[t + 1];
					tmp = (high << 8) + (low & 0x00ff);
					max = Math.max(max, tmp);
				}
				// Peak as a fraction of full scale; a peak of 16384 gives about 0.5.
				rate = max/(double)32767;
				repaint();

				sleepx(0);// 一時停止処理
			}
		}
	}

	/**
	 * Waits for aweak whatever msec is; an interrupt also ends the wait.
	 */
	public synchronized void sleepx(long msec) {
		try {
			while (!awoken) wait();
			awoken = false;
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Wakes one thread waiting in sleepx. A call made while no thread waits is kept for the next.
	 */
	public synchronized void aweak() {
		try {
			awoken = true;
			notify();
		} catch (Exception e) {
		}
	}
  
	public static void main(String[] args) {
		new GraphPanel2();
	}
  
}
