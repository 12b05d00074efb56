/*
 * Main only constructs an Untitled1; the class declares nothing else.
 */
package morse;

public class Untitled1 {
	 public static void main(String[] args){
		 new Untitled1();
	 }
}
