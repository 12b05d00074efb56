/*
 * Draws a per-index bar chart of 20*log10(avr/sigma) in a Swing panel, clamped at 0 and scaled to
 * a fixed top of 22, with bars above the threshold sikiiSQL_B*20 in blue and the rest in grey. The
 * lower half shows segment bars, dashed markers and labels placed at cumulative offsets built by
 * setData. A separate listener class forwards mouse events to the public handlers. A click turns
 * its height into a value on the 0 to 22 scale, stores one twentieth of it as sikiiSQL_B, passes
 * that to MorseMan2x.setSQL_B when set, and shows the scaled value in the text field.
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
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphPanelSQL_B extends JPanel {
  private int[] data1 = null;
  private int[] data2 = null;
  private double[] avr = null;
  private double[] sigma = null;
  private int[][] segments = null;
  private int[] position = null;
  private double sikii = 0.0;
  /**
   * Threshold in units of 20 dB: paint draws the red line and splits bar colours at sikiiSQL_B*20,
   * so 0.5 means 10.
   */
  private double sikiiSQL_B = 0.0;
  private double max = 0;
  private double max2 = 0;
  private boolean changeBackgroung = true;
  private int g_position = 0;
  /**
   * Last clicked value on paint's 0 to 22 scale.
   */
  private double ss_position = 0.0;

  private MorseMan2x morseMan;
  private JTextField sikiiField = null;

  private boolean[] visible = null;
  private double[] avrx_graph = null;
  private double[] avrx_sigma = null;

  private Map upperLabels = null;
  private Map lowerLabels = null;
  private Map tags = null;
  private int[] kugiri_pos = null;

  /**
   * Index units per panel width, with x = w*i/scale; paint divides by it, so it must not be 0.
   */
  private int scale = 3969;

  private int sample_rate = 44100;
  private int sample_time = 1;
  private int frame_number = 20;

  private BasicStroke dashStroke;
  private BasicStroke wideStroke;

  public GraphPanelSQL_B(LayoutManager layout, boolean isDoubleBuffered) {
    this();
    setLayout(layout);
    setDoubleBuffered(isDoubleBuffered);
  }

  public GraphPanelSQL_B(LayoutManager layout) {
    this();
    setLayout(layout);
  }

  public GraphPanelSQL_B(boolean isDoubleBuffered) {
    this();
    setDoubleBuffered(isDoubleBuffered);
  }

  /**
   * Registers the mouse listener and creates the strokes; the other constructors start here.
   */
  public GraphPanelSQL_B() {
    super();
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    float[] dash = new float[]{2f, 2f};
    this.dashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
                                      BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
    this.wideStroke = new BasicStroke(1.0f);
  }

  public void setMaps(Map upper, Map lower, Map tagMap) {
    this.upperLabels = new TreeMap(upper);
    this.lowerLabels = new TreeMap(lower);
    this.tags = new TreeMap(tagMap);
  }

  public void setMM(MorseMan2x man) {
    this.morseMan = man;
  }

  public void setData1(int[] data) {
    this.data1 = data;
  }

  public void setData2(int[] data) {
    this.data2 = data;
  }

  /**
   * Needs two rows with row 0 non-empty; position[i] sums segments[1][0..i], so lengths {5, 3, 4}
   * give {5, 8, 12}.
   */
  public void setData(double[] averages, double[] sigmas, int[][] ranges) {
    this.avr = averages;
    this.sigma = sigmas;
    this.segments = ranges;
    position = new int[segments[0].length];
    position[0] = segments[1][0];
    for (int i = 1; i < segments[0].length; i++) {
      position[i] = position[i - 1] + segments[1][i];
    }
  }

  public void setData(double[] averages, double[] sigmas, int[][] ranges, boolean[] visibleFlags) {
    this.avr = averages;
    this.sigma = sigmas;
    this.segments = ranges;
    this.visible = visibleFlags;

    position = new int[segments[0].length];
    position[0] = segments[1][0];
    for (int i = 1; i < segments[0].length; i++) {
      position[i] = position[i - 1] + segments[1][i];
    }
  }

  public void setData(double[] averages, double[] sigmas, int[][] ranges, boolean[] visibleFlags,
                      double[] avrxGraph, double[] avrxSigma) {
    this.avr = averages;
    this.sigma = sigmas;
    this.segments = ranges;
    this.visible = visibleFlags;

    position = new int[segments[0].length];
    position[0] = segments[1][0];
    for (int i = 1; i < segments[0].length; i++) {
      position[i] = position[i - 1] + segments[1][i];
      this.avrx_graph = avrxGraph;
      this.avrx_sigma = avrxSigma;
    }
  }

  public void setKugiriPos(int[] positions) {
    this.kugiri_pos = positions;
  }

  public void setSikii(int n) {
    this.sikii = n;
  }

  /**
   * Sets the threshold directly, without notifying morseMan or the text field.
   */
  public void setSikiiSQL_B(double s) {
    this.sikiiSQL_B = s;
  }

  public void setSikiiFeild(JTextField field) {
    this.sikiiField = field;
  }

  public void setBK(boolean n) {
    this.changeBackgroung = n;
  }

  public void setP2(int p) {
    this.scale = p;
  }

  public void setSampleRate(int rate) {
    this.sample_rate = rate;
  }

  public void setSampleTime(int time) {
    this.sample_time = time;
  }

  public void setFrameNumber(int number) {
    this.frame_number = number;
  }

  public void paint(Graphics g) {
    this.max = Double.MIN_VALUE;
    this.max2 = Double.MIN_VALUE;
    int p1 = 0;
    int p2 = 0;

    // 縦軸の最大値は固定
    this.max = 22;

    // Once max is fixed after the first paint, data values do not move the scale, so a click at a
    // given height maps to the same value each time.
    super.paint(g);
    int h = this.getHeight();
    int w = this.getWidth();
    int i;
    int delta = w / this.scale;

    Graphics2D g2d = (Graphics2D) g;

    Color bg;
    bg = new Color(40, 40, 40);

    int ww = w / frame_number;

    if (changeBackgroung == true) {
      g2d.setColor(Color.black);
      g2d.fillRect(0, 0, w, h);
      g2d.setColor(bg);
      for (i = 1; i < frame_number; i = i + 2) {
        g2d.fillRect(ww * i, 0, ww, h);
      }
    } else {
      g2d.setColor(bg);
      g2d.fillRect(0, 0, w, h);

      g2d.setColor(Color.black);
      for (i = 1; i < frame_number; i = i + 2) {
        g2d.fillRect(ww * i, 0, ww, h);
      }
    }

    //不可視部分隠し
    g2d.setColor(Color.black);
    g2d.fillRect(0, h / 2, w, h / 2);
    g2d.setColor(Color.yellow);
    g2d.setStroke(dashStroke);
    for (i = 1; i < frame_number; i = i + 1) {
      g2d.drawLine(ww * i, (int) (h * 0.5), ww * i, 0);
    }

    g2d.setStroke(wideStroke);
    g2d.setColor(Color.white);
    g2d.drawLine(0, (int) (h * 0.5), w, (int) (h * 0.5));

    g2d.setColor(new Color(0xB0B0B0));
    g2d.setStroke(dashStroke);
    if (kugiri_pos != null) {
      // Element i equal to 1 draws a dashed marker at position[i] shifted 100 units left; the last
      // element is not checked.
      for (i = 0; i < kugiri_pos.length - 1; i++) {
        if (kugiri_pos[i] == 1) {
          g2d.drawLine( (w * (position[i] - 100) / scale), (int) (h * 0.5),
                       (w * (position[i] - 100) / scale), h);
        }
        p2 = p1 + segments[1][i];
      }
    }

    g2d.setStroke(wideStroke);
    g2d.setColor(new Color(0x12998F));
    double tmp;
    // グラフ表示
    if (avr != null) {
      // avr = 10 and sigma = 1 give 20; avr equal to sigma gives 0; a smaller avr gives a negative
      // value that is clamped to 0; a zero sigma skips the log and gives 0. sigma must be at least
      // as long as avr.
      for (i = 0; i < avr.length; i++) {
        tmp = 0.0;
        if (sigma[i] != 0) {
          tmp = 20 * Math.log10(avr[i] / sigma[i]);
        }
        if (tmp < 0) {
          tmp = 0;
        }
        // With sikiiSQL_B = 0.5 the cut is 10, so a bar of 20 is blue and a value of exactly 10 is
        // grey.
        if (tmp > sikiiSQL_B * 20) {
          g2d.setColor(new Color(0x4169E1));
        } else {
          g2d.setColor(new Color(0x969696));
        }

        // Bar from the midline up to y = (1 - tmp/22)*h/2: with h = 440, tmp = 11 reaches y = 110,
        // and values above 22 run past the panel top.
        g2d.drawLine(w * i / scale, (int) (1.0 * h * 0.5), w * i / scale,
                     (int) ( (1.0 - tmp / max) * h * 0.5));
      }
    }

    //しきい値の表示
    g2d.setColor(Color.RED);
    g2d.drawLine(0, (int) ( (1.0 - sikiiSQL_B * 20 / max) * h * 0.5), w,
                 (int) ( (1.0 - sikiiSQL_B * 20 / max) * h * 0.5));
    g2d.setColor(Color.white);
    // Redrawn after the bars, whose lower ends sit on the midline, so the baseline stays visible.
    g2d.drawLine(0, (int) (h * 0.5), w, (int) (h * 0.5));

    if (segments == null) {
      return;
    }
    int p11 = 0;
    int p22 = 0;
    //区間線、ラベル表示
    g2d.setColor(Color.GREEN);
    // p11 is the start of segment i; odd-numbered segments get a 5-pixel green bar at 55% height,
    // shifted 100 units left, and the last segment gets none.
    for (i = 0; i < segments[0].length - 1; i++) {
      p11 = p22;
      if (i % 2 == 1) {
        g2d.fillRect(w * (p11 - 100) / scale, (int) (h * 0.55),
                     w * segments[1][i] / scale, 5);
      }
      p22 = p11 + segments[1][i];
    }

    // A label keyed k sits at position[k - 2], with keys below 2 clamped to 0, at 92% height for
    // lower labels and 78% for upper ones; a failing lookup or a null value skips that label.
    if (lowerLabels != null) {
      String value;
      for (Iterator it = lowerLabels.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        Integer key = (Integer) entry.getKey();
        value = (String) entry.getValue();
        int pp = 0;
        pp = key.intValue() - 2;
        if (pp < 0) {
          pp = 0;
        }
        try {
          g2d.drawString(value.trim(), w * (position[pp] - 100) / scale,
                         (int) (h * 0.92));
        } catch (Exception e) {
          ;
        }
      }
    }

    if (upperLabels != null) {
      String value;
      for (Iterator it = upperLabels.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry) it.next();
        Integer key = (Integer) entry.getKey();
        value = (String) entry.getValue();
        int pp = 0;
        pp = key.intValue() - 2;
        if (pp < 0) {
          pp = 0;
        }
        try {
          g2d.drawString(value.trim(), w * (position[pp] - 100) / scale,
                         (int) (h * 0.78));
        } catch (Exception e) {
          ;
        }
      }
    }
  }

  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Only constructs a panel and discards it; nothing is shown.
   */
  public static void main(String[] args) {
    new GraphPanelSQL_B();
  }

  public void this_mouseClicked(MouseEvent evt) {
    int pos = evt.getY();
    // Inverts the bar mapping using the last painted max of 22: with h = 440, y = 110 gives 11,
    // and lower-half clicks give negatives, which are clamped to 0.
    this.ss_position = this.max * (1.0 - pos / (getHeight() * 0.5));
    if (this.ss_position < 0.0) {
      this.ss_position = 0.0;
    }

    if (morseMan != null) {
      morseMan.setSQL_B(ss_position / 20.0);
    }

    sikii = this.ss_position;
    // The pattern ##.00 prints two decimals with no forced leading digit: 11 shows as 11.00, 5.5
    // as 5.50 and 0 as .00.
    DecimalFormat dnf = new DecimalFormat("##.00");
    String ccc = dnf.format(ss_position);

    if (sikiiField != null) {
      sikiiField.setText("" + ccc);
    }
    // Stored as one twentieth so that paint's factor of 20 puts the red line at the clicked
    // height.
    sikiiSQL_B = ss_position / 20.0;
  }

  private void jbInit() throws Exception {
    this.addMouseListener(new GraphPanelSQL_B_this_mouseAdapter(this));
  }

  public void this_mouseEntered(MouseEvent evt) {
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    Component component = (Component) evt.getSource();
    component.setCursor(cursor);
  }

  public void this_mouseExited(MouseEvent evt) {
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    Component component = (Component) evt.getSource();
    component.setCursor(cursor);
  }
}

/**
 * Holds the panel and forwards clicks, enters and exits to its public handlers; jbInit registers
 * it.
 */
class GraphPanelSQL_B_this_mouseAdapter extends java.awt.event.MouseAdapter {
  private GraphPanelSQL_B adaptee;

  GraphPanelSQL_B_this_mouseAdapter(GraphPanelSQL_B adaptee) {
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
