/*
 * Holds the age bounds for men and women as public static ints. They are read through
 * SertificatDao when the class first loads, falling back to 16–60 for men and 16–55 for women when
 * nothing is stored, and reload reads them again.
 */
package unnamed;

public final class AgeLimits
{
	public static int maleBeginAge   = java.lang.Integer.parseInt
		(SertificatDao.getAnyDataValueOrDefault("MALE_BEGIN", "16"));
	public static int maleEndAge     = java.lang.Integer.parseInt
		(SertificatDao.getAnyDataValueOrDefault("MALE_END", "60"));
	public static int femaleBeginAge = java.lang.Integer.parseInt
		(SertificatDao.getAnyDataValueOrDefault("FEMALE_BEGIN", "16"));
	public static int femaleEndAge   = java.lang.Integer.parseInt
		(SertificatDao.getAnyDataValueOrDefault("FEMALE_END", "55"));

	/**
	 * Fields are reassigned one at a time in this order. A stored value that is not an integer
	 * makes parseInt throw NumberFormatException, and any fields assigned before it keep their new
	 * values.
	 */
	public static void reload() {
		maleBeginAge   = java.lang.Integer.parseInt
			(SertificatDao.getAnyDataValueOrDefault("MALE_BEGIN", "16"));
		maleEndAge     = java.lang.Integer.parseInt
			(SertificatDao.getAnyDataValueOrDefault("MALE_END", "60"));
		femaleBeginAge = java.lang.Integer.parseInt
			(SertificatDao.getAnyDataValueOrDefault("FEMALE_BEGIN", "16"));
		femaleEndAge   = java.lang.Integer.parseInt
			(SertificatDao.getAnyDataValueOrDefault("FEMALE_END", "55"));
	}
}
