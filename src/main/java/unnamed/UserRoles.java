/*
 * Holds the fixed list of account roles as CodeOption label and code pairs and checks them against
 * a user's roles string, a space-separated list of codes. hasRole tests a given user and
 * currentUserHasRole the one from CurrentUser. checkRole also shows a message naming the missing
 * role. assignAllRoles and rolesToString build strings in that same format.
 */
package unnamed;

import jalridor.entities.User;
import jalridor.utilities.CurrentUser;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import ru.medsoftpro.util.SUtil;

/**
 * Class for avilible user roles
 */
public final class UserRoles {
	private static List<CodeOption> roles;

	static {
		roles = new ArrayList<>();
		roles.add(new CodeOption("Анализ смертности", 100));
		roles.add(new CodeOption("Редактирование предпочтений", 150));
		roles.add(new CodeOption("Редактирование настроек", 200));
		roles.add(new CodeOption("Редактирование свидетельства", 300));
		roles.add(new CodeOption("Восстановление удаленных записей", 500));
		roles.add(new CodeOption("Расширенное редактирование свидетельства", 600));
		roles.add(new CodeOption("Разрешение блокировать/разблокировать свидетельство", 700));
	}

	public static CodeOption findRole(int id) {
		for (CodeOption option : roles) {
			if (option.code == id)
				return option;
		}

		return null;
	}

	public static boolean hasRole(User user, int role) {
		if (user.getRoles() == null)
			return false;

		// Tokens are compared as whole strings: roles "100 200" grant 200 but not 20, and repeated
		// spaces only add empty tokens that match nothing.
		for (String token : user.getRoles().split(" ")) {
			if (token.equals(Integer.toString(role)))
				return true;
		}

		return false;
	}

	public static boolean checkRole(Window parent, int role) {
		if (currentUserHasRole(role))
			return true;

		// The message takes its label from findRole, so role should be one of the listed codes.
		SUtil.Msgbox(parent,
				"Нет допуска из-за отсутствия нужной роли \"" + findRole(role).label + "\" у аккаунта");
		return false;
	}

	public static boolean canViewAnalysis(int role) {
		if (currentUserHasRole(100)) {
			return true;
		}

		return false;
	}

	public static boolean currentUserHasRole(int role) {
		User user = CurrentUser.getInstance().getUser();
		if (user.getRoles() == null)
			return false;

		for (String token : user.getRoles().split(" ")) {
			if (token.equals(Integer.toString(role)))
				return true;
		}

		return false;
	}

	public static void assignAllRoles(User user) {
		StringBuilder sb = new StringBuilder();
		for (CodeOption role : roles) {
			sb.append(Integer.toString(role.code)).append(" ");
		}

		// Gives "100 150 200 300 500 600 700" in list order; trim drops the last space.
		user.setRoles(sb.toString().trim());
	}

	public static List<CodeOption> getRoles() {
		// Returns the shared list itself, so a caller's change also affects findRole and
		// assignAllRoles.
		return roles;
	}

	public static String rolesToString(int... roles) {
		StringBuilder sb = new StringBuilder();
		for (int role : roles) {
			sb.append(Integer.toString(role)).append(" ");
		}

		// rolesToString(100, 300) gives "100 300"; no arguments give an empty string.
		return sb.toString().trim();
	}
}
