package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CheckableButton;
import unnamed.Emulator;
import unnamed.FormPanel;
import unnamed.LinkItem;
import unnamed.Navigator;
import unnamed.Page;

/**
 * All tests share one MIDlet and run in name order: a_ expects the start page alone, and e_ exits,
 * so it must stay last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	/**
	 * Each test instance gets the same MIDlet and navigator.
	 */
	private final Midlet midlet = Emulator.start();

	private final Navigator nav = midlet.getPaging();

	@Test
	public void a_startsFollowsALinkAndGoesBack() {
		assertEquals(1, nav.getPageCount());
		LinkItem about = (LinkItem) Emulator.find(Emulator.page(), LinkItem.class, "About");
		assertTrue(about.hasFocus());
		Emulator.press(Emulator.FIRE);
		assertEquals(2, nav.getPageCount());
		assertNotNull(Emulator.find(Emulator.page(), LinkItem.class, "Back"));
		Emulator.press('0');
		assertEquals(1, nav.getPageCount());
	}

	@Test
	public void b_everyBackGestureReturns() {
		int w = Emulator.canvas().getWidth();
		midlet.processAction("w:html:/about.htm");
		int[] more = Emulator.centre(Emulator.find(Emulator.page(), CheckableButton.class, "<0"));
		Emulator.tap(more[0], more[1]);
		assertEquals(1, nav.getPageCount());
		midlet.processAction("w:html:/about.htm");
		// A swipe of a fifth of the width must stay and one of a quarter plus 10 px go back: on a
		// 240 px screen, 48 px stays and 70 px goes back.
		Emulator.drag(10, 40, 10 + w / 5, 40);
		assertEquals("a short swipe stays", 2, nav.getPageCount());
		Emulator.drag(10, 40, 20 + w / 4, 40);
		assertEquals(1, nav.getPageCount());
		midlet.processAction("w:html:/about.htm");
		Emulator.press(-11);
		assertEquals(1, nav.getPageCount());
		midlet.processAction("html:/about.htm;c:back");
		assertEquals(1, nav.getPageCount());
		midlet.processAction("c:back");
		// Going back from the first page keeps it.
		assertEquals("the first page stays", 1, nav.getPageCount());
	}

	@Test
	public void c_pageStack() {
		Page first = nav.getCurrentPage();
		FormPanel form = midlet.getLastForm();
		assertTrue(first.contains(form));
		midlet.processAction("w:html:/about.htm;w:html:/about.htm;w:html:/index.htm");
		assertEquals(4, nav.getPageCount());
		assertTrue("the top page's form", nav.getCurrentPage().contains(midlet.getLastForm()));
		// From four pages, back(2) leaves two.
		nav.back(2);
		assertEquals(2, nav.getPageCount());
		nav.popTo(nav.pageAt(0));
		assertSame(first, nav.getCurrentPage());
		// Popping back restores the first page's form as the last form.
		assertSame(form, midlet.getLastForm());
	}

	@Test
	public void d_settingsAnswerBeforeStoredValuesAndTexts() {
		Localizer lang = Localizer.getInstance();
		String start = lang.get("");
		// The empty key is not overwritten by set.
		lang.set("", "12");
		assertEquals("the jar's start action stays", start, lang.get(""));
		assertEquals("Back", lang.get("back"));
		lang.set("back", "Return");
		assertEquals("Return", lang.get("back"));
		assertNull(lang.get("no.such.key"));
		assertEquals("no.such.key", lang.text("no.such.key"));
	}

	@Test
	public void e_exitRunsEndAndSavesSettings() throws Exception {
		Localizer lang = Localizer.getInstance();
		lang.set("end", "c:p:ended:yes");
		midlet.processAction("c:exit");
		RecordStore store = RecordStore.openRecordStore("settings", false);
		// Record 1 holds the settings as key and value strings written with writeUTF, pair after
		// pair to the end.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		Hashtable saved = new Hashtable();
		while (in.available() > 0) {
			saved.put(in.readUTF(), in.readUTF());
		}
		assertEquals("yes", saved.get("ended"));
		// Clearing the singleton makes the next getInstance load the saved settings again.
		java.lang.reflect.Field field = Localizer.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
		assertEquals("read back at the next start", "yes", Localizer.getInstance().get("ended"));
	}
}
