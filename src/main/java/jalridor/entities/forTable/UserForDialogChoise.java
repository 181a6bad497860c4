/*
 * Makes a two-cell table row for a User, holding the full name from getDoctorFullName and the
 * post. It keeps the id, the raw surname and the simpleEdit flag alongside for callers.
 */
package jalridor.entities.forTable;

import jalridor.entities.User;

import ru.medsoftpro.util.table.TableRow;

import unnamed.SertificatUtils;

public class UserForDialogChoise extends TableRow
{
    private final Integer id;
    private final String surname;
    private boolean simpleEdit;
    
    public UserForDialogChoise(User user)
    {
        this.id = user.getId();
        this.surname = user.getSurname();
        
        //ФИО пользователя
        addToList(SertificatUtils.getDoctorFullName(user));
        //Должность
        addToList(user.getPost());

        // A null getSimpleEdit() is treated as false; the null test must come first because the
        // second operand unboxes the value.
        this.simpleEdit = (user.getSimpleEdit() != null && user.getSimpleEdit());
    }
    
    public String getSurname()
    {
        return surname;
    }

    public boolean isSimpleEdit()
    {
        return simpleEdit;
    }

    @Override
    public Integer getId()
    {
        return id;
    }
    
}
