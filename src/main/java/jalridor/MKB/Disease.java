/*
 * JPA entity for one row of the MKB table, holding a diagnosis code (kd) and its diagnosis text.
 * Through TableRow it also acts as a table-model row: column 0 shows the code and column 1 the
 * text. Two instances count as equal when their codes match.
 */
package jalridor.MKB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

/**
 * Модель таблицы деревери с информацией о диагнозе
 */
@Entity
@Table(name = "MKB")
public class Disease extends TableRow {

    /**
     * The key is assigned by JPA through a generator table, so new rows can leave id unset before
     * persisting.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "KOD_DIAGNOSIS")
    private String kd;
    @Column(name = "DIAGNOSIS")
    private String diagnosis;

    public String getDiagnosis() {
        return diagnosis;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public String getKd() {
        return kd;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKd(String kd) {
        this.kd = kd;
    }

    @Override
    public Object getColumnValue(int column) {
        // Indexes other than 0 and 1 return an empty string, not null, so extra columns render
        // blank.
        switch (column) {
            case 0:
                return getKd();
            case 1:
                return getDiagnosis();
            default:
                return "";
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        // Only kd is compared; id and diagnosis are ignored, so two rows with the same code but
        // different text are equal.
        if (!(obj instanceof Disease)) return false;
        Disease d = (Disease) obj;
        return d.getKd().equals(this.getKd());
    }
    
}
