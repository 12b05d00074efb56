/*
 * Draws a chart of value arrays where index i sits at x = w*i/p2: avr bars with sigma added above
 * the centre line, an optional avrx pair behind them, a red threshold line, alternating frame
 * stripes, bars for odd segments and text labels. setData turns segment lengths into cumulative
 * positions, which place the segment marks and labels. A click converts its height back into a
 * value, which becomes the threshold and is passed to the MorseMan2x and the text field. Every
 * constructor runs the no-arg one, which registers the mouse adapter and builds both strokes.
 */
package morse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphPanel2 extends JPanel {

  private boolean blackBackground = false;

  private int[] data1 = null;
  private int[] data2 = null;
  private double[] avr = null;
  private double[] sigma = null;
  /**
   * Row 1 holds segment lengths in the same x units as the data; the length of row 0 gives the
   * segment count that setData and paint use.
   */
  private int[][] segments = null;
  private int[] position = null;
  private int sikii = 0;
  private double max = 0;
  private double max2 = 0;
  private boolean changeBackground = true;
  private int g_position = 0;
  private MorseMan2x morseMan;
  private JTextField sikiiField = null;
  private boolean visible[] = null;
  private double avrx_graph[] = null;
  private double avrx_sigma[] = null;
  private Map upperLabels = null;
  private Map lowerLabels = null;
  private Map thirdLabels = null;
  private int[] kugiri_pos = null;
  private boolean ultimate = false;
  /**
   * Index steps spanning the panel width; the default 44100/5 is 8820.
   */
  private int p2 = 44100/5;
  private int sample_rate = 44100;
  private int sample_time = 1;
  private int frame_number = 20;

  private BasicStroke dashStroke;
  private BasicStroke wideStroke;

  public GraphPanel2(LayoutManager layout, boolean isDoubleBuffered) {
    this();
    setLayout(layout);
    setDoubleBuffered(isDoubleBuffered);
  }

  public GraphPanel2(LayoutManager layout) {
    this();
    setLayout(layout);
  }

  public GraphPanel2(boolean isDoubleBuffered) {
    this();
    setDoubleBuffered(isDoubleBuffered);
  }

  public GraphPanel2() {
    try {
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    // 点線の生成
    float[] dash = {2.0f, 2.0f};
    dashStroke = new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10,dash,0);
    // 太線の生成
    wideStroke = new BasicStroke(1);
  }

  /**
   * Copies into TreeMaps so paint walks the labels in ascending key order; keys must be Integer
   * and values String, because paint casts them.
   */
  public void setMaps(Map upperMap, Map lowerMap, Map thirdMap) {

    upperLabels = new TreeMap(upperMap);
    lowerLabels = new TreeMap(lowerMap);
    thirdLabels = new TreeMap(thirdMap);
  }

  public void setMM(MorseMan2x mm) {
    this.morseMan = mm;
  }

  public void setData1(int[] values) {
    data1 = values;
  }

  public void setData2(int[] values) {
    data2 = values;
  }

  /**
   * position[i] is the end of segment i, the running sum of segments[1][0..i]; e.g. lengths {300,
   * 200, 500} give {300, 500, 1000}. segments[0] needs at least one entry.
   */
  public void setData(double[] values1, double values2[], int[][] seg) {
    avr = values1;
    sigma = values2;
    segments = seg;
    position = new int[segments[0].length];
    position[0] = segments[1][0];
    for(int i = 1; i < segments[0].length; i++) {
      position[i] = position[i-1] + segments[1][i];
    }
  }

  public void setData(double[] values1, double values2[], int[][] seg, boolean[] vi) {
    avr = values1;
    sigma = values2;
    segments = seg;
    visible = vi;
    position = new int[segments[0].length];
    position[0] = segments[1][0];
    for(int i = 1; i < segments[0].length; i++) {
      position[i] = position[i-1] + segments[1][i];
    }
  }

  /**
   * avrx and avrx_s must be at least as long as avr, since paint reads them with avr's indices.
   */
  public void setData(double[] values1, double values2[], int[][] seg, boolean[] vi, double avrx[], double avrx_s[]) {
    avr = values1;
    sigma = values2;
    segments = seg;
    visible = vi;
    position = new int[segments[0].length];
    position[0] = segments[1][0];
    avrx_graph = avrx;
    avrx_sigma = avrx_s;
    for(int i = 1; i < segments[0].length; i++) {
      position[i] = position[i-1] + segments[1][i];
    }
  }

  public void setKugiriPos(int pos[]) {
    kugiri_pos = pos;
  }

  public void setSikii(int sikii) {
    this.sikii = sikii;
  }

  public void setSikiiFeild(JTextField f) {
    this.sikiiField = f;
  }

  public void setBK(boolean flag) {
    changeBackground = flag;
  }
  public void setP2(int p) {
    this.p2 = p;
  }
  public void setSampleRate(int value) {
    sample_rate = value;
  }
  public void setSampleTime(int time) {
    sample_time = time;
  }
  public void setFrameNumber(int number) {
    frame_number = number;
  }

  @Override
  public void paint(Graphics g) {
    // Double.MIN_VALUE is the smallest positive double, so with no data the divisor stays above
    // zero.
    max = Double.MIN_VALUE;
    max2 = Double.MIN_VALUE;

    int x = 0;
    int y = 0;
    int pos1 = 0;
    int pos2 = 0;

    if( avr != null) {
      for( int i = 0; i < avr.length; i++) {
        max = Math.max(max, avr[i] + sigma[i]);
        if( avrx_graph != null)
          max2 = Math.max(max2, avrx_graph[i] + avrx_sigma[i]);
      }
    }

    max *= 1.1;
    // With an avr peak of 100 and an avrx peak of 50, max becomes 110 and then 121; with an avrx
    // peak of 150 it becomes 165.
    max = Math.max(max, max2) * 1.1;



    super.paint(g);

    int h = getHeight();
    int w = getWidth();

    int delta = w / p2;
    Graphics2D g2d = (Graphics2D)g;
    Color bg = new Color(40, 40, 40);

    // Integer division: w=810 with 20 frames gives 40 px, leaving 10 px at the right in the base
    // colour; changeBackground swaps which colour is the base and which fills the odd stripes.
    int frameWidth = w/ frame_number;
    // 背景の作成
    if( changeBackground) {
      g2d.setColor(Color.black);
      g2d.fillRect(0, 0, w, h);
      g2d.setColor(bg);
      for( int i = 1; i < frame_number; i+=2) {
        g2d.fillRect(frameWidth*i, 0, frameWidth, h);
      }
    }
    else {
      g2d.setColor(bg);
      g2d.fillRect(0, 0, w, h);
      g2d.setColor(Color.black);
      for( int i = 1; i < frame_number; i+=2) {
        g2d.fillRect(frameWidth*i, 0, frameWidth, h);
      }
    }

    // Blanking the lower half leaves the stripes and the yellow frame marks only above the centre
    // line.
    g2d.setColor(Color.black);
    g2d.fillRect(x, y + h/2, w, h/2);
    g2d.setColor(Color.yellow);
    g2d.setStroke(dashStroke);
    for( int i = 1; i < frame_number; i+=1) {
      g2d.drawLine(frameWidth*i, (int) (h*0.5), frameWidth*i, x);
    }
    g2d.setStroke(wideStroke);

    g2d.setColor(new Color(0xb0b0b0));
    g2d.setStroke(dashStroke);
    if( kugiri_pos != null) {
      // Draws a dashed grey mark in the lower half at the end of each segment i whose kugiri_pos
      // entry is 1, shifted 100 units left like the segment bars and labels; the last entry is
      // never drawn.
      for( int i = 0; i < (kugiri_pos.length-1); i++) {

        if( kugiri_pos[i] == 1)
          g2d.drawLine( w*(position[i]-100)/(p2), (int) (h*0.5), w*(position[i]-100)/(p2), h);
        pos2 = pos1 + segments[1][i];
      }
    }
    g2d.setStroke(wideStroke);

    g2d.setColor(new Color(18, 153, 143));
    // A value v maps to y = (1 - v/max)*h/2, so 0 lands on the centre line and max at the top;
    // e.g. h=400, max=121, v=60.5 gives y=100. The darker bar rises from the centre to the average
    // and the lighter one continues by sigma; negative averages are clamped to 0 only for the
    // lighter bar's base.
    if( avrx_graph != null) {
      for( int i = 0; i < avrx_graph.length; i++) {
        double tmp = avrx_graph[i];
        if(tmp < 0) tmp = 0;
        g2d.setColor(new Color(0xb9b9b9));
        g2d.drawLine( w*i/p2, (int) ((1-tmp/max)*h*0.5), w*i/p2,
                     (int) ((1-(avrx_graph[i]+avrx_sigma[i])/max)*h*0.5));
        g2d.setColor(new Color(95, 95, 95));
        g2d.drawLine( w*i/p2,(int) (1*h*0.5), w*i/p2, (int) ((1-avrx_graph[i]/max)*h*0.5));
      }
    }

    if( avr != null) {
      for( int i = 0; i < avr.length; i++) {
        double tmp = avr[i];
        if(tmp < 0) tmp = 0;
        g2d.setColor(new Color(0x96b4ff));
        g2d.drawLine( w*i/p2, (int) ((1-tmp/max)*h*0.5), w*i/p2,
                     (int) ((1-(avr[i]+sigma[i])/max)*h*0.5));
        g2d.setColor(new Color(16, 150, 30));
        g2d.drawLine( w*i/p2,(int) (1*h*0.5), w*i/p2, (int) ((1-avr[i]/max)*h*0.5));
      }
    }


    // 閾値線の描画
    g2d.setColor(Color.RED);
    g2d.drawLine(x, (int) ((1 - sikii/max)*h*0.5), x+w, (int) ((1 - sikii/max)*h*0.5));
    g2d.setColor(Color.white);
    g2d.drawLine(x, (int) (h*0.5), x+w, (int) (h*0.5));

    // Without segments, the segment bars and labels are not drawn.
    if(segments == null) return;

    // 決定パートの描画
    int start = 0;
    int end = 0;
    g2d.setColor(Color.GREEN);
    // start is the sum of all earlier lengths, so each odd-indexed segment gets a green bar at 55%
    // height spanning its own length, and the last segment is skipped; ultimate switches to a
    // fixed scale of 44100*9 units with a 10000-unit offset.
    for( int i = 0; i < (segments[0].length)-1; i++) {
      start = end;
      if(i%2 == 1) {
        if(ultimate == false)
          g2d.fillRect(x + w*(start-100)/(p2), (int) (h*0.55), w*(segments[1][i])/(p2), 5);
        else
          g2d.fillRect(x + w*(start-10000)/(44100*9), (int) (h*0.55), w*(segments[1][i])/(44100*9), 5);
      }
      end = start + segments[1][i];
    }

    // 4線譜の描画
    int p = 0;
    if(lowerLabels != null) {
      Set set = lowerLabels.entrySet();
      Iterator i = set.iterator();
      while(i.hasNext()) {
        Map.Entry me = (Map.Entry)i.next();
        Integer key = (Integer)me.getKey();
        String value = (String)me.getValue();
        p = 0;
        // A label with key k goes at the end of segment k-2, clamped to 0; a key past the end of
        // position throws, and the catch skips that label. Lower labels sit at 92% height and
        // upper ones at 78%.
        p = key - 2;
        if(p < 0) p = 0;
        try {
          g2d.drawString(value.trim(), x + w*(position[p]-100)/(p2), (int) (h*0.92));
        }
        catch(Exception e) {
          continue;
        }
      }
    }
    if(upperLabels != null) {
      Set set = upperLabels.entrySet();
      Iterator i = set.iterator();
      while(i.hasNext()) {
        Map.Entry me = (Map.Entry)i.next();
        Integer key = (Integer)me.getKey();
        String value = (String)me.getValue();
        p = 0;
        p = key - 2;
        if(p < 0) p = 0;
        try {
          g2d.drawString(value.trim(), x + w*(position[p]-100)/(p2), (int) (h*0.78));
        }
        catch(Exception e) {
          continue;
        }
      }
    }

  }

  @Override
  public void update(Graphics g) {
    paint(g);
  }

  public static void main(String args[]) {
    new GraphPanel2x();
  }

  public void this_mouseClicked(MouseEvent e) {
    int pos = e.getY();

    // Inverse of the bar mapping, value = max*(1 - y/(h/2)); e.g. h=400, max=121, y=100 gives 60.
    // Clicks below the centre line give negative values, which are clamped to 0.
    g_position = (int) (max*(1-pos/(getHeight()*0.5)));
    if(g_position < 0) g_position = 0;

    if(morseMan != null)
      morseMan.setSikii4(g_position);
    sikii = g_position;
    if(sikiiField != null)
      sikiiField.setText(""+g_position);
  }
  private void jbInit() throws Exception {
    this.addMouseListener(new GraphPanel2_this_mouseAdapter(this));
  }
  public void this_mouseEntered(MouseEvent e) {
    // 十字カーソルを取得
    Cursor cursor = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );
    // カーソルタイプを設定
    Component p = (Component)e.getSource();
    p.setCursor( cursor );
  }
  public void this_mouseExited(MouseEvent e) {
    // 標準カーソルを取得
    Cursor cursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
    // カーソルタイプを設定
    Component p = (Component)e.getSource();
    p.setCursor( cursor );
  }

}

/**
 * Forwards click, enter and exit events to the panel's methods; all other mouse events keep
 * MouseAdapter's empty handlers.
 */
class GraphPanel2_this_mouseAdapter extends java.awt.event.MouseAdapter {
  private GraphPanel2 adaptee;

  GraphPanel2_this_mouseAdapter(GraphPanel2 adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.this_mouseClicked(e);
  }

  public void mouseEntered(MouseEvent e) {
    adaptee.this_mouseEntered(e);
  }

  public void mouseExited(MouseEvent e) {
    adaptee.this_mouseExited(e);
  }
}
