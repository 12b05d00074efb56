/*
 * Gives each of the three graph panels the same averages, sigmas and run table. It paints each one
 * into an offscreen image and clicks at y 75 on a 300-pixel panel. It then checks the threshold
 * text that the click writes into the shared field. The two scaled panels give 133, half of 266.2
 * truncated; SQL_B gives 11.00, half of its 22.
 */
package morse;

import static org.junit.Assert.assertEquals;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class GraphPanelTest {

	// max is (200 + 20) * 1.1 * 1.1 = 266.2 on the two panels that scale, 22 on SQL_B
	private static final double[] AVR = {100, 200, 50, 0};
	private static final double[] SIGMA = {10, 20, 5, 0};
	/**
	 * Row 0 holds levels and row 1 run lengths, in the layout of MorseProcessor's run tables.
	 */
	private static final int[][] SEG = {{1, 0, 1, 0}, {100, 50, 30, 20}};

	/** Paints the panel as Swing would, then clicks halfway up its upper half: half of max. */
	private static String paintAndClick(JPanel p, JTextField field) {
		p.setSize(400, 300);
		// Preset so that a click which writes nothing fails the compare.
		field.setText("none");
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		p.paint(img.createGraphics());
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 75, 1, false));
		return field.getText();
	}

	@Test
	public void graphsBuiltWithAnyConstructorPaintAndSetTheThresholdOnClick() {
		JTextField f = new JTextField();
		GraphPanel2 a = new GraphPanel2(new FlowLayout());
		a.setSikiiFeild(f);
		a.setData(AVR, SIGMA, SEG);
		assertEquals("133", paintAndClick(a, f));

		GraphPanel2x b = new GraphPanel2x(true);
		b.setSikiiFeild(f);
		b.setData(AVR, SIGMA, SEG);
		assertEquals("133", paintAndClick(b, f));

		GraphPanelSQL_B c = new GraphPanelSQL_B(new FlowLayout(), true);
		c.setSikiiFeild(f);
		c.setData(AVR, SIGMA, SEG);
		assertEquals("11.00", paintAndClick(c, f));
	}
}
