/*
 * Builds the application's main window: a toolbar, a row of menus and an empty content panel under
 * them, laid out at fixed positions. Almost every control only forwards an integer code to the
 * InterformListener given to the constructor, and that listener does the real work. The frame
 * itself adds role checks in front of a few items and assembles the data for a forced program
 * update. Public setters let other code enable groups of menu items and show or hide the version
 * menu. Closing the window is also routed to the listener as a code, because the frame's own close
 * operation does nothing.
 */
package unnamed;

import jalridor.utilities.HibernateUtil;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;

import ru.medsoftpro.updateProgs.FrameVersion;
import ru.medsoftpro.updateProgs.ServerManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;

/**
 * Главная форма приложения
 */
public final class MainFrame extends javax.swing.JFrame implements FrameVersion {

    /**
     * Ссылка на объект, обрабатывающий главные события главной формы
     */
    private InterformListener listener;
    /**
     * Makes the journal and analysis radio items mutually exclusive; it is filled in the
     * constructor. initComponents marks both items selected, and ButtonGroup.add keeps only the
     * first selected button it receives and clears any later one. Adding journalItem before
     * analysisItem therefore leaves the journal item selected; swapping the two add calls would
     * start with the analysis item selected.
     */
    private ButtonGroup modeGroup = new ButtonGroup();

    /**
     *
     * Конструктор
     *
     * @param listener - Ссылка на интерфейсный класс
     */
    public MainFrame(final InterformListener listener) {
        // Must come first because every later statement here uses components it creates. The
        // handlers read the listener field only when an event fires, so assigning it two lines
        // later works as long as no event fires during construction.
        initComponents();
        SUtil.setCenter(this);    // центрируем фрейм на экране
        this.listener = listener;    // ссылка на объект, обрабатывающий главные события главной формы

        // If the icon resource is absent, getResource returns null and ImageIO.read throws
        // IllegalArgumentException. The catch prints it and im stays null, so the frame keeps no
        // custom icon instead of failing to open.
        Image im = null;
        try {
            im = ImageIO.read(getClass().getResource("/jalridor/res/images/deathIcon_16.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setIconImage(im);
        // Required because initComponents sets DO_NOTHING_ON_CLOSE; without this listener the
        // window's close button would have no effect at all.
        this.addWindowListener(new MainFrame.WindowCloseListener());    // обработчик закрытия окна
        modeGroup.add(journalItem);
        modeGroup.add(analysisItem);
        // The session button is hidden from the start; its handler only writes
        // HibernateUtil.getSessionStatus() into statusLabel.
        sessionButton.setVisible(false);
    }

    /**
     * Обработчик закрытия фрейма
     */
    final class WindowCloseListener extends WindowAdapter {

        /**
         * Sends code 8, the same code as the Exit menu item, so the close button and the menu take
         * the same path through the listener. The frame does not dispose or hide itself here.
         */
        @Override
        public void windowClosing(WindowEvent e) {
            listener.action(8);
        }
    }

    /**
     * Этот метод вызывается из конструктора для инициализации формы. Содержимое
     * этого метода всегда перегенерируется и не должно быть отредактировано
     * руками
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        backButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        sessionButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        journalItem = new javax.swing.JRadioButtonMenuItem();
        analysisItem = new javax.swing.JRadioButtonMenuItem();
        fileSeparator = new javax.swing.JPopupMenu.Separator();
        exitItem = new javax.swing.JMenuItem();
        dataMenu = new javax.swing.JMenu();
        exportExcelItem = new javax.swing.JMenuItem();
        importExcelItem = new javax.swing.JMenuItem();
        dataSeparator = new javax.swing.JPopupMenu.Separator();
        importOldDbItem = new javax.swing.JMenuItem();
        printMenu = new javax.swing.JMenu();
        printEvidenceItem = new javax.swing.JMenuItem();
        serviceMenu = new javax.swing.JMenu();
        configItem = new javax.swing.JMenuItem();
        settingsItem = new javax.swing.JMenuItem();
        serviceSeparator = new javax.swing.JPopupMenu.Separator();
        authItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutItem = new javax.swing.JMenuItem();
        helpSeparator = new javax.swing.JPopupMenu.Separator();
        updateItem = new javax.swing.JMenuItem();
        updateMenu = new javax.swing.JMenu();
        versionItem = new javax.swing.JMenuItem();

        // Leaves the close decision to WindowCloseListener, which passes it to the listener,
        // rather than letting Swing hide or dispose the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(1024, 768));
        // AbsoluteLayout places each component at the coordinates of its constraints. A width or
        // height of -1 means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setBorder(new javax.swing.border.MatteBorder(null));
        contentPanel.setMinimumSize(new java.awt.Dimension(1005, 680));
        contentPanel.setPreferredSize(new java.awt.Dimension(1005, 680));
        // The panel starts at y 30, directly under the toolbar, which is given a height of 30;
        // changing one of these values without the other makes them overlap or leaves a gap.
        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, -1, -1));

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/btn_back.png"))); // NOI18N
        backButton.setFocusable(false);
        backButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        backButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // No local logic: the back button only sends code 3. The save button below works
                // the same way with code 23.
                listener.action(3);
            }
        });
        toolBar.add(backButton);

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalridor/res/images/save.png"))); // NOI18N
        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveButton.setName("BTN_SAVE"); // NOI18N
        saveButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(23);
            }
        });
        toolBar.add(saveButton);

        getContentPane().add(toolBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, 30));

        // The button shares the top row with the toolbar at x 380, and the status label sits
        // beside it at x 470, 480 by 20 pixels. The label has no other writer in this class.
        sessionButton.setText("Сессия");
        sessionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statusLabel.setText(HibernateUtil.getSessionStatus());
            }
        });
        getContentPane().add(sessionButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 0, -1, -1));

        getContentPane().add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 0, 480, 20));

        fileMenu.setText("Файл");
        fileMenu.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N

        journalItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        journalItem.setSelected(true);
        journalItem.setText("Журнал");
        journalItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(1);
            }
        });
        fileMenu.add(journalItem);

        analysisItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        analysisItem.setSelected(true);
        analysisItem.setText("Анализ смертности");
        analysisItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Code 5 is sent only when UserRoles.canViewAnalysis(100) is true. When it is
                // false nothing is sent, but the radio item is still selected, because Swing
                // changes the selection before actionPerformed runs.
                if (UserRoles.canViewAnalysis(100) ){
                    listener.action(5);
                }
            }
        });
        fileMenu.add(analysisItem);

        fileMenu.add(fileSeparator);

        exitItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        exitItem.setText("Выход");
        exitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Uses the same code 8 as WindowCloseListener.
                listener.action(8);
            }
        });
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        dataMenu.setText("Данные");
        dataMenu.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        // menuSelected fires each time the Data menu opens, before the user picks an item, and
        // sends code 140. The cancel and deselect callbacks are empty, so closing the menu sends
        // nothing. The Print and Service menus repeat this pattern with codes 130 and 150.
        dataMenu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                listener.action(140);
            }
        });

        exportExcelItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        exportExcelItem.setText("Экспорт свидетельств в Excel файл...");
        exportExcelItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(33);
            }
        });
        dataMenu.add(exportExcelItem);

        importExcelItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        importExcelItem.setText("Импорт данных из Excel файла...");
        importExcelItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(41);
            }
        });
        dataMenu.add(importExcelItem);
        dataMenu.add(dataSeparator);

        importOldDbItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        importOldDbItem.setText("Импорт из старой базы данных...");
        importOldDbItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Like the other items in this menu, this one is enabled or disabled as a group by
                // setDataItemsEnabled.
                listener.action(100);
            }
        });
        dataMenu.add(importOldDbItem);

        menuBar.add(dataMenu);

        printMenu.setText("Печать");
        printMenu.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        printMenu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                listener.action(130);
            }
        });

        printEvidenceItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        printEvidenceItem.setText("Печать свидетельства");
        printEvidenceItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(120);
            }
        });
        printMenu.add(printEvidenceItem);

        menuBar.add(printMenu);

        serviceMenu.setText("Сервис");
        serviceMenu.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        serviceMenu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                listener.action(150);
            }
        });

        configItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        configItem.setText("Конфигурация");
        configItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // UserRoles.checkRole receives this frame and the number 150, and code 110 is sent
                // only when it returns true. The settings item below does the same with 200 and
                // code 7.
                if (UserRoles.checkRole(MainFrame.this, 150)){
                    listener.action(110);
                }
            }
        });
        serviceMenu.add(configItem);

        settingsItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        settingsItem.setText("Настройки программы");
        settingsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if ( UserRoles.checkRole(MainFrame.this, 200)){
                    listener.action(7);
                }
            }
        });
        serviceMenu.add(settingsItem);
        serviceMenu.add(serviceSeparator);

        authItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        authItem.setText("Авторизация...");
        authItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Authorization is not gated by a role check, unlike the two items above it.
                listener.action(21);
            }
        });
        serviceMenu.add(authItem);

        menuBar.add(serviceMenu);

        helpMenu.setText("Справка");
        helpMenu.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N

        aboutItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        aboutItem.setText("О программе...");
        aboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(9);
            }
        });
        helpMenu.add(aboutItem);
        helpMenu.add(helpSeparator);

        updateItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        updateItem.setText("Обновить программу");
        updateItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                // Builds a ServerManager from the shared AppOptionsStore with null as its first
                // argument and sets this frame as its parent. It then stores four values and
                // starts the forced update, all inside this handler, without going through the
                // listener.
                AppOptionsStore appOptionsStore = AppOptionsStore.getInstance();
                ServerManager serverManager = new ServerManager(null, appOptionsStore);
                serverManager.setFrameParent(MainFrame.this);
                // Joins the SertificatDao values with single spaces, with a comma and a space before
                // CORPORATE_NAME.
                String reg   = SertificatDao.getAnyDataValue("REGION")       + " "
                             + SertificatDao.getAnyDataValue("DISTRICT")     + " "
                             + SertificatDao.getAnyDataValue("DISTRICT")     + ", "
                             + SertificatDao.getAnyDataValue("CORPORATE_NAME");
                // The four values are stored under numeric keys, and all of them are in place
                // before startServerForceUpdate is called.
                serverManager.putData(1206, reg);
                serverManager.putData(1201,  SertificatUtils.getUserProperty("CODE"));
                serverManager.putData(1204,  SertificatUtils.getProgramProperty("PROGRAMM_NAME"));
                serverManager.putData(1200,  SertificatUtils.getProgramProperty("UPDATE_KEY"));

                serverManager.startServerForceUpdate();
            }
        });
        helpMenu.add(updateItem);

        menuBar.add(helpMenu);

        updateMenu.setText("Обновление!");
        updateMenu.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N

        versionItem.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        // Only the initial text; setVisibleVersion replaces it.
        versionItem.setText("Версия 1.4.41");
        versionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listener.action(17);
            }
        });
        updateMenu.add(versionItem);

        // Added as a top-level menu and visible by default until setVisibleVersion hides it.
        menuBar.add(updateMenu);

        setJMenuBar(menuBar);

        // pack sizes the frame to its preferred size, but the minimum of 1024 by 768 set above
        // still applies.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Кнопка возврата
     */
    public javax.swing.JButton backButton;
    /**
     * Пункт меню сведений о программе
     */
    private javax.swing.JMenuItem aboutItem;
    /**
     * Public, like journalItem, so the selected mode can be read or changed from outside the
     * frame.
     */
    public javax.swing.JRadioButtonMenuItem analysisItem;
    private javax.swing.JMenuItem authItem;
    private javax.swing.JMenuItem configItem;
    /**
     * Главная панель
     */
    javax.swing.JPanel contentPanel;
    private javax.swing.JMenu dataMenu;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenuItem exportExcelItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem importExcelItem;
    private javax.swing.JMenuItem importOldDbItem;
    public javax.swing.JRadioButtonMenuItem journalItem;
    private javax.swing.JMenuBar menuBar;
    /**
     * Пункт печати свидетельства
     */
    javax.swing.JMenuItem printEvidenceItem;
    private javax.swing.JMenu printMenu;
    private javax.swing.JMenu serviceMenu;
    private javax.swing.JPopupMenu.Separator dataSeparator;
    private javax.swing.JPopupMenu.Separator fileSeparator;
    private javax.swing.JPopupMenu.Separator helpSeparator;
    private javax.swing.JPopupMenu.Separator serviceSeparator;
    private javax.swing.JMenuItem settingsItem;
    /**
     * Кнопка сохранения документа
     */
    javax.swing.JButton saveButton;
    /**
     * Кнопка вывода информации о сессии
     */
    private javax.swing.JButton sessionButton;
    /**
     * Written only by the session button's handler.
     */
    private javax.swing.JLabel statusLabel;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JMenuItem updateItem;
    private javax.swing.JMenu updateMenu;
    private javax.swing.JMenuItem versionItem;
    // End of variables declaration//GEN-END:variables



    /**
     * Установка возможности пункта меню Сервис
     *
     * @param val - true элемент меню - доступен, иначе - false
     */
    public final void setServiceItemsEnabled(boolean val) {
        configItem.setEnabled(val);
        settingsItem.setEnabled(val);
        authItem.setEnabled(val);
    }
    
    /**
     * Установка возможности пункта меню Данные
     *
     * @param val - true элемент меню - доступен, иначе - false
     */
    public final void setDataItemsEnabled(boolean val) {
        importOldDbItem.setEnabled(val);
        importExcelItem.setEnabled(val);
        exportExcelItem.setEnabled(val);
    }
    
    /**
     * Returns this same instance typed as JFrame.
     */
    public final JFrame getJFrame(){
        return this;
    }
    
    /**
     * visible is unboxed for setVisible, so a null value throws NullPointerException. The version
     * text is set even when the menu is hidden.
     */
    public final void setVisibleVersion(Boolean visible, String version){
        updateMenu.setVisible(visible);
        versionItem.setText(version);
    }
}
