/*
 * Checks what the print preview puts on the blank for a certificate. preview() builds
 * DeathCertificateDialog, calls fillFields() and reads the preview's table into a map from field
 * name to text and font. The first test runs without print settings; the second writes font, mark
 * and blank settings through SertificatDao and clears them in finally, so the tests don't depend
 * on each other's order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import jalridor.entities.Adress;
import jalridor.entities.Sertificat;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Печать свидетельства as SertificatController opens it: DeathCertificateDialog, fillFields(), the
 * preview's fields.
 */
class PrintTest {

    @BeforeAll
    static void setUp() {
        TestDatabase.create();
    }

    /** Field name -> {text, font} as the preview lists them. */
    private static Map<String, String[]> preview(Sertificat s) {
        // A null owner is enough here; only the preview built by fillFields() is read.
        DeathCertificateDialog dialog = new DeathCertificateDialog(null, s);
        dialog.fillFields();
        JTable table = Dialogs.find(dialog.previewManager, JTable.class, null);
        Map<String, String[]> fields = new HashMap<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            // Column 0 holds the field name, column 1 the text and column 2 the font.
            fields.put((String) table.getValueAt(r, 0), new String[]{(String) table.getValueAt(r, 1), (String) table.getValueAt(r, 2)});
        }
        // Disposed so preview windows don't pile up across tests.
        dialog.previewManager.dispose();
        return fields;
    }

    private static Sertificat certificate() {
        Sertificat s = new Sertificat();
        s.setStatus(100);
        s.setDocSeries("45");
        s.setSurname("Петрова");
        s.setName("Анна");
        s.setPatronymic("Ивановна");
        s.setSex(1);
        s.setDateBirthString("05.03.1950");
        // The day is unknown, so SE_PERSON_DD_1 must be missing from the preview.
        s.setDateDeathString("__.04.2024");
        // Only the time part counts: 07:05 gives "07" in SE_PERSON_DD_4.
        s.setTimeDeath(new GregorianCalendar(1970, 0, 1, 7, 5).getTime());
        // GregorianCalendar months start at 0, so this is 9 January: CH_DATE_1 "09" and CH_DATE_2
        // "января".
        s.setDateCreate(new GregorianCalendar(2024, 0, 9).getTime());
        s.setDiagnosis1("I21.9");
        s.setDiagnosisString1("Острый инфаркт миокарда");
        s.setDoctorType(300);
        Adress a = new Adress();
        a.setTown("Тверь");
        a.setStreet("ул. Мира");
        s.setAdress(a);
        return s;
    }

    @Test
    void completeCertificateFillsTheBlank() {
        Map<String, String[]> f = preview(certificate());
        assertEquals("Петрова Анна Ивановна", f.get("CH_PERSON")[0]);
        assertEquals("05", f.get("SE_PERSON_BD_1")[0]);
        assertEquals("марта", f.get("SE_PERSON_BD_2")[0]);
        assertEquals("1950", f.get("SE_PERSON_BD_3")[0]);
        assertNull(f.get("SE_PERSON_DD_1"), "unknown day of death stays blank");
        assertEquals("апреля", f.get("SE_PERSON_DD_2")[0]);
        assertEquals("07", f.get("SE_PERSON_DD_4")[0]);
        assertEquals("09", f.get("CH_DATE_1")[0]);
        assertEquals("января", f.get("CH_DATE_2")[0]);
        assertEquals("I21.9", f.get("SE_KD_1")[0]);
        assertEquals("Острый инфаркт миокарда", f.get("SE_DIAGNOSIS_1")[0]);
        assertEquals("Тверь", f.get("SE_ADRESS_TOWN")[0]);
        assertEquals("ул. Мира", f.get("CH_ADRESS_STREET")[0]);
        // sex 1 (женский) is option 2, underlined by default; Фельдшер is the second doctor type
        assertTrue(f.containsKey("CH_SEX_2"));
        assertFalse(f.containsKey("CH_SEX_1"));
        assertTrue(f.containsKey("SE_DOCTOR_TYPE_1_2"));
        // no FONT_* settings: the text goes without a font; series only for ALL_BLANK_WITHOUT_NUM
        assertEquals("", f.get("CH_PERSON")[1]);
        assertFalse(f.containsKey("CH_SER"));
    }

    @Test
    void settingsChooseFontCrossMarkAndSeries() {
        // Name and size show in the font column as "Serif 8"; TYPE_LYNE "false" replaces the
        // underline of the chosen option with an "X" in XCH_SEX_2; ALL_BLANK_WITHOUT_NUM makes the
        // series field appear.
        SertificatDao.setAnyDataValue("FONT_NAME", "Serif");
        SertificatDao.setAnyDataValue("FONT_SIZE", "8");
        SertificatDao.setAnyDataValue("FONT_STYLE", "курсив");
        SertificatDao.setAnyDataValue("TYPE_LYNE", "false");
        SertificatDao.setAnyDataValue("TYPE_PRINT_BLANK", "ALL_BLANK_WITHOUT_NUM");
        try {
            Map<String, String[]> f = preview(certificate());
            assertEquals("Serif 8", f.get("CH_PERSON")[1]);
            assertEquals("X", f.get("XCH_SEX_2")[0]);
            assertFalse(f.containsKey("CH_SEX_2"));
            assertEquals("45", f.get("CH_SER")[0]);
        } finally {
            // Each key is set back to null so later tests see no print settings.
            for (String key : new String[]{"FONT_NAME", "FONT_SIZE", "FONT_STYLE", "TYPE_LYNE", "TYPE_PRINT_BLANK"}) {
                SertificatDao.setAnyDataValue(key, null);
            }
        }
    }
}
