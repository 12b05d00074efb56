/*
 * Plots up to two integer series as point marks: setData1 and setData2 store the arrays, and paint
 * scales them across the width around the horizontal centre line.
 */
package morse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GraphPanel extends JPanel {

  private int[] data1 = null;
  private int[] data2 = null;

  public GraphPanel(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  public GraphPanel(LayoutManager layout) {
    super(layout);
  }

  public GraphPanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  public GraphPanel() {
  }

  public void setData1(int[] values) {
    data1 = values;
  }

  public void setData2(int[] values) {
    data2 = values;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    int h = getHeight();
    int w = getWidth();
    Graphics2D g2d = (Graphics2D)g;

    g2d.setPaint(Color.BLACK);

    int maxData = 0;
    double delta = 0;

    // Scaled so the largest absolute value reaches half the height, with positive values landing
    // below the centre because y grows downward; if every value is 0, 0.0/0 gives NaN, which casts
    // to 0, so the points sit at h/2.
    if( data1 != null) {
      delta = (double) w / data1.length;

      for( int i = 0; i < data1.length; i++) {
        maxData = Math.max( Math.abs(data1[i]), maxData);
      }

      for( int i = 0; i < data1.length; i++) {
        g2d.drawLine( (int)(delta*i), (int)( (double)data1[i]/maxData *h * 0.5)+ h/2,
                       (int)(delta*i), (int) ((double)data1[i]/maxData * h * 0.5)+ h/2);
      }
    }

    g2d.setPaint(Color.RED);

    // data2 uses a fixed scale of h/4 per unit and the x step from data1, which is 0 when data1 is
    // null.
    if( data2 != null) {
      for( int i = 0; i < data2.length; i++) {
        g2d.drawLine( (int)(delta*i), (int) (0.5* data2[i]*h * 0.5)+ h/2, (int)(delta*i), (int)(0.5* data2[i]*h * 0.5)+ h/2);
      }
    }

  }

  @Override
  public void update(Graphics g) {
    paint(g);
  }

  public static void main(String args[]) {
    new GraphPanel();
  }
}
