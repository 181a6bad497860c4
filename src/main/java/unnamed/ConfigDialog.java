/*
 * Builds a document-modal settings dialog with a database tab (embedded or server connection,
 * server address, backup settings) and a journal tab holding three row-color selectors. The
 * constructor fills the panels from AppOptionsStore, ConfigLoader and RowColors, stores the
 * USE_SERVER mode in useServer, and then calls updateFieldStates so the enabled panels match the
 * selected radio. On OK, okButtonActionPerformed checks whether the connection mode or server
 * address changed. If so, it asks to restart, and on confirmation saves, starts a new instance and
 * exits; otherwise it saves through saveSettings and closes. Cancel and the window close both
 * dispose without writing anything.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

import ru.medsoftpro.util.Restart;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.ToupleTwo;

public final class ConfigDialog extends JDialog {

    @SuppressWarnings("LeakingThisInConstructor")
    public ConfigDialog(final Window owner) {
        // DOCUMENT_MODAL blocks input to the owner's window hierarchy while this dialog is open.
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        initComponents();
        backupPanel.loadSettings();
        // The default database path comes from program properties, with a fixed fallback path when
        // DEFAULT_DB_PATH is not set.
        serverPanel.loadData(this, AppOptionsStore.getInstance().getProgrammProperties().getProperty("DEFAULT_DB_PATH", "C:\\JavaApplications\\ServerDB\\Databases\\MortalDB"));
        final ConfigLoader configLoader = new ConfigLoader();
        // The status label reflects the connection ConfigLoader reports as active. The enable
        // states set in both branches are replaced at the end of the constructor by
        // updateFieldStates, which follows the radio chosen from USE_SERVER.
        if (configLoader.isNetworkVersion()) {
            backupPanel.setPanelEnabled(false);
            serverPanel.setFieldsEnabled(true);
            statusLabel.setText("Текущее подключение: сервер базы данных");
        } else {
            backupPanel.setPanelEnabled(true);
            serverPanel.setFieldsEnabled(false);
            statusLabel.setText("Текущее подключение: встроенная база данных");
        }
        setLocationRelativeTo(owner);
        setTitle("Конфигурация");
        // Grouping the two radios makes them mutually exclusive, so selecting one below clears the
        // other.
        serverGroup.add(embeddedRadio);
        serverGroup.add(serverRadio);
        
        ToupleTwo<Integer, Integer> rowColors;
        
        // The same three codes are passed to RowColors.saveColors in saveSettings, so each
        // selector reads and writes back one stored pair of colors.
        rowColors = RowColors.loadColors(102);
        colorPanel.errorRowColor.setColor(rowColors.first, rowColors.second);
        rowColors = RowColors.loadColors(100);
        colorPanel.blockedRowColor.setColor(rowColors.first, rowColors.second);
        rowColors = RowColors.loadColors(105);
        colorPanel.recordRowColor.setColor(rowColors.first, rowColors.second);
        
        // Load settings
        // Keeps the mode as it was when the dialog opened. The OK handler compares the radio
        // choice against it to decide whether a restart is needed.
        useServer = Boolean.parseBoolean(AppOptionsStore.getInstance().getProgrammProperties().getProperty("USE_SERVER", "FALSE"));
        // parseBoolean ignores case, so "TRUE" or "true" selects the server radio. A missing key
        // falls back to "FALSE", and any other text selects the embedded radio.
        if(useServer) serverRadio.setSelected(true); else embeddedRadio.setSelected(true);
        
        // This must run after a radio is selected; with neither selected, updateFieldStates
        // changes nothing.
        updateFieldStates();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        serverGroup = new javax.swing.ButtonGroup();
        tabbedPane = new javax.swing.JTabbedPane();
        databasePanel = new javax.swing.JPanel();
        connectionPanel = new javax.swing.JPanel();
        embeddedRadio = new javax.swing.JRadioButton();
        serverRadio = new javax.swing.JRadioButton();
        statusLabel = new javax.swing.JLabel();
        serverPanel = new unnamed.ServerSettingsPanel();
        backupPanel = new unnamed.BackupSettingsPanel();
        journalTab = new javax.swing.JPanel();
        colorPanel = new unnamed.RowColorPanel();
        bottomPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing from the title bar disposes the dialog exactly like Cancel, with nothing saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(915, 595));
        setPreferredSize(new java.awt.Dimension(915, 595));
        // With absolute layout every child is placed in fixed pixels, so the 915x595 size must fit
        // the 880x510 tab area plus the buttons at y=520.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        tabbedPane.setToolTipText("");
        tabbedPane.setFont(new java.awt.Font("Tahoma", 0, 12));
        tabbedPane.setMinimumSize(new java.awt.Dimension(880, 500));
        tabbedPane.setPreferredSize(new java.awt.Dimension(880, 500));

        databasePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        connectionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Параметры подключения", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        connectionPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        embeddedRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        embeddedRadio.setText("использовать встроенную базу данных");
        embeddedRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                embeddedRadioActionPerformed(evt);
            }
        });
        connectionPanel.add(embeddedRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        serverRadio.setFont(new java.awt.Font("Tahoma", 0, 12));
        serverRadio.setText("подключаться к серверу базы данных");
        serverRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serverRadioActionPerformed(evt);
            }
        });
        connectionPanel.add(serverRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, -1));

        statusLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        statusLabel.setForeground(new java.awt.Color(0, 51, 153));
        statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        statusLabel.setText("Текущее подключение: встроенная база данных");
        connectionPanel.add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 10, 450, 20));

        databasePanel.add(connectionPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 850, 90));
        databasePanel.add(serverPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, -1, -1));
        databasePanel.add(backupPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 300, -1, -1));

        tabbedPane.addTab("Параметры базы данных", databasePanel);

        journalTab.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        journalTab.add(colorPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));

        tabbedPane.addTab("Оформление журнала", journalTab);

        getContentPane().add(tabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 880, 510));

        bottomPanel.setLayout(new java.awt.GridBagLayout());
        getContentPane().add(bottomPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(562, 502, -1, -1));

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 520, 150, -1));

        cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        cancelButton.setText("Отмена");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        getContentPane().add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 520, 150, -1));

        // pack sizes the dialog from the preferred size of 915x595 set above.
        pack();
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // All edits are discarded; no settings are written.
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // saveData stays true only when no restart is needed; false means the connection settings
        // changed.
        boolean saveData = true;

        // Режим подключения к серверу изменен?
        if (serverRadio.isSelected() != this.useServer) {
            saveData = false;
        }
        if (saveData) {
            final ConfigLoader configLoader = new ConfigLoader();
            // The address fields are compared only when ConfigLoader reports the network version.
            // In embedded mode, edits to the IP or path do not trigger a restart.
            if (configLoader.isNetworkVersion()) {
                // Путь к базе данных или IP в настройках не совпадают с полями ввода?
                if (!(this.serverPanel.ipField.getText().equals(serverPanel.serverIp)) || !(this.serverPanel.dbPathField.getText().equals(serverPanel.serverDbPath))) {
                    saveData = false;
                }
            }
        }

        // Если изменились параметры подключения, предложим перезапустить программу
        if (!saveData) {
            // A return of 1 saves, restarts and exits. Any other return reaches the return below,
            // which leaves the dialog open with nothing saved.
            if (SOptionPane.msgbox(this,
                    "После внесенных изменений программу необходимо перезапустить",
                    "Внимание",
                    1, new String[]{"Перезапустить", "Отмена"}) == 1) {
                saveSettings();
                // saveSettings must finish before this point, because System.exit(0) ends the
                // current process right after Restart.start.
                Restart.start(this);
                System.exit(0);
            }
            return;
        }

        // Если рестарт не требуется, то просто сохраним настройки
        saveSettings();
        // Reached only when neither the mode nor the server address changed.
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void embeddedRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_embeddedRadioActionPerformed
        updateFieldStates();
    }//GEN-LAST:event_embeddedRadioActionPerformed

    private void serverRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_serverRadioActionPerformed
        updateFieldStates();
    }//GEN-LAST:event_serverRadioActionPerformed

    /**
     * Server mode enables the server fields and disables the backup panel; embedded mode does the
     * reverse.
     */
    private void updateFieldStates() {
        if (serverRadio.isSelected()) {
            backupPanel.setPanelEnabled(false);
            serverPanel.setFieldsEnabled(true);
        } else if (embeddedRadio.isSelected()) {
            backupPanel.setPanelEnabled(true);
            serverPanel.setFieldsEnabled(false);
        }
    }

    private void saveSettings() {
        // настройки резервирования мы всегда можем сохранить
        this.backupPanel.saveSettings();

        // Save config
        final AppOptionsStore appOptionsStore = AppOptionsStore.getInstance();
        // The server IP and path are stored even in embedded mode, so they are kept for a later
        // switch to the server.
        appOptionsStore.getProgrammProperties().setProperty("SERVER_IP", serverPanel.ipField.getText());
        appOptionsStore.getProgrammProperties().setProperty("SERVER_DB_PATH", serverPanel.dbPathField.getText());
        // Persists the address now; program properties are persisted again below once USE_SERVER
        // is set.
        appOptionsStore.updateProgrammProperties();

        final ConfigLoader configLoader = new ConfigLoader();
        String jdbcURL = "jdbc:derby://" + serverPanel.ipField.getText() + ":1527/" + serverPanel.dbPathField.getText();
        // The Hibernate connection URL is rewritten and saved on every OK, including in embedded
        // mode.
        configLoader.getProperties().setProperty("hibernate.connection.url", jdbcURL);
        configLoader.save();
        
        // The radios share a button group, so only one of these two lines writes USE_SERVER.
        if(this.serverRadio.isSelected()) appOptionsStore.getProgrammProperties().setProperty("USE_SERVER", "TRUE");
        if(this.embeddedRadio.isSelected()) appOptionsStore.getProgrammProperties().setProperty("USE_SERVER", "FALSE");
        appOptionsStore.updateProgrammProperties();
        // User properties are saved here too, although none are set in this method.
        appOptionsStore.updateUserProperties();
        
        // Save colors
        RowColors.saveColors(102, colorPanel.errorRowColor.getColorForeground(), colorPanel.errorRowColor.getColorBackground());
        RowColors.saveColors(100, colorPanel.blockedRowColor.getColorForeground(), colorPanel.blockedRowColor.getColorBackground());
        RowColors.saveColors(105, colorPanel.recordRowColor.getColorForeground(), colorPanel.recordRowColor.getColorBackground());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private unnamed.BackupSettingsPanel backupPanel;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JButton cancelButton;
    private unnamed.RowColorPanel colorPanel;
    private javax.swing.JPanel connectionPanel;
    private javax.swing.JPanel databasePanel;
    private javax.swing.JRadioButton embeddedRadio;
    private javax.swing.JPanel journalTab;
    private javax.swing.JButton okButton;
    private unnamed.ServerSettingsPanel serverPanel;
    private javax.swing.ButtonGroup serverGroup;
    private javax.swing.JRadioButton serverRadio;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JTabbedPane tabbedPane;
    // End of variables declaration//GEN-END:variables
    private boolean useServer;
}
