/*
 * Writes a three-point running median of src into result for indices pos to pos+len-1, as a
 * Runnable so several instances can fill disjoint slices in parallel.
 */
package morse;

public class MedianFilter implements Runnable {

  private double[] src = null;
  private double[] result = null;
  private int pos = 0;
  private int len = 0;

  public MedianFilter() {
  }

  public MedianFilter(double[] a, double[] b, int p, int l) {
    src = a;
    result = b;
    pos = p;
    len = l;
  }

  // 3-point median over src[i-2], src[i-1], src[i]
  public void run() {

    double small = 0;
    double large = 0;

    // pos must be at least 2; e.g. the window 5, 1, 3 gives large 5 and small 1, and 3 lies
    // between them, so 3 is kept.
    for (int i = pos; i < pos + len; i++) {
      if (src[i - 2] >= src[i - 1]) {
        large = src[i - 2];
        small = src[i - 1];
      } else {
        large = src[i - 1];
        small = src[i - 2];
      }

      if (src[i] <= small) {
        result[i] = small;
      } else if (src[i] >= large) {
        result[i] = large;
      } else {
        result[i] = src[i];
      }
    }
  }

  public static void main(String args[]) {

    new MedianFilter();
  }
}
