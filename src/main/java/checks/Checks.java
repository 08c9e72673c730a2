/*
 * Rejects a null or empty string with IllegalArgumentException and otherwise returns it unchanged,
 * so it can be used inline.
 */
package checks;

public final class Checks {

    public static String requireNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
