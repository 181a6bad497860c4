/*
 * Provides a settings panel where the user picks a backup folder and zips the MortalDB folder of
 * the working directory into it. loadSettings fills the folder field from user preferences and
 * falls back to the working directory. saveSettings writes the field back, so a chosen folder
 * lasts beyond the session only if the owner calls saveSettings. backup calls FileZipperTask.run
 * directly and then shows the path of the archive in a message box.
 */
package unnamed;

import java.awt.Cursor;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.SUtil;

/**
 * Резервное копирование встроенной базы данных MortalDB в zip архив выбранной папки.
 * Папка хранится в настройках пользователя (Preferences), а не в базе данных.
 */
public final class BackupSettingsPanel extends JPanel {

    /**
     * This is the preference key under the node named after this class. loadSettings and
     * saveSettings must use the same node and key.
     */
    private static final String BACKUP_DIR = "BACKUP_DIR";
    private JTextField dirField = new JTextField();
    private JButton chooseButton = new JButton("Обзор...");
    private JButton backupButton = new JButton("Создать резервную копию");

    public BackupSettingsPanel() {
        setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Резервное копирование встроенной базы данных", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        setPreferredSize(new java.awt.Dimension(850, 150));
        setLayout(new AbsoluteLayout());
        JLabel dirLabel = new JLabel("Папка для резервных копий");
        dirLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        add(dirLabel, new AbsoluteConstraints(10, 30, 250, 20));
        dirField.setFont(new java.awt.Font("Tahoma", 0, 12));
        add(dirField, new AbsoluteConstraints(270, 30, 440, -1));
        chooseButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        chooseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JFileChooser fc = new JFileChooser(dirField.getText());
                // Only folders can be picked, because the archive is written into a directory.
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fc.showOpenDialog(BackupSettingsPanel.this) == JFileChooser.APPROVE_OPTION) {
                    dirField.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });
        add(chooseButton, new AbsoluteConstraints(720, 30, 110, -1));
        backupButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        backupButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backup();
            }
        });
        add(backupButton, new AbsoluteConstraints(540, 80, 290, -1));
    }

    public void loadSettings() {
        // Falls back to the working directory (user.dir) when no folder has been saved yet.
        dirField.setText(PreferencesStore.getString(BackupSettingsPanel.class.getName(), BACKUP_DIR, System.getProperty("user.dir")));
    }

    public void saveSettings() {
        PreferencesStore.putString(BackupSettingsPanel.class.getName(), BACKUP_DIR, dirField.getText());
    }

    public void setPanelEnabled(boolean enabled) {
        dirField.setEnabled(enabled);
        chooseButton.setEnabled(enabled);
        backupButton.setEnabled(enabled);
    }

    /**
     * Архивирует папку MortalDB рабочего каталога в MortalDB_<дата>.zip выбранной папки.
     */
    private void backup() {
        File dir = new File(dirField.getText());
        // A path that is missing or is not a folder stops here with a message, before any archive
        // is started.
        if (!dir.isDirectory()) {
            SUtil.Msgbox(this, "Папка для резервных копий не найдена");
            return;
        }
        // A timestamp with second resolution keeps archive names distinct unless two backups start
        // within the same second.
        String archiveName = "MortalDB_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".zip";
        // The wait cursor covers the zip because run is called directly on this thread.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The only source is the MortalDB folder, resolved against user.dir and not against the
        // chosen folder.
        new FileZipperTask(new FileZipper(), dir.getAbsolutePath(),
                Arrays.asList(new File(System.getProperty("user.dir"), "MortalDB")), archiveName).run();
        setCursor(Cursor.getDefaultCursor());
        // The reported path is built from the same dir and archiveName that were passed to the
        // task.
        SUtil.Msgbox(this, "Резервная копия создана: " + new File(dir, archiveName).getAbsolutePath());
    }
}
