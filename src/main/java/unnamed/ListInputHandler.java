/*
 * Handles pointer input and painting for a ListBox, reading and updating its text, lines, caret
 * and scroll through ListBox's static accessors. A press focuses the list and records the pointer
 * Y. A click maps the pointer to a line and column, sets the caret, and calls handleClick. A drag
 * scrolls the lines within range. Painting draws either scrolled lines with a caret and scroll
 * indicator, or a single, possibly masked line with an optional background.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ListInputHandler
extends PaintableItem
{
    private final ListBox list;

    ListInputHandler(ListBox list)
    {
        this.list = list;
    }

    public final void handleAction(int     action,
                                   int     x,
                                   int     y,
                                   int     repeatCount)
    {
        switch (action)
        {
            // Press.
            case 4:
                if (list.isFocusable() && !list.hasFocus())
                {
                    list.requestFocus();
                }

                // The press Y is the reference point that dragging measures movement and scroll
                // against.
                ListBox.setLastY(list, y);
                return;

            // Release.
            case 5:
                return;

            // Click: move the caret under the pointer.
            case 6:
                int index = (ListBox.getScrollY(list) + y)
                        / getTextRenderer().getHeight();

                if (ListBox.getLines(list) != null &&
                    ListBox.getLines(list).length > 0)
                {
                    index = Math.max(index, 0);
                    index = Math.min(index, ListBox.getLines(list).length - 1);

                    String line = ListBox.getLines(list)[index];
                    // For right-to-left the pointer is measured from the right edge, matching the
                    // mirrored drawing.
                    int px = isRightToLeft() ?
                            getBounds().getWidth() - x : x;
                    px += ListBox.getScrollX(list);
                    boolean rtl = isRightToLeft();

                    // Find the character index under the pointer.
                    int length = line.length();
                    // column grows while the pointer is at or past that prefix width. With
                    // advances of 5 in "abc", px 7 stops at column 2 and puts the caret at 1. Any
                    // px from 10 puts it at the end, 3.
                    int column = 1;

                    while (column < length &&
                        px >= getTextRenderer().getPrefixWidth(line, column, rtl))
                    {
                        column++;
                    }

                    ListBox.setCaret(list,
                        index,
                        column < length ? column - 1 : length);
                }

                // A repeatCount above 1 is passed on as true.
                list.handleClick(repeatCount > 1);
                break;

            // Drag: scroll the lines.
            case 7:
                // Scrolling needs movement beyond the drag threshold and content taller than the
                // view. Otherwise lastY is kept, so movement keeps adding up from the last
                // recorded point.
                if (Math.abs(ListBox.getLastY(list) - y) > getDragThreshold()
                    && ListBox.getLines(list) != null &&
                    ListBox.getLines(list).length * getTextRenderer().getHeight() > getBounds().getHeight())
                {
                    // For example, 10 lines of 12 pixels in an 80-pixel view give maxScroll 40.
                    int maxScroll = getTextRenderer().getHeight()
                            * ListBox.getLines(list).length
                            - getBounds().getHeight();

                    // Moving the pointer up, toward smaller y, scrolls the content down by the
                    // same number of pixels.
                    ListBox.addScrollY(list, ListBox.getLastY(list) - y);

                    // Scroll is held within 0..maxScroll, the content height minus the view height.
                    ListBox.setScrollY(list, Math.max(ListBox.getScrollY(list), 0));

                    ListBox.setScrollY(list, Math.min(ListBox.getScrollY(list), maxScroll));

                    ListBox.setLastY(list, y);

                    repaint();
                    return;
                }

                break;
        }
    }

    protected final void paintContent(Graphics g)
    {
        int w = getWidth();
        int h = getHeight();

        int vspace = getTextRenderer().getHeight();

        if (ListBox.isMultiLine(list))
        {
            g.setColor(getForegroundColor());

            if (ListBox.getLines(list) != null)
            {
                for (int i = 0; i < ListBox.getLines(list).length; i++)
                {
                    // Each line sits at its content Y minus the scroll. Lines wholly above the top
                    // are skipped, and the loop stops at the first line starting below the bottom.
                    int y = vspace * i -
                        ListBox.getScrollY(list);

                    if (y > -vspace)
                    {
                        if (y > h)
                        {
                            break;
                        }

                        getTextRenderer().drawText(g, ListBox.getLines(list)[i],
                            isRightToLeft() ? w + ListBox.getScrollX(list)
                                : -ListBox.getScrollX(list), y,
                            isRightToLeft(),
                            16);
                    }
                }

                // Draw the caret.
                if (ListBox.isEditing(list) & ListBox.isCaretOn(list))
                {
                    Selection sel = ListBox.getCaret(list);

                    // The caret x is the prefix width up to its column, mirrored from the right
                    // edge for right-to-left and shifted by the horizontal scroll.
                    int x = getTextRenderer().getPrefixWidth(
                        ListBox.getLines(list)[sel.getLine()],
                        sel.getColumn(), isRightToLeft());
                    x = isRightToLeft() ? w - x + ListBox.getScrollX(list)
                        : x - ListBox.getScrollX(list);

                    int y = sel.getLine() * vspace -
                        ListBox.getScrollY(list);

                    g.drawLine(x, y, x, y + vspace);
                }
            }

            // Draw the scroll indicator.
            if (ListBox.getLines(list).length * vspace > h)
            {
                int contentHeight = ListBox.getLines(list).length * vspace;
                // The indicator is 3 pixels wide, with length and top scaled by view height over
                // content height. A view of 80, content of 160 and scroll of 40 give length 40 at
                // y 20.
                int ih = h * h / contentHeight;

                g.fillRect(0,
                    ListBox.getScrollY(list) * h / contentHeight, 3, ih);
            }
        }
        else
        {
            String text = ListBox.getText(list);

            // Obscure the input text when the input mode is
            // password.
            if (ListBox.isPassword(list) && text.length() > 0)
            {
                char[] chars = text.toCharArray();

                // Every character but the last is masked. The last stays visible until more than
                // 1000 ms have passed since the last input.
                for (int i = 0; i < chars.length - 1; i++)
                {
                    chars[i] = '*';
                }

                if (System.currentTimeMillis() - ListBox.getLastInputTime(list) > 1000)
                {
                    chars[chars.length - 1] = '*';
                }

                text = new String(chars);
            }

            // Fill the text background.
            if (ListBox.hasBackground(list))
            {
                int color = list.hasFocus() ? ListBox.getFocusedBackground(list)
                    : ListBox.getBackground(list);

                // The fill happens only when the colour's top byte is nonzero. Its width is the
                // text width capped at the item width, and it starts half the free height down.
                if ((color & 0xFF000000) != 0)
                {
                    g.setColor(color);

                    int sw = Math.min(getTextRenderer().getStringWidth(text),
                        getWidth());
                    int sy = h - vspace >> 1;

                    if (isRightToLeft())
                    {
                        g.fillRect(w - sw, sy, sw,
                            getHeight());
                    }
                    else
                    {
                        g.fillRect(0, sy, sw, getHeight());
                    }
                }
            }

            g.setColor(getForegroundColor());

            // Single-line text is drawn around the vertical middle, and the caret line spans one
            // line height centred on it.
            int y = h >> 1;
            getTextRenderer().drawText(g, text, isRightToLeft() ?
                w + ListBox.getScrollX(list) :
                    -ListBox.getScrollX(list), y, isRightToLeft(), 1);

            // Draw the caret.
            if (ListBox.isEditing(list) & ListBox.isCaretOn(list))
            {
                int selOffset = getTextRenderer().getPrefixWidth(text, ListBox.getCaretIndex(list),
                    isRightToLeft());

                selOffset = isRightToLeft() ? w - selOffset + ListBox.getScrollX(list)
                    : selOffset - ListBox.getScrollX(list);

                g.drawLine(selOffset, y - (vspace >> 1),
                    selOffset, y + (vspace >> 1));
            }
        }
    }

}
