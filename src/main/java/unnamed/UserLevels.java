/*
 * Defines four numeric user levels with display names. It converts between a level and its
 * position in a list that leaves out SUPER_ADMIN. It also builds each level's role string through
 * UserRoles.rolesToString.
 */
package unnamed;

public final class UserLevels {

    public static final Integer SUPER_ADMIN = 100;
    public static final Integer PROGRAM_ADMIN = 200;
    public static final Integer MEDICAL_STAFF = 300;
    public static final Integer OPERATOR = 400;
    
    /**
     * Compares by equals on the argument, so a null level throws NullPointerException. An unknown
     * level returns null.
     */
    public static String getLevelName(Integer level) {
        if (level.equals(SUPER_ADMIN)) return "Суперадминистратор";
        if (level.equals(PROGRAM_ADMIN)) return "Администратор программы";
        if (level.equals(MEDICAL_STAFF)) return "Медицинский персонал";
        if (level.equals(OPERATOR)) return "Оператор";
        
        return null;
    }
    
    /**
     * Index in a list that leaves out SUPER_ADMIN: 0, 1, 2 for program admin, medical staff and
     * operator, otherwise (null too) -1. getLevelByIndex is the inverse.
     */
    public static int getLevelIndex(Integer level) {
        if (PROGRAM_ADMIN.equals(level)) return 0;
        if (MEDICAL_STAFF.equals(level)) return 1;
        if (OPERATOR.equals(level)) return 2;
        return -1;
    }
    
    /**
     * This is the inverse of getLevelIndex: getLevelByIndex(getLevelIndex(300)) returns 300. Any
     * index outside 0-2 returns -1, the same value getLevelIndex uses for "no level".
     */
    public static int getLevelByIndex(int index) {
        switch (index) {
            case 0: return PROGRAM_ADMIN;
            case 1: return MEDICAL_STAFF;
            case 2: return OPERATOR;
            default: return -1;
        }
    }
    
    // Role codes granted to each user level
    public static String getLevelRights(Integer level) {
        // Each level gets a fixed list of codes; for example, OPERATOR gets 300 and 500. As in
        // getLevelName, a null level throws and an unknown level returns null.
        if (level.equals(SUPER_ADMIN)) return UserRoles.rolesToString(100, 150, 200, 300, 500, 600, 700);
        if (level.equals(PROGRAM_ADMIN)) return UserRoles.rolesToString(100, 200, 300, 500, 700);
        if (level.equals(MEDICAL_STAFF)) return UserRoles.rolesToString(100, 300);
        if (level.equals(OPERATOR)) return UserRoles.rolesToString(300, 500);
        return null;
    }

}
