import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LandscapeTest {

	@Test
	public void aWideScreenAsksForThePhoneUpright() throws Exception {
		Emulator.start(320, 240);
		LevelSelectScreen menu = Emulator.waitFor(LevelSelectScreen.class);
		// the notice's background; the portrait menu draws its page image there
		assertEquals(0xDFB54F, Emulator.render(menu)[5 * 320 + 5] & 0xFFFFFF);

		// other wide sizes: a page opens, and takes a size change, with the notice on it
		Emulator.openPage(2);
		Emulator.waitFor(ListScreen.class);
		Emulator.canvas().sizeChanged(400, 240);
		Emulator.press(Emulator.FIRE);
		ContentScreen page = Emulator.waitFor(ContentScreen.class);
		Emulator.canvas().sizeChanged(400, 240);
		assertEquals(0xDFB54F, Emulator.render(page)[5 * 320 + 5] & 0xFFFFFF);
	}
}
