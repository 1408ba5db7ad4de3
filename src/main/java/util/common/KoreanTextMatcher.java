package util.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a pattern in a text where an initial consonant in the pattern (e.g. "ㄱ") also matches
 * any Hangul syllable that starts with it ("가", "김"), so "ㄱㄷ" finds "김대" in "김대호".
 */
public class KoreanTextMatcher {

    private static final char SYLLABLE_FIRST = '\uAC00';
    private static final char SYLLABLE_LAST = '\uD7A3';
    private static final int SYLLABLES_PER_CHOSEONG = 21 * 28;
    /** The 19 initial consonants in syllable order, as compatibility jamo. */
    private static final String CHOSEONG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    private final String pattern;

    public KoreanTextMatcher(String pattern) {
        this.pattern = pattern;
    }

    /** Every non-overlapping match, left to right. */
    public List<KoreanTextMatch> matches(String text) {
        List<KoreanTextMatch> result = new ArrayList<>();
        int len = pattern.length();
        for (int i = 0; len > 0 && i + len <= text.length(); ) {
            if (matchesAt(text, i)) {
                result.add(new KoreanTextMatch(text.substring(i, i + len), i));
                i += len;
            } else {
                i++;
            }
        }
        return result;
    }

    private boolean matchesAt(String text, int start) {
        for (int j = 0; j < pattern.length(); j++) {
            if (!charMatches(pattern.charAt(j), text.charAt(start + j))) {
                return false;
            }
        }
        return true;
    }

    private static boolean charMatches(char p, char t) {
        if (p == t) {
            return true;
        }
        return CHOSEONG.indexOf(p) >= 0 && t >= SYLLABLE_FIRST && t <= SYLLABLE_LAST
                && CHOSEONG.charAt((t - SYLLABLE_FIRST) / SYLLABLES_PER_CHOSEONG) == p;
    }
}
