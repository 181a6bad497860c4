/*
 * Holds only a generated id and an integer client code in table MARKER. Nothing in the mapping
 * makes clientCode unique, so the same code can appear in more than one row.
 */
package jalridor.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Метка клиента по коду.
 */
@Entity
@Table(name = "MARKER")
public class Marker {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * This is a nullable Integer, so a marker can be saved without a code.
     */
    @Column(name = "CLIENT_CODE")
    private Integer clientCode;

    public Marker() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getClientCode() {
        return clientCode;
    }

    public void setClientCode(Integer clientCode) {
        this.clientCode = clientCode;
    }
}
