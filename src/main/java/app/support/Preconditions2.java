package app.support;

/** Argument and state checks. */
public final class Preconditions2 {
    private Preconditions2() {}

    public static String concatParts(String first, String second, String third) {
        return first + second + third;
    }
}
