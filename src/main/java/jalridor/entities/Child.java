/*
 * Holds the data of an infant and the infant's mother in table CHILD, as a JPA entity with plain
 * columns, getters and setters and no checks. The infant's age is kept as separate days and months
 * columns. The mother's age is stored beside her birth date rather than computed from it, so
 * nothing here keeps either pair consistent. Code that changes one value of a pair must update the
 * other itself.
 */
package jalridor.entities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Сведения о ребёнке, умершем в возрасте до года, и его матери.
 */
@Entity
@Table(name = "CHILD")
public class Child {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * Birth weight is stored as a whole number. This class does not set a unit or a range.
     */
    @Column(name = "BIRTH_WEIGHT")
    private Integer birthWeight;
    /**
     * The count is stored exactly as entered, with no range check.
     */
    @Column(name = "COUNT_BIRTH")
    private Integer countBirth;
    /**
     * TemporalType.DATE stores only the calendar date, so any time of day in the Date value is
     * dropped when the entity is saved.
     */
    @Column(name = "DATE_BIRTH")
    @Temporal(TemporalType.DATE)
    private Date dateBirth;
    /**
     * Days and months are separate nullable columns. Neither is computed from dateBirth in this
     * class.
     */
    @Column(name = "DAYS")
    private Integer days;
    @Column(name = "MONTHES")
    private Integer monthes;
    /**
     * The age is stored next to motherDateBirth and is not derived from it, so a change to one of
     * them does not update the other.
     */
    @Column(name = "MOTHER_AGE")
    private Integer motherAge;
    /**
     * This column also keeps only the date part, like dateBirth.
     */
    @Column(name = "MOTHER_DATE_BIRTH")
    @Temporal(TemporalType.DATE)
    private Date motherDateBirth;
    /**
     * Each part of the mother's name is limited to 40 characters, the same width as the name
     * columns in User.
     */
    @Column(name = "MOTHER_NAME", length = 40)
    private String motherName;
    @Column(name = "MOTHER_PATRONYMIC", length = 40)
    private String motherPatronymic;
    @Column(name = "MOTHER_SURNAME", length = 40)
    private String motherSurname;
    /**
     * The place of birth is free text of up to 250 characters and is not an Adress relation.
     */
    @Column(name = "PLACE_BIRTH", length = 250)
    private String placeBirth;
    @Column(name = "WORN")
    private Integer worn;

    public Child() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBirthWeight() {
        return birthWeight;
    }

    public void setBirthWeight(Integer birthWeight) {
        this.birthWeight = birthWeight;
    }

    public Integer getCountBirth() {
        return countBirth;
    }

    public void setCountBirth(Integer countBirth) {
        this.countBirth = countBirth;
    }

    public Date getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(Date dateBirth) {
        this.dateBirth = dateBirth;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getMonthes() {
        return monthes;
    }

    public void setMonthes(Integer monthes) {
        this.monthes = monthes;
    }

    public Integer getMotherAge() {
        return motherAge;
    }

    public void setMotherAge(Integer motherAge) {
        this.motherAge = motherAge;
    }

    public Date getMotherDateBirth() {
        return motherDateBirth;
    }

    public void setMotherDateBirth(Date motherDateBirth) {
        this.motherDateBirth = motherDateBirth;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getMotherPatronymic() {
        return motherPatronymic;
    }

    public void setMotherPatronymic(String motherPatronymic) {
        this.motherPatronymic = motherPatronymic;
    }

    public String getMotherSurname() {
        return motherSurname;
    }

    public void setMotherSurname(String motherSurname) {
        this.motherSurname = motherSurname;
    }

    public String getPlaceBirth() {
        return placeBirth;
    }

    public void setPlaceBirth(String placeBirth) {
        this.placeBirth = placeBirth;
    }

    public Integer getWorn() {
        return worn;
    }

    public void setWorn(Integer worn) {
        this.worn = worn;
    }
}
