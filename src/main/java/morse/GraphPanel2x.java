/*
 * Draws a two-half chart in a Swing panel from arrays and maps given through the setters. For each
 * index, the upper half shows a bar from the midline up to the value and a second bar from the
 * value up to the value plus sigma, with a red threshold line across. The lower half shows segment
 * bars, dashed markers and labels placed at cumulative segment offsets. paint recomputes the
 * vertical scale max from the data on every repaint. A click reads that max back to turn its
 * height into a threshold; it stores the threshold, passes it to MorseMan2x and the text field
 * when they are set, and repaints.
 */
package morse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphPanel2x extends JPanel {
  private boolean backgroundFlag = false;
  private int[] data1 = null;
  private int[] data2 = null;
  private double[] avr = null;
  private double[] sigma = null;
  /**
   * Row 1 holds segment lengths in index units; the length of row 0 sets how many segments are
   * used.
   */
  private int[][] segments = null;
  /**
   * Cumulative end offsets built by setData: position[i] is the sum of segments[1][0..i].
   */
  private int[] position = null;
  private int sikii = 0;
  /**
   * Vertical scale written by paint and read by formMouseClicked; before the first paint it is 0,
   * so a click at that point yields threshold 0.
   */
  private double max = 0;
  private double max2 = 0;
  /**
   * When true the base fill is black with dark grey bands; otherwise the two colours swap.
   */
  private boolean changeBackgroung = true;
  private int g_position = 0;

  private MorseMan2x morseMan;
  private JTextField sikiiField = null;

  private boolean[] visible = null;
  private double[] avrx_graph = null;
  private double[] avrx_sigma = null;

  private Map upperLabels = null;
  private Map lowerLabels = null;
  private Map tags = null;
  private int[] kugiri_pos = null;
  private boolean ultimate = false;

  /**
   * Index units per panel width: index i is drawn at x = w*i/scale, so with w = 882 index 4410
   * lands at x = 441; paint divides by it, so it must not be 0.
   */
  private int scale = 8820;

  private int sample_rate = 44100;
  /**
   * paint uses ww = w/frame_number with integer division, so leftover pixels on the right are not
   * banded, and 0 throws ArithmeticException.
   */
  private int frame_number = 20;

  private BasicStroke dashStroke;
  private BasicStroke wideStroke;

  /**
   * Installs the mouse handlers and creates the strokes; the other constructors start here.
   */
  public GraphPanel2x() {
    super();
    initComponents();
    float[] dash = new float[]{2f, 2f};
    this.dashStroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
                                      BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
    this.wideStroke = new BasicStroke(1.0f);
  }

  public GraphPanel2x(LayoutManager layout, boolean isDoubleBuffered) {
    this();
    setLayout(layout);
    setDoubleBuffered(isDoubleBuffered);
  }

  public GraphPanel2x(LayoutManager layout) {
    this();
    setLayout(layout);
  }

  public GraphPanel2x(boolean isDoubleBuffered) {
    this();
    setDoubleBuffered(isDoubleBuffered);
  }

  private void initComponents() {
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        formMouseClicked(evt);
      }

      public void mouseEntered(MouseEvent evt) {
        formMouseEntered(evt);
      }

      public void mouseExited(MouseEvent evt) {
        formMouseExited(evt);
      }
    });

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

  private void formMouseClicked(MouseEvent evt) {
    int pos = evt.getY();
    // Inverts paint's mapping y = (1 - v/max)*h/2 using the max from the last paint: y = 0 gives
    // max and y = h/2 gives 0, and lower-half clicks go negative and are clamped below. Example: h
    // = 300, max = 50, y = 75 gives 25.
    this.g_position = (int) (max * (1.0 - pos / (getHeight() * 0.5)));
    if (this.g_position < 0) {
      this.g_position = 0;
    }

    if (morseMan != null) {
      morseMan.setSikii4(this.g_position);
    }

    sikii = this.g_position;

    if (sikiiField != null) {
      sikiiField.setText("" + this.g_position);
    }
    repaint();
  }

  private void formMouseEntered(MouseEvent evt) {
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    Component component = (Component) evt.getSource();
    component.setCursor(cursor);
  }

  private void formMouseExited(MouseEvent evt) {
    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    Component component = (Component) evt.getSource();
    component.setCursor(cursor);
  }

  /**
   * Copies into TreeMaps so labels iterate in ascending key order; paint casts the keys to Integer
   * and the values to String.
   */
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
   * Needs at least two rows, with row 0 non-empty and row 1 no shorter than row 0. Example:
   * lengths {5, 3, 4} give position {5, 8, 12}.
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
    this.avrx_graph = avrxGraph;
    this.avrx_sigma = avrxSigma;

    for (int i = 1; i < segments[0].length; i++) {
      position[i] = position[i - 1] + segments[1][i];
    }
  }

  public void setKugiriPos(int[] positions) {
    this.kugiri_pos = positions;
  }

  /**
   * Changes the red line only; unlike a click it does not notify morseMan or the text field, and
   * the change shows at the next paint.
   */
  public void setSikii(int n) {
    this.sikii = n;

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

  public void setFrameNumber(int number) {
    this.frame_number = number;
  }

  public void paint(Graphics g) {
    // Starting at the smallest positive double keeps max above 0, so the divisions by max below do
    // not divide by zero when no data is set.
    this.max = Double.MIN_VALUE;
    this.max2 = Double.MIN_VALUE;
    int p1 = 0;
    int p2 = 0;

    if (avr != null) {
      for (int i = 0; i < avr.length; i++) {
        // When avr is set, sigma, and avrx_sigma when avrx_graph is set, must be at least
        // avr.length long.
        max = Math.max(max, avr[i] + sigma[i]);
        if (avrx_graph != null)
          max2 = Math.max(max2, avrx_graph[i] + avrx_sigma[i]);
      }
    }

    // Both series get 10% headroom and the larger then gets another 10%: with peaks 100 and 120,
    // max = max(110, 120)*1.1 = 132.
    max = max * 1.1;
    max = Math.max(max, max2) * 1.1;

    super.paint(g);
    int h = this.getHeight();
    int w = this.getWidth();
    int i;
    int delta = w / scale;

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

    // 見えない部分を隠す
    g2d.setColor(Color.black);
    g2d.fillRect(0, h / 2, w, h / 2);

    g2d.setColor(Color.yellow);
    g2d.setStroke(this.dashStroke);
    for (i = 1; i < frame_number; i = i + 1) {
      g2d.drawLine(ww * i, (int) (h * 0.5), ww * i, 0);
    }
    g2d.setStroke(this.wideStroke);

    g2d.setColor(new Color(0xB0B0B0));
    g2d.setStroke(dashStroke);

    // Element i equal to 1 draws a dashed line in the lower half at position[i] shifted 100 units
    // left; the last element is not checked, and position must hold at least kugiri_pos.length - 1
    // entries.
    if (kugiri_pos != null) {
      for (i = 0; i < kugiri_pos.length - 1; i++) {
        if (kugiri_pos[i] == 1) {
          g2d.drawLine( (w * (position[i] - 100) / scale),
                       (int) (h * 0.5), (w * (position[i] - 100) / scale), h);
        }
        p2 = p1 + segments[1][i];
      }
    }

    g2d.setStroke(wideStroke);

    g2d.setColor(new Color(0x12998F));

    double tmp;
    // グラフ表示
    if (avrx_graph != null) {
      // Drawn before avr so the avr bars overlay it; the light line starts at the value clamped to
      // 0, while the dark line runs to the raw value, so a negative value extends below the
      // midline.
      for (i = 0; i < avrx_graph.length; i++) {
        tmp = avrx_graph[i];
        if (tmp < 0) {
          tmp = 0;
        }

        g2d.setColor(new Color(0xB9B9B9));
        // y = (1 - v/max)*h/2 puts 0 at the midline and max at the top: with h = 400 and max =
        // 132, v = 66 maps to y = 100.
        g2d.drawLine(w * i / scale,
                     (int) ( (1.0 - tmp / max) * h * 0.5),
                     w * i / scale,
                     (int) ( (1.0 - (avrx_graph[i] + avrx_sigma[i]) / max) * h * 0.5));
        g2d.setColor(new Color(0x5F5F5F));
        g2d.drawLine(w * i / scale, (int) (1.0 * h * 0.5), w * i / scale,
                     (int) ( (1.0 - avrx_graph[i] / max) * h * 0.5));
      }
    }

    if (avr != null) {
      for (i = 0; i < avr.length; i++) {
        tmp = avr[i];
        if (tmp < 0) {
          tmp = 0;
        }
        g2d.setColor(new Color(0x96B4FF));
        g2d.drawLine(w * i / scale,
                     (int) ( (1.0 - tmp / max) * h * 0.5),
                     w * i / scale,
                     (int) ( (1.0 - (avr[i] + sigma[i]) / max) * h * 0.5));
        g2d.setColor(new Color(0x10961E));
        g2d.drawLine(w * i / scale, (int) (1.0 * h * 0.5), w * i / scale,
                     (int) ( (1.0 - avr[i] / max) * h * 0.5));
      }
    }

    //しきい値の表示
    g2d.setColor(Color.RED);
    g2d.drawLine(0, (int) ( (1.0 - sikii / max) * h * 0.5), w,
                 (int) ( (1.0 - sikii / max) * h * 0.5));
    g2d.setColor(Color.white);
    g2d.drawLine(0, (int) (h * 0.5), w, (int) (h * 0.5));

    // Segment bars and labels need segments and position from setData, so drawing stops here until
    // setData has been called.
    if (segments == null) {
      return;
    }

    int p11 = 0;
    int p22 = 0;
    //区間線、ラベル表示
    g2d.setColor(Color.GREEN);
    // p11 is the start of segment i, the sum of the earlier lengths; odd-numbered segments get a
    // 5-pixel bar at 55% height, shifted 100 units left. With lengths {5, 3, 4, ...}, segment 1
    // starts at 5 and spans 3; the last segment gets no bar.
    for (i = 0; i < segments[0].length - 1; i++) {
      p11 = p22;
      if (i % 2 == 1) {
        if (ultimate != true) {
          g2d.fillRect(w * (p11 - 100) / scale, (int) (h * 0.55),
                       w * segments[1][i] / scale, 5);
        } else {
          g2d.fillRect(w * (p11 - 10000) / 396900, (int) (h * 0.55),
                       w * segments[1][i] / 396900, 5);
        }
      }
      p22 = p11 + segments[1][i];
    }

    // A label keyed k is drawn at position[k - 2], with keys below 2 clamped to position[0]; a key
    // past the end of position or a null value throws, and that label is skipped.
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
        }
      }
    }
  }

  public void update(Graphics g) {
    paint(g);
  }

}
