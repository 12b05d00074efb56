/*
 * Captures stereo audio in three-second blocks on its own thread and converts each block to signed
 * 16-bit samples per channel. It keeps the last three blocks as a nine-second sliding window. Each
 * window goes through the SignalProcessor5x chain, and the digit output then goes to
 * MorseProcessor, which prints its decoding. Setters forward thresholds and filter limits to both
 * processors, and getters hand out the arrays from the latest pass.
 */
package morse;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

public class MorseMan implements Runnable {

  private int sample_rate = 44100;
  private int sample_time = 3;
  private int frame_number = 3;
  /**
   * At 4 bytes per stereo frame, 529,200 bytes hold exactly one three-second block.
   */
  private byte[] voiceData = new byte[sample_rate * sample_time * 4];
  /**
   * Each channel row holds 396,900 samples: three blocks in time order, newest last.
   */
  private int[][] sample = new int[2][sample_rate * sample_time * frame_number];

  /**
   * offset_1 (132,300) starts the second block and offset_2 (264,600) starts the third.
   */
  private int offset_1 = sample_rate * sample_time;
  private int offset_2 = sample_rate * sample_time * 2;

  private int[][] signal1;
  private int[][] signal11;
  private int[][] signal2;
  private int[][] signal3;
  private int[][] signal4;
  private int[] digitData;
  private int[][] r;
  /**
   * Volatile so that setStop from another thread is seen by the loop, which checks it only after a
   * block has been read and decoded.
   */
  private volatile boolean stop = false;

  private AudioFormat linearFormat;
  private DataLine.Info info;
  private TargetDataLine targetDataLine;
  private AudioInputStream linearStream;
  private double sikii2 = 0.5;
  private int sikii = 1;
  private int filter_center = 700;
  private int filter_high = 1000;
  private int filter_low = 400;
  private int kugiri = 3000;
  private int[] m1;
  private int[] m2;
  private double[] judgeRatio;
  private double[] judgeRatio2;
  private double[] judgeRatio3;
  private int[][] interMed2;
  private double[][] interMed3;
  private double[] interMed4;
  private double[][] std;

  MorseProcessor ms;
  SignalProcessor5x sg;

  public MorseMan() throws Exception {

    linearFormat = new AudioFormat(44100, 16, 2, true, false); // f,bit,ch,sig,big
    info = new DataLine.Info(TargetDataLine.class, linearFormat);
    targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
    targetDataLine.open(linearFormat);
    // The line is opened here but started only in run.
    linearStream = new AudioInputStream(targetDataLine);

    ms = new MorseProcessor();
    sg = new SignalProcessor5x(sample_rate);
    ms.init();
  }

  public void setStop(boolean s) {
    stop = s;
  }

  public int[][] getSample() {
    return sample;
  }

  public int[][] getSignal1() {
    return signal1;
  }

  public int[][] getSignal2() {
    return signal2;
  }

  public int[][] getSignal3() {
    return signal3;
  }

  public int[][] getSignal4() {
    return signal4;
  }

  public double[][] getInterMed3() {
    return interMed3;
  }

  public double[] getInterMed4() {
    return interMed4;
  }

  public int[][] getR() {
    return r;
  }

  public int[] getM1() {
    return m1;
  }

  public int[] getM2() {
    return m2;
  }

  public int[][] getInterMed2() {
    return interMed2;
  }

  public double[] getJudgeRatio() {
    return judgeRatio;
  }

  public double[] getJudgeRatio2() {
    return judgeRatio2;
  }

  public double[] getJudgeRatio3() {
    return judgeRatio3;
  }

  public int[] getDigitData() {
    return digitData;
  }

  public double[] getAvr() {
    return sg.getAverage();
  }

  public double getSigmaAvr() {
    return sg.getSigmaAvr();
  }

  public void run() {
    int[][] tmp = new int[2][sample_rate * sample_time];

    System.out.println("マイク入力開始...");
    targetDataLine.start();
    int j = 0;
    while (!stop) {
      System.out.println("****************x");

      int i = 0;
      j = 0;
      try {
        // An IOException is ignored, and the loop goes on to convert whatever the buffer holds.
        linearStream.read(voiceData, 0, voiceData.length);
      } catch (IOException ex) {
      }

      // マイク入力データをバイナリに変換
      while (i < voiceData.length) {
        // The low byte is masked to 0..255 and the high byte is sign-extended; e.g. low 0x34 with
        // high 0xFF gives -256 + 52 = -204.
        int low = voiceData[i++];
        int high = voiceData[i++];
        tmp[0][j] = (high << 8) + (low & 0x00ff);

        low = voiceData[i++];
        high = voiceData[i++];
        tmp[1][j] = (high << 8) + (low & 0x00ff);

        j++;
      }
      System.out.println("" + tmp[0].length);


      // shift the buffer left by one block and append the new samples
      System.arraycopy(sample[0], offset_1, sample[0], 0, offset_1);
      System.arraycopy(sample[1], offset_1, sample[1], 0, offset_1);
      // Order matters: block two moves to the front before block three replaces it, and block
      // three moves before the new samples land in its place.
      System.arraycopy(sample[0], offset_2, sample[0], offset_1, offset_1);
      System.arraycopy(sample[1], offset_2, sample[1], offset_1, offset_1);
      System.arraycopy(tmp[0], 0, sample[0], offset_2, offset_1);
      System.arraycopy(tmp[1], 0, sample[1], offset_2, offset_1);


      // Each stage consumes the previous stage's output, and getDigitData reads what doDigit9xxxx2
      // just produced inside sg, so these calls must stay in this order.
      signal1 = sg.delay_dummy(sample, 20);
      signal2 = sg.quadrature_detection_2(signal1);
      sg.doDigit9xxxx2(signal2);
      digitData = sg.getDigitData();

      // These fields are reassigned every block, so the getters return the latest pass only.
      r = ms.decode7(digitData);
      ms.printMolse9(r);

    }
    targetDataLine.stop();
    targetDataLine.close();
    System.out.println("XXX2 " + targetDataLine.getFramePosition());
    System.out.println("マイク入力停止");
  }

  public void setSikii2(double s) {
    sikii2 = s;
    sg.setSikii2(s);
  }

  public void setSikii(int s) {
    sikii = s;
    sg.setSikii(s);
  }

  public void setFilterHigh(int f) {
    filter_high = f;
    sg.setFilterHigh(f);
  }

  public void setFilterLow(int f) {
    filter_low = f;
    sg.setFilterLow(f);
  }

  public void setKugiri(int s) {
    kugiri = s;
    ms.setKugiri(s);
  }

  /**
   * The histogram covers both channels of the whole window, which the loop shifts in place.
   */
  public int[] getDosuu() {
    return sg.getHistgram2(sample);
  }

  public double[][] getStd() {
    return sg.getStd();
  }

  public void printData() {
  }



  public static void main(String[] a) throws Exception {

    MorseMan t = new MorseMan();
    // The loop runs on a new thread, and main never sets stop.
    new Thread(t).start();
  }
}
