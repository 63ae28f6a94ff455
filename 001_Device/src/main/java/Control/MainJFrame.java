/*
 * Provides the desktop window that connects to a wiper logger over USB HID, reads its settings and
 * battery state, checks its clock against internet time, and lets the user change the wipe
 * interval or run one test wipe. The Connect handler opens the HidInterface, then a background
 * SwingWorker builds the Logger and the Mission from it and reads them. Its done() step fills the
 * labels, compares the logger clock with an SNTP time, adjusts the clock calibration, sets the
 * logger time and starts a second worker that keeps the date label current. The logger, mission
 * and hidinterface fields are set by that connect step and then read by the interval and test-wipe
 * handlers. Those handlers' controls stay disabled until done() enables them, so the order is
 * connect first and everything else after.
 */
package Control;

import Device.Logger;
import Device.Mission;

import Hid.HidInterface;

import Time.ConvertTime;
import Time.SntpClient;

import java.awt.Color;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class MainJFrame extends javax.swing.JFrame {

    /**
     * Created anew on each Connect click, and the same instance is passed to both the Logger and
     * the Mission so all device traffic goes through one connection.
     */
    private HidInterface hidinterface = null;
    private Mission mission = null;                   // Will hold all data about this mission
    /**
     * Stays null until the connect worker's background step assigns it; done(), the time worker
     * and the interval handler all dereference it after that point.
     */
    private Logger logger = null;
    /**
     * Assigned by createTimeWorker() at the end of a successful connect; its loop runs until the
     * worker is cancelled and publishes logger time readings for the date label.
     */
    private SwingWorker<Boolean, Long> timeworker;
    int adjustment;
    int timeError;

    /**
     * Creates new form MainJFrame
     * @throws java.lang.Exception
     */
    public MainJFrame() throws Exception {

        // Must come first: it creates every component that the lines below touch, so any earlier
        // access would hit a null field.
        initComponents();
        getContentPane().setBackground(Color.white);
        // The title is built from Main.Revision, so the window shows which build of the control
        // program is running.
        this.setTitle("miniWiperControl Rev " + Main.Revision);
        // initComponents labels the date "(UTC)", but done() displays the logger time converted to
        // the host zone, so the unit label is replaced with the default zone's display name.
        jDateUnit.setText("(" + TimeZone.getDefault().getDisplayName() + ")");
        pack(); // the time zone name is wider than the "(UTC)" that initComponents packed

        // default gray out
        jSNLabel.setEnabled(false);
        // Every status row starts disabled and is enabled only in done(), once its value has
        // really been read from the logger.
        jSNValue.setEnabled(false);
        jSoftRevLabel.setEnabled(false);
        jSoftRevValue.setEnabled(false);
        jDateLabel.setEnabled(false);
        jDateValue.setEnabled(false);
        jDateUnit.setEnabled(false);
        jSampleIntervalLabel.setEnabled(false);
        jSampleIntervalValue.setEnabled(false);
        jSampleIntervalUnit.setEnabled(false);
        jWipeLabel.setEnabled(false);
        jWipeValue.setEnabled(false);
        jBVLabel.setEnabled(false);
        jBVValue.setEnabled(false);
        jBVUnit.setEnabled(false);
        jBUBatLabel.setEnabled(false);
        jBUBatValue.setEnabled(false);
        jBUBatUnit.setEnabled(false);
        // The time error and clock adjustment rows are handled separately in done(): they are
        // enabled only if the internet time query succeeds, and stay grayed otherwise.
        jTimeErrorLabel.setEnabled(false);
        jTimeErrorValue.setEnabled(false);
        jTimeErrorUnit.setEnabled(false);
        jClockAdjLabel.setEnabled(false);
        jClockAdjValue.setEnabled(false);
        jClockAdjUnit.setEnabled(false);
        // The Time Set marker is hidden rather than grayed, and is made visible only after the
        // logger time has actually been written.
        jTimeSetLabel.setVisible(false);
        jTimeSetIcon.setVisible(false);
        // The tick beside the interval controls appears only after an interval has been accepted
        // and sent to the logger.
        jSampleIntervalSetIcon.setVisible(false);
        // The interval entry must stay disabled before connecting, because pressing Enter in it
        // runs setWipeIntervalButtonActionPerformed, which reads mission.mode while mission is
        // still null.
        jSetSampleIntervalTextBox.setEnabled(false);
        jSetSampleIntervalUnit.setEnabled(false);
        setWipeIntervalButton.setEnabled(false);
        // The test button also reads mission, so it waits for done() as well.
        jTestWiperButton.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Every component is created before any property or layout call below refers to it.
        jLabel1 = new javax.swing.JLabel();
        jControlLoggerPanel = new javax.swing.JPanel();
        setWipeIntervalButton = new javax.swing.JButton();
        jSetSampleIntervalTextBox = new javax.swing.JTextField();
        jSetSampleIntervalUnit = new javax.swing.JLabel();
        jSampleIntervalSetIcon = new javax.swing.JLabel();
        jTestWiperButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        ConnectButton = new javax.swing.JButton();
        jTimeSetIcon = new javax.swing.JLabel();
        jTimeSetLabel = new javax.swing.JLabel();
        jSNLabel = new javax.swing.JLabel();
        jSNValue = new javax.swing.JLabel();
        jSoftRevLabel = new javax.swing.JLabel();
        jSoftRevValue = new javax.swing.JLabel();
        jDateLabel = new javax.swing.JLabel();
        jDateValue = new javax.swing.JLabel();
        jSampleIntervalLabel = new javax.swing.JLabel();
        jBVLabel = new javax.swing.JLabel();
        jBUBatLabel = new javax.swing.JLabel();
        jTimeErrorLabel = new javax.swing.JLabel();
        jClockAdjLabel = new javax.swing.JLabel();
        jSampleIntervalValue = new javax.swing.JLabel();
        jBVValue = new javax.swing.JLabel();
        jBUBatValue = new javax.swing.JLabel();
        jTimeErrorValue = new javax.swing.JLabel();
        jClockAdjValue = new javax.swing.JLabel();
        jSampleIntervalUnit = new javax.swing.JLabel();
        jBVUnit = new javax.swing.JLabel();
        jBUBatUnit = new javax.swing.JLabel();
        jTimeErrorUnit = new javax.swing.JLabel();
        jClockAdjUnit = new javax.swing.JLabel();
        jDateUnit = new javax.swing.JLabel();
        jWipeLabel = new javax.swing.JLabel();
        jWipeValue = new javax.swing.JLabel();

        // Closing the window ends the whole program, which also stops the time worker's polling
        // loop.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Resources/PME logo.jpg"))); // NOI18N
        jLabel1.setToolTipText("Reliable instruments for an unreliable world");

        jControlLoggerPanel.setBackground(new java.awt.Color(255, 255, 255));
        jControlLoggerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Control Logger"));

        // The button text is later overwritten with the accepted interval, such as "Interval now 6
        // hours", so the button also reports the last value set.
        setWipeIntervalButton.setText("Set Wipe  Interval");
        setWipeIntervalButton.setToolTipText("Set wiper sample interval");
        // Disabled here and again in the constructor; either way it stays off until done() chooses
        // a mode that allows editing.
        setWipeIntervalButton.setEnabled(false);
        setWipeIntervalButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setWipeIntervalButtonActionPerformed(evt);
            }
        });

        // The placeholder is replaced in done() with the current interval expressed in the unit
        // for the logger's mode.
        jSetSampleIntervalTextBox.setText("(pending)");
        jSetSampleIntervalTextBox.setToolTipText("Enter time between wipes.");
        // Pressing Enter in the field runs the same handler as the button, so both paths go
        // through the same parsing and range checks.
        jSetSampleIntervalTextBox.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setWipeIntervalButtonActionPerformed(evt);
            }
        });

        // Only a default: done() rewrites this unit as minute, second or hour according to
        // mission.mode.
        jSetSampleIntervalUnit.setText("(minute)");

        // Kept hidden by the constructor until an interval has been set successfully.
        jSampleIntervalSetIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Resources/tic.jpg"))); // NOI18N

        jTestWiperButton.setText("Test Wiper");
        jTestWiperButton.setToolTipText("Operate wiper for 1 wipe");
        jTestWiperButton.setEnabled(false);
        jTestWiperButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTestWiperButtonActionPerformed(evt);
            }
        });

        // Horizontally the row is tick icon, a column holding both buttons at equal width, a
        // stretchable gap, the entry field fixed at 86 pixels, an 18-pixel gap and then the unit
        // label.
        javax.swing.GroupLayout jControlLoggerPanelLayout = new javax.swing.GroupLayout(jControlLoggerPanel);
        jControlLoggerPanel.setLayout(jControlLoggerPanelLayout);
        jControlLoggerPanelLayout.setHorizontalGroup(
                jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jControlLoggerPanelLayout.createSequentialGroup()
                .addComponent(jSampleIntervalSetIcon)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jTestWiperButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(setWipeIntervalButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSetSampleIntervalTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, 86, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSetSampleIntervalUnit))
        );
        // Vertically the entry row aligns on text baseline with the tick icon at its trailing
        // edge, and the test button sits one unrelated gap below it.
        jControlLoggerPanelLayout.setVerticalGroup(
                jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jControlLoggerPanelLayout.createSequentialGroup()
                .addGroup(jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jSampleIntervalSetIcon, javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(setWipeIntervalButton)
                .addComponent(jSetSampleIntervalTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jSetSampleIntervalUnit)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTestWiperButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The Logger Status panel holds the Connect button and the label/value/unit rows that
        // done() fills in.
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Logger Status"));

        // The text changes to "Reading..." while the worker runs and then to "Connected!" with a
        // green background once done() has finished.
        ConnectButton.setText("Connect");
        ConnectButton.setToolTipText("Connect to wiper via USB");
        ConnectButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ConnectButtonActionPerformed(evt);
            }
        });

        // Shares the tick image with the interval marker and is made visible only after the logger
        // time has been set.
        jTimeSetIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Resources/tic.jpg"))); // NOI18N

        jTimeSetLabel.setText("Time Set");

        jSNLabel.setText("Logger Serial Number:");
        jSNLabel.setToolTipText("Serial number of connected wiper");

        jSNValue.setText("(pending)");
        jSNValue.setToolTipText("Serial number of wiper");

        jSoftRevLabel.setText("Software Revision:");
        jSoftRevLabel.setToolTipText("Revision level of wiper internal software");

        jSoftRevValue.setText("(pending)");
        jSoftRevValue.setToolTipText("Revision of wiper internal software");

        jDateLabel.setText("Current Wiper Time:");
        jDateLabel.setToolTipText("Present wiper date and time");

        jDateValue.setText("(pending)");
        // The value label shows the logger's own time converted to the host time zone, refreshed
        // by the time worker.
        jDateValue.setToolTipText("Wiper time (UTC) expressed in host computer time zone");

        jSampleIntervalLabel.setText("Wipe Interval:");
        jSampleIntervalLabel.setToolTipText("Time between wipes");

        jBVLabel.setText("Battery Voltage:");
        jBVLabel.setToolTipText("Voltage of wiper battery");

        jBUBatLabel.setText("Backup Battery Voltage:");

        jTimeErrorLabel.setText("Time Error at Connect:");
        jTimeErrorLabel.setToolTipText("Difference of wiper time from  true time at time of connection");

        jClockAdjLabel.setText("Clock Speed Adjusted:");
        jClockAdjLabel.setToolTipText("Adjustment made to wiper clock speed");

        jSampleIntervalValue.setText("(pending)");
        jSampleIntervalValue.setToolTipText("Time between wipes");

        jBVValue.setText("(pending)");
        jBVValue.setToolTipText("Voltage of main wiper battery");

        jBUBatValue.setText("(pending)");
        jBUBatValue.setToolTipText("Voltage of clock backup battery");

        jTimeErrorValue.setText("(pending)");
        // The displayed error is logger time minus internet time in whole seconds, so a positive
        // value means the logger runs ahead.
        jTimeErrorValue.setToolTipText("Wiper time - true time determined from internet");

        jClockAdjValue.setText("(pending)");
        jClockAdjValue.setToolTipText("Fast or slow adjustment to logger clock");

        jSampleIntervalUnit.setText("(minute)");

        jBVUnit.setText("(Volt)");

        jBUBatUnit.setText("(Volt)");

        jTimeErrorUnit.setText("(second)");

        jClockAdjUnit.setText("(ppm)");

        // A placeholder only; the constructor replaces it with the default time zone's name and
        // then repacks.
        jDateUnit.setText("(UTC)");

        jWipeLabel.setText("Wipes:");
        jWipeLabel.setToolTipText("# Wipes since battery change");

        jWipeValue.setText("(pending)");
        jWipeValue.setToolTipText("# Wipes since battery change");

        // Three columns: labels with a preferred width of 130 pixels, values after an 18-pixel
        // gap, and right-aligned units. The Time Set marker sits at the top right after a gap of
        // at least 363 pixels, and the date unit is placed 293 pixels in, under the values.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jDateLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(jSampleIntervalLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jTimeErrorLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(jClockAdjLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jBVLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBUBatLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jSNLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(jSoftRevLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(jWipeLabel))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jSNValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSoftRevValue, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                .addComponent(jDateValue, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jSampleIntervalValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jWipeValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBVValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBUBatValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTimeErrorValue, javax.swing.GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                .addComponent(jClockAdjValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jSampleIntervalUnit, javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jTimeErrorUnit, javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jClockAdjUnit, javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jBVUnit, javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jBUBatUnit, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(363, Short.MAX_VALUE)
                .addComponent(jTimeSetIcon)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTimeSetLabel)
                .addGap(10, 10, 10))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(ConnectButton))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(293, 293, 293)
                .addComponent(jDateUnit)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows run top to bottom: Connect beside the Time Set marker, then serial number,
        // revision, date, interval, wipes, the two battery voltages, time error and clock
        // adjustment. Label and value in each row share a baseline.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(ConnectButton))
                .addComponent(jTimeSetLabel)
                .addComponent(jTimeSetIcon))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jSNLabel)
                .addComponent(jSNValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jSoftRevLabel)
                .addComponent(jSoftRevValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jDateLabel)
                .addComponent(jDateValue)
                .addComponent(jDateUnit, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jSampleIntervalLabel)
                .addComponent(jSampleIntervalValue))
                .addComponent(jSampleIntervalUnit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jWipeLabel)
                .addComponent(jWipeValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jBVLabel)
                .addComponent(jBVValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jBUBatLabel)
                .addComponent(jBUBatValue)))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jBVUnit)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBUBatUnit)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jTimeErrorValue, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jTimeErrorLabel))
                .addComponent(jTimeErrorUnit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jClockAdjUnit)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jClockAdjLabel)
                .addComponent(jClockAdjValue)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The frame stacks the logo, the status panel and the control panel in one column. The
        // panels take the column's shared width so their borders line up.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jLabel1)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jControlLoggerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jControlLoggerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred layout; the constructor packs again after it changes
        // the date unit text.
        pack();
    }// </editor-fold>                        

    /**
     * Runs on the event thread. Only the HID open happens here; the slower reads are handed to a
     * background worker so the window stays responsive while they run.
     */
    private void ConnectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Connect to the HID device.
        try {
            // If opening fails, the method returns before the button is disabled, so the user can
            // plug in the wiper and press Connect again.
            hidinterface = new HidInterface();
            hidinterface.connect();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Problem connecting to wiper\n"
                    + "Is wiper connected to USB?\n"
                    + "Is wiper LED constantly on?\n" + e);
            return;
        }

        // Disabling the button blocks a second connect while the reads run; nothing in this class
        // re-enables it, so one session per run.
        ConnectButton.setEnabled(false);
        ConnectButton.setText("Reading...");

        // doInBackground does the blocking HID reads off the event thread. done() then runs on the
        // event thread and updates the components from the logger and mission fields those reads
        // filled in.
        SwingWorker<Boolean, Void> systemworker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() {
                try {
                    // The logger is read before the mission is built, because the Mission
                    // constructor needs logger.softwareRevision.
                    logger = new Logger(hidinterface);
                    logger.getAll();                          // Read all non-time logger parameters.
                    mission = new Mission(hidinterface, logger.softwareRevision); // Initialize a new mission.
                    mission.getAll();                         // read all mission parameters

                    // If this is a newly installed logger, it must be initialized
                    // with a sampling mode and interval.
                    if (mission.mode == Mission.CALMODE) {        // Mode=0 indicates not initialized.
                        // An uninitialised logger is switched to the hours mode and written back,
                        // so the mission.mode that done() later reads is the new mode.
                        mission.mode = Mission.SLOWMODE;         // Initialize to hours mode
                        mission.setMode(mission.mode);
                        // Set initial interval to 6 hours
                        logger.wipeInterval = 6 * 3600;
                        // Intervals travel to the logger in seconds: 6 * 3600 = 21600, which
                        // done() then shows as 21600 / 3600 = 6 hours.
                        logger.setWipeInterval(logger.wipeInterval); // Set the interval

                    }
                } catch (IOException e) {
                    // A read failure ends the process with status -1, so done() never works with a
                    // logger or mission that was only partly read.
                    JOptionPane.showMessageDialog(MainJFrame.this, "Problem reading wiper\n"
                            + "Is wiper connected to USB?\n"
                            + "Is wiper LED constantly on?\n" + e);
                    System.exit(-1);
                }
                // done() does not call get(), so this result is not consulted.
                return true;
            }

            // Runs on the event thread after doInBackground returns; every component update for
            // the connected state happens here.
            @Override
            protected void done() {
                // Display system information
                jSNValue.setText(logger.SN);
                jSoftRevValue.setText(logger.softwareRevision);
                // "%1$-6d" left-justifies the count in six characters, so 42 becomes "42" followed
                // by four spaces.
                jWipeValue.setText(String.format("%1$-6d", mission.wipeCount));
                // "%1$4.2f" keeps two decimals with a minimum width of four, so 12.3456 displays
                // as "12.35".
                jBVValue.setText(String.format("%1$4.2f", logger.MainBatteryVoltage));
                jBUBatValue.setText(String.format("%1$4.2f", logger.BackupBatteryVoltage));

                //Display time related information
                try {
                    // getTime() returns seconds on the logger clock, which ConvertTime renders in
                    // the host time zone.
                    jDateValue.setText(new ConvertTime().dateFromTimeLocal(logger.getTime())); // logger time shown in local time zone
                    // An SNTP failure throws IOException, which skips straight to the outer catch,
                    // so no calibration or time set is attempted without internet time.
                    long UTCtime = SntpClient.getUTCTime();      // get UTC time as seconds from Epoch
                    // The logger is read again here rather than reusing the earlier reading, to
                    // keep the subtraction close to the SNTP reply: logger 1000 and UTC 995 give
                    // an error of +5 seconds.
                    int timeerror = (int) (logger.getTime() - UTCtime); // error in logger time in seconds
                    jTimeErrorValue.setText(Integer.toString(timeerror)); // display error
                    jTimeErrorUnit.setText("(second)");
                    try {
                        // Adjusting logger clock
                        double prevadj = logger.clockFreqAdjustment;                  // save previous clock adjustment
                        // The measured error is handed to the logger, which returns the ppm
                        // correction to display; prevadj is captured before the call so both
                        // values can be shown side by side.
                        Double adjustmentrequired = logger.adjustClockCalibration(timeerror); // adjust clock calibration from the measured time error
                        // "%1$3.0f" rounds to whole ppm with a width of three, so 12.6 appears as
                        // " 13" and the label reads " 13 (previous   5)" for a previous value of
                        // 5.
                        jClockAdjValue.setText(String.format("%1$3.0f", adjustmentrequired) + " (previous " + String.format("%1$3.0f", prevadj) + ")"); // display it
                        jClockAdjUnit.setText("(ppm)");
                        // Time is written only after the calibration call succeeds, because both
                        // sit in the same try; if calibration throws, the clock is left unchanged
                        // and the Time Set marker stays hidden.
                        logger.setTime(UTCtime + 1); // set logger time to UTC.  We will assume that it takes about 1 sec to do this.
                        jTimeSetLabel.setVisible(true);
                        jTimeSetIcon.setVisible(true);
                    } catch (IOException e) {
                        // The exception message replaces the ppm value, and the unit is blanked so
                        // no "(ppm)" appears next to an error text.
                        jClockAdjValue.setText(e.getMessage());         // display exception
                        jClockAdjUnit.setText("");
                    }
                    // Reached whether or not calibration succeeded, because the time error itself
                    // was measured and is worth showing.
                    jTimeErrorLabel.setEnabled(true);
                    jTimeErrorValue.setEnabled(true);
                    jTimeErrorUnit.setEnabled(true);
                    jClockAdjLabel.setEnabled(true);
                    jClockAdjValue.setEnabled(true);
                    jClockAdjUnit.setEnabled(true);

                } catch (IOException eio) {
                    // Unable to retrieve internet time, so time error and clock adjustment are not available
                    jTimeErrorValue.setText("No Internet Connection");
                    // The units are hidden rather than just cleared, so the "No Internet
                    // Connection" text stands alone in each row.
                    jTimeErrorUnit.setVisible(false);
                    jClockAdjValue.setText("No Internet Connection");
                    jClockAdjUnit.setVisible(false);
                    jTimeErrorLabel.setEnabled(false);
                    jTimeErrorValue.setEnabled(false);
                    jTimeErrorUnit.setEnabled(false);
                    jClockAdjLabel.setEnabled(false);
                    jClockAdjValue.setEnabled(false);
                    jClockAdjUnit.setEnabled(false);
                }

                // The basic status rows are enabled whatever happened with internet time, since
                // their values came from the logger alone.
                jSNLabel.setEnabled(true);
                jSNValue.setEnabled(true);
                jSoftRevLabel.setEnabled(true);
                jSoftRevValue.setEnabled(true);
                jDateLabel.setEnabled(true);
                jDateValue.setEnabled(true);
                jDateUnit.setEnabled(true);
                jSampleIntervalLabel.setEnabled(true);
                jSampleIntervalValue.setEnabled(true);
                jSampleIntervalUnit.setEnabled(true);
                jWipeLabel.setEnabled(true);
                jWipeValue.setEnabled(true);
                jBVLabel.setEnabled(true);
                jBVValue.setEnabled(true);
                jBVUnit.setEnabled(true);
                jBUBatLabel.setEnabled(true);
                jBUBatValue.setEnabled(true);
                jBUBatUnit.setEnabled(true);
                // The stored interval is always in seconds; each case divides by its unit using
                // integer division. For example, 21600 shows as 6 in the hours mode, 900 as 15 in
                // the minutes mode, and 5400 as 1 hour, because the remainder is dropped.
                switch (mission.mode) {
                // In calibration mode the interval controls stay disabled and "CAL" replaces the
                // number, so the user cannot send an interval.
                case Mission.CALMODE: // Calibration mode
                    jSetSampleIntervalUnit.setText("(calibration)");
                    jSetSampleIntervalTextBox.setText("CAL");
                    jSampleIntervalValue.setText("CAL");
                    jSetSampleIntervalUnit.setVisible(false);
                    jSampleIntervalUnit.setVisible(false);
                    jSetSampleIntervalTextBox.setEnabled(false);
                    setWipeIntervalButton.setEnabled(false);
                    break;
                case Mission.NORMALMODE: // interval is in minutes hh:mm
                    jSetSampleIntervalUnit.setText("(minute)");      // Allow user to enter time in minutes
                    jSetSampleIntervalUnit.setEnabled(true);
                    jSampleIntervalUnit.setText("(minute)");
                    jSetSampleIntervalTextBox.setText(Integer.toString(logger.wipeInterval / 60));
                    jSampleIntervalValue.setText(Integer.toString(logger.wipeInterval / 60)); // Display in minutes
                    setWipeIntervalButton.setEnabled(true);
                    jSetSampleIntervalTextBox.setEnabled(true);
                    setWipeIntervalButton.setEnabled(true);
                    break;
                // In the seconds mode the stored value is shown unchanged, since no conversion is
                // needed.
                case Mission.FASTMODE: // interval is in seconds: mm:ss
                    jSetSampleIntervalUnit.setText("(second)");     // Allow user to enter time in seconds
                    jSetSampleIntervalUnit.setEnabled(true);
                    jSampleIntervalUnit.setText("(second)");
                    setWipeIntervalButton.setEnabled(true);
                    jSetSampleIntervalTextBox.setText(Integer.toString(logger.wipeInterval));
                    jSampleIntervalValue.setText(Integer.toString(logger.wipeInterval));
                    jSetSampleIntervalTextBox.setEnabled(true);
                    setWipeIntervalButton.setEnabled(true);
                    break;
                case Mission.SLOWMODE: // interval is in hours: hh:mm:ss
                    jSetSampleIntervalUnit.setText("(hour)");        // Allow user to enter time in hours
                    jSetSampleIntervalUnit.setEnabled(true);
                    jSampleIntervalUnit.setText("(hour)");
                    jSetSampleIntervalTextBox.setText(Integer.toString(logger.wipeInterval / 3600));
                    jSampleIntervalValue.setText(Integer.toString(logger.wipeInterval / 3600));
                    setWipeIntervalButton.setEnabled(true);
                    jSetSampleIntervalTextBox.setEnabled(true);
                    setWipeIntervalButton.setEnabled(true);
                    break;
                } // end switch
                // The test wipe is enabled in every mode, including calibration.
                jTestWiperButton.setEnabled(true);
                ConnectButton.setBackground(Color.green);
                ConnectButton.setText("Connected!");

                // Setup and execute a thread to read logger time continuously for display
                createTimeWorker();
                timeworker.execute();
            }
        };
        // Starts the background reads; this handler returns at once and the rest of the connect
        // sequence continues in done().
        systemworker.execute(); // Start the main worker
    }                                             

    // Set the wipe interval
    private void setWipeIntervalButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                      
        // Any non-numeric entry, such as "1.5" or an empty field, makes parseInt throw
        // NumberFormatException, which is handled the same way as an out-of-range value.
        try {
            int sampleInterval = Integer.parseInt(jSetSampleIntervalTextBox.getText());

            // The allowed range and the multiplier to seconds depend on the mode: minutes 1–60
            // (60–3600 s), seconds from warmup+5 up to 3600, hours 1–24 (3600–86400 s).
            switch (mission.mode) {
            case Mission.CALMODE: // Cal mode, do nothing
                break;
            case Mission.NORMALMODE: // minutes
                if ((sampleInterval > 60) || (sampleInterval < 1)) {
                    throw new NumberFormatException("Entry out of range!");
                }
                logger.setWipeInterval(sampleInterval * 60);
                setWipeIntervalButton.setText("Interval now " + sampleInterval + " minutes");
                break;
            case Mission.FASTMODE: // seconds
                // The lower bound tracks the mission's warmup: with a warmup of 10 the shortest
                // accepted interval is 15 seconds.
                if ((sampleInterval > 3600) || (sampleInterval < (mission.warmup + 5))) {
                    throw new NumberFormatException("Entry out of range!");
                }
                logger.setWipeInterval(sampleInterval);
                setWipeIntervalButton.setText("Interval now " + sampleInterval + " seconds");
                break;
            case Mission.SLOWMODE: // hours
                if ((sampleInterval > 24) || (sampleInterval < 1)) { // at least 1 hour interval, no more than a day
                    throw new NumberFormatException("Entry out of range!");
                }
                // For example, an entry of 6 sends 6 * 3600 = 21600 seconds to the logger.
                logger.setWipeInterval(sampleInterval * 3600);
                setWipeIntervalButton.setText("Interval now " + sampleInterval + " hours");
                break;
            }
            // The raw field text is copied to the status row, so an entry of "07" displays as "07"
            // rather than "7".
            jSampleIntervalValue.setText(jSetSampleIntervalTextBox.getText());
            // The tick is shown on success and is not hidden again by this class, so it stays
            // visible after later sets.
            jSampleIntervalSetIcon.setVisible(true);
        } catch (NumberFormatException e) {
            // The range message is picked per mode; calibration mode has no case, so no dialog is
            // shown for it.
            switch (mission.mode) {
            case Mission.NORMALMODE:
                JOptionPane.showMessageDialog(this, "Please enter an interval between 1 and 60 minutes.");
                break;
            case Mission.FASTMODE:
                JOptionPane.showMessageDialog(this, "Please enter an interval between " + (mission.warmup + 5) + " and 3600 seconds.");
                break;
            case Mission.SLOWMODE:
                JOptionPane.showMessageDialog(this, "Please enter an interval between 1 and 24 hours.");
                break;
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Problem connecting to wiper\n"
                    + "Is wiper connected to USB?\n"
                    + "Is wiper LED constantly on?\n" + e);
            System.exit(-1);
        }

    }                                                     

    /**
     * The button is disabled while the wipe command runs and enabled again afterwards; on a device
     * error the process exits instead.
     */
    private void jTestWiperButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        jTestWiperButton.setEnabled(false);
        try {
            mission.testWipe();
            // The count is incremented locally for display rather than read back from the logger
            // after the wipe.
            mission.wipeCount += 1;
            jWipeValue.setText(String.format("%1$-6d", mission.wipeCount));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Problem reading wiper\n"
                    + "Is wiper connected to USB?\n"
                    + "Is wiper LED constantly on?\n" + e);
            System.exit(-1);
        }
        jTestWiperButton.setEnabled(true);
    }                                                

    /**
     * A SwingWorker runs only once, so a fresh instance is built here before each execute(); the
     * caller starts it right after this returns.
     */
    private void createTimeWorker() {
        timeworker = new SwingWorker<Boolean, Long>() {
            @Override
            protected Boolean doInBackground() {
                // The loop checks only for cancellation, so it polls the logger for as long as the
                // worker is not cancelled.
                while (!isCancelled()) {

                    try {
                        // publish() hands each reading to process() on the event thread, which is
                        // where the label update must happen.
                        publish(logger.getTime());
                        // The 100 ms pause sets the refresh rate: about ten logger time reads per
                        // second.
                        Thread.sleep(100);   // Refresh the time display every 0.1 sec

                    } catch (IOException e) {
                        // A failed time read ends the process with status -1, since the display
                        // can no longer be kept current.
                        JOptionPane.showMessageDialog(MainJFrame.this, "Time Thread problem reading wiper\n" + e);
                        System.exit(-1);
                    } catch (InterruptedException ee) {
                        JOptionPane.showMessageDialog(MainJFrame.this, "Problem with thread sleep" + ee);
                        System.exit(-1);
                    }
                }
                return true;
            }

            @Override
            protected void process(List<Long> chunks) {
                // Readings published while the event thread was busy arrive together, so only the
                // newest is shown: for chunks [1000, 1000, 1001] the label shows 1001.
                jDateValue.setText(new ConvertTime().dateFromTimeLocal(chunks.get(chunks.size() - 1)));
            }
        };
    }


    // Variables declaration
    private javax.swing.JButton ConnectButton;
    /**
     * These components are created in initComponents; the value labels hold "(pending)" until
     * done() replaces them with data from the logger.
     */
    private javax.swing.JLabel jBUBatLabel;
    private javax.swing.JLabel jBUBatUnit;
    private javax.swing.JLabel jBUBatValue;
    private javax.swing.JLabel jBVLabel;
    private javax.swing.JLabel jBVUnit;
    private javax.swing.JLabel jBVValue;
    private javax.swing.JLabel jClockAdjLabel;
    private javax.swing.JLabel jClockAdjUnit;
    private javax.swing.JLabel jClockAdjValue;
    private javax.swing.JPanel jControlLoggerPanel;
    private javax.swing.JLabel jDateLabel;
    private javax.swing.JLabel jDateUnit;
    private javax.swing.JLabel jDateValue;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel jSNLabel;
    private javax.swing.JLabel jSNValue;
    private javax.swing.JLabel jSampleIntervalLabel;
    private javax.swing.JLabel jSampleIntervalSetIcon;
    private javax.swing.JLabel jSampleIntervalUnit;
    private javax.swing.JLabel jSampleIntervalValue;
    private javax.swing.JTextField jSetSampleIntervalTextBox;
    private javax.swing.JLabel jSetSampleIntervalUnit;
    private javax.swing.JLabel jSoftRevLabel;
    private javax.swing.JLabel jSoftRevValue;
    private javax.swing.JButton jTestWiperButton;
    private javax.swing.JLabel jTimeErrorLabel;
    private javax.swing.JLabel jTimeErrorUnit;
    private javax.swing.JLabel jTimeErrorValue;
    private javax.swing.JLabel jTimeSetIcon;
    private javax.swing.JLabel jTimeSetLabel;
    private javax.swing.JLabel jWipeLabel;
    private javax.swing.JLabel jWipeValue;
    private javax.swing.JButton setWipeIntervalButton;
    // End of variables declaration              
}
