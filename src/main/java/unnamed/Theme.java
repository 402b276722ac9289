package unnamed;

import java.util.Hashtable;

/**
 * The type Theme: decorators, slots and link styles by name.
 */
public final class Theme {

    private static Theme defaultTheme;

    private final Hashtable decorators = new Hashtable();

    private final Hashtable slots = new Hashtable();

    private final Hashtable linkStyles = new Hashtable();

    /**
     * Gets the theme that every item takes; until a theme is loaded it draws items plainly.
     *
     * @return the default theme
     */
    public static synchronized Theme getDefault() {
        // Created once on first use; the lock stops two threads from each creating a theme.
        if (defaultTheme == null) {
            defaultTheme = new Theme();
        }
        return defaultTheme;
    }

    /**
     * Gets a decorator; a name the theme does not hold gives a plain one: selected and pressed
     * states are filled light blue, pages and popups white, fields, combos and the toolkit's
     * buttons grey, everything else is left bare.
     *
     * @param name the name
     * @return the decorator, never null
     */
    public final Decorator getDecorator(String name) {
        // A null name skips the lookup because Hashtable rejects null keys.
        Decorator decorator = name == null ? null : (Decorator) decorators.get(name);
        if (decorator == null) {
            // Unknown names get a new decorator on every call, and it is not stored, so changes to
            // it are lost.
            decorator = new Decorator(null);
            // The suffix test runs first, so "TOOLKIT-DOWN" gets the pressed colour rather than
            // grey.
            if (name != null && (name.endsWith("SELECT") || name.endsWith("-DOWN"))) {
                decorator.setColor(0xffb0c4de);
            } else if ("PAGE".equals(name) || "POPUP".equals(name)) {
                decorator.setColor(0xffffffff);
            } else if (name != null && (name.startsWith("TOOLKIT-") || "TEXTFIELD".equals(name)
                    || "COMBO".equals(name))) {
                // Fields, combos and the toolkit's buttons, which have no text: a grey cell shows
                // where they are.
                decorator.setColor(0xffe0e0e0);
            }
            // Every named fallback except PAGE gets a 2 pixel inset; a null name gets none.
            if (name != null && !"PAGE".equals(name)) {
                decorator.setInsets(2, 2, 2, 2);
            }
        }
        return decorator;
    }

    /**
     * Gets slot.
     *
     * @param name the name
     * @return the slot, a plain one for the check states, or null
     */
    public final Slot getSlot(String name) {
        Slot slot = (Slot) slots.get(name);
        // Only the two check states have a fallback; any other missing slot gives null.
        if (slot == null && ("CHECKED".equals(name) || "UNCHECKED".equals(name))) {
            // The plain check box: the icon draws itself at this size.
            slot = new Slot();
            slot.style = new Style(null, 12, 12);
        }
        return slot;
    }

    /**
     * Gets link style.
     *
     * @param name the link class
     * @return the link style or null
     */
    public final LinkStyle getLinkStyle(String name) {
        // Guards the Hashtable lookup against a null name.
        return name == null ? null : (LinkStyle) linkStyles.get(name);
    }

    /**
     * Sets a decorator, a slot or a link style under the name.
     *
     * @param name  the name
     * @param value a Decorator, Slot or LinkStyle
     */
    public final void put(String name, Object value) {
        // A name can hold a decorator, a slot and a link style at once. Another put of the same
        // kind replaces the old value, and other value types are ignored.
        if (value instanceof Decorator) {
            decorators.put(name, value);
        } else if (value instanceof Slot) {
            slots.put(name, value);
        } else if (value instanceof LinkStyle) {
            linkStyles.put(name, value);
        }
    }

    /**
     * Drops every decorator, slot and link style.
     */
    public final void clear() {
        decorators.clear();
        slots.clear();
        linkStyles.clear();
    }
}
