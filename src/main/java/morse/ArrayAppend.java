/*
 * Copies a block of tmp into the last of div equal blocks of data, as a Runnable so the copy can
 * run on another thread.
 */
package morse;

public class ArrayAppend implements Runnable {

    private int size = 0;
    private int size2 = 0;
    private int div = 1;
    private int tmp[] = null;
    private int data[] = null;
    private int i = 1;

    public ArrayAppend() {
        super();
    }

    public ArrayAppend(int t[], int d[], int di) {
        data = d;
        tmp = t;
        div = di;
        size = data.length;
        // Example: with length 9 and div 3, size2 is 3, so run writes tmp[0..2] into data[6..8].
        size2 = size / div;
    }

    public void run() {
        // copy the block into the last slot of data
        System.arraycopy(tmp, 0, data, size2 * (div - 1), size2);
    }

    public static void main(String args[]) {
        new ArraySlider();

    }
}
