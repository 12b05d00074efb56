/*
 * Captures stereo 16-bit microphone audio at 44100 Hz in three-second blocks and runs each block
 * through quadrature detection, digitising and Morse decoding, printing the result. sample keeps
 * three blocks per channel. On each pass the middle block moves to the front, the newest block
 * moves to the middle, and the fresh block is written at the end.
 */
package morse;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

public class Test2 {

	public static void main(String[] args) {

		// 529200 bytes are 132300 stereo frames of 4 bytes, three seconds at 44100 Hz; 396900
		// holds three such blocks per channel, and start_pos and new_pos mark where the second and
		// third blocks begin.
		byte [] voiceData=new byte[529200];
		int[][] sample = new int[2][396900];
		int start_pos = 132300;
		int new_pos = 264600;
		int i = 0;
		int j = 0;

		try{
			System.out.println("マイク入力開始...");

			int n = 2;//1or2

			// フォーマットの指定(サンプリングレート,サンプルサイズ,チャンネル数,符号あり,リトルエンディアン)
			AudioFormat linearFormat = new AudioFormat(44100.0f, 16, n, true, false);

			// ターゲットデータ行の情報を取得
			DataLine.Info d_Info = new DataLine.Info(TargetDataLine.class, linearFormat);

			// ターゲットデータ行を取得
			TargetDataLine t_line = (TargetDataLine)AudioSystem.getLine(d_Info);

			// ターゲットデータ行を開く
			t_line.open(linearFormat);
			// ターゲットデータ行の録音開始
			t_line.start();

			// オーディオ入力データにオーディオフォーマットと読み込み長 (フレーム単位) を設定するためのデータストリーム
			AudioInputStream inputStream = new AudioInputStream(t_line);
			System.out.println("XXX "+t_line.getFramePosition());

			// This first read fills voiceData once before the loop; the loop's own read overwrites
			// it before any of it is stored.
			inputStream.read(voiceData, 0, voiceData.length);
			MorseProcessor ms = new MorseProcessor();
			ms.init();
			SignalProcessor5x sg = new SignalProcessor5x(44100);

			while(true){

				System.out.println("****************");

				if(j == -1){

					t_line.stop();
					t_line.close();
					System.out.println("XXX2 "+t_line.getFramePosition());
					System.out.println("マイク入力停止");
					break;
				}

				i = 0;
				j = 0;
				inputStream.read(voiceData, 0, voiceData.length);

				// 古いフレームを前へずらし、新しいステレオデータを末尾に格納する
				while(i<voiceData.length) {

					// Each iteration consumes four bytes (left, then right), so j ends at 132300,
					// exactly one block.
					sample[0][j] = sample[0][start_pos+j];
					sample[1][j] = sample[1][start_pos+j];

					sample[0][start_pos+j] = sample[0][new_pos+j];
					sample[1][start_pos+j] = sample[1][new_pos+j];

					int low =voiceData[i++];
					int high =voiceData[i++];
					// Shifting high left by 8 keeps its sign, while masking low gives 0..255; low
					// -1 (0xFF) with high 0 yields 255.
					int data1 = ((high<<8) + (low & 0xff));//WaveData

					low = voiceData[i++];
					high = voiceData[i++];
					int data2 = ((high<<8) + (low & 0xff));

					sample[0][new_pos+j] = data1;
					sample[1][new_pos+j] = data2;
					j++;
				}

				System.out.println("XXX32 "+i+" : "+j);
				System.out.println(""+sample[0][0]);
				int[][] signal2=sg.quadrature_detection_3(sample);
				int[][] signal3=sg.getDigitalArray(signal2);
				int[][] r = ms.decode3(signal3);
				System.out.println(""+r[0].length);
				ms.printMolse5(r);

			}

		}catch (Exception e) {

				e.printStackTrace();

		}
	}
}
