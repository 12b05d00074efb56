/*
 * Runs MorseProcessor.shrink_0 with speed 6 on a fixed two-row, seven-column array and prints each
 * returned column along with the result length.
 */
package morse;

public class Test3 {

	public Test3() {

		int[][] data = {{0,1,0,1,0,1,0},{100,10,6,6,5,10,100}};
		System.out.println("LEN:"+data[0].length);
		MorseProcessor cw = new MorseProcessor();
		int[][]rtn = cw.shrink_0(data, 6);

		for(int i = 0;i<rtn[0].length;i++){
			System.out.println("" + i + ":" + rtn[0][i]+":"+rtn[1][i]+":RTN:"+rtn[0].length);
		}

	}

	public static void main(String[] args) {

			new Test3();
	}
}
