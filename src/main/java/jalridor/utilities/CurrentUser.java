/*
 * Keeps one lazily created, process-wide record of the logged-in user and its login status,
 * restored from PreferencesStore under this class's name and written back by saveCurrent.
 * getInstance reads the stored status and user id, then loads the matching User through
 * SertificatDao. getUser and getAdmin fall back to a user surnamed admin, creating and saving one
 * with every role when the database has none. The role checks read the surname and level of that
 * held user.
 */
package jalridor.utilities;

import jalridor.entities.User;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import unnamed.PreferencesStore;
import unnamed.SertificatDao;
import unnamed.UserLevels;
import unnamed.UserRoles;

public class CurrentUser implements Serializable {
    public static final Integer LOGIN_PASS = 201;
    public static final Integer LOGIN_WITHOUT_PASS = 205;
    public static final Integer LOGIN_AUTO = 209;
    /**
     * Holds one of the three codes above; LOGIN_WITHOUT_PASS is used both here and as the default
     * when nothing is stored.
     */
    public Integer loginStatus = LOGIN_WITHOUT_PASS;
    public Integer userId = null;
    public User user = null;

    private static CurrentUser instance = null;
    private static final String LOGIN_STATUS = "LOGIN_STATUS";
    private static final String USER_ID = "USER_ID";

    private CurrentUser() {
    }

    public void setLoginStatus(Integer status) {
        loginStatus = status;
    }

    public Integer getLoginStatus() {
        return loginStatus;
    }

    /**
     * Not synchronized: the first call builds and restores the instance, and later calls return
     * that same object without reading preferences again.
     */
    public static CurrentUser getInstance() {
        if (instance == null) {
            instance = new CurrentUser();
            instance.setLoginStatus(
                    PreferencesStore.getInt(CurrentUser.class.getName(), LOGIN_STATUS, LOGIN_WITHOUT_PASS));
            instance.userId = PreferencesStore.getInt(CurrentUser.class.getName(), USER_ID, 0) ;
            if (instance.userId != null) instance.user = SertificatDao.loadEntity(new User(), instance.userId);
            else instance.user = instance.getAdmin();
        }
        return instance;
    }

    /**
     * Does nothing before getInstance has run; only the status and id are stored, and the User is
     * reloaded from the id on the next start.
     */
    public static void saveCurrent() {
        if (instance != null) {
            PreferencesStore.putInt(CurrentUser.class.getName(), LOGIN_STATUS, instance.loginStatus);
            PreferencesStore.putInt(CurrentUser.class.getName(), USER_ID, instance.userId);
        }
    }

    /**
     * Uses the calling thread's session from HibernateUtil.openSession and commits the read before
     * any save; when several rows have surname admin, the first row in the list wins.
     */
    public User getAdmin() {
        User us = null;
        Session s = HibernateUtil.openSession();
        Transaction tx = s.beginTransaction();
        List list = s.createQuery("select user from User as user where user.surname = 'admin'").list();
        tx.commit();
        if (list != null && !list.isEmpty()) us = (User) list.get(0);
        if (us == null) {
            us = new User();
            us.setSurname("admin");
            us.setLevel(UserLevels.SUPER_ADMIN);
            us.setPassword("admin");
            us.setHasAccount(true);
            UserRoles.assignAllRoles(us);
            SertificatDao.saveEntity(us);
        }
        return (us);
    }

    /**
     * True when the level is SUPER_ADMIN or the surname is admin, so a SUPER_ADMIN with another
     * surname passes here but fails isAdmin, which checks the surname only.
     */
    public boolean isAdministrator() {
        if (!getUser().getLevel().equals(UserLevels.SUPER_ADMIN) && !getUser().getSurname().equals("admin")) return (false);
        else return (true);
    }

    public boolean isAdmin() {
        if (getUser().getSurname().equals("admin")) return (true);
        else return (false);
    }

    public User getUser() {
        if (user != null) return (user);
        else {
            user = getAdmin();
            return (user);
        }
    }

    /**
     * Saves the new password, then records the id so the next saveCurrent stores it; the held user
     * field is left as it was.
     */
    public void changePass(User us, String pass) {
        us.setPassword(pass);
        SertificatDao.saveEntity(us);
        this.userId = us.getId();

    }

    /**
     * Writes the reloaded user through the static instance, not this, so it always updates the
     * singleton; a user whose id is null maps to the admin user.
     */
    public void setUser(User user) {
        this.userId = user.getId();
        if (instance.userId != null) instance.user = SertificatDao.loadEntity(new User(), instance.userId);
        else instance.user = instance.getAdmin();
    }

    public static void main(String args[]) {

    }
}
