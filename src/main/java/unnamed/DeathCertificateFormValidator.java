/*
 * Checks a death certificate form against fill-in and coding rules. Widgets are read through two
 * managers built on one name map: the inherited components for panels and date fields, and
 * fieldsManager for combo boxes and text. The public methods nest: validateCertificate calls
 * joinWrongAlt, which calls joinWrongBasic, so the fullest check runs every rule once. Codes,
 * dates and combo indices come from the widgets. Doctors, receiver and previous-certificate data
 * come from the Sertificat argument, so it must already be filled from the form.
 */
package unnamed;

import jalridor.entities.Child;
import jalridor.entities.Sertificat;

import java.util.Date;

import javax.swing.JComboBox;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.ComponentsManager2;
import ru.medsoftpro.util.SUtil;

/**
 * Validates the death certificate form. Every rule only records a highlight and message through
 * markWrong, so one pass reports all problems at once. Nothing is thrown or returned.
 */
public final class DeathCertificateFormValidator extends FormHighlighter {

    /**
     * Менеджер компонентов формы
     */
    private ComponentsManager2 fieldsManager = null;
    /**
     * Признак новой записи
     */
    private final boolean newRecord;

    /**
     * comps must be non-null, because its name map is read before anything is stored.
     */
    public DeathCertificateFormValidator(ComponentsManager2 comps,
            boolean newRecord) {
        // The parent gets a ComponentsManager built from the same name map as comps. This lets
        // "components" (panels, date fields) and "fieldsManager" (combo boxes, text) resolve the
        // same names.
        super(new ComponentsManager(comps.getMapComponentsNames()));

        // сохраняем ссылку на параметр
        this.fieldsManager = comps;
        // Controls the duplicate series/number lookup in joinWrongBasic.
        this.newRecord = newRecord;

    }

    /**
     * Проверяет, пуст ли код диагноза в панели с выбором диагноза
     *
     * @param name имя панели с выбором диагноза
     * @return true, если код диагноза не введён
     */
    private boolean isCodeEmpty(String name) {
        // получаем нужную панель
        DiagnosisPanel panel
                = (DiagnosisPanel) this.components.getComponentByName(name);

        // The component must be a DiagnosisPanel or the cast throws ClassCastException. Text made
        // only of spaces counts as filled.
        if (panel.codeField.getText() == null
                || panel.codeField.getText().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Проверяет, что при введённом коде заполнен диагноз
     *
     * @param name имя панели с выбором диагноза, которая проверяется
     * @param stName для какой строки требуется диагноз, например "'а) болезнь
     * или состояние, непосредственно приведшее к смерти'"
     */
    private void requireDiagnosis(String name, String stName) {
        // получаем нужную панель
        DiagnosisPanel panel
                = (DiagnosisPanel) this.components.getComponentByName(name);

        // Marks only when a code exists and the diagnosis text is empty. Diagnosis text without a
        // code is not checked.
        if (panel.codeField.getText() != null
                && !panel.codeField.getText().isEmpty()
                && (panel.diagnosisArea.getText() == null
                || panel.diagnosisArea.getText().isEmpty())) {
            this.markWrong(name, "не заполнен диагноз строки " + stName);
        }
    }

    /**
     * Проверяет, что при введённом коде заполнен период времени
     *
     * @param name имя панели с выбором диагноза, которая проверяется
     * @param stName для какой строки требуется период времени, например
     * "'а) болезнь или состояние, непосредственно приведшее к смерти'"
     */
    private void requireTimePeriod(String name, String stName) {
        // получаем нужную панель
        DiagnosisPanel panel
                = (DiagnosisPanel) this.components.getComponentByName(name);

        // Same condition as requireDiagnosis, but for the period field.
        if (panel.codeField.getText() != null
                && !panel.codeField.getText().isEmpty()
                && (panel.periodField.getText() == null
                || panel.periodField.getText().isEmpty())) {
            this.markWrong(name, "не заполнен пункт 'период времени' строки " + stName);
        }
    }

    /**
     * Проверяет, что код диагноза проверяемого поля относится к классу
     * "Беременность, роды и послеродовой период"
     *
     * @param panelName имя поля, которое будет проверяться
     * @return true, если код диагноза в диапазоне между O00 и O99
     */
    private boolean isPregnancyDiagnosis(String panelName) {
        // The empty check comes first, so isCodeInRange never receives an empty or null code from
        // here.
        if (this.isCodeEmpty(panelName)) {
            // An empty line а), б) or в) therefore never triggers the pregnancy rule.
            return false;
        }

        DiagnosisPanel panel = this.getFieldPanel(panelName);
        // A code in O00-O99 on any of lines а) to в) makes PREGNANT_DEATH mandatory in
        // validateCertificate.
        return SertificatUtils.isCodeInRange(panel.codeField.getText(), "O00", "O99");
    }

    /**
     * Возвращает компонент с заданным именем, приведённый к поддерживаемому
     * типу
     *
     * @param name имя компонента
     * @return компонент, приведённый к типу DiagnosisPanel
     */
    private DiagnosisPanel getFieldPanel(String name) {
        return (DiagnosisPanel) this.components.getComponentByName(name);
    }

    /**
     * Проверяет, что текст является пустой датой
     *
     * @param text текст для проверки
     * @return true, если текст является пустой датой
     */
    private static boolean isEmptyDate(String text) {
        // "__.__.____" is the input mask of an untouched date field, so it counts as empty just
        // like null or "".
        return text == null || text.isEmpty() || text.equals("__.__.____");
    }

    /**
     * Помечает незаполненные серию, номер и дату выдачи документа, а для
     * новой записи - уже существующее свидетельство с такой серией и номером
     */
    public final void joinWrongBasic() {

        //серия документа
        if (this.isFieldEmpty("DOC_SER_STRING")) {
            // Series and number are checked independently, so one pass can report both.
            this.markWrong("DOC_SER_STRING",
                    "не введена серия документа");
        }

        //номер документа
        if (this.isFieldEmpty("DOC_NOM_STRING")) {
            this.markWrong("DOC_NOM_STRING",
                    "не введен номер документа");
        }
        // проверка на уже существующий сертификат с такой серией и номером
        if (newRecord && !this.isFieldEmpty("DOC_SER_STRING")
                && !this.isFieldEmpty("DOC_NOM_STRING")) {
            // Reads the values through fieldsManager, which uses the same names as the emptiness
            // checks above.
            String docSer = this.fieldsManager.getTextFromComponent("DOC_SER_STRING");
            String docNom = this.fieldsManager.getTextFromComponent("DOC_NOM_STRING");
            // This is a database lookup made only for new records. Editing an existing certificate
            // never flags its own series and number as a duplicate.
            if (SertificatDao.findSertificatByDocument(docSer, docNom) != null) {
                // The duplicate is marked on the series field, which was non-empty to reach here,
                // so it never stacks with the missing-series message.
                markWrong("DOC_SER_STRING",
                        "Свидетельство с такой серией и номером уже существует");
            }
        }

        // дата выдачи
        if (this.isFieldEmpty("DATE_CREATE")) {
            // The issue date goes through isFieldEmpty, unlike the birth and death dates in
            // joinWrongAlt, which use isEmptyDate.
            this.markWrong("DATE_CREATE",
                    "не введена дата выдачи");
        }
    }

    /**
     * Проверяет обязательные поля формы свидетельства
     */
    public final void joinWrongAlt() {
        // проверяем основную часть формы
        this.joinWrongBasic();

        //Основание установления причины смерти
        if (this.fieldsManager.getComboBox("DEATH_CASE_BASE").getSelectedIndex()
                == -1) {
            // getSelectedIndex is -1 only when nothing is chosen, so any item, even the first,
            // passes this test.
            this.markWrong("DEATH_CASE_BASE",
                    "не выбрано " + "основание установления причины смерти");
        }

        //Кем установлены причины смерти
        if (this.fieldsManager.getComboBox("DEATH_ESTABLISHED_BY").getSelectedIndex()
                == -1) {
            this.markWrong("DEATH_ESTABLISHED_BY",
                    "не выбрано " + "кем установлены причины смерти");
        }

        // проверка диагнозов пункта I
        if (this.isCodeEmpty("DIAGNOSIS_1")
                && this.isCodeEmpty("DIAGNOSIS_2")
                && this.isCodeEmpty("DIAGNOSIS_3")
                && this.isCodeEmpty("DIAGNOSIS_4")) {
            // The empty name attaches the message to no particular field, because the rule covers
            // four panels together.
            this.markWrong("",
                    "не отмечен ни один диагноз из пункта I");
        }

        // от чего произошла смерть
        if (this.fieldsManager.getComboBox("DEATH_CAUSE").getSelectedIndex()
                == -1) {
            this.markWrong("DEATH_CAUSE",
                    "не выбрано " + "от чего произошла смерть");
        }

        // место наступления смерти
        if (this.fieldsManager.getComboBox("DEATH_PLACE").getSelectedIndex()
                == -1) {
            // validateCertificate later reads this same index to decide whether a time of death is
            // required.
            this.markWrong("DEATH_PLACE",
                    "не выбрано " + "место наступления смерти");
        }

        // занятость
        if (this.fieldsManager.getComboBox("JOB").getSelectedIndex()
                == -1) {
            this.markWrong("JOB",
                    "не выбрана " + "занятость");
        }

        // образование
        if (this.fieldsManager.getComboBox("EDUCATION").getSelectedIndex()
                == -1) {
            this.markWrong("EDUCATION",
                    "не выбрано " + "образование");
        }

        // семейное положение
        if (this.fieldsManager.getComboBox("MARITAL_STATUS").getSelectedIndex()
                == -1) {
            this.markWrong("MARITAL_STATUS",
                    "не выбрано " + "семейное положение");
        }

        //фамилия умершего
        if (this.isFieldEmpty("SURNAME")) {
            // Surname and name are required. The patronymic is never checked.
            this.markWrong("SURNAME",
                    "не введена " + "фамилия умершего");
        }

        //имя умершего
        if (this.isFieldEmpty("NAME")) {
            this.markWrong("NAME",
                    "не введено " + "имя умершего");
        }

        //пол умершего
        if (this.isFieldEmpty("SEX")) {
            // Sex goes through isFieldEmpty rather than a -1 index test like the other choices.
            this.markWrong("SEX",
                    "не введен " + "пол умершего");
        }

        //дата рождения умершего
        if (isEmptyDate(((DateField) this.components.getComponent("DATE_BIRTH_STRING")).getText())) {
            // The component must be a DateField, or the cast throws ClassCastException.
            this.markWrong("DATE_BIRTH_STRING",
                    "не введена " + "дата рождения умершего");
        }

        // дата смерти
        if (isEmptyDate(((DateField) this.components.getComponent("DATE_DEATH_STRING")).getText())) {
            // Uses the same mask-aware test as the birth date. Both dates are parsed again later
            // for the infant check.
            this.markWrong("DATE_DEATH_STRING",
                    "не введена " + "дата смерти");
        }
    }

    /**
     * Проверяет заполнение формы согласно правилам
     *
     * @param sertificat свидетельство о смерти
     */
    public final void validateCertificate(Sertificat sertificat) {

        // проверяем общепринятые правила
        this.joinWrongAlt();

        // если включено правило про г), проверяем его
        if (Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("VERIFY_CHECK_G", "TRUE"))) {
            // Reached when VERIFY_CHECK_G is missing or equals true in any case. Any other stored
            // text turns this rule off.
            JComboBox cmb = this.fieldsManager.getComboBox("DEATH_CAUSE");
            // Death cause items 2 through 8 (indices 1 through 7) require a code on line г). With
            // no cause selected the index is -1, so this rule adds nothing and the missing cause
            // is reported only by joinWrongAlt.
            if (cmb.getSelectedIndex() >= 1
                    && cmb.getSelectedIndex() <= 7
                    && this.isCodeEmpty("DIAGNOSIS_4")) {
                // The suicide rule below can mark this same panel, so DIAGNOSIS_4 may carry two
                // messages.
                this.markWrong("DIAGNOSIS_4",
                        "диагноз строки '"
                        + "г) внешняя причина при травмах и отравлениях'"
                        + " обязательно должен быть выбран, так как выбрана "
                        + "соответствующая причина смерти");
            }
        }

        // при коде строки г) из диапазона V01-V99 должен быть отмечен пункт про ДТП
        if (!this.isCodeEmpty("DIAGNOSIS_4")) {
            // Reached only when line г) has a code, so an empty г) never requires the road
            // accident item.
            DiagnosisPanel panel = this.getFieldPanel("DIAGNOSIS_4");
            // With a г) code in V01-V99, index 0 counts as no choice, the same as -1. Index 0 is
            // the empty first label of CRASH in CertificateSifter.
            if (SertificatUtils.isCodeInRange(panel.codeField.getText(), "V01", "V99")
                    && this.fieldsManager.getComboBox("CRASH").getSelectedIndex() <= 0) {
                this.markWrong("CRASH",
                        "не отмечен пункт 'в случае смерти от ДТП'");
            }
        }

        // правило про отмеченность пункта "в случае смерти беременной"
        if ((this.isPregnancyDiagnosis("DIAGNOSIS_1")
                || this.isPregnancyDiagnosis("DIAGNOSIS_2")
                || this.isPregnancyDiagnosis("DIAGNOSIS_3"))
                && this.fieldsManager.getComboBox("PREGNANT_DEATH").getSelectedIndex() <= 0) {
            // Only lines а) to в) are checked, so a pregnancy code on г) or in part II never
            // requires this item. As with CRASH, index 0 counts as not chosen.
            this.markWrong("PREGNANT_DEATH",
                    "не отмечен пункт 'в случае смерти беременной'");
        }

        // если выбрана причина "самоубийство", то должен быть код внешней
        // причины в диапазоне X60-X84
        if (this.fieldsManager.getComboBox("DEATH_CAUSE").getSelectedIndex() == 4) {
            // код в диапазоне X60-X84 должен быть указан
            DiagnosisPanel panel = this.getFieldPanel("DIAGNOSIS_4");
            // Index 4 is the suicide item, matching label 4 of DEATH_CAUSE in CertificateSifter.
            // Unlike the г) rule above, this rule does not depend on VERIFY_CHECK_G.
            String code = panel.codeField.getText();
            // A null code is marked directly, without calling isCodeInRange.
            if (code == null || !SertificatUtils.isCodeInRange(code, "X60", "X84")) {
                this.markWrong("DIAGNOSIS_4",
                        "так как отмечен пункт 'самоубийство', как"
                        + " причина смерти, код диагноза строки '"
                        + "г) внешняя причина при травмах и отравлениях'"
                        + " должен быть в диапазоне X60-X84");
            }
        }

        // проверка того, что код диагноза строки а) не из диапазона V01-Y98
        DiagnosisPanel panel = this.getFieldPanel("DIAGNOSIS_1");
        String code = panel.codeField.getText();
        // Only null is guarded here. Unlike isPregnancyDiagnosis, an empty code goes straight to
        // isCodeInRange.
        if (code != null
                && SertificatUtils.isCodeInRange(code, "V01", "Y98")) {
            // Example: a suicide coded X70 on line а) instead of г) is marked here, because X70
            // lies inside V01-Y98.
            this.markWrong("DIAGNOSIS_1",
                    "в строке 'а) болезнь или состояние, непосредственно приведшее к смерти' выбран код диагноза из диапазона"
                    + " V01-Y98 (внешние причины заболеваемости и смертности)");
        }

        // проверка того, что код диагноза строки б) не из диапазона V01-Y98
        panel = this.getFieldPanel("DIAGNOSIS_2");
        // The same null-only guard is repeated for lines б) and в).
        code = panel.codeField.getText();
        if (code != null
                && SertificatUtils.isCodeInRange(code, "V01", "Y98")) {
            this.markWrong("DIAGNOSIS_2",
                    "в строке 'б) патологическое состояние, которое"
                    + " привело к возникновению вышеуказанной причины'"
                    + " выбран код диагноза из диапазона"
                    + " V01-Y98 (внешние причины заболеваемости и смертности)");
        }

        // проверка того, что код диагноза строки в) не из диапазона V01-Y98
        panel = this.getFieldPanel("DIAGNOSIS_3");
        code = panel.codeField.getText();
        if (code != null
                && SertificatUtils.isCodeInRange(code, "V01", "Y98")) {
            this.markWrong("DIAGNOSIS_3",
                    "в строке 'в) первоначальная причина смерти'"
                    + " выбран код диагноза из диапазона"
                    + " V01-Y98 (внешние причины заболеваемости и смертности)");
        }

        // Период времени для каждого диагноза
        this.requireTimePeriod("DIAGNOSIS_1", "'а) болезнь или состояние, непосредственно приведшее к смерти'"
        );
        this.requireTimePeriod("DIAGNOSIS_2", "'б) патологическое состояние, которое привело к возникновению выше"
                + "указанной причины'"
        );
        this.requireTimePeriod("DIAGNOSIS_3", "'в) первоначальная причина смерти'"
        );
        this.requireTimePeriod("DIAGNOSIS_4", "'г) внешняя причина при травмах и отравлениях'"
        );
        // DIAGNOSIS_5 to DIAGNOSIS_7 are the three part II panels. They get the period and
        // diagnosis checks but none of the range rules above.
        this.requireTimePeriod("DIAGNOSIS_5", "диагноза №1 пункта 'II. Прочие важные состояния'"
        );
        this.requireTimePeriod("DIAGNOSIS_6", "диагноза №2 пункта 'II. Прочие важные состояния'"
        );
        this.requireTimePeriod("DIAGNOSIS_7", "диагноза №3 пункта 'II. Прочие важные состояния'"
        );

        // Проверка на заполненность диагноза отмеченных строк
        this.requireDiagnosis("DIAGNOSIS_1", "'а) болезнь или состояние, непосредственно приведшее к смерти'"
        );
        // All period checks run before all diagnosis checks. A code with both fields empty
        // therefore gets two messages on its panel, the period one first.
        this.requireDiagnosis("DIAGNOSIS_2", "'б) патологическое состояние, которое привело к возникновению выше"
                + "указанной причины'"
        );
        this.requireDiagnosis("DIAGNOSIS_3", "'в) первоначальная причина смерти'"
        );
        this.requireDiagnosis("DIAGNOSIS_4", "'г) внешняя причина при травмах и отравлениях'"
        );
        this.requireDiagnosis("DIAGNOSIS_5", "диагноза №1 пункта 'II. Прочие важные состояния'"
        );
        this.requireDiagnosis("DIAGNOSIS_6", "диагноза №2 пункта 'II. Прочие важные состояния'"
        );
        this.requireDiagnosis("DIAGNOSIS_7", "диагноза №3 пункта 'II. Прочие важные состояния'"
        );

        // Проверка на заполненность кем проверено свидетельство
        if (this.isBlank(sertificat.getCheckingDoctor())) {
            // From here on, values come from the Sertificat argument, not the widgets. Names such
            // as CHECKING_DOCTOR only choose which widget is highlighted.
            this.markWrong("CHECKING_DOCTOR",
                    "не выбрано " + "кем проверено свидетельство");
        }

        // Проверка на заполненность даты проверки свидетельства
        if (this.isNullDate(sertificat.getCheckingDate())) {
            this.markWrong("CHECKING_DATE",
                    "не ввведена " + "дата проверки свидетельства");
        }

        // Проверка на заполненность руководителя мед. организации
        if (this.isBlank(sertificat.getHeadDoctor())) {
            this.markWrong("HEAD_DOCTOR",
                    "не выбран " + "руководитель медицинской организации");
        }

        // Проверка на заполненность даты получения свидетельства
        if (this.isNullDate(sertificat.getRecieveDate())) {
            this.markWrong("RECIEVE_DATE",
                    "не введена " + "дата получения свидетельства");
        }

        // Проверка на заполненность серии документа получателя
        if (this.isBlank(sertificat.getRecieveDocSer())) {
            this.markWrong("RECIEVER_DOC_SER",
                    "не введена " + "серия документа получателя");
        }

        // Проверка на заполненность номера документа получателя
        if (this.isBlank(sertificat.getRecieveDocNum())) {
            this.markWrong("RECIEVER_DOC_NUM",
                    "не введен " + "номер документа получателя");
        }

        // Проверка на заполненность того, кем выдан документ получателя
        if (this.isBlank(sertificat.getRecieveDocIssued())) {
            this.markWrong("RECIEVER_DOC_ISSUED",
                    "не введено " + "кем выдан документ получателя");
        }

        // Проверка на заполненность ФИО получателя
        if (this.isBlank(sertificat.getRecieverName())) {
            this.markWrong("RECIEVER_NAME",
                    "не введено " + "ФИО получателя");
        }

        // Проверка на заполненность медработника, заполнившего свидетельство
        if (this.isBlank(sertificat.getFillerDoctor())) {
            this.markWrong("FILLER_DOCTOR",
                    "не выбран " + "медработник, заполнивший свидетельство");
        }

        // Проверка на заполненность медработника, установившего причину смерти
        if (this.isBlank(sertificat.getDoctorSurname())) {
            // The doctor who set the cause is judged filled by the surname alone.
            this.markWrong("DOCTOR",
                    "не выбран " + "медработник, установивший причину смерти");
        }

        //-------------- Проверки дополнительных сведений для детей до года
        Date dateDeath = SertificatUtils.parseDateString(((DateField) this.components.getComponent("DATE_DEATH_STRING")).getText()),
                dateBirth = SertificatUtils.parseDateString(((DateField) this.components.getComponent("DATE_BIRTH_STRING")).getText());

        // умерший прожил не более 365 дней - проверяем доп. сведения о ребёнке
        if (dateBirth != null && dateDeath != null
                && SUtil.getDaysBetweenDate(dateBirth, dateDeath) <= 365) {

            // Reached only when both dates parse to non-null and SUtil.getDaysBetweenDate gives at
            // most 365. A child who died on day 200 is checked, and one who died on day 366 is
            // not.
            Child child = sertificat.getChild();
            // A certificate without a Child object passes this block silently, even for an infant.
            if (child != null) {
                // Фамилия матери
                if (this.isBlank(child.getMotherSurname())) {
                    // All child findings are attached to the single component "MOTHER", so several
                    // messages can highlight the same place.
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не введены данные матери");
                }

                // Место рождения
                if (this.isBlank(child.getPlaceBirth())) {
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не введено место рождения");
                }

                // Доношенность
                Integer worn = child.getWorn();
                // A null value counts as -1, so both null and 0 mark the field. Only a positive
                // value counts as filled.
                if ((worn == null ? -1 : worn.intValue()) <= 0) {
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не отмечена доношенность для детей умерших в возрасте от 168 часов до 1 месяца");
                }

                // Масса при рождении
                if (this.isNullInteger(child.getBirthWeight())) {
                    // Weight, birth order, days and months go through isNullInteger, not the
                    // positive-value test used for worn.
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не введена масса тела при рождении");
                }

                // Каким по счету был у матери
                if (this.isNullInteger(child.getCountBirth())) {
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не отмечен каким по счету был у матери");
                }

                // Сколько дней жил
                if (this.isNullInteger(child.getDays())) {
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не отмечено число дней жизни");
                }

                // Сколько месяцев жил
                if (this.isNullInteger(child.getMonthes())) {
                    this.markWrong("MOTHER",
                            "не заполнены доп. сведения для детей до года - не отмечено число месяцев жизни");
                }
            }
        }

        //Время наступления смерти
        if (this.fieldsManager.getComboBox("DEATH_PLACE").getSelectedIndex() != -1
                && (this.fieldsManager.getComboBox("DEATH_PLACE").getSelectedIndex() == 1
                || this.fieldsManager.getComboBox("DEATH_PLACE").getSelectedIndex() == 2)
                && this.isFieldEmpty("TIME_DEATH")) {
            // Indices 1 and 2 are the ambulance and hospital items in CertificateSifter's
            // DEATH_PLACE labels. Only for these is the time of death required.
            this.markWrong("TIME_DEATH",
                    "не отмечено" + " время наступления смерти");
        }

        //Тип свидетельства (окончательное, предварительное и пр.)
        if (this.fieldsManager.getComboBox("INSTEAD_NAME").getSelectedIndex()
                == -1) {
            // With no type chosen, the check below adds nothing, since -1 is neither 2 nor 3.
            this.markWrong("INSTEAD_NAME",
                    "не выбран" + " тип свидетельства (окончательное,"
                    + " предварительное и пр.)");
        }

        // для типов свидетельства 2 и 3 должны быть заполнены данные
        // первичного свидетельства
        if (this.fieldsManager.getComboBox("INSTEAD_NAME").getSelectedIndex() == 2
                || this.fieldsManager.getComboBox("INSTEAD_NAME").getSelectedIndex() == 3) {
            // обязательно серия, номер, дата выдачи
            if (this.isBlank(sertificat.getInsteadSertSeries())) {
                // Indices 2 and 3 are the two replacement kinds, взамен предварительного and
                // взамен окончательного. All three missing parts of the previous certificate are
                // reported on the single LBL_INSTEAD label.
                this.markWrong("LBL_INSTEAD",
                        "не отмечена серия первичного свидетельства");
            }
            if (this.isBlank(sertificat.getInsteadSertNumber())) {
                this.markWrong("LBL_INSTEAD",
                        "не отмечен номер первичного свидетельства");
            }
            // The previous issue date is tested on the entity with isNullDate, not with the
            // mask-aware widget test used for the birth and death dates.
            if (this.isNullDate(sertificat.getInsteadDateGive())) {
                this.markWrong("LBL_INSTEAD",
                        "не отмечена дата выдачи первичного свидетельства");
            }
        }
    }
}
