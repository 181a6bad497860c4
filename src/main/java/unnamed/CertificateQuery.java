/*
 * Builds and runs one HQL query over Sertificat for counts, age-band counts and ordered lists.
 * Every public method ends in run. run appends the fixed filters, the optional age range, one
 * or-group of MKB tests and one and-clause per condition. It then binds the parameters it named
 * while building the text. The two passes over codes must stay in step: clause n names :cn, :dn
 * and :en, and the binding loop sets exactly those by the same index. Each call opens its own
 * session and transaction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jalridor.entities.Sertificat;
import jalridor.utilities.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Counts and lists of the certificates that enter the analysis (not deleted, not excluded from
 * it) with the death date in a period. MKB elements are codes ("I21", "I21.0") or ranges
 * ("I20-I25", "S00-T75.8"), also several in one element separated by commas; a range takes the
 * sub-codes of its upper bound. Conditions: 110/111 male/female, 113 at home, 114 in hospital,
 * 115 in the ambulance, 116 at the scene, 130 working age (AgeLimits), 302..308 kind of death
 * 1..7, 310 any external kind of death (1..7). Conditions are joined with "and", codes with "or".
 */
public final class CertificateQuery {

    public static Integer countCertificates(Date begin, Date end, List<String> mkb, List<Integer> conditions) {
        return countByAgeBetween(begin, end, null, null, mkb, conditions);
    }

    public static Integer countByAgeBetween(Date begin, Date end, Integer ageFrom, Integer ageTo, List<String> mkb, List<Integer> conditions) {
        // count(s) comes back as a single Long row, and intValue narrows it to int.
        return ((Long) run("select count(s)", begin, end, ageFrom, ageTo, mkb, conditions).get(0)).intValue();
    }

    @SuppressWarnings("unchecked")
    public static List<Sertificat> findCertificates(Date begin, Date end, List<String> mkb, List<Integer> conditions) {
        return (List<Sertificat>) run("select s", begin, end, null, null, mkb, conditions);
    }

    @SafeVarargs
    public static <T> List<T> toIntList(T... values) {
        // Accepts any element type. Arrays.asList returns a fixed-size list, so add or remove on
        // the result throws UnsupportedOperationException.
        return Arrays.asList(values);
    }

    private static List<?> run(String select, Date begin, Date end, Integer ageFrom, Integer ageTo, List<String> mkb, List<Integer> conditions) {
        // A null deleted or outReport flag counts as not set, so such rows stay in. The between on
        // dateDeath includes both ends.
        StringBuilder hql = new StringBuilder(select).append(" from Sertificat s where (s.deleted is null or s.deleted = false)"
                + " and (s.outReport is null or s.outReport = false) and s.dateDeath between :begin and :end");
        // Only ageFrom is tested, here and when binding, so both ages must be given together.
        if (ageFrom != null) {
            hql.append(" and s.age between :ageFrom and :ageTo");
        }
        List<String> codes = new ArrayList<>();
        if (mkb != null) {
            for (String element : mkb) {
                // An element such as "I21, I25" yields two codes. A blank piece, for example from
                // a trailing comma, is skipped and uses no parameter index.
                for (String code : element.split(",")) {
                    if (!code.trim().isEmpty()) {
                        // The first code opens " and (" and later codes join with " or ". Two
                        // codes therefore give (between c0..d0 or like e0 or between c1..d1 or
                        // like e1). HQL's and binds tighter than or, so each between stays whole.
                        hql.append(codes.isEmpty() ? " and (" : " or ").append("s.diagnosisFinal between :c").append(codes.size())
                                .append(" and :d").append(codes.size()).append(" or s.diagnosisFinal like :e").append(codes.size());
                        codes.add(code);
                    }
                }
            }
            hql.append(codes.isEmpty() ? "" : ")");
        }
        if (conditions != null) {
            for (Integer c : conditions) {
                hql.append(" and ").append(condition(c));
            }
        }
        if (select.equals("select s")) {
            hql.append(" order by s.dateDeath");
        }
        Session session = HibernateUtil.openSession();
        Transaction tx = session.beginTransaction();
        Query<?> query = session.createQuery(hql.toString()).setParameter("begin", begin).setParameter("end", end);
        if (ageFrom != null) {
            query.setParameter("ageFrom", ageFrom).setParameter("ageTo", ageTo);
        }
        // The four AgeLimits values are bound only when 130 is present, which is the only time
        // condition(130) puts those named parameters into the text.
        if (conditions != null && conditions.contains(130)) {
            query.setParameter("maleBegin", AgeLimits.maleBeginAge).setParameter("maleEnd", AgeLimits.maleEndAge)
                    .setParameter("femaleBegin", AgeLimits.femaleBeginAge).setParameter("femaleEnd", AgeLimits.femaleEndAge);
        }
        for (int n = 0; n < codes.size(); n++) {
            // Example: "S00-T75.8" gives c = S00, d = T75.8 and e = T75.8%. The like then admits
            // T75.81, which sorts above the between's upper end. A plain "I21" gives c = d = I21
            // and e = I21%.
            String[] range = codes.get(n).split("-");
            String upper = range[range.length - 1].trim();
            query.setParameter("c" + n, range[0].trim()).setParameter("d" + n, upper).setParameter("e" + n, upper + "%");
        }
        List<?> result = query.list();
        tx.commit();
        return result;
    }

    /**
     * Every code not listed here reaches the default branch and becomes deathCause = code - 301.
     * For example, 305 gives 4.
     */
    private static String condition(int code) {
        switch (code) {
            case 110:
                return "s.sex = 0";
            case 111:
                return "s.sex = 1";
            case 113:
                return "s.deathPlace = 3";
            case 114:
                return "s.deathPlace = 2";
            case 115:
                return "s.deathPlace = 1";
            case 116:
                return "s.deathPlace = 0";
            case 130:
                return "((s.sex = 1 and s.age between :femaleBegin and :femaleEnd) or (s.sex = 0 and s.age between :maleBegin and :maleEnd))";
            case 310:
                return "s.deathCause between 1 and 7";
            default:
                // 302..308: the kind of death as the certificate stores it, 1..7
                return "s.deathCause = " + (code - 301);
        }
    }
}
