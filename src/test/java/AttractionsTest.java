/*
 * Walks city 4's services through the history page, a phone entry that must raise a tel: request,
 * the historical-sites list with one site's page, and another attraction's page, comparing each
 * page's script with its resource file. It ends by painting a ContentScreen it builds itself and
 * checking one image pixel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AttractionsTest {

	@Test
	public void theCitysHistoryPhonesAndAttractionsOpen() throws Exception {
		Emulator.mainMenu();
		Emulator.openCity4();
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.FIRE);
		ListScreen services = Emulator.waitFor(ListScreen.class);
		assertEquals(5, services.items.length);

		Emulator.press(Emulator.FIRE);
		ContentScreen history = Emulator.waitFor(ContentScreen.class);
		assertEquals(Emulator.resource("/data/citi/4/1.bd"), Emulator.get(history, "script"));
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);

		// Two DOWNs reach the phone entry; FIRE opens a further list, whose first item, fired,
		// must make the emulator report the tel: URL.
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.FIRE);
		String told = Emulator.messages();
		assertTrue(told, told.endsWith(": tel:031110]"));
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);

		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		ListScreen historical = Emulator.waitFor(ListScreen.class);
		assertArrayEquals(Start.Split(Emulator.resource("/data/citi/4/4.bd"), "\n"), historical.items);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		ContentScreen square = Emulator.waitFor(ContentScreen.class);
		assertEquals(Emulator.resource("/data/citi/4/d1_2.bd"), Emulator.get(square, "script"));
		// The opened page's footer is the list item that was fired, here index 1 after one DOWN.
		assertEquals(historical.items[1], square.footer);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);

		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.FIRE);
		ContentScreen river = Emulator.waitFor(ContentScreen.class);
		assertEquals(Emulator.resource("/data/citi/4/d2_1.bd"), Emulator.get(river, "script"));
		assertEquals("/data/p/citi/4/", river.imagePath);

		// an image marked L starts at the band's left edge
		ContentScreen left = new ContentScreen((Start) Emulator.get(river, "start"), "<Image>&Ln1.p", 2,
				new ResourcePath("", "/data/p/citi/4/"));
		// Once this screen is set, row top+40 and column contentLeft+110 of the 240-pixel-wide
		// render must hold the image's pixel at (110, 40), which puts the image's top-left corner
		// at (contentLeft, scrollOffset).
		Emulator.canvas().setScreen(left);
		int[] rgb = new int[1];
		Image.createImage("/data/p/citi/4/n1.p").getRGB(rgb, 0, 1, 110, 40, 1, 1);
		int top = (Integer) Emulator.get(left, "scrollOffset"), x = (Integer) Emulator.get(left, "contentLeft");
		assertEquals(rgb[0], Emulator.render(left)[(top + 40) * 240 + x + 110]);
	}
}
