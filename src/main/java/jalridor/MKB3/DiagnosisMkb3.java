/*
 * JPA entity for the MKB3_DIAGNOSIS table, where each diagnosis text points to a CodeMkb3 row
 * through the ID_MKB3_CODE column. As a TableRow it supplies two display columns: the linked
 * code's own code value and the diagnosis text. Equality is decided by the diagnosis text alone,
 * not by id or code.
 */
package jalridor.MKB3;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

/**
 * Модель таблицы деревери с информацией о диагнозе третьей редакции классификации болезней
 */
@Entity
@Table(name = "MKB3_DIAGNOSIS")
public class DiagnosisMkb3 extends TableRow {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;

    @Column(name = "DIAGNOSIS")
    private String diagnosis;

    /**
     * Many diagnosis rows may reference the same CodeMkb3 row; the foreign key lives in this
     * table.
     */
    @ManyToOne
    @JoinColumn(name = "ID_MKB3_CODE")
    private CodeMkb3 code;

    public String getDiagnosis() {
        return diagnosis;
    }

    public CodeMkb3 getCode() {
        return code;
    }

    public void setCode(CodeMkb3 code) {
        this.code = code;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Object getColumnValue(int column) {
        switch (column) {
            case 0:
                // Column 0 is read through the linked CodeMkb3, so the code association must be
                // set before the row is displayed.
                return getCode().getCode();
            case 1:
                return getDiagnosis();
            default:
                return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a DiagnosisMkb3, null included, is unequal.
        if (!(obj instanceof DiagnosisMkb3)) {
            return false;
        }
        DiagnosisMkb3 m = (DiagnosisMkb3) obj;
        // Two diagnoses with the same text under different codes compare as equal, because only
        // the text is checked.
        return m.getDiagnosis().equals(this.getDiagnosis());
    }
}
