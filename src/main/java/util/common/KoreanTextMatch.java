package util.common;

/**
 * One place where a KoreanTextMatcher pattern was found in a text.
 */
public class KoreanTextMatch {

    private final String value;
    private final int index;

    KoreanTextMatch(String value, int index) {
        this.value = value;
        this.index = index;
    }

    public boolean success() {
        return index >= 0;
    }

    /** Start of the match in the searched text. */
    public int index() {
        return index;
    }

    public int length() {
        return value.length();
    }

    /** The matched part of the searched text. */
    public String value() {
        return value;
    }
}
