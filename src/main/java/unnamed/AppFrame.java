/*
 * Shows a small waiting window with a centred message and a version label at the bottom. Closing
 * the window exits the application.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ru.medsoftpro.util.SUtil;

/**
 * Окно ожидания, показываемое пока приложение загружается.
 */
public class AppFrame extends JFrame {

    /**
     * Версия приложения
     */
    public JLabel versionLabel = new JLabel(" ", SwingConstants.RIGHT);

    public AppFrame() {
        setTitle("Анализ смертности");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JLabel waitLabel = new JLabel("Загрузка программы, подождите...", SwingConstants.CENTER);
        waitLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        getContentPane().add(waitLabel, BorderLayout.CENTER);
        // The empty border moves the version text away from the right and bottom edges. The label
        // starts as a single space, so it keeps its height before a version is set.
        versionLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 10));
        getContentPane().add(versionLabel, BorderLayout.SOUTH);
        setSize(400, 150);
        SUtil.setCenter(this);
    }
}
