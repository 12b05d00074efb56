package morse;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * 音声の録音してリアルタイムで再生するプログラム
 */
public class my_echo_test extends Thread {

	/**
	 * main		スタート時のメイン部
	 */
	public static void main(String[] args) {
		my_echo_test m = new my_echo_test();
		m.init();
	}




	/**
	 * BUFFER_SIZE  バッファサイズ
	 */
	private static final int BUFFER_SIZE = 3200;

	/**
	 * init		初期化
	 */
	public void init() {
		byte[] au_data = new byte[4410*4];	//0.1秒分 (44100Hz, 16bit, ステレオ)
		byte[] au_data2 = new byte[4410*4*30];	//30ブロック(3秒)分確保
		TargetDataLine targetDataLine = null;
		SourceDataLine sourceDataline = null;

		try {
			// 音声フォーマットの設定
			AudioFormat audioFormat = new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED, 44100f, 16, 2, 4, 44100f, false);

			// 録音の設定（録音環境から取りこむ）
			DataLine.Info targetInfo = new DataLine.Info(TargetDataLine.class, audioFormat);
			targetDataLine = (TargetDataLine) AudioSystem.getLine(targetInfo);
			targetDataLine.open(audioFormat);

			// 再生の設定（PC内のスピーカに送る）
			DataLine.Info sourceInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
			sourceDataline = (SourceDataLine) AudioSystem.getLine(sourceInfo);
			sourceDataline.open(audioFormat);

			System.out.println("録音->再生 開始");

			int n = 0;

			// 再生の開始
			sourceDataline.start();

			// 録音の開始
			targetDataLine.start();


			// 録音->再生
			while (true) {

				// Nothing ends this loop; only an exception from a line leaves it through the
				// catch, and the finally closes both lines.
				for(int i=0;i<30;i++){
					n = targetDataLine.read(au_data, 0, au_data.length);
					// Offset i*17640 bytes gives block i its own 0.1 s slot, so au_data2 holds the
					// latest 30 blocks and is overwritten each pass.
					System.arraycopy(au_data,0,au_data2,4410*i*2*2,4410*4);

					// Only the n bytes actually read are played back.
					sourceDataline.write(au_data, 0, n);
				}
			}

		} catch (Exception e) {
			System.out.println("error:" + e);
		} finally {
			if (targetDataLine != null) targetDataLine.close();
			if (sourceDataline != null) sourceDataline.close();
		}
	}
}
