package unnamed;

/**
 * The type Keyboard factory: makes the on-screen keyboards of the layouts, one a known name, in
 * the order of the names (as Layouts.create does).
 */
public final class KeyboardFactory {

    private static final String[] SYMBOLS = {"1234567890", "-/:;()@&\"'", ".,?!*#+="};

    private static final String[] SYMBOLS_RTL = {"1234567890", "آأإئؤءة()", ".،؛؟!:-/\""};

    private KeyboardFactory() {
    }

    /**
     * Creates QWERTY keyboards: the computer keyboard rows of each language and a page of
     * digits and signs.
     *
     * @param canvas the canvas
     * @param names  the layout names
     * @return the keyboards
     */
    public static Keyboard[] createQwerty(Task canvas, String[] names) {
        return create(names, true);
    }

    /**
     * Creates keyboards laid out like the phone keypad: a row of keys for each row of phone
     * keys, one key a character, and a page of digits.
     *
     * @param canvas the canvas
     * @param names  the layout names
     * @return the keyboards
     */
    public static Keyboard[] createAlternative(Task canvas, String[] names) {
        return create(names, false);
    }

    /**
     * Layouts.create skips unknown names, so the result can be shorter than names; keyboard i
     * always matches layouts[i].
     */
    private static Keyboard[] create(String[] names, boolean qwerty) {
        Layout[] layouts = Layouts.create(Device.getPlatform(), names);
        Keyboard[] keyboards = new Keyboard[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            String name = layouts[i].getName();
            String[][] pages;
            if (!qwerty) {
                // The keypad page holds the characters of keys 1 to 9 without their digits, and
                // the second page gives the digits in keypad rows.
                pages = new String[][] {keypad(layouts[i]), {"123", "456", "789", "0"}};
            } else if ("fa".equals(name)) {
                pages = new String[][] {{"ضصثقفغعهخحجچ", "شسیبلاتنمکگ", "ظطزرذدپوژ"}, SYMBOLS_RTL};
            } else if ("ar".equals(name)) {
                pages = new String[][] {{"ضصثقفغعهخحجد", "شسيبلاتنمكط", "ذئءؤرىةوزظ"}, SYMBOLS_RTL};
            } else {
                // Every other known layout, en included, gets Latin rows plus an upper-case page.
                // fa and ar have no case page, only letters and the right-to-left signs.
                pages = new String[][] {{"qwertyuiop", "asdfghjkl", "zxcvbnm"},
                    {"QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"}, SYMBOLS};
            }
            keyboards[i] = new Keyboard(pages, !"en".equals(name));
        }
        return keyboards;
    }

    /**
     * Gets the rows of the keys 1-3, 4-6 and 7-9: their characters but the digits.
     */
    private static String[] keypad(Layout layout) {
        String[] rows = new String[3];
        for (int r = 0; r < 3; r++) {
            StringBuffer row = new StringBuffer();
            for (int k = 1; k <= 3; k++) {
                // For r = 1 and k = 2 this asks for key '5'. Codes stay within '1' to '9', so
                // getChars never returns null here.
                String chars = layout.getChars('0' + r * 3 + k);
                for (int j = 0; j < chars.length(); j++) {
                    // Digits are dropped because the digit page already offers them; for en, key 1
                    // ".,?!'-@:1" adds ".,?!'-@:" to the first row.
                    if (chars.charAt(j) < '0' || chars.charAt(j) > '9') {
                        row.append(chars.charAt(j));
                    }
                }
            }
            rows[r] = row.toString();
        }
        return rows;
    }
}
