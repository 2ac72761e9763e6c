import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LandscapeTest {

	@Test
	public void aWideScreenAsksForThePhoneUpright() throws Exception {
		Emulator.start(320, 240);
		LevelSelectScreen menu = Emulator.waitFor(LevelSelectScreen.class);
		// the notice's background; the portrait menu draws its page image there
		assertEquals(0xDFB54F, Emulator.render(menu)[5 * 320 + 5] & 0xFFFFFF);
	}
}
