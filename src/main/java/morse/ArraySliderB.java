/*
 * Shifts a boolean array left by one block of size2 = length / div elements, reading from a copy
 * made in the constructor. Elements past the last whole block are never moved. runx does this in
 * one loop. run submits one MiniCalB task per block index 1 to div-1 to a pool of div-1 threads
 * and waits for the pool to finish.
 */
package morse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ArraySliderB implements Runnable {

    public ArraySliderB() {
        super();
    }
    private int size = 0;
    private int size2 = 0;
    private int div = 3;
    private boolean tmp[] = null;
    private boolean data[] = null;
    private int i = 1;

    public ArraySliderB(boolean d[], int di) {
        data = d;
        div = di;
        size = data.length;
        size2 = size / div;
        tmp = new boolean[data.length];
        System.arraycopy(data, 0, tmp, 0, data.length);
    }

    public void runx() {
        for (i = 1; i < div; i++) {
            System.arraycopy(tmp, size2 * i, data, size2 * (i - 1), size2);
        }
    }

    public void run() {
            ExecutorService threadPool = Executors.newFixedThreadPool(div - 1);
            for (i = 1; i < div; i++) {
                threadPool.execute(new MiniCalB(tmp, data, i, size2));
            }
            threadPool.shutdown();
            try {
                threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
            }

    }

    public static void main(String args[]) {
        double d0[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8
        };


        // main builds a nine-element double array and runs an ArraySliderD over it with div 3 on a
        // new thread.
        ArraySliderD slider = new ArraySliderD(d0, 3);
        Thread r1 = new Thread(slider);
        r1.start();

    }
}
