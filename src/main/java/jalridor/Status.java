package jalridor;

/**
 * Нужен, для указания какую панель нужно отображать
 *
 */
public enum Status {

    /**
     * Панель с формой заключения
     */
    PANEL_SERTIFICAT,
    /**
     * Панель с таблицей заключений
     */
    PANEL_TABLE,
    /**
     * То же самое что и null
     */
    NOTHING,
    /**
     * Панель с инструментами анализа
     */
    PANEL_ANALYSIS
}
