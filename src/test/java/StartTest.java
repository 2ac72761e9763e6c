/*
 * Starts at 240x320 and expects SplashScreen2 first, then the main menu on page 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void theSplashGivesWayToTheMainMenu() {
		Emulator.start(240, 320);
		Emulator.waitFor(SplashScreen2.class);
		LevelSelectScreen menu = Emulator.waitFor(LevelSelectScreen.class);
		assertEquals(1, menu.page);
	}
}
