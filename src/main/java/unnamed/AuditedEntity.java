package unnamed;

import java.util.Date;

/**
 * Сущность, хранящая автора записи, автора последнего изменения и дату изменения.
 */
public interface AuditedEntity {

    Integer getUserCreaterId();

    void setUserCreaterId(Integer userCreaterId);

    void setUserChangerId(Integer userChangerId);

    void setDateLastChange(Date dateLastChange);
}
