package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The type Strings: small string helpers.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Splits at each separator; empty parts are kept, so "a,,b" gives "a", "" and "b".
     *
     * @param s         the string
     * @param separator the separator
     * @return the parts
     */
    public static String[] split(String s, char separator) {
        Vector parts = new Vector();
        int from = 0;
        int to;
        while ((to = s.indexOf(separator, from)) >= 0) {
            parts.addElement(s.substring(from, to));
            from = to + 1;
        }
        // The tail after the last separator is always added, so "" gives one empty part and "a,"
        // gives "a" and "".
        parts.addElement(s.substring(from));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Replaces every occurrence of a pattern.
     *
     * @param subject     the string, may be null
     * @param pattern     the pattern
     * @param replacement the replacement
     * @return the new string, or null for a null subject
     */
    public static String replace(String subject, String pattern, String replacement) {
        // An empty pattern would match at every index without advancing, so the subject is
        // returned unchanged.
        if (subject == null || pattern.length() == 0) {
            return subject;
        }
        StringBuffer result = new StringBuffer();
        int from = 0;
        int to;
        while ((to = subject.indexOf(pattern, from)) >= 0) {
            result.append(subject.substring(from, to)).append(replacement);
            // The search resumes after the match, so replaced text is never matched again: "aaa"
            // with "aa" replaced by "b" gives "ba".
            from = to + pattern.length();
        }
        return result.append(subject.substring(from)).toString();
    }

    /**
     * Keeps the digits 0 to 9 of a string.
     *
     * @param s the string
     * @return the digits
     */
    public static String digits(String s) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Parses an int.
     *
     * @param s the string
     * @return the number, or 0 when it is not one
     */
    public static int toInt(String s) {
        try {
            // Trimming lets " 12 " parse; a null string also gives 0 because the exception is
            // caught.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Parses a long.
     *
     * @param s the string
     * @return the number, or 0 when it is not one
     */
    public static long toLong(String s) {
        try {
            // Same rules as toInt: surrounding blanks are trimmed, and null or bad input gives 0.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turns Persian and Arabic-Indic digits into the digits 0 to 9 and trims.
     *
     * @param s the string
     * @return the normalized string
     */
    public static String normalize(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u06f0' && chars[i] <= '\u06f9') {
                // Shifts by the distance between the two zero digits, so U+06F5 becomes '5'.
                chars[i] -= '\u06f0' - '0';
            } else if (chars[i] >= '\u0660' && chars[i] <= '\u0669') {
                chars[i] -= '\u0660' - '0';
            }
        }
        // Trimming runs after the digit mapping.
        return new String(chars).trim();
    }

    /**
     * Encodes a form value: UTF-8 bytes as %XX, a space as '+'.
     *
     * @param s the string
     * @return the encoded string
     * @throws UnsupportedEncodingException without UTF-8
     */
    public static String urlEncode(String s) throws UnsupportedEncodingException {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign, so bytes above 127 give 128 to 255 and the hex lookups stay
            // in range.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || "-_.*".indexOf(b) >= 0) {
                result.append((char) b);
            } else if (b == ' ') {
                result.append('+');
            } else {
                // High and low hex digits of the byte. Example: 'é' is UTF-8 C3 A9 and becomes
                // "%C3%A9".
                result.append('%').append("0123456789ABCDEF".charAt(b >> 4))
                        .append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return result.toString();
    }
}
