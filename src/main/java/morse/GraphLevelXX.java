/*
 * A Swing panel that draws a two-channel peak meter in decibels, with the left bar above the right
 * one. The five-argument setAudio supplies an interleaved byte buffer, a block index, a block size
 * taken from another buffer's length and a gain. run scans that block, converts each channel's
 * peak to dBFS and maps -80..0 dB onto 0..1 in rate and rate2. It then calls repaint and blocks in
 * sleepx until aweak. paint draws the bars, colour zones, tick marks and labels from those two
 * fractions.
 */
package morse;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class GraphLevelXX extends JPanel implements Runnable {

    /**
     * Creates new form GraphLevelXX
     */
    public GraphLevelXX() {

        initComponents();
    }

    private void initComponents() {
        // GroupLayout with empty gaps only gives the panel a preferred size of 400 by 300 that can
        // stretch.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
    }

    private volatile byte[] audio = null;
    private boolean awoken = false;
    private byte[] audio2 = null;
    private double rate = 0.0;
    private double rate2 = 0.0;
    private double gainScale = 0.0;
    /**
     * ch, pos and size set where run reads: bytes size*pos up to size*(pos+1), stepping ch*2.
     */
    int ch = 2;
	int pos = 0;
	int size = 0;

    /**
     * Sets only audio and ch; run's scan reads audio2, pos and size, which only the five-argument
     * overload sets.
     */
    public void setAudio(byte[] au, int ch) {
      this.audio = au;
      this.ch = ch;//デフォルトstereo
    }
    public void setAudio(byte[] au2,int ch,int pos,byte[] au,double gain) {
      this.audio = au;
      this.audio2 = au2;
      this.ch = ch;//デフォルトstereo
	  // The block size comes from au, not au2, so au2 must hold at least size*(pos+1) bytes.
	  this.size = au.length;
	  this.pos = pos;
      // Scales each peak before the dB conversion.
      this.gainScale = gain;
	  
	  
    }
    
 /**
  * Single full-height bar driven by rate alone; the length rounds up to the next tenth and the
  * zone uses truncated tenths.
  */
 public void paint2(Graphics g) {
    super.paint(g);
    int h = this.getHeight();
    int w = this.getWidth();
    int dd = (int) (this.rate * 10);
    int delta = (int) (Math.ceil(this.rate*10)/10.0*w);

    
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
	int h = this.getHeight();
	int w = this.getWidth();
	int h0 = this.getHeight();
	int h1 = this.getHeight();
	h0 = h0/4;
	h1 = h1/2;
	// The panel is split into fifths: the L bar fills h/5 to 2h/5 and the R bar 3h/5 to 4h/5, and
	// each tick starts one pixel above its bar.
	int h_00 = h/5-1;
	int h_5 = h/5;
	int h_0 = h/5;
	int h_3 = h/5*2;
	int h_1 = h/5*3;
	int h_11 = h/5*3-1;
	int h_2 = h/5*4;
	int delta = 0;
	int delta2 = 0;
	
	Graphics2D g2d = (Graphics2D)g;
	g2d.setColor(Color.black);
	g2d.fillRect(0, h_0, w, h_5);
	g2d.fillRect(0, h_1, w, h_5);
	// Bar lengths round the mapped level to the nearest tenth of the width.
	delta = (int)(Math.round(this.rate*10)/10.0*w);
	delta2 = (int)(Math.round(this.rate2*10)/10.0*w);
	// Green up to 0.8, gold up to 0.9, red beyond; the longest colour is drawn first and then
	// overpainted by the shorter ones.
	if(this.rate <= 0.8) {
		g2d.setColor(new Color(46,139,87));
		g2d.fillRect(0, h_0, delta, h_5);
	}else if(this.rate <= 0.9) {
		g2d.setColor(new Color(218,165,32));
		g2d.fillRect(0, h_0, delta, h_5);
		g2d.setColor(new Color(46,139,87));
		g2d.fillRect(0, h_0, (int)(0.8*w), h_5);		
	}else{
		g2d.setColor(Color.red);
		g2d.fillRect(0, h_0, delta, h_5);
		g2d.setColor(new Color(218,165,32));
		g2d.fillRect(0, h_0, (int)(0.9*w), h_5);
		g2d.setColor(new Color(46,139,87));
		g2d.fillRect(0, h_0, (int)(0.8*w), h_5);
	}
	if(this.rate2 <= 0.8) {
		g2d.setColor(new Color(46,139,87));
		g2d.fillRect(0, h_1, delta2, h_5);
	}else if(this.rate2 <= 0.9) {
		g2d.setColor(new Color(218,165,32));
		g2d.fillRect(0, h_1, delta2, h_5);
		g2d.setColor(new Color(46,139,87));
		g2d.fillRect(0, h_1, (int)(0.8*w), h_5);		
	}else{
		g2d.setColor(Color.red);
		g2d.fillRect(0, h_1, delta2, h_5);
		g2d.setColor(new Color(218,165,32));
		g2d.fillRect(0, h_1, (int)(0.9*w), h_5);
		g2d.setColor(new Color(46,139,87));
		g2d.fillRect(0, h_1, (int)(0.8*w), h_5);
	}
	
	

	g2d.setColor(Color.lightGray);
	
	g2d.drawLine((int) (w * 0.1), h_00, (int) (w * 0.1), h_3);
	g2d.drawLine((int) (w * 0.2), h_00, (int) (w * 0.2), h_3);
	g2d.drawLine((int) (w * 0.3), h_00, (int) (w * 0.3), h_3);
	g2d.drawLine((int) (w * 0.4), h_00, (int) (w * 0.4), h_3);
	g2d.drawLine((int) (w * 0.5), h_00, (int) (w * 0.5), h_3);
	g2d.drawLine((int) (w * 0.6), h_00, (int) (w * 0.6), h_3);
	g2d.drawLine((int) (w * 0.7), h_00, (int) (w * 0.7), h_3);
	g2d.drawLine((int) (w * 0.8), h_00, (int) (w * 0.8), h_3);
	g2d.drawLine((int) (w * 0.9), h_00, (int) (w * 0.9), h_3);

	g2d.drawLine((int) (w * 0.1), h_11, (int) (w * 0.1), h_2);
	g2d.drawLine((int) (w * 0.2), h_11, (int) (w * 0.2), h_2);
	g2d.drawLine((int) (w * 0.3), h_11, (int) (w * 0.3), h_2);
	g2d.drawLine((int) (w * 0.4), h_11, (int) (w * 0.4), h_2);
	g2d.drawLine((int) (w * 0.5), h_11, (int) (w * 0.5), h_2);
	g2d.drawLine((int) (w * 0.6), h_11, (int) (w * 0.6), h_2);
	g2d.drawLine((int) (w * 0.7), h_11, (int) (w * 0.7), h_2);
	g2d.drawLine((int) (w * 0.8), h_11, (int) (w * 0.8), h_2);
	g2d.drawLine((int) (w * 0.9), h_11, (int) (w * 0.9), h_2);
	
	g2d.setColor(Color.darkGray);
	g2d.setFont(new Font("Dialog",Font.PLAIN,10));
	g2d.setColor(Color.BLACK);
	// L and R name the rows; "-40" sits near mid-width because -40 dB maps to 0.5, and "0[dB]"
	// marks the full-scale end.
	g2d.drawString("R",(int)(w*0.02),(int)(h*4.9/5));
	g2d.drawString("L",(int)(w*0.02),(int)(h*0.9/5));
	g2d.drawString("0[dB]",(int)(w*0.85),(int)(h*0.9/5));
	g2d.drawString("-40",(int)(w*0.475),(int)(h*0.9/5));
}

@Override
public void update(Graphics g) {
	this.paint(g);
}

@Override
public void run() {

	while (true) {
		// Peaks start at 0.0001 rather than 0, so log10 stays finite when the block is silent or
		// holds only negative samples.
		double max = 32.767;
		max = 0.0001;
		int tmp = 0;
		double max2 = 32.767;
		max2 = 0.0001;
        int tmp2 = 0;

		if (audio2 != null) {
			// Each step reads one interleaved frame: bytes t and t+1 are the left sample and t+2
			// and t+3 the right, both little-endian with the high byte carrying the sign, so these
			// reads assume two-channel frames.
			for (int t = size*pos ; t < size*(pos+1) ; t += ch * 2) {// 16bitずつだから2byte
				
				int lowx = audio2[t];
				int highx = audio2[t + 1];
				tmp = (highx << 8) | (lowx & 0xff);
				max = Math.max(max,tmp);
				int low2x = audio2[t+2];
				int high2x = audio2[t + 3];
                tmp2 = (high2x << 8) | (low2x & 0xff);
                max2 = Math.max(max2,tmp2);
			}
			
			// Converts to dBFS and maps -80..0 dB linearly onto 0..1; with gain 1 and peak 3277
			// this gives about -20 dB, then 1 - 20/80 = 0.75, which paint rounds to a green bar
			// 0.8w long.
			rate = 20.0*Math.log10(this.gainScale*max/32767);
			// Levels below -80 dB clamp to 0, and levels above 0 dB, which a gain over 1 can
			// produce, clamp to 1.
			if(rate < -80.0){
				rate = 0.0;
			}else if(rate > 0.0){
				rate = 1.0;
			}else{
				rate = 1.0 + rate/80.0;
			}
			
			rate2 = 20.0*Math.log10(this.gainScale*max2/32767);
			if(rate2 < -80.0){
				rate2 = 0.0;
			}else if(rate2 > 0.0){
				rate2 = 1.0;
			}else{
				rate2 = 1.0 + rate2/80.0;
			}
			
		}
		

		// Repaints on every pass, even before a buffer is set, then waits for the next aweak.
		repaint();
	    
		sleepx(0);// 一時停止処理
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
 * Wakes one thread waiting in sleepx. A call made while none waits is kept for the next.
 */
public synchronized void aweak() {
	try {
		awoken = true;
		notify();
	} catch (Exception e) {
		System.out.println("XXXX:aweak()");
	}
}

  /**
      * @param args the command line arguments
      */
  public static void main(String args[]) {
      new GraphPanel2();
  }
  
}
