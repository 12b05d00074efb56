/*
 * Double form: moves block pos of source, size values long, into block pos-1 of dest; pos 1 fills
 * dest from index 0.
 */
package morse;

class MiniCalD implements Runnable {
  double[] data = null;
  double[] tmp = null;
  int pos = 0;
  int size = 0;

  public MiniCalD(double[] source, double[] dest, int position, int length) {
    data = dest;
    tmp = source;
    pos = position;
    size = length;
  }

  public void run() {
    System.arraycopy(tmp, size * pos, data, size * (pos - 1), size);
  }
}
