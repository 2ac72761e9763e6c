/*
 * Checks that BACK on the main menu sets destroyed on the MIDlet held in the menu's midlet field.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {

	@Test
	public void backOnTheMainMenuEndsTheProgram() {
		LevelSelectScreen menu = Emulator.mainMenu();
		Object app = Emulator.get(menu, "midlet");
		assertEquals(false, Emulator.get(app, "destroyed"));
		Emulator.press(Emulator.BACK);
		assertEquals(true, Emulator.get(app, "destroyed"));
	}
}
