package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import ir.belvovik.toolkit.parser.HtmlParser;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.*;

public class HtmlFormTest {

	/**
	 * The key code for moving down.
	 */
	static final int DOWN = -2;

	static Midlet midlet = Emulator.start();

	/** The form page opened at start, before any layout is chosen. */
	static Object first = midlet.processAction("w:html:/html/form.htm")[0];

	static String element(String name) {
		return (String) midlet.processAction("c:form:element:" + name)[0];
	}

	/** Opens a page parsed from the html as the program opens a w:html page, over no popup. */
	static PaintableItem open(String html) {
		Navigator nav = midlet.getPaging();
		// Every page above the root is dismissed, so the new page opens directly over the root.
		for (int i = nav.size() - 1; i > 0; i--)
			((Popup) nav.itemAt(i)).dismiss(false);
		nav.open(new HtmlParser().parse(new StringReader("<html>" + html + "</html>"), new Object[0]));
		return Emulator.page();
	}

	static PaintableItem field(String name) {
		for (PaintableItem i = Emulator.page(); i != null; i = i.getNext())
			if (i instanceof FormItem && name.equals(((FormItem) i).getName()))
				return ((FormItem) i).getField();
		return null;
	}

	static void tap(String name) {
		int[] c = Emulator.centre(field(name));
		Emulator.tap(c[0], c[1]);
	}

	@Test
	public void formIsFilledWithPhoneKeysAndReadBack() {
		assertNotNull(Emulator.find((PaintableItem) first, ListBox.class, null));
		midlet.processAction("c:layouts:en");
		midlet.processAction("w:html:/html/form.htm");
		assertTrue(field("name").hasFocus());
		Emulator.type("*22");
		Emulator.press(DOWN);
		Emulator.type("1a2");
		Emulator.press(DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		Emulator.press(Emulator.FIRE);
		assertEquals("Anb", element("name"));
		// The pin field keeps digits only, so "1a2" becomes "12".
		assertEquals("12", element("pin"));
		assertEquals("true", element("news"));
		assertEquals("true", midlet.processAction("p:clicked")[0]);
		assertEquals("false", element("red"));
		assertEquals("true", element("blue"));
	}

	static void addPng(RecordStore rs, int rgb) throws Exception {
		BufferedImage b = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
		b.setRGB(4, 4, rgb);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(b, "png", o);
		rs.addRecord(o.toByteArray(), 0, o.size());
	}

	/** The pixels of the item as the canvas paints them now. */
	static String pixels(PaintableItem item) throws Exception {
		Image img = Image.createImage(176, 220);
		// paint is protected, so it is reached through reflection.
		Method paint = Task.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(Emulator.canvas(), img.getGraphics());
		int[] c = Emulator.centre(item), rgb = new int[item.getWidth()];
		// This reads one row through the centre of the item, as wide as the item.
		img.getRGB(rgb, 0, rgb.length, c[0] - rgb.length / 2, c[1], rgb.length, 1);
		return Arrays.toString(rgb);
	}

	@Test
	public void imagesChangeFrameMarqueesScrollAndFramesTakeInItems() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("img", true);
		addPng(rs, 0xff0000);
		addPng(rs, 0x0000ff);
		PaintableItem page = open("<img src='rms://img:1;rms://img:2' interval='300'/><marque>A marquee far too long for one line of the phone</marque><hr/>"
				+ "<iframe src='w:html:/about.htm'/><widget command='w:html:/about.htm'/>");
		PaintableItem image = Emulator.find(page, AnimatedImage.class, null), marquee = Emulator.find(page, Marquee.class, null);
		String red = pixels(image), text = pixels(marquee);
		// -65536 is opaque red as an int and -16776961 is opaque blue, the centre pixels of the
		// two frames.
		assertTrue(red.contains("-65536"));
		Thread.sleep(200);
		assertNotEquals(text, pixels(marquee));
		// This waits up to 1 s for the 300 ms frame change.
		for (int i = 0; i < 20 && pixels(image).equals(red); i++)
			Thread.sleep(50);
		assertTrue(pixels(image).contains("-16776961"));
		int backs = 0;
		for (PaintableItem i = page; i != null; i = i.getNext())
			backs += i instanceof LinkItem && "Back".equals(((LinkItem) i).getText()) ? 1 : 0;
		// The iframe and the widget each bring the about page with its own Back link.
		assertEquals(2, backs);
		assertNotNull(Emulator.find(page, Separator.class, null));
	}

	@Test
	public void fieldsFilterFollowTheLayoutAndPlaceTheCaretWhereTapped() {
		midlet.processAction("c:layouts:en,fa");
		midlet.processAction("c:layout:fa");
		open("<input type='text' name='n' filtermode='number-en'/><input type='text' name='f' filtermode='number'/>"
				+ "<input type='text' name='e' filtermode='alphabetic-en'/><input type='text' name='s' filter='xy'/>");
		String[] names = {"n", "f", "e", "s"};
		for (int i = 0; i < names.length; i++)
			((ListBox) field(names[i])).insert("a1\u06f2-x");
		assertEquals("1", element("n"));
		assertEquals("1\u06f2", element("f"));
		assertEquals("a1x", element("e"));
		assertEquals("a1\u06f2-", element("s"));
		assertFalse(field("n").isRightToLeft());
		// Under the fa layout, a free field is right to left while number-en stays left to right.
		assertTrue(field("s").isRightToLeft());
		field("s").requestFocus();
		Emulator.type("2");
		// Key 2 in the fa layout types U+0628.
		assertEquals("a1\u06f2-\u0628", element("s"));
		String az = "abcdefghijklmnopqrstuvwxyz";
		((ListBox) field("e")).insert(az + az);
		int[] c = Emulator.centre(field("e"));
		Emulator.tap(c[0], c[1]);
		((ListBox) field("e")).insert("0");
		// The tap puts the caret near the tap point, so "0" lands after index 30 of the 52
		// letters.
		assertTrue(element("e").indexOf('0') > 30);
		midlet.processAction("c:layouts:en");
	}

	@Test
	public void aRadioUnchecksTheOthersOfItsGroupOnly() {
		open("<input type='radio' name='r1' group='g' checked='true'/><input type='radio' name='r2' group='g'/>"
				+ "<input type='radio' name='s1' group='h' checked='true'/><input type='checkbox' name='c1' checked='true'/>"
				+ "<input type='checkbox' name='c2' onclick='p:tick:{c:form:element:c2}'/>");
		tap("r2");
		// A second tap leaves the radio checked, and s1 in group h is not touched.
		tap("r2");
		tap("c2");
		assertEquals("false", element("r1"));
		assertEquals("true", element("r2"));
		assertEquals("true", element("s1"));
		assertEquals("true", element("c1"));
		// onclick sees the new state of c2.
		assertEquals("true", midlet.processAction("p:tick")[0]);
		tap("c2");
		assertEquals("false", element("c2"));
	}

	/** Opens the chooser of the combo, moves by the key from the chosen option and picks. */
	static void choose(String name, int key) {
		field(name).requestFocus();
		Emulator.press(Emulator.FIRE);
		Emulator.press(key);
		Emulator.press(Emulator.FIRE);
	}

	@Test
	public void choosingAnOptionRunsOnchangeAndLoadsTheNextCombo() {
		// The options loaded into item2 and item3 come from files in this archive.
		midlet.processAction("c:addarchive:url:/html/");
		open("<select name='item1'><option value='a'>A</option><option value='b'>B</option></select><select name='item2'></select>"
				+ "<select name='item3'></select><select name='pick' onchange='p:picked:{#combo_value}'>"
				+ "<option value='x:1'>X</option><option value='y' selected='true'>Y</option></select>");
		assertEquals("y", element("pick"));
		choose("item1", DOWN);
		assertEquals("b", element("item1"));
		assertEquals("b1", element("item2"));
		assertEquals(2, ((ComboBox) field("item2")).getItemCount());
		choose("item2", DOWN);
		assertEquals("x", element("item3"));
		// -1 moves up from Y to X; the value "x:1" keeps its ':'.
		choose("pick", -1);
		assertEquals("x:1", element("pick"));
		assertEquals("x:1", midlet.processAction("p:picked")[0]);
	}

	@Test
	public void sendPostsTheFieldsUrlEncodedAndStoresThemAsProperties() throws Exception {
		final String[] got = new String[2];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			got[0] = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type");
			// The encoded body is a single line.
			got[1] = new DataInputStream(ex.getRequestBody()).readLine();
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		try {
			open("<input type='text' name='q' value='a b&amp;c=\u00fc'/><input type='checkbox' name='ok' value='OK'/>"
					+ "<a href='c:form:send:http:http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/'>Send</a>");
			// Two moves down reach the Send link.
			Emulator.press(DOWN);
			Emulator.press(DOWN);
			Emulator.press(Emulator.FIRE);
		} finally {
			server.stop(0);
		}
		assertEquals("POST application/x-www-form-urlencoded", got[0]);
		String[] pairs = got[1].split("&");
		Arrays.sort(pairs);
		// Pairs are sorted so that the field order does not matter; the space becomes '+', '&'
		// becomes %26, '=' becomes %3D and ü becomes %C3%BC; the unchecked box sends false, not
		// its value.
		assertEquals("[ok=false, q=a+b%26c%3D%C3%BC]", Arrays.toString(pairs));

		// properties stores decoded values and saves them in record 1 of "settings".
		midlet.processAction("c:form:send:properties");
		assertEquals("a b&c=\u00fc", Localizer.getInstance().get("q"));
		RecordStore rs = RecordStore.openRecordStore("settings", false);
		assertTrue(new String(rs.getRecord(1), "UTF-8").contains("a b&c=\u00fc"));
		rs.closeRecordStore();
	}
}
