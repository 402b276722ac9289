package unnamed;

import java.util.Vector;

/**
 * The type Layouts: the phone keypad layouts (ITU-T letter groups) of the known languages.
 */
public final class Layouts {

    private static final String[] NAMES = {"en", "fa", "ar"};

    /**
     * The characters of the keys '0' to '9' of each language.
     */
    private static final String[][] KEYS = {
        {" 0", ".,?!'-@:1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"},
        {" 0", ".،؟!1", "بپتث2", "اآءأئؤ3", "سشصض4", "دذرزژ5", "جچحخ6", "نوهی7", "فقکگلم8", "طظعغ9"},
        {" 0", ".،؟!1", "بتثة2", "اأإآءئؤى3", "سشصض4", "دذرز5", "جحخ6", "نهوي7", "فقكلم8", "طظعغ9"}
    };

    private Layouts() {
    }

    /**
     * Makes the layouts of the names, in their order; unknown names are skipped. Every platform
     * sends the same key codes for the digit keys, so the platform changes nothing yet.
     *
     * @param platform the platform
     * @param names    the language names
     * @return the layouts
     */
    public static Layout[] create(String platform, String[] names) {
        Vector list = new Vector();
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < NAMES.length; j++) {
                // Names are trimmed before matching, so " fa" is found. A name given twice yields
                // two layouts.
                if (NAMES[j].equals(names[i].trim())) {
                    // The layout keeps this KEYS row itself, not a copy.
                    list.addElement(new Layout(NAMES[j], KEYS[j]));
                }
            }
        }
        Layout[] layouts = new Layout[list.size()];
        list.copyInto(layouts);
        return layouts;
    }
}
