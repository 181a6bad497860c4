/*
 * A titled panel with two text fields for the database server's IP address and for the database
 * path on that server, placed at fixed pixel positions. The constructor only builds the layout.
 * loadData must be called afterwards to fill the fields from the program properties.
 * setFieldsEnabled switches both fields together. The fields are public, so an owning dialog or a
 * test can read and set the typed text directly.
 */
package unnamed;

import java.awt.Window;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Адрес сервера базы данных и путь к базе данных на сервере.
 */
public final class ServerSettingsPanel extends JPanel {

    public JTextField ipField = new JTextField();
    public JTextField dbPathField = new JTextField();
    /** Значения, загруженные из настроек */
    public String serverIp;
    public String serverDbPath;

    public ServerSettingsPanel() {
        setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Сервер базы данных", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12)));
        setPreferredSize(new java.awt.Dimension(850, 180));
        setLayout(new AbsoluteLayout());
        JLabel ipLabel = new JLabel("IP адрес сервера");
        ipLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        add(ipLabel, new AbsoluteConstraints(10, 30, 250, 20));
        ipField.setFont(new java.awt.Font("Tahoma", 0, 12));
        // A height of -1 gives the field its preferred height, so only its position and width are
        // fixed.
        add(ipField, new AbsoluteConstraints(270, 30, 200, -1));
        JLabel pathLabel = new JLabel("Путь к базе данных на сервере");
        pathLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        add(pathLabel, new AbsoluteConstraints(10, 70, 250, 20));
        dbPathField.setFont(new java.awt.Font("Tahoma", 0, 12));
        add(dbPathField, new AbsoluteConstraints(270, 70, 560, -1));
    }

    /**
     * Заполняет поля из SERVER_IP и SERVER_DB_PATH, путь по умолчанию - defaultDbPath.
     */
    public void loadData(Window owner, String defaultDbPath) {
        Properties props = AppOptionsStore.getInstance().getProgrammProperties();
        // The loaded values are kept in serverIp and serverDbPath as well as shown in the fields,
        // so later typing in the fields does not change them.
        serverIp = props.getProperty("SERVER_IP", "");
        serverDbPath = props.getProperty("SERVER_DB_PATH", defaultDbPath);
        ipField.setText(serverIp);
        dbPathField.setText(serverDbPath);
    }

    /**
     * Both fields always change state together, so a caller cannot leave one editable and the
     * other locked.
     */
    public void setFieldsEnabled(boolean enabled) {
        ipField.setEnabled(enabled);
        dbPathField.setEnabled(enabled);
    }
}
