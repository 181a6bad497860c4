/*
 * Builds a preview dialog that fills a death-certificate form template from a Sertificat record
 * plus application settings read through SertificatDao. The constructor loads the template, sizes
 * the preview window and shifts the print position by the user's stored offsets. fillFields then
 * creates a PreviewFieldWriter over the same preview manager, clears dynamic fields and passes
 * each value through a CertificateFieldBinder, writing most values twice under CH_ and SE_
 * prefixes. Settings such as PRIVATE_DOCTOR, PRINT_PRODUCER, TYPE_PRINT_BLANK, EXTEND_11 and
 * TYPE_LYNE decide which lines, marks and fields appear.
 */
package unnamed;

import jalridor.entities.Child;
import jalridor.entities.Sertificat;

import java.awt.Window;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import ru.medsoftpro.report.PreviewManagerDialog;

/**
 * Dialog for previewing and exporting a death certificate (медицинское свидетельство о смерти).
 * Fills the {@code blankDeath.udx} template with data from a {@link Sertificat} object
 * shown in a {@link PreviewManagerDialog}.
 */
public final class DeathCertificateDialog extends ReportFormDialog {
    /** The death certificate record whose data populates the form fields */
    private final Sertificat certificate;
    /** UDX field writer set up in {@link #fillFields()} */
    private PreviewFieldWriter fieldWriter;

    /**
     * Only configures the preview and stores the record; no form field is written until fillFields
     * is called.
     */
    public DeathCertificateDialog(final Window owner, Sertificat sertificat) {
        // The template path is a classpath resource handed to the superclass, which supplies the
        // previewManager used below.
        super(owner, "/jalridor/res/blankDeath.udx");
        certificate = sertificat;

        previewManager.showBtnExportPdf("sertificat");
        previewManager.setNormScale();
        previewManager.getFrameTuning().setSize(900, 900);
        previewManager.showBtnExportPdf(null);
        previewManager.showBtnPrintParam();

        // The three user properties shift and stretch the printed layout so it lines up with
        // pre-printed blanks.
        final String NAME_OFFSET_X = "OFFSET_X";
        final String NAME_OFFSET_Y = "OFFSET_Y";
        final String NAME_EXTEND_VERT = "EXTEND_VERT";
        AppOptionsStore store = new AppOptionsStore();
        Properties properties = store.getUserProperties();
        // The defaults keep Java's 'd' suffix, which Double.parseDouble accepts, so a missing key
        // gives 0.0; a non-numeric stored value throws NumberFormatException out of the
        // constructor.
        double offset_x = Double.parseDouble(properties.getProperty(NAME_OFFSET_X, "0d"));
        double offset_y = Double.parseDouble(properties.getProperty(NAME_OFFSET_Y, "0d"));
        // A percent sign is stripped before parsing and the result divided by 100: "95%" gives
        // 0.95, while a missing key falls back to "100d" and gives 1.0, meaning no vertical
        // stretch.
        double extend_vert = Double.parseDouble(properties.getProperty(NAME_EXTEND_VERT, "100d").replace("%", "")) / 100d;

        previewManager.setDisplacement(offset_x, offset_y, extend_vert);
    }

    /**
     * Fills all UDX form fields from {@link #certificate} and {@link SertificatDao} values.
     * Delegates writing to {@link CertificateFieldBinder}; also computes the mother's age
     * and chooses the format of the crash fields.
     */
    public final void fillFields() {
        // A new writer is made on every call and kept in the field, bound to the same preview
        // manager the constructor configured.
        fieldWriter = new PreviewFieldWriter(previewManager);
        // Dynamic fields are cleared before anything is written so that a repeated fill starts
        // from an empty form.
        fieldWriter.previewManager.clearDynamicFields();

        // Boolean.parseBoolean is true only for "true" in any letter case, so the "FALSE" default,
        // or any other stored text, shows the administrator line instead of the private-practice
        // line.
        boolean isPrivateDoctor = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("PRIVATE_DOCTOR", "FALSE"));
        if (isPrivateDoctor) {
            previewManager.setLineVisible("LINE_PRIVATE", true);
        } else {
            previewManager.setLineVisible("LINE_ADMINISTRATOR", true);
        }

        // The producer name is printed only when PRINT_PRODUCER is true; PRODUCER_1, defaulting to
        // TRUE, then chooses between the counterfoil and main-copy pair and the single PRODUCER_2
        // position.
        boolean isPrintProd = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("PRINT_PRODUCER", "FALSE"));
        if (isPrintProd) {
            boolean isChoosePro1 = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("PRODUCER_1", "TRUE"));
            if (isChoosePro1) {
                setFieldText("CH_PRODUCER", SertificatDao.getAnyDataValue("PRODUCER"));
                setFieldText("SE_PRODUCER", SertificatDao.getAnyDataValue("PRODUCER"));
            } else {
                setFieldText("PRODUCER_2", SertificatDao.getAnyDataValue("PRODUCER"));
            }
        }

        CertificateFieldBinder binder = new CertificateFieldBinder(fieldWriter, certificate);

        // Only the ALL_BLANK_WITHOUT_NUM layout gets the series printed; with the ALL_BLANK
        // default the series fields are left untouched.
        String typeBlank = SertificatDao.getAnyDataValueOrDefault("TYPE_PRINT_BLANK", "ALL_BLANK");

        if (typeBlank.equals("ALL_BLANK_WITHOUT_NUM")) {
            binder.setValueField("CH_SER", binder.certificate.getDocSeries());
            binder.setValueField("SE_SER", binder.certificate.getDocSeries());
        }

        binder.setTextWithSize("HOSPITAL_NAME", SertificatDao.getAnyDataValue("CORPORATE_NAME"), 8);
        // Each address part is trimmed so that a setting holding only spaces counts as empty and
        // is skipped below.
        String region = SertificatDao.getAnyDataValue("REGION").trim();
        String district = SertificatDao.getAnyDataValue("DISTRICT").trim();
        String village = SertificatDao.getAnyDataValue("VILLAGE").trim();
        String street = SertificatDao.getAnyDataValue("STREET").trim();

        // Non-empty parts are joined with ", " in region, district, village, street order; the
        // street gets no separator because it is always last.
        StringBuilder sb = new StringBuilder();
        if(!region.isEmpty()) {
            sb.append(region).append(", ");
        }
        if(!district.isEmpty()) {
            sb.append(district).append(", ");
        }
        if(!village.isEmpty()) {
            sb.append(village).append(", ");
        }
        if(!street.isEmpty()) {
            sb.append(street);
        }

        // Trimming and dropping one trailing comma clean up the case where the street is empty:
        // region "R", district "", village "V", street "" builds "R, V, ", trims to "R, V," and
        // ends as "R, V". With every part empty the address is "".
        String adress = sb.toString().trim();

        if (adress.endsWith(",")) {
            adress = adress.substring(0, adress.length() - 1);
        }

        binder.setTextWithSize("HOSPITAL_ADRESS", adress, 8);

        binder.setTextWithSize("OKPO", SertificatDao.getAnyDataValue("OKPO"), 8);
        binder.setTextWithSize("PRIVATE_NUM", SertificatDao.getAnyDataValue("LICENSE"), 8);
        binder.setTextWithSize("OKUD", SertificatDao.getAnyDataValue("OKUD"), 8);

        // Counterfoil (CH_) and main copy (SE_) receive the same creation date; the binder works
        // from the field-name prefix.
        binder.setDateField("CH_DATE_", binder.certificate.getDateCreate());
        binder.setDateField("SE_DATE_", binder.certificate.getDateCreate());

        binder.setTextOrDateField("CH_NAME_", binder.certificate.getSertificatType());
        binder.setTextOrDateField("SE_NAME_", binder.certificate.getSertificatType());

        binder.setValueField("CH_SER_PREV", binder.certificate.getInsteadSertSeries());
        binder.setValueField("SE_SER_PREV", binder.certificate.getInsteadSertSeries());

        binder.setValueField("CH_NUM_PREV", binder.certificate.getInsteadSertNumber());
        binder.setValueField("SE_NUM_PREV", binder.certificate.getInsteadSertNumber());

        binder.setValueField("DOCUMENT_NAME", binder.certificate.getDocumentName());
        binder.setValueField("DOCUMENT_NUM", binder.certificate.getDocumentNum());
        binder.setValueField("DOCUMENT_SER", binder.certificate.getDocumentSer());
        binder.setValueField("DOCUMENT_ISSUED", binder.certificate.getDocumentIssued());
        binder.setValueField("SNILS", binder.certificate.getSnils());
        binder.setValueField("POLIS", binder.certificate.getPolis());
        binder.setValueField("RECIEVER_SNILS", binder.certificate.getRecieverSnils());

        binder.setDateField("CH_PREV_DATE_", binder.certificate.getInsteadDateGive());
        binder.setDateField("SE_PREV_DATE_", binder.certificate.getInsteadDateGive());

        // The deceased's name is passed as separate surname, name and patronymic parts, and the
        // binder decides how they are combined.
        binder.setFullNameField("CH_PERSON", binder.certificate.getSurname(),
                binder.certificate.getName(),
                binder.certificate.getPatronymic());

        binder.setFullNameField("SE_PERSON", binder.certificate.getSurname(),
                binder.certificate.getName(),
                binder.certificate.getPatronymic());

        binder.setValueField("CH_SEX_", binder.certificate.getSex());
        binder.setValueField("SE_SEX_", binder.certificate.getSex());

        binder.setTextOrDateField("CH_PERSON_BD_", binder.certificate.getDateBirthString());
        binder.setTextOrDateField("SE_PERSON_BD_", binder.certificate.getDateBirthString());

        binder.setTextOrDateField("CH_PERSON_DD_", binder.certificate.getDateDeathString());
        binder.setTextOrDateField("SE_PERSON_DD_", binder.certificate.getDateDeathString());

        // The time of death goes to the same CH_PERSON_DD_ and SE_PERSON_DD_ prefixes as the date,
        // leaving the binder to place it.
        binder.setTextOrDateField("CH_PERSON_DD_", binder.certificate.getTimeDeath());
        binder.setTextOrDateField("SE_PERSON_DD_", binder.certificate.getTimeDeath());

        binder.setAddressField("CH_ADRESS_", binder.certificate.getAdress());
        binder.setAddressField("SE_ADRESS_", binder.certificate.getAdress());

        binder.setValueField("CH_DEATH_PLACE_", binder.certificate.getDeathPlace());
        binder.setValueField("SE_DEATH_PLACE_", binder.certificate.getDeathPlace());

        // Everything from here to the end of the if block applies only when the record carries a
        // Child, so these fields stay blank for an adult death.
        Child child = binder.certificate.getChild();

        if (child!=null ) {
            binder.setTextOrDateField("CH_CHILD_BD_", binder.certificate.getDateBirthString());

            binder.setCountField("CH_CHILD_BD_4", child.getMonthes());
            binder.setCountField("CH_CHILD_BD_5", child.getDays());

            binder.setValueField("CH_CHILD_PLACE_BIRTH", child.getPlaceBirth());

            String nameMother = SertificatUtils.formatFullName(child.getMotherSurname(), child.getMotherName(), child.getMotherPatronymic());
            binder.setValueField("CH_MOTHER", nameMother);

            binder.setNumberField("CHILD_MONTH_", child.getWorn());

            binder.setCountField("CHILD_WEIGHT", child.getBirthWeight());
            binder.setCountField("CHILD_COUNT", child.getCountBirth());

            // The mother's birth date is printed in the default locale's MEDIUM date style with
            // the binder's font; the writer adds a width value for that font size, for example 112
            // for an 8-point font.
            Date dateBirthMother = child.getMotherDateBirth();
            if (dateBirthMother!=null) {
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                binder.fieldWriter.setFieldTextScaled("DATE_BIRTH_MOTHER", df.format(dateBirthMother), binder.font);
            }

            binder.setValueField("SURNAME_MOTHER", child.getMotherSurname());
            binder.setValueField("NAME_MOTHER", child.getMotherName());
            binder.setValueField("PATRONYMIC_MOTHER", child.getMotherPatronymic());

            // AGE_MOTHER is always written, empty when either the mother's birth date or the date
            // of death is missing.
            String age = "";
            dateBirthMother = child.getMotherDateBirth();
            Date dateDeath = binder.certificate.getDateDeath();

            if (dateBirthMother!=null && dateDeath!=null) {
                Calendar calMother = GregorianCalendar.getInstance();
                calMother.setTime(dateBirthMother);

                Calendar calDeath = GregorianCalendar.getInstance();
                calDeath.setTime(dateDeath);

                // Age is the year difference, minus one if the birthday has not yet come in the
                // year of death. Mother born 15 June 1990, death 10 June 2020: same month, day 10
                // < 15, so 30 becomes 29; a death on 1 July 2020 keeps 30. Zero-based
                // Calendar.MONTH values do not affect the comparison.
                int year = calDeath.get(Calendar.YEAR) - calMother.get(Calendar.YEAR);
                int deathmonth = calDeath.get(Calendar.MONTH);
                int mothermonth = calMother.get(Calendar.MONTH);

                if(deathmonth < mothermonth)
                    year--;
                else if(deathmonth==mothermonth && calDeath.get(Calendar.DAY_OF_MONTH) < calMother.get(Calendar.DAY_OF_MONTH))
                    year--;

                age = Integer.toString(year);
            }

            binder.setValueField("AGE_MOTHER", age);

            binder.setAddressField("CH_BIRTH_ADRESS_", binder.certificate.getAdressBirth());
        }

        // The country is read only when an address object exists, since getCountry is called on it
        // directly; the same guard protects the place-of-death country below.
        if (binder.certificate.getAdress()!=null) {
            binder.setValueField("SE_ADRESS_COUNTRY_", binder.certificate.getAdress().getCountry());
        }

        binder.setAddressField("SE_DEATH_", binder.certificate.getAdressDeath());

        if (binder.certificate.getAdressDeath()!=null) {
            binder.setValueField("SE_DEATH_COUNTRY_", binder.certificate.getAdressDeath().getCountry());
        }

        binder.setValueField("MARITAL_", binder.certificate.getMaritalStatus());
        binder.setValueField("EDUCATION_", binder.certificate.getEducation());
        binder.setValueField("JOB_", binder.certificate.getJob());

        binder.setValueField("CAUSE_", binder.certificate.getDeathCause());

        // Each diagnosis row pairs a code field (KD) with a text field (DIAGNOSIS); rows 1 to 4
        // are filled identically on the counterfoil and on the main copy.
        binder.setDiagnosisField("CH_KD_1", "CH_DIAGNOSIS_1",
                binder.certificate.getDiagnosis1(),
                binder.certificate.getDiagnosisString1());

        binder.setDiagnosisField("CH_KD_2", "CH_DIAGNOSIS_2",
                binder.certificate.getDiagnosis2(),
                binder.certificate.getDiagnosisString2());

        binder.setDiagnosisField("CH_KD_3", "CH_DIAGNOSIS_3",
                binder.certificate.getDiagnosis3(),
                binder.certificate.getDiagnosisString3());

        binder.setDiagnosisField("CH_KD_4", "CH_DIAGNOSIS_4",
                binder.certificate.getDiagnosis4(),
                binder.certificate.getDiagnosisString4());

        // The extra rows are plain text fields; the other-diagnosis and diagnoses 6 and 7 fill
        // ALT_1 to ALT_3.
        binder.setTextField("CH_KD_ALT_1", binder.certificate.getDiagnosisOther());
        binder.setTextField("CH_KD_ALT_2", binder.certificate.getDiagnosis6());
        binder.setTextField("CH_KD_ALT_3", binder.certificate.getDiagnosis7());

        binder.setDiagnosisField("SE_KD_1", "SE_DIAGNOSIS_1",
                binder.certificate.getDiagnosis1(),
                binder.certificate.getDiagnosisString1());

        binder.setDiagnosisField("SE_KD_2", "SE_DIAGNOSIS_2",
                binder.certificate.getDiagnosis2(),
                binder.certificate.getDiagnosisString2());

        binder.setDiagnosisField("SE_KD_3", "SE_DIAGNOSIS_3",
                binder.certificate.getDiagnosis3(),
                binder.certificate.getDiagnosisString3());

        binder.setDiagnosisField("SE_KD_4", "SE_DIAGNOSIS_4",
                binder.certificate.getDiagnosis4(),
                binder.certificate.getDiagnosisString4());

        binder.setTextField("SE_KD_ALT_1", binder.certificate.getDiagnosisOther());
        binder.setTextField("SE_KD_ALT_2", binder.certificate.getDiagnosis6());
        binder.setTextField("SE_KD_ALT_3", binder.certificate.getDiagnosis7());

        // Seven period values fill SPAN_1 to SPAN_7, the same order on both copies.
        binder.setValueField("CH_SPAN_1", binder.certificate.getPeriod1());
        binder.setValueField("CH_SPAN_2", binder.certificate.getPeriod2());
        binder.setValueField("CH_SPAN_3", binder.certificate.getPeriod3());
        binder.setValueField("CH_SPAN_4", binder.certificate.getPeriod4());
        binder.setValueField("CH_SPAN_5", binder.certificate.getPeriod5());
        binder.setValueField("CH_SPAN_6", binder.certificate.getPeriod6());
        binder.setValueField("CH_SPAN_7", binder.certificate.getPeriod7());

        binder.setValueField("SE_SPAN_1", binder.certificate.getPeriod1());
        binder.setValueField("SE_SPAN_2", binder.certificate.getPeriod2());
        binder.setValueField("SE_SPAN_3", binder.certificate.getPeriod3());
        binder.setValueField("SE_SPAN_4", binder.certificate.getPeriod4());
        binder.setValueField("SE_SPAN_5", binder.certificate.getPeriod5());
        binder.setValueField("SE_SPAN_6", binder.certificate.getPeriod6());
        binder.setValueField("SE_SPAN_7", binder.certificate.getPeriod7());

        binder.setValueField("CH_DIAGNOSIS_ALT_1", binder.certificate.getConditionOther());
        binder.setValueField("SE_DIAGNOSIS_ALT_1", binder.certificate.getConditionOther());

        binder.setValueField("CH_DIAGNOSIS_ALT_2", binder.certificate.getDiagnosisString6());
        binder.setValueField("SE_DIAGNOSIS_ALT_2", binder.certificate.getDiagnosisString6());

        binder.setValueField("CH_DIAGNOSIS_ALT_3", binder.certificate.getDiagnosisString7());
        binder.setValueField("SE_DIAGNOSIS_ALT_3", binder.certificate.getDiagnosisString7());

        // EXTEND_11 chooses between two crash formats: when true, the crash value is shown as
        // lines or "X" marks; when false, as a number through setNumberField.
        boolean isPrintCrashCauses = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("EXTEND_11", "FALSE"));
        if ( isPrintCrashCauses ) {
            // The null check comes first because getCrash returns an object compared with null,
            // and the == 1 comparison would unbox it.
            if(binder.certificate.getCrash()!=null) {
                // Value 1 marks both CRASH_1 and CRASH_2 positions on each copy, value 2 marks
                // only CRASH_2, and any other value marks nothing.
                if(binder.certificate.getCrash()==1) {
                    // TYPE_LYNE, defaulting to TRUE, selects drawn lines; otherwise an "X" is
                    // written into the matching X-prefixed text fields. showLine always makes the
                    // line visible whatever flag it is given.
                    boolean isType = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("TYPE_LYNE", "TRUE"));
                    if(isType) {
                        binder.fieldWriter.showLine("CH_CRASH_1", true);
                        binder.fieldWriter.showLine("CH_CRASH_2", true);
                        binder.fieldWriter.showLine("SE_CRASH_1", true);
                        binder.fieldWriter.showLine("SE_CRASH_2", true);
                    } else {
                        binder.fieldWriter.setFieldText("XCH_CRASH_1", "X");
                        binder.fieldWriter.setFieldText("XCH_CRASH_2", "X");
                        binder.fieldWriter.setFieldText("XSE_CRASH_1", "X");
                        binder.fieldWriter.setFieldText("XSE_CRASH_2", "X");
                    }
                } else if(binder.certificate.getCrash()==2) {
                    boolean isType = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("TYPE_LYNE", "TRUE"));
                    if(isType) {
                        binder.fieldWriter.showLine("CH_CRASH_2", true);
                        binder.fieldWriter.showLine("SE_CRASH_2", true);
                    } else {
                        binder.fieldWriter.setFieldText("XCH_CRASH_2", "X");
                        binder.fieldWriter.setFieldText("XSE_CRASH_2", "X");
                    }
                }
            }
        } else {
            binder.setNumberField("CH_CRASH_", binder.certificate.getCrash());
            binder.setNumberField("SE_CRASH_", binder.certificate.getCrash());
        }

        binder.setNumberField("CH_PREGNANT_", binder.certificate.getPregnantDeath());
        binder.setNumberField("SE_PREGNANT_", binder.certificate.getPregnantDeath());

        binder.setDoctorTypeField("CH_DOCTOR_TYPE_", binder.certificate.getFillerDoctorType());
        binder.setDoctorTypeField("SE_DOCTOR_TYPE_", binder.certificate.getFillerDoctorType());

        binder.setValueField("CH_SPEC_SURNAME", binder.certificate.getFillerDoctor());

        binder.setValueField("CH_RECIPIENT", binder.certificate.getRecieverName());

        binder.setValueField("CH_RECIPIENT_DOC", SertificatUtils.getReceiveDocumentText(binder.certificate));

        binder.setDateField("CH_RECIPIENT_DATE_", binder.certificate.getRecieveDate());

        // The incident date is split across three fields: the day is zero-padded (5 becomes "05"),
        // the month comes from SertificatUtils.getMonthNameGenitive given the zero-based
        // Calendar.MONTH, and the year is written in full.
        Date incidentDate = binder.certificate.getIncidentDate();
        if(incidentDate!=null) {
            Calendar traumaCal = Calendar.getInstance();
            traumaCal.setTime(incidentDate);

            String day = Integer.toString(traumaCal.get(Calendar.DAY_OF_MONTH));
            if(day.length()<2) day = "0" + day;
            String month = SertificatUtils.getMonthNameGenitive(traumaCal.get(Calendar.MONTH));
            String year = Integer.toString(traumaCal.get(Calendar.YEAR));

            binder.fieldWriter.setFieldTextScaled("TRAUMA_DATE_" + "1", day, binder.font);
            binder.fieldWriter.setFieldTextScaled("TRAUMA_DATE_" + "2", month, binder.font);
            binder.fieldWriter.setFieldTextScaled("TRAUMA_DATE_" + "3", year, binder.font);
        }
        // The incident time is handed to the binder under the same TRAUMA_DATE_ prefix, even when
        // no incident date was written above.
        binder.setTextOrDateField("TRAUMA_DATE_", binder.certificate.getIncidentTime());

        binder.setValueField("TRAUMA_CONDITION", binder.certificate.getIncidentCondition());

        binder.setValueField("SPEC_ESTABLISHED_", binder.certificate.getDeathEstablishedBy());

        binder.setDoctorTypeField("SE_DOCTOR_TYPE_1_", binder.certificate.getDoctorType());

        // The certifying doctor's three name parts are merged by the same
        // SertificatUtils.formatFullName used for the mother's name.
        String doctorName = SertificatUtils.formatFullName(binder.certificate.getDoctorSurname(),
                binder.certificate.getDoctorName(),
                binder.certificate.getDoctorPatronymic());
        binder.setValueField("SPEC_NAME", doctorName);

        binder.setValueField("SPEC_POST", binder.certificate.getDoctorPost());

        binder.setValueField("BASE_", binder.certificate.getDeathCaseBase());

        // The filler doctor appears a second time here after CH_SPEC_SURNAME, so both positions
        // always match.
        binder.setValueField("SPEC_NAME_2", binder.certificate.getFillerDoctor());

        binder.setValueField("MAIN_DOCTOR", binder.certificate.getHeadDoctor());

        binder.setValueField("CHECK_DOCTOR_NAME", binder.certificate.getCheckingDoctor());

        // The checking date is the last value written; fillFields returns nothing, and all output
        // lives in the preview manager.
        binder.setDateField("CHECK_DATE_", binder.certificate.getCheckingDate());
    }

}
