/*
 * Holds a link size, which is 1 unless the constructor sets it, and four table references that
 * start out null.
 */
package morse;

public class RTables {

	private int link_size = 1;
	private int[][][] r1 = null;
	private String[][][] r2 = null;
	private int[][][] r3 = null;
	private double[][] r4 = null;

	public RTables() {
	}

	public RTables(int s) {
		this.link_size = s;
	}

	public static void main(String[] args) {

		new RTables();
	}
}
