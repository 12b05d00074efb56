/*
 * Boolean form: copies block pos of source into block pos-1 of dest, so pos must be at least 1 and
 * blocks are size elements.
 */
package morse;

class MiniCalB implements Runnable {
  boolean[] data = null;
  boolean[] tmp = null;
  int pos = 0;
  int size = 0;

  public MiniCalB(boolean[] source, boolean[] dest, int position, int length) {
    data = dest;
    tmp = source;
    pos = position;
    size = length;
  }

  public void run() {
    System.arraycopy(tmp, size * pos, data, size * (pos - 1), size);
  }
}
