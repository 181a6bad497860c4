/*
 * Checks whether a Sertificat has every required field filled in. isComplete tests the fields in a
 * fixed order and returns false at the first one that is null or blank. The helpers test paired
 * code and text strings, and whether a diagnosis code falls in the range O00 to O99 through
 * SertificatUtils.
 */
package unnamed;

import jalridor.entities.Sertificat;

public final class DeathCertificateValidator {
    
    final Sertificat sertificat;//свидетельство со смерти которое проверяется на заполнение

    public DeathCertificateValidator(Sertificat sertificat) {
        this.sertificat = sertificat;

    }

    /**
     * Если заполнен код диагноза, но не заполнен диагноз
     * @param kod код диагноза
     * @param diagnosis
     */
    boolean hasDiagnosisWithoutCode(String kod, String diagnosis) {
        // True only when the code is non-empty and the diagnosis is null or empty: ("A41", "")
        // gives true, ("", "") gives false.
        if (!isBlank(kod) && isBlank(diagnosis)) {
            return true;
        } else {
            return false;
        }
    }

    boolean hasPeriodWithoutCode(String kod, String period) {
        // Same rule for a period: ("A41", null) gives true, and an empty code always gives false.
        if (!isBlank(kod) && isBlank(period)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Проверяет указан код диагноза соответсвующий беременности
     * @param diagnosisCode код диагноза смерти по МКБ
     */
    boolean isPregnancyCode(String diagnosisCode) {
        if (isBlank(diagnosisCode)) {
            return false;
        }
        // Range check is left to SertificatUtils; for example "O80" lies between the bounds, while
        // a blank code was already rejected above.
        if (SertificatUtils.isCodeInRange(diagnosisCode, "O00", "O99")) {
            return true;
        }
        return false;
    }

    static boolean isBlank(String str) {
        // Only null and "" count as blank, so a string of spaces passes as filled.
        if (str == null || str.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @return true если все требования к заполнению свидетельства
     * соблюдены
     */
    public final boolean isComplete() {
        if (sertificat.getDeathCaseBase() == null) {
            return false;
        }
        if (sertificat.getDeathEstablishedBy() == null) {
            return false;
        }
        // At least one of the four diagnosis lines must be filled; a single non-blank line is
        // enough.
        if (isBlank(sertificat.getDiagnosis1()) && isBlank(sertificat.getDiagnosis2())
                && isBlank(sertificat.getDiagnosis3()) && isBlank(sertificat.getDiagnosis4())) {

            return false;
        }
        if (sertificat.getDeathCause() == null) {
            return false;
        }
        if (sertificat.getDeathPlace() == null) {
            return false;
        }
        if (sertificat.getJob() != null && sertificat.getJob() == -1) {
            System.out.println("-1 !!!!!");
        }
        // Only null fails here, so a job value of -1 still passes.
        if (sertificat.getJob() == null) {
            return false;
        }
        if (sertificat.getEducation() == null) {
            return false;
        }
        if (sertificat.getMaritalStatus() == null) {
            return false;
        }
        if (isBlank(sertificat.getSurname())) {
            return false;
        }
        if (isBlank(sertificat.getName())) {
            return false;
        }

        if (sertificat.getSex() == null) {
            return false;
        }

        // Birth and death dates are checked only for presence, as strings; their format is not
        // checked.
        if (isBlank(sertificat.getDateBirthString())) {
            return false;
        }
        if (isBlank(sertificat.getDateDeathString())) {
            return false;
        }

        return true;
    }
}
