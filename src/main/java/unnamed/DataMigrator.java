/*
 * Copies records from an embedded Derby database into the application's Hibernate-backed store. It
 * reads YEAR_COUNT, then DOCTOR, then SERTIFICAT, and for each new certificate it also copies the
 * ADRESS, CHILD and BLANK_PANEL rows that the certificate refers to. Rows that already exist in
 * the target are skipped: a year count matches by year, a user by a case-insensitive full name,
 * and a certificate by document series and number. The work runs in a SwingWorker that advances a
 * progress dialog once per source row and stops early when the user cancels the dialog. Static
 * helpers turn nullable columns into boxed values and recode old codes, and setSertificatStatus
 * grades each new certificate through a chain of completeness checks. Every query uses the one
 * connection that the constructor opens, so the constructor must succeed before the task reads
 * anything.
 */
package unnamed;

import jalridor.entities.Adress;
import jalridor.entities.BlankPanel;
import jalridor.entities.Child;
import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.entities.YearCount;
import jalridor.utilities.HibernateUtil;

import java.awt.Dialog;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.SUtil;

/**
 * Holds the single source connection and the owner dialog, which the inner task uses as the parent
 * for its progress window and message boxes.
 */
public class DataMigrator {

    /**
     * Derby's embedded driver runs inside this JVM, so the database files are opened directly from
     * pathDB and no server is needed.
     */
    private String driverName = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * The connection URL is this prefix followed by the path; for example, pathDB "olddb" gives
     * "jdbc:derby:olddb".
     */
    private String urlPrefix = "jdbc:derby:";

    /**
     * Stays null if the constructor fails to connect. Every query method and every phase of the
     * task dereferences it without a check.
     */
    Connection connection = null;

    Dialog dialog;

    /**
     * Recodes the old JOB codes 0–9 into 0–5 for certificates not flagged SERTIFICAT_352. For
     * example, 0–3 all become 0, 7 and 8 both become 4, and 9 becomes 5. A null or unlisted code
     * gives null from get.
     */
    public static final Map<Integer, Integer> jobTypeMap = new HashMap<>();
    /**
     * Recodes the old DEATH_PLACE codes for certificates not flagged SERTIFICAT_352. Codes 0–3
     * keep their value, 4 becomes 5, and any other value or null gives null.
     */
    public static final Map<Integer, Integer> deathPlaceMap = new HashMap<>();

    static {
        jobTypeMap.put(0, 0);
        jobTypeMap.put(1, 0);
        jobTypeMap.put(2, 0);
        jobTypeMap.put(3, 0);
        jobTypeMap.put(4, 1);
        jobTypeMap.put(5, 2);
        jobTypeMap.put(6, 3);
        jobTypeMap.put(7, 4);
        jobTypeMap.put(8, 4);
        jobTypeMap.put(9, 5);

        deathPlaceMap.put(0, 0);
        deathPlaceMap.put(1, 1);
        deathPlaceMap.put(2, 2);
        deathPlaceMap.put(3, 3);
        deathPlaceMap.put(4, 5);
    }

    /**
     * Opens the source connection at once. A missing driver or an SQL failure is only logged, so
     * the object is still built, but with a null connection.
     */
    public DataMigrator(Dialog dialog, String pathDB) {
        this.dialog = dialog;

        try {
            // Loading the class registers the embedded driver with DriverManager before
            // getConnection asks for a driver that accepts the "jdbc:derby:" URL.
            Class.forName(driverName);
            connection = DriverManager.getConnection(urlPrefix + pathDB, "DB_USER", "DB_PASSWORD");
        } catch (ClassNotFoundException | SQLException ex) {
            Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null,
                    ex);
        }

    }

    /**
     * Counts the rows of a table by moving a scroll-insensitive cursor to the last row and reading
     * its position. Five rows give getRow() = 5. On an empty table last() finds no row and
     * getRow() returns 0. The table name is put into the SQL text as given.
     */
    public final int countRows(String tableName) throws SQLException {
        Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

        String sql = new StringBuilder("SELECT *  FROM ").append(tableName).toString();

        ResultSet rs = statement.executeQuery(sql);
        rs.last();

        return rs.getRow();
    }

    /**
     * Copies one ADRESS row into a new Adress entity and saves it, so the returned object already
     * exists in the store when a certificate points at it. It returns null for a null id, for a
     * missing row, or after logging an SQL error. Each call makes a new entity, so two
     * certificates that share a source address get two separate copies.
     */
    private Adress loadAddress(Integer adressId) {
        if (adressId == null) {
            return null;
        }

        try {
            ResultSet rs = queryById("ADRESS", "ADRESS_ID", adressId);
            if (rs.next()) {
                Adress adr = new Adress();
                adr.setAdressUnknown(getBoolean(rs, "ADRESS_UNKNOWN"));
                adr.setBuilding(getString(rs, "BUILDING"));
                adr.setCountry(getInteger(rs, "COUNTRY"));
                adr.setDistrict(getString(rs, "DISTRICT"));
                adr.setFlat(getString(rs, "FLAT"));
                adr.setHoising(getString(rs, "HOUSING"));
                adr.setHouse(getString(rs, "HOUSE"));
                adr.setRegion(getString(rs, "REGION"));
                adr.setRoom(getString(rs, "ROOM"));
                adr.setStreet(getString(rs, "STREET"));
                adr.setTown(getString(rs, "TOWN"));
                adr.setVillage(getString(rs, "VILLAGE"));

                // Saved before the caller links it to the certificate, so the certificate refers
                // to a stored address.
                SertificatDao.saveEntity(adr);

                return adr;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Works like loadAddress for the CHILD table. It returns a saved Child, or null when the id is
     * null, no row matches, or an SQL error is logged. setSertificatStatus later reads the fields
     * copied here for infants.
     */
    private Child loadChild(Integer childId) {
        if (childId == null) {
            return null;
        }

        try {
            ResultSet rs = queryById("CHILD", "CHILD_ID", childId);

            if (rs.next()) {
                Child child = new Child();
                child.setBirthWeight(getInteger(rs, "BIRTH_WEIGHT"));
                child.setCountBirth(getInteger(rs, "COUNT_BIRTH"));
                child.setDateBirth(getDate(rs, "DATE_BIRTH"));
                child.setDays(getInteger(rs, "DAYS"));
                child.setMonthes(getInteger(rs, "MONTHES"));
                child.setMotherAge(getInteger(rs, "MOTHER_AGE"));
                child.setMotherDateBirth(getDate(rs, "MOTHER_DATE_BIRTH"));
                child.setMotherName(getString(rs, "MOTHER_NAME"));
                child.setMotherPatronymic(getString(rs, "MOTHER_PATRONYMIC"));
                child.setMotherSurname(getString(rs, "MOTHER_SURNAME"));
                child.setPlaceBirth(getString(rs, "PLACE_BIRTH"));
                child.setWorn(getInteger(rs, "WORN"));

                // The child must be stored before updateSertificat saves the certificate that
                // refers to it.
                SertificatDao.saveEntity(child);

                return child;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Builds the SQL text by concatenation. For example, ("CHILD", "CHILD_ID", 7) gives "SELECT *
     * FROM CHILD WHERE CHILD_ID=7". It returns the open result, or null after logging when the
     * query throws.
     */
    private ResultSet queryById(String tableName, String idField, int id) {
        ResultSet rs = null;

        try {
            String sql = new StringBuilder("SELECT * FROM ").append(tableName).append(" WHERE ").append(idField).append("=").append(Integer.toString(id)).toString();
            rs = connection.createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
        }

        return rs;
    }

    /**
     * Основной класс, в котором происходит перенос всех данных.
     */
    final class MigrationTask extends SwingWorker {

        /**
         * Built in the constructor with the total as its maximum. advance polls its stop flag once
         * per row, and done reads it again to choose the final message.
         */
        final ProgressDialog progressDialog;
        /**
         * Starts at 0 and is published before it is incremented, so the first row reports 0, the
         * second 1, and so on.
         */
        private int counter;

        /**
         * max sets the upper end of the progress bar. Each row read in the three phases moves the
         * bar by one step.
         */
        public MigrationTask(int max) {
            progressDialog = new ProgressDialog(dialog);
            progressDialog.setMax(max);
        }

        /**
         * Продолжить работу
         */
        private boolean advance() {
            // Called once for each source row in every phase, after that row is handled. Once the
            // user stops the dialog it returns false, the current loop returns null, and later
            // phases are not read. publish hands the value to process on the event dispatch
            // thread.
            if (!progressDialog.isStop()) {
                // Устанавливаем новое значение процесса
                publish(counter);
                counter++;
                return true;
            }
            return false;
        }
        
        /**
         * Resolves the text for one diagnosis. When the code is present, a non-blank stored text
         * wins; a blank or null text is replaced by a lookup of the code. For example, a code with
         * the text "   " is looked up. When the code is null the result is null even if the text
         * column has a value.
         */
        private String diagnosisText(ResultSet rs,
                String diagn,
                String diagnStringField) throws SQLException {

            if (diagn != null) {
                String value = getString(rs, diagnStringField);
                
                if (value != null && !value.trim().isEmpty()) {
                    return value;
                } else {
                    return ReportUtils.findDiagnosisText(diagn);
                }
            } else {
                return null;
            }
        }

        /**
         * Runs the three phases in order, each in its own try. An SQLException in one phase is
         * logged and the next phase still runs. Any other exception escapes to doInBackground and
         * reaches done as an ExecutionException. It always returns null; done uses get() only to
         * detect failure.
         */
        private Integer migrateTables() throws Exception {
            try {
                String sql = "SELECT * FROM YEAR_COUNT";
                Statement statement = connection.createStatement();
                ResultSet res = statement.executeQuery(sql);

                while (res.next()) {
                    // The year is the deduplication key. A year already present in the target is
                    // left unchanged, not updated from the source.
                    int year = getInteger(res, "YEAR_DATE");

                    YearCount currYearCount = SertificatDao.findYearCount(year);
                    if (currYearCount == null) {
                        YearCount yearCount = new YearCount();

                        yearCount.setYear(year);
                        yearCount.setCountAbleBodied(getInteger(res, "COUNT_ABLE_BODIED"));
                        yearCount.setTotalCount(getInteger(res, "TOTAL_COUNT"));

                        SertificatDao.saveEntity(yearCount);
                    }

                    // advance runs for skipped rows too, so the progress bar counts rows read, not
                    // rows saved.
                    if (!advance()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
            }

            try {

                // The second phase copies doctors into User accounts and matches each one against
                // the existing users by name.
                String sql = "SELECT * FROM DOCTOR";
                Statement statement = connection.createStatement();
                ResultSet res = statement.executeQuery(sql);

                while (res.next()) {
                    String surname = getString(res, "DOCTOR_SURNAME");
                    String name = getString(res, "DOCTOR_NAME");
                    String patronymic = getString(res, "DOCTOR_PATRONYMIC");

                    User user = null;

                    // A row whose surname is exactly "admin" (case-sensitive) is neither looked up
                    // nor created. It only advances the counter.
                    if (!"admin".equals(surname)) {
                        // A NULL name part is matched as an empty one.
                        String unameSurname = surname == null ? "" : surname;
                        String unameName = name == null ? "" : name;
                        String unamePatronymic = patronymic == null ? "" : patronymic;

                        // Each doctor row gets its own session and transaction for the read-only
                        // lookup. The commit ends the transaction before saveEntity stores any new
                        // user.
                        Session session = HibernateUtil.openSession();
                        Transaction tr = session.beginTransaction();

                        // Compares lowercased parts, so "ABC" in the source matches "abc" in the
                        // target. uniqueResult throws when more than one user matches; that
                        // exception is not an SQLException, so it ends the task and done shows the
                        // error message.
                        user = (User) session.createQuery("select user from User as user where "
                                + "lower(coalesce(user.surname, '')) = :surname "
                                + "and lower(coalesce(user.name, '')) = :name "
                                + "and lower(coalesce(user.patronymic, '')) = :patronymic ")
                                .setParameter("surname", unameSurname.toLowerCase())
                                .setParameter("name", unameName.toLowerCase())
                                .setParameter("patronymic", unamePatronymic.toLowerCase())
                                .uniqueResult();

                        tr.commit();
                    }

                    // A user is created only when no existing user matched. The second "admin"
                    // test also covers the case where the lookup block was skipped and user is
                    // still null.
                    if (user == null && !"admin".equals(surname)) {
                        user = new User();

                        user.setCheckingDoctor(false);
                        user.setDateLastChange(new Date());
                        user.setDeleted(getBoolean(res, "DELETED"));
                        // Every migrated doctor gets an account and starts as a non-checking
                        // doctor, whatever the source says.
                        user.setHasAccount(true);
                        user.setHeadDoctor(getBoolean(res, "HEAD_DOCTOR"));

                        // Установка уровня доступа
                        user.setLevel(getUserLevelByCode(getInteger(res, "DOC_LEVEL")));

                        user.setName(name);
                        // The password is copied exactly as it is stored in the source column,
                        // with no change.
                        user.setPassword(getString(res, "PASSWORD"));
                        user.setPatronymic(patronymic);
                        user.setPost(getString(res, "POST"));
                        // Roles come from the level assigned just above, so setLevel must run
                        // before this line.
                        user.setRoles(UserLevels.getLevelRights(user.getLevel()));

                        // DOCTOR_TYPE is recoded: 0 gives 200, 1 gives 300, 2 gives 400, any other
                        // value gives 200, and null stays null.
                        user.setStaffType(getStaffTypeByCode(getInteger(res, "DOCTOR_TYPE")));
                        user.setSurname(surname);
                        // Creator and changer ids are left null because the migration acts as no
                        // particular user.
                        user.setUserChangerId(null);
                        user.setUserCreaterId(null);

                        // Сохраняем пользователя
                        SertificatDao.saveEntity(user);
                    }

                    if (!advance()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
            }

            try {
                // The third phase copies certificates. Each new row also pulls in its addresses,
                // child and panels, and gets a computed status.
                String sql = "SELECT * FROM SERTIFICAT";
                Statement statement = connection.createStatement();
                ResultSet res = statement.executeQuery(sql);

                while (res.next()) {
                    // Series and number are resolved with string-then-number fallbacks and form
                    // the key that decides whether the certificate already exists.
                    String docSeries = getDocSeries(res);
                    String docNumber = getDocNumber(res);

                    // When a certificate with the same series and number exists, the whole row is
                    // skipped, including its addresses, child and panels.
                    Sertificat findSert = SertificatDao.findSertificatByDocument(docSeries, docNumber);

                    // Если сертификат не найден    
                    if (findSert == null) {
                        Sertificat sertificat = new Sertificat();

                        sertificat.setDocNumber(docNumber);
                        sertificat.setDocSeries(docSeries);
                        sertificat.setAge(getInteger(res, "AGE"));
                        sertificat.setAssured(getBoolean(res, "ASSURED"));
                        sertificat.setAssuredDate(getDate(res, "ASSURED_DATE"));

                        // When no checking date is stored, the creation date is used instead, so
                        // the checking-date test in setSertificatStatus passes whenever
                        // DATE_CREATE is set.
                        java.util.Date checkingDate = getDate(res, "CHECKING_DATE");

                        if (checkingDate != null) {
                            sertificat.setCheckingDate(checkingDate);
                        } else {
                            sertificat.setCheckingDate(getDate(res, "DATE_CREATE"));
                        }

                        sertificat.setCheckingDoctor(getString(res, "CHECKING_DOCTOR"));
                        sertificat.setCrash(getInteger(res, "CRASH"));
                        sertificat.setDateBirth(getDate(res, "DATE_BIRTH"));
                        sertificat.setDateBirthString(getString(res, "DATE_BIRTH_STRING"));
                        sertificat.setDateCreate(getDate(res, "DATE_CREATE"));
                        sertificat.setDateDeath(getDate(res, "DATE_DEATH"));
                        sertificat.setDateDeathString(getString(res, "DATE_DEATH_STRING"));
                        sertificat.setDateGive(getDate(res, "DATE_GIVE"));
                        sertificat.setDeathCause(getInteger(res, "DEATH_CAUSE"));
                        sertificat.setDeathEstablishedBy(getInteger(res, "DEATH_ESTABLISHED_BY"));
                        
                        // Проверка данных по основанию установления смерти
                        Integer deathCaseBase = getInteger(res, "DEATH_CASE_BASE");
                        
                        // Keeps the stored basis only when it fits the way the death was
                        // established; otherwise it is replaced with that way's default. For
                        // example, established-by 1 with basis 0 is invalid and becomes 2.
                        if (isDeathCaseBaseValid(sertificat.getDeathEstablishedBy(), deathCaseBase)) {
                            sertificat.setDeathCaseBase(deathCaseBase);
                        } else {
                            sertificat.setDeathCaseBase(getDefaultDeathCaseBase(sertificat.getDeathEstablishedBy()));
                        }
                                                
                        sertificat.setDeleted(getBoolean(res, "DELETED"));
                        sertificat.setDiagnosis1(getString(res, "DIAGNOSIS_1"));
                        sertificat.setDiagnosis2(getString(res, "DIAGNOSIS_2"));
                        sertificat.setDiagnosis3(getString(res, "DIAGNOSIS_3"));
                        sertificat.setDiagnosis4(getString(res, "DIAGNOSIS_4"));
                        sertificat.setDiagnosisOther(getString(res, "DIAGNOSIS_OTHER"));
                        sertificat.setDiagnosis6(getString(res, "DIAGNOSIS_6"));
                        sertificat.setDiagnosis7(getString(res, "DIAGNOSIS_7"));
                        sertificat.setDiagnosisFinal(getString(res, "DIAGNOSIS_FINAL"));
                        // Each diagnosis text is resolved after its code is set, because
                        // diagnosisText decides from the code whether to read or look up the text.
                        sertificat.setDiagnosisString1(diagnosisText(res, sertificat.getDiagnosis1(), "DIAGNOSIS_STRING_1"));
                        sertificat.setDiagnosisString2(diagnosisText(res, sertificat.getDiagnosis2(), "DIAGNOSIS_STRING_2"));
                        sertificat.setDiagnosisString3(diagnosisText(res, sertificat.getDiagnosis3(), "DIAGNOSIS_STRING_3"));
                        sertificat.setDiagnosisString4(diagnosisText(res, sertificat.getDiagnosis4(), "DIAGNOSIS_STRING_4"));
                        // The "other" diagnosis stores its text in the condition field, and that
                        // text is read from the CONDITION_OTHER column.
                        sertificat.setConditionOther(diagnosisText(res, sertificat.getDiagnosisOther(), "CONDITION_OTHER"));
                        sertificat.setDiagnosisString6(diagnosisText(res, sertificat.getDiagnosis6(), "DIAGNOSIS_STRING_6"));
                        sertificat.setDiagnosisString7(diagnosisText(res, sertificat.getDiagnosis7(), "DIAGNOSIS_STRING_7"));
                        sertificat.setDoctorName(getString(res, "DOCTOR_NAME"));
                        sertificat.setDoctorPatronymic(getString(res, "DOCTOR_PATRONYMIC"));
                        sertificat.setDoctorPost(getString(res, "DOCTOR_POST"));
                        sertificat.setDoctorSurname(getString(res, "DOCTOR_SURNAME"));
                        sertificat.setDoctorType(getStaffTypeByCode(getInteger(res, "DOCTOR_TYPE")));
                        sertificat.setDocumentIssued(getString(res, "DOCUMENT_ISSUED"));
                        sertificat.setDocumentName(getString(res, "DOCUMENT_NAME"));
                        sertificat.setDocumentNum(getString(res, "DOCUMENT_NUM"));
                        sertificat.setDocumentSer(getString(res, "DOCUMENT_SER"));
                        sertificat.setEducation(getInteger(res, "EDUCATION"));
                        sertificat.setFillerDoctor(getString(res, "FILLER_DOCTOR"));
                        sertificat.setFillerDoctorType(getStaffTypeByCode(getInteger(res, "FILLER_DOCTOR_TYPE")));
                        sertificat.setHeadDoctor(getString(res, "HEAD_DOCTOR"));
                        sertificat.setIncidentCondition(getString(res, "INCIDENT_CONDITION"));
                        sertificat.setIncidentDate(getDate(res, "INCIDENT_DATE"));
                        // getTime returns null for an SQL NULL, so no wasNull helper is needed
                        // here.
                        sertificat.setIncidentTime(res.getTime("INCIDENT_TIME"));
                        sertificat.setInsteadDateGive(getDate(res, "INSTEAD_DATE_GIVE"));
                        // The replaced certificate's number and series come from the string
                        // columns only.
                        sertificat.setInsteadSertNumber(getString(res, "INSTEAD_NOM_STRING"));
                        sertificat.setInsteadSertSeries(getString(res, "INSTEAD_SER_STRING"));
                        sertificat.setMaritalStatus(getInteger(res, "MARITAL_STATUS"));
                        sertificat.setName(getString(res, "NAME"));
                        sertificat.setOutReport(getBoolean(res, "OUT_REPORT"));
                        sertificat.setPatronymic(getString(res, "PATRONYMIC"));
                        sertificat.setPeriod1(getString(res, "PERIOD_1"));
                        sertificat.setPeriod2(getString(res, "PERIOD_2"));
                        sertificat.setPeriod3(getString(res, "PERIOD_3"));
                        sertificat.setPeriod4(getString(res, "PERIOD_4"));
                        sertificat.setPeriod5(getString(res, "PERIOD_5"));
                        sertificat.setPeriod6(getString(res, "PERIOD_6"));
                        sertificat.setPeriod7(getString(res, "PERIOD_7"));
                        sertificat.setPolis(getString(res, "POLIS"));
                        sertificat.setPregnantDeath(getInteger(res, "PREGNANT_DEATH"));
                        sertificat.setRecieveDate(getDate(res, "RECIEVE_DATE"));
                        sertificat.setRecieveDocIssued(getString(res, "RECIEVER_DOC_ISSUED"));
                        sertificat.setRecieveDocNum(getString(res, "RECIEVER_DOC_NUM"));
                        sertificat.setRecieveDocSer(getString(res, "RECIEVER_DOC_SER"));
                        sertificat.setRecieverName(getString(res, "RECIEVER_NAME"));
                        sertificat.setRecieverSnils(getString(res, "RECIEVER_SNILS"));
                        sertificat.setReview(getBoolean(res, "REVIEW"));
                        // The certificate type is read from the INSTEAD_NAME column.
                        // setSertificatStatus treats 2 and 3 as replacements that need the
                        // "instead" fields.
                        sertificat.setSertificatType(getInteger(res, "INSTEAD_NAME"));

                        sertificat.setSex(getInteger(res, "SEX"));
                        sertificat.setSnils(getString(res, "SNILS"));
                        sertificat.setSurname(getString(res, "SURNAME"));
                        sertificat.setTimeDeath(res.getTime("TIME_DEATH"));
                        // The last-change date copies the creation date, so a migrated certificate
                        // looks unchanged since it was created.
                        sertificat.setDateLastChange(sertificat.getDateCreate());

                        // Поля JOB и DEATH_PLACE: при SERTIFICAT_352 берутся как есть
                        if (getBoolean(res, "SERTIFICAT_352") != null && getBoolean(res, "SERTIFICAT_352")) {
                            // A null SERTIFICAT_352 flag counts as false and falls through to the
                            // recoding branch.
                            sertificat.setJob(getInteger(res, "JOB"));
                            sertificat.setDeathPlace(getInteger(res, "DEATH_PLACE"));
                        } else { // Иначе значения перекодируются по таблицам соответствия
                            // For example, JOB 7 becomes 4 and DEATH_PLACE 4 becomes 5. A code
                            // missing from the map becomes null.
                            sertificat.setJob(jobTypeMap.get(getInteger(res, "JOB")));
                            sertificat.setDeathPlace(deathPlaceMap.get(getInteger(res, "DEATH_PLACE")));
                        }

                        // Each address is loaded and saved as its own entity before it is
                        // attached, so the links point at stored objects.
                        sertificat.setAdress(loadAddress(getInteger(res, "ADRESS_ID")));
                        sertificat.setAdressBirth(loadAddress(getInteger(res, "ADRESS_BIRTH_ID")));
                        sertificat.setAdressDeath(loadAddress(getInteger(res, "ADRESS_DEATH_ID")));
                        sertificat.setChild(loadChild(getInteger(res, "CHILD_ID")));

                        // The status is computed only after the child and addresses are attached,
                        // because the infant checks read the child.
                        setSertificatStatus(sertificat);

                        // This stores the new certificate; saveBlankPanels below relies on that.
                        SertificatDao.updateSertificat(sertificat);

                        // Panels point to the certificate through setSertificat, so updateSertificat
                        // has to store it first. The source row's ID is matched against CASE_ID in
                        // BLANK_PANEL.
                        saveBlankPanels(sertificat, getInteger(res, "ID"));
                    }

                    if (!advance()) {
                        return null;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The null result carries no data. Success or failure is judged in done through get()
            // and the dialog's stop flag.
            return null;
        }

        /**
         * Runs on the event dispatch thread with the counter values that publish has batched, and
         * passes each one to the dialog in order.
         */
        @Override
        protected final void process(List chunks) {
            for (Object obj : chunks) {
                progressDialog.next((Integer) obj);
            }
        }

        /**
         * Closes the progress dialog before any message box appears. get() rethrows a failure from
         * doInBackground as an ExecutionException whose cause is printed. Otherwise the stop flag
         * tells a cancelled run from a finished one.
         */
        @Override
        protected final void done() {
            progressDialog.dispose();
            try {
                get();
            } catch (InterruptedException | ExecutionException e) {
                e.getCause().printStackTrace();
                SUtil.Msgbox(dialog, "Ошибка при переносе данных");
                return;
            }

            if (progressDialog.isStop()) {
                SUtil.Msgbox(dialog, "Операция прервана пользователем");
            } else {
                SUtil.Msgbox(dialog, "Произведен перенос данных");
            }

        }

        @Override
        protected final Object doInBackground() throws Exception {
            // The migration runs here on a worker thread, away from the Swing event thread.
            return migrateTables();
        }

    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull is what tells NULL (null) apart from 0 (false).
     * Any non-zero value, such as 2, gives true.
     */
    private static Boolean getBoolean(ResultSet rs, String name) throws SQLException {
        int res = rs.getInt(name);

        if (rs.wasNull()) {
            return null;
        } else {
            return res != 0;
        }
    }

    /**
     * Without the wasNull check an SQL NULL would turn into 0, and the later null tests, such as
     * the ones on the child fields, could never fail.
     */
    private static Integer getInteger(ResultSet rs, String name) throws SQLException {
        Integer val = rs.getInt(name);

        if (rs.wasNull()) {
            return null;
        } else {
            return val;
        }
    }

    /**
     * getString already gives null for SQL NULL; the check keeps the same pattern as the other
     * readers.
     */
    private static String getString(ResultSet rs, String name) throws SQLException {
        String val = rs.getString(name);

        if (rs.wasNull()) {
            return null;
        } else {
            return val;
        }
    }

    /**
     * getDate returns a java.sql.Date, which is a subclass of java.util.Date, so it is returned
     * without conversion.
     */
    private static java.util.Date getDate(ResultSet rs, String name) throws SQLException {
        java.util.Date val = rs.getDate(name);

        if (rs.wasNull()) {
            return null;
        } else {
            return val;
        }
    }

    /**
     * Code 100 gives PROGRAM_ADMIN and 115 gives OPERATOR. Codes 105 and 111, every other code
     * and null give MEDICAL_STAFF.
     */
    private static Integer getUserLevelByCode(Integer code) {
        if (code == null) {
            return UserLevels.MEDICAL_STAFF;
        }

        switch (code) {
            case 100:
                return UserLevels.PROGRAM_ADMIN;
            case 105:
                return UserLevels.MEDICAL_STAFF;
            case 111:
                return UserLevels.MEDICAL_STAFF;
            case 115:
                return UserLevels.OPERATOR;
            default:
                return UserLevels.MEDICAL_STAFF;
        }
    }

    /**
     * Recodes 0, 1 and 2 to 200, 300 and 400, and any other code to 200. Unlike
     * getUserLevelByCode, a null code stays null here instead of getting a default.
     */
    private static Integer getStaffTypeByCode(Integer code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case 0:
                return 200;
            case 1:
                return 300;
            case 2:
                return 400;
            default:
                return 200;
        }
    }

    /**
     * Prefers the string series. Only null or "" falls back to the number, so a series of spaces
     * is kept as it is. For example, an empty DOC_SER_STRING with DOC_SER 45 gives "45"; when both
     * are missing the result is null.
     */
    private static String getDocSeries(ResultSet set) throws SQLException {
        String series;

        // сначала считываем серию в строковом значении, если отсутствует, считываем числовое
        series = getString(set, "DOC_SER_STRING");

        if (series == null || series.isEmpty()) {
            Integer seriesInt = getInteger(set, "DOC_SER");

            if (seriesInt != null) {
                series = Integer.toString(seriesInt);
            } else {
                return null;
            }
        }

        return series;
    }

    /**
     * Prefers the string number and puts the DOC_NOM_STRING_PART prefix in front of it. The
     * numeric fallback never gets a prefix. For example, prefix "A" with "0012" gives "A0012",
     * while a null string with DOC_NOM 12 gives "12".
     */
    private static String getDocNumber(ResultSet set) throws SQLException {
        String docNumber;

        docNumber = getString(set, "DOC_NOM_STRING");

        if (docNumber == null || docNumber.isEmpty()) {
            Integer docNumberInt = getInteger(set, "DOC_NOM");

            if (docNumberInt != null) {
                docNumber = Integer.toString(docNumberInt);
            } else {
                return null;
            }
        } else {
            // к строковому номеру спереди добавляется приставка DOC_NOM_STRING_PART, если она задана
            String numPart = getString(set, "DOC_NOM_STRING_PART");

            // An empty or null prefix leaves the number unchanged.
            if (numPart != null && !numPart.isEmpty()) {
                docNumber = numPart + docNumber;
            }
        }

        return docNumber;
    }

    /**
     * Accepts these pairs of way established and basis: 0 with 0 or 1; 1 with 2; 2 with 1 or 2; 3
     * or 4 with 3. A null way accepts any basis, including null. A non-null way with a null basis,
     * or any other way, is rejected.
     */
    private static boolean isDeathCaseBaseValid(Integer deathEstablishedBy, Integer deathCaseBase) {
        if (deathEstablishedBy == null) {
            return true;
        }

        if (deathCaseBase == null) {
            return false;
        }

        if (deathEstablishedBy == 3 || deathEstablishedBy == 4) {
            if (deathCaseBase == 3) {
                return true;
            } else {
                return false;
            }
        }

        if (deathEstablishedBy == 0) {
            if (deathCaseBase == 0 || deathCaseBase == 1) {
                return true;
            } else {
                return false;
            }
        }

        if (deathEstablishedBy == 1) {
            if (deathCaseBase == 2) {
                return true;
            } else {
                return false;
            }
        }

        if (deathEstablishedBy == 2) {
            if (deathCaseBase == 1 || deathCaseBase == 2) {
                return true;
            } else {
                return false;
            }
        }

        return false;

    }

    /**
     * Получить основание установления смерти для случая, когда пришло неверное
     * значение
     */
    private static int getDefaultDeathCaseBase(Integer deathEstablishedBy) {
        // Gives 3 for ways 3 and 4, 1 for way 0, 2 for ways 1 and 2, and -1 otherwise. It is
        // called only after isDeathCaseBaseValid returned false, which never happens for a null
        // way, so the argument is never null here.
        if (deathEstablishedBy == 3 || deathEstablishedBy == 4) {
            return 3;
        }

        if (deathEstablishedBy == 0) {
            return 1;
        }

        if (deathEstablishedBy == 1) {
            return 2;
        }

        if (deathEstablishedBy == 2) {
            return 2;
        }

        return -1;
    }

    /**
     * Установить статус для сертификата
     *
     * @param sertificat - сертификат смерти
     */
    private static void setSertificatStatus(Sertificat sertificat) {
        // Starts from the validator's completeness result. Each later check can only clear the
        // flag, and once it is false the remaining checks are skipped. The result is 100 when
        // every check passes, 200 when the certificate is complete but a later check failed, and
        // 300 when it is not complete.
        boolean guarantee;

        // The validator wraps the same certificate object, so every check reads the fields copied
        // in migrateTables through corValidator.sertificat.
        DeathCertificateValidator corValidator = new DeathCertificateValidator(sertificat);
        guarantee = corValidator.isComplete();

        // The VERIFY_CHECK_G setting defaults to "TRUE". parseBoolean treats any value other than
        // "true", with case ignored, as false, which skips this check. When the check is on, a
        // death cause from item 2 to 8 (index 1 to 7) requires diagnosis 4.
        if (guarantee) {
            // Проверяем условие по пункту г
            if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault(
                    "VERIFY_CHECK_G", "TRUE"))) {

                if (corValidator.sertificat.getDeathCause() >= 1 && corValidator.sertificat.getDeathCause() <= 7) {
                    if (DeathCertificateValidator.isBlank(corValidator.sertificat.getDiagnosis4())) {
                        guarantee = false;
                    }
                }
            }
        }

        if (guarantee) {
            // A diagnosis 4 in V01–V99 needs a CRASH value greater than 0; null or 0 clears the
            // flag.
            if (!DeathCertificateValidator.isBlank(corValidator.sertificat.getDiagnosis4())) {
                if (SertificatUtils.isCodeInRange(corValidator.sertificat.getDiagnosis4(),
                        "V01", "V99")) {
                    if (corValidator.sertificat.getCrash() == null
                            || corValidator.sertificat.getCrash() <= 0) {
                        guarantee = false;
                    }
                }
            }
        }

        if (guarantee) {
            // When any of diagnoses 1 to 3 is a pregnancy code, the pregnant-death value must be
            // positive.
            if (corValidator.isPregnancyCode(corValidator.sertificat.getDiagnosis1())
                    || corValidator.isPregnancyCode(corValidator.sertificat.getDiagnosis2())
                    || corValidator.isPregnancyCode(corValidator.sertificat.getDiagnosis3()))
            {
                if (corValidator.sertificat.getPregnantDeath() == null
                        || corValidator.sertificat.getPregnantDeath() <= 0) {
                    guarantee = false;
                }
            }
        }

        if (guarantee) {
            // Death cause 4 needs a diagnosis 4 in X60–X84; a missing diagnosis 4 fails as well.
            if (corValidator.sertificat.getDeathCause() == 4) {
                if (corValidator.sertificat.getDiagnosis4() == null
                        || !SertificatUtils.isCodeInRange(corValidator.sertificat.getDiagnosis4(), "X60", "X84")) {
                    guarantee = false;
                }
            }
        }

        if (guarantee) {
            // Diagnoses 1 to 3 must each fall outside V01–Y98. For example, a diagnosis 2 of "W19"
            // clears the flag.
            String diagnosis = corValidator.sertificat.getDiagnosis1();

            if (diagnosis != null && SertificatUtils.isCodeInRange(diagnosis, "V01", "Y98")) {
                guarantee = false;
            }
        }

        if (guarantee) {
            String diagnosis = corValidator.sertificat.getDiagnosis2();

            if (diagnosis != null && SertificatUtils.isCodeInRange(diagnosis, "V01", "Y98")) {
                guarantee = false;
            }
        }

        if (guarantee) {
            String diagnosis = corValidator.sertificat.getDiagnosis3();

            if (diagnosis != null && SertificatUtils.isCodeInRange(diagnosis, "V01", "Y98")) {
                guarantee = false;
            }
        }

        if (guarantee) {
            // The next seven checks pair each diagnosis with its period in order. Diagnosis 5 is
            // the "other" diagnosis, and it pairs with period 5.
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosis1(),
                    corValidator.sertificat.getPeriod1())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosis2(),
                    corValidator.sertificat.getPeriod2())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosis3(),
                    corValidator.sertificat.getPeriod3())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosis4(),
                    corValidator.sertificat.getPeriod4())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosisOther(),
                    corValidator.sertificat.getPeriod5())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosis6(),
                    corValidator.sertificat.getPeriod6())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasPeriodWithoutCode(corValidator.sertificat.getDiagnosis7(),
                    corValidator.sertificat.getPeriod7())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            // The next seven checks pair each code with its resolved text. The "other" diagnosis
            // pairs with the condition field.
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosis1(),
                    corValidator.sertificat.getDiagnosisString1())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosis2(),
                    corValidator.sertificat.getDiagnosisString2())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosis3(),
                    corValidator.sertificat.getDiagnosisString3())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosis4(),
                    corValidator.sertificat.getDiagnosisString4())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosisOther(),
                    corValidator.sertificat.getConditionOther())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosis6(),
                    corValidator.sertificat.getDiagnosisString6())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.hasDiagnosisWithoutCode(corValidator.sertificat.getDiagnosis7(),
                    corValidator.sertificat.getDiagnosisString7())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            // The checking doctor, checking date, head doctor, receiver's document and name,
            // filler doctor and doctor surname must all be present. A blank or null value in any
            // of them clears the flag.
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getCheckingDoctor())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.sertificat.getCheckingDate() == null) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getHeadDoctor())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (corValidator.sertificat.getRecieveDate() == null) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getRecieveDocSer())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getRecieveDocNum())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getRecieveDocIssued())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getRecieverName())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getFillerDoctor())) {
                guarantee = false;
            }
        }

        if (guarantee) {
            if (DeathCertificateValidator.isBlank(corValidator.sertificat.getDoctorSurname())) {
                guarantee = false;
            }
        }

        // Возраст
        if (guarantee) {
            // The infant checks run only when both date strings parse. Death within 365 days of
            // birth counts as under one year, and a null child skips these checks.
            Date deathDate = SertificatUtils.parseDateString(corValidator.sertificat.getDateDeathString());
            Date birthDate = SertificatUtils.parseDateString(corValidator.sertificat.getDateBirthString());

            if (birthDate != null && deathDate != null) {
                if (SUtil.getDaysBetweenDate(birthDate, deathDate) <= 365) { // если смерть в возрасте до 1 года
                    Child child = corValidator.sertificat.getChild();

                    if (child != null) {
                        if (DeathCertificateValidator.isBlank(child.getMotherSurname())) {
                            guarantee = false;
                        } else if (DeathCertificateValidator.isBlank(child.getPlaceBirth())) {
                            guarantee = false;
                        } else if ((child.getWorn() != null ? child.getWorn() : -1) <= 0) {
                            guarantee = false;
                        } else if (child.getBirthWeight() == null) {
                            guarantee = false;
                        } else if (child.getCountBirth() == null) {
                            guarantee = false;
                        } else if (child.getDays() == null) {
                            guarantee = false;
                        } else if (child.getMonthes() == null) {
                            guarantee = false;
                        }
                    }
                }
            }
        }

        // Место смерти
        if (guarantee) {
            // Death places 1 and 2 need a time of death; null or any other place skips this check.
            if (corValidator.sertificat.getDeathPlace() != null) {
                if (corValidator.sertificat.getDeathPlace() == 1
                        || corValidator.sertificat.getDeathPlace() == 2) {
                    if (corValidator.sertificat.getTimeDeath() == null) {
                        guarantee = false;
                    }
                }
            }
        }

        if (guarantee) {
            // A missing type fails. Types 2 and 3 also need the replaced certificate's series,
            // number and issue date.
            if (corValidator.sertificat.getSertificatType() == null) {
                guarantee = false;
            } else {
                // Вместо
                if (corValidator.sertificat.getSertificatType() == 2
                        || corValidator.sertificat.getSertificatType() == 3) {
                    if (DeathCertificateValidator.isBlank(corValidator.sertificat.getInsteadSertSeries())) {
                        guarantee = false;
                    } else if (DeathCertificateValidator.isBlank(corValidator.sertificat.getInsteadSertNumber())) {
                        guarantee = false;
                    } else if (corValidator.sertificat.getInsteadDateGive() == null) {
                        guarantee = false;
                    }
                }
            }
        }

        if (guarantee) {
            sertificat.setStatus(100);
        } else {
            // Completeness is asked again here to choose between 200 and 300 once a later check
            // has cleared the flag.
            if (corValidator.isComplete()) {
                sertificat.setStatus(200);
            } else {
                sertificat.setStatus(300);
            }
        }
    }
    
    /**
     * Reads the BLANK_PANEL rows whose CASE_ID equals the source certificate's ID. Each row is
     * saved as its own entity with a link back to the certificate, then the list is set on the
     * certificate. An SQL error is logged, and panels saved before it stay stored.
     */
    private void saveBlankPanels(Sertificat sertificat, int id) {
            try {
                ResultSet res = queryById("BLANK_PANEL", "CASE_ID", id);
                List<BlankPanel> panels = new ArrayList<>();
                
                while (res.next()) {
                    BlankPanel panel = new BlankPanel();
                    
                    panel.setPanel(getString(res, "PANEL"));
                    panel.setPanelName(getString(res, "PANEL_NAME"));
                    // Each panel is linked to the certificate before it is saved, so the
                    // certificate must already be stored.
                    panel.setSertificat(sertificat);
                    
                    SertificatDao.saveEntity(panel);
                    
                    panels.add(panel);
                }
                
                // This sets the in-memory list; nothing in this method saves the certificate
                // again.
                sertificat.setListBlankPanel(panels);
            } catch (SQLException ex) {
                Logger.getLogger(DataMigrator.class.getName()).log(Level.SEVERE, null, ex);
            } 
    }

}
