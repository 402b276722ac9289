package unnamed;

/**
 * The type Link style: how links of one class look; null fields keep the plain look.
 */
public final class LinkStyle {

    /**
     * The text colour.
     */
    public Integer color;

    /**
     * The icon.
     */
    public ImageFrame icon;

    /**
     * The font style bits.
     */
    public Integer textStyle;

    /**
     * The decorator name of the link.
     */
    public String styleName;
}
