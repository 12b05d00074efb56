/*
 * Shifts an int array left by one block of size2 = length / div elements, reading from a copy
 * taken at construction. runx does the shift in one loop. run instead hands block indices 1 to
 * div-1 to MiniCal tasks on a pool and waits for them.
 */
package morse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ArraySlider implements Runnable {

    private int size = 0;
    private int size2 = 0;
    private int div = 1;
    private int tmp[] = null;
    private int data[] = null;
    private int i = 1;

    public ArraySlider() {
        super();
    }

    public ArraySlider(int d[], int di) {
        data = d;
        div = di;
        size = data.length;
        size2 = size / div;
        tmp = data.clone();
    }

    public void runx() {
        for (i = 1; i < div; i++) {
            // Example: with length 9 and div 3, data[0..2] gets tmp[3..5], data[3..5] gets
            // tmp[6..8], and data[6..8] keeps its old values.
            System.arraycopy(tmp, size2 * i, data, size2 * (i - 1), size2);
        }
    }

    public void run() {
        // A div of 1 gives a pool size of 0, which newFixedThreadPool rejects with
        // IllegalArgumentException.
        ExecutorService threadPool = Executors.newFixedThreadPool(div - 1);
        for (i = 1; i < div; i++) {
            threadPool.execute(new MiniCal(tmp, data, i, size2));
        }
        threadPool.shutdown();
        try {
            threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
        }
    }

    public static void main(String args[]) {
        new ArraySlider();

    }
}
