/*
 * Runs the window of a Morse decoder: it lays out the controls, keeps the chosen settings in
 * fields, and on START builds a MorseMan2x. START passes that object the settings together with
 * the graph panels, text panes and load label, then runs it on a new thread. Most setting handlers
 * write their field and, when mm is not null, also call the matching setter on mm. A choice made
 * before START is therefore applied when mm is built, and a later one reaches the running decoder.
 * STOP and the EXIT item tell mm to stop and close its audio player. main picks the look and feel,
 * sets the static sample settings and opens the frame on the event thread.
 */
package morse;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The frame is the listener target for its controls: initComponents wraps each event in an
 * anonymous adapter that calls one of the private handlers below, so the settings live in this
 * object's fields and in mm.
 */
public class Frame5 extends javax.swing.JFrame {    
    public static boolean packFrame = false;
    /**
     * Static so main can set it from the command line before any frame exists; it is handed to mm
     * only at START, after the two stream init calls, so changing it later does not reach a
     * running mm.
     */
    public static boolean fileout=false;
    /**
     * The three sample statics are written by main and by setData and read when START configures a
     * new mm; setData resets sample_time to 1.00 whatever was set before.
     */
    public static int sample_rate=44100;
    public static double sample_time=1.0;
    public static int frame_number=10;


    /**
     * Current tone center in Hz, mirroring jcbBandCenter; kept here so that a mm built at START
     * gets the last selection even when it was made while no mm existed.
     */
    private int f_centar=700;
    /**
     * Band width in Hz; the default 600 is the entry at index 8 that initComponents selects in
     * jcbBandWidth.
     */
    private int f_band=600;
    /**
     * No control in this frame changes this value; it reaches mm only through setCutOff at START.
     */
    private int  cutOff=300;
    /**
     * Copies of the two spinner values; START reads both spinners again and overwrites these
     * before passing them to mm.
     */
    private int  separator=40;
    private int  separator2=40;
    /**
     * Separator mode state shared by the four SEPARATOR radio handlers: AUTO sets type 1, SEMI A
     * 2, SEMI B 3 and MANUAL 5, and only MANUAL makes autoSeparate false. The defaults match AUTO,
     * which starts selected.
     */
    private boolean autoSeparate=true;
    private int separatorType=1;
    private Runnable task;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> future;
    private String[] filterTypes={"Type 0","Type 1","Type 2","Type 3"};
    private String[] tone_center={"400","500","600","700","800","900","1000"};
    private String[] tone_width={"10","20","50","100","200","300","400","500","600","700","1500","2000"};

    /**
     * True only while HST MODE, speed index 0, is chosen; set by the speed combo handler and
     * passed to mm at START.
     */
    private boolean competition=false;
    /**
     * Stays 0 until the speed combo fires or START runs; both replace it with a code from the same
     * index table.
     */
    private int speed=0; //default
    /**
     * Filter combo index minus one, so the default 0 corresponds to TYPE 1, the entry selected at
     * start-up.
     */
    private int filter_type=0; //default
    /**
     * AUDIO choice: 1 direct, 2 filter, 0 mute, readable through getOutputType. START does not use
     * this field; it reads the radio buttons again.
     */
    private int outputType=1;
    /**
     * SQL1 threshold as last accepted by its key handler, held in 0..32767.
     */
    private int sikii4=0;
    /**
     * SQL2 value divided by 20; the default 0.4 is the field's initial text 8 divided by 20.
     */
    private double SQL_B=0.4;
    /**
     * Linear volume factor, slider value over 20, so the initial slider value 20 gives 1.0.
     */
    private float volume=1.0f;
    private int channel=0;
    /**
     * Null until the first START, then replaced by a new instance on each START and kept after
     * STOP; the handlers outside START check it for null before each use.
     */
    private MorseMan2x mm;
    /**
     * Gain factor from the gain slider, 10 to the power of (value minus 30) over 10, held between
     * 0.001 and 1000.
     */
    private double gain_scale = 0;
    
    private DecimalFormat df = new DecimalFormat("##0.0");

    /**
     * Both spinners start at 40 and allow 1..441 in steps of 1; the wheel handlers test the same
     * bounds before setting a value.
     */
    SpinnerNumberModel model=new SpinnerNumberModel(40,1,441,1);
    SpinnerNumberModel model2=new SpinnerNumberModel(40,1,441,1);

    /**
     * Builds the controls and then calls setData with 44100 and 10, which writes those values into
     * the sample statics and the two graph panels.
     */
    public Frame5() {
        initComponents();

        // Must follow initComponents: setData calls methods on jPanelGraph and jPanelGraphSQL_B,
        // which are created there.
        setData(44100,10);
    }


    /**
     * Creates the widgets, nests them in grid and border layouts, and attaches listeners that
     * forward to the private handlers. For several combos and radio buttons the initial selection
     * is set before the listener is added, so no handler runs during construction and the matching
     * field defaults must agree with those selections. It ends with pack so the preferred size set
     * on the frame is applied.
     */
    private void initComponents() {

        bgSound = new javax.swing.ButtonGroup();
        bgSeparator = new javax.swing.ButtonGroup();
        bgChannel = new javax.swing.ButtonGroup();
        bgFont = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        jLabel1 = new javax.swing.JLabel();
        jtfSQL1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jtfSQL_B = new javax.swing.JTextField();
        jcbSpeed = new javax.swing.JComboBox<>();
        jPanel21 = new javax.swing.JPanel();
        jBnStart = new javax.swing.JButton();
        jBnStop = new javax.swing.JButton();
        jlbLoad = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jPanelGraph = new morse.GraphPanel2x();
        jPanel12 = new javax.swing.JPanel();
        jPanelGraphSQL_B = new morse.GraphPanelSQL_Bx();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jtpEibun = new javax.swing.JTextPane();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jtpWabun = new javax.swing.JTextPane();
        jPanel7 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jcbBandCenter = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        jcbBandWidth = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jcbFilterType = new javax.swing.JComboBox<>();
        jPanel9 = new javax.swing.JPanel();
        jrbAuto = new javax.swing.JRadioButton();
        jrbSemiA = new javax.swing.JRadioButton();
        jrbManual = new javax.swing.JRadioButton();
        jrbSemiB = new javax.swing.JRadioButton();
        jPanel13 = new javax.swing.JPanel();
        jSpnSeparator = new javax.swing.JSpinner();
        jLabel8 = new javax.swing.JLabel();
        jPanel14 = new javax.swing.JPanel();
        jSpnSeparator2 = new javax.swing.JSpinner();
        jLabel9 = new javax.swing.JLabel();
        jPanel10 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel22 = new javax.swing.JPanel();
        jRBDirect = new javax.swing.JRadioButton();
        jRBFilter = new javax.swing.JRadioButton();
        jRBMute = new javax.swing.JRadioButton();
        jPanel20 = new javax.swing.JPanel();
        jlbVolume = new javax.swing.JLabel();
        jsVolume = new javax.swing.JSlider();
        jPanel3 = new javax.swing.JPanel();
        jPLevel = new morse.GraphLevelXX();
        jPanel25 = new javax.swing.JPanel();
        jlbGain = new javax.swing.JLabel();
        jsGain = new javax.swing.JSlider();
        jMenuBar1 = new javax.swing.JMenuBar();
        jmFile = new javax.swing.JMenu();
        jmExit = new javax.swing.JMenuItem();
        jmChannel = new javax.swing.JMenu();
        jrbmRight = new javax.swing.JRadioButtonMenuItem();
        jrbmLeft = new javax.swing.JRadioButtonMenuItem();
        jrbmLeftRight = new javax.swing.JRadioButtonMenuItem();
        jmFont = new javax.swing.JMenu();
        jrbmLarge = new javax.swing.JRadioButtonMenuItem();
        jrbmMedium = new javax.swing.JRadioButtonMenuItem();
        jrbmSmall = new javax.swing.JRadioButtonMenuItem();
        jmHelp = new javax.swing.JMenu();
        jmiVersion = new javax.swing.JMenuItem();

        // Closing the window ends the program directly; the EXIT menu item first tells mm to stop
        // and closes its audio player, and this path does not run that code.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("MORSEMAN CW DECODER  Ver1.10");
        setPreferredSize(new java.awt.Dimension(868, 780));
        // One cell holding jPanel1, which fills the whole content pane.
        getContentPane().setLayout(new java.awt.GridLayout(1, 0));

        jPanel1.setLayout(new java.awt.BorderLayout());

        jToolBar1.setRollover(true);

        jLabel1.setText("SQL1");
        jToolBar1.add(jLabel1);

        // Initial SQL1 text; 3000 is also the value START falls back to when this text is not a
        // number.
        jtfSQL1.setText("3000");
        jtfSQL1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtfSQL1KeyReleased(evt);
            }
        });
        jToolBar1.add(jtfSQL1);

        jLabel2.setText("SQL2");
        jToolBar1.add(jLabel2);

        // Initial SQL2 text; 8 divided by 20 is 0.4, the default of SQL_B and START's fallback.
        jtfSQL_B.setText("8");
        jtfSQL_B.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtfSQL_BKeyReleased(evt);
            }
        });
        jToolBar1.add(jtfSQL_B);

        jcbSpeed.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "HST MODE", "ULTIMATE SPEED", "HIGHT SPEED", "NORMAL SPEED", "SLOW SPEED" }));
        // NORMAL SPEED is selected before the listener is added, so speed stays 0 and competition
        // false until START or a later selection.
        jcbSpeed.setSelectedIndex(3);
        jcbSpeed.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbSpeedItemStateChanged(evt);
            }
        });
        jToolBar1.add(jcbSpeed);

        jPanel21.setLayout(new java.awt.GridLayout(1, 3, 7, 0));

        jBnStart.setText("START");
        jBnStart.setFocusable(false);
        jBnStart.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jBnStart.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jBnStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnStartActionPerformed(evt);
            }
        });
        jPanel21.add(jBnStart);

        jBnStop.setText("STOP");
        // STOP starts disabled; START and the STOP handler swap the enabled state of the two
        // buttons.
        jBnStop.setEnabled(false);
        jBnStop.setFocusable(false);
        jBnStop.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jBnStop.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jBnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBnStopActionPerformed(evt);
            }
        });
        jPanel21.add(jBnStop);

        jlbLoad.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlbLoad.setText("CPU LOAD     0%");
        jPanel21.add(jlbLoad);

        jToolBar1.add(jPanel21);

        // The toolbar with the SQL fields, speed combo, START, STOP and load label sits at the
        // bottom of jPanel1.
        jPanel1.add(jToolBar1, java.awt.BorderLayout.PAGE_END);

        // Five rows, in the order added below: signal graph, signal/sigma graph, English text,
        // native text and the settings row.
        jPanel2.setLayout(new java.awt.GridLayout(5, 0));

        jPanel11.setBorder(javax.swing.BorderFactory.createTitledBorder("SIGNAL"));
        jPanel11.setLayout(new java.awt.GridLayout(1, 0));

        javax.swing.GroupLayout jPanelGraphLayout = new javax.swing.GroupLayout(jPanelGraph);
        jPanelGraph.setLayout(jPanelGraphLayout);
        jPanelGraphLayout.setHorizontalGroup(
            jPanelGraphLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelGraphLayout.setVerticalGroup(
            jPanelGraphLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanel11.add(jPanelGraph);

        jPanel2.add(jPanel11);

        jPanel12.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("SIGNAL/SIGMA")));
        jPanel12.setLayout(new java.awt.GridLayout(1, 0));

        javax.swing.GroupLayout jPanelGraphSQL_BLayout = new javax.swing.GroupLayout(jPanelGraphSQL_B);
        jPanelGraphSQL_B.setLayout(jPanelGraphSQL_BLayout);
        jPanelGraphSQL_BLayout.setHorizontalGroup(
            jPanelGraphSQL_BLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelGraphSQL_BLayout.setVerticalGroup(
            jPanelGraphSQL_BLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanel12.add(jPanelGraphSQL_B);

        jPanel2.add(jPanel12);

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("ENGLISH"));
        jPanel5.setLayout(new java.awt.GridLayout(1, 0));

        jScrollPane1.setViewportView(jtpEibun);

        jPanel5.add(jScrollPane1);

        jPanel2.add(jPanel5);

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("NATIVE"));
        jPanel6.setLayout(new java.awt.GridLayout(1, 0));

        jScrollPane2.setViewportView(jtpWabun);

        jPanel6.add(jScrollPane2);

        jPanel2.add(jPanel6);

        // Four columns for the settings row: TONE, SEPARATOR, AUDIO and SOURCE, in that order.
        jPanel7.setLayout(new java.awt.GridLayout(1, 4));

        jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder("TONE"));
        jPanel8.setLayout(new java.awt.GridLayout(3, 3));

        jLabel4.setText("CENTER(Hz)");
        jPanel8.add(jLabel4);

        jcbBandCenter.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "400", "500", "600", "700", "800", "900", "1000" }));
        // The selection is made before the listener is attached, so no event fires; f_centar's
        // field default is the same 700.
        jcbBandCenter.setSelectedIndex(3);
        jcbBandCenter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbBandCenterItemStateChanged(evt);
            }
        });
        jcbBandCenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbBandCenterActionPerformed(evt);
            }
        });
        jPanel8.add(jcbBandCenter);

        jLabel5.setText("WIDTH(Hz)");
        jPanel8.add(jLabel5);

        jcbBandWidth.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "10", "20", "50", "100", "200", "300", "400", "500", "600", "700", "1500", "2000" }));
        // Index 8 is 600, the same as f_band; the listener is added afterwards, so this selection
        // fires no handler.
        jcbBandWidth.setSelectedIndex(8);
        jcbBandWidth.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbBandWidthItemStateChanged(evt);
            }
        });
        jPanel8.add(jcbBandWidth);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("FILTER");
        jPanel8.add(jLabel3);

        jcbFilterType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "TYPE 0", "TYPE 1", "TYPE 2", "TYPE 3" }));
        // Index 1 is set before the listener is attached; filter_type's default 0 equals this
        // index minus one.
        jcbFilterType.setSelectedIndex(1);
        jcbFilterType.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbFilterTypeItemStateChanged(evt);
            }
        });
        jcbFilterType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbFilterTypeActionPerformed(evt);
            }
        });
        jPanel8.add(jcbFilterType);

        jPanel7.add(jPanel8);

        jPanel9.setBorder(javax.swing.BorderFactory.createTitledBorder("SEPARATOR"));
        jPanel9.setLayout(new java.awt.GridLayout(3, 2));

        bgSeparator.add(jrbAuto);
        // AUTO starts selected with no event, matching the defaults autoSeparate true and
        // separatorType 1.
        jrbAuto.setSelected(true);
        jrbAuto.setText("AUTO");
        jrbAuto.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jrbAutoItemStateChanged(evt);
            }
        });
        jPanel9.add(jrbAuto);

        bgSeparator.add(jrbSemiA);
        jrbSemiA.setText("SEMI A");
        jrbSemiA.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jrbSemiAItemStateChanged(evt);
            }
        });
        jPanel9.add(jrbSemiA);

        bgSeparator.add(jrbManual);
        jrbManual.setText("MANUAL");
        jrbManual.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jrbManualItemStateChanged(evt);
            }
        });
        jPanel9.add(jrbManual);

        bgSeparator.add(jrbSemiB);
        jrbSemiB.setText("SEMI B");
        jrbSemiB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jrbSemiBItemStateChanged(evt);
            }
        });
        jrbSemiB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbSemiBActionPerformed(evt);
            }
        });
        jPanel9.add(jrbSemiB);

        jPanel13.setLayout(new java.awt.GridLayout(1, 2));

        jSpnSeparator.setModel(model);
        // Both spinners start disabled, as AUTO wants; the SEPARATOR handlers enable them per
        // mode.
        jSpnSeparator.setEnabled(false);
        jSpnSeparator.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpnSeparatorStateChanged(evt);
            }
        });
        jSpnSeparator.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                jSpnSeparatorMouseWheelMoved(evt);
            }
        });
        jPanel13.add(jSpnSeparator);

        jLabel8.setText("SEG");
        jPanel13.add(jLabel8);

        jPanel9.add(jPanel13);

        jPanel14.setLayout(new java.awt.GridLayout(1, 0));

        jSpnSeparator2.setModel(model2);
        jSpnSeparator2.setEnabled(false);
        jSpnSeparator2.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpnSeparator2StateChanged(evt);
            }
        });
        jSpnSeparator2.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                jSpnSeparator2MouseWheelMoved(evt);
            }
        });
        jPanel14.add(jSpnSeparator2);

        jLabel9.setText("SEG");
        jPanel14.add(jLabel9);

        jPanel9.add(jPanel14);

        jPanel7.add(jPanel9);

        jPanel10.setBorder(javax.swing.BorderFactory.createTitledBorder("AUDIO"));
        jPanel10.setLayout(new java.awt.GridLayout(2, 1));

        jPanel4.setLayout(new java.awt.GridLayout(1, 1));

        jPanel22.setLayout(new java.awt.GridLayout(1, 3));

        bgSound.add(jRBDirect);
        // DIRECT starts selected with no event, matching outputType's default of 1.
        jRBDirect.setSelected(true);
        jRBDirect.setText("DIRECT");
        jRBDirect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRBDirectItemStateChanged(evt);
            }
        });
        jPanel22.add(jRBDirect);

        bgSound.add(jRBFilter);
        jRBFilter.setText("FILTER");
        jRBFilter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRBFilterItemStateChanged(evt);
            }
        });
        jPanel22.add(jRBFilter);

        bgSound.add(jRBMute);
        jRBMute.setText("MUTE");
        jRBMute.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jRBMuteItemStateChanged(evt);
            }
        });
        jPanel22.add(jRBMute);

        jPanel4.add(jPanel22);

        jPanel10.add(jPanel4);

        jPanel20.setLayout(new java.awt.GridLayout(2, 1));

        jlbVolume.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlbVolume.setText("VOLUME   0.0 (dB)");
        jPanel20.add(jlbVolume);

        jsVolume.setMajorTickSpacing(10);
        jsVolume.setMaximum(40);
        jsVolume.setMinorTickSpacing(5);
        jsVolume.setPaintTicks(true);
        // Range 0..40 starting at 20; the volume handlers divide by 20, so 20 is a factor of 1.0,
        // shown as 0.0 dB, and 40 is 2.0.
        jsVolume.setValue(20);
        jsVolume.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jsVolumeMouseDragged(evt);
            }
        });
        jsVolume.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                jsVolumeMouseWheelMoved(evt);
            }
        });
        jsVolume.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jsVolumeMouseReleased(evt);
            }
        });
        jPanel20.add(jsVolume);

        jPanel10.add(jPanel20);

        jPanel7.add(jPanel10);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("SOURCE"));
        jPanel3.setLayout(new java.awt.GridLayout(2, 1));

        javax.swing.GroupLayout jPLevelLayout = new javax.swing.GroupLayout(jPLevel);
        jPLevel.setLayout(jPLevelLayout);
        jPLevelLayout.setHorizontalGroup(
            jPLevelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 603, Short.MAX_VALUE)
        );
        jPLevelLayout.setVerticalGroup(
            jPLevelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 199, Short.MAX_VALUE)
        );

        jPanel3.add(jPLevel);

        jPanel25.setLayout(new java.awt.GridLayout(2, 1));

        jlbGain.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlbGain.setText("GAIN   0.0 (dB)");
        jPanel25.add(jlbGain);

        jsGain.setMajorTickSpacing(10);
        jsGain.setMaximum(60);
        jsGain.setMinorTickSpacing(5);
        jsGain.setPaintTicks(true);
        // Range 0..60 starting at 30; the gain handlers use 10^((value-30)/10), so 30 is a factor
        // of 1, and the ends 0 and 60 give 0.001 and 1000, exactly the clamp limits.
        jsGain.setValue(30);
        jsGain.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jsGainMouseDragged(evt);
            }
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jsGainMouseMoved(evt);
            }
        });
        jsGain.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jsGainMouseReleased(evt);
            }
        });
        jPanel25.add(jsGain);

        jPanel3.add(jPanel25);

        jPanel7.add(jPanel3);

        jPanel2.add(jPanel7);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1);

        jmFile.setText("File");

        jmExit.setText("EXIT");
        jmExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jmExitActionPerformed(evt);
            }
        });
        jmFile.add(jmExit);

        jMenuBar1.add(jmFile);

        jmChannel.setText("CHANNEL");

        bgChannel.add(jrbmRight);
        jrbmRight.setText("RIGHT");
        jrbmRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbmRightActionPerformed(evt);
            }
        });
        jmChannel.add(jrbmRight);

        bgChannel.add(jrbmLeft);
        jrbmLeft.setText("LEFT");
        jrbmLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbmLeftActionPerformed(evt);
            }
        });
        jmChannel.add(jrbmLeft);

        bgChannel.add(jrbmLeftRight);
        // L+R is the default channel; START reads these menu items to choose the channel for mm.
        jrbmLeftRight.setSelected(true);
        jrbmLeftRight.setText("L+R");
        jrbmLeftRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbmLeftRightActionPerformed(evt);
            }
        });
        jmChannel.add(jrbmLeftRight);

        jMenuBar1.add(jmChannel);

        jmFont.setText("FONT");

        bgFont.add(jrbmLarge);
        jrbmLarge.setText("LARGE");
        jrbmLarge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbmLargeActionPerformed(evt);
            }
        });
        jmFont.add(jrbmLarge);

        bgFont.add(jrbmMedium);
        // MEDIUM is marked selected, but no font is set here, so the text panes keep their default
        // font until a FONT item is chosen.
        jrbmMedium.setSelected(true);
        jrbmMedium.setText("MIDIUM");
        jrbmMedium.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbmMediumActionPerformed(evt);
            }
        });
        jmFont.add(jrbmMedium);

        bgFont.add(jrbmSmall);
        jrbmSmall.setText("SMALL");
        jrbmSmall.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jrbmSmallActionPerformed(evt);
            }
        });
        jmFont.add(jrbmSmall);

        jMenuBar1.add(jmFont);

        jmHelp.setText("HELP");

        jmiVersion.setText("VERSION");
        jmiVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jmiVersionActionPerformed(evt);
            }
        });
        jmHelp.add(jmiVersion);

        jMenuBar1.add(jmHelp);

        setJMenuBar(jMenuBar1);

        pack();
    }


    private javax.swing.ButtonGroup bgChannel;
    private javax.swing.ButtonGroup bgFont;
    private javax.swing.ButtonGroup bgSeparator;
    private javax.swing.ButtonGroup bgSound;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jBnStart;
    private javax.swing.JButton jBnStop;
    private javax.swing.JComboBox jcbSpeed;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JMenu jmFile;
    private javax.swing.JMenu jmChannel;
    private javax.swing.JMenu jmFont;
    private javax.swing.JMenu jmHelp;
    private javax.swing.JMenuBar jMenuBar1;
    private morse.GraphLevelXX jPLevel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel25;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private morse.GraphPanel2x jPanelGraph;
    private morse.GraphPanelSQL_Bx jPanelGraphSQL_B;
    private javax.swing.JRadioButton jRBDirect;
    private javax.swing.JRadioButton jRBFilter;
    private javax.swing.JRadioButton jRBMute;
    private javax.swing.JRadioButtonMenuItem jrbmLarge;
    private javax.swing.JRadioButtonMenuItem jrbmMedium;
    private javax.swing.JRadioButtonMenuItem jrbmSmall;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSpinner jSpnSeparator;
    private javax.swing.JSpinner jSpnSeparator2;
    private javax.swing.JTextField jtfSQL1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JComboBox<String> jcbBandCenter;
    private javax.swing.JComboBox<String> jcbBandWidth;
    private javax.swing.JComboBox<String> jcbFilterType;
    private javax.swing.JLabel jlbGain;
    private javax.swing.JLabel jlbLoad;
    private javax.swing.JLabel jlbVolume;
    private javax.swing.JMenuItem jmExit;
    private javax.swing.JMenuItem jmiVersion;
    private javax.swing.JRadioButton jrbAuto;
    private javax.swing.JRadioButton jrbSemiA;
    private javax.swing.JRadioButton jrbSemiB;
    private javax.swing.JRadioButton jrbManual;
    private javax.swing.JRadioButtonMenuItem jrbmLeft;
    private javax.swing.JRadioButtonMenuItem jrbmLeftRight;
    private javax.swing.JRadioButtonMenuItem jrbmRight;
    private javax.swing.JSlider jsGain;
    private javax.swing.JSlider jsVolume;
    private javax.swing.JTextField jtfSQL_B;
    private javax.swing.JTextPane jtpEibun;
    private javax.swing.JTextPane jtpWabun;

    /**
     * Writes the static flag; it takes effect only on the mm built by the next START.
     */
    public void setFileOut(boolean f){
        fileout=f;
    }
    

    /**
     * Stores the sample rate and frame count in the statics, resets sample_time to 1.00, and gives
     * the rate and count to both graph panels. It needs those panels, so it can run only after
     * initComponents.
     */
    public void setData(int sr,int fn) {
        sample_rate=sr;
        frame_number=fn;
        sample_time=1.00;
        jPanelGraph.setSampleRate(sample_rate);
        jPanelGraphSQL_B.setSampleRate(sample_rate);
        jPanelGraph.setFrameNumber(frame_number);
        jPanelGraphSQL_B.setFrameNumber(frame_number);
    }
    
    /**
     * Returns the AUDIO choice as kept by the three radio handlers.
     */
    public int getOutputType(){
        return outputType;
    }
    
    /**
     * Returns the linear factor, not the dB figure shown in the label; it is 1.0 until the slider
     * is moved.
     */
    public float getVolume(){
        return volume;
    }
    
    /**
     * Reads init.mm from the working directory line by line; when a line is exactly SPEED, the
     * next line is taken as the speed text, and a later SPEED line replaces an earlier one. If
     * SPEED is the last line, the text becomes null. Any exception, such as a missing file, is
     * swallowed, so the call returns quietly.
     */
    public void initSystem(){
        String s_speed=null;
        String s_tone=null;
        File f= new File(".\\init.mm");

        try{   
            FileReader filein = new FileReader(f);                            
            BufferedReader br = new BufferedReader(filein);
            String line;  

            while((line = br.readLine()) != null)  {
                if(line.equals("SPEED")){
                    line = br.readLine();
                    s_speed=line;
                }
             }
            filein.close();
            br.close();
            
        }catch(Exception ee){
            
        }    
    }

    /**
     * Tells mm to stop first, then stops and closes its audio player and stops its audio. Any
     * exception in that cleanup is swallowed, so the buttons are reset even when mm was only
     * partly set up; START's catch relies on this and passes a null event, which is never read
     * here. mm is not cleared, so later setting changes still go to the stopped instance.
     */
    private void jBnStopActionPerformed(java.awt.event.ActionEvent evt) {                                        
        if(mm!=null) mm.setStop(true);
        
        if(mm!=null) try{
               mm.getAudioPlayer().stop();
            mm.getAudioPlayer().close();
            mm.stopAudio();
        }catch(Exception ex){
        }
        jBnStart.setEnabled(true);
        jBnStop.setEnabled(false);
    }                                       

    /**
     * Computes the gain, reads both spinners, and builds a new mm with the settings from the
     * fields and controls before starting it on its own thread. The rate, band, filter and panel
     * setters are called before initAudioStream and initMonitorStream; the file, threshold and
     * separator setters follow them. The SQL text fields are parsed again near the end and their
     * values replace the sikii4 and SQL_B values given to mm.
     */
    private void jBnStartActionPerformed(java.awt.event.ActionEvent evt) {                                         
    
            // Example: slider 40 gives 10^((40-30)/10) = 10, and slider 20 gives 0.1. The slider
            // range 0..60 maps to 0.001..1000, so the clamps only guard the ends.
            gain_scale = Math.pow(10, (jsGain.getValue()-30.)/10.);
            if(gain_scale<0.001) gain_scale = 0.001;
            if(gain_scale>1000) gain_scale = 1000;
                       
            // The spinner models hold Integer values, so toString followed by parseInt gives back
            // the same number.
            String sepX = jSpnSeparator.getValue().toString();
            String sepX2 = jSpnSeparator2.getValue().toString();      
     
            int sepa=Integer.parseInt(sepX);
            int sepa2=Integer.parseInt(sepX2);

            separator=sepa;
            separator2=sepa2;
            
           // This updates the mm from an earlier START, if any, before it is replaced by a new one
           // below.
           if(mm!=null){
                mm.setGainScale(gain_scale);
                mm.setSeparator(separator);
                mm.setSeparator2(separator2);
            }
 
            // The buttons flip before the new mm is built. If anything in the try throws, no
            // thread starts and the catch below undoes them.
            jBnStart.setEnabled(false);
            jBnStop.setEnabled(true);
       

            try{
                // A fresh decoder is built on each START; START stays disabled until STOP runs, so
                // the previous instance has normally been told to stop already.
                mm= new MorseMan2x();
                
                mm.setGainScale(gain_scale);
                mm.setSampleRate(sample_rate);
                mm.setSampleTime(sample_time);
                mm.setFrameNumber(frame_number);
                mm.setF_Center(f_centar);
                mm.setF_Band(f_band);
                mm.setCutOff(cutOff);
                // Besides the settings, mm is given this frame, both text panes, both graph panels
                // and the load label.
                mm.setFrame(this);
                mm.setCompetition(competition);
                mm.setWabunP(jtpWabun);
                mm.setEibunP(jtpEibun);
                mm.setGraphPanel(jPanelGraph);
                mm.setGraphPanelSQL_B(jPanelGraphSQL_B);
                
                mm.setLoad(jlbLoad);
                mm.setFilterType(filter_type);  
                mm.initAudioStream();
                mm.initMonitorStream();                

                mm.setFileOut(fileout);
                
                // The sikii4 and SQL_B values set here are replaced below by values parsed from
                // the SQL text fields.
                mm.setSikii4(sikii4);
                mm.setSQL_B(SQL_B);
                mm.setAutoSeparate(autoSeparate);
                mm.setSeparator(separator);
                mm.setSeparator2(separator2);
                mm.setSeparateType(separatorType); 
                // The graph panels get the SQL text fields here and the new mm reference below, so
                // they refer to the instance that is about to run.
                jPanelGraph.setSikiiFeild(jtfSQL1);
                jPanelGraphSQL_B.setSikiiFeild(jtfSQL_B);
                jPanelGraph.setBK(false);
                jPanelGraphSQL_B.setBK(false);
                // Speed codes by entry: HST MODE 1, ULTIMATE SPEED 4, HIGHT SPEED 8, NORMAL SPEED
                // 12, SLOW SPEED 16. The same table is in jcbSpeedItemStateChanged, and the two
                // must be kept in step.
                int index = jcbSpeed.getSelectedIndex();
                if(index==0) speed=1;
                else if(index==1) speed=4;
                else if(index==2) speed=8;
                else if(index==3) speed=12;
                else speed=16;
                
                if(mm!=null) mm.setSpeed(speed);                

                jPanelGraph.setMM(this.mm);                
                jPanelGraphSQL_B.setMM(this.mm);                

                mm.setGraphLevel(jPLevel);


                // Output type is read from the radio buttons, not from outputType; the codes are
                // the same: direct 1, filter 2, mute 0.
                if(jRBDirect.isSelected()) mm.setOutputType(1);
                else if(jRBFilter.isSelected()) mm.setOutputType(2);
                else mm.setOutputType(0);
       
                // At start the channel comes from the CHANNEL menu (right 0, left 1, L+R 2).
                if(mm!=null) {
                    if(jrbmRight.isSelected()) mm.setChannel(PCMtoWave_M.RIGHT);
                    else if(jrbmLeft.isSelected()) mm.setChannel(PCMtoWave_M.LEFT);
                    else mm.setChannel(PCMtoWave_M.BOTH);
                }
                
                // A non-numeric SQL1 resets the text to 3000 and uses that value; the key handler
                // instead clears the text and uses 0.
                try{
                    int snxx=Integer.parseInt(this.jtfSQL1.getText());
                    mm.setSikii4(snxx);
                }catch(NumberFormatException ex1){
                    this.jtfSQL1.setText("3000");
                    mm.setSikii4(3000);                
                }   

                // SQL2 is divided by 20 here as in its key handler: text 8 gives 0.4 and 12 gives
                // 0.6. Non-numeric text is replaced by 8.0, and 0.4 is used.
                try{
                    double sql_b=Double.parseDouble(this.jtfSQL_B.getText());
                    mm.setSQL_B(sql_b/20.);
                }catch(NumberFormatException ex1){
                    this.jtfSQL_B.setText("8.0");
                    mm.setSQL_B(0.4);                
                }   

             
                // mm is a Runnable; it is started last so all the setters above have run before
                // its run method begins. The Thread object is not kept; stopping goes through
                // mm.setStop.
                new Thread(mm).start();
                 
            }catch(Exception ex){
                // Nothing runs: STOP's cleanup resets the buttons, and the cause is shown a part a line.
                jBnStopActionPerformed(null);
                // Replacing each colon-space with a colon and a line break puts the exception
                // class and its message on separate lines of the dialog.
                JOptionPane.showMessageDialog(this, ex.toString().replace(": ", ":\n"), "START", JOptionPane.ERROR_MESSAGE);
            }
          
    }                                        

    private void jrbSemiBActionPerformed(java.awt.event.ActionEvent evt) {                                         
        
    }                                        

    /**
     * Uses the selected index, not the event item, minus one: TYPE 0 gives -1, TYPE 1 gives 0,
     * TYPE 3 gives 2. A selection change fires both a DESELECTED and a SELECTED event, so this
     * runs twice, but both runs read the same selected index and store the same value.
     */
    private void jcbFilterTypeItemStateChanged(java.awt.event.ItemEvent evt) {                                               
        int item=jcbFilterType.getSelectedIndex();
        if(mm!=null) mm.setFilterType(item-1);

        filter_type=item-1;
    }                                              

    /**
     * Acts only on SELECTED, so the DESELECTED event for the old entry is ignored; the entry text,
     * such as 900, is parsed into the center frequency in Hz.
     */
    private void jcbBandCenterItemStateChanged(java.awt.event.ItemEvent evt) {                                               
        if(evt.getStateChange()==ItemEvent.SELECTED){
             int c=Integer.parseInt(evt.getItem().toString());
            if(mm!=null) mm.setF_Center(c);
            f_centar=c;
         }
    }                                              

    /**
     * Same pattern as the center handler: on SELECTED, an entry such as 200 becomes the band width
     * in Hz for the field and, if mm exists, for mm.
     */
    private void jcbBandWidthItemStateChanged(java.awt.event.ItemEvent evt) {                                              
         if(evt.getStateChange()==ItemEvent.SELECTED){
             int w=Integer.parseInt(evt.getItem().toString());
             if(mm!=null){
                 mm.setF_Band(w);
             }
             f_band=w;
         }
    }                                             

    /**
     * Turns the slider into a linear factor, value/20, and a dB label, 20·log10. Examples: 10
     * gives 0.5 and -6.0 dB, and 40 gives 2.0 and +6.0 dB. At 0 the factor would be 0 and log10
     * would give minus infinity, so it is raised to 1E-4, shown as -80.0 dB and also sent to mm.
     * This runs on mouse release, and the drag handler repeats it; keyboard changes reach neither.
     */
    private void jsVolumeMouseReleased(java.awt.event.MouseEvent evt) {
        double ddb=jsVolume.getValue()/20.;
        if (ddb<1E-4) ddb=1E-4;
        double ddb2=20*Math.log10(ddb);
        String db= String.format("VOLUME %1$6.1f (dB)",ddb2);
        jlbVolume.setText(db);
        volume=(float)ddb;
        if(mm!=null) mm.setVolume((float)ddb);
    }

    /**
     * Each AUDIO radio handler also runs when its button is deselected and writes its own code
     * then. ButtonGroup deselects the old button before selecting the new one, so the newly
     * selected button's handler writes last and the field holds the new choice. None of the three
     * updates a running mm.
     */
    private void jRBDirectItemStateChanged(java.awt.event.ItemEvent evt) {
        outputType=1;
    }

    private void jRBFilterItemStateChanged(java.awt.event.ItemEvent evt) {
       outputType=2;
    }

    private void jRBMuteItemStateChanged(java.awt.event.ItemEvent evt) {
        outputType=0;
    }

    /**
     * Only a selecting event changes the mode; a deselecting one keeps the fields, pushes them
     * again and resets the spinners. In MANUAL the first spinner is enabled for the separator
     * value and the second is disabled.
     */
    private void jrbManualItemStateChanged(java.awt.event.ItemEvent evt) {                                           
        if(jrbManual.isSelected()){
            separatorType=5;
            autoSeparate=false; 
        }
 
         if(mm!=null){
                 mm.setAutoSeparate(autoSeparate);
                 mm.setSeparateType(separatorType); 
         }
         
         // The casts rely on each spinner's editor deriving from JSpinner.DefaultEditor, as the
         // default editor for a number model does.
         JTextField tf = ((JSpinner.DefaultEditor)jSpnSeparator.getEditor()).getTextField();
         JTextField tf2 = ((JSpinner.DefaultEditor)jSpnSeparator2.getEditor()).getTextField();     
         
         
         if(autoSeparate){
            tf.setEditable(false);
            jSpnSeparator.setEnabled(false);
            tf2.setEditable(false);
            jSpnSeparator2.setEnabled(true);
         }else{
            jSpnSeparator.setEnabled(true);
            jSpnSeparator2.setEnabled(false);
         }
         

    }                                          

    /**
     * SEMI B keeps the first spinner locked and enables the second. That spinner's text is
     * non-editable, so its value changes through the arrows or the wheel.
     */
    private void jrbSemiBItemStateChanged(java.awt.event.ItemEvent evt) {                                          
        if(jrbSemiB.isSelected()){
            separatorType=3;
            autoSeparate=true; 
        }
 
         if(mm!=null){
                 mm.setAutoSeparate(autoSeparate);
                 mm.setSeparateType(separatorType); 
         }
         
         JTextField tf = ((JSpinner.DefaultEditor)jSpnSeparator.getEditor()).getTextField();
         JTextField tf2 = ((JSpinner.DefaultEditor)jSpnSeparator2.getEditor()).getTextField();     
         
         
         if(autoSeparate){
            tf.setEditable(false);
            jSpnSeparator.setEnabled(false);
            tf2.setEditable(false);
            jSpnSeparator2.setEnabled(true);
         }else{
            jSpnSeparator.setEnabled(true);
            jSpnSeparator2.setEnabled(false);
         }

    }                                         

    /**
     * AUTO disables both spinners without checking autoSeparate. When AUTO is deselected this also
     * runs, but the newly selected mode's handler follows and re-enables what that mode needs.
     */
    private void jrbAutoItemStateChanged(java.awt.event.ItemEvent evt) {                                          
        if(jrbAuto.isSelected()){
            separatorType=1;
            autoSeparate=true; 
        }
 
         if(mm!=null){
                 mm.setAutoSeparate(autoSeparate);
                 mm.setSeparateType(separatorType); 
         }
         
         JTextField tf = ((JSpinner.DefaultEditor)jSpnSeparator.getEditor()).getTextField();
         JTextField tf2 = ((JSpinner.DefaultEditor)jSpnSeparator2.getEditor()).getTextField();     
        
         tf.setEditable(false);
         jSpnSeparator.setEnabled(false);
         tf2.setEditable(false);
         jSpnSeparator2.setEnabled(false);
    }                                         

    /**
     * SEMI A sets the same spinner state as SEMI B and differs only in separator type 2; the
     * second spinner's wheel handler accepts either mode.
     */
    private void jrbSemiAItemStateChanged(java.awt.event.ItemEvent evt) {                                          
        if(jrbSemiA.isSelected()){
            separatorType=2;
            autoSeparate=true; 
        }
 
         if(mm!=null){
                 mm.setAutoSeparate(autoSeparate);
                 mm.setSeparateType(separatorType); 
         }
         
         JTextField tf = ((JSpinner.DefaultEditor)jSpnSeparator.getEditor()).getTextField();
         JTextField tf2 = ((JSpinner.DefaultEditor)jSpnSeparator2.getEditor()).getTextField();     
         
         if(autoSeparate){
            tf.setEditable(false);
            tf2.setEditable(false);
            jSpnSeparator.setEnabled(false);
            jSpnSeparator2.setEnabled(true);
         }else{
            jSpnSeparator.setEnabled(true);
            jSpnSeparator2.setEnabled(false);
         }
    }                                         

    /**
     * CHANNEL menu codes are right 0, left 1 and L+R 2. With no mm yet, START reads the pick.
     */
    private void jrbmRightActionPerformed(java.awt.event.ActionEvent evt) {                                          
           if(mm!=null) mm.setChannel(PCMtoWave_M.RIGHT);
    }                                         

    private void jrbmLeftActionPerformed(java.awt.event.ActionEvent evt) {                                         
           if(mm!=null) mm.setChannel(PCMtoWave_M.LEFT);
    }                                        

    private void jrbmLeftRightActionPerformed(java.awt.event.ActionEvent evt) {                                              
            if(mm!=null) mm.setChannel(PCMtoWave_M.BOTH);
    }                                             

    /**
     * Runs on every key release, so the text is checked while it is being typed. Text that is not
     * an integer, including an empty field, is cleared and counts as 0. Values outside 0..32767
     * are replaced by 0; typing 40000, for example, turns the field into 0. The result goes to the
     * field and, when mm exists, to mm.
     */
    private void jtfSQL1KeyReleased(java.awt.event.KeyEvent evt) {                                        
        String s=jtfSQL1.getText();
        int v=0;
        
        try{
            v=Integer.parseInt(s);
        }catch(NumberFormatException ex){
            jtfSQL1.setText("");
            v=0;
        }
        
        if(v<0 || v>32767) {
            jtfSQL1.setText("0");
            v=0;
        }
        if(mm!=null) mm.setSikii4(v);
        sikii4=v;
    }                                       

    /**
     * Also checked on each keystroke. Non-numeric text is cleared and 8.0 is used, and any value
     * below 1.0 is reset to 8.0, so typing 0.5 is replaced as soon as the 0 is entered. Accepted
     * values are divided by 20: 12 becomes 0.6.
     */
    private void jtfSQL_BKeyReleased(java.awt.event.KeyEvent evt) {                                     
        String s=jtfSQL_B.getText();
        double v=0.0;
        
        try{
            v=Double.parseDouble(s);
        }catch(NumberFormatException ex){
            jtfSQL_B.setText("");
            v=8.0;
        }
        
        if(v<1.0) {
            jtfSQL_B.setText("8.0");
            v=8.0;
        }
        if(mm!=null) mm.setSQL_B(v/20.0);
        SQL_B=v/20.0;        
    }                                    

    /**
     * The three FONT items set the same plain font on both text panes, at 35, 22 or 12 points.
     */
    private void jrbmLargeActionPerformed(java.awt.event.ActionEvent evt) {                                                      
        jtpEibun.setFont(new Font("MS UI Gothic",Font.PLAIN,35));
        jtpWabun.setFont(new Font("MS UI Gothic",Font.PLAIN,35));
    }                                                     
    
     private void jrbmMediumActionPerformed(java.awt.event.ActionEvent evt) {                                                      
        jtpEibun.setFont(new Font("MS UI Gothic",Font.PLAIN,22));
        jtpWabun.setFont(new Font("MS UI Gothic",Font.PLAIN,22));
    }                                                     
     
     private void jrbmSmallActionPerformed(java.awt.event.ActionEvent evt) {                                                      
        jtpEibun.setFont(new Font("MS UI Gothic",Font.PLAIN,12));
        jtpWabun.setFont(new Font("MS UI Gothic",Font.PLAIN,12));
    }                                                     
     
    /**
     * Runs the same cleanup as STOP, with exceptions swallowed, and then System.exit(0) ends the
     * program even if the decoder thread is still running.
     */
    private void jmExitActionPerformed(java.awt.event.ActionEvent evt) {                                       
        if(mm!=null) mm.setStop(true);
        if(mm!=null) try{
            mm.getAudioPlayer().stop();
            mm.getAudioPlayer().close();
            mm.stopAudio();
        }catch(Exception ex){
        }
        System.exit(0);  
    }                                      

    /**
     * Fires on each value change, from the spinner arrows or the wheel handler's setValue, and
     * sends the new value to mm at once.
     */
    private void jSpnSeparatorStateChanged(javax.swing.event.ChangeEvent evt) {
         String sep = jSpnSeparator.getValue().toString();
         int sepa = Integer.parseInt(sep);
         separator=sepa;
         if(mm!=null) mm.setSeparator(separator);
    }

    /**
     * Same as the first spinner's handler, for the second separator value.
     */
    private void jSpnSeparator2StateChanged(javax.swing.event.ChangeEvent evt) {
         String sep = jSpnSeparator2.getValue().toString();
         int sepa = Integer.parseInt(sep);
         separator2=sepa;
         if(mm!=null) mm.setSeparator2(separator2);
    }

    /**
     * Maps the index to a speed code with the same table as START and turns competition on only
     * for HST MODE. It also runs for the DESELECTED event of the old entry; reading the selected
     * index instead of the event item makes both runs store the same values.
     */
    private void jcbSpeedItemStateChanged(java.awt.event.ItemEvent evt) {
        int index = jcbSpeed.getSelectedIndex();
        speed=0;
        if(index==0) speed=1;
        else if(index==1) speed=4;
        else if(index==2) speed=8;
        else if(index==3) speed=12;
        else  speed=16;

        if(mm!=null) mm.setSpeed(speed);
        if(mm!=null){
            if(index==0) mm.setCompetition(true);
            else mm.setCompetition(false);
        }
        if(index==0){ competition=true; }
        else competition=false;
         
    }

    private void jcbBandCenterActionPerformed(java.awt.event.ActionEvent evt) {
         
    }

    private void jcbFilterTypeActionPerformed(java.awt.event.ActionEvent evt) {
         
    }

    /**
     * The label shows 20·log10 of a factor that grows by a tenth of a decade per slider step:
     * slider 40 gives factor 10, shown as 20.0 dB, and slider 20 gives 0.1, shown as -20.0 dB. The
     * drag handler does the same, and only mouse release and drag update the gain.
     */
    private void jsGainMouseReleased(java.awt.event.MouseEvent evt) {
        gain_scale = Math.pow(10, (jsGain.getValue()-30.)/10.);
        if(gain_scale<0.001) gain_scale = 0.001;
        if(gain_scale>1000) gain_scale = 1000;
        double ddd=20.*Math.log10(gain_scale);
        String db2 = String.format("GAIN %1$6.1f (dB)",ddd);
        jlbGain.setText(db2);
        if(mm!=null) mm.setGainScale(gain_scale);
    }

    private void jmiVersionActionPerformed(java.awt.event.ActionEvent evt) {
         
        // ダイアログを生成して、設定し、表示する
        Frame5_AboutBox dlg = new Frame5_AboutBox(this,true);
        // The dialog is centred over the frame: with an 868x780 frame at (100, 50) and a 400x300
        // dialog, its corner goes to (334, 290).
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();

        dlg.setLocation(
                (frmSize.width - dlgSize.width) / 2 + loc.x, 
                (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modal, so setVisible blocks here until the dialog is closed.
        dlg.setModal(true);
        dlg.pack();
        dlg.setVisible(true);
            
  
    }

    /**
     * The wheel moves the first spinner only in MANUAL. Wheel up gives rotation -1, so with step 1
     * a value of 40 becomes 41. Results outside the model's 1..441 are dropped.
     */
    private void jSpnSeparatorMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        if(jrbManual.isSelected()){
            JSpinner source = (JSpinner)evt.getSource();
            SpinnerNumberModel model = (SpinnerNumberModel)source.getModel();
            Integer oldValue = (Integer)source.getValue();
            int newValue=oldValue-evt.getWheelRotation()*model.getStepSize().intValue();
            if((1<=newValue) && (newValue<=441)){
                source.setValue(newValue);            
            }
        }
    }

    /**
     * The second spinner follows the wheel only in SEMI A or SEMI B, the modes that enable it; the
     * step and the 1..441 bounds are as in the first spinner's wheel handler.
     */
    private void jSpnSeparator2MouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        if((jrbSemiA.isSelected())||(jrbSemiB.isSelected())){
            JSpinner source = (JSpinner)evt.getSource();
            SpinnerNumberModel model = (SpinnerNumberModel)source.getModel();
            Integer oldValue = (Integer)source.getValue();
            int newValue=oldValue-evt.getWheelRotation()*model.getStepSize().intValue();
            if((1<=newValue) && (newValue<=441)){
                source.setValue(newValue);            
            }
        }
    }

    private void jsGainMouseMoved(java.awt.event.MouseEvent evt) {
        
    }

    /**
     * Same computation as the release handler, run while dragging so the label and mm follow the
     * slider.
     */
    private void jsGainMouseDragged(java.awt.event.MouseEvent evt) {
        gain_scale = Math.pow(10, (jsGain.getValue()-30.)/10.);
        if(gain_scale<0.001) gain_scale = 0.001;
        if(gain_scale>1000) gain_scale = 1000;
        double ddd=20.*Math.log10(gain_scale);
        String db2 = String.format("GAIN %1$6.1f (dB)",ddd);
        jlbGain.setText(db2);
        if(mm!=null) mm.setGainScale(gain_scale);
    }

    /**
     * Same as the volume release handler, run during a drag so the label and mm track the slider
     * as it moves.
     */
    private void jsVolumeMouseDragged(java.awt.event.MouseEvent evt) {                                      
        double ddb=jsVolume.getValue()/20.;
        if (ddb<1E-4) ddb=1E-4;
        double ddb2=20*Math.log10(ddb);
        String db= String.format("VOLUME %1$6.1f (dB)",ddb2);
        jlbVolume.setText(db);
        volume=(float)ddb;
        if(mm!=null) mm.setVolume((float)ddb);
    }                                     

    private void jsVolumeMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        
    }
    
    /**
     * Selects Nimbus when it is installed and otherwise keeps the default look and feel, logging
     * any failure. It then handles the arguments and opens the frame on the event dispatch thread.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(Frame5.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(Frame5.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(Frame5.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(Frame5.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        
        try{
             // The JVM passes an empty array rather than null, so with no arguments args[0] throws
             // and the catch sets the defaults. With -f as the first argument, fileout becomes
             // true, and the parseInt of -f then throws, leaving fileout set.
             if(args!=null){
                if ( (args[0].length() > 0 ) && (args[0].trim().equals("-f")) ) fileout=true;
            
            }
            
           
            // Whichever path runs, the three statics end at 44100, 1.0 and 10, and the
            // constructor's setData then writes 44100 and 10 again.
            sample_rate=Integer.parseInt(args[0]);
            sample_time=Integer.parseInt(args[1]);
            frame_number=Integer.parseInt(args[2]);
            sample_rate=44100; sample_time=1.0; frame_number=10;
            
        }catch(Exception ex){
           sample_rate=44100; sample_time=1.0; frame_number=10;
        }  
       
       
        // Builds and shows the frame on the event dispatch thread, where Swing components are
        // meant to be created and used.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Frame5().setVisible(true);
            }
        });
    }
}
