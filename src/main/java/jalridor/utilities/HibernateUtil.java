/*
 * Builds one Hibernate SessionFactory when the class loads, registering the entity classes and
 * swapping in ConfigLoader's properties when present, then hands out one session per thread
 * through a ThreadLocal. openSession reuses the thread's session unless it still has an active
 * transaction, in which case it rolls back and starts afresh; closeSession closes the session and
 * forgets it. If startup throws, the error is only logged, and sessionFactory stays null and is
 * not rebuilt.
 */
package jalridor.utilities;

import jalridor.MKB.Disease;
import jalridor.MKB3.CodeMkb3;
import jalridor.MKB3.DiagnosisMkb3;
import jalridor.entities.Adress;
import jalridor.entities.AnyData;
import jalridor.entities.BlankPanel;
import jalridor.entities.Child;
import jalridor.entities.Marker;
import jalridor.entities.Sertificat;
import jalridor.entities.User;
import jalridor.entities.YearCount;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

import unnamed.ConfigLoader;

public class HibernateUtil {
    private static SessionFactory sessionFactory;
    /**
     * One session per thread: callers on the same thread share it, so a closeSession from one
     * caller ends it for all the others on that thread.
     */
    public static final ThreadLocal<Session> session = new ThreadLocal<>();
    static {
        try {
            // configure() reads the default hibernate.cfg.xml resource; every entity that is
            // queried, such as User in CurrentUser's admin query, must be registered below.
            Configuration conf = new Configuration().configure();
            conf.addAnnotatedClass(Disease.class);
            conf.addAnnotatedClass(Adress.class);
            conf.addAnnotatedClass(AnyData.class);
            conf.addAnnotatedClass(Child.class);
            conf.addAnnotatedClass(User.class);
            conf.addAnnotatedClass(Marker.class);
            conf.addAnnotatedClass(BlankPanel.class);
            conf.addAnnotatedClass(CodeMkb3.class);
            conf.addAnnotatedClass(DiagnosisMkb3.class);
            conf.addAnnotatedClass(YearCount.class);
            conf.addAnnotatedClass(Sertificat.class);
            // external settings, when present, replace the configured properties
            ConfigLoader loader = new ConfigLoader();
            // setProperties replaces the whole property set, so keys that were set only in the XML
            // file no longer apply once a config is found.
            if (loader.hasConfig()) conf.setProperties(loader.getProperties());
            StandardServiceRegistryBuilder sb = new StandardServiceRegistryBuilder();
            // The registry is built after the swap, so the factory runs with ConfigLoader's
            // settings whenever they exist.
            sb.applySettings(conf.getProperties());
            StandardServiceRegistry standardServiceRegistry = sb.build();
            sessionFactory = conf.buildSessionFactory(standardServiceRegistry);
        } catch (Throwable ex) {
            ex.printStackTrace();
            Logger.getLogger(HibernateUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * getCurrentSession follows Hibernate's configured current-session context, not the
     * ThreadLocal above, so it can return a different session from openSession.
     */
    public static Session currentSession() throws HibernateException {

        return sessionFactory.getCurrentSession();
    }

    public static Session openSession() throws HibernateException {
        Session s = session.get();
        // A call that failed before its commit left its transaction open: roll it back and
        // discard the session, which Hibernate does not reuse after an exception.
        if (s != null && s.getTransaction().isActive()) {
            s.getTransaction().rollback();
            closeSession();
            s = null;
        }
        if (s == null) {
            s = sessionFactory.openSession();
            session.set(s);
        }
        return (s);
    }
      public static void closeSession() throws HibernateException {
        Session s = session.get();
        // The slot is cleared before close runs, so even if close throws, the thread will not be
        // handed this session again.
        session.set(null);
        if (s != null) {
            s.close();
        }
    }

    /**
     * Reports only the ThreadLocal session: one label for none, one for open, and a third for a
     * session that is held but no longer open.
     */
    public static String getSessionStatus() {
        Session s = session.get();
        if (s == null) {
            return ("Нет сессии");
        } else if (s.isOpen()) {
            return ("Открыта");
        } else {
            return ("непонятно");
        }
    }

}
