/*
 * Copies block pos of source, size ints long, into block pos-1 of dest; with size 3 and pos 2 it
 * moves indices 6..8 to 3..5.
 */
package morse;

class MiniCal implements Runnable {
  int[] data = null;
  int[] tmp = null;
  int pos = 0;
  int size = 0;

  public MiniCal(int[] source, int[] dest, int position, int length) {
    data = dest;
    tmp = source;
    pos = position;
    size = length;
  }

  public void run() {
    System.arraycopy(tmp, size * pos, data, size * (pos - 1), size);
  }
}
