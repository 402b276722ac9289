package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CheckableButton;
import unnamed.Emulator;
import unnamed.IndexList;
import unnamed.PagedText;
import unnamed.PaintableItem;

/** The dictionary and the search index in the running MIDlet, on a local web server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DictionaryTest {

	static String b;

	private final Midlet m = Emulator.start();

	public DictionaryTest() throws Exception {
		// b is static, so the server and files are made once even though JUnit creates an instance
		// per test.
		if (b == null) {
			b = ArchiveTest.serve().replace(":", "\\:");
			// The dictionary has a key and value on each line, with "\\n" as a line break in the
			// value; with template d/t, apple shows as "apple=red".
			ArchiveTest.put("d/index", "apple\tfruit\\nred\nbanana\tyellow\ncherry\tsmall\n",
					"d/t", "<p>{#word}={#translate2}</p><p>{#translate}</p>",
					"q/index", "fruit\ta.htm\tb.txt\te.xml", "s/list", "a.htm=Page A\nb.txt=\ne.xml=",
					"s/a.htm", "<p>Alpha</p>", "s/b.txt", "Bee text", "s/e.xml", "<p>Echo</p>");
			m.processAction("c:layouts:en;c:addarchive:simple:" + b + "s");
		}
	}

	/** The texts of the current page, each followed by '|'. */
	private static String texts() {
		StringBuffer s = new StringBuffer();
		PaintableItem root = Emulator.page();
		// The walk follows the items after the page root while the root contains them.
		for (PaintableItem i = root; i == root || root.contains(i); i = i.getNext()) {
			s.append(i instanceof WrappedText ? WrappedText.getText((WrappedText) i) + "|"
					: i instanceof CheckableButton ? ((CheckableButton) i).getText() + "|"
					: i instanceof PagedText ? ((PagedText) i).getFullText() + "|" : "");
		}
		return s.toString();
	}

	private static void shows(String start) {
		assertTrue(texts(), texts().startsWith(start));
	}

	private void choose(String text) {
		Emulator.find(Emulator.page(), CheckableButton.class, text).requestFocus();
		Emulator.press(Emulator.FIRE);
	}

	@Test
	public void a_dictionaryFindsATypedWordAndItsNeighbours() {
		m.processAction("w:dic::" + b + "d");
		Emulator.type("22");
		Emulator.press(Emulator.FIRE);
		shows("<|>|banana|yellow|");
		// Key -4 moves to the next entry and -3 to the previous one.
		Emulator.press(-4);
		shows("<|>|cherry|small|");
		Emulator.press(-3);
		Emulator.press(-3);
		shows("<|>|apple|fruit\nred|");
		m.processAction("c:back;c:back");
	}

	@Test
	public void b_searchListsFilesAndOpensBothKinds() {
		m.processAction("w:search::" + b + "q");
		Emulator.press(Emulator.FIRE);
		// b.txt and e.xml have empty titles, so their names without extension are shown.
		shows("Page A|b|e|");
		choose("b");
		shows("Bee text|");
		m.processAction("c:back");
		choose("e");
		shows("Echo|");
		m.processAction("c:back");
		choose("Page A");
		shows("Alpha|");
		m.processAction("c:back;c:back;c:back");
	}

	@Test
	public void c_firstKeyNotBelowAndMovesAtTheEnds() {
		m.processAction("w:dic::" + b + "d:rtl");
		IndexList list = (IndexList) Emulator.find(Emulator.page(), IndexList.class, null);
		assertTrue(list.isRightToLeft());
		Emulator.type("C");
		assertEquals("cherry", list.getCurrentKey());
		Emulator.type("z");
		// A key past the last entry stays on the last one, and move(1) there does not go further.
		assertEquals("cherry", list.getCurrentKey()); // past the last key
		list.move(1);
		assertEquals("cherry", list.getCurrentKey());
		Emulator.type("**");
		assertEquals("apple", list.getCurrentKey());
		list.move(-1);
		assertEquals("apple", list.getCurrentKey());
		// The raw value keeps "\\n" escaped; only the shown text breaks the line.
		assertEquals("fruit\\nred", list.getCurrentValue());
		m.processAction("c:back");
	}

	@Test
	public void d_templateSlots() {
		m.processAction("w:dic::" + b + "d::" + b + "d/t");
		Emulator.press(Emulator.FIRE);
		shows("<|>|apple=red|fruit\nred|");
		m.processAction("c:back;c:back;w:dic::" + b + "d::" + b + "zz");
		Emulator.press(Emulator.FIRE);
		// With a missing template, the entry uses the default view, which has a Back link.
		shows("<|>|apple|fruit\nred|Back|"); // without the template
	}
}
