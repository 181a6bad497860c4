/*
 * Drives the main window: the constructor runs login, builds MainFrame and adds the certificate
 * form, the journal table and the analytics panel to its content area, all hidden. From then on
 * switchPanel shows one panel at a time, with panelStatus recording which, and saveQueue holding
 * earlier panels for the Back action. The inner listeners receive integer codes from the menu, the
 * certificate form and the journal and turn them into panel switches, dialogs, saves and journal
 * updates. UpdateListener creates the ServerManager that the update menu item needs.
 */
package unnamed;

import jalridor.Status;
import jalridor.entities.Sertificat;
import jalridor.entities.forTable.SertificatForTable;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JPanel;

import report.main.StartReport;
import report.utilities.RepListener;

import ru.medsoftpro.updateProgs.ServerManager;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SOptionPane;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleTwo;
import ru.medsoftpro.util.table.ObjectTableModel;

public class SertificatController {

    /**
     * Stays unassigned until the login dialogs have finished; the constructor assigns it
     * afterwards.
     */
    public MainFrame mainFrame;
    private Status panelStatus;
    /**
     * Holds PanelHolder entries (a panel plus its status) to return to with the Back action;
     * cleared whenever the journal or analytics panel is shown.
     */
    private PanelStack saveQueue = new PanelStack();
    private DeathCertificatePanel sertificatPanel;
    private DeathCertificateJournal tablePanel;
    private AnalyticsPanel analysisPanel;
    private ServerManager serverManager;
    public AppFrame parentFrame;

    public SertificatController(AppFrame showFrame) {
        try {
            // At most one of the four login branches runs, checked in order; the two test-mode
            // flags count as set only when their value parses as true (case-insensitive), since
            // the default is FALSE. If the login status is neither LOGIN_PASS nor LOGIN_AUTO and
            // no test flag applies, no dialog appears and startup continues.
            CurrentUser currentUser = CurrentUser.getInstance();
            ConfigLoader cfgl = new ConfigLoader();
            //Если мы в тестовом режиме и пользователь админ  просто зайти
            if (cfgl.isTestMode() && currentUser.isAdmin() &&
                    Boolean.parseBoolean(ReportUtils.getValueOrDefault("ADMIN_ALWAYS_PASS", "FALSE")))

            {
                //извещаем что входим под пользователем
                LoginDialog ld = new LoginDialog(mainFrame, currentUser.getUser());
                showLoginDialog(ld, currentUser);
                //Если мы в тестовом режиме и отмечено что всегда просто заходить
            } else if (cfgl.isTestMode() && Boolean.parseBoolean(ReportUtils.getValueOrDefault("ENTER_ALWAYS_PASS", "FALSE")))
            //извещаем что входим под пользователем
            {
                LoginDialog ld = new LoginDialog(mainFrame, currentUser.getUser());
                showLoginDialog(ld, currentUser);
            } else if (currentUser.getLoginStatus().equals(CurrentUser.LOGIN_PASS)) {
                //Просто показываем форму авторизации
                LoginDialog ld = new LoginDialog(mainFrame);
                showLoginDialog(ld, currentUser);
            } else if (currentUser.getLoginStatus().equals(CurrentUser.LOGIN_AUTO)) {
                LoginDialog ld = new LoginDialog(mainFrame, currentUser.getUser());
                showLoginDialog(ld, currentUser);
            }


            // Reached only after login succeeded or was skipped, because showLoginDialog ends the
            // process on a failed login.
            mainFrame = new MainFrame(new MenuListener());
            parentFrame = showFrame;
            sertificatPanel = new DeathCertificatePanel(mainFrame, new PanelListener());
            tablePanel = new DeathCertificateJournal(mainFrame, new SertificatListener());
            analysisPanel = new AnalyticsPanel(mainFrame);



            // Each panel is added and hidden immediately; switchPanel later makes at most one
            // visible.
            mainFrame.contentPanel.add(sertificatPanel);
            sertificatPanel.setVisible(false);
            mainFrame.contentPanel.add(tablePanel);
            tablePanel.setVisible(false);
            mainFrame.contentPanel.add(analysisPanel);
            analysisPanel.setVisible(false);

            // NOTHING makes currentPanel return null, so the first switchPanel has nothing to
            // hide.
            panelStatus = Status.NOTHING;
            Logger.getLogger(SertificatController.class.getName()).log(Level.INFO, "start horse");
            // Returning here skips the fatal-error exit below, which only the catch path reaches.
            return;
        }

        catch (Exception ex) {
            Logger.getLogger(SertificatController.class.getName()).log(Level.SEVERE, "horse init()", ex);
        }
        // Any exception during construction, including one from a dialog or panel, ends the
        // application with exit status 0 after this message.
        SOptionPane.msgbox("Произошла критическая ошибка при запуске приложения. Приложение будет закрыто.");
        System.exit(0);
        return;
        }

    /**
     * Reads authorized and selectedUser from the dialog after setVisible(true) returns; on success
     * the user is stored in CurrentUser and persisted with saveCurrent, otherwise the JVM exits
     * with status 0.
     */
    private static void showLoginDialog(LoginDialog loginForm, CurrentUser cu) {
        //показываем авторизацию

        loginForm.setVisible(true);

        if (loginForm.authorized) {
            cu.setUser(loginForm.selectedUser);

            CurrentUser.saveCurrent();
        } else {
            //Если не удалось войти закрываем приложение
            System.exit(0);
        }
    }

    /**
     * Hides the old panel, shows the new one and only then updates panelStatus; queueCurrentPanel
     * relies on that order, because it reads the still-old status to push the panel being left. A
     * status with no case here, such as NOTHING, hides the old panel and shows none.
     */
    public void switchPanel(Status newStatus) {
        hideCurrentPanel();
        switch (newStatus) {
            case PANEL_TABLE:
                mainFrame.saveButton.setVisible(false);
                tablePanel.reloadTable();
                tablePanel.showPanel();
                mainFrame.backButton.setEnabled(false);
                // Showing the journal or analytics panel clears the back history, so Back can only
                // return to panels left while opening certificates.
                saveQueue.panels.clear();
                break;
            case PANEL_SERTIFICAT:
                mainFrame.saveButton.setVisible(true);
                mainFrame.backButton.setEnabled(true);
                sertificatPanel.setVisible(true);
                // Going from the journal to the certificate form pushes the journal with
                // PANEL_TABLE, letting Back return there.
                queueCurrentPanel();
                break;
            case PANEL_ANALYSIS:
                mainFrame.saveButton.setVisible(false);
                analysisPanel.setVisible(true);
                mainFrame.backButton.setEnabled(false);
                saveQueue.panels.clear();
                break;
        }
        panelStatus = newStatus;
    }

    private void queueCurrentPanel() {
        // currentPanel() still reflects the panel being left, since switchPanel updates
        // panelStatus after this call.
        ManagedPanel mp = (ManagedPanel) this.currentPanel();
        this.saveQueue.push(new PanelHolder(mp, this.panelStatus));
        mainFrame.backButton.setEnabled(true);
    }

    private void hideCurrentPanel() {
        JPanel cur = this.currentPanel();
        if (cur != null) {
            cur.setVisible(false);
        }
    }

    /**
     * Maps panelStatus to its panel; any other status, including NOTHING, yields null.
     */
    private JPanel currentPanel() {
        switch (panelStatus) {
            case PANEL_TABLE:
                return this.tablePanel;
            case PANEL_SERTIFICAT:
                return this.sertificatPanel;
            case PANEL_ANALYSIS:
                return this.analysisPanel;
                

        }
        return null;
    }

    /**
     * Returns false to keep the user on the current panel. Only an edited certificate form can
     * block leaving; every other panel, or an unmodified form, returns true without a prompt.
     */
    private boolean confirmLeave() {
        switch (panelStatus) {
            case PANEL_SERTIFICAT:
                if (sertificatPanel.modified) {
                    // When isReadyToSave() returns true the panel can be saved; otherwise
                    // getValidationErrors() is shown instead.
                    if (sertificatPanel.isReadyToSave()) {
                        //спрашиваем о сохранении
                        int fr = SOptionPane.msgbox(sertificatPanel.parent, "Сохранить изменения?", "Внимание", 4, new String[]{"Да", "Нет", "Отмена"});
                        // 1 saves and then allows leaving, 3 or -1 keeps the user here, and any
                        // other result leaves without saving.
                        if (fr == 1) {
                            sertificatPanel.save();
                        } else {
                            if (fr == 3 || fr == -1) {
                                return false;
                            }
                        }
                    } else {
                        //не получается сохранить
                        int fr = SOptionPane.msgbox(sertificatPanel.parent, "Сохранить изменения невозможно: " + sertificatPanel.getValidationErrors() + ". Выйти без сохранения?", "Внимание", 4, new String[]{"Да", "Отмена"});
                        // Only 1 leaves, discarding the edits; any other result stays.
                        if (fr != 1) {
                            return false;
                        }
                    }
                }
        }
        return true;
    }

    /**
     * In journal mode each call loads a fresh entity from SertificatDao by the selected row's id,
     * or returns null when no row is selected; in form mode it returns the form's certificate;
     * under any other status it returns null.
     */
    private Sertificat selectedSertificat() {
        Sertificat cer = null;
        switch (panelStatus) {
            case PANEL_TABLE: {
                SertificatForTable sertForTable = (SertificatForTable) tablePanel.tablePanel.getSelectedTableRow();
                if (sertForTable != null) {
                    cer = SertificatDao.loadEntity(new Sertificat(), sertForTable.getId());
                } else {
                    return null;
                }
                break;
            }
            case PANEL_SERTIFICAT: {
                cer = sertificatPanel.certificate;
                break;
            }
        }
        return cer;
    }

    //Элементы меню

    // <editor-fold defaultstate="collapsed" desc="menu action listeners">
    final class MenuListener implements InterformListener {

        private SertificatController owner;

        MenuListener() {
            owner = SertificatController.this;
        }

        /**
         * Dispatches on the integer code in arg; codes without a case are ignored. The navigation
         * codes 1, 3, 5 and 8 first ask confirmLeave, so unsaved form edits can cancel them.
         */
        public final void action(Object arg) {
            switch ((Integer) arg) {
                case 1:
                    //переходим к таблице свидетельств
                    if (owner.confirmLeave()) {

                        owner.switchPanel(Status.PANEL_TABLE);
                    }
                    return;
                case 3:
                    //возвращаемся к предыдущей панели
                    if (owner.saveQueue.hasPanels() && owner.confirmLeave()) {
                        // hasPanels is checked first, so confirmLeave prompts only when there is
                        // somewhere to go back to. The polled holder's status drives switchPanel,
                        // and its panel is reset afterwards.
                        PanelHolder holder = owner.saveQueue.panels.poll();
                        owner.switchPanel(holder.status);
                        holder.panel.reset();
                        // Switching to the journal or analytics already cleared the history; this
                        // also disables Back when the last certificate entry was taken.
                        if (!owner.saveQueue.hasPanels()) {
                            owner.mainFrame.backButton.setEnabled(false);
                        }
                    }
                    return;
                case 5:
                    //переходим к анализу
                    if (owner.confirmLeave()) {
                        owner.switchPanel(Status.PANEL_ANALYSIS);
                    }
                    return;
                case 7: {
                    CertificateSettingsDialog settingsDialog = new CertificateSettingsDialog(owner.mainFrame);
                    settingsDialog.setVisible(true);
                    // Dialog actions here and below end by closing the Hibernate session once
                    // setVisible returns; printing (120) is the exception, keeping it open while
                    // the certificate form is shown.
                    HibernateUtil.closeSession();
                    return;
                }

                case 8: {
                    if (owner.confirmLeave()) {
                        String key = SertificatController.class.getName();
                        //запоминаем форму, которая откроется при следующем запуске
                        if (owner.panelStatus == Status.PANEL_SERTIFICAT || owner.panelStatus == Status.PANEL_TABLE) {
                            // 1000 is stored for the form and the journal, 2000 for analytics;
                            // with status NOTHING nothing is stored before exit.
                            PreferencesStore.putInt(key, "START_FORM", 1000);
                        } else if (owner.panelStatus == Status.PANEL_ANALYSIS) {
                            PreferencesStore.putInt(key, "START_FORM", 2000);
                        }
                        System.exit(0);
                    }
                    return;
                }
                case 9:
                    //Выводим диалог о программе
                    AboutDialog ad = new AboutDialog(owner.mainFrame);
                    // The report button is offered only while no report agreement is recorded.
                    if (StartReport.isReportAccording()) {
                        ad.reportButton.setEnabled(false);
                        ad.reportStatusLabel.setText(ad.reportAcceptedText);
                    } else {
                        ad.reportButton.setEnabled(true);
                        ad.reportStatusLabel.setText(ad.reportDeclinedText);
                    }
                    StringBuilder aboutText = new StringBuilder();
                    aboutText.append("<html>");
                    //Пишем номер ключа
                    aboutText.append("<b>Версия продукта: </b>");
                    // The UPDATE_KEY program property is shown as the product version.
                    aboutText.append(AppOptionsStore.getInstance().getProgrammProperties().getProperty("UPDATE_KEY"));
                    aboutText.append("<br>");
                    aboutText.append("<b>Контакты: </b>");
                    aboutText.append(ad.contactsText);
                    aboutText.append("<br>");
                    aboutText.append("<b>Система: </b>");
                    aboutText.append(SUtil.getSystemInfo());
                    aboutText.append("<br>");
                    aboutText.append("<b>Java: </b>");
                    aboutText.append(SUtil.getJavaInfo());
                    aboutText.append("<br>");
                    aboutText.append("<br>");
                    aboutText.append("</html>");
                    ad.infoLabel.setText(aboutText.toString());

                    ad.setVisible(true);
                    return;
                case 17:
                    //Запускаем апдейт; serverManager появляется только после UpdateListener.action
                    if (owner.serverManager != null) {
                        owner.serverManager.startServerUpdate();
                    }
                    return;
                case 21:
                    UserDialog userDialog = new UserDialog(owner.mainFrame);
                    userDialog.setVisible(true);
                    HibernateUtil.closeSession();
                    return;
                case 41:
                    ImportDialog importDialog = new ImportDialog(owner.mainFrame);
                    importDialog.setVisible(true);
                    HibernateUtil.closeSession();
                    return;
                case 100:
                {
                    //диалог импорта базы данных
                    DatabaseImportDialog databaseImportDialog = new DatabaseImportDialog(owner.mainFrame);

                    databaseImportDialog.pathField.setText("C:\\JavaApplications\\JalriDor\\DeathDB");
                    databaseImportDialog.setVisible(true);
                    HibernateUtil.closeSession();

                    return;
                }


                case 110:
                {
                    ConfigDialog configDialog = new ConfigDialog(owner.mainFrame);

                    configDialog.setVisible(true);
                    HibernateUtil.closeSession();
                    return;
                }

                case 33: {
                    ExportIntervalDialog exportDialog = new ExportIntervalDialog(owner.mainFrame);

                    Preferences pref = SertificatUtils.preferences.node("excel_export");
                    // Values saved under the excel_export node's PANEL key are restored into the
                    // dialog; an absent key gives an empty string.
                    String positionSaved = pref.get("PANEL", "");

                    //восстанавливаем сохранённые значения полей
                    FormSerializer.restoreValues(exportDialog, positionSaved);



                    // Forces one of the two date radios on when the restored state left both off.
                    if (!(exportDialog.deathDateRadio.isSelected() || exportDialog.giveDateRadio.isSelected())) {
                        exportDialog.giveDateRadio.setSelected(true);
                    }

                    exportDialog.setVisible(true);
                    HibernateUtil.closeSession();
                    return;
                }
                case 120:
                    // Nothing happens without a selection; printing requires status 100, otherwise
                    // the user is told the certificate is not filled. In journal mode each
                    // selectedSertificat call reloads the entity.
                    DeathCertificateDialog certificateDialog = null;

                    if (owner.selectedSertificat() != null) {
                        if (owner.selectedSertificat().getStatus() == 100) {
                            certificateDialog = new DeathCertificateDialog(owner.mainFrame, owner.selectedSertificat());
                            certificateDialog.fillFields();
                            certificateDialog.showPreview();

                            if (!(owner.panelStatus == Status.PANEL_SERTIFICAT)) {
                                HibernateUtil.closeSession();
                            }
                        } else {
                            //говорим пользователю что свид. о смерти не заполнено
                            SUtil.Msgbox(owner.mainFrame, "Свидетельство для печати не заполнено");
                            if (!(owner.panelStatus == Status.PANEL_SERTIFICAT)) {
                                //закрываем сессию
                                HibernateUtil.closeSession();
                            }


                        }
                    }
                    break;
                case 130:
                {
                    //проверяем доступна ли кнопка печати
                    // The print item follows whether a certificate is selected; in table mode this
                    // loads it.
                    boolean enabled = owner.selectedSertificat() != null;

                    owner.mainFrame.printEvidenceItem.setEnabled(enabled);

                    return;

                }
                case 140:
                {
                    //обновляем состояние в зависимости от панели
                    if (owner.panelStatus == Status.PANEL_SERTIFICAT) {
                        // While the certificate form is shown, data items (140) and service items
                        // (150) are disabled; on any other panel they are enabled.
                        owner.mainFrame.setDataItemsEnabled(false);
                    } else {
                        owner.mainFrame.setDataItemsEnabled(true);
                    }
                    return;

                }
                case 150:
                {
                    //обновляем состояние в зависимости от панели
                    if (owner.panelStatus == Status.PANEL_SERTIFICAT) {
                        owner.mainFrame.setServiceItemsEnabled(false);
                    } else {
                        owner.mainFrame.setServiceItemsEnabled(true);
                    }
                    return;
                }
                case 23:
                {
                    //Если форма сертификата о смерти
                    switch (owner.panelStatus) {
                        case PANEL_SERTIFICAT:
                        {
                            // Saves only when isReadyToSave() is true, as in confirmLeave();
                            // otherwise it shows why.
                            if (owner.sertificatPanel.isReadyToSave()) {
                                owner.sertificatPanel.save();
                            } else {
                                String issues = owner.sertificatPanel.getValidationErrors();
                                SOptionPane.msgbox(owner.mainFrame, "Сохранить изменения невозможно: " + issues);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
            }
        }
    }
    // </editor-fold>

    final class PanelListener implements InterformListener {

        private SertificatController owner;

        PanelListener() {
            owner = SertificatController.this;
        }

        /**
         * Handles codes from the certificate form; null and unknown codes are ignored. 1205 and
         * 1206 bring the journal in line with the form's certificate, and all four cases set the
         * save button's state.
         */
        public final void action(Object obj) {
            if (obj == null) {
                return;
            }

            switch ((Integer) obj) {
                case 1205: {
                    Sertificat s = owner.sertificatPanel.certificate;
                    SertificatForTable sert = new SertificatForTable(s);
                    // Builds a table row from the form's certificate and replaces the matching
                    // journal row with it.
                    owner.tablePanel.replaceRow(sert);

                    owner.mainFrame.saveButton.setEnabled(false);
                    break;
                }
                case 1206: {
                    Sertificat sertificat = owner.sertificatPanel.certificate;
                    DeathCertificateJournal journal = owner.tablePanel;

                    // With the filter toggle on, the journal is simply reloaded; otherwise the new
                    // certificate is placed without a full reload where possible.
                    if (journal.filterToggle.isSelected()) {
                        journal.reloadTable();
                    } else {
                        Date date = journal.byIssueDateRadio.isSelected() ? sertificat.getDateCreate() : sertificat.getDateDeath();
                        // Bounds are exclusive: a date equal to dateRange.first or
                        // dateRange.second counts as outside and goes through the year check
                        // below. A null date is never in the interval.
                        boolean inInterval = date != null && date.after(journal.dateRange.first) && date.before(journal.dateRange.second);



                        if (inInterval) {
                            SertificatForTable table = new SertificatForTable(sertificat);

                            ObjectTableModel omodel =
                                    journal.tablePanel.getTable().getObjectTableModel();
                            // The row is appended to the model's list directly and the table and
                            // count label refreshed, avoiding a reload.
                            omodel.getList().add(table);
                            omodel.updateTable();
                            journal.updateCountLabel();
                        } else {
                            boolean isInRange = false;
                            if (date != null) {
                                Calendar gcalendar = new GregorianCalendar();
                                gcalendar.setTime(date);
                                int givenYear = gcalendar.get(Calendar.YEAR);
                                // The year limits come from the combo's first and last items,
                                // which must parse as integers.
                                int minYear = Integer.parseInt(journal.yearCombo.getItemAt(0).toString());
                                int maxSelectedYear = Integer.parseInt(journal.yearCombo.getItemAt(journal.yearCombo.getItemCount() - 1).toString());
                                // True when the year lies between the first and the last combo item.
                                isInRange = givenYear >= minYear && givenYear <= maxSelectedYear;

                            }

                            if (isInRange) {
                                if (date != null) {
                                    Calendar gcalendar = new GregorianCalendar();
                                    gcalendar.setTime(date);
                                    // Calendar.MONTH is zero-based, hence the +1. For month index
                                    // 1 in a non-leap year this gives daysInMonth 28 and
                                    // monthInYear 2, so the new range runs from 01.2.<year> to
                                    // 28.2.<year>; the month is not zero-padded.
                                    String daysInMonth = Integer.toString(gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                    String monthInYear = Integer.toString(gcalendar.get(Calendar.MONTH) + 1);
                                    String currentYear = Integer.toString(gcalendar.get(Calendar.YEAR));
                                    String cm = SertificatUtils.getMonthName(gcalendar.get(Calendar.MONTH));
                                    // The combos and dateRange are moved to the certificate's
                                    // month, so the journal's month and year selection match its
                                    // date before the reload.
                                    journal.monthCombo.setSelectedItem(cm);
                                    journal.yearCombo.setSelectedItem(currentYear);

                                    java.util.Date startDate = SUtil.getStringDate("01." + monthInYear + "." + currentYear);
                                    java.util.Date endDate = SUtil.getStringDate(daysInMonth + "." + monthInYear + "." + currentYear);
                                    journal.dateRange = new ToupleTwo<>(startDate, endDate);
                                }

                                journal.reloadTable();

                            } else {
                                // A date outside the listed years, or a null date, leaves the rows
                                // unchanged and only refreshes the count.
                                journal.updateCountLabel();
                            }
                        }
                    }

                    owner.mainFrame.saveButton.setEnabled(false);

                    break;
                }
                case 1334: {
                    owner.mainFrame.saveButton.setEnabled(false);

                    break;
                }
                case 1333: {
                    owner.mainFrame.saveButton.setEnabled(true);

                    break;
                }
            }
        }
    }

    /**
     * Receives journal events as a ToupleTwo of an Integer code and a Sertificat. Codes 1201 and
     * 1202 both open the form: showCertificate gets true exactly when the certificate is null,
     * then switchPanel pushes the panel being left for Back. Other codes and a null argument are
     * ignored.
     */
    final class SertificatListener implements InterformListener {

        private SertificatController owner;

        SertificatListener() {
            owner = SertificatController.this;
        }

        public final void action(Object obj) {
            if (obj != null) {
                ToupleTwo r = (ToupleTwo) obj;
                if ((Integer) r.first == 1202 || (Integer) r.first == 1201) {
                    Sertificat certificate = (Sertificat) r.second;
                    if (certificate == null) {
                        owner.sertificatPanel.showCertificate(certificate, true);
                        owner.switchPanel(Status.PANEL_SERTIFICAT);
                    } else {
                        owner.sertificatPanel.showCertificate(certificate, false);
                        owner.switchPanel(Status.PANEL_SERTIFICAT);
                    }
                }
            }
        }
    }

    /**
     * Fills a new ServerManager with keyed values and starts it; each call replaces
     * owner.serverManager, which menu code 17 needs to be non-null.
     */
    public final class UpdateListener implements RepListener {

        private String address;
        private SertificatController owner;

        public UpdateListener(String adress) {
            owner = SertificatController.this;
            address = adress;
        }

        public final void action(Object arg) {
            owner.serverManager = new ServerManager(owner.mainFrame, AppOptionsStore.getInstance());

            owner.serverManager.putData(1206, address);
            owner.serverManager.putData(1201, SertificatUtils.getUserProperty("CODE"));
            owner.serverManager.putData(1204, SertificatUtils.getProgramProperty("PROGRAMM_NAME"));
            owner.serverManager.putData(1200, SertificatUtils.getProgramProperty("UPDATE_KEY"));
            // 1210 carries the report agreement as "1" or "0"; 1212 carries the raw report.
            if (StartReport.isReportAccording()) {
                //короче есть соглашение
                owner.serverManager.putData(1210, "1");
            } else {
                //короче нет согглашения
                owner.serverManager.putData(1210, "0");
            }
            owner.serverManager.putData(1212, StartReport.getRawReport());
            owner.serverManager.start();

        }
    }
}
