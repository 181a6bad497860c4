/*
 * Provides static database access for Sertificat records and related entities through Hibernate:
 * each query or write method opens a session, runs in its own transaction and commits before
 * returning. Search and report methods build HQL text from private condition builders for name
 * search, creation-date range, death-date range and a filter map. The same where clause therefore
 * feeds both a count method and a query string returned for another caller to run. Key/value
 * settings live in AnyData rows; they are read with empty or default fallbacks and written by
 * find-then-save. An instance, unlike the static methods, holds a JDBC Connection that is used
 * only to empty a table in the SERG schema.
 */
package unnamed;

import jalridor.entities.AnyData;
import jalridor.entities.BlankPanel;
import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.entities.YearCount;
import jalridor.entities.forTable.SertificatForExcel;
import jalridor.utilities.CurrentUser;
import jalridor.utilities.HibernateUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.table.TableRow;

public class SertificatDao {
	/**
	 * Looks the certificate up by primary key through HQL; uniqueResult gives null when no row has
	 * that id.
	 */
	public static Sertificat findSertificatById(Integer id) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select sert from Sertificat as sert where sert.id = :id";
		Sertificat result = (Sertificat) session.createQuery(hql).setInteger("id", id).uniqueResult();
		tx.commit();
		return result;
	}

	/**
	 * True when at least one non-deleted certificate has this series and number, where a null
	 * deleted flag counts as not deleted. setMaxResults(1) keeps uniqueResult from seeing several
	 * duplicate rows.
	 */
	public static boolean sertificatExists(String docSer, String docNom) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select sertificat from Sertificat as sertificat where " +
				"(sertificat.deleted is null or sertificat.deleted = false) " +
				"and sertificat.docSeries = :ser and " +
				"sertificat.docNumber = :num ";
		Sertificat sertificat = (Sertificat) session.createQuery(hql)
				.setString("ser", docSer).setString("num", docNom).setMaxResults(1).uniqueResult();
		tx.commit();
		return sertificat != null;
	}

	/**
	 * object is used only for its runtime class, so it must be a non-null instance of a mapped
	 * entity; session.get returns null when no row has that id.
	 */
	public static <T> T loadEntity(T object, Integer id) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		@SuppressWarnings("unchecked")
		T entity = (T) session.get(object.getClass(), id);
		tx.commit();
		return entity;
	}

	/**
	 * Returns every YearCount ordered by year; the list holds YearCount entities typed as TableRow
	 * for the table code.
	 */
	public static List<TableRow> listYearCounts() {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select yearCount from YearCount as yearCount order by yearCount.year ";
		@SuppressWarnings("unchecked")
		List<TableRow> result = (List<TableRow>) session.createQuery(hql).list();
		tx.commit();
		return result;
	}

	public static YearCount findYearCount(Integer year) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		// The year is written into the query text, so a null year fails on unboxing before the
		// query runs.
		String hql = "select yearCount from YearCount as yearCount where yearCount.year = " + Integer.toString(year) + " ";
		@SuppressWarnings("unchecked")
		List<YearCount> result = (List<YearCount>) session.createQuery(hql).list();
		tx.commit();
		// Takes the first match when several rows share the year and returns null when none does.
		if (result.isEmpty()) {
			return null;
		} else {
			return result.get(0);
		}
	}

	/**
	 * Matches on docSeries and docNumber and excludes the certificate's own id (a new one has none),
	 * so editing a record does not report the record itself as its duplicate.
	 */
	public static Sertificat findDuplicateSertificat(Sertificat sert, String docSer, String docNom) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select sertificat from Sertificat as sertificat where " +
				"(sertificat.deleted is null or sertificat.deleted = false) " +
				"and sertificat.docSeries = :docSer and " +
				"sertificat.docNumber = :docNom" +
				(sert.getId() == null ? "" : " and sertificat.id <> " + sert.getId());
		Sertificat sertificat = (Sertificat) session.createQuery(hql)
				.setString("docSer", docSer).setString("docNom", docNom).setMaxResults(1).uniqueResult();
		tx.commit();
		return sertificat;
	}

	/**
	 * Runs the same query as sertificatExists but returns the first matching non-deleted
	 * certificate, or null, instead of a boolean.
	 */
	public static Sertificat findSertificatByDocument(String docSer, String docNom) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select sertificat from Sertificat as sertificat where " +
				"(sertificat.deleted is null or sertificat.deleted = false) " +
				"and sertificat.docSeries = :ser and " +
				"sertificat.docNumber = :num ";
		Sertificat sertificat = (Sertificat) session.createQuery(hql)
				.setString("ser", docSer).setString("num", docNom).setMaxResults(1).uniqueResult();
		tx.commit();
		return sertificat;
	}

	public static void saveSertificat(Sertificat sertificat) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		// Associated addresses, child and blank panels are saved before the certificate, so they
		// are persistent when the certificate that references them is written; any that are null
		// are skipped.
		if (sertificat.getAdress() != null) {
			session.saveOrUpdate(sertificat.getAdress());
		}
		if (sertificat.getAdressBirth() != null) {
			session.saveOrUpdate(sertificat.getAdressBirth());
		}
		if (sertificat.getAdressDeath() != null) {
			session.saveOrUpdate(sertificat.getAdressDeath());
		}
		if (sertificat.getChild() != null) {
			session.saveOrUpdate(sertificat.getChild());
		}
		if (sertificat.getListBlankPanel() != null) {
			for (BlankPanel blankPanel : sertificat.getListBlankPanel()) {
				if (blankPanel != null) {
					session.saveOrUpdate(blankPanel);
				}
			}
		}
		// Needs a logged-in user. The creator id is set only on the first save and kept
		// afterwards, while the changer id and change time are overwritten on every save.
		User user = CurrentUser.getInstance().getUser();
		if (sertificat.getUserCreaterId() == null) {
			sertificat.setUserCreaterId(user.getId());
		}
		sertificat.setUserChangerId(user.getId());
		sertificat.setDateLastChange(new Date());
		session.saveOrUpdate(sertificat);
		// Whether to flush explicitly before commit is decided by FlushPolicy.
		if (new FlushPolicy().isFlushEnabled()) {
			session.flush();
		}
		tx.commit();
	}

	/**
	 * Saves the same associated objects as saveSertificat but leaves the creator, changer and
	 * change-time fields untouched and never flushes explicitly.
	 */
	public static void updateSertificat(Sertificat sertificat) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		if (sertificat.getAdress() != null) {
			session.saveOrUpdate(sertificat.getAdress());
		}
		if (sertificat.getAdressBirth() != null) {
			session.saveOrUpdate(sertificat.getAdressBirth());
		}
		if (sertificat.getAdressDeath() != null) {
			session.saveOrUpdate(sertificat.getAdressDeath());
		}
		if (sertificat.getChild() != null) {
			session.saveOrUpdate(sertificat.getChild());
		}
		if (sertificat.getListBlankPanel() != null) {
			for (BlankPanel blankPanel : sertificat.getListBlankPanel()) {
				if (blankPanel != null) {
					session.saveOrUpdate(blankPanel);
				}
			}
		}
		session.saveOrUpdate(sertificat);
		tx.commit();
	}

	/**
	 * Uses save rather than saveOrUpdate, so each non-null associate and the certificate are
	 * treated as new objects to insert, not updated; no audit fields are set here.
	 */
	public static void insertSertificat(Sertificat sertificat) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		if (sertificat.getAdress() != null) {
			session.save(sertificat.getAdress());
		}
		if (sertificat.getAdressBirth() != null) {
			session.save(sertificat.getAdressBirth());
		}
		if (sertificat.getAdressDeath() != null) {
			session.save(sertificat.getAdressDeath());
		}
		if (sertificat.getChild() != null) {
			session.save(sertificat.getChild());
		}
		if (sertificat.getListBlankPanel() != null) {
			for (BlankPanel blankPanel : sertificat.getListBlankPanel()) {
				if (blankPanel != null) {
					session.save(blankPanel);
				}
			}
		}
		session.save(sertificat);
		if (new FlushPolicy().isFlushEnabled()) {
			session.flush();
		}
		tx.commit();
	}

	/**
	 * Generic insert-or-update for any mapped entity in its own transaction, with the same
	 * optional flush as the certificate writes; setAnyDataValue writes through it.
	 */
	public static void saveEntity(Object entity) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		session.saveOrUpdate(entity);
		if (new FlushPolicy().isFlushEnabled()) {
			session.flush();
		}
		tx.commit();
	}

	/**
	 * A missing key, or a stored null value, yields an empty string.
	 */
	public static String getAnyDataValue(String key) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select anyData.valueText from AnyData as anyData where anyData.keyValue = :key";
		String result = (String) session.createQuery(hql)
				.setString("key", key).uniqueResult();
		tx.commit();
		if (result == null) {
			return "";
		} else {
			return result;
		}
	}

	/**
	 * Like getAnyDataValue but also matched on userId, which is written into the query text and
	 * must be non-null.
	 */
	public static String getUserAnyDataValue(String key, Integer userId) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select anyData.valueText from AnyData as anyData " +
				"where anyData.keyValue = :key and " +
				"anyData.userId=" + Integer.toString(userId) + " ";
		String result = (String) session.createQuery(hql).setString("key", key).uniqueResult();
		tx.commit();
		if (result == null) {
			return "";
		} else {
			return result;
		}
	}

	/**
	 * Reads through HibernateUtil.currentSession instead of openSession, and returns defaultValue
	 * when the key is absent or its value is null.
	 */
	public static String getAnyDataValueOrDefault(String key, String defaultValue) {
		Session session = HibernateUtil.currentSession();
		Transaction tx = session.beginTransaction();
		String hql = "select anyData.valueText from AnyData as anyData where " +
				"anyData.keyValue = :key";
		String result = (String) session.createQuery(hql)
				.setString("key", key).uniqueResult();
		tx.commit();
		if (result == null) {
			return defaultValue;
		} else {
			return result;
		}
	}

	/**
	 * Find-then-write in two transactions: the lookup commits first, a new AnyData is created only
	 * for an unknown key, and saveEntity stores the row through a fresh session. An existing row
	 * keeps its id and only has valueText replaced.
	 */
	public static void setAnyDataValue(String key, String value) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select anyData from AnyData as anyData where anyData.keyValue = :key";
		AnyData anyData = (AnyData) session.createQuery(hql).setString("key", key).uniqueResult();
		tx.commit();
		if (anyData == null) {
			anyData = new AnyData();
			anyData.setKeyValue(key);
		}
		anyData.setValueText(value);
		saveEntity(anyData);
	}

	/**
	 * Lists non-deleted users flagged as checking doctors, wrapped as UserForDialogChoise rows
	 * ordered by surname; the user named admin is left out.
	 */
	public static List<TableRow> listCheckingDoctors() {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select new jalridor.entities.forTable.UserForDialogChoise(user) " +
				"from User as user where " +
				"(user.deleted is null or user.deleted = false) and " +
				"user.checkingDoctor is not null and user.checkingDoctor=true ";
		hql += "and user.name<>'admin' order by user.surname";
		@SuppressWarnings("unchecked")
		List<TableRow> result = (List<TableRow>) session.createQuery(hql).list();
		tx.commit();
		return result;
	}

	/**
	 * Same as listCheckingDoctors but selects users flagged as head doctors.
	 */
	public static List<TableRow> listHeadDoctors() {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select new jalridor.entities.forTable.UserForDialogChoise(user) " +
				"from User as user where " +
				"(user.deleted is null or user.deleted = false) and " +
				"user.headDoctor is not null and user.headDoctor=true ";
		hql += "and user.name<>'admin' order by user.surname";
		@SuppressWarnings("unchecked")
		List<TableRow> result = (List<TableRow>) session.createQuery(hql).list();
		tx.commit();
		return result;
	}

	public static List<TableRow> listUsersByStaffTypes(int... types) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select new jalridor.entities.forTable.UserForDialogChoise(user) " +
				"from User as user where " +
				"(user.deleted is null or user.deleted = false) ";
		// Builds an OR group of staff types. Example: types 2 and 5 give '(user.staffType=2 or
		// user.staffType=5 or'; trim and the endsWith check drop the final 'or', and ') ' closes
		// the group. With no types the staff clause is skipped and every non-deleted user except
		// admin is listed.
		if (types.length > 0) {
			hql += "and user.staffType is not null and (";
			for (int type : types) {
				hql += "user.staffType=" + Integer.toString(type) + " or ";
			}
			hql = hql.trim();
			if (hql.endsWith("or")) {
				hql = hql.substring(0, hql.length() - 2);
			}
			hql += ") ";
		}
		hql += "and user.name<>'admin' order by user.surname";
		@SuppressWarnings("unchecked")
		List<TableRow> result = (List<TableRow>) session.createQuery(hql).list();
		tx.commit();
		return result;
	}

	/**
	 * Counts matches of the same name search that buildSertificatQueryByText lists, narrowing the
	 * Long count to int.
	 */
	public static Integer countSertificatsByText(String txt) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(sert) " + buildNameSearchCondition(txt);
		long result = (Long) session.createQuery(hql).uniqueResult();
		tx.commit();
		return (int) result;
	}

	/**
	 * Returns HQL text instead of results, for another caller to run, ordered by death date with
	 * the newest first.
	 */
	public static String buildSertificatQueryByText(String txt) {
		String hql = "select new jalridor.entities.forTable.SertificatForInsteadTable(sert) " +
				buildNameSearchCondition(txt) + " order by sert.dateDeath desc";
		return hql;
	}

	/**
	 * txt must be non-null. It is lowercased and matched as a prefix against lowercased names.
	 * Each branch leaves a trailing 'and' because the deleted filter is always appended last.
	 * Empty text falls to the last branch and matches every surname.
	 */
	private static String buildNameSearchCondition(String txt) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		txt = txt.toLowerCase();
		String hql = "from Sertificat as sert where ";
		String aHql = "";
		// Eleven characters with no space, whose last eight are digits, are read as three initials
		// plus a birth date. Example: 'abc01021950' gives surname like 'a%', name like 'b%',
		// patronymic like 'c%' and a date built from '01.02.1950'.
		if (!txt.contains(" ") && (txt.length() == 11) && SUtil.isDigit(txt.substring(3, 11))) {
			aHql += "lower(sert.surname) like '" + escapeLiteral(txt.substring(0, 1)) + "%' and ";
			aHql += "lower(sert.name) like '" + escapeLiteral(txt.substring(1, 2)) + "%' and ";
			aHql += "lower(sert.patronymic) like '" + escapeLiteral(txt.substring(2, 3)) + "%' and ";
			aHql += "sert.dateBirth = '" + sf.format(parseBirthDate(txt.substring(3, 11))) + "' and ";
		} else if (txt.contains(" ")) {
			int index = txt.indexOf(" ");
			aHql += "lower(sert.surname) like '" + escapeLiteral(txt.substring(0, index)) + "%' and ";
			aHql += "lower(sert.name) like '" + escapeLiteral(txt.substring(index + 1, txt.length())) + "%' and ";
		} else if (txt.length() == 2) {
			aHql += "((lower(sert.surname) like '" + escapeLiteral(txt) + "%') or (";
			aHql += "lower(sert.surname) like '" + escapeLiteral(txt.substring(0, 1)) + "%' and ";
			aHql += "lower(sert.name) like '" + escapeLiteral(txt.substring(1, 2)) + "%')) and ";
		} else if (txt.length() == 3) {
			aHql += "((lower(sert.surname) like '" + escapeLiteral(txt) + "%') or (";
			aHql += "lower(sert.surname) like '" + escapeLiteral(txt.substring(0, 1)) + "%' and ";
			aHql += "lower(sert.name) like '" + escapeLiteral(txt.substring(1, 2)) + "%' and ";
			aHql += "lower(sert.patronymic) like '" + escapeLiteral(txt.substring(2, 3)) + "%')) and ";
		} else {
			aHql += "lower(sert.surname) like '" + escapeLiteral(txt) + "%' and ";
		}
		hql += aHql;
		hql += "(sert.deleted is null or sert.deleted = false)";
		return hql;
	}

	/**
	 * Doubles single quotes so a value such as o'neil stays inside one quoted HQL literal as
	 * o''neil.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Splits eight characters as 2+2+4 joined by dots; example: '01021950' becomes '01.02.1950'
	 * before SUtil turns it into a Date.
	 */
	private static Date parseBirthDate(String txt) {
		String st = txt.substring(0, 2) + "." + txt.substring(2, 4) + "." + txt.substring(4, 8);
		return SUtil.getStringDate(st);
	}

	/**
	 * Counts non-deleted certificates not marked outReport whose creation date lies in the
	 * inclusive range, with the dates bound as parameters; a null count is returned as 0.
	 */
	public static Integer countCreatedInRange(Date begin, Date end) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(sertificat) from Sertificat as sertificat " +
				"where (sertificat.deleted is null or sertificat.deleted = false) " +
				"and (sertificat.outReport is null or sertificat.outReport = false) " +
				"and (sertificat.dateCreate between :dateBegin and :dateEnd) ";
		Object result = session.createQuery(hql).setDate("dateBegin", begin).setDate("dateEnd", end).uniqueResult();
		tx.commit();
		if (result != null) {
			return ((Long) result).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * Lists non-deleted certificates created in the range for Excel export, ordered by creation
	 * date and read through currentSession.
	 */
	public static List<SertificatForExcel> listSertificatsForExcelByCreated(Date begin, Date end) {
		Session session = HibernateUtil.currentSession();
		Transaction tx = session.beginTransaction();
		String hql = "select new jalridor.entities.forTable.SertificatForExcel(sertificat) " +
				buildCreatedCondition(begin, end, false) +
				"order by sertificat.dateCreate ";
		@SuppressWarnings("unchecked")
		List<SertificatForExcel> result = (List<SertificatForExcel>) session.createQuery(hql).list();
		tx.commit();
		return result;
	}

	/**
	 * withDeleted true also counts deleted certificates; unlike countCreatedInRange, outReport
	 * ones are not excluded.
	 */
	public static Integer countCreatedInRangeFiltered(Date begin, Date end, boolean withDeleted) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(sertificat) " + buildCreatedCondition(begin, end, withDeleted);
		long result = (Long) session.createQuery(hql).uniqueResult();
		tx.commit();
		return (int) result;
	}

	/**
	 * Returns the table query built on the same where clause as countCreatedInRangeFiltered, so
	 * the list and its count agree.
	 */
	public static String buildCreatedTableQuery(Date begin, Date end, boolean withDeleted) {
		String hql = "select new jalridor.entities.forTable.SertificatForTable(sertificat) " +
				buildCreatedCondition(begin, end, withDeleted) + "order by sertificat.dateCreate ";
		return hql;
	}

	/**
	 * Dates are written as yyyy-MM-dd literals, and the clause ends with a space so callers can
	 * append 'order by' directly.
	 */
	private static String buildCreatedCondition(Date begin, Date end, boolean withDeleted) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String hql = "from Sertificat as sertificat where ";
		if (!withDeleted) {
			hql += "(sertificat.deleted is null or sertificat.deleted = false) and ";
		}
		hql += "(sertificat.dateCreate between '" + sf.format(begin) + "' and '" +
				sf.format(end) + "') ";
		return hql;
	}

	/**
	 * Counts by death date using the same withDeleted switch as buildDeathCondition.
	 */
	public static Integer countDeathsInRangeFiltered(Date begin, Date end, boolean withDeleted) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(sertificat) " + buildDeathCondition(begin, end, withDeleted);
		long result = (Long) session.createQuery(hql).uniqueResult();
		tx.commit();
		return (int) result;
	}

	public static List<SertificatForExcel> listSertificatsForExcelByDeath(Date begin, Date end) {
		Session session = HibernateUtil.currentSession();
		Transaction tx = session.beginTransaction();
		String hql = "select new jalridor.entities.forTable.SertificatForExcel(sertificat) " +
				buildDeathCondition(begin, end, false) + " order by sertificat.dateDeath ";
		@SuppressWarnings("unchecked")
		List<SertificatForExcel> result = (List<SertificatForExcel>) session.createQuery(hql).list();
		tx.commit();
		return result;
	}

	/**
	 * Returns the table query that shares its where clause with countDeathsInRangeFiltered.
	 */
	public static String buildDeathTableQuery(Date begin, Date end, boolean withDeleted) {
		String hql = "select new jalridor.entities.forTable.SertificatForTable(sertificat) " +
				buildDeathCondition(begin, end, withDeleted) + " order by sertificat.dateDeath ";
		return hql;
	}

	/**
	 * When deleted rows are excluded, rows with no death date are excluded explicitly too; with
	 * withDeleted true only the between test applies.
	 */
	private static String buildDeathCondition(Date begin, Date end, boolean withDeleted) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String hql = "from Sertificat as sertificat where ";
		if (!withDeleted) {
			hql += "(sertificat.deleted is null or sertificat.deleted = false) and " +
					"sertificat.dateDeath is not null and ";
		}
		hql += "(sertificat.dateDeath between '" + sf.format(begin) + "' and '" +
				sf.format(end) + "') ";
		return hql;
	}

	/**
	 * Counterpart of countCreatedInRange on the death date: excludes deleted and outReport
	 * certificates, binds the dates as parameters and returns 0 on a null result.
	 */
	public static Integer countDeathsByPeriod(Date begin, Date end) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(sertificat) from Sertificat as sertificat " +
				"where (sertificat.deleted is null or sertificat.deleted = false) " +
				"and (sertificat.outReport is null or sertificat.outReport = false) " +
				"and (sertificat.dateDeath between :dateBegin and :dateEnd) ";
		Object result = session.createQuery(hql).setDate("dateBegin", begin).setDate("dateEnd", end).uniqueResult();
		tx.commit();
		if (result != null) {
			return ((Long) result).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	private static boolean isEmptyValue(String value) {
		if ((value == null) || value.trim().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns HQL for the filtered table ordered by death date; countSertificatsByFilter counts
	 * with the same where clause.
	 */
	public static String buildSertificatQueryByFilter(Map<String, String> map) {
		String hql = "select new jalridor.entities.forTable.SertificatForTable(sert) ";
		hql += buildFilterCondition(map);
		hql += "order by sert.dateDeath";
		return hql;
	}

	public static Integer countSertificatsByFilter(Map<String, String> map) {
		Session session = HibernateUtil.openSession();
		Transaction tx = session.beginTransaction();
		String hql = "select count(sert) ";
		hql += buildFilterCondition(map);
		long result = (Long) session.createQuery(hql.trim()).uniqueResult();
		tx.commit();
		return (int) result;
	}

	// Working-age range: sex=1 uses the female limits, sex=0 the male limits
	private static String buildAbleBodiedCondition() {
		String ahql = "";
		// Each age bound comes from AgeLimits, and the clause ends with 'and' like every other
		// filter part so buildFilterCondition can keep appending.
		ahql += "((sert.age >="+ AgeLimits.femaleBeginAge + " and sert.sex=1 and sert.age <= " + AgeLimits.femaleEndAge + ") " +
				"or (sert.age >=" + AgeLimits.maleBeginAge + " and sert.sex=0 and sert.age <= " + AgeLimits.maleEndAge + ")) and ";
		return ahql;
	}

	/**
	 * Each filled-in filter adds one 'condition and' part. STATUS and SEX must be present in the
	 * map because equals is called on them directly, while the other keys may be missing or blank.
	 */
	private static String buildFilterCondition(Map<String, String> map) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String ahql = "";
		if (!isEmptyValue(map.get("NUMBER"))) {
			ahql += "sert.docNumber='" + escapeLiteral(map.get("NUMBER")) + "' and ";
		}
		// A STATUS value other than the two listed adds no condition.
		if (map.get("STATUS").equals("не включенные в анализ")) {
			ahql += "sert.outReport is not null and sert.outReport=true and ";
		} else if (map.get("STATUS").equals("блокированные")) {
			ahql += "sert.assured is not null and sert.assured=true and ";
		}
		if (!isEmptyValue(map.get("SURNAME"))) {
			ahql += "lower(sert.surname) like lower('" + escapeLiteral(map.get("SURNAME")) + "%') and ";
		}
		if (map.get("SEX").equals("мужской")) {
			ahql += "sert.sex=0 and ";
		} else if (map.get("SEX").equals("женский")) {
			ahql += "sert.sex=1 and ";
		}
		String ageBegin = map.get("AGE_BEGIN");
		String ageEnd = map.get("AGE_END");
		// An absent or blank bound takes the default of 0 or 200.
		if (isEmptyValue(ageBegin)) {
			ageBegin = "0";
		}
		if (isEmptyValue(ageEnd)) {
			ageEnd = "200";
		}
		// The able-bodied checkbox, when set to anything but blank or 'false', takes priority and
		// the age fields are ignored. Otherwise a range is added only if at least one bound was
		// given. Example: AGE_BEGIN '40' with AGE_END blank gives 'sert.age between 40 and 200'.
		// Non-numeric ages throw NumberFormatException.
		if (!isEmptyValue(map.get("CB_ABLE_BODIED")) && !map.get("CB_ABLE_BODIED").equals("false")) {
			ahql += buildAbleBodiedCondition();
		} else if (!isEmptyValue(map.get("AGE_BEGIN")) || !isEmptyValue(map.get("AGE_END"))) {
			ahql += "sert.age between " + Integer.parseInt(ageBegin.trim()) + " and " +
					Integer.parseInt(ageEnd.trim()) + " and ";
		}
		// A missing date bound defaults to 1900 or 2100, but the range is added only when at least
		// one of the two dates parses; example: with only DATE_GIVE_END set, the range starts at
		// 1900.
		Date gBegin = parseDate(map.get("DATE_GIVE_BEGIN"));
		Date gEnd = parseDate(map.get("DATE_GIVE_END"));
		if (gBegin == null) {
			gBegin = SUtil.stringToDate("01.01.1900");
		}
		if (gEnd == null) {
			gEnd = SUtil.stringToDate("01.01.2100");
		}
		if (parseDate(map.get("DATE_GIVE_BEGIN")) != null ||
				parseDate(map.get("DATE_GIVE_END")) != null) {
			ahql += "sert.dateCreate between '" + sf.format(gBegin) + "' and '" +
					sf.format(gEnd) + "' and ";
		}
		Date dBegin = parseDate(map.get("DATE_DEATH_BEGIN"));
		Date dEnd = parseDate(map.get("DATE_DEATH_END"));
		if (dBegin == null) {
			dBegin = SUtil.stringToDate("01.01.1900");
		}
		if (dEnd == null) {
			dEnd = SUtil.stringToDate("01.01.2100");
		}
		if (parseDate(map.get("DATE_DEATH_BEGIN")) != null ||
				parseDate(map.get("DATE_DEATH_END")) != null) {
			ahql += "sert.dateDeath between '" + sf.format(dBegin) + "' and '" +
					sf.format(dEnd) + "' and ";
		}
		// A basic cause other than blank or '0' is resolved through IcdBlocks to a code range and
		// takes priority. Otherwise two codes give a range, and a single code gives an exact
		// match.
		String basicCause = map.get("BASIC_CAUSE");
		if (!isEmptyValue(basicCause) && !basicCause.equals("0")) {
			IcdBlocks.IcdBlock cause = IcdBlocks.findByName(basicCause);
			ahql += "sert.diagnosisFinal between '" + cause.startCode + "' and '" +
					cause.endCode + "' and ";
		} else if (!isEmptyValue(map.get("CODE_BEGIN")) && !isEmptyValue(map.get("CODE_END"))) {
			ahql += "sert.diagnosisFinal between '" + escapeLiteral(map.get("CODE_BEGIN")) + "' and '" +
					escapeLiteral(map.get("CODE_END")) + "' and ";
		} else if (!isEmptyValue(map.get("CODE_BEGIN"))) {
			ahql += "sert.diagnosisFinal='" + escapeLiteral(map.get("CODE_BEGIN")) + "' and ";
		} else if (!isEmptyValue(map.get("CODE_END"))) {
			ahql += "sert.diagnosisFinal='" + escapeLiteral(map.get("CODE_END")) + "' and ";
		}
		// The six place labels map in order to codes 0 to 5; any other label adds no condition.
		if (!isEmptyValue(map.get("DEATH_PLACE"))) {
			if (map.get("DEATH_PLACE").equals("на месте происшествия")) {
				ahql += "sert.deathPlace=0 and ";
			} else if (map.get("DEATH_PLACE").equals("в машине скорой помощи")) {
				ahql += "sert.deathPlace=1 and ";
			} else if (map.get("DEATH_PLACE").equals("в стационаре")) {
				ahql += "sert.deathPlace=2 and ";
			} else if (map.get("DEATH_PLACE").equals("дома")) {
				ahql += "sert.deathPlace=3 and ";
			} else if (map.get("DEATH_PLACE").equals("в образовательной организации")) {
				ahql += "sert.deathPlace=4 and ";
			} else if (map.get("DEATH_PLACE").equals("в другом месте")) {
				ahql += "sert.deathPlace=5 and ";
			}
		}
		// Drops the trailing 'and' left by the last part; example: 'sert.sex=0 and' becomes
		// 'sert.sex=0 '.
		ahql = ahql.trim();
		if (ahql.endsWith("and")) {
			ahql = ahql.substring(0, ahql.length() - 3);
		}
		// The deleted filter is always present, so a map that sets no filter still yields a valid
		// where clause matching every non-deleted certificate.
		String hql = "from Sertificat as sert where (sert.deleted is null or sert.deleted=FALSE) " +
				(ahql.isEmpty() ? "" : "and " + ahql) + " ";
		return hql;
	}

	/**
	 * Null or empty text gives null so callers can apply their default bounds; any other text is
	 * handed to SUtil.
	 */
	private static Date parseDate(String st) {
		if ((st == null) || st.isEmpty()) {
			return null;
		}
		return SUtil.getStringDate(st);
	}

	/**
	 * Set by the constructor and used only by deleteFromTable; every static method works through
	 * Hibernate sessions instead.
	 */
	private Connection connection = null;
	
	/**
	 * Uses the program's own database (DatabaseConnector), local or on the server.
	 */
	public SertificatDao() {
		this.connection = new DatabaseConnector().connection;
	}
	
	/**
	 * Deletes all rows from the given table.
	 */
	public void deleteFromTable(String table) {
		// The table name is appended to the SERG schema unquoted, so it must be a plain
		// identifier. SQL errors are logged and not rethrown.
		String sql = "delete from SERG." + table;
		try {
			this.connection.createStatement().execute(sql);
		} catch (SQLException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
		}
	}
	
}
