/*
 * Empty class; its main only constructs an instance and does nothing else.
 */
package morse;

public class MorseProcessor3{

	public static void main(String[] args) {

		new MorseProcessor3();

	}
}
