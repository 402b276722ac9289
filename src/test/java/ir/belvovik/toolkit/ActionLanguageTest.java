package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ir.belvovik.net.UrlHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.Context;
import unnamed.Emulator;
import unnamed.LinkItem;
import unnamed.Navigator;
import unnamed.PaintableItem;
import unnamed.Task;

/**
 * Each action given to processAction yields results in an array, one per ';'-separated action.
 */
public class ActionLanguageTest {

	/** A command and a URL handler that a script adds to the midlet. */
	public static class Echo implements Invoker, UrlHandler {
		public Object invoke(String method, String[] args) {
			// The result is the method, the argument count and the first argument;
			// "c:echo7:{p:x}:y" gives "echo72{p:x}".
			return method + args.length + args[0];
		}

		public boolean accepts(String url) {
			return url.startsWith("echo:");
		}

		public InputStream open(String url) {
			// The '#' line is a comment and is skipped, so p:u7 ends as "ok".
			return new ByteArrayInputStream("#p:u7:no\nc:p:u7:ok".getBytes());
		}
	}

	private static String list(String actions) {
		return Arrays.asList(Emulator.start().processAction(actions)).toString();
	}

	private static Object run(String action) {
		return Emulator.start().processAction(action)[0];
	}

	private static void await(String property, String value) throws InterruptedException {
		// This polls up to 40 times at 50 ms, about 2 seconds, for work done on another thread.
		for (int i = 0; i < 40 && !value.equals(run("p:" + property)); i++) {
			Thread.sleep(50);
		}
		assertEquals(value, run("p:" + property));
	}

	@Test
	public void scriptRunsEachLineButComments() {
		run("c:script:/actions/script.txt");
		// Each value here was set by a line of script.txt.
		assertEquals("[, 6, a;b:c\\d\ne, yes, heLLo]", list("p:s0;p:s1;p:s2;p:s3;p:s4"));
	}

	@Test
	public void nestingEscapesAndShortForms() {
		Midlet m = Emulator.start();
		// Inner braces are evaluated first: {c:add:1:1} gives 2, then 1 + 2 gives 3; escaped
		// braces, ':' and '\\' stay literal.
		assertEquals("{3}:\n\\", m.processArg("\\{{c:add:1:{c:add:1:1}}\\}\\:\\n\\\\"));
		assertEquals("[x, x, x, x, x, other]", list("c:p:n1:x;command:p:n1;p:n1;property:n1;c:eval:c\\:p\\:n1;other"));
		Navigator nav = m.getPaging();
		int n = nav.getPageCount();
		run("w:html:/about.htm;widget:html:/about.htm;html:/about.htm");
		assertTrue(run("c:eval:w\\:html\\:/about.htm") instanceof PaintableItem);
		// Four pages: the three forms of the w:html action and the one opened by eval.
		assertEquals(n + 4, nav.getPageCount());
		run("c:back;c:back;c:back;c:back");
		assertEquals(n, nav.getPageCount());
	}

	@Test
	public void comparisonsAndSums() {
		// With a fourth and fifth argument, equals and esmaller return one of them; larger gives
		// false for a non-number; "c:add:1:x:{c:add:2:2}" skips x and gives 5; add with a single
		// argument gives null.
		assertEquals("[true, n, y, true, false, true, true, n, true, true, false, true, false, 6, 5, null]",
				list("c:equals:a:a;c:equals:a:b:y:n;c:equals:{c:add:1:1}:2:y;c:larger:10:9;c:larger:x:1;"
						+ "c:elarger:2:2;c:smaller:-1:0;c:esmaller:3:2:y:n;c:esmaller:3:3;c:and:true:{c:equals:1:1};"
						+ "c:and:true:false;c:or:false:true;c:or:false:x;c:add:1:2:3;c:add:1:x:{c:add:2:2};c:add:1"));
	}

	@Test
	public void propertyKeepsOrOverwrites() {
		// A third argument of false keeps an existing value, and true overwrites it; a property
		// never set reads as empty.
		assertEquals("[a, a, b, b, , z, z]", list("p:f1:a;p:f1:x:false;p:f1:b:true;p:f1;p:f2;p:f2:z:false;property:f2"));
	}

	@Test
	public void ispastComparesWithNow() throws Exception {
		// At seconds 58 to 2 the test waits 4 s, so the minute formatted next is still the current
		// one when checked, and its ":00" is past.
		if ((System.currentTimeMillis() / 1000 + 2) % 60 < 5) {
			Thread.sleep(4000);
		}
		String minute = "c:ispast:" + new SimpleDateFormat("yyyy/MM/dd HH\\:mm\\:").format(new Date());
		// A date with '-' and a missing argument both give null.
		assertEquals("[true, false, true, false, null, null]", list("c:ispast:2000/01/31 23\\:59;c:ispast:2999/01/01 00\\:00;"
				+ minute + "00;" + minute + "59;c:ispast:2000-01-01;c:ispast"));
	}

	@Test
	public void stringCommands() {
		Midlet m = Emulator.start();
		// str_replace takes pairs: a becomes o and n becomes m, so banana becomes bomomo.
		assertEquals("[5, 2, bomomo]", list("c:str_len:hello;c:str_len:{c:add:40:2};c:str_replace:banana:a:o:n:m"));
		assertTrue(((String) run("c:str_load:/actions/script.txt")).startsWith("#{p:s0:run}\np:s1:"));
		assertEquals("a\\:b\\;c\\n", run("c:str_encode:a\\:b\\;c\n"));
		// str_encode escapes so that processArg gives back the original text.
		assertEquals("a:b;c\n", m.processArg(run("c:str_encode:a\\:b\\;c\n")));
	}

	@Test
	public void infoAndSettingCommands() {
		Task c = Emulator.canvas();
		assertEquals("name=Toolkit\nversion=1.0\nplatform=" + System.getProperty("microedition.platform") + "\nzone="
				+ TimeZone.getDefault().getID() + "\ntouch=" + run("c:touchsupport") + "\nscreen=" + c.getWidth() + "x"
				+ c.getHeight(), run("c:info"));
		assertEquals("[Toolkit, 1.0, Belvovik, true, Back, false, ltr, rtl]", list("c:midlet:name;c:midlet:version;"
				+ "c:midlet:vendor;c:bundle:/en;c:bundle:/en:back;c:bundle:/none;c:direction:ltr;c:direction:rtl"));
		// The last direction set, rtl, applies to the canvas; it is reset to ltr next.
		assertTrue(c.isRightToLeft());
		run("c:direction:ltr");
		// An unknown layout keeps fa, and "c:rand:5:6" has only 5 to give.
		assertEquals("[en,fa, fa, fa, 5]", list("c:layouts:en,fa;c:layout:fa;c:layout:xx;c:rand:5:6"));
		// The chosen layout moves to the front of the list.
		assertEquals("fa", Emulator.start().getLayouts()[0].getName());
	}

	@Test
	public void messageClosesAndChoicesRunTheirActions() throws Exception {
		Navigator nav = Emulator.start().getPaging();
		int n = nav.size();
		// The message has a 1-second timeout: it is still open at 0.5 s and gone by 1.5 s.
		run("c:message1:Hi:1");
		assertTrue(nav.itemAt(n) instanceof Context);
		Thread.sleep(500);
		assertEquals(n + 1, nav.size());
		Thread.sleep(1000);
		assertEquals(n, nav.size());
		String ask = "c:message2:T:Sure?:Yes:c\\:p\\:m1\\:ok:c\\:p\\:m1\\:no";
		run(ask);
		Emulator.press(Emulator.FIRE);
		assertEquals("ok", run("p:m1"));
		assertEquals(n, nav.size());
		run(ask);
		Emulator.press(Emulator.canvas().getKeyCode(Canvas.RIGHT));
		Emulator.press(Emulator.FIRE);
		// After RIGHT and FIRE, the third action of the message ran.
		assertEquals("no", run("p:m1"));
		assertEquals(n, nav.size());
	}

	@Test
	public void addedCommandsParsersHandlersAndThreads() throws Exception {
		String echo = Echo.class.getName();
		// addparser gives false for a class that does not exist and true for HtmlParser.
		assertEquals("[true, echo72{p:x}, false, true, 4]", list("c:addcommand:echo7:" + echo + ";c:echo7:{p:x}:y;"
				+ "c:addparser:h7:no.Such;c:addparser:h7:ir.belvovik.toolkit.parser.HtmlParser;c:eval:4"));
		Navigator nav = Emulator.start().getPaging();
		int n = nav.getPageCount();
		run("w:h7:/about.htm");
		assertEquals(n + 1, nav.getPageCount());
		run("c:back;c:addurlhandler:" + echo + ";c:script:echo\\:x");
		assertEquals("ok", run("p:u7"));
		run("c:thread:c\\:p\\:t7\\:done");
		await("t7", "done");
	}

	@Test
	public void mistakesDoNoHarm() {
		// A bad action gives null or "w" instead of throwing.
		assertEquals("[null, null, w, w]", list("c:nosuch:1;c:add;w:nosuch:/x;w"));
		// "c:p" without a name gives no result at all.
		assertEquals("[]", list("c:p"));
		assertEquals("[null]", list("c:trace:{c:str_len}"));
		assertEquals("[null]", list("c:eval:c\\:trace\\:\\{c\\:str_len\\}"));
		assertEquals("[]", list("c:rand:x"));
		assertEquals("ok", run("c:eval:c\\:p\\:h1\\:ok"));
	}

	@Test
	public void callsAndWebAddressesGoToThePlatform() throws Exception {
		Navigator nav = Emulator.start().getPaging();
		final Vector asked = new Vector();
		final MicroEmulator em = MIDletBridge.getMicroEmulator();
		// Every call except platformRequest reaches the real emulator; requests are recorded,
		// marked if not made on a PlatformRequestThread.
		MIDletBridge.setMicroEmulator((MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {MicroEmulator.class}, (p, method, a) -> {
					if (!"platformRequest".equals(method.getName())) {
						return method.invoke(em, a);
					}
					asked.addElement(a[0] + (Thread.currentThread() instanceof PlatformRequestThread ? "" : " on caller"));
					return Boolean.FALSE;
				}));
		int n = nav.getPageCount();
		// A tel range opens a page that lists 0912100 to 0912102 as links.
		run("tel:0912100-102");
		assertEquals(n + 1, nav.getPageCount());
		assertNotNull(Emulator.find(Emulator.page(), LinkItem.class, "0912102"));
		Emulator.press(Emulator.FIRE);
		run("c:back;tel:5,6");
		LinkItem six = (LinkItem) Emulator.find(Emulator.page(), LinkItem.class, "6");
		int[] xy = Emulator.centre(six);
		Emulator.tap(xy[0], xy[1]);
		run("c:back;http://127.0.0.1/a;tel:7");
		// Requests arrive on other threads, so this waits up to about 2 s for all four.
		for (int i = 0; i < 40 && asked.size() < 4; i++) {
			Thread.sleep(50);
		}
		assertEquals(n, nav.getPageCount());
		assertEquals(4, asked.size());
		// containsAll checks the four requests without their order, which the threads do not fix.
		assertTrue(asked.containsAll(Arrays.asList(new String[] {"tel:0912100", "tel:6", "http://127.0.0.1/a", "tel:7"})));
	}
}
