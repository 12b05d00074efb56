package morse;

/**
 * Converts one sixth of a 16-bit little-endian PCM buffer into int samples, selected by pos from 0
 * to 5.
 */
public class PCMtoWave_M implements Runnable {

	// デバイスから取り出したデータを音声データに変換するためのメソッドを持つクラス
	public static int RIGHT = 0;
	public static int LEFT = 1;
	public static int BOTH = 2;

	// for signal processing
	private int[] tmp = null;// 信号処理A用
	private byte[] PCM = null;// マイクから取り込むデータ
	private int channel_no = 2;// チャンネル数(モノラル、ステレオ)
	private int pos = 0;// スレッドの位置
	private int mode = 0;// チャンネル選択(BOTH,RIGHT,LEFT)
	private double gainScale = 0;// 入力データの倍率

	public PCMtoWave_M() {

	}

	// コンストラクタ
	public PCMtoWave_M(byte[] p, int[] t, int ch, int po, int m, double gain) {

		this.tmp = t;
		this.PCM = p;
		this.channel_no = ch;
		this.pos = po;
		this.mode = m;
		this.gainScale = gain;
	}

	// スレッド開始メソッド(全体を6分割したうちpos番目の区間を変換する)
	@Override
	public void run() {

		// Bytes beyond six equal parts are not converted; 529200 bytes give 88200 per part.
		int size = PCM.length / 6;
		// Output index of this part's first sample: for stereo pos 1 it is 88200/4 = 22050.
		int ii = (size * pos) / (channel_no * 2);
		for (int i = ii, t = size * pos; t < size * (pos + 1); t = t + channel_no * 2) {

			int low = PCM[t];// 16ﾋﾞｯﾄの下位8ﾋﾞｯﾄ分
			int high = PCM[t + 1];// 16ﾋﾞｯﾄの上位8ﾋﾞｯﾄ分
			int data_L = high << 8 | low & 0xff;// 符号付き16ﾋﾞｯﾄのｻﾝﾌﾟﾙﾃﾞｰﾀに変換
			// Mono has one sample a frame, which stands for both channels.
			int low_R = PCM[t + (channel_no - 1) * 2];// 16ﾋﾞｯﾄの下位8ﾋﾞｯﾄ分
			int high_R = PCM[t + (channel_no - 1) * 2 + 1];// 16ﾋﾞｯﾄの上位8ﾋﾞｯﾄ分
			int data_R = (high_R << 8) + (low_R & 0xff);// 符号付き16ﾋﾞｯﾄのｻﾝﾌﾟﾙﾃﾞｰﾀに変換
			if (mode == RIGHT) {
				tmp[i] = (int) (data_R * gainScale);
			} else if (mode == LEFT) {
				tmp[i] = (int) (data_L * gainScale);
			} else {
				// BOTH averages left and right before the gain is applied.
				tmp[i] = (int) ((data_L + data_R) * gainScale / 2);
			}
			i++;
		}// end of for
	}

	public static void main(String[] args) {

		new PCMtoWave_M();
	}
}
