/*
 * Checks that firing city 1, where page 6's carousel starts, shows only a timed notice and returns
 * to the carousel, while city 4 opens a two-item list.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CityGuideTest {

	@Test
	public void onlyCityFourLeadsOn() {
		Emulator.mainMenu();
		Emulator.openPage(6);
		CitySelectScreen cities = Emulator.waitFor(CitySelectScreen.class);
		assertEquals(1, cities.index);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(TimedSplashScreen.class);
		Emulator.waitFor(CitySelectScreen.class);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(LevelSelectScreen.class);
		Emulator.openCity4();
		ListScreen regions = Emulator.waitFor(ListScreen.class);
		assertEquals(2, regions.items.length);
	}
}
