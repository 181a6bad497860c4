/*
 * Maps one row of the SERTIFICAT table to a JPA entity made of many scalar columns plus eager
 * links to three Adress rows, one Child row and a list of BlankPanel rows. The getters and setters
 * hold no logic, so beyond the mapping annotations the class enforces no rule on its data. The
 * generated id is its identity: hashCode, equals and toString all read it, and it is null on a new
 * instance until setId or the provider's generator assigns it. The audit setters are exposed
 * through AuditedEntity so shared code can record the creator id, the changer id and the
 * last-change time.
 */
package jalridor.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import unnamed.AuditedEntity;

@Entity
@Table(name = "SERTIFICAT")
public class Sertificat implements AuditedEntity, Serializable{
    
    /**
     * Changing this constant makes instances serialized before the change fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * GenerationType.TABLE draws values from a separate generator table rather than an identity
     * column, so the provider can assign the id when persist is called instead of after the
     * INSERT; Integer lets an unsaved instance hold null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * Owning side of a one-to-one link, so the ADRESS_ID foreign key lives in SERTIFICAT. No
     * cascade is declared, so a referenced Adress is neither persisted nor removed together with
     * this entity and has to be managed on its own.
     */
    @OneToOne(targetEntity = Adress.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ADRESS_ID")
    private Adress adress;
    /**
     * Same mapping as adress but through its own ADRESS_DEATH_ID column, so each of the three
     * Adress links is set or left null independently of the others.
     */
    @OneToOne(targetEntity = Adress.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ADRESS_DEATH_ID")
    private Adress adressDeath;
    /**
     * Third independent Adress link, via ADRESS_BIRTH_ID, also eager and also without cascade.
     */
    @OneToOne(targetEntity = Adress.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ADRESS_BIRTH_ID")
    private Adress adressBirth;
    /**
     * Eager one-to-one to Child through CHILD_ID, with no cascade; together with the three Adress
     * links and the BlankPanel list, reading one certificate also loads all five associations.
     */
    @OneToOne(targetEntity = Child.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "CHILD_ID")
    private Child child;
    /**
     * Inverse side: the foreign key is owned by BlankPanel's sertificat property, so adding a
     * panel to this list alone stores no link; the panel's own reference decides it. The
     * initializer makes a new instance start with an empty list rather than null.
     */
    @OneToMany(mappedBy = "sertificat", fetch = FetchType.EAGER)
    private List<BlankPanel> listBlankPanel = new ArrayList<BlankPanel>();
    /**
     * TemporalType.DATE keeps only the calendar date, so any time of day on the Date passed in is
     * dropped on storage and does not come back on reload.
     */
    @Column(name = "DATE_GIVE")
    @Temporal(TemporalType.DATE)
    private Date dateGive;
    /**
     * length only sizes the column in generated schema; nothing in this class checks it, so a
     * value over 25 characters is sent to the database unchanged.
     */
    @Column(name = "DOC_SER_STRING", length = 25)
    private String docSeries;
    @Column(name = "DOC_NOM_STRING", length = 25)
    private String docNumber;
    /**
     * Neither the constructor nor any method here fills this in, so it stays null until a caller
     * sets it.
     */
    @Column(name = "DATE_CREATE")
    @Temporal(TemporalType.DATE)
    private Date dateCreate;
    /**
     * Field and column names differ here: JPQL must use sertificatType while native SQL must use
     * INSTEAD_NAME.
     */
    @Column(name = "INSTEAD_NAME")
    private Integer sertificatType;
    /**
     * With no length given, schema generation uses the JPA default of 255 characters for this and
     * every other String column without one.
     */
    @Column(name = "INSTEAD_SER_STRING")
    private String insteadSertSeries;
    @Column(name = "INSTEAD_NOM_STRING")
    private String insteadSertNumber;
    @Column(name = "INSTEAD_DATE_GIVE")
    @Temporal(TemporalType.DATE)
    private Date insteadDateGive;
    /**
     * This and insteadSertificatId are plain Integer columns, not associations, so the provider
     * neither loads nor validates any row their values point to, and a value with no matching row
     * is kept as is.
     */
    @Column(name = "PARENT_SERTIFICAT_ID")
    private Integer parentSertificatId;
    @Column(name = "INSTEAD_SERTIFICAT_ID")
    private Integer insteadSertificatId;
    /**
     * The name columns are 40 characters in the schema; the class trims and checks nothing.
     */
    @Column(name = "SURNAME", length = 40)
    private String surname;
    @Column(name = "NAME", length = 40)
    private String name;
    @Column(name = "PATRONYMIC", length = 40)
    private String patronymic;
    /**
     * Coded values are held as nullable Integers with no range defined in this class; unboxing an
     * unset value to int throws NullPointerException.
     */
    @Column(name = "SEX")
    private Integer sex;
    @Column(name = "DATE_BIRTH")
    @Temporal(TemporalType.DATE)
    private Date dateBirth;
    /**
     * Separate column from dateBirth; no code here derives one from the other, so setting
     * dateBirth leaves this string untouched.
     */
    @Column(name = "DATE_BIRTH_STRING")
    private String dateBirthString;
    @Column(name = "DOCUMENT_NAME", length = 40)
    private String documentName;
    @Column(name = "DOCUMENT_NUM", length = 15)
    private String documentNum;
    @Column(name = "DOCUMENT_SER", length = 15)
    private String documentSer;
    @Column(name = "DOCUMENT_ISSUED", length = 250)
    private String documentIssued;
    /**
     * Held as a String, so leading zeros and any separators are kept exactly as passed in.
     */
    @Column(name = "SNILS", length = 15)
    private String snils;
    @Column(name = "POLIS", length = 30)
    private String polis;
    /**
     * DATE column, so any time part of the Date passed in is dropped.
     */
    @Column(name = "DATE_DEATH")
    @Temporal(TemporalType.DATE)
    private Date dateDeath;
    /**
     * Kept independently of dateDeath in the same way dateBirthString is kept apart from
     * dateBirth.
     */
    @Column(name = "DATE_DEATH_STRING")
    private String dateDeathString;
    /**
     * TemporalType.TIME stores only the time of day, so the date part of the Date passed in is not
     * stored.
     */
    @Column(name = "TIME_DEATH")
    @Temporal(TemporalType.TIME)
    private Date timeDeath;
    @Column(name = "DEATH_PLACE")
    private Integer deathPlace;
    @Column(name = "MARITAL_STATUS")
    private Integer maritalStatus;
    @Column(name = "EDUCATION")
    private Integer education;
    @Column(name = "JOB")
    private Integer job;
    @Column(name = "DEATH_CAUSE")
    private Integer deathCause;
    /**
     * The numbered slots 1 to 4, 6 and 7 each have a 7-character code, a TEXT string and a
     * 30-character period field; at number 5 only period5 exists, declared next to diagnosisOther
     * and conditionOther.
     */
    @Column(name = "DIAGNOSIS_1", length = 7)
    private String diagnosis1;
    @Column(name = "PERIOD_1", length = 30)
    private String period1;
    /**
     * columnDefinition is copied verbatim into generated DDL, so this column only generates on
     * databases that accept the type name TEXT.
     */
    @Column(name = "DIAGNOSIS_STRING_1", columnDefinition="TEXT")
    private String diagnosisString1;
    @Column(name = "DIAGNOSIS_2", length = 7)
    private String diagnosis2;
    @Column(name = "DIAGNOSIS_STRING_2", columnDefinition="TEXT")
    private String diagnosisString2;
    @Column(name = "PERIOD_2", length = 30)
    private String period2;
    @Column(name = "DIAGNOSIS_3", length = 7)
    private String diagnosis3;
    @Column(name = "DIAGNOSIS_STRING_3", columnDefinition="TEXT")
    private String diagnosisString3;
    @Column(name = "PERIOD_3", length = 30)
    private String period3;
    @Column(name = "DIAGNOSIS_4", length = 7)
    private String diagnosis4;
    @Column(name = "DIAGNOSIS_STRING_4", columnDefinition="TEXT")
    private String diagnosisString4;
    @Column(name = "PERIOD_4", length = 30)
    private String period4;
    @Column(name = "DIAGNOSIS_OTHER", length = 7)
    private String diagnosisOther;
    @Column(name = "CONDITION_OTHER", length = 200)
    private String conditionOther;
    @Column(name = "PERIOD_5", length = 30)
    private String period5;
    @Column(name = "DIAGNOSIS_6", length = 7)
    private String diagnosis6;
    @Column(name = "DIAGNOSIS_STRING_6", columnDefinition="TEXT")
    private String diagnosisString6;
    @Column(name = "PERIOD_6", length = 30)
    private String period6;
    @Column(name = "DIAGNOSIS_7", length = 7)
    private String diagnosis7;
    @Column(name = "DIAGNOSIS_STRING_7", columnDefinition="TEXT")
    private String diagnosisString7;
    @Column(name = "PERIOD_7", length = 30)
    private String period7;
    /**
     * These coded Integer columns follow the same rule as sex: nullable, with no range checked
     * here.
     */
    @Column(name = "CRASH")
    private Integer crash;
    @Column(name = "PREGNANT_DEATH")
    private Integer pregnantDeath;
    @Column(name = "DOCTOR_TYPE")
    private Integer doctorType;
    /**
     * The doctor name parts are capped at 30 characters in the schema, below the 40 used for
     * surname, name and patronymic; neither limit is checked in code.
     */
    @Column(name = "DOCTOR_SURNAME", length = 30)
    private String doctorSurname;
    @Column(name = "DOCTOR_NAME", length = 30)
    private String doctorName;
    @Column(name = "DOCTOR_PATRONYMIC", length = 30)
    private String doctorPatronymic;
    @Column(name = "DOCTOR_POST", length = 30)
    private String doctorPost;
    /**
     * fillerDoctor, headDoctor and checkingDoctor are free-text Strings of up to 100 characters,
     * while assuredDoctorId further down stores a numeric id.
     */
    @Column(name = "FILLER_DOCTOR", length = 100)
    private String fillerDoctor;
    @Column(name = "FILLER_DOCTOR_TYPE")
    private Integer fillerDoctorType;
    @Column(name = "HEAD_DOCTOR", length = 100)
    private String headDoctor;
    @Column(name = "CHECKING_DOCTOR", length = 100)
    private String checkingDoctor;
    /**
     * DATE column like the other date fields, so only the calendar day survives.
     */
    @Column(name = "CHECKING_DATE")
    @Temporal(TemporalType.DATE)
    private Date checkingDate;
    @Column(name = "RECIEVER_NAME", length = 100)
    private String recieverName;
    /**
     * These field names differ from their RECIEVER_DOC_* column names (recieveDocSer maps to
     * RECIEVER_DOC_SER), so JPQL and native SQL spell them differently.
     */
    @Column(name = "RECIEVER_DOC_SER", length = 15)
    private String recieveDocSer;
    @Column(name = "RECIEVER_DOC_NUM", length = 15)
    private String recieveDocNum;
    @Column(name = "RECIEVER_DOC_ISSUED", length = 100)
    private String recieveDocIssued;
    @Column(name = "RECIEVER_SNILS", length = 15)
    private String recieverSnils;
    @Column(name = "RECIEVE_DATE")
    @Temporal(TemporalType.DATE)
    private Date recieveDate;
    /**
     * incidentDate is a DATE column and incidentTime a TIME column, so each keeps only its own
     * part of the Date passed in.
     */
    @Column(name = "INCIDENT_DATE")
    @Temporal(TemporalType.DATE)
    private Date incidentDate;
    @Column(name = "INCIDENT_TIME")
    @Temporal(TemporalType.TIME)
    private Date incidentTime;
    @Column(name = "INCIDENT_CONDITION", length = 200)
    private String incidentCondition;
    @Column(name = "DEATH_ESTABLISHED_BY")
    private Integer deathEstablishedBy;
    @Column(name = "DEATH_CASE_BASE")
    private Integer deathCaseBase;
    /**
     * Nullable Boolean: an unset value is SQL NULL, which neither = true nor = false matches in a
     * query; assured, outReport and review behave the same.
     */
    @Column(name = "DELETED")
    private Boolean deleted;
    @Column(name = "STATUS")
    private Integer status;
    @Column(name = "DIAGNOSIS_FINAL", length = 7)
    private String diagnosisFinal;
    /**
     * Stored exactly as given; nothing here computes it from dateBirth or dateDeath.
     */
    @Column(name = "AGE")
    private Integer age;
    @Column(name = "ASSURED")
    private Boolean assured;
    /**
     * Plain Integer id with no association mapping, so no referenced row is loaded or checked.
     */
    @Column(name = "ASSURED_DOCTOR_ID")
    private Integer assuredDoctorId;
    @Column(name = "ASSURED_DATE")
    @Temporal(TemporalType.DATE)
    private Date assuredDate;
    @Column(name = "OUT_REPORT")
    private Boolean outReport;
    @Column(name = "CAUSE_OUT_REPORT", length = 400)
    private String causeOutReport;
    @Column(name = "REVIEW")
    private Boolean review;
    /**
     * The column is USER_CREATOR_ID while the field and its accessors spell userCreaterId; JPQL
     * and the AuditedEntity methods use the field spelling.
     */
    @Column(name = "USER_CREATOR_ID")
    private Integer userCreaterId;
    /**
     * TIMESTAMP keeps both the date and the time of day, unlike the DATE and TIME columns above.
     */
    @Column(name = "DATE_LAST_CHANGE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastChange;
    /**
     * Like userCreaterId, a plain Integer with no association, so nothing loads or checks the row
     * it refers to.
     */
    @Column(name = "USER_CHANGER_ID")
    private Integer userChangerId;
    
    /**
     * No-argument constructor the provider uses to build instances on load; every field starts
     * null except listBlankPanel, which its initializer makes an empty list.
     */
    public Sertificat(){
       
    }
    
    /**
     * Null until persist assigns a value or setId is called; hashCode, equals and toString all
     * depend on it.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setting the id also changes the results of hashCode and equals, so an instance already
     * stored in a HashSet or used as a HashMap key is no longer found under its old hash.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getCauseOutReport() {
        return causeOutReport;
    }

    public void setCauseOutReport(String causeOutReport) {
        this.causeOutReport = causeOutReport;
    }

    /**
     * Returns the raw stored value; no row is looked up for it.
     */
    public Integer getParentSertificatId() {
        return parentSertificatId;
    }

    public void setParentSertificatId(Integer parentSertificatId) {
        this.parentSertificatId = parentSertificatId;
    }

    public Integer getInsteadSertificatId() {
        return insteadSertificatId;
    }

    public void setInsteadSertificatId(Integer insteadSertificatId) {
        this.insteadSertificatId = insteadSertificatId;
    }

    /**
     * Returns the Adress object loaded with this entity; with no cascade, changes made to it are
     * saved only if that Adress is itself managed.
     */
    public Adress getAdress() {
        return adress;
    }

    /**
     * Replacing or nulling the reference changes only the ADRESS_ID column on the next flush; the
     * previously linked Adress row is not deleted.
     */
    public void setAdress(Adress adress) {
        this.adress = adress;
    }

    public Adress getAdressDeath() {
        return adressDeath;
    }

    public void setAdressDeath(Adress adressDeath) {
        this.adressDeath = adressDeath;
    }

    public Adress getAdressBirth() {
        return adressBirth;
    }

    public void setAdressBirth(Adress adressBirth) {
        this.adressBirth = adressBirth;
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    /**
     * Returns the held list itself, not a copy, so adding or removing through it changes the
     * entity's collection directly.
     */
    public List<BlankPanel> getListBlankPanel() {
        return listBlankPanel;
    }

    /**
     * Replaces the list reference outright, so passing null drops the empty-list default and a
     * later getListBlankPanel().add throws NullPointerException; this setter does not change which
     * BlankPanel rows refer to this entity.
     */
    public void setListBlankPanel(List<BlankPanel> listBlankPanel) {
        this.listBlankPanel = listBlankPanel;
    }

    /**
     * Returns the stored Date object itself, so calling setTime on the result changes this
     * entity's value; every Date getter in this class behaves the same.
     */
    public Date getDateGive() {
        return dateGive;
    }

    public void setDateGive(Date dateGive) {
        this.dateGive = dateGive;
    }

    public String getDocSeries() {
        return docSeries;
    }

    public void setDocSeries(String docSeries) {
        this.docSeries = docSeries;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    /**
     * Read through the field named INSTEAD_NAME in the table; see the note on the field for query
     * spelling.
     */
    public Integer getSertificatType() {
        return sertificatType;
    }

    public void setSertificatType(Integer sertificatType) {
        this.sertificatType = sertificatType;
    }

    public String getInsteadSertSeries() {
        return insteadSertSeries;
    }

    public void setInsteadSertSeries(String insteadSertSeries) {
        this.insteadSertSeries = insteadSertSeries;
    }

    public String getInsteadSertNumber() {
        return insteadSertNumber;
    }

    public void setInsteadSertNumber(String insteadSertNumber) {
        this.insteadSertNumber = insteadSertNumber;
    }

    public Date getInsteadDateGive() {
        return insteadDateGive;
    }

    public void setInsteadDateGive(Date insteadDateGive) {
        this.insteadDateGive = insteadDateGive;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Date getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(Date dateBirth) {
        this.dateBirth = dateBirth;
    }

    public String getDateBirthString() {
        return dateBirthString;
    }

    public void setDateBirthString(String dateBirthString) {
        this.dateBirthString = dateBirthString;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentNum() {
        return documentNum;
    }

    public void setDocumentNum(String documentNum) {
        this.documentNum = documentNum;
    }

    public String getDocumentSer() {
        return documentSer;
    }

    public void setDocumentSer(String documentSer) {
        this.documentSer = documentSer;
    }

    public String getDocumentIssued() {
        return documentIssued;
    }

    public void setDocumentIssued(String documentIssued) {
        this.documentIssued = documentIssued;
    }

    public String getSnils() {
        return snils;
    }

    public void setSnils(String snils) {
        this.snils = snils;
    }

    public String getPolis() {
        return polis;
    }

    public void setPolis(String polis) {
        this.polis = polis;
    }

    public Date getDateDeath() {
        return dateDeath;
    }

    public void setDateDeath(Date dateDeath) {
        this.dateDeath = dateDeath;
    }

    public String getDateDeathString() {
        return dateDeathString;
    }

    public void setDateDeathString(String dateDeathString) {
        this.dateDeathString = dateDeathString;
    }

    public Date getTimeDeath() {
        return timeDeath;
    }

    public void setTimeDeath(Date timeDeath) {
        this.timeDeath = timeDeath;
    }

    public Integer getDeathPlace() {
        return deathPlace;
    }

    public void setDeathPlace(Integer deathPlace) {
        this.deathPlace = deathPlace;
    }

    public Integer getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(Integer maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public Integer getEducation() {
        return education;
    }

    public void setEducation(Integer education) {
        this.education = education;
    }

    public Integer getJob() {
        return job;
    }

    public void setJob(Integer job) {
        this.job = job;
    }

    public Integer getDeathCause() {
        return deathCause;
    }

    public void setDeathCause(Integer deathCause) {
        this.deathCause = deathCause;
    }

    public String getDiagnosis1() {
        return diagnosis1;
    }

    public void setDiagnosis1(String diagnosis1) {
        this.diagnosis1 = diagnosis1;
    }

    public String getPeriod1() {
        return period1;
    }

    public void setPeriod1(String period1) {
        this.period1 = period1;
    }

    public String getDiagnosisString1() {
        return diagnosisString1;
    }

    public void setDiagnosisString1(String diagnosisString1) {
        this.diagnosisString1 = diagnosisString1;
    }

    public String getDiagnosis2() {
        return diagnosis2;
    }

    public void setDiagnosis2(String diagnosis2) {
        this.diagnosis2 = diagnosis2;
    }

    public String getDiagnosisString2() {
        return diagnosisString2;
    }

    public void setDiagnosisString2(String diagnosisString2) {
        this.diagnosisString2 = diagnosisString2;
    }

    public String getPeriod2() {
        return period2;
    }

    public void setPeriod2(String period2) {
        this.period2 = period2;
    }

    public String getDiagnosis3() {
        return diagnosis3;
    }

    public void setDiagnosis3(String diagnosis3) {
        this.diagnosis3 = diagnosis3;
    }

    public String getDiagnosisString3() {
        return diagnosisString3;
    }

    public void setDiagnosisString3(String diagnosisString3) {
        this.diagnosisString3 = diagnosisString3;
    }

    public String getPeriod3() {
        return period3;
    }

    public void setPeriod3(String period3) {
        this.period3 = period3;
    }

    public String getDiagnosis4() {
        return diagnosis4;
    }

    public void setDiagnosis4(String diagnosis4) {
        this.diagnosis4 = diagnosis4;
    }

    public String getDiagnosisString4() {
        return diagnosisString4;
    }

    public void setDiagnosisString4(String diagnosisString4) {
        this.diagnosisString4 = diagnosisString4;
    }

    public String getPeriod4() {
        return period4;
    }

    public void setPeriod4(String period4) {
        this.period4 = period4;
    }

    public String getDiagnosisOther() {
        return diagnosisOther;
    }

    public void setDiagnosisOther(String diagnosisOther) {
        this.diagnosisOther = diagnosisOther;
    }

    public String getConditionOther() {
        return conditionOther;
    }

    public void setConditionOther(String conditionOther) {
        this.conditionOther = conditionOther;
    }

    public String getPeriod5() {
        return period5;
    }

    public void setPeriod5(String period5) {
        this.period5 = period5;
    }

    public String getDiagnosis6() {
        return diagnosis6;
    }

    public void setDiagnosis6(String diagnosis6) {
        this.diagnosis6 = diagnosis6;
    }

    public String getDiagnosisString6() {
        return diagnosisString6;
    }

    public void setDiagnosisString6(String diagnosisString6) {
        this.diagnosisString6 = diagnosisString6;
    }

    public String getPeriod6() {
        return period6;
    }

    public void setPeriod6(String period6) {
        this.period6 = period6;
    }

    public String getDiagnosis7() {
        return diagnosis7;
    }

    public void setDiagnosis7(String diagnosis7) {
        this.diagnosis7 = diagnosis7;
    }

    public String getDiagnosisString7() {
        return diagnosisString7;
    }

    public void setDiagnosisString7(String diagnosisString7) {
        this.diagnosisString7 = diagnosisString7;
    }

    public String getPeriod7() {
        return period7;
    }

    public void setPeriod7(String period7) {
        this.period7 = period7;
    }

    public Integer getCrash() {
        return crash;
    }

    public void setCrash(Integer crash) {
        this.crash = crash;
    }

    public Integer getPregnantDeath() {
        return pregnantDeath;
    }

    public void setPregnantDeath(Integer pregnantDeath) {
        this.pregnantDeath = pregnantDeath;
    }

    public Integer getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(Integer doctorType) {
        this.doctorType = doctorType;
    }

    public String getDoctorSurname() {
        return doctorSurname;
    }

    public void setDoctorSurname(String doctorSurname) {
        this.doctorSurname = doctorSurname;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPatronymic() {
        return doctorPatronymic;
    }

    public void setDoctorPatronymic(String doctorPatronymic) {
        this.doctorPatronymic = doctorPatronymic;
    }

    public String getDoctorPost() {
        return doctorPost;
    }

    public void setDoctorPost(String doctorPost) {
        this.doctorPost = doctorPost;
    }

    public String getFillerDoctor() {
        return fillerDoctor;
    }

    public void setFillerDoctor(String fillerDoctor) {
        this.fillerDoctor = fillerDoctor;
    }

    public Integer getFillerDoctorType() {
        return fillerDoctorType;
    }

    public void setFillerDoctorType(Integer fillerDoctorType) {
        this.fillerDoctorType = fillerDoctorType;
    }

    public String getHeadDoctor() {
        return headDoctor;
    }

    public void setHeadDoctor(String headDoctor) {
        this.headDoctor = headDoctor;
    }

    public String getCheckingDoctor() {
        return checkingDoctor;
    }

    public void setCheckingDoctor(String checkingDoctor) {
        this.checkingDoctor = checkingDoctor;
    }

    public Date getCheckingDate() {
        return checkingDate;
    }

    public void setCheckingDate(Date checkingDate) {
        this.checkingDate = checkingDate;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getRecieveDocSer() {
        return recieveDocSer;
    }

    public void setRecieveDocSer(String recieveDocSer) {
        this.recieveDocSer = recieveDocSer;
    }

    public String getRecieveDocNum() {
        return recieveDocNum;
    }

    public void setRecieveDocNum(String recieveDocNum) {
        this.recieveDocNum = recieveDocNum;
    }

    public String getRecieveDocIssued() {
        return recieveDocIssued;
    }

    public void setRecieveDocIssued(String recieveDocIssued) {
        this.recieveDocIssued = recieveDocIssued;
    }

    public String getRecieverSnils() {
        return recieverSnils;
    }

    public void setRecieverSnils(String recieverSnils) {
        this.recieverSnils = recieverSnils;
    }

    public Date getRecieveDate() {
        return recieveDate;
    }

    public void setRecieveDate(Date recieveDate) {
        this.recieveDate = recieveDate;
    }

    public Date getIncidentDate() {
        return incidentDate;
    }

    public void setIncidentDate(Date incidentDate) {
        this.incidentDate = incidentDate;
    }

    public Date getIncidentTime() {
        return incidentTime;
    }

    public void setIncidentTime(Date incidentTime) {
        this.incidentTime = incidentTime;
    }

    public String getIncidentCondition() {
        return incidentCondition;
    }

    public void setIncidentCondition(String incidentCondition) {
        this.incidentCondition = incidentCondition;
    }

    public Integer getDeathEstablishedBy() {
        return deathEstablishedBy;
    }

    public void setDeathEstablishedBy(Integer deathEstablishedBy) {
        this.deathEstablishedBy = deathEstablishedBy;
    }

    public Integer getDeathCaseBase() {
        return deathCaseBase;
    }

    public void setDeathCaseBase(Integer deathCaseBase) {
        this.deathCaseBase = deathCaseBase;
    }

    /**
     * Returns the wrapper, so a check like if (getDeleted()) throws NullPointerException when the
     * column is NULL.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns whatever Integer was stored; no set of allowed values is defined here.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDiagnosisFinal() {
        return diagnosisFinal;
    }

    public void setDiagnosisFinal(String diagnosisFinal) {
        this.diagnosisFinal = diagnosisFinal;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Boolean getAssured() {
        return assured;
    }

    public void setAssured(Boolean assured) {
        this.assured = assured;
    }

    public Integer getAssuredDoctorId() {
        return assuredDoctorId;
    }

    public void setAssuredDoctorId(Integer assuredDoctorId) {
        this.assuredDoctorId = assuredDoctorId;
    }

    public Date getAssuredDate() {
        return assuredDate;
    }

    public void setAssuredDate(Date assuredDate) {
        this.assuredDate = assuredDate;
    }

    public Boolean getOutReport() {
        return outReport;
    }

    public void setOutReport(Boolean outReport) {
        this.outReport = outReport;
    }

    public Boolean getReview() {
        return review;
    }

    public void setReview(Boolean review) {
        this.review = review;
    }

    /**
     * This getter and the overridden setters below implement AuditedEntity.
     */
    @Override
    public Integer getUserCreaterId() {
        return userCreaterId;
    }
    /**
     * The class never calls this or the other audit setters itself; the stored values are exactly
     * what callers pass in, and passing null clears them.
     */
    @Override
    public void setUserCreaterId(Integer userCreaterId){
       this.userCreaterId = userCreaterId; 
    }

    public Date getDateLastChange() {
        return dateLastChange;
    }
    /**
     * The value is kept as passed; no current time is filled in here.
     */
    @Override
    public void setDateLastChange(Date dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    public Integer getUserChangerId() {
        return userChangerId;
    }
    @Override
    public void setUserChangerId(Integer userChangerId) {
        this.userChangerId = userChangerId;
    }

    /**
     * Uses id alone so it agrees with equals: equal ids give equal hashes. For id 42 the result is
     * 0 + 42 = 42, since Integer.hashCode returns the int value, and for a null id it is 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Sertificat)) {
            // The instanceof test is false for null and for any non-Sertificat object, so both
            // return false here; subclasses pass it.
            return false;
        }
        // The cast cannot throw here because every other type already returned above.
        Sertificat other = (Sertificat) object;
        // Ids are compared with Integer.equals: 7 and 7 pass on to true, 7 and 8 give false, and a
        // set id against an unset one gives false through either half of the condition.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id from a fixed prefix, not getClass(), so it touches no association or
        // other column, subclasses print the same prefix, and an unsaved instance prints id=null.
        return "jalridor.entity.Sertificat[ id=" + id + " ]";
    }
}
