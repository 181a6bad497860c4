/*
 * Pairs a display label with a numeric code; equals compares only the code, so two options with
 * different labels but the same code are equal.
 */
package unnamed;

public final class CodeOption {
    
    public final String label;
    public final int code;

    public CodeOption(String label, int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public final boolean equals(Object obj) {
        CodeOption u = (CodeOption) obj;
        if (u.code == code) {
            return true;
        } else {
            return false;
        }
    }
}
