/*
 * Stores one setting as a key and a text value in table ANY_DATA, as a JPA entity with plain
 * accessors. Values are kept as strings only, so readers such as CertificateFieldBinder parse
 * numbers and flags themselves.
 */
package jalridor.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Настройка "ключ — значение"; с userId — настройка отдельного пользователя.
 */
@Entity
@Table(name = "ANY_DATA")
public class AnyData {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "KEY_VALUE", length = 100)
    private String keyValue;
    @Column(name = "VALUE_TEXT")
    private String valueText;
    /**
     * This is a plain Integer column and not a relation to User, so the mapping adds no foreign
     * key and does not check that the id exists.
     */
    @Column(name = "USER_ID")
    private Integer userId;

    public AnyData() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
