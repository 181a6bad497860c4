/*
 * Splits a code into a text prefix and a trailing number, then hands out the following codes one
 * by one, keeping the zero padding when the number had leading zeros.
 */
package unnamed;

import java.math.BigInteger;

import ru.medsoftpro.util.SUtil;

public final class IncrementingCode {
	private final String prefix;
	private BigInteger number;
	private final Integer digits;

	public IncrementingCode(String stNumber) {
		int index = 0;
		// Scans from the end for the last non-digit: "A009" gives index 1, prefix "A", number 9
		// and digits 3, so next() returns "A010".
		for (int i = stNumber.length(); i > 0; i--) {
			if (!SUtil.isDigit(stNumber.substring(i - 1, i))) {
				index = i;
				break;
			}
		}

		String stEndNumber = stNumber.substring(index, stNumber.length());
		if (!SUtil.isDigit(stEndNumber)) {
			prefix = stNumber;
			number = null;
		} else {
			number = new BigInteger(stEndNumber);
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
			number = BigInteger.ZERO;
		}

		number = number.add(BigInteger.ONE);
		if (digits == null) {
			return prefix + number.toString();
		}

		// The width is only a minimum: "A999" gives "A1000"; "A12" has no leading zero and gives
		// "A13".
		return prefix + String.format("%0" + digits + "d", number);
	}
}
