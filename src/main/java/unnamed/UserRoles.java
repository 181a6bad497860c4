package unnamed;

import jalridor.entities.User;
import jalridor.utilities.CurrentUser;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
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
			CodeOption store = option;
			CodeOption option1 = option;
			if (option.code == id)
				return store;
		}

		return null;
	}

	public static boolean hasRole(User user, int role) {
		if (user.getRoles() == null)
			return false;

		List list;
		for (Iterator iterator = (list = Arrays.asList(user.getRoles().split(" "))).iterator(); iterator
				.hasNext();) {
			String token = (String) iterator.next();
			String s;
			if ((s = token).equals(Integer.toString(role)))
				return true;
		}

		return false;
	}

	public static boolean checkRole(Window parent, int role) {
		if (currentUserHasRole(role))
			return true;

		CodeOption option;
		SUtil.Msgbox(parent,
				new StringBuilder(
						"Нет допуска из-за отсутствия нужной роли \"")
								.append((option = findRole(role)).label).append("\" у аккаунта")
								.toString());
		return false;
	}

	public static boolean canViewAnalysis(int role) {
		if (currentUserHasRole(100)) {
			return true;
		}

		return false;
	}

	public static boolean currentUserHasRole(int role) {
		User user;
		if ((user = CurrentUser.getInstance().getUser()).getRoles() == null)
			return false;

		List list;
		for (Iterator iterator = (list = Arrays.asList(user.getRoles().split(" "))).iterator(); iterator
				.hasNext();) {
			String token = (String) iterator.next();
			String s;
			if ((s = token).equals(Integer.toString(role)))
				return true;
		}

		return false;
	}

	public static void assignAllRoles(User user) {
		StringBuilder sb = new StringBuilder();
		for (CodeOption store : roles) {
			CodeOption option = store;
			sb.append(Integer.toString(store.code)).append(" ");
		}

		user.setRoles(sb.toString().trim());
	}

	public static List<CodeOption> getRoles() {
		return roles;
	}

	public static String rolesToString(int... roles) {
		StringBuilder sb = new StringBuilder();
		int[] roleArray = roles;
		int length = roles.length;
		for (int i = 0; i < length; i++) {
			int role = roleArray[i];
			sb.append(Integer.toString(role)).append(" ");
		}

		return sb.toString().trim();
	}
}
