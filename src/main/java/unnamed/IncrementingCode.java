package unnamed;

import ru.medsoftpro.util.SUtil;

public final class IncrementingCode {
	private final String prefix;
	private Integer number;
	private final Integer digits;

	public IncrementingCode(String stNumber) {
		int index = 0;
		for (int i = stNumber.length(); i > 0; i--) {
			if (!SUtil.isDigit(stNumber.substring(i - 1, i))) {
				index = i;
				break;
			}
		}

		String stEndNumber;
		if (!SUtil.isDigit(stEndNumber = stNumber.substring(index, stNumber.length()))) {
			prefix = stNumber;
			number = null;
		} else {
			number = Integer.parseInt(stEndNumber);
			prefix = stNumber.substring(0, index);

			if (stEndNumber.startsWith("0")) {
				digits = stEndNumber.length();
				return;
			}
		}

		digits = null;
	}

	public final String next() {
		if (number == null) {
			return prefix + "1";
		}

		number++;
		if (digits == null) {
			return prefix + Integer.toString(number);
		}

		return prefix + String.format("%0" + digits + "d", number);
	}
}
