package common;

public final class Logger {
    /** Throws NullPointerException for null. */
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
