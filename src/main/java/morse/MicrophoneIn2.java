/*
 * Records from a stereo, 16-bit, 44.1 kHz, signed little-endian capture line into one fixed byte
 * buffer. It then stops and closes the line and writes that buffer unchanged as a WAV file,
 * printing progress and frame positions along the way.
 */
package morse;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

public class MicrophoneIn2 {
  public static void main(String[] args) {
    byte[] voiceData = new byte[44100 * 3 * 4 * 5]; // 15秒間

    try {
      System.out.println("マイク入力開始...");

      // Two channels of two bytes each make 4 bytes per frame, so the buffer holds 2,646,000 / 4 =
      // 661,500 frames.
      AudioFormat linearFormat = new AudioFormat(44100, 16, 2, true, false); // f,bit,ch,sig,big
      DataLine.Info info = new DataLine.Info(TargetDataLine.class, linearFormat);
      TargetDataLine targetDataLine = (TargetDataLine) AudioSystem.getLine(info);

      targetDataLine.open(linearFormat);
      targetDataLine.start();

      AudioInputStream linearStream = new AudioInputStream(targetDataLine);
      // The three printed frame positions show how far the line had advanced before the read,
      // after it, and after close.
      System.out.println("XXX " + targetDataLine.getFramePosition());
      linearStream.read(voiceData, 0, voiceData.length);
      System.out.println("XXX3 " + targetDataLine.getFramePosition());
      targetDataLine.stop();
      targetDataLine.close();
      System.out.println("XXX2 " + targetDataLine.getFramePosition());

      // -------- 入力を停止 --------
      System.out.println("マイク入力停止");

      // ----	ファイルへ書き出し ----
      File audioFile = new File("c:\\linear_pcm2.wav");

      ByteArrayInputStream baiStream = new ByteArrayInputStream(voiceData);
      // The frame count is the byte length divided by the frame size, 661,500, so the WAV header
      // describes exactly the buffer.
      AudioInputStream aiStream = new AudioInputStream(baiStream, linearFormat, voiceData.length / linearFormat.getFrameSize());
      AudioSystem.write(aiStream, AudioFileFormat.Type.WAVE, audioFile);

      aiStream.close();
      baiStream.close();

      System.out.println("ファイルへ書き出し終了");

    } catch (Exception e) {
      // Any failure, such as no matching line or an unwritable file, is only printed.
      e.printStackTrace();
    }
  }
}
