/*
 * Runs SertificatDao and its helpers against a database created once for the class. The tests
 * cover reading back a certificate with its linked records, settings with defaults and per-user
 * values, duplicate search, filter counts, numbering, clearing tables and disease lookup.
 * Certificates saved by one test stay visible to the others, so assertions that scan all
 * certificates allow for extra rows. After each save, the session is closed, so the following
 * reads start in a new session.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jalridor.entities.Adress;
import jalridor.entities.AnyData;
import jalridor.entities.BlankPanel;
import jalridor.entities.Child;
import jalridor.entities.Sertificat;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SertificatDaoTest {

    @BeforeAll
    static void database() {
        TestDatabase.create();
        // the program logs a user in before any certificate is saved
        CurrentUser.getInstance().getUser();
    }

    /**
     * Builds a certificate with a residence address, an empty death address, a child, one blank
     * panel and a 1000-character diagnosis text, and saves it. Each of these is then checked on
     * read-back. The returned object carries the id that the save assigned.
     */
    private static Sertificat saved(String series, String number) {
        Sertificat s = new Sertificat();
        s.setDocSeries(series);
        s.setDocNumber(number);
        s.setDeleted(false);
        Adress a = new Adress();
        a.setStreet("Садовая");
        a.setCountry(1);
        s.setAdress(a);
        s.setAdressDeath(new Adress());
        Child c = new Child();
        c.setMotherSurname("Иванова");
        s.setChild(c);
        BlankPanel p = new BlankPanel();
        p.setPanelName("1");
        // The panel is linked from both sides: it names its certificate, and the certificate's
        // list holds it.
        p.setSertificat(s);
        s.getListBlankPanel().add(p);
        s.setDiagnosisString1("x".repeat(1000));
        SertificatDao.saveSertificat(s);
        HibernateUtil.closeSession();
        return s;
    }

    @Test
    void certificateWithAddressesAndChildIsReadBack() {
        Sertificat s = SertificatDao.findSertificatById(saved("10", "1").getId());
        assertEquals("Садовая", s.getAdress().getStreet());
        assertEquals(1, s.getAdress().getCountry());
        assertNotNull(s.getAdressDeath());
        assertEquals("Иванова", s.getChild().getMotherSurname());
        assertEquals(1, s.getListBlankPanel().size());
        assertEquals(1000, s.getDiagnosisString1().length());
        // The creator id is filled during the save from the user logged in at class start.
        assertNotNull(s.getUserCreaterId());
        assertTrue(SertificatDao.sertificatExists("10", "1"));
        // the Excel import inserts; a birth address is inserted with the certificate
        Sertificat imported = new Sertificat();
        Adress birth = new Adress();
        birth.setVillage("Липки");
        imported.setAdressBirth(birth);
        // Insert path with only a birth address set; the assertion below checks that the address
        // was stored with it.
        SertificatDao.insertSertificat(imported);
        HibernateUtil.closeSession();
        assertEquals("Липки", SertificatDao.findSertificatById(imported.getId()).getAdressBirth().getVillage());
    }

    @Test
    void settingsFallBackToDefaults() {
        assertEquals("60", SertificatDao.getAnyDataValueOrDefault("DAYS_AUTO_LOCKED", "60"));
        // A key that was never stored gives an empty string here.
        assertEquals("", SertificatDao.getAnyDataValue("REGION"));
        SertificatDao.setAnyDataValue("REGION", "Примерная область");
        // A second set for the same key replaces the value, as the two reads below show.
        SertificatDao.setAnyDataValue("REGION", "Другая область");
        assertEquals("Другая область", SertificatDao.getAnyDataValue("REGION"));
        assertEquals("Другая область", SertificatDao.getAnyDataValueOrDefault("REGION", ""));
        AnyData own = new AnyData();
        own.setKeyValue("MORTAL_FILTER");
        own.setValueText("ф");
        own.setUserId(7);
        // The value is stored directly with user id 7, so it is visible only when asking for user
        // 7.
        ReportUtils.saveAnyData(own);
        assertEquals("ф", SertificatDao.getUserAnyDataValue("MORTAL_FILTER", 7));
        assertEquals("", SertificatDao.getUserAnyDataValue("MORTAL_FILTER", 8));
    }

    @Test
    void duplicateIsFoundForNewCertificateButNotForItself() {
        Sertificat s = saved("20", "5");
        // A new certificate without an id matches the stored 20/5. The stored one is not reported
        // as a duplicate of itself.
        assertEquals(s.getId(), SertificatDao.findDuplicateSertificat(new Sertificat(), "20", "5").getId());
        assertNull(SertificatDao.findDuplicateSertificat(s, "20", "5"));
        // the Excel import may store one series and number twice
        saved("20", "5");
        assertTrue(SertificatDao.sertificatExists("20", "5"));
        assertNotNull(SertificatDao.findSertificatByDocument("20", "5"));
        // With two rows for the same series and number, the lookups still return a result.
        assertNotNull(SertificatDao.findDuplicateSertificat(new Sertificat(), "20", "5"));
    }

    /** The filter dialog saves a blank bound: it takes 0 or 200; a filter whose only value is not a date selects all. */
    @Test
    void filterWithOneAgeBound() {
        Sertificat s = new Sertificat();
        s.setAge(70);
        SertificatDao.saveSertificat(s);
        HibernateUtil.closeSession();
        // A HashMap is used so putAll can change bounds. With a lower bound of 60 and an empty
        // upper bound, the 70-year-old is the one match.
        Map<String, String> filter = new HashMap<>(Map.of("STATUS", "", "SEX", "", "AGE_BEGIN", "60", "AGE_END", ""));
        assertEquals(1, SertificatDao.countSertificatsByFilter(filter));
        // A blank lower bound with an upper bound of 69 leaves out the age of 70, so nothing
        // matches.
        filter.putAll(Map.of("AGE_BEGIN", " ", "AGE_END", "69"));
        assertEquals(0, SertificatDao.countSertificatsByFilter(filter));
        // 31 February is not a date, so the filter selects all. The count is at least one, because
        // other tests may have added certificates.
        filter.putAll(Map.of("AGE_BEGIN", "", "AGE_END", "", "DATE_GIVE_BEGIN", "31.02.2024"));
        assertTrue(SertificatDao.countSertificatsByFilter(filter) >= 1);
    }

    /** Automatic numbering counts on from a start number without digits and from a long one. */
    @Test
    void nextNumberAfterStartNumber() {
        IncrementingCode code = new IncrementingCode("А");
        // The first call's result is discarded; the second one gives "А2".
        code.next();
        assertEquals("А2", code.next());
        // The 14-digit start number is larger than the int range, yet the next number is one more
        // with every digit kept.
        SertificatDao.setAnyDataValue("NUM_START", "45000000000001");
        assertEquals("45000000000002", SertificatUtils.getNextSeriesAndNumber().second);
    }

    @Test
    void deleteAllCertificatesInSchemaSerg() {
        Integer id = saved("30", "1").getId();
        // Rows that point at others go first: blank panels before certificates, and certificates
        // before their addresses and child.
        SertificatDao dao = new SertificatDao();
        for (String table : new String[]{"BLANK_PANEL", "SERTIFICAT", "ADRESS", "CHILD"}) {
            dao.deleteFromTable(table);
        }
        assertNull(SertificatDao.findSertificatById(id));
    }

    @Test
    void diseaseIsFoundByCode() {
        assertEquals("Острый инфаркт миокарда неуточненный", ReportUtils.findDisease("I21.9").getDiagnosis());
        // An unknown code gives an empty text, not an exception.
        assertEquals("", ReportUtils.findDiagnosisText("I21.99"));
        assertEquals(2, ReportUtils.findMkb3Rows("I21.9").size());
    }
}
