/*
 * Maps a staff member and program user to table USERS as a JPA entity. The same object also serves
 * as a row for table views and carries audit fields. getColumnValue turns the entity into four
 * display cells: it uses toString for the full name and IntValueStore.StaffTypes for the label of
 * the staff type. The creator, changer and last-change members implement AuditedEntity, so code
 * can stamp them through that interface without knowing the entity type.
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

import ru.medsoftpro.util.table.TableRow;
import unnamed.AuditedEntity;
import unnamed.IntValueStore;
import unnamed.SertificatUtils;

/**
 * Сотрудник и пользователь программы. Таблица не называется USER: в Derby это зарезервированное
 * слово. Столбцы уровня и типа персонала названы не так, как поля формы (LEVEL, STAFF), потому что
 * форма переносит их вручную.
 */
@Entity
@Table(name = "USERS")
public class User extends TableRow implements AuditedEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "SURNAME", length = 40)
    private String surname;
    @Column(name = "NAME", length = 40)
    private String name;
    @Column(name = "PATRONYMIC", length = 40)
    private String patronymic;
    @Column(name = "POST", length = 100)
    private String post;
    @Column(name = "PASSWORD", length = 100)
    private String password;
    /**
     * Field level is mapped to column USER_LEVEL, so JPQL queries use the name level while native
     * SQL uses USER_LEVEL.
     */
    @Column(name = "USER_LEVEL")
    private Integer level;
    /**
     * All roles must fit into one string of at most 250 characters.
     */
    @Column(name = "ROLES", length = 250)
    private String roles;
    @Column(name = "STAFF_TYPE")
    private Integer staffType;
    @Column(name = "SIMPLE_EDIT")
    private Boolean simpleEdit;
    @Column(name = "HAS_ACCOUNT")
    private Boolean hasAccount;
    @Column(name = "CHECKING_DOCTOR")
    private Boolean checkingDoctor;
    @Column(name = "HEAD_DOCTOR")
    private Boolean headDoctor;
    @Column(name = "DELETED")
    private Boolean deleted;
    /**
     * TIMESTAMP keeps both date and time of day, unlike the DATE columns in Child.
     */
    @Column(name = "DATE_LAST_CHANGE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastChange;
    /**
     * The field name userCreaterId does not match the column USER_CREATOR_ID, so JPQL must use
     * userCreaterId.
     */
    @Column(name = "USER_CREATOR_ID")
    private Integer userCreaterId;
    @Column(name = "USER_CHANGER_ID")
    private Integer userChangerId;

    public User() {
    }

    /**
     * Столбцы таблицы сотрудников: ФИО, должность, тип персонала, аккаунт.
     */
    @Override
    public Object getColumnValue(int column) {
        // The column indexes follow the table order: 0 is the full name, 1 the post, 2 the staff
        // type and 3 the account. Any other index returns an empty string and does not throw.
        switch (column) {
            case 0:
                return toString();
            case 1:
                return post;
            case 2:
                // A null staffType shows as an empty cell and is never passed to getLabel. Any
                // other code is turned into its label by a new StaffTypes instance.
                return staffType == null ? "" : new IntValueStore.StaffTypes().getLabel(staffType);
            case 3:
                // A null hasAccount counts as no account, so this cell is never empty: null and
                // false give "нет", and only true gives "есть".
                return hasAccount != null && hasAccount ? "есть" : "нет";
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // The full name comes from SertificatUtils.formatFullName, the same formatter
        // CertificateFieldBinder uses for names on the blank, so lists and blanks show names the
        // same way.
        return SertificatUtils.formatFullName(surname, name, patronymic);
    }

    /**
     * Overrides the getId of TableRow, because AuditedEntity declares no getId. It returns null
     * before the entity is persisted.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public Integer getStaffType() {
        return staffType;
    }

    public void setStaffType(Integer staffType) {
        this.staffType = staffType;
    }

    public Boolean getSimpleEdit() {
        return simpleEdit;
    }

    public void setSimpleEdit(Boolean simpleEdit) {
        this.simpleEdit = simpleEdit;
    }

    public Boolean getHasAccount() {
        return hasAccount;
    }

    public void setHasAccount(Boolean hasAccount) {
        this.hasAccount = hasAccount;
    }

    public Boolean getCheckingDoctor() {
        return checkingDoctor;
    }

    public void setCheckingDoctor(Boolean checkingDoctor) {
        this.checkingDoctor = checkingDoctor;
    }

    public Boolean getHeadDoctor() {
        return headDoctor;
    }

    public void setHeadDoctor(Boolean headDoctor) {
        this.headDoctor = headDoctor;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Date getDateLastChange() {
        return dateLastChange;
    }

    @Override
    public void setDateLastChange(Date dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    @Override
    public Integer getUserCreaterId() {
        return userCreaterId;
    }

    @Override
    public void setUserCreaterId(Integer userCreaterId) {
        this.userCreaterId = userCreaterId;
    }

    public Integer getUserChangerId() {
        return userChangerId;
    }

    @Override
    public void setUserChangerId(Integer userChangerId) {
        this.userChangerId = userChangerId;
    }
}
