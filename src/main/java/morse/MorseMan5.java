/*
 * Runs one pass of a Morse decoder over a captured block of PCM audio each time run is called,
 * keeping the last frame_number blocks in sliding history buffers. A pass converts voiceData to
 * samples with SignalProcessor5x, shifts every history buffer by one frame on a thread pool, and
 * appends the new samples. It then filters the history into monitor bytes, detects and digitises
 * the tone, and decodes it with MorseProcessor into Japanese, English and code text. The text is
 * appended to StringBuffers and shown, together with graph data, in the optional Swing panes,
 * panels and load label on the event thread. init sizes every buffer from sample_rate,
 * sample_time, frame_number and num_channel as they are when it is called, so it belongs after any
 * change to those and before run; setSound supplies each new capture.
 */
package morse;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Runnable so each pass can run on a worker thread; all Swing updates at the end are posted to the
 * event thread instead of being made here.
 */
public class MorseMan5 implements Runnable{

	//for monitor
	private  byte[] audio2 = null;//サウンド・デバイスに書き込むデータ(於・MONITOR)
	/**
	 * Twice the length of audio2, because each 16-bit mono sample is written once for the left
	 * channel and once for the right.
	 */
	private  byte[] audio_fil = null;//サウンド・デバイスに書き込むデータ(於・MONITOR)Stereo
	private  int sample_rate = 44100;//サンプリング・レート
	private  double sample_time = 3.0;//サンプリング時間(秒)
	private  int frame_number= 3;//フレーム数

	private  int div = 10;
	private  int unit_size = 13230;
	/**
	 * Computed once from the field defaults when the object is built: 44100*3.0*2 = 264600;
	 * neither the setters nor init recompute it.
	 */
	private  int start_pos = (int)(sample_rate*sample_time*(frame_number-1));
	private  int avrage_size = 100;//平均化するサンプル数
	private  boolean rufz = false;//Rufz 用の処理に切り替える
	private boolean competition =true;//競技会モード


	//for signal processing
	private static final int NUM_BITS_PER_BYTE = 8;//1バイトあたりのビット数
	/**
	 * Default size is 44100*3.0*4 = 529200 bytes; init resizes it to
	 * sample_rate*sample_time*num_channel*2 (264600 for one channel), and setSound replaces the
	 * array outright.
	 */
	private byte[] voiceData =new byte[(int)(sample_rate*sample_time*4)];//マイクから取り込むデータ
	private int num_channel = 1;//チャンネル数(モノラル、ステレオ)
	private int channel = 0;//チャンネル選択(BOTH,RIGHT,LEFT)
	private int f_center = 600;//デジタル信号中心周波数 600Hz 標準
	private int f_band = 600;//帯域幅 600Hz 標準
	private int cutOff = 0;//ローパス・フィルタのカットオフ周波数(特殊用途)
	private double gainScale = 0;//入力データの倍率
	private int separator = 0;//分離単語間のスペース
	private int separator2 = 0;//分離モールス信号間のスペース
	private boolean autoSeparate = false;//単語間スペース自動生成
	private int separatorType = 1;
	/**
	 * Holds the output of the last decode chain in run; the graph panels receive it through getR.
	 */
	private int[][] r;
	private int load_ratio = 0;

	/**
	 * These sizes hard-code three seconds and three frames: 44100*3*3 = 396900 ints. init resizes
	 * them from the current fields.
	 */
	private  int[] originalDataStream= new int[sample_rate*3*3];
	private  int[] dataStream1= new int[sample_rate*3*3];
	private  int[] dataStream2= new int[sample_rate*3*3];

	private int[] signal = null;//信号処理A用
	/**
	 * 3969 = 396900/avrage_size (100), one value per averaged group of samples; init recomputes
	 * this length as nnn.
	 */
	private double[] avrx_median = new double[3969];//grpah用(重要項目はdigitData)
	private double[] avrx = new double[3969];//grpah用(重要項目はdigitData)
	private boolean[] avrx_visible = new boolean[3969];
	private double[] avrx_graph = new double[3969];
	private double[] avrx_sigma = new double[3969];
	private int[] digitData = new int[3969];
	private int[] histgram = null;
	private int[] digitData_block_filter =  new int[3969];//重要項目1(デジタル化量子化)
	private double[] g_avr = new double[3969];//grpah用(重要項目はdigitData)
	private double[] g_sigma = new double[3969];//grpah用(重要項目はdigitData)
	private double g_max = Double.MIN_VALUE;
	private int[] kugiri_pos = null;
	private Filter filter = null;

	private boolean audioOut = false;//デバイス出力
	private boolean audioReal = false;//リアルタイム再生
	private boolean BK = false;

	private GraphPanel2x graph = null;
	private GraphPanelSQL_Bx graphSQL_B = null;
	private MorseProcessor ms;
	private SignalProcessor5x sg;
	private int filterType = 0;
	private int sikii3 = 0;//int データ用スレッシュ
	private int sikii4 = 0;//double データ用スレッシュ
	/**
	 * Passed to sg and to every MorseProcessor step that takes a speed; it stays 0 until setSpeed
	 * is called.
	 */
	private int speed = 0;

	/**
	 * Handed to sg just before digitising, in both the normal path and the Rufz path.
	 */
	private double SQL_B = 0.4;//叩字幅
	/**
	 * Within this class these buffers are only appended to, so each pass adds the newly decoded
	 * text and the panes are set to the whole accumulated contents.
	 */
	private StringBuffer wabun = new StringBuffer();
	private StringBuffer eibun = new StringBuffer();
	private StringBuffer code = new StringBuffer();

	private AudioFormat audio_format2= null;//出力フォーマット2
	private DataLine.Info info2 = null;//出力、入力インフォメーション２
	private SourceDataLine line2 = null;//出力ライン２


	//VIEWs
	private AudioPlayer ap = null;
	private JTextPane jtpWabun = null;
	private JTextPane jtpEibun = null;
	private JTextPane jtpCode = null;
	private JLabel load = null;

	//コンストラクタＡ
	public MorseMan5(int num_ch, int ch, int filter_t,int s4) throws Exception {

		this.channel = ch;
		this.filterType = filter_t;
		this.sikii4 = s4;
		this.num_channel = num_ch;

		// The output line is fixed at 44100 Hz, 16-bit, mono, signed, little-endian whatever
		// sample_rate is later set to, and its master gain is set to unity (0 dB) before it
		// starts.
		audio_format2 = new AudioFormat(44100f, 16, 1, true, false);
		info2 = new DataLine.Info(SourceDataLine.class, audio_format2);
		line2 = (SourceDataLine) AudioSystem.getLine(info2);
		line2.open();
		FloatControl control = (FloatControl)line2.getControl(FloatControl.Type.MASTER_GAIN);
		controlByLinearScalar(control, 1.0);
		line2.start();

		// ms is initialised once here; run calls ms.reset after each pass's results have been
		// handed to the panels.
		ms = new MorseProcessor();
		// sg is built with the default rate; run sends rate, time and frame count to it again on
		// every pass, so later setter changes reach it.
		sg = new SignalProcessor5x(this.sample_rate);
		ms.init();
	}

	//コンストラクタＢ
	public MorseMan5(int n_ch, int ch, int filter_t,
			int s4, int s_rate, int s_time , int f_num) throws Exception  {

		// this(...) runs first, so the audio line, ms and sg are all built with the defaults
		// before s_rate, s_time and f_num are stored; init has to follow for the buffers to match
		// the new values.
		this(n_ch, ch, filter_t,s4);
		this.sample_rate = s_rate;
		this.sample_time = s_time;
		this.frame_number = f_num;
	}

	public void init(){

		// Two bytes per 16-bit sample per channel; for example 44100*3.0*2*2 = 529200 bytes for
		// stereo.
		voiceData =new byte[(int)(sample_rate*sample_time*num_channel*2)];
		originalDataStream = new int[(int)(sample_rate*sample_time*frame_number)];
		dataStream1 = new int[(int)(sample_rate*sample_time*frame_number)];
		dataStream2= new int[(int)(sample_rate*sample_time*frame_number)];
		// At the defaults this is 44100*3.0*3/100 = 3969 averaged points covering all frames; the
		// graphs receive the same value through setP2.
		int nnn =(int)(sample_rate*sample_time*frame_number/avrage_size);


		avrx_median  = new double[nnn];
		avrx  = new double[nnn];
		avrx_visible = new boolean[nnn];
		avrx_graph = new double[nnn];
		avrx_sigma = new double[nnn];

		digitData  = new int[nnn];
		digitData_block_filter  = new int[nnn];
		g_avr  = new double[nnn];
		g_sigma = new double[nnn];
	}

	//スレッド開始メソッド
	@Override
	public void run() {

		// One frame of converted samples, 132300 at the defaults; it becomes the newest frame of
		// originalDataStream.
		int[] tmp2 = new int[(int)(sample_rate*sample_time)];

		long time_start = 0;
		long time_end = 0;
		time_start = System.currentTimeMillis();

		sg.setSampleRate(sample_rate);
		sg.setSampleTime(sample_time);
		sg.setFrameNumber(frame_number);

		// signal keeps this frame so that getSignal returns the latest conversion.
		sg.getPCMtoWAVE(voiceData, tmp2,num_channel,channel,gainScale);
		this.signal = tmp2;

		//各バッファを1フレーム分ずらし、新しいフレームを追加する
		ExecutorService threadPool = Executors.newFixedThreadPool(8);

		// All slider and append tasks go into one pool; shutdown plus awaitTermination blocks
		// until every task has ended, so the filtering below reads the updated buffers.
		ArraySlider aS9 = new ArraySlider(originalDataStream, frame_number);
		threadPool.execute(aS9);

		ArraySlider aS12 = new ArraySlider(dataStream1, frame_number);
		threadPool.execute(aS12);

		ArraySlider aS13 = new ArraySlider(dataStream2, frame_number);
		threadPool.execute(aS13);

		ArrayAppend aA = new ArrayAppend(tmp2, originalDataStream, frame_number);
		threadPool.execute(aA);

		ArraySliderD aS2x = new ArraySliderD(g_avr, frame_number);
		threadPool.execute(aS2x);

		ArraySliderD aS2xx = new ArraySliderD(g_sigma, frame_number);
		threadPool.execute(aS2xx);

		ArraySliderD aS2 = new ArraySliderD(avrx, frame_number);
		threadPool.execute(aS2);

		ArraySliderD aS5 = new ArraySliderD(avrx_graph, frame_number);
		threadPool.execute(aS5);

		ArraySliderD aS7 = new ArraySliderD(avrx_sigma, frame_number);
		threadPool.execute(aS7);

		ArraySliderD aS8 = new ArraySliderD(avrx_median, frame_number);
		threadPool.execute(aS8);

		ArraySliderB aS10 = new ArraySliderB(avrx_visible, frame_number);
		threadPool.execute(aS10);

		threadPool.shutdown();
		try {
			threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {}

		//モニター出力のためフィルターを掛ける
		byte[] audio=new byte[(int)(2*sample_rate*sample_time*frame_number)];

		// audio covers every frame as 16-bit bytes (2*44100*3.0*3 = 793800 at the defaults), while
		// audio2 holds one frame (264600).
		audio2=new byte[(int)(2*sample_rate*sample_time*1.0)];
		// Competition mode takes precedence over filterType; otherwise -1 and 0 select the two
		// fixed filter calls, and any other value is passed to delay_dummy2 unchanged.
		if(competition){
			sg.delay_dummy_Ringing(originalDataStream, dataStream1, 20, audio,1000);
		}else if(filterType == -1){//フィルタなし
			sg.delay_dummy_NO(originalDataStream, dataStream1, 20, audio,cutOff);
		}else if(filterType == 0){//フィルタリング
			sg.delay_dummy_1x(originalDataStream, dataStream1, 20, audio,cutOff,10);
		}else{
			sg.delay_dummy2(originalDataStream, dataStream1, audio,filterType);
		}

		//最新フレーム分をモニター出力用に取り出す
		synchronized (this){
		// The offset is the byte start of the last frame, 2*44100*3.0*2 = 529200 at the defaults,
		// so audio2 receives the newest 264600 bytes.
		System.arraycopy(audio, (int)(2*sample_rate*sample_time*(frame_number-1)), audio2,
				0, (int)(2*sample_rate*sample_time*1.0));
		}

		if(audio2 != null)audio_fil = new byte[audio2.length*2];
		synchronized (this){
			// The 2-byte sample at i goes to the four bytes starting at 2*i; for example, i=2
			// fills audio_fil[4..7]. The highest index, 2*(n-2)+3 = 2n-1, stays inside the doubled
			// buffer.
			for(int i = 0;i<audio2.length;i+=2){
				audio_fil[2*i+0] = audio2[i+0];
				audio_fil[2*i+1] = audio2[i+1];
				audio_fil[2*i+2] = audio2[i+0];//ステレオ出力用に同じサンプルを複製
				audio_fil[2*i+3] = audio2[i+1];//ステレオ出力用に同じサンプルを複製
			}
		}

		if(audioOut){
		}
		//********************************************************************************

		sg.setSikii4(sikii4);
		// These settings are pushed to sg at the start of every detection, so changes made through
		// the setters apply from the next run onward.
		sg.setSpeed(speed);//SpeedPanelから受け取った値
		sg.setHSTMode(competition);

		// Competition mode detects with fixed values; the fields keep what setF_Center and
		// setF_Band gave for when it is turned off.
		int center = f_center, band = f_band;
		if(competition){
			center = 1000;
			band = 2000;
		}

		// dataStream2 is replaced by the returned array, and the digitising calls below read it.
		dataStream2= sg.quadrature_detection_8_m2(dataStream1, dataStream2, center,band,cutOff);

		// Normal path: averaging into avrx, smoothing, digitising, then decode7, the two shrink
		// steps with speed and insertDummy3, each taking the previous r. autoSeparate chooses
		// between separatorType with separator2 and the manual separator.
		if(!rufz){
			avrx = sg.doDigit9xxxx2_m23(dataStream2, avrx, g_avr, g_sigma,
					avrx_visible, avrx_graph, avrx_sigma);
			// In competition mode avrx is copied unchanged, so getDigitData4 always reads from
			// avrx_median.
			if(!competition)avrx_median = sg.median_filter_m2(avrx,avrx_median,frame_number);//メディアンフィルター(競技会モードでは使わない)
			else System.arraycopy(avrx, 0, avrx_median,0, avrx_median.length);
			sg.setSQL_B(SQL_B);
			digitData = sg.getDigitData4(avrx_median);//デジタルデータを作成

			r = ms.decode7(digitData);
			r = ms.shrink_0(r,this.speed);
			r = ms.shrink_1(r,this.speed);

			r = ms.insertDummy3(r, sample_rate, sample_time);
			if(autoSeparate)ms.printMolse9_m52(this.r,this.speed,sample_rate, sample_time, frame_number,avrage_size,separatorType,separator2);
			else ms.printMolse9_m52_manual(this.r,this.speed,separator,sample_rate, sample_time, frame_number,avrage_size);
		}else{
			// The Rufz path skips averaging and digitises dataStream2 directly, then uses the Rufz
			// decode, padding and print variants.
			sg.setSQL_B(SQL_B);
			System.out.println("rufz:"+dataStream2.length);
			digitData = sg.getDigitData4Rufz(dataStream2);//デジタルデータを作成
			r = ms.decode7_Rufz(digitData);
			System.out.println("rufz2:"+r.length);
			r = ms.insertDummy2Rufz(r);
			ms.printMolse9_m52Rufz(this.r,0);
		}

		// The getters are read after the print call of either path has run.
		wabun.append(ms.getJapanese());
		eibun.append(ms.getEnglish2());
		code.append(ms.getCode());

		time_end = System.currentTimeMillis();
		// Elapsed milliseconds divided by 10, which is a percentage of one second: 250 ms gives
		// 25.
		load_ratio = (int)((time_end - time_start)/10.0);

		// The posted Runnable reads ms, the buffers and the arrays when the event thread runs it,
		// not at the moment it is posted.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				if (jtpWabun != null) {
					jtpWabun.setText("" + wabun);
					jtpWabun.setCaretPosition(jtpWabun.getDocument().getLength());
				}
				if (jtpEibun != null) {
					jtpEibun.setText("" + eibun);
					jtpEibun.setCaretPosition(jtpEibun.getDocument().getLength());
				}
				if (jtpCode != null) {
				}
				// Both panels receive the same maps, data, separator positions, blink flag and
				// point count.
				if (graph != null) {

					graph.setMaps(ms.getMap_E(), ms.getMap_J(), ms.getMap_C());
					graph.setData(getG_avr(), getG_sigma(), getR(),
							avrx_visible, avrx_graph, avrx_sigma);
					graph.setKugiriPos(getKugiriPos());
					graph.setBK(BK);
					// At the defaults this is 3969, the same as the length of the averaged arrays
					// after init.
					graph.setP2((int)(sample_rate*sample_time*frame_number/avrage_size));
					graph.repaint();
				}

				if (graphSQL_B != null) {

					graphSQL_B.setMaps(ms.getMap_E(), ms.getMap_J(), ms.getMap_C());
					graphSQL_B.setData(getG_avr(), getG_sigma(), getR(),
							avrx_visible, avrx_graph, avrx_sigma);
					graphSQL_B.setKugiriPos(getKugiriPos());
					graphSQL_B.setBK(BK);
					graphSQL_B.setP2((int)(sample_rate*sample_time*frame_number/avrage_size));
					graphSQL_B.repaint();
				}

				// 点滅
				BK = !BK;
				// The reset comes after both panels have taken their maps from ms.
				ms.reset();
				if(load!=null){

					// Left-pads the value to five characters: 25 has length 2, so sp is three
					// spaces and the label reads "CPU LOAD    25 %".
					DecimalFormat formatter = new DecimalFormat("#####");
					String s = formatter.format(load_ratio);
					int len = s.length();
					String sp = "     ";
					sp = sp.substring(0, 5-len);
					load.setText("CPU LOAD "+sp+s+" %");
				}
			}
		});
	}

	private void controlByLinearScalar(FloatControl control, double linearScalar) {
		// Converts a linear factor to decibels as 20*log10: 1.0 gives 0 dB and 0.5 gives about
		// -6.02 dB.
		control.setValue(((float) Math.log10(linearScalar)) * 20f);
	}

	/**
	 * The rate, time and frame setters reach sg on the next run, but the buffers change size only
	 * when init is called again.
	 */
	public void setSampleRate(int r) {
		this.sample_rate = r;
	}

	public void setSampleTime(double t) {
		this.sample_time = t;
	}

	public void setFrameNumber(int n) {
		this.frame_number = n;
	}

	/**
	 * Writes into the current g_avr array, so i must be below its length (3969 after init at the
	 * defaults).
	 */
	public void setG_avr(int i,double a) {
		this.g_avr[i] = a;
	}

	public void setG_sigma(int i,double s) {
		this.g_sigma[i] = s;
	}

	public void setG_max(double m) {
		this.g_max = m;
	}

	/**
	 * Delegates to ms on every call, so the result reflects ms's current state.
	 */
	public int[] getKugiriPos() {
		return ms.getKugiriPos();
	}

	public int[][] getR() {
		return r;
	}

	public double[] getG_avr() {
		return this.g_avr;
	}

	public double[] getG_sigma() {
		return this.g_sigma;
	}

	public void setGraph(GraphPanel2x g){

		this.graph = g;
	}

	public void setGraphSQL_B(GraphPanelSQL_Bx g){

		this.graphSQL_B = g;
	}

	public void setJtpEibun(JTextPane e) {
		this.jtpEibun = e;
	}

	public void setJtpWabun(JTextPane j) {
		this.jtpWabun = j;
	}

	public void setJtpCode(JTextPane c) {
		this.jtpCode = c;
	}

	public void setLbLoad(JLabel lb) {
		this.load = lb;
	}

	public int[] getSignal() {
		return signal;
	}

	public int[] getDataStream1() {
		return dataStream1;
	}

	public int[] getDataStream2() {
		return dataStream2;
	}

	public int[] getOriginalDataStream() {
		return originalDataStream;
	}

	public int[] getDegitData() {
		return digitData;
	}

	public int[] getDigitalBlockFilter() {
		return digitData_block_filter;
	}

	public void setSikii4(int s) {
		this.sikii4 = s;
	}

	public void setSQL_B(double s) {
		this.SQL_B = s;
	}

	public int getNumberOfChannels() {
		return num_channel;
	}

	public void  setAudioPlayer(AudioPlayer a) {
		this.ap = a;
	}

	public void  setSpeed(int s) {
		this.speed = s;
	}

	public void  setChannel(int ch) {
		channel = ch;
	}

	public void setGainScale(double g){
		this.gainScale = g;
	}

	public AudioPlayer getAudioPlayer() {
		return ap;
	}

	public byte[] getAudio2() {
		return this.audio2;
	}

	public byte[] getAudio_fil() {
		return this.audio_fil;
	}

	/**
	 * Acts only when an AudioPlayer has been set with setAudioPlayer.
	 */
	public void play() {

		if(ap!=null)ap.play();
	}

	/**
	 * Replaces the voiceData reference; run converts whichever array is set when it runs.
	 */
	public void setSound(byte[] s) {
		this.voiceData = s;
	}

	public void setAudioOut(boolean o) {
		this.audioOut = o;
	}

	public void setAudioReal(boolean r) {
		this.audioReal = r;
	}

	public void setFilterType(int t) {
		this.filterType= t;
	}

	/**
	 * Starts as true; while it is set, run ignores filterType, f_center, f_band and the median
	 * filter.
	 */
	public void setCompetition(boolean c) {
		this.competition = c;
	}

	public void setF_Center(int c) {
		this.f_center = c;
	}

	public void setF_Band(int b) {
		this.f_band = b;
	}

	public void setCutOff(int cut) {
		cutOff= cut;
	}

	public void setSeparator(int s) {
		separator = s;
	}


	public void setSeparator2(int s) {
		separator2 = s;
	}

	public void setAutoSeparate(boolean a) {
		autoSeparate = a;
	}

	public void setSeparatorType(int t) {

		separatorType = t;
	}

	/**
	 * Closes the output line and drops the player reference; line2 still refers to the closed line
	 * afterwards.
	 */
	public void audioClose(){
		audio_format2= null;
		info2 = null;
		line2.close();

		ap =null;
	}
	public static void main(String[] args) {


	}
}
