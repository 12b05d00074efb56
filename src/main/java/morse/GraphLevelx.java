/*
 * Measures the loudest positive 16-bit sample of a shared audio buffer on a background thread and
 * draws it as a level meter. Once setAudio has supplied data, run turns the peak into a 0..1 rate,
 * requests a repaint, then blocks in sleepx until another thread calls aweak. paint draws a
 * horizontal bar across the middle half of the panel with green, gold and red zones and white
 * marks at each tenth.
 */
package morse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class GraphLevelx extends JPanel implements Runnable {
  public GraphLevelx() {
    initComponents();
  }

  private void initComponents() {
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 400, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 300, Short.MAX_VALUE)
    );

  }

  /**
   * audio is written by setAudio's caller and read by run; rate is written by run and read while
   * painting; volatile makes each new value visible across these threads.
   */
  private volatile byte[] audio = null;
  private volatile double rate = 0;
  /**
   * Guarded by this object's monitor in sleepx and aweak, so a wake-up sent before sleepx starts
   * waiting is not lost.
   */
  private boolean awoken = false;
  int channels = 2;
  /**
   * Keeps the caller's array itself; ch must match its interleaving, since run steps channels*2
   * bytes per frame and reads only the first sample of each frame.
   */
  public void setAudio(byte[] audioData, int ch) {
    audio = audioData;
    channels = ch;
  }
  /**
   * Full-height variant: the zone comes from the truncated tenth dd and the length is rounded up
   * to a tenth, e.g. rate 0.55 gives dd 5 and a green bar 0.6*w long.
   */
  public void paint2(Graphics g) {
    super.paint(g);

    int h = getHeight();
    int w = getWidth();

    int dd = (int) (rate * 10);
    int delta = (int) (Math.ceil(rate * 10) / 10 *w);
    Graphics2D g2d = (Graphics2D)g;
    // 背景の作成
    g2d.setColor(new Color(72, 61, 139));
    g2d.fillRect(0, 0, w, h);
    if( dd < 6) {
      g2d.setColor(new Color(46, 139, 87));
      g2d.fillRect(0, 0, delta, h);
    }
    else if( dd < 9){
      g2d.setColor(new Color(218, 165, 32));
      g2d.fillRect(0, 0, delta, h);
      g2d.setColor(new Color(46, 139, 87));
      g2d.fillRect(0, 0, (int)(0.5*w), h);
    }
    else {
      g2d.setColor(Color.red);
      g2d.fillRect(0, 0, delta, h);
      g2d.setColor(new Color(218, 165, 32));
      g2d.fillRect(0, 0, (int)(0.8*w), h);
      g2d.setColor(new Color(46, 139, 87));
      g2d.fillRect(0, 0, (int)(0.5*w), h);
    }


    g2d.setColor(Color.white);
    g2d.drawLine( (int) (w * 0.1), 0, (int) (w * 0.1), h);
    g2d.drawLine( (int) (w * 0.2), 0, (int) (w * 0.2), h);
    g2d.drawLine( (int) (w * 0.3), 0, (int) (w * 0.3), h);
    g2d.drawLine( (int) (w * 0.4), 0, (int) (w * 0.4), h);
    g2d.drawLine( (int) (w * 0.5), 0, (int) (w * 0.5), h);
    g2d.drawLine( (int) (w * 0.6), 0, (int) (w * 0.6), h);
    g2d.drawLine( (int) (w * 0.7), 0, (int) (w * 0.7), h);
    g2d.drawLine( (int) (w * 0.8), 0, (int) (w * 0.8), h);
    g2d.drawLine( (int) (w * 0.9), 0, (int) (w * 0.9), h);
    g2d.drawLine( (int) (w * 1.0), 0, (int) (w * 1.0), h);
    g2d.drawLine( (int) (w * 0.1), 0, (int) (w * 0.1), h);
    g2d.drawLine( (int) (w * 0.1), 0, (int) (w * 0.1), h);

  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    int w = getWidth();
    int x = 0;
    // The bar band starts at y = h/4 and is u = h/2 tall, so it ends at v = 3h/4, where the white
    // marks also stop.
    int y = getHeight();
    int u = getHeight();
    int v = getHeight() * 3/4;

    y /= 4;
    u /= 2;


    int delta = (int) (Math.ceil(rate * 10) / 10 *w);
    Graphics2D g2d = (Graphics2D)g;
    // 背景の作成
    g2d.setColor(new Color(72, 61, 139));
    g2d.fillRect( x, y, w, u);

    // Rounds to the nearest tenth and replaces the ceil value above: rate 0.63 gives
    // round(6.3)/10, so 0.6*w.
    delta = (int) (Math.round(rate * 10) / 10.0 *w);
    // The widest zone is painted first and narrower ones on top, so green fills up to 0.5w and
    // gold up to 0.8w; rate 0.93 gives delta 0.9w, leaving red visible only from 0.8w to 0.9w.
    if( rate <= 0.5) {
      g2d.setColor(new Color(46, 139, 87));
      g2d.fillRect( x, y, delta, u);
    }
    else if( rate <= 0.8){
      g2d.setColor(new Color(218, 165, 32));
      g2d.fillRect( x, y, delta, u);
      g2d.setColor(new Color(46, 139, 87));
      g2d.fillRect( x, y, (int)(0.5*w), u);
    }
    else {
      g2d.setColor(Color.red);
      g2d.fillRect( x, y, delta, u);
      g2d.setColor(new Color(218, 165, 32));
      g2d.fillRect( x, y, (int)(0.8*w), u);
      g2d.setColor(new Color(46, 139, 87));
      g2d.fillRect( x, y, (int)(0.5*w), u);
    }
g2d.setColor(Color.white);
g2d.drawLine( (int) (w * 0.1), y, (int) (w * 0.1), v);
g2d.drawLine( (int) (w * 0.2), y, (int) (w * 0.2), v);
g2d.drawLine( (int) (w * 0.3), y, (int) (w * 0.3), v);
g2d.drawLine( (int) (w * 0.4), y, (int) (w * 0.4), v);
g2d.drawLine( (int) (w * 0.5), y, (int) (w * 0.5), v);
g2d.drawLine( (int) (w * 0.6), y, (int) (w * 0.6), v);
g2d.drawLine( (int) (w * 0.7), y, (int) (w * 0.7), v);
g2d.drawLine( (int) (w * 0.8), y, (int) (w * 0.8), v);
g2d.drawLine( (int) (w * 0.9), y, (int) (w * 0.9), v);
g2d.drawLine( (int) (w * 1.0), y, (int) (w * 1.0), v);
g2d.drawLine( (int) (w * 0.1), y, (int) (w * 0.1), v);
g2d.drawLine( (int) (w * 0.1), y, (int) (w * 0.1), v);


  }

  @Override
  public void update(Graphics g) {
    paint(g);
  }

  public void run() {
    while(true) {
        int max = 0;
        int low = 0;
        int high = 0;
        int tmp = 0;
      if( audio != null) {
        // Little-endian signed 16-bit: the low byte is masked to 0..255 and the signed high byte
        // is shifted up, e.g. low 0xFF with high 0x7F gives 32767; max starts at 0, so negative
        // samples never raise it.
        for( int t = 0; t < audio.length; t+=channels*2) {
          low = audio[t];
          high = audio[t+1];
          tmp = (high << 8) + (0x00ff & low);
          max = Math.max(max, tmp);
        }
        rate = (double) max / 32767;
        repaint();
        // After each measurement the loop blocks until aweak() is called, or goes on at once if
        // it was called during the measurement.
        sleepx(0);
      }
    }
  }

  // スレッドイベント
  public synchronized void sleepx(long msec) {
    try {
      // wait() gives up this object's monitor until aweak() has been called, also before this
      // wait began. The msec argument is not used, and an interrupt just returns.
      while(!awoken) wait();
      awoken = false;
    }
    catch(InterruptedException e) {
    }
  }

  /**
   * The flag is set before notify so the wake-up still counts if run is busy measuring rather than
   * waiting.
   */
  public synchronized void aweak() {
    try {
      awoken = true;
      notify();
    }
    catch(Exception e) {
    }
  }

  public static void main(String args[]) {
    new GraphPanel2();
  }
}
