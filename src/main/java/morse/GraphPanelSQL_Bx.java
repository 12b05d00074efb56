/*
 * Swing panel that draws a level chart in its upper half and segment bars, marker lines and text
 * labels in its lower half, and lets a mouse click set a level threshold. Callers fill it through
 * the setters. setData supplies avr, sigma and segments and builds the position table of running
 * segment ends, and paint uses that table to place markers, green bars and labels along the x
 * axis. paint rebuilds the whole picture from these fields on each call. A click writes the
 * threshold into sikiiSQL_B, the optional text field and the attached MorseMan2x, then repaints.
 */
package morse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphPanelSQL_Bx extends JPanel
{
	private int data1[] = null;
	private int data2[] = null;
	private double avr[] = null;
	private double sigma[] = null;
	private int segments[][] = null;
	/**
	 * Running end offset of each segment, built by setData. paint indexes it when kugiri_pos is
	 * set, so setData has to run before markers are painted.
	 */
	private int position[] = null;
	private double sikii = 0.0;
	private double sikiiSQL_B = 0.0;
	/**
	 * Vertical full scale of the upper chart. paint fixes it at 22.0 and the click handler reads
	 * it, so a click before the first paint maps to 0.
	 */
	private double max = 0.0;
	private double max2 = 0.0;
	private boolean changeBackgroung = true;
	private int g_position = 0;
	private double ss_position = 0.0;
	private MorseMan2x mm;
	private JTextField sikiiField = null;
	private boolean visible[] = null;
	private double avrx_graph[] = null;
	private double avrx_sigma[] = null;
	private Map upperLabels = null;
	private Map lowerLabels = null;
	private Map middleLabels = null;
	private int kugiri_pos[] = null;
	/**
	 * Number of x-axis points spread across the panel width; an index i is drawn at x = w * i /
	 * pointCount.
	 */
	private int pointCount = 3969;
	private int sample_rate = 44100;
	private int frame_number = 20;
	private BasicStroke dashStroke;
	private BasicStroke wideStroke;

	public GraphPanelSQL_Bx()
	{
		initComponents();
		float dash[] = {2.0f, 2.0f};
		dashStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
		wideStroke = new BasicStroke(1.0f);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evt)
			{
				formMouseClicked(evt);
			}

			@Override
			public void mouseEntered(MouseEvent evt)
			{
				formMouseEntered(evt);
			}

			@Override
			public void mouseExited(MouseEvent evt)
			{
				formMouseExited(evt);
			}
		});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 400, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 300, Short.MAX_VALUE)
		);
	}

	private void formMouseClicked(MouseEvent evt)
	{
		int pos = evt.getY();
		// Maps the click height onto 0..max over the upper half. With h = 300 and max = 22, y = 0
		// gives 22 and y = 75 gives 11, and any y at or below 150 gives 0 or less, which is
		// clamped to 0.
		ss_position = max * (1.0 - pos / (this.getHeight() * 0.5));
		if(ss_position < 0.0)
		{
			ss_position = 0.0;
		}
		if(mm != null)
		{
			// The collaborator and sikiiSQL_B both get the value divided by 20, the inverse of the
			// * 20 that paint applies. This puts the red line exactly at the clicked height.
			mm.setSQL_B(ss_position / 20.0);
		}
		sikii = ss_position;
		DecimalFormat dnf = new DecimalFormat("##.00");
		String ccc = dnf.format(ss_position);
		if(sikiiField != null)
		{
			sikiiField.setText("" + ccc);
		}
		sikiiSQL_B = (ss_position / 20.0);
		repaint();
	}

	private void formMouseEntered(MouseEvent evt)
	{
		Cursor c = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		Component p = (Component) evt.getSource();
		p.setCursor(c);
	}

	private void formMouseExited(MouseEvent evt)
	{
		Cursor c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		Component p = (Component) evt.getSource();
		p.setCursor(c);
	}

	public void setMaps(Map m0, Map m1, Map m2)
	{
		// Copies into TreeMaps, so paint draws labels in ascending key order and later changes to
		// the caller's maps are not seen.
		upperLabels = new TreeMap<Integer, String>(m0);
		lowerLabels = new TreeMap<Integer, String>(m1);
		middleLabels = new TreeMap<Integer, String>(m2);
	}

	public void setMM(MorseMan2x m)
	{
		mm = m;
	}

	public void setData1(int data[])
	{
		data1 = data;
	}

	public void setData2(int data[])
	{
		data2 = data;
	}

	public void setData(double avr[], double seg[], int data[][])
	{
		this.avr = avr;
		this.sigma = seg;
		this.segments = data;
		// position[j] is the sum of segments[1][0..j]; for example, lengths {5, 3, 4} give {5, 8,
		// 12}. segments needs a second row at least as long as its non-empty first row.
		position = new int[segments[0].length];
		position[0] = segments[1][0];
		for(int j = 1; j < segments[0].length; j++)
		{
			position[j] = position[j - 1] + segments[1][j];
		}
	}

	public void setData(double avr[], double seg[], int data[][], boolean visible[])
	{
		this.avr = avr;
		this.sigma = seg;
		this.segments = data;
		this.visible = visible;
		position = new int[segments[0].length];
		position[0] = segments[1][0];
		for(int j = 1; j < segments[0].length; j++)
		{
			position[j] = position[j - 1] + segments[1][j];
		}
	}

	public void setData(double avr[], double seg[], int data[][], boolean visible[], 
		double avrx_graph[], double avrx_sigma[])
	{
		this.avr = avr;
		this.sigma = seg;
		this.segments = data;
		this.visible = visible;
		position = new int[segments[0].length];
		position[0] = segments[1][0];
		for(int j = 1; j < segments[0].length; j++)
		{
			position[j] = position[j - 1] + segments[1][j];
			this.avrx_graph = avrx_graph;
			this.avrx_sigma = avrx_sigma;
		}
	}

	public void setKugiriPos(int kugiri_pos[])
	{
		this.kugiri_pos = kugiri_pos;
	}

	public void setSikii(int s)
	{
		sikii = s;
	}

	public void setSikiiSQL_B(double sb)
	{
		sikiiSQL_B = sb;
	}

	public void setSikiiFeild(JTextField sf)
	{
		sikiiField = sf;
	}

	public void setBK(boolean flag)
	{
		changeBackgroung = flag;
	}

	public void setP2(int p)
	{
		pointCount = p;
	}

	public void setSampleRate(int rate)
	{
		sample_rate = rate;
	}

	public void setFrameNumber(int number)
	{
		frame_number = number;
	}

	@Override
	public void paint(Graphics g)
	{
		max = Double.MIN_VALUE;
		max2 = Double.MIN_VALUE;
		int pos1 = 0;
		int pos2 = 0;
		max = 22.0;
		super.paint(g);

		int h = this.getHeight();
		int w = this.getWidth();
		int delta = w / pointCount;

		Graphics2D g2d = (Graphics2D) g;

		Color bg = new Color(40,40,40);
		// Frame bands are w / frame_number pixels wide, so 400 / 20 gives 20. Odd bands get the
		// opposite shade from even ones, and changeBackgroung picks which shade is which.
		int frameWidth = w / frame_number;
		if(changeBackgroung)
		{
			g2d.setColor(Color.black);
			g2d.fillRect(0,0,w,h);
			g2d.setColor(bg);
			for(int i=1;i<frame_number;i+=2)
			{
				g2d.fillRect(frameWidth*i,0,frameWidth,h);
			}
		}
		else
		{
			g2d.setColor(bg);
			g2d.fillRect(0,0,w,h);
			g2d.setColor(Color.black);

			for(int i=1;i<frame_number;i+=2)
			{
				g2d.fillRect(frameWidth*i,0,frameWidth,h);
			}
		}

		g2d.setColor(Color.black);
		// The lower half is painted black over the bands, so the band shading and the yellow frame
		// lines show only in the upper half.
		g2d.fillRect(0, h/2, w, h/2);

		g2d.setColor(Color.yellow);
		g2d.setStroke(dashStroke);
		for(int i=1; i<frame_number; i++)
		{
			g2d.drawLine(frameWidth*i, (int)(h*0.5), frameWidth*i, 0);
		}

		g2d.setStroke(wideStroke);
		g2d.setColor(Color.white);
		g2d.drawLine(0, (int)(h*0.5), w, (int)(h*0.5));
		g2d.setColor(new Color(11579568));
		g2d.setStroke(dashStroke);

		if(kugiri_pos != null)
		{
			for(int i=0;i<kugiri_pos.length-1;i++)
			{
				if(kugiri_pos[i] == 1)
				{
					// A marker is drawn in the lower half for each entry equal to 1, shifted left
					// by 100 points. The last entry of kugiri_pos is not visited.
					g2d.drawLine(w*(position[i]-100)/pointCount, (int)(h*0.5), w*(position[i]-100)/pointCount, h);
				}
				pos2 = pos1 + segments[1][i];
			}
		}

		g2d.setStroke(wideStroke);
		g2d.setColor(new Color(18,153,143));
		if(avr != null)
		{
			for(int i=0;i<avr.length;i++)
			{
				double tmp = 0.0;
				if(sigma[i] != 0.0)
				{
					// Bar height is 20 * log10(avr / sigma). It stays 0 when sigma is 0 and is
					// clamped to 0 when avr < sigma. For example, avr 100 and sigma 10 give 20,
					// drawn 20/22 of the way up the upper half.
					tmp = 20.0 * Math.log10(avr[i] / sigma[i]);
				}
				if(tmp < 0.0)
				{
					tmp = 0.0;
				}

				// The bar is compared on the same scale as the click value. Bars strictly above
				// sikiiSQL_B * 20 are blue; the others are gray.
				if(tmp > sikiiSQL_B * 20.0)
				{
					g2d.setColor(new Color(65,105,225));
				}
				else
				{
					g2d.setColor(new Color(150,150,150));
				}
				// When pointCount exceeds the width, several indexes share one pixel column, and
				// later bars draw over earlier ones.
				g2d.drawLine(w * i /pointCount, (int)(1.0 * h * 0.5), w * i /pointCount, (int)((1.0 - (tmp/(max))) * h * 0.5));
			}
		}

		g2d.setColor(Color.RED);
		// The red threshold line uses the same height formula as the bars, so bars reaching it
		// switch colour.
		g2d.drawLine(0, (int)((1.0 - (sikiiSQL_B * 20.0 /(max))) * h * 0.5), w, (int)((1.0 - (sikiiSQL_B * 20.0 /(max))) * h * 0.5));
		g2d.setColor(Color.white);
		g2d.drawLine(0, (int)(h * 0.5), w, (int)(h * 0.5));
		if(segments == null)
		{
			return;
		}
		pos1 = 0;
		pos2 = 0;
		g2d.setColor(Color.GREEN);
		// pos1 and pos2 walk the running segment offsets. Only odd-indexed segments get a 5-pixel
		// green bar at 55% height, shifted left by 100 points like the markers, and the last
		// segment is skipped.
		for(int i=0;i<segments[0].length-1;i++)
		{
			pos1 = pos2;
			if(i%2 == 1)
			{
				g2d.fillRect(w * (pos1-100)/pointCount, (int)(h * 0.55), w * segments[1][i]/pointCount, 5);
			}
			pos2 = pos1 + segments[1][i];
		}

		if(lowerLabels != null)
		{
			Iterator i2 = lowerLabels.entrySet().iterator();
			while(i2.hasNext())
			{
				Map.Entry entry = (Map.Entry) i2.next();
				Integer key = (Integer) entry.getKey();
				String value = (String) entry.getValue();
				int pp = 0;
				// A label with key k is placed at the end of segment k - 2, and keys 0 and 1 clamp
				// to segment 0. A key past the table or a null value throws, and the empty catch
				// drops only that label, so the rest still draw.
				pp = key.intValue() - 2;
				if(pp < 0) pp = 0;
				try
				{
					g2d.drawString(value.trim(), w * (position[pp]-100)/pointCount, (int)(h * 0.92));
				}
				catch(Exception ex)
				{
				}
			}
		}

		if(upperLabels != null)
		{
			Iterator i2 = upperLabels.entrySet().iterator();
			while(i2.hasNext())
			{
				Map.Entry entry = (Map.Entry) i2.next();
				Integer key = (Integer) entry.getKey();
				String value = (String) entry.getValue();
				int pp = 0;
				pp = key.intValue() - 2;
				if(pp < 0) pp = 0;
				try
				{
					// Upper labels use the same x rule as lower ones but sit at 78% of the height
					// instead of 92%.
					g2d.drawString(value.trim(), w * (position[pp]-100)/pointCount, (int)(h * 0.78));
				}
				catch(Exception ex)
				{
				}
			}
		}
	}

	@Override
	public void update(Graphics g)
	{
		// Calls paint directly; paint fills every pixel of the panel itself.
		paint(g);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[])
	{
		// Only constructs a panel, which is never shown.
		new GraphPanelSQL_Bx();
	}

}
