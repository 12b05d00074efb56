/*
 * Smooths a 0/1 int array by majority over a trailing window. For each i from pos to pos+len-1, it
 * sums src[i-size+1..i] and fills that whole window in result with 1 if the sum reaches half, else
 * 0. Later windows overwrite earlier ones, so the last i to cover a position decides it.
 */
package morse;

public class BlockFilter implements Runnable {

    private int src[] = null;
    private int result[] = null;
    private int pos = 0;
    private int len = 0;
    private int size = 3;
    private int half = 3;

    public BlockFilter() {
        super();
    }

    public BlockFilter(int a[], int b[], int p, int l, int s) {
        src = a;
        result = b;
        pos = p;
        len = l;
        size = s;
        if (size < 3) {
            size = 3;
        }
        // Size 5 gives half 3; size 4 gives 2, so two ones in four already yield 1.
        half = (int) Math.ceil(size / (double) 2);
    }

    public void run() {
        int tmp = 0;
        int j = 0;
        for (int i = pos; i < pos + len; i++) {
            tmp = 0;
            for (j = 0; j < size; j++) {
                // Needs pos >= size-1, or src[i - j] reads before index 0.
                tmp += src[i - j];
            }
            // majority vote over the window sets the whole block
            if (tmp < half) {
                for (j = 0; j < size; j++) {
                    result[i - j] = 0;
                }
            } else {

                for (j = 0; j < size; j++) {
                    result[i - j] = 1;
                }

            }
        }
    }

    public static void main(String args[]) {
        new MedianFilter();

    }
}
