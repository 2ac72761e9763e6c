/*
 * Opens main-menu page 9 and checks the ContentScreen it lays out: eleven lines, one of them a
 * literal script line at index 6, and a positive height for every line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

	@Test
	public void theAboutPageLaysOutItsBuiltInText() {
		Emulator.mainMenu();
		Emulator.openPage(9);
		ContentScreen page = Emulator.waitFor(ContentScreen.class);
		String[] lines = (String[]) Emulator.get(page, "lines");
		assertEquals(11, lines.length);
		assertEquals("<Other>&Cwww. travelguide. example", lines[6]);
		int[] heights = (int[]) Emulator.get(page, "lineHeights");
		for (int i = 0; i < heights.length; i++) {
			assertTrue(lines[i], heights[i] > 0);
		}
	}
}
