/*
 * Builds a five-cell table row for a Sertificat and keeps its id for getId(). The cells are
 * document series, document number, death date, the full name from formatFullName, and the birth
 * date after maskUnknownDateParts, added in that order.
 */
package jalridor.entities.forTable;

import jalridor.entities.Sertificat;

import ru.medsoftpro.util.table.TableRow;

import unnamed.SertificatUtils;

public class SertificatForInsteadTable extends TableRow
{
    private final Integer id;

    public SertificatForInsteadTable(Sertificat sertificat)
    {
        id = sertificat.getId();
        /*
         * Серия свидетельства
         * Номер свидетельства
         * Дата смерти
         * ФИО
         * Дата рождения
         */
        addToList(sertificat.getDocSeries());
        addToList(sertificat.getDocNumber());
        addToList(sertificat.getDateDeath());
        addToList(SertificatUtils.formatFullName(sertificat.getSurname(), sertificat.getName(), sertificat.getPatronymic()));
        addToList(SertificatUtils.maskUnknownDateParts(sertificat.getDateBirthString()));
    }

    /**
     * Returns the id captured at construction, which ties the row to its certificate even though
     * the id is not one of the cells.
     */
    @Override
    public Integer getId()
    {
        return id;
    }
    
}
