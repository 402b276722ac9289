package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.CheckableButton;
import unnamed.Context;
import unnamed.Emulator;
import unnamed.LinkItem;
import unnamed.ListBox;
import unnamed.PagedText;
import unnamed.PaintableItem;

public class PagedTextTest {

	/**
	 * The same MIDlet the other test classes use, through Emulator.start.
	 */
	private static final Midlet m = Emulator.start();

	/** Stores the text as a record and runs w:text on it with the arguments after its URL. */
	private static PagedText open(String text, String args) throws Exception {
		// Created on first use; each call adds a record, so earlier texts stay and ids keep
		// growing.
		RecordStore rs = RecordStore.openRecordStore("t5", true);
		byte[] b = text.getBytes("UTF-8");
		int id = rs.addRecord(b, 0, b.length);
		// args follows the URL, e.g. ":true:2".
		m.processAction("w:text:rms\\://t5\\:" + id + args);
		return (PagedText) ((SendScreen) Emulator.page().itemAt(0)).getContent();
	}

	/** Short lines, one a screen line. */
	private static String lines(int n) {
		StringBuffer b = new StringBuffer();
		for (int i = 1; i <= n; i++) {
			// Each line ends with a newline, so counting newlines counts lines; the apostrophe and
			// ampersand must come back unchanged.
			b.append("L").append(i).append(", it's a & b.\n");
		}
		return b.toString();
	}

	private static void tap(PaintableItem item) {
		int[] c = Emulator.centre(item);
		Emulator.tap(c[0], c[1]);
	}

	private static void click(String link) {
		tap(Emulator.find(Emulator.page(), LinkItem.class, link));
	}

	/** The message of the compose screen on top. */
	private static String composed() {
		return InputBar.getMessageField((InputBar) Emulator.page().itemAt(0)).getValue();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 100 tries 20 ms apart, about 2 s; returns quietly on timeout and leaves the
		// failure to the assertion.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void textOpensAtItsPageTurnsPagesAndSwipesBackFromPageOne() throws Exception {
		int depth = m.getPaging().getPageCount();
		// The leading byte order mark is not part of the text.
		PagedText text = open("\ufeff" + lines(60), ":true:2");
		assertEquals(lines(60), text.getFullText());
		assertEquals(2, text.getCurrentPage());
		Emulator.press(-2);
		tap(Emulator.find(Emulator.page(), CheckableButton.class, "<0"));
		// From page 2 these two steps are expected to land on page 4.
		assertEquals(4, text.getCurrentPage());
		// A swipe on a later page stays in the text; the same swipe on page 1 leaves it.
		Emulator.drag(10, 100, 150, 100);
		assertEquals(depth + 1, m.getPaging().getPageCount());
		Emulator.press(-1);
		Emulator.press(-1);
		Emulator.press(-1);
		assertEquals(1, text.getCurrentPage());
		Emulator.drag(10, 100, 150, 100);
		assertEquals(depth, m.getPaging().getPageCount());
	}

	@Test
	public void sendButtonComposesThisPage() throws Exception {
		PagedText text = open(lines(60), ":true:3");
		tap(Emulator.find(Emulator.page(), CheckableButton.class, "3"));
		click("This page");
		click("Send by SMS");
		assertEquals(text.getPageText(), composed());
	}

	@Test
	public void htmlPageWithTransferFlowComposesItsText() {
		// transferflow is reset afterwards since later tests share the settings.
		m.processAction("c:p:transferflow:true;w:html:/about.htm");
		tap(Emulator.find(Emulator.page(), CheckableButton.class, "3"));
		click("This page");
		click("Send by SMS");
		m.processAction("c:p:transferflow:false");
		assertEquals("About\nPress back or 0 to return.\nBack", composed());
	}

	@Test
	public void smsComposeSendsToAListenerOfTheMidlet() throws Exception {
		// The trailing action sets ready5, which is waited for before sending.
		m.processAction("c:receivesms:5005:{c:p:got:{#text}}:false:false:{c:p:ready5:yes}");
		m.processAction("c:layouts:en;sms:555\\:5005:Hi there");
		InputBar bar = (InputBar) Emulator.page().itemAt(0);
		// The third item toggles the keyboard panel open and shut.
		tap(bar.itemAt(2));
		assertNotNull(Emulator.find(bar, KeyboardPanel.class, null));
		tap(bar.itemAt(2));
		assertNull(Emulator.find(bar, KeyboardPanel.class, null));
		await(() -> "yes".equals(Localizer.getInstance().get("ready5")));
		// The fourth item opens a Context, dismissed before the page count is taken.
		tap(bar.itemAt(3));
		((Context) Emulator.find(m.getPaging(), Context.class, null)).dismiss(false);
		int depth = m.getPaging().getPageCount();
		tap(bar.itemAt(0));
		// Sending removes the compose page.
		assertEquals(depth - 1, m.getPaging().getPageCount());
		await(() -> "Hi there".equals(Localizer.getInstance().get("got")));
		assertEquals("Hi there", Localizer.getInstance().get("got"));
	}

	@Test
	public void emailSendHandsAMailtoUrlToThePlatform() throws Exception {
		final Vector urls = new Vector();
		final MicroEmulator real = MIDletBridge.getMicroEmulator();
		// platformRequest calls are recorded and answered FALSE instead of reaching the real
		// emulator; every other call is passed on.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {MicroEmulator.class}, new InvocationHandler() {
					public Object invoke(Object p, Method method, Object[] a) throws Throwable {
						if ("platformRequest".equals(method.getName())) {
							urls.addElement(a[0]);
							return Boolean.FALSE;
						}
						return method.invoke(real, a);
					}
				}));
		m.processAction("mailto:x@y.z");
		assertEquals("x@y.z", ((ListBox) Emulator.find(Emulator.page(), ListBox.class, null)).getValue());
		m.processAction("email:a@b.c:Hi there");
		tap(((EmailScreen) Emulator.page().itemAt(0)).getContent().itemAt(5));
		Emulator.type("a+b c");
		click("Send");
		await(() -> !urls.isEmpty());
		// Restored before asserting, so a failure does not leave the proxy in place for later
		// tests.
		MIDletBridge.setMicroEmulator(real);
		// A space becomes %20 and a plus becomes %2B, in both subject and body.
		assertEquals("[mailto:a@b.c?subject=Hi%20there&body=a%2Bb%20c]", urls.toString());
	}

	@Test
	public void pagesHoldTheLinesThatFitAndKeepOneForTheNumber() throws Exception {
		String all = lines(60);
		for (int numbered = 0; numbered < 2; numbered++) {
			// Without arguments the text opens at page 1; page 99 is past the end and is expected
			// to open at the last page.
			PagedText text = open(all, numbered == 1 ? ":true:99" : "");
			int n = text.getPageCount();
			assertEquals(numbered == 1 ? n : 1, text.getCurrentPage());
			StringBuffer joined = new StringBuffer();
			for (int i = 1; i <= n; i++) {
				text.setCurrentPage(i);
				joined.append(text.getPageText());
			}
			assertEquals(all, joined.toString());
			text.setCurrentPage(1);
			String page = text.getPageText();
			// Lines a page holds, one fewer when numbered: a 200 px page with 20 px lines holds
			// 10, or 9.
			int fit = text.getHeight() / text.getTextRenderer().getHeight() - numbered;
			assertEquals(fit, page.length() - page.replace("\n", "").length());
		}
	}

	@Test
	public void wholeTextIsOfferedOnlyUnder200Characters() throws Exception {
		// Thirteen lines are 212 characters, nine of 16 and four of 17, enough for both cuts; at
		// 200 the whole-text link must be absent, at 199 present.
		open(lines(13).substring(0, 200), "");
		Emulator.press('3');
		assertNull(Emulator.find(Emulator.page(), LinkItem.class, "All the text"));
		String text = lines(13).substring(0, 199);
		open(text, "");
		Emulator.press('3');
		click("All the text");
		click("Send by SMS");
		assertEquals(text, composed());
	}
}
