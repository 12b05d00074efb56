/*
 * Captures 16-bit stereo audio from an input line got from AudioSystem, one sample_time block at a
 * time. Each block goes to a MorseMan5 task on a single-thread pool, which also receives the text
 * panes and graphs, and the next block is captured while that task runs. The same loop feeds a
 * monitor line with raw audio, silence or the filtered audio from MorseMan5, and hands data to a
 * GraphLevelXX thread for the level display. UI settings are stored in fields and forwarded to the
 * SignalProcessor5x, the MorseProcessor and, once it exists, the MorseMan5 instance. Callers set
 * the frame, graphs and level display, call initAudioStream and initMonitorStream, then run the
 * object on its own thread and end it with setStop(true).
 */
package morse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**********************************************
* [概要] マルチスレッド化対応
* [解説]
*     サウンドデータに対する各種処理を行い、符号、和文、欧文に変換する
************************************************/
public class MorseMan2x implements Runnable{
    /** １バイトあたりのビット数 */
    private static final int NUM_BITS_PER_BYTE = 8;

    /** 符号分離モード　高速 */
    public final static int HIGH_SPEED = 4;
    /** 符号分離モード　標準 */
    public final static int NORMAL_SPEED = 8;
    /** 符号分離モード　低速 */
    public final static int LOW_SPEED = 16;

    /** 信号処理区間 1 */
    public final static int SEPARATOR_1 = 1;
    /** 信号処理区間 2 */
    public final static int SEPARATOR_2 = 2;
    /** 信号処理区間 3 */
    public final static int SEPARATOR_3 = 3;
    /** 信号処理区間 4 */
    public final static int SEPARATOR_4 = 4;
    /** 信号処理区間 5 */
    public final static int SEPARATOR_5 = 5;
    

    /** 中心周波数 */
    private int f_center = 600;
    /** 通過周波数帯域Ｂ */
    private int f_band = 600;
    /** カットオフ周波数 */
    private int cutOff = 0;

    /** 音量 */
    private float volume = 1.0f;
    /** 再生レベル */
    private double level = 1;
    /** 音量調整コントロール */
    private FloatControl volumeControl = null;
    /** スピーカーの再生レベル調整コントロール */
    private FloatControl levelControl = null;

    /** ファイル出力フラグ */
    private boolean fileout = false;
    /** コンテストモード */
    private boolean competition = true;

    /** サンプル時間[s] */
    private double sample_time = 1;
    /** フレーム幅 */
    private int frame_number = 20;
    /** サンプル周波数 */
    private int sample_rate = 44100;
    /** 平均化処理の間引き率 */
    private int average_number = 100;
    /** 音声処理の分割数 */ 
    private int audio_cycle = 90;

    /** 和文表示エリアへの参照 */
    private JTextArea jtaWabun = null;
    /** 和文表示エリアへの参照 */
    private JTextPane jtpWabun = null;
    /** 欧文表示エリアへの参照 */
    private JTextPane jtpEibun = null;
    /** 符号表示エリアへの参照 */
    private JTextPane jtpCode = null;

    /** グラフエリアへの参照 */
    private JPanel jPanelGraph = null;
    /**
     * Graph panel handed to mm5 in run; setSikii4 also draws its threshold on it, so it must be
     * set before setSikii4 is called.
     */
    private GraphPanel2x graph = null;
    
    /** ＳＱＬグラフエリアへの参照 */
    private GraphPanelSQL_Bx graphSQL_B = null;
    
    /** ロード表示へのアクセス */
    private JLabel load = null;

    /** 音声データ */
    private byte voiceData[] = new byte[(int) (sample_rate * sample_time * 4)];
    private byte[] voiceData2 = null;
    
    /**
     * Amplification factor; setGainScale sends it to sg and mm5, and run passes it to the level
     * display with every update.
     */
    private double gainScale = 1;

    /**
     * Input channel index, given to the MorseMan5 constructor in run and forwarded to sg and mm5
     * by setChannel.
     */
    private int channel = 0;
    
    private int r[][];
    /** 停止フラグ */
    private volatile boolean stop = false;
    
    /**
     * Mono 44100 Hz format of line2, the line wrapped by the AudioPlayer ap; initMonitorStream
     * builds these and closeMonitorStream drops them.
     */
    private AudioFormat audio_format2 = null;
    private DataLine.Info info2 = null;
    private SourceDataLine line2 = null;
    private AudioPlayer ap = null;
    private SourceDataLine line3 = null;

    /**
     * Stereo format of sourceDataline, the monitor line that run writes captured, silent or
     * filtered audio to.
     */
    private AudioFormat audioFormat = null;
    private DataLine.Info sourceInfo = null;
    private SourceDataLine sourceDataline = null;
    /**
     * Master gain of sourceDataline; setVolume sets it together with volumeControl.
     */
    FloatControl controlVolume = null;
    
    /** 音声オーディオフォーマット */
    private AudioFormat linearFormat = null;
    private DataLine.Info info = null;
    /** データライン */
    private TargetDataLine targetDataLine = null;
    
    /** 音声ストリーム */
    private AudioInputStream linearStream = null;
    
    /** 音声レベル */
    private GraphLevelXX gl = null;
    
    /** 音声データ */
    private byte audio2[] = null;
    
    /** 出力なしの時に書き込む空の音声データ */
    private byte audio3[] = null;

    /**
     * These values are stored here and forwarded by their setters to sg or ms; sikii4, SQL_B,
     * speed, filterType and the separator values also go to mm5 in run.
     */
    private double sikii2 = 0.5;
    private int sikii = 1;
    private int filter_center = 700;
    private int filter_high = 1000;
    private int filter_low = 400;
    private int kugiri = 3000;
    private int sikii3 = 0;   // SQL BBD
    private int sikii4 = 0;   // SQL DA
    private double SQL_B = 0.0;
    private int speed = 0;
    private int[] m1;
    private int[] m2;
    private double[] judgeRatio;
    private double[] judgeRatio2;
    private double[] judgeRatio3;
    private int[][] interMed2;
    private double[][] interMed3;
    private double[] interMed4;
    private double[][] std;
    private int separator = 0;
    private int separator2 = 0;
    private boolean autoSeparate = false;
    private int separatorType = 1;
    
    /** 和文 */
    private StringBuffer wabun = new StringBuffer("<html>");
    /** 欧文 */
    private StringBuffer eibun = new StringBuffer("<html>");
    /** 符号 */
    private StringBuffer code = new StringBuffer();

    /**
     * ビット入力ストリーム(original)
     */
    private int originalDataStream[] = null;
    
    /**
     * ビット入力ストリーム1
     */
    private int dataStream1[] = null;

    /**
     * ビット入力ストリーム2(平滑化)
     */
    private int dataStream2[] = null;

    /**
     * ビット入力ストリーム3(平滑弁別)
     */
    private int dataStream3[] = null;

    /**
     * 平均化処理結果
     */
    private double avrx[] = new double[3969];
        /**
     * ２値化データ
     */
    private int digitData[] = new int[3969];
    /**
     * ヒストグラム
     */
    private int histgram[] = null;

    /**
     * 中間値処理結果
     */
    private double avrx_median[] = new double[3969];
    
    /**
     * 音声レベル
     */
    private double g_avr[] = new double[3969];
    /**
     * 音声レベル
     */
    private double g_sigma[] = new double[3969];
    /**
     * 音声レベル
     */
    private double g_max = Double.MIN_VALUE;
    
    
    /** 区切り位置 */
    private int[] kugiri_pos = null;
    
    private Filter filter = null;
    
    /** 音声出力フラグ */
    private boolean audioOut = false;
    
    /** SignalProcessor クラス */
    private MorseProcessor ms; 
    /**
     * Built with the sample rate held at construction, so a later setSampleRate does not reach it.
     */
    private SignalProcessor5x sg;
    
    /**
     * Created by run and then reused for every block; setters forward to it only once it exists.
     */
    private MorseMan5 mm5;
    
    private int filterType = 0;
    /**
     * 0 writes silence to the monitor line, 1 the captured audio, 2 the filtered audio from mm5;
     * run rereads it from frame on every block.
     */
    private  int outputType = 1;
    
    /** Frame表示へのアクセス */
    private Frame5 frame = null;
    
    
    /**
     * sg is built with the current sample_rate and linked back to this object before ms is
     * initialised; no audio line is opened here, so initAudioStream and initMonitorStream are
     * still needed before run.
     */
    public MorseMan2x() throws Exception{
     filter = new Filter();
     ms = new MorseProcessor();
     sg = new SignalProcessor5x(sample_rate);
     
     sg.setMorseMan(this);
     
     ms.init();
         
    }
    
    /**
     * Frame size divided by bytes per sample; with the 16-bit stereo format of initAudioStream
     * that is 4 / (16 / 8) = 2. linearStream must already exist, so initAudioStream has to be
     * called first.
     */
    public int getNumberOfChannels() {
        int numBytesPerSample = linearStream.getFormat().getSampleSizeInBits() /
            NUM_BITS_PER_BYTE;
        
        return linearStream.getFormat().getFrameSize() / numBytesPerSample;
    }
    
    /**
     * stop is volatile so the capture thread sees the change; run checks it once per block, after
     * a full block has been read and the previous analysis has finished.
     */
    public void setStop(boolean s){
        stop = s;
    }
    
    public double[][] getInterMed3(){
        return interMed3;
    }
    
    public double[] getInterMed4(){
        return interMed4;
    }
    
    public int[][] getR(){
        return r;
    }
    
    public int[] getM1(){
        return m1;
    }
    
    public int[] getM2(){
        return m2;
    }
    
    public int[][] getInterMed2(){
        return interMed2;
    }
    
    public double[] getJudgeRatio(){
        return judgeRatio;
    }
    
    public double[] getJudgeRatio2(){
        return judgeRatio2;
    }
    
    public double[] getJudgeRatio3(){
        return judgeRatio3;
    }
    
    public int[] getDigitData(){
        return digitData;
    }
    
    /**
     * The average and its sigma come from sg, not from this object's avrx.
     */
    public double[] getAvr(){
        return sg.getAverage();
    }
    
    public double getSigmaAvr(){
        return sg.getSigmaAvr();
    }
    
    public int[] getHistgram(){
        return histgram;
    }
    
    /**
     * i must be below the array length: 3969 before run, then
     * sample_rate*sample_time*frame_number/average_number, which is 8820 with the defaults.
     */
    public void setG_avr(int i,double a){
        g_avr[i] = a;
    }
    
    public void setG_sigma(int i,double s){
        g_sigma[i] = s;
    }
    
    public void setG_max(double m){
        g_max = m;
    }
    
    public double[] getG_avr(){
        return g_avr;
    }
    
    public double[] getG_sigma(){
        return g_sigma;
    }
    
    public MorseProcessor getMorseProcessor(){
      return ms;
    }
    
    public void setFrame(Frame5 f){
      frame = f;
    }
    
    /**
     * Sets up buffers and the MorseMan5 task once, then loops: each pass captures one block, feeds
     * the monitor and level display, waits for the previous block's analysis, and either shuts
     * down when stop is set or submits the new block to mm5.
     */
    public void run(){
       int s1,s2; // 配列サイズ
       
       // Sizes for a whole frame of blocks: with defaults 44100*1*20 = 882000 samples, and
       // 882000/100 = 8820 averaged points.
       s1 = (int)(sample_rate*sample_time*frame_number);
       s2 = (int)(sample_rate*sample_time*frame_number / average_number);
       
       originalDataStream = new int[s1];
       dataStream1 = new int[s1];

       dataStream2 = new int[s1];

       dataStream3 = new int[s1];
        avrx = new double[s2];
        digitData = new int[s2];
        avrx_median = new double[s2];
        g_avr = new double[s2];
        g_sigma = new double[s2];
        
       
       outputType = frame.getOutputType();
       try{
           // If MorseMan5 cannot be built, the stack trace is printed and the thread ends before
           // any capture starts.
           mm5 = new MorseMan5(this.getNumberOfChannels(),channel,this.getFilterType(),sikii4);
       }catch(Exception ex1){ ex1.printStackTrace(); return; }
       
       int ch = this.getNumberOfChannels();
       byte audio[] = null;
       audio2 = null;
       
       // Every setting is copied into mm5 before init, since later changes reach it only through
       // setters that check mm5 != null or through the per-block refresh further down.
       mm5.setSampleRate(sample_rate);
       mm5.setSampleTime(sample_time);
       mm5.setFrameNumber(frame_number);
       mm5.setGraph(graph);
       mm5.setGraphSQL_B(graphSQL_B);
       mm5.setJtpEibun(jtpEibun);
       mm5.setJtpWabun(jtpWabun);
       mm5.setJtpCode(jtpCode);
       mm5.setLbLoad(load);
       mm5.setSpeed(speed);
       mm5.setCompetition(competition);
       mm5.setCutOff(cutOff);
       mm5.setF_Band(f_band);
       mm5.setF_Center(f_center);
       mm5.setFilterType(filterType);
       mm5.setSikii4(sikii4);
       mm5.setSQL_B(SQL_B);
       mm5.setAutoSeparate(autoSeparate);
       mm5.setSeparator(separator);
       mm5.setSeparator2(separator2);
       mm5.setSeparatorType(separatorType);
       mm5.setAudioPlayer(ap);
       mm5.setGainScale(gainScale);


       
       mm5.init();
       

    
       
       // Capture starts filling the line's buffer here, and linearStream reads from that buffer.
       targetDataLine.start();   //マイクから音を拾い始める
       
       // Holds the pool from the previous pass so each block's analysis overlaps the next block's
       // capture; it is null on the first pass.
       ExecutorService threadPool = null;
       
        // The level display runs on its own thread; the loop hands it data with setAudio and wakes
        // it with aweak.
        Thread level = new Thread(gl);
        level.start();
        
        // Applies the frame's volume to both monitor gain controls, which exist only after
        // initMonitorStream.
        volume = frame.getVolume();
        this.setVolume(volume);
        

        
    while(true){   //音声再生ループ
        outputType = frame.getOutputType();
        
        // In output type 2 the filtered audio of the previous block, once mm5 has produced it, is
        // written once per pass before the next capture.
        if (mm5.getAudio_fil() != null && outputType == 2){
           sourceDataline.write(mm5.getAudio_fil(),0,mm5.getAudio_fil().length);
        }

    // One chunk is sample_rate/audio_cycle frames of ch channels at 2 bytes each. At 44100 Hz
    // with 90 chunks and stereo, that is 490 frames, or 1960 bytes. This array is only scratch
    // handed to the level display.
    audio = new byte[(sample_rate/audio_cycle)*ch*2];
 
    audio2 = new byte[(int)(sample_rate*sample_time*ch*2)];
    audio3 = new byte[(int)(sample_rate*sample_time*ch*2)];

    
    try{
        
        // Frames per chunk: 44100/90 = 490 with defaults; small_sample2 turns that into bytes,
        // 490*2*2 = 1960 for 16-bit stereo.
        int small_sample = sample_rate/audio_cycle;

        // New arrays each pass mean capture never writes into the array handed to mm5 for the
        // previous block while that block may still be under analysis; audio3 stays all zero and
        // serves as silence.
        audio2 = new byte[(int)(sample_rate*sample_time*ch*2)];
        audio3 = new byte[(int)(sample_rate*sample_time*ch*2)];
        
        int small_sample2 = small_sample*ch*2;
     
        // audio_cycle*sample_time chunks fill audio2 exactly only when sample_rate divides evenly
        // by audio_cycle. For example, 90 chunks of 1960 bytes give the 176400 bytes of one stereo
        // second at 44100 Hz. Otherwise the bytes past the last chunk stay zero.
        for (int i= 0;i<(int)(audio_cycle*sample_time);i++){

            int len = 0;
            
            int total = 0;
            
            // read may return fewer bytes than asked, so the chunk is filled by repeated reads; on
            // end of stream (-1) the inner loop stops and the rest of the chunk stays zero.
            while(total < small_sample2){
            

                len = linearStream.read(audio2,small_sample2*i+total,small_sample2-total);
                
                if(len == -1)  { break;}
                // Each portion read is written to the monitor at once, as captured audio for type
                // 1 or as the same number of zero bytes from audio3 for type 0, so the monitor
                // keeps pace with capture; type 2 writes nothing here.
                if ((outputType == 1)) { sourceDataline.write(audio2, small_sample2*i+total, len); }
                if (outputType == 0) {   sourceDataline.write(audio3, small_sample2*i+total, len);}
    
                total = total + len;
            }
            
            // With 90 chunks the level display is updated at chunks 0, 9, ..., 81, ten times per
            // block.
            if (i%9 == 0) {gl.setAudio(audio2,ch,i,audio,gainScale);gl.aweak();}

        }
        
    }catch(IOException e){
    }
    
    
    // Waits without limit for the previous block's mm5 task; since mm5 is one shared object, this
    // keeps two analyses of it from running at once.
    if (threadPool != null){
        threadPool.shutdown();
        try{
            threadPool.awaitTermination(Long.MAX_VALUE,TimeUnit.SECONDS);
        }catch(InterruptedException e){}
    }
       
     // On stop the block just captured is not analysed; the input and monitor lines are closed and
     // the optional CSV dump is written from mm5's last results.
     if (stop){
            try{ 
                this.closeAudioStream();
            }catch(Exception ex2){
            }

            this.closeMonitorStream();
            
                // Dumps the original samples and two processed streams for each second of the
                // frame, then mm5's digit data, under a fixed directory; FileWriter fails if that
                // directory is absent, and the catch below then closes the open writer.
                if (fileout){
                    int[] signal = mm5.getOriginalDataStream();
                    int[] ddd1 = mm5.getDataStream1();
                    int[] ddd2 = mm5.getDataStream2();
                    int[] digit1 = mm5.getDegitData();
                    File file = null;
                
                    PrintWriter pw = null;
                    int i;
                    int iii;
                    // One file is written per second of the frame. With sample_time 1 and
                    // frame_number 20 this gives wave-0 to wave-19, each with sample_rate rows
                    // starting at index sample_rate*i.
                    int lp = (int)(sample_time*frame_number);
                
                    try {
                    for (i=0;i<lp;i++){
                        file = new File("c:\\morseman2\\wave-"+i+".csv");
                        pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                        // Rows run from sample_rate*i to sample_rate*(i+1)-1, e.g. 44100 to 88199
                        // for wave-1; the stream arrays must hold at least sample_rate*lp entries.
                        for(iii=sample_rate*i;iii<sample_rate*(i+1);iii++){
                            pw.println("" + iii + "," + signal[iii] +","+ddd1[iii]+","+ddd2[iii]);
                            pw.flush();
                        }
                        pw.close();
                    }

                    file = new File("c:\\morseman2\\digitData.csv");
                    pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                    
                    // The row count is the length of digitData as allocated in run, 8820 with the
                    // defaults.
                    for(i=0;i<digitData.length;i++){
                        pw.println(""+ i +"," + digit1[i]);
                        pw.flush();
                    }
                        pw.close();
                    }catch(IOException e){System.out.println(e);if(pw!=null)pw.close();}
                
                }
            
                // The capture line is stopped and closed last, then run returns and the thread
                // ends.
                targetDataLine.stop();  
                targetDataLine.close();

                return;
        
      }

            // The new block and per-block settings are pushed here because the previous task has
            // been awaited above, so no mm5 task is active.
            mm5.setSound(audio2);
            mm5.setSampleRate(sample_rate);
            mm5.setSampleTime(sample_time);
            mm5.setFrameNumber(frame_number);
            mm5.setFilterType(filterType);
            mm5.setSikii4(sikii4);
            mm5.setSQL_B(SQL_B);
            mm5.setSpeed(speed);
            mm5.setF_Band(f_band);
            mm5.setF_Center(f_center);
            mm5.setCompetition(competition);

            // A fresh single-thread pool for each block; it is shut down and awaited on the next
            // pass, after that block is captured.
            threadPool = Executors.newFixedThreadPool(1);
            threadPool.execute(mm5);
    }
    }
    
    /**
     * 符号分析のための中心レベルＡを設定します。
     * @param s 中心レベルＡ
     */
    public void setSikii2(double s){
        sikii2 = s;
        sg.setSikii2(s);
     
    }
    
    /**
     * 符号分析のための中心レベルＣを設定します。
     * @param s 中心レベルＣ
     */
    public void setSikii(int s){
        sikii = s;
        sg.setSikii(s);
    }

    /**
     * 符号分析のための中心レベルＢを設定します。
     * @param f 中心レベルＢ
     */
    public void setFilterHigh(int f){
        filter_high = f;
        sg.setFilterHigh(f);
    }
    
    /**
     * 符号分析のための中心レベルＤを設定します。
     * @param f 中心レベルＤ
     */
    public void setFilterLow(int f){
        filter_low = f;
        sg.setFilterLow(f);
    }

    /**
     * 符号分析のための分離時間しきい値を設定します。
     * @param s 分離時間しきい値
     */
    public void setKugiri(int s){
        kugiri = s;
        ms.setKugiri(s);
    }
    
    /**
     * スケルチしきい値ＢＢＤを設定します。
     * @param s スケルチしきい値ＢＢＤ
     */
    public void setSikii3(int s){
        // Only sg receives sikii3; unlike sikii4 it is not passed to mm5 or drawn on a graph.
        sikii3 = s;
        sg.setSikii3(s);

    }

    /**
     * スケルチしきい値ＤＡを設定します。
     * @param s スケルチしきい値ＤＡ
     */
    public void setSikii4(int s){
        // sikii4 goes to sg, to the graph's threshold line and, through run, to mm5's constructor
        // and every per-block refresh; graph must be set first.
        sikii4 = s;
        sg.setSikii4(s);
        graph.setSikii(s);

    }

    /**
     * スケルチしきい値ＳＱＬ＿Ｂを設定します。
     * @param s スケルチしきい値ＳＱＬ＿Ｂ
     */
    public void setSQL_B(double s) {
        // graphSQL_B must be set before this is called; run pushes SQL_B to mm5 on each block.
        SQL_B = s;
        sg.setSQL_B(s);
        graphSQL_B.setSikiiSQL_B(s);
    }

    /**
     * 符号分析の高速化の度合いを指定します。
     * @param s 分析の度合い
     */
    public void setSpeed(int s){
        // Forwarded at once when mm5 exists; before run, the stored value reaches mm5 in run's
        // setup.
        speed = s;
        sg.setSpeed(s);
        
        if (mm5 != null){
            mm5.setSpeed(s);
        }
        
    }

    /**
     * チャネルを指定します。
     * @param ch チャネル
     */
    public void setChannel(int ch){
        // A new mm5 gets channel only through its constructor in run; afterwards only this setter
        // updates it.
        channel = ch;
        sg.setChannel(ch);
        
        if (mm5 != null){
            mm5.setChannel(ch);
        }
        
    }
    
    /**
     * 中心周波数を指定します。
     * @param c 中心周波数
     */
    public void setF_Center(int c){
        // f_center and f_band, unlike cutOff, are also re-sent to mm5 on every block.
        f_center = c;
        if (mm5 != null){
            mm5.setF_Center(c);
        }
    }
    
    /**
     * 通過周波数帯域Ｂを指定します。
     * @param b B
     */
    public void setF_Band(int b){
        f_band = b;
        if (mm5 != null){
            mm5.setF_Band(b);    
        }
    }
    
    /**
     * カットオフ周波数を指定します。
     * @param c カットオフ周波数
     */
    public void setCutOff(int c){
        cutOff = c;
        if (mm5 != null){
            mm5.setCutOff(c);
        }
    }
    
    /**
     * 信号を分析する区切り文字を指定します。
     * @param c 区切り文字
     */
    public void setSeparator(int c){
        // Separator settings go to mm5 once in run's setup and afterwards only through these
        // setters, not the per-block refresh.
        separator = c;

        if (mm5 != null){
            mm5.setSeparator(separator);
        }
        
    }
    
    /**
     * 信号を分析する区切り文字を指定します。
     * @param c 区切り文字
     */
    public void setSeparator2(int c){
        separator2 = c;
        
        if (mm5 != null){
            mm5.setSeparator2(separator2);
        }

    }

    /**
     * 信号を分析する区切り文字を指定します。
     * @param c 区切り文字
     */
    public void setAutoSeparate(boolean c){
        autoSeparate = c;

        if (mm5 != null){
            mm5.setAutoSeparate(autoSeparate);
        }
    }
    
    /**
     * 信号を分析する区切り文字を指定します。
     * @param t 区切り文字
     */
    public void setSeparateType(int t){
        separatorType = t;

        if (mm5 != null){
            mm5.setSeparatorType(separatorType);
        }
    }
    
    /**
     * 標準偏差を取得します。
     * @return 標準偏差
     */
    public double[][] getStd(){
        // Comes from sg, not from the std field.
        return sg.getStd();
    }
    
    /**
     * データ列を取得します。
     * @return データ列
     */
    public int[] getDataStream1(){
        return dataStream1;
    }

    /**
     * データ列を取得します。
     * @return データ列
     */
    public int[] getDataStream2(){
        return dataStream2;
    }

    /**
     * 平均化処理結果を取得します。
     * @return 平均化処理結果
     */
    public double[] getAvrx(){
        return avrx;
    }
    
    /**
     * 和文表示エリアを指定します。
     * @param w 和文表示エリア
     */
    public void setWabun(JTextArea w){
        jtaWabun = w;
    }
    
    
    /**
     * 和文表示エリアを指定します。
     * @param w 和文表示エリア
     */
    public void setWabunP(JTextPane w){
        jtpWabun = w;
    }
    
    /**
     * 無変換表示エリアを指定します。
     * @param e 無変換表示エリア
     */
    public void setEibunP(JTextPane e){
        jtpEibun = e;
    }

    /**
     * 符号表示エリアを指定します。
     * @param c 符号表示エリア
     */
    public void setCodeP(JTextPane c){
        jtpCode = c;
    }
    
    public int[] getKugiriPos(){
        return ms.getKugiriPos();
    }

    /**
     * グラフ表示エリア
     * @param p グラフ表示エリア
     */
    public void setGraphPanel(GraphPanel2x p){
        graph = p;
    }
    
    /**
     * ＳＱＬグラフ表示エリア
     * @param p グラフ表示エリア
     */
    public void setGraphPanelSQL_B(GraphPanelSQL_Bx p){
        graphSQL_B = p; 
    }
    
    /**
     * サンプリングレートを指定します。
     * @param sr サンプリングレート
     */
    public void setSampleRate(int sr){
        // Must be set before initAudioStream and run, which size formats and buffers from it; sg
        // keeps the rate it was built with, and the monitor formats are fixed at 44100 Hz.
        sample_rate = sr;
    }
    
    /**
     * サンプリング時間を指定します。
     * @param st サンプリング時間
     */
    public void setSampleTime(double st){
        // sample_time sets run's buffer sizes and the chunk count per block,
        // (int)(audio_cycle*sample_time); a value below 1/90 gives zero chunks.
        sample_time = st;
    }
    
    /**
     * フレーム数を指定します。
     * @param fn フレーム数
     */
    public void setFrameNumber(int fn){
        frame_number = fn;
    }
    
    /**
     * "動作中・・・"を表示するエリアを指定します。
     * @param l エリア
     */
    public void setLoad(JLabel l){
        load = l;
    }

    public void printData(){
    }

    /**
     * Converts a linear gain to decibels: 1.0 gives 0 dB, 2.0 about 6.02 dB, 0.0001 gives -80 dB;
     * zero would give negative infinity, which setVolume avoids by clamping.
     */
    private void controlByLinearScalar(FloatControl control ,double linearScalar) {
            control.setValue((float)(Math.log10(linearScalar) * 20.0)) ;
    }


    public int getFilterType(){
        return filterType;
    }
    

    /**
     * Reaches mm5 through its constructor, via getFilterType, and through the per-block refresh in
     * run.
     */
    public void setFilterType(int t){
        filterType = t;
    }
    
    /* 出力種別を指定*/
    public void setOutputType(int t){
        // run and initMonitorStream overwrite this with frame.getOutputType(), so the value holds
        // only until the next block.
        outputType = t;
    }

    /**
     * 音声の増幅を指定します。
     * @param g 増幅率
     */
    public void setGainScale(double g){
        // gainScale also scales the level display through run's setAudio calls.
        gainScale = g;
        sg.setGainScale(g);

        if (mm5 != null){
            mm5.setGainScale(g);
        }
    }
    
    /**
     * コンテストモードのオンオフを設定します。
     * @param c コンテストモードのオンオフ
     */
    public void setCompetition(boolean c){
        // Stored only; run copies it into mm5 at setup and on each block.
        competition = c;
    }
    
    /**
     * 音声出力フラグを設定します。指定値によらず常に出力する設定になります。
     * @param o true:出力する　false:出力しない
     */
    public void setAudioOut(boolean o){
        audioOut = o;
        audioOut = true;
    }
    
    /**
     * 音声モニタ
     * @return true:出力する　false:出力しない
     */
    public boolean getAudioOut(){
        return audioOut;
    }

    /**
     * 音声の取り込みを開始します。
     * @throws Exception 例外
     */
    public void initAudioStream() throws Exception {
        
       // 16-bit signed little-endian stereo at sample_rate; getNumberOfChannels and the byte sizes
       // in run depend on this layout.
       linearFormat = new AudioFormat(sample_rate,
                                        16,2, true, false);
   
       info = new DataLine.Info(TargetDataLine.class,linearFormat);
       targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
       targetDataLine.open(linearFormat);
       // Capture begins at once, so the line buffers audio until run reads it through
       // linearStream.
       targetDataLine.start();
       // AudioInputStream クラスのインスタンス(音声キャプチャデータ)
       linearStream = new AudioInputStream(
                                            targetDataLine
                                           );

        }

    /**
     * 音声の入力をクローズします。
     * @throws Exception 例外
     */
    public void closeAudioStream() throws Exception {
        linearFormat = null;
       info = null;
       // run calls this on stop and ignores any exception it throws.
       targetDataLine.close();
       linearStream.close();
       voiceData = null;
    }
    
    public void AudioStart() {

        
    }
    
    /**
     * 音声のモニターを開始します。
     * @throws Exception 例外
     */
       public void initMonitorStream() throws Exception {
            // line2 is a mono 44100 Hz line wrapped by the AudioPlayer ap, which run hands to mm5.
            audio_format2 = new AudioFormat(44100,16,1,true,false);
            
            info2 = new DataLine.Info(SourceDataLine.class,
                                        audio_format2);
            
            line2 = (SourceDataLine) AudioSystem.getLine(info2);
            
            line2.open();
            
            volumeControl = (FloatControl) line2.getControl(FloatControl.Type.MASTER_GAIN);
            
            controlByLinearScalar(volumeControl , 1.0);
            
            line2.start();
            
            // frame must be set before this call; ap is unmuted only for output type 2, and run
            // does not change the mute state later.
            outputType = frame.getOutputType();
            
            ap = new AudioPlayer(line2);
       
            if (outputType == 0){    //ミュート
                ap.setMute(true);
            }
            else if(outputType == 1){
                ap.setMute(true);
            }
            else if(outputType == 2){
                ap.setMute(false);
            }
            
            ap.controlByLinearScalar(volumeControl,1.0);
            
            // Captured bytes are written to this line unchanged, so capture must also be 16-bit
            // signed little-endian stereo at 44100 Hz. That means sample_rate, which
            // initAudioStream uses, must stay 44100.
            audioFormat =
                new AudioFormat(
                                AudioFormat.Encoding.PCM_SIGNED,
                                44100.0F,
                                16,
                                2,
                                4,
                                44100.0F,
                                false);
            
            // sourceDataline is the monitor line run writes to; its master gain starts at 0 dB and
            // setVolume changes it later.
            sourceInfo = new DataLine.Info(SourceDataLine.class,audioFormat);
            sourceDataline = (SourceDataLine) AudioSystem.getLine(sourceInfo);
            sourceDataline.open();
            sourceDataline.start();
            
            controlVolume = (FloatControl) sourceDataline.getControl(FloatControl.Type.MASTER_GAIN);
            controlByLinearScalar(controlVolume , 1.0);
            
        }
     
     
    /**
     * 音声のモニターをクローズします。
     */
     public void closeMonitorStream() {
        // Closes only line2; sourceDataline stays open until stopAudio is called.
        audio_format2 = null;
         info2 = null;
         line2.close();
        ap = null;
     }


    /**
     * 音声ファイル出力を指定します。
     * @param f 音声ファイル出力
     */
    public void setFileOut(boolean f){
        fileout = f;
    }
    
    /**
     * レベルを指定します。
     * @param l レベル
     */
    public void setLevel(double l){
        // Capped at 1.0 from above only; negative values are kept.
        level = l;
        if (level > 1.0){
            level = 1.0;
        }
    }
    
    /**
     * 音量を指定します。
     * @param v 音量
     */
    public void setVolume(float v){
        // Clamped to 0.0001..2.0, i.e. -80 dB to about +6 dB, and applied to both monitor lines;
        // initMonitorStream must have run so that both controls exist.
        volume = v;
        if (volume > 2.0f){
            volume = 2.0f;
        }
        else if(volume < 0.0001f){
            volume = 0.0001f;
        }
        controlByLinearScalar(controlVolume,volume);
        controlByLinearScalar(volumeControl,volume);
    }
    
    /**
     * 音声のモニターを終了します。
     */
    public void stopAudio(){
        sourceDataline.close();
    }
    
    /**
     * レベルを取得します。
     * @return レベル
     */
    public double getLevel(){
        return level;
    }
    
    /**
     * データ再生モジュールを取得します。
     * @return データ再生モジュール
     */
    public AudioPlayer getAudioPlayer(){
        // Returns the player held by mm5, which run set to ap; mm5 exists only after run has
        // created it.
        return mm5.getAudioPlayer();
    }
    
    /**
     * レベル表示エリアを指定します。
     * @param l 音声レベル表示エリア
     */
    public void setGraphLevel(GraphLevelXX l){
        gl = l;
    }
    
    /**
     * Creates one instance and starts its run loop on a new thread.
     */
    public static void main(String[] args) throws Exception{
        MorseMan2x morseman = new MorseMan2x();
        new Thread(morseman).start();
    }
}
