/*
 * Only one channel, chosen by channel, enters the window, and it is always the first sample of
 * each frame, because channel stays 0. The window and the stage outputs are one-dimensional int
 * and double arrays held in fields. On each pass the previous dataStream1 and avrx are handed back
 * to SignalProcessor5x, and whatever it returns is stored. Getters expose these live fields, which
 * the run thread shifts or reassigns on every block, and setStop ends the loop after the current
 * block.
 */
package morse;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Same capture loop as MorseMan, but one channel goes into a single sliding window, and
 * SignalProcessor5x is handed the arrays it fills.
 */
public class MorseMan2 implements Runnable {

  private int sample_rate = 44100;
  private int sample_time = 3;
  private int frame_number = 3;
  /**
   * At 4 bytes per stereo frame, 529,200 bytes make one three-second block of 132,300 frames.
   */
  private byte[] voiceData = new byte[sample_rate * sample_time * 4];
  private int[][] sample = new int[2][sample_rate * sample_time * frame_number];

  private int offset_1 = sample_rate * sample_time;
  private int offset_2 = sample_rate * sample_time * 2;

  private int[][] signal1;
  private int[][] signal11;
  private int[][] signal2;
  private int[][] signal3;
  private int[][] signal4;
  private int[][] r;
  /**
   * tmp[0] is used when this is 0 and tmp[1] otherwise; nothing in this class changes it.
   */
  private int channel = 0;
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

  /**
   * Holds three blocks, 396,900 samples, oldest first; offsets 132,300 and 264,600 mark where
   * blocks two and three start.
   */
  private int[] originalDataStream = new int[sample_time * sample_rate * frame_number];
  /**
   * Passed into delay_dummy on each block and replaced by its return value.
   */
  private int[] dataStream1 = new int[sample_time * sample_rate * frame_number];
  private int[] dataStream2 = new int[sample_time * sample_rate * frame_number];
  private int[] dataStream3 = new int[sample_time * sample_rate * frame_number];
  /**
   * avrx is passed into doDigit9xxxx2 and replaced by its return, and digitData is replaced by
   * getDigitData on every block.
   */
  private double[] avrx = new double[3969];
  private int[] digitData = new int[3969];

  MorseProcessor ms;
  SignalProcessor5x sg;

  public MorseMan2() throws Exception {

    linearFormat = new AudioFormat(44100, 16, 2, true, false); // f,bit,ch,sig,big
    info = new DataLine.Info(TargetDataLine.class, linearFormat);
    targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
    targetDataLine.open(linearFormat);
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
        // Read failures are ignored, and the buffer's current bytes are converted anyway.
        linearStream.read(voiceData, 0, voiceData.length);
      } catch (IOException ex) {
      }

      // マイク入力データをバイナリに変換
      while (i < voiceData.length) {
        int low = voiceData[i++];
        int high = voiceData[i++];
        // Little-endian: the masked low byte plus the sign-extended high byte shifted by 8; e.g.
        // high 0xFF with low 0x34 gives -204.
        tmp[0][j] = (high << 8) + (low & 0x00ff);

        low = voiceData[i++];
        high = voiceData[i++];
        tmp[1][j] = (high << 8) + (low & 0x00ff);

        j++;
      }
      System.out.println("" + tmp[0].length);


      // shift the buffer left by one block and append the selected channel
      System.arraycopy(originalDataStream, offset_1, originalDataStream, 0, offset_1);
      // Front-to-back order keeps each block from being overwritten before it moves: block two
      // goes to the front, then block three goes to the middle.
      System.arraycopy(originalDataStream, offset_2, originalDataStream, offset_1, offset_1);

      // Only the chosen channel's 132,300 samples are appended; the other channel is converted and
      // then dropped.
      if (channel == 0) {
        System.arraycopy(tmp[0], 0, originalDataStream, offset_2, offset_1);
      } else {
        System.arraycopy(tmp[1], 0, originalDataStream, offset_2, offset_1);
      }

      // Order is required: each call takes the prior output, and getDigitData works on the avrx
      // just returned.
      dataStream1 = sg.delay_dummy(originalDataStream, dataStream1, 20);
      dataStream2 = sg.quadrature_detection_2(dataStream1);
      avrx = sg.doDigit9xxxx2(dataStream2, avrx);
      digitData = sg.getDigitData(avrx);

      // r is reassigned on every block, so getR returns the latest decoding.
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

  public int[] getDosuu() {
    // The single channel is wrapped as a one-row two-dimensional array to fit the int[][]
    // parameter of getHistgram2.
    return sg.getHistgram2(new int[][] {originalDataStream});
  }

  public double[][] getStd() {
    return sg.getStd();
  }

  /**
   * These return the live arrays from the latest pass, and the next block replaces them.
   */
  public int[] getDataStream1() {
    return dataStream1;
  }

  public int[] getDataStream2() {
    return dataStream2;
  }

  public void printData() {
  }

  public double[] getAvrx() {
    return avrx;
  }



  public static void main(String[] a) throws Exception {

    MorseMan2 t = new MorseMan2();
    // The loop runs on its own thread, and main never calls setStop.
    new Thread(t).start();
  }
}
