/*
 * Opens page 1 and checks its script against its resource, scrolls down and back with the keys,
 * then drags the scrollbar thumb to the screen's last row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EtiquetteTest {

	@Test
	public void theEtiquettePageScrollsWithTheKeysAndTheScrollbar() throws Exception {
		Emulator.mainMenu();
		Emulator.openPage(1);
		ContentScreen page = Emulator.waitFor(ContentScreen.class);
		assertEquals(Emulator.resource("/data/01.bd"), Emulator.get(page, "script"));
		int top = (Integer) Emulator.get(page, "contentTop");
		Emulator.press(Emulator.DOWN, Emulator.DOWN);
		// Scrolling down lowers scrollOffset below contentTop, and the same number of UPs restores
		// it exactly.
		assertTrue((Integer) Emulator.get(page, "scrollOffset") < top);
		Emulator.press(Emulator.UP, Emulator.UP);
		assertEquals(top, Emulator.get(page, "scrollOffset"));

		// drag the scrollbar's thumb to the bottom of its track
		int bottom = top - ((Integer) Emulator.get(page, "contentTotal") - (Integer) Emulator.get(page, "viewHeight"));
		// The lowest offset is contentTop minus the part that does not fit, contentTotal minus
		// viewHeight: top 40, total 900 and view 260 give -600.
		Emulator.canvas().pointerPressed(5, top + 10);
		Emulator.canvas().pointerDragged(5, 319);
		assertEquals(bottom, Emulator.get(page, "scrollOffset"));
		Emulator.canvas().pointerReleased(5, 319);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(LevelSelectScreen.class);
	}
}
