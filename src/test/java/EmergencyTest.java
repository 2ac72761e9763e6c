/*
 * Opens main-menu page 3 and checks the nine-item phone list and its first name, then fires the
 * second item and expects a tel:115 request.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmergencyTest {

	@Test
	public void fireCallsTheSelectedNumber() {
		Emulator.mainMenu();
		Emulator.openPage(3);
		ListScreen phones = Emulator.waitFor(ListScreen.class);
		assertEquals("\u067e\u0644\u06cc\u0633", phones.items[0]);
		assertEquals(9, phones.items.length);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		String told = Emulator.messages();
		assertTrue(told, told.endsWith(": tel:115]"));
	}
}
