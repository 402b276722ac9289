package unnamed;

import java.util.Calendar;

/**
 * The type Date parser: the date format of dates in actions, and a calendar to set one on.
 */
public final class DateParser {

    /**
     * One calendar per parser, so a field set by one caller is seen by all users of this parser.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Gets pattern.
     *
     * @return the pattern, e.g. "2024/01/31 23:59:00"; the seconds may be left out
     */
    public String getPattern() {
        return "yyyy/MM/dd HH:mm:ss";
    }

    /**
     * Gets calendar.
     *
     * @return the calendar of this parser
     */
    public Calendar getCalendar() {
        return calendar;
    }
}
