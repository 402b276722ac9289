package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Emulator;
import unnamed.LinkItem;
import unnamed.Navigator;

public class StartTest {

	@Test
	public void startsFollowsALinkAndGoesBack() {
		Midlet midlet = Emulator.start();
		Navigator nav = midlet.getPaging();
		assertEquals(1, nav.getPageCount());
		LinkItem about = (LinkItem) Emulator.find(Emulator.page(), LinkItem.class, "About");
		assertNotNull(about);
		assertTrue(about.hasFocus());
		Emulator.press(Emulator.FIRE);
		assertEquals(2, nav.getPageCount());
		assertNotNull(Emulator.find(Emulator.page(), LinkItem.class, "Back"));
		Emulator.press('0');
		assertEquals(1, nav.getPageCount());
	}
}
