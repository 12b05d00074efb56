/*
 * Shifts a double array left by one block of size2 = length / div elements, using a copy taken in
 * the constructor as the source. run spreads the blocks over MiniCalD tasks on a pool; runx does
 * them in one loop.
 */
package morse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ArraySliderD implements Runnable {

    private int size = 0;
    private int size2 = 0;
    private int div = 3;
    private double tmp[] = null;
    private double data[] = null;
    private int i = 1;

    public ArraySliderD() {
        super();
    }

    public ArraySliderD(double d[], int di) {
        data = d;
        div = di;
        size = data.length;
        size2 = size / div;
        tmp = new double[data.length];
        System.arraycopy(data, 0, tmp, 0, data.length);
    }

    public void runx() {
        for (i = 1; i < div; i++) {
            // With main's array 0..8 and div 3, runx leaves 3,4,5,6,7,8,6,7,8.
            System.arraycopy(tmp, size2 * i, data, size2 * (i - 1), size2);
        }
    }

    public void run() {
        ExecutorService threadPool = Executors.newFixedThreadPool(div - 1);
        for (i = 1; i < div; i++) {
            threadPool.execute(new MiniCalD(tmp, data, i, size2));
        }
        threadPool.shutdown();
        try {
            // An interrupt ends the wait silently, so run can return while tasks are still
            // running.
            threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
        }
    }

    public static void main(String args[]) {
        double d0[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8
        };


        ArraySliderD slider = new ArraySliderD(d0, 3);
        Thread r1 = new Thread(slider);
        r1.start();

    }
}
