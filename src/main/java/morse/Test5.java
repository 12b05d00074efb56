/*
 * Prints the results of fixed MorseProcessor checks: isKugiri32 on three values, then saisyou on
 * three int arrays, each result also passed to printer.
 */
package morse;

public class Test5 {

	public static void main(String[] args) {
		new Test5();
		MorseProcessor mp = new MorseProcessor();
		mp.init();


		System.out.println(""+mp.isKugiri32(24,46,57));
		int[] ss = {30,10,30, 10,30,10, 10,0,0,0};
		System.out.println(""+mp.saisyou(ss,5,20,20));
		mp.printer(mp.saisyou(ss,5,20,20),20,20);
		ss = new int[]{10,10,10, 10,10,10, 10,0,0,0};
		System.out.println(""+mp.saisyou(ss,5,20,20));
		mp.printer(mp.saisyou(ss,7,20,20),20,20);
		// Seven entries, unlike the ten-entry arrays above.
		ss = new int[]{16,10,17, 9,17,10,18};
		System.out.println(""+mp.saisyou(ss,7,36,36));
		mp.printer(mp.saisyou(ss,7,20,20),20,20);



	}
}
