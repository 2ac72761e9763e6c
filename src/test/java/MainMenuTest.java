/*
 * Checks that the nine pages wrap: LEFT takes 1 to 2, two RIGHTs take 2 to 9, LEFT takes 9 back to
 * 1, where FIRE opens content.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void theArrowsSlideTheNinePagesRoundAndFireOpensOne() {
		LevelSelectScreen menu = Emulator.mainMenu();
		Emulator.slide(menu, Emulator.LEFT);
		assertEquals(2, menu.page);
		Emulator.slide(menu, Emulator.RIGHT);
		Emulator.slide(menu, Emulator.RIGHT);
		assertEquals(9, menu.page);
		Emulator.slide(menu, Emulator.LEFT);
		assertEquals(1, menu.page);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(ContentScreen.class);
	}
}
