/*
 * Turns a Sertificat into a nine-cell table row and keeps four flags beside it. The cells are
 * added through addToList in the order listed in the constructor's comment, followed by a status
 * text cell. The flags deleted, status, notEdit and notAnalysis are read from the certificate but
 * are not added as cells.
 */
package jalridor.entities.forTable;

import jalridor.entities.Sertificat;

import ru.medsoftpro.util.table.TableRow;

import unnamed.SertificatUtils;

public class SertificatForTable extends TableRow
{
    private final Integer id;
    private final boolean deleted;
    private final int status;
    /**
     * notEdit and notAnalysis start as false and become true only when the matching source Boolean
     * is true; null counts as false.
     */
    private boolean notEdit = false;
    private boolean notAnalysis = false;

    public SertificatForTable(Sertificat sertificat)
    {
        id = sertificat.getId();
        
        /*
         * Дата смерти
         * Дата создания
         * Номер свидетельства
         * ФИО умершего
         * Дата рождения умершего
         * Адрес умершего
         * Финальный диагноз
         * Место смерти
         */
        addToList(sertificat.getDateDeath());
        addToList(sertificat.getDateCreate());
        addToList(sertificat.getDocNumber());
        addToList(SertificatUtils.formatAbbreviatedName(sertificat.getSurname(), sertificat.getName(), sertificat.getPatronymic()));
        addToList(SertificatUtils.maskUnknownDateParts(sertificat.getDateBirthString()));
        addToList(SertificatUtils.buildShortAddress(sertificat.getAdress()));
        addToList(sertificat.getDiagnosisFinal());
        addToList(SertificatUtils.getDeathPlaceText(sertificat));
        //добавляем состояние:
        addToList(SertificatUtils.getStatusText(sertificat));
        // The null check comes before the unboxing, so a certificate with no deleted value yields
        // false instead of throwing.
        if(sertificat.getDeleted() != null && sertificat.getDeleted())
            this.deleted = true;
        else
            this.deleted = false;
        this.status = sertificat.getStatus();
        // notEdit follows getAssured(); only Boolean.TRUE sets it.
        if(sertificat.getAssured() != null && sertificat.getAssured())
            notEdit = true;
        // notAnalysis follows the same outReport flag that SertificatForExcel turns into "1" or
        // "".
        if(sertificat.getOutReport() != null && sertificat.getOutReport())
            notAnalysis = true;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isNotEdit()
    {
        return notEdit;
    }

    public boolean isNotAnalysis()
    {
        return notAnalysis;
    }

    @Override
    public Integer getId()
    {
        return id;
    }
}
