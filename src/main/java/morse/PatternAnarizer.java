/*
 * Pairs an int index with a double value and orders instances by value, so sorting keeps each
 * index tied to its value.
 */
package morse;

public class PatternAnarizer implements Comparable {

	private int index;
	private double val;

	public PatternAnarizer() {
	}

	public PatternAnarizer(int i, double v) {
		this.index = i;
		this.val = v;
	}

	@Override
	public int compareTo(Object o) {

		// The signum of the difference gives -1, 0 or 1; comparing 0.3 with 0.5 gives -1.
		return (int) Math.signum(this.val - ((PatternAnarizer) o).getVal());
	}

	public int getIndex() {
		return index;
	}

	public double getVal() {
		return val;
	}

	public static void main(String[] args) {

		new PatternAnarizer();
	}
}
