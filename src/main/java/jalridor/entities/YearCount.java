/*
 * Keeps the population counts for one year in table YEAR_COUNT. The same object also works as a
 * row of a table view through TableRow. getColumnValue exposes the year, the total count and the
 * able-bodied count as columns 0 to 2.
 */
package jalridor.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

/**
 * Численность населения за год: всего и трудоспособного возраста.
 */
@Entity
@Table(name = "YEAR_COUNT")
public class YearCount extends TableRow {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    /**
     * Field year is mapped to column YEAR_DATE but holds a plain Integer, not a date type.
     */
    @Column(name = "YEAR_DATE")
    private Integer year;
    @Column(name = "TOTAL_COUNT")
    private Integer totalCount;
    @Column(name = "COUNT_ABLE_BODIED")
    private Integer countAbleBodied;

    public YearCount() {
    }

    /**
     * Столбцы таблицы: год, всего, трудоспособного возраста.
     */
    @Override
    public Object getColumnValue(int column) {
        // The Integer values are returned as they are, so a null count reaches the table as null.
        // An index above 2 returns an empty string instead.
        switch (column) {
            case 0:
                return year;
            case 1:
                return totalCount;
            case 2:
                return countAbleBodied;
            default:
                return "";
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getCountAbleBodied() {
        return countAbleBodied;
    }

    public void setCountAbleBodied(Integer countAbleBodied) {
        this.countAbleBodied = countAbleBodied;
    }
}
