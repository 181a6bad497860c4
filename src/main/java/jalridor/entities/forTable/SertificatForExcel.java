/*
 * Flattens one Sertificat, together with its Child, its registration Adress, its death Adress and
 * the User who created it, into a single object with one field per @Column name. All the work
 * happens in the constructor. It reads src once and copies most values straight across. Dates,
 * person names, the receiver document and the out-report flag go through SertificatUtils or the
 * private getOutReport(Boolean) first. Fields whose source is absent stay null: the child fields
 * when there is no Child, each address group when its Adress is null, and client when no creator
 * id is set.
 */
package jalridor.entities.forTable;

import jalridor.entities.Adress;
import jalridor.entities.Child;
import jalridor.entities.Sertificat;
import jalridor.entities.User;

import java.util.Date;

import javax.persistence.Column;

import unnamed.SertificatDao;
import unnamed.SertificatUtils;

/**
 * Holds no id of its own; the only values that point back to the source record are the document
 * series and number copied into docSer and docNom.
 */
public class SertificatForExcel
{
    /**
     * Filled from src.getSertificatType(), so despite the column name it holds the certificate
     * type code, not a name.
     */
    @Column(name="INSTEAD_NAME")
    private Integer insteadName;
    @Column(name="DOC_SER_STRING")
    private String docSer;
    @Column(name="DOC_NOM_STRING")
    private String docNom;
    @Column(name="DATE_CREATE")
    private Date dateCreate;
    @Column(name="SURNAME")
    private String surname;
    @Column(name="NAME")
    private String name;
    @Column(name="PATRONYMIC")
    private String patronymic;
    @Column(name="SEX")
    private Integer sex;
    /**
     * Kept as a String rather than a Date: it is the source's date-of-birth string after it has
     * passed through SertificatUtils.stripUnknownDatePart.
     */
    @Column(name="DATE_BIRTH")
    private String dateBirth;
    @Column(name="REG_REGION")
    private String regRegion;
    @Column(name="REG_DISTRICT")
    private String regDistrict;
    @Column(name="REG_TOWN")
    private String regTown;
    @Column(name="REG_VILLAGE")
    private String regVillage;
    @Column(name="REG_STREET")
    private String regStreet;
    @Column(name="REG_HOUSE")
    private String regHouse;
    @Column(name="REG_FLAT")
    private String regFlat;
    /**
     * An Integer code, unlike the other registration address parts, which are strings; it is
     * copied from Adress.getCountry() as is.
     */
    @Column(name="REG_COUNTRY")
    private Integer regCountry;
    /**
     * String form of the death date, run through the same stripUnknownDatePart call as dateBirth;
     * the separate timeDeath Date is copied unchanged.
     */
    @Column(name="DATE_DEATH_STRING")
    private String dateDeathString;
    @Column(name="TIME_DEATH")
    private Date timeDeath;
    @Column(name="DIAGNOSIS_1")
    private String diagnosis1;
    @Column(name="PERIOD_1")
    private String period1;
    @Column(name="DIAGNOSIS_2")
    private String diagnosis2;
    @Column(name="PERIOD_2")
    private String period2;
    @Column(name="DIAGNOSIS_3")
    private String diagnosis3;
    @Column(name="PERIOD_3")
    private String period3;
    @Column(name="DIAGNOSIS_4")
    private String diagnosis4;
    @Column(name="PERIOD_4")
    private String period4;
    @Column(name="DIAGNOSIS_OTHER")
    private String diagnosisOther;
    @Column(name="DIAGNOSIS_FINAL")
    private String diagnosisFinal;
    /**
     * Either "1" or "" after construction and never null, because the constructor maps the source
     * Boolean through getOutReport(Boolean); setOutReport can still store any other string.
     */
    @Column(name="OUT_REPORT")
    private String outReport;
    @Column(name="INSTEAD_DATE_GIVE")
    private Date insteadDateGive;
    @Column(name="INSTEAD_SER")
    private String insteadSer;
    @Column(name="INSTEAD_NOM")
    private String insteadNom;
    @Column(name="DEATH_PLACE")
    private Integer deathPlace;
    @Column(name="DEATH_REGION")
    private String deathRegion;
    @Column(name="DEATH_DISTRICT")
    private String deathDistrict;
    @Column(name="DEATH_TOWN")
    private String deathTown;
    @Column(name="DEATH_VILLAGE")
    private String deathVillage;
    @Column(name="DEATH_STREET")
    private String deathStreet;
    @Column(name="DEATH_HOUSE")
    private String deathHouse;
    @Column(name="DEATH_FLAT")
    private String deathFlat;
    @Column(name="DEATH_COUNTRY")
    private Integer deathCountry;
    @Column(name="MARITAL_STATUS")
    private Integer maritalStatus;
    @Column(name="EDUCATION")
    private Integer education;
    @Column(name="JOB")
    private Integer job;
    @Column(name="DEATH_CAUSE")
    private Integer deathCause;
    @Column(name="PREGNANT_DEATH")
    private Integer pregnantDeath;
    @Column(name="CRASH")
    private Integer crash;
    @Column(name="INCIDENT_DATE")
    private Date incidentDate;
    @Column(name="INCIDENT_CONDITION")
    private String incidentCondition;
    @Column(name="DEATH_ESTABLISHED_BY")
    private Integer deathEstablishedBy;
    @Column(name="DEATH_CASE_BASE")
    private Integer deathCaseBase;
    /**
     * Only doctor is assembled from separate surname, name and patronymic parts; fillerDoctor and
     * headDoctor are copied from the source as single strings.
     */
    @Column(name="DOCTOR")
    private String doctor;
    @Column(name="FILLER_DOCTOR")
    private String fillerDoctor;
    @Column(name="RECIEVER_NAME")
    private String recieverName;
    /**
     * Computed by SertificatUtils.getReceiveDocumentText, which is given the whole Sertificat
     * rather than a single field.
     */
    @Column(name="RECIEVE_DOC")
    private String recieverDoc;
    @Column(name="HEAD_DOCTOR")
    private String headDoctor;
    /**
     * Full name of the user whose id is src.getUserCreaterId(). It holds the fixed placeholder
     * text when that user cannot be loaded, and null when the source has no creator id.
     */
    @Column(name="CLIENT")
    private String client;
    /**
     * Mother's name, assembled from the Child's three name parts; null when the certificate has no
     * Child, like the other child fields below.
     */
    @Column(name="MOTHER")
    private String mother;
    @Column(name="PLACE_BIRTH")
    private String placeBirth;
    /**
     * monthes and days are copied from the Child as two separate Integers; nothing here combines
     * them.
     */
    @Column(name="MONTHES")
    private Integer monthes;
    @Column(name="DAYS")
    private Integer days;
    @Column(name="BIRTH_WEIGHT")
    private Integer birthWeight;
    @Column(name="COUNT_BIRTH")
    private Integer countBirth;
    @Column(name="WORN")
    private Integer worn;
    
    /**
     * new SertificatForExcel, без id
     * @param src Основной сертификат
     */
    public SertificatForExcel(Sertificat src)
    {
        // The Child and both addresses are read once here, and each is null-checked before its
        // fields are copied, so a certificate without them still converts.
        Child child = src.getChild();
        Adress adress = src.getAdress();
        Adress adressDeath = src.getAdressDeath();
        // Skipping the branch when there is no creator id avoids the SertificatDao lookup and
        // leaves client null.
        if(src.getUserCreaterId()!=null)
        {
            //надо получить зарегистрировавшего
            // Loads the creating User by id. A null result falls back to fixed placeholder text,
            // so client is never null once an id is present.
            User user = SertificatDao.loadEntity(new User(), src.getUserCreaterId());
            if(user!=null)
                setClient(SertificatUtils.getDoctorFullName(user));
            else
                setClient("неизвестно");
        }
        setCrash(src.getCrash());
        // Birth and death dates go through stripUnknownDatePart, while the table row classes apply
        // maskUnknownDateParts to the same birth-date string, so the export and the table can show
        // a date differently.
        setDateBirth(SertificatUtils.stripUnknownDatePart(src.getDateBirthString()));
        setDateCreate(src.getDateCreate());
        setDateDeathString(SertificatUtils.stripUnknownDatePart(src.getDateDeathString()));
        setDeathCaseBase(src.getDeathCaseBase());
        setDeathCause(src.getDeathCause());
        setDeathEstablishedBy(src.getDeathEstablishedBy());
        setDeathPlace(src.getDeathPlace());

        setDiagnosis1(src.getDiagnosis1());
        setDiagnosis2(src.getDiagnosis2());
        setDiagnosis3(src.getDiagnosis3());
        setDiagnosis4(src.getDiagnosis4());
        setDiagnosisOther(src.getDiagnosisOther());
        setDiagnosisFinal(src.getDiagnosisFinal());
        // Calls the private getOutReport(Boolean) overload, not the public no-argument getter:
        // true becomes "1", and false and null both become "".
        setOutReport(getOutReport(src.getOutReport()));
        setDocNom(src.getDocNumber());
        setDocSer(src.getDocSeries());
        // The three doctor name parts are joined into the single doctor field here.
        setDoctor(SertificatUtils.formatFullName(src.getDoctorSurname(), src.getDoctorName(), src.getDoctorPatronymic()));
        setEducation(src.getEducation());
        setFillerDoctor(src.getFillerDoctor());
        setHeadDoctor(src.getHeadDoctor());
        setIncidentCondition(src.getIncidentCondition());
        setIncidentDate(src.getIncidentDate());
        setInsteadDateGive(src.getInsteadDateGive());
        setInsteadName(src.getSertificatType());
        setInsteadNom(src.getInsteadSertNumber());
        setInsteadSer(src.getInsteadSertSeries());
        setJob(src.getJob());
        setMaritalStatus(src.getMaritalStatus());
        setName(src.getName());
        setPatronymic(src.getPatronymic());
        setPeriod1(src.getPeriod1());
        setPeriod2(src.getPeriod2());
        setPeriod3(src.getPeriod3());
        setPeriod4(src.getPeriod4());
        setPregnantDeath(src.getPregnantDeath());
        
        // Документ получателя
        setRecieverDoc(SertificatUtils.getReceiveDocumentText(src));
        
        // recieverName is copied as is, unlike recieverDoc just above, which is computed from the
        // whole certificate.
        setRecieverName(src.getRecieverName());
        setSex(src.getSex());
        setSurname(src.getSurname());
        setTimeDeath(src.getTimeDeath());
        
        //теперь child
        if(child != null)
        {
            setBirthWeight(child.getBirthWeight());
            setCountBirth(child.getCountBirth());
            setDays(child.getDays());
            setMonthes(child.getMonthes());
            setMother(SertificatUtils.formatFullName(child.getMotherSurname(), child.getMotherName(), child.getMotherPatronymic()));
            setPlaceBirth(child.getPlaceBirth());
            setWorn(child.getWorn());
        }
        // Registration address parts are copied one to one; when there is no Adress, all eight reg
        // fields stay null.
        if(adress != null)
        {
            setRegCountry(adress.getCountry());
            setRegDistrict(adress.getDistrict());
            setRegFlat(adress.getFlat());
            setRegHouse(adress.getHouse());
            setRegRegion(adress.getRegion());
            setRegStreet(adress.getStreet());
            setRegTown(adress.getTown());
            setRegVillage(adress.getVillage());
        }
        // Same mapping for the death address into the death-prefixed fields; deathPlace, set
        // earlier from src, does not depend on this block.
        if(adressDeath != null)
        {
            setDeathCountry(adressDeath.getCountry());
            setDeathDistrict(adressDeath.getDistrict());
            setDeathFlat(adressDeath.getFlat());
            setDeathHouse(adressDeath.getHouse());
            setDeathRegion(adressDeath.getRegion());
            setDeathStreet(adressDeath.getStreet());
            setDeathTown(adressDeath.getTown());
            setDeathVillage(adressDeath.getVillage());
        }
    }
    
    /**
     * Converts the nullable flag to the export string. The null test must come first because the
     * next if unboxes outReport, which would throw NullPointerException on null. For example,
     * Boolean.TRUE gives "1", Boolean.FALSE gives "" and null gives "".
     */
    private String getOutReport(Boolean outReport)
    {
        if(outReport == null)
            return "";
        
        if(outReport)
            return "1";
        else
            return "";
    }

    /**
     * The getters and setters from here on only read and write fields; none of them repeats the
     * conversions the constructor applied.
     */
    public Integer getInsteadName()
    {
        return insteadName;
    }

    public String getDocSer()
    {
        return docSer;
    }

    public String getDocNom()
    {
        return docNom;
    }

    public Date getDateCreate()
    {
        return dateCreate;
    }

    public String getSurname()
    {
        return surname;
    }

    public String getName()
    {
        return name;
    }

    public String getPatronymic()
    {
        return patronymic;
    }

    public Integer getSex()
    {
        return sex;
    }

    public String getDateBirth()
    {
        return dateBirth;
    }

    public String getRegRegion()
    {
        return regRegion;
    }

    public String getRegDistrict()
    {
        return regDistrict;
    }

    public String getRegTown()
    {
        return regTown;
    }

    public String getRegVillage()
    {
        return regVillage;
    }

    public String getRegStreet()
    {
        return regStreet;
    }

    public String getRegHouse()
    {
        return regHouse;
    }

    public String getRegFlat()
    {
        return regFlat;
    }

    public Integer getRegCountry()
    {
        return regCountry;
    }

    public String getDateDeathString()
    {
        return dateDeathString;
    }

    public Date getTimeDeath()
    {
        return timeDeath;
    }

    public String getDiagnosis1()
    {
        return diagnosis1;
    }

    public String getPeriod1()
    {
        return period1;
    }

    public String getDiagnosis2()
    {
        return diagnosis2;
    }

    public String getPeriod2()
    {
        return period2;
    }

    public String getDiagnosis3()
    {
        return diagnosis3;
    }

    public String getPeriod3()
    {
        return period3;
    }

    public String getDiagnosis4()
    {
        return diagnosis4;
    }

    public String getPeriod4()
    {
        return period4;
    }

    public String getDiagnosisOther()
    {
        return diagnosisOther;
    }

    public Date getInsteadDateGive()
    {
        return insteadDateGive;
    }

    public String getInsteadSer()
    {
        return insteadSer;
    }

    public String getInsteadNom()
    {
        return insteadNom;
    }

    public Integer getDeathPlace()
    {
        return deathPlace;
    }

    public String getDeathRegion()
    {
        return deathRegion;
    }

    public String getDeathDistrict()
    {
        return deathDistrict;
    }

    public String getDeathTown()
    {
        return deathTown;
    }

    public String getDeathVillage()
    {
        return deathVillage;
    }

    public String getDeathStreet()
    {
        return deathStreet;
    }

    public String getDeathHouse()
    {
        return deathHouse;
    }

    public String getDeathFlat()
    {
        return deathFlat;
    }

    public Integer getDeathCountry()
    {
        return deathCountry;
    }

    public Integer getMaritalStatus()
    {
        return maritalStatus;
    }

    public Integer getEducation()
    {
        return education;
    }

    public Integer getJob()
    {
        return job;
    }

    public Integer getDeathCause()
    {
        return deathCause;
    }

    public Integer getPregnantDeath()
    {
        return pregnantDeath;
    }

    public Integer getCrash()
    {
        return crash;
    }

    public Date getIncidentDate()
    {
        return incidentDate;
    }

    public String getIncidentCondition()
    {
        return incidentCondition;
    }

    public Integer getDeathEstablishedBy()
    {
        return deathEstablishedBy;
    }

    public Integer getDeathCaseBase()
    {
        return deathCaseBase;
    }

    public String getDoctor()
    {
        return doctor;
    }

    public String getFillerDoctor()
    {
        return fillerDoctor;
    }

    public String getRecieverName()
    {
        return recieverName;
    }

    public String getRecieverDoc()
    {
        return recieverDoc;
    }

    public String getHeadDoctor()
    {
        return headDoctor;
    }

    /**
     * Null when the source certificate had no creator id; see the constructor.
     */
    public String getClient()
    {
        return client;
    }

    public String getMother()
    {
        return mother;
    }

    public String getPlaceBirth()
    {
        return placeBirth;
    }

    public Integer getMonthes()
    {
        return monthes;
    }

    public Integer getDays()
    {
        return days;
    }

    public Integer getBirthWeight()
    {
        return birthWeight;
    }

    public Integer getCountBirth()
    {
        return countBirth;
    }

    public Integer getWorn()
    {
        return worn;
    }

    /**
     * Stores the certificate type code; the constructor passes src.getSertificatType() here.
     */
    public void setInsteadName(Integer insteadName)
    {
        this.insteadName = insteadName;
    }

    public void setDocSer(String docSer)
    {
        this.docSer = docSer;
    }

    public void setDocNom(String docNom)
    {
        this.docNom = docNom;
    }

    public void setDateCreate(Date dateCreate)
    {
        this.dateCreate = dateCreate;
    }

    public void setSurname(String surname)
    {
        this.surname = surname;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPatronymic(String patronymic)
    {
        this.patronymic = patronymic;
    }

    public void setSex(Integer sex)
    {
        this.sex = sex;
    }

    public void setDateBirth(String dateBirth)
    {
        this.dateBirth = dateBirth;
    }

    public void setRegRegion(String regRegion)
    {
        this.regRegion = regRegion;
    }

    public void setRegDistrict(String regDistrict)
    {
        this.regDistrict = regDistrict;
    }

    public void setRegTown(String regTown)
    {
        this.regTown = regTown;
    }

    public void setRegVillage(String regVillage)
    {
        this.regVillage = regVillage;
    }

    public void setRegStreet(String regStreet)
    {
        this.regStreet = regStreet;
    }

    public void setRegHouse(String regHouse)
    {
        this.regHouse = regHouse;
    }

    public void setRegFlat(String regFlat)
    {
        this.regFlat = regFlat;
    }

    public void setRegCountry(Integer regCountry)
    {
        this.regCountry = regCountry;
    }

    public void setDateDeathString(String dateDeathString)
    {
        this.dateDeathString = dateDeathString;
    }

    public void setTimeDeath(Date timeDeath)
    {
        this.timeDeath = timeDeath;
    }

    public void setDiagnosis1(String diagnosis1)
    {
        this.diagnosis1 = diagnosis1;
    }

    public void setPeriod1(String period1)
    {
        this.period1 = period1;
    }

    public void setDiagnosis2(String diagnosis2)
    {
        this.diagnosis2 = diagnosis2;
    }

    public void setPeriod2(String period2)
    {
        this.period2 = period2;
    }

    public void setDiagnosis3(String diagnosis3)
    {
        this.diagnosis3 = diagnosis3;
    }

    public void setPeriod3(String period3)
    {
        this.period3 = period3;
    }

    public void setDiagnosis4(String diagnosis4)
    {
        this.diagnosis4 = diagnosis4;
    }

    public void setPeriod4(String period4)
    {
        this.period4 = period4;
    }

    public void setDiagnosisOther(String diagnosisOther)
    {
        this.diagnosisOther = diagnosisOther;
    }

    public void setInsteadDateGive(Date insteadDateGive)
    {
        this.insteadDateGive = insteadDateGive;
    }

    public void setInsteadSer(String insteadSer)
    {
        this.insteadSer = insteadSer;
    }

    public void setInsteadNom(String insteadNom)
    {
        this.insteadNom = insteadNom;
    }

    public void setDeathPlace(Integer deathPlace)
    {
        this.deathPlace = deathPlace;
    }

    public void setDeathRegion(String deathRegion)
    {
        this.deathRegion = deathRegion;
    }

    public void setDeathDistrict(String deathDistrict)
    {
        this.deathDistrict = deathDistrict;
    }

    public void setDeathTown(String deathTown)
    {
        this.deathTown = deathTown;
    }

    public void setDeathVillage(String deathVillage)
    {
        this.deathVillage = deathVillage;
    }

    public void setDeathStreet(String deathStreet)
    {
        this.deathStreet = deathStreet;
    }

    public void setDeathHouse(String deathHouse)
    {
        this.deathHouse = deathHouse;
    }

    public void setDeathFlat(String deathFlat)
    {
        this.deathFlat = deathFlat;
    }

    public void setDeathCountry(Integer deathCountry)
    {
        this.deathCountry = deathCountry;
    }

    public void setMaritalStatus(Integer maritalStatus)
    {
        this.maritalStatus = maritalStatus;
    }

    public void setEducation(Integer education)
    {
        this.education = education;
    }

    public void setJob(Integer job)
    {
        this.job = job;
    }

    public void setDeathCause(Integer deathCause)
    {
        this.deathCause = deathCause;
    }

    public void setPregnantDeath(Integer pregnantDeath)
    {
        this.pregnantDeath = pregnantDeath;
    }

    public void setCrash(Integer crash)
    {
        this.crash = crash;
    }

    public void setIncidentDate(Date incidentDate)
    {
        this.incidentDate = incidentDate;
    }

    public void setIncidentCondition(String incidentCondition)
    {
        this.incidentCondition = incidentCondition;
    }

    public void setDeathEstablishedBy(Integer deathEstablishedBy)
    {
        this.deathEstablishedBy = deathEstablishedBy;
    }

    public void setDeathCaseBase(Integer deathCaseBase)
    {
        this.deathCaseBase = deathCaseBase;
    }

    public void setDoctor(String doctor)
    {
        this.doctor = doctor;
    }

    public void setFillerDoctor(String fillerDoctor)
    {
        this.fillerDoctor = fillerDoctor;
    }

    public void setRecieverName(String recieverName)
    {
        this.recieverName = recieverName;
    }

    public void setRecieverDoc(String recieverDoc)
    {
        this.recieverDoc = recieverDoc;
    }

    public void setHeadDoctor(String headDoctor)
    {
        this.headDoctor = headDoctor;
    }

    /**
     * Accepts any text; the constructor passes either the loaded user's full name or the fixed
     * placeholder.
     */
    public void setClient(String client)
    {
        this.client = client;
    }

    public void setMother(String mother)
    {
        this.mother = mother;
    }

    public void setPlaceBirth(String placeBirth)
    {
        this.placeBirth = placeBirth;
    }

    public void setMonthes(Integer monthes)
    {
        this.monthes = monthes;
    }

    public void setDays(Integer days)
    {
        this.days = days;
    }

    public void setBirthWeight(Integer birthWeight)
    {
        this.birthWeight = birthWeight;
    }

    public void setCountBirth(Integer countBirth)
    {
        this.countBirth = countBirth;
    }

    public void setWorn(Integer worn)
    {
        this.worn = worn;
    }

    /**
     * The DIAGNOSIS_FINAL accessors sit after the setters but behave like the rest.
     */
    public String getDiagnosisFinal()
    {
        return diagnosisFinal;
    }

    public void setDiagnosisFinal(String diagnosisFinal)
    {
        this.diagnosisFinal = diagnosisFinal;
    }

    public String getOutReport()
    {
        return outReport;
    }

    /**
     * Stores the string unchanged, so a caller can set values other than the "1" or "" that the
     * constructor produces.
     */
    public void setOutReport(String outReport)
    {
        this.outReport = outReport;
    }

}
