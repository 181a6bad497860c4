/*
 * Maps one diagnosis code to table MKB3_CODE as a JPA entity with no logic of its own. The id is
 * null until the JPA provider assigns it from a generator table on persist.
 */
package jalridor.MKB3;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Код диагноза третьей редакции классификации болезней; на него ссылается DiagnosisMkb3.
 */
@Entity
@Table(name = "MKB3_CODE")
public class CodeMkb3 {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * A code must fit into a column of at most 10 characters.
     */
    @Column(name = "CODE", length = 10)
    private String code;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
