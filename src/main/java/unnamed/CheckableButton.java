/*
 * Acts as a push button when type is 0 and as a toggle for any other type, painting one of five
 * theme decorators chosen by focus, type and checked state. The constructor adds a ToggleIcon and
 * a ComponentPainter as children. applyTheme fills the skins and iconSlots arrays, which painting,
 * layout and sizing index by the same five positions. Pointer actions and the FIRE key change
 * state only through setCheckedState, which notifies "State" and repaints when the value changes.
 * A push button uses checked as its pressed state and fires its action on click or key release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CheckableButton
extends PaintableItem
{
    /** Used to indicate the skin for different button states. */
    private Decorator[] skins;

    /** Toggle-icon selection */
    private Slot[] iconSlots;

    /** Used to paint the text. */
    private ComponentPainter label;

    /** Used to display the toggle icon. */
    private ToggleIcon icon;

    /** Button text. */
    private String text;

    /** Text alignment. */
    private int alignment;

    /** Toggle state. */
    private boolean checked;

    /** Indicate the type of the button. */
    private int type;

    /**
     * Theme style names looked up by applyTheme, so changing one takes effect only at the next
     * applyTheme. Their order there fixes the skins and iconSlots indexes 0 to 4.
     */
    public String styleButton = "BUTTON";
    public String styleButtonSelect = "BUTTON-SELECT";
    public String styleButtonDown = "BUTTON-DOWN";
    public String styleChecked = "CHECKED";
    public String styleUnchecked = "UNCHECKED";



    public CheckableButton()
    {
        this("");
    }


    public CheckableButton(String text)
    {
        this(text, 0);
    }


    /**
     * A non-zero type makes the button toggleable. Push buttons get alignment 66, bits 0x40 and 2,
     * which onEvent centres both ways. Toggles get 68, bits 0x40 and 4; onEvent tests no bit 4, so
     * their content starts at the left inset, vertically centred.
     */
    public CheckableButton(String text, int type)
    {
        setToggleable(type != 0);

        this.text = text;
        this.type = type;

        this.alignment = type != 0 ? 68 : 66;

        icon = new ToggleIcon(this);
        add(icon);

        label = new ComponentPainter(this);
        add(label);

        applyStyle();
    }


    public final String getText()
    {
        return text;
    }


    /**
     * Text width feeds layout and preferred size, hence the relayout after the change
     * notification.
     */
    public final void setText(String text)
    {
        this.text = text;
        notifyChanged("Text");
        relayout();
        repaint();
    }


    public final void setAlignment(int alignment)
    {
        this.alignment = alignment;
        relayout();
        repaint();
    }


    public final boolean isChecked()
    {
        return checked;
    }


    /**
     * Rebuilds both lookup arrays from the current style-name fields. Slots may be null, which
     * onEvent and getPreferredSize allow for.
     */
    public final void applyTheme(Theme theme)
    {
        super.applyTheme(theme);

        skins = new Decorator[] { theme.getDecorator(styleButton),
                theme.getDecorator(styleButtonSelect),
                theme.getDecorator(styleButtonDown),
                theme.getDecorator(styleChecked),
                theme.getDecorator(styleUnchecked) };

        iconSlots = new Slot[] { theme.getSlot(styleButton),
                theme.getSlot(styleButtonSelect),
                theme.getSlot(styleButtonDown),
                theme.getSlot(styleChecked),
                theme.getSlot(styleUnchecked) };
    }


    /**
     * Focus takes priority and selects skin 1. Otherwise toggles use 3 when checked and 4 when
     * unchecked, and push buttons use 2 while pressed and 0 otherwise. The chosen skin covers the
     * whole bounds.
     */
    protected void paintContent(Graphics g)
    {
        skins[hasFocus() ? 1 :
            type != 0 ?
            (checked ? 3 : 4) : (checked ? 2 : 0)].paint(g, getBounds().getX(),
                getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
    }


    /**
     * Only event 8 lays out the icon and label inside the insets of the normal skin.
     */
    public final void onEvent(int event, Object data)
    {
        if (event == 8 && skins != null)
        {
            Bounds bounds = getBounds();
            // The content box comes from the normal skin's insets, whichever state skin is
            // painted.
            Dimension r = skins[0].getInsets();

            int cx = bounds.getX() + r.left;
            int cy = bounds.getY() + r.top;
            int cw = bounds.getWidth() - r.left - r.right;
            int ch = bounds.getHeight() - r.top - r.bottom;

            // An empty or negative content box leaves the children's bounds unchanged.
            if (cw > 0 && ch > 0)
            {
                // Push buttons size the icon from the normal slot, toggles from the checked slot.
                Slot skin = iconSlots[type == 0 ?
                    0 : 3];

                int iconWidth =
                    skin == null ? 0 : skin.style.getWidth();
                int iconHeight =
                    skin == null ? 0 : skin.style.getHeight();

                int textWidth = text == null ? 0 :
                    getTextRenderer().getStringWidth(text);
                int textHeight = text == null ? 0 :
                    getTextRenderer().getHeight();

                // Horizontal position of the icon and the text
                // (alignment bit 2 centre, 8 far side).
                int x = cx;

                // Icon and text are placed as one block. Since >> binds looser than -, cw 100,
                // icon 16 and text 40 put the block at cx + 22.
                if ((alignment & 2) > 0)
                {
                    x += cw - iconWidth - textWidth >> 1;
                }
                else if ((alignment & 8) > 0)
                {
                    x += cw - iconWidth - textWidth;
                }

                // Layout the icon vertically (alignment bit 0x40 centre).
                if (iconWidth > 0)
                {
                    int iy = cy;

                    if ((alignment & 0x40) > 0)
                    {
                        iy += ch - iconHeight >> 1;
                    }
                    else if ((alignment & 8) > 0)
                    {
                        iy += ch - iconHeight;
                    }

                    icon.setBounds(x, iy, iconWidth,
                        iconHeight);
                }

                // Null or empty text gives width 0, which leaves the label's bounds as they were.
                if (textWidth > 0)
                {
                    int ty = cy;

                    if ((alignment & 0x40) > 0)
                    {
                        ty += ch - textHeight >> 1;
                    }
                    else if ((alignment & 8) > 0)
                    {
                        ty += ch - textHeight;
                    }

                    label.setBounds(x + iconWidth, ty, textWidth,
                        textHeight);
                }
            }
        }
    }


    private void setCheckedState(boolean checked)
    {
        if (this.checked != checked)
        {
            this.checked = checked;
            notifyChanged("State");
            repaint();
        }
    }


    public final boolean isToggled()
    {
        return checked;
    }


    public final int getType()
    {
        return type;
    }


    /**
     * Push buttons ignore this call, because their checked flag only marks being pressed.
     */
    public final void setChecked(boolean checked)
    {
        if (type != 0 &&
            this.checked != checked)
        {
            setCheckedState(checked);
        }
    }


    /**
     * Width is text width plus the normal icon slot's width plus the horizontal insets of both the
     * item decorator and the normal skin. Height is the larger of the text and icon heights plus
     * both vertical insets. Example: text 40, icon 16 and insets of 2 on each side of both give
     * width 64.
     */
    public final Size getPreferredSize()
    {
        int w = 0;
        int h = 0;

        w += text == null ? 0 : getTextRenderer().getStringWidth(text);

        if (iconSlots[0] != null)
        {
            w += iconSlots[0].style.getWidth();
        }

        w += getDecorator().getInsets().left + getDecorator().getInsets().right;
        w += skins[0].getInsets().left + skins[0].getInsets().right;
        h = getTextRenderer().getHeight();

        if (iconSlots[0] != null)
        {
            h = Math.max(h, iconSlots[0].style.getHeight());
        }

        h += getDecorator().getInsets().top + getDecorator().getInsets().bottom;
        h += skins[0].getInsets().top + skins[0].getInsets().bottom;

        return new Size(w, h);
    }


    public final int getPreferredWidth(int height)
    {
        return getPreferredSize().getWidth();
    }


    /**
     * Type 1 flips on each press. Other non-zero types only become checked by a press and stay
     * checked.
     */
    public final void handleAction(int     action,
                                   int     x,
                                   int     y,
                                   int     repeatCount)
    {
        switch (action)
        {
            // Press.
            case 4:
                if (isFocusable())
                {
                    requestFocus();
                }

                // Toggle the state of the checked button.
                if (type == 0)
                {
                    setCheckedState(true);
                }
                else if (type == 1)
                {
                    setCheckedState(!checked);
                }
                else if (!checked)
                {
                    setCheckedState(true);
                }

                break;

            // Release.
            case 5:
                if (type == 0)
                {
                    setCheckedState(false);
                }

                break;

            // Click.
            case 6:
                if (type == 0)
                {
                    fireAction();
                }

                break;

            // Drag.
            case 7:
                // While dragging, the pressed state of a push button follows whether the pointer is
                // inside the hit area.
                if (type == 0 && checked != getHitArea().contains(x, y))
                {
                    setCheckedState(!checked);
                }
                break;
        }
    }


    public final void processKey(int keyDirection,
                                     int key,
                                     int gameAction,
                                     boolean longPress)
    {
        // Key pressed.
        if (keyDirection == 1)
        {
            // The FIRE game action acts like pointer press and release; a push button fires on key
            // release, not on click.
            if (gameAction == Canvas.FIRE)
            {
                // Toggle the state of the checked button.
                if (type == 0)
                {
                    setCheckedState(true);
                }
                else if (type == 1)
                {
                    setCheckedState(!checked);
                }
                else if (!checked)
                {
                    setCheckedState(true);
                }
            }
        }
        // Key released.
        else if (keyDirection == 2)
        {
            if (gameAction == Canvas.FIRE)
            {
                if (type == 0)
                {
                    setCheckedState(false);
                    fireAction();
                }
            }
        }
    }


    static String textOf(CheckableButton button)
    {
        return button.text;
    }


    static Slot[] iconSlotsOf(CheckableButton button)
    {
        return button.iconSlots;
    }


    /** Index of the skin for the current state of the given button. */
    static int stateIndexOf(CheckableButton button)
    {
        // This checks type and checked before focus, unlike paintContent, so a focused toggle
        // reports 3 or 4 and a pressed push button 2, where paintContent would paint skin 1.
        int i = 0;

        if (button.type != 0)
        {
            i = button.checked ? 3 : 4;
        }
        else if (button.checked)
        {
            i = 2;
        }
        else if (button.hasFocus())
        {
            i = 1;
        }

        return i;
    }

}
