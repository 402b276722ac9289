package unnamed;

import static org.junit.Assert.*;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.KeyboardPanel;
import ir.belvovik.toolkit.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LookTest {

    private static final Midlet m = Emulator.start();

    /**
     * Letters of the test font; B and L have four forms, A two.
     */
    private static final String B = "ب", L = "ل", A = "ا";

    /** Stores the data as a record and gives its URL. */
    private static String put(Object data) throws Exception {
        byte[] b = data instanceof String ? ((String) data).getBytes("UTF-8") : (byte[]) data;
        return "rms://look:" + RecordStore.openRecordStore("look", true).addRecord(b, 0, b.length);
    }

    /**
     * Colons are escaped so the URL stays one action argument.
     */
    private static String esc(String url) {
        return url.replace(":", "\\:");
    }

    private static byte[] png(int w) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Image type 1 is TYPE_INT_RGB; the width is 2 px per glyph.
        ImageIO.write(new java.awt.image.BufferedImage(w, 4, 1), "png", o);
        return o.toByteArray();
    }

    /** Glyphs 2 wide: neutral \1 \n space ( ), left to right a b, right to left B L (4 forms), A (2). */
    private static byte[] font() throws Exception {
        // Index order sets each glyph's class byte and form count below.
        String chars = "\1\n ()ab" + B + L + A;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(1);
        out.writeShort(4 << 8);
        int x = 0;
        for (int i = 0; i < chars.length(); i++) {
            // Seven single-form glyphs, two with four forms and one with two: 17 glyphs, so the
            // image is 34 px wide.
            int forms = i < 7 ? 1 : i < 9 ? 4 : 2;
            out.writeChar(chars.charAt(i));
            // Class byte: 8 for the first three, 4 for the brackets, 1 for a and b, 2 for the
            // right to left letters.
            out.write(i < 3 ? 8 : i < 5 ? 4 : i < 7 ? 1 : 2);
            for (int f = 0; f < 4; f++) {
                if (f > 0) {
                    // Every form after the first is preceded by whether it is present.
                    out.writeBoolean(f < forms);
                }
                if (f < forms) {
                    out.writeChar(chars.charAt(i));
                    // Each glyph sits 2 px right of the last in the image.
                    out.writeInt(x << 16);
                    out.writeShort(0x202);
                    x += 2;
                }
            }
        }
        // A zero char ends the glyph list; the image length and bytes follow.
        out.writeChar(0);
        byte[] image = png(x);
        out.writeInt(image.length);
        out.write(image);
        return b.toByteArray();
    }

    private static BitmapFont bitmapFont() throws Exception {
        BitmapFont f = new BitmapFont();
        f.load(new java.io.ByteArrayInputStream(font()) {
            public synchronized int read(byte[] b, int off, int len) {
                // Reads at most 16 bytes at a time, so load must cope with short reads.
                return super.read(b, off, Math.min(len, 16)); // in chunks, as from a network
            }
        });
        return f;
    }

    private static PaintableItem find(Class type, String text) {
        return Emulator.find(Emulator.page(), type, text);
    }

    private static Object run(String action) {
        return m.processAction(action)[0];
    }

    private static void tap(PaintableItem item) {
        int[] c = Emulator.centre(item);
        Emulator.tap(c[0], c[1]);
    }

    private static ListBox field(String layout) throws Exception {
        run("c:layouts:en,fa;c:layout:" + layout + ";w:html:"
                + esc(put("<input type='text'/>")));
        return (ListBox) find(ListBox.class, null);
    }

    @Test
    public void themeIsLoadedAndApplied() throws Exception {
        run("c:layouts:en,fa;w:html:/index.htm");
        PaintableItem link = find(LinkItem.class, null);
        int h = link.getHeight();
        String png = put(png(2)).substring(6);
        String theme = put("nine PAGE ff00ff00 1 1 1 1 1 " + png + " - - " + png + " - - - - - - - - -\n"
                + "box KEYBOARD ff0000ff 1 1 1 1\nbox LINK 0 5 5 5 5 # frame\nlink exit ffff0000 1 - - 0");
        // A missing record loads nothing; given a second URL it falls back and succeeds.
        assertEquals("false", run("c:theme:" + esc("rms://look:99")));
        assertEquals("true", run("c:theme:" + esc("rms://look:99") + ":" + esc(theme)));
        assertTrue(Emulator.page().getDecorator() instanceof NinePatchBorder);
        assertEquals(1, ((Page) Emulator.page()).getContent().getY());
        assertSame(Theme.getDefault().getDecorator("KEYBOARD"), m.getKeyboards()[0].getDecorator());
        assertEquals(h + 6, link.getHeight());
        assertEquals(5, link.itemAt(1).getX());
        // The page is opened again, and the Exit link there must carry the theme's colour.
        run("w:html:/index.htm");
        assertEquals(0xffff0000, find(LinkItem.class, "Exit").getForegroundColor());
    }

    @Test
    public void fontIsLoadedForEveryPage() throws Exception {
        run("w:html:/index.htm");
        PaintableItem link = find(LinkItem.class, null);
        String url = put(font());
        run("w:html:/about.htm");
        // The first font URL is missing; the answer is the URL that loaded.
        assertEquals(url, run("c:font:" + esc("rms://none:1") + ":" + esc(url)));
        run("c:back");
        // The page below is laid out again for the new font when it is shown.
        assertEquals(link.getPreferredHeight(link.getWidth()), link.getHeight());
    }

    @Test
    public void languageSetsTextsDirectionAndLayout() throws Exception {
        run("c:layouts:en,fa;c:language:fa;w:html:/about.htm::true");
        assertTrue(m.getCanvas().isRightToLeft());
        assertEquals("fa", m.getLayouts()[0].getName());
        assertNotNull(find(LinkItem.class, "بازگشت"));
        run("c:language:en;w:html:/about.htm::true");
        assertFalse(m.getCanvas().isRightToLeft());
        assertNotNull(find(LinkItem.class, "Back"));
        run("c:direction:rtl");
        assertTrue(Emulator.page().isRightToLeft());
        // pagedirection turns only the page, not the canvas.
        run("c:direction:ltr;c:pagedirection:rtl");
        assertTrue(Emulator.page().isRightToLeft() && !m.getCanvas().isRightToLeft());
    }

    @Test
    public void phoneKeysTypeTheSelectedLayout() throws Exception {
        ListBox box = field("en");
        // Repeated presses of one key cycle its letters: 44 gives h and 33 gives e.
        Emulator.type("4433");
        assertEquals("he", box.getValue());
        box = field("fa");
        Emulator.type("22");
        assertEquals("پ", box.getValue());
    }

    @Test
    public void touchKeyboardTypesIntoTheField() throws Exception {
        ListBox box = field("en");
        tap(box);
        tap(find(CheckableButton.class, ""));
        int[] o = ((KeyboardPanel) find(KeyboardPanel.class, null)).getKeyboard().getOrigin();
        // 4 px inside the keyboard's corner lands on its first key.
        Emulator.tap(o[0] + 4, o[1] + 4);
        assertEquals("q", box.getValue());
    }

    @Test
    public void deviceAnswersFromTheCanvas() {
        Task c = m.getCanvas();
        String info = (String) run("c:info");
        assertTrue(info.contains("platform=" + System.getProperty("microedition.platform")));
        assertTrue(info.endsWith("touch=" + c.hasPointerEvents() + "\nscreen=" + c.getWidth() + "x" + c.getHeight()));
        assertTrue(new DeviceQuirks().matchesDevice("SonyEricssonP990i"));
    }

    /** The glyphs in drawing order, each with its form: 1 initial, 2 medial, 3 terminal. */
    private static String shape(BitmapFont f, String text, boolean rtl) {
        Glyph[] g = new Glyph[text.length()];
        GlyphShaper.shape(f, text.toCharArray(), g, null, null, rtl, true);
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < g.length; i++) {
            GlyphEntry e = g[i].entry;
            // No digit is added for a glyph that is none of the three forms.
            s.append(g[i].ch).append(g[i] == e.initial ? "1" : g[i] == e.medial ? "2" : g[i] == e.terminal ? "3" : "");
        }
        return s.toString();
    }

    @Test
    public void lettersJoinAndRunsGoRightToLeft() throws Exception {
        BitmapFont f = bitmapFont();
        // With rtl the letters keep logical order; without it the same word comes reversed.
        assertEquals(B + 2 + L + 3 + A + 1, shape(f, B + L + A, true));
        assertEquals(A + 1 + L + 3 + B + 2, shape(f, B + L + A, false));
        assertEquals(L + 2 + A + 1 + B, shape(f, L + A + B, true));
        assertEquals("ba " + B + 2 + L + 1, shape(f, "ab " + B + L, true));
        // Brackets are mirrored in a right to left line.
        assertEquals(")" + B + "(", shape(f, "(" + B + ")", true));
        // The first two characters are two 2 px glyphs, 4 px wide.
        assertEquals(4, f.getPrefixWidth("a" + B + L, 2, false));
    }

    @Test
    public void textWrapsAtSpacesAndNewlines() throws Exception {
        TextRenderer r = new FontRenderer();
        int w = r.getStringWidth("aaa bbb");
        // The wrap width is that of "aaa bbb", so the space after bbb stays on the first line.
        assertArrayEquals(new String[] {"aaa bbb ", "ccc"}, r.wrapText("aaa bbb ccc", w, false, null, true, false));
        assertArrayEquals(new String[] {"a\n", "b"}, r.wrapText("a\nb", w, false, null, true, false));
        // At 6 px, three glyphs of 2, the space starts the second line with these flags.
        assertArrayEquals(new String[] {"ab", " ab"}, bitmapFont().wrapText("ab ab", 6, false, null, false, false));
    }

    @Test
    public void themeFileIsParsedOrLeftAlone() throws Exception {
        Theme theme = new Theme();
        ThemeLoader loader = new ThemeLoader();
        assertTrue(loader.load(new URL(put("box A ff00ff00 1 2 3 4 # c\nslot S - 5 6\nlink L - 1 - - 0")), theme));
        assertEquals(4, theme.getDecorator("A").getInsets().bottom);
        assertEquals(6, theme.getSlot("S").style.getHeight());
        assertEquals(1, theme.getLinkStyle("L").textStyle.intValue());
        // Each of these lines is invalid; load must fail and leave the theme as it was.
        String[] bad = {"box B zz 1 2 3 4", "frame B", "box B ff 1", "slot B no 1 1"};
        for (int i = 0; i < bad.length; i++) {
            assertFalse(loader.load(new URL(put(bad[i])), theme));
            assertEquals(0xff00ff00, theme.getDecorator("A").getColor());
        }
    }

    @Test
    public void phoneKeysCycleThroughTheirLetters() {
        Layout[] layouts = Layouts.create("", new String[] {"xx", "fa", "en"});
        ListBox box = new ListBox();
        box.addLayout(layouts[0]);
        for (int i = 0; i < 9; i++) {
            // processKey is called directly, with no canvas or page involved.
            box.processKey(1, "2222223*2".charAt(i), 0, false);
        }
        assertEquals(B + B, box.getValue());
    }
}
