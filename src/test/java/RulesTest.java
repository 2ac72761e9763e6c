/*
 * Checks list, content, carousel and picker rules on screens the tests build and set on the canvas
 * directly. All tests share one emulator, started once for the class. They read private fields
 * through Emulator.get to see selection, window and scroll state.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, each checked on a screen that the test shows itself. */
public class RulesTest {

	/**
	 * The main menu from startup; the picker test passes it to handleEvent as the event's source.
	 */
	private static LevelSelectScreen menu;

	private static Start app;

	@BeforeClass
	public static void start() {
		menu = Emulator.mainMenu();
		app = (Start) Emulator.get(menu, "midlet");
	}

	/**
	 * Gives the emulator 150 ms with the new screen set before the test presses keys.
	 */
	private static <T extends UI.Widget> T show(T screen) {
		Emulator.canvas().setScreen(screen);
		Emulator.sleep(150);
		return screen;
	}

	private static int number(Object screen, String field) {
		return (Integer) Emulator.get(screen, field);
	}

	@Test
	public void listSelectionStopsAtBothEndsAndTheWindowFollowsIt() {
		String[] items = new String[10];
		for (int i = 0; i < items.length; i++) {
			items[i] = "item " + (i + 1);
		}
		ListScreen list = show(new ListScreen(app, app, 1, items, ""));
		int visible = number(list, "visibleCount");
		// UP on the first item keeps the selection at 1, and topIndex equals visibleCount while
		// the first window shows, so topIndex marks the window's last item.
		Emulator.press(Emulator.UP);
		assertEquals(1, number(list, "selectedIndex"));
		assertEquals(visible, number(list, "topIndex"));
		// Twelve DOWNs on ten items: the selection stops at 10 and the window ends on it.
		for (int i = 0; i < 12; i++) {
			Emulator.press(Emulator.DOWN);
		}
		assertEquals(10, number(list, "selectedIndex"));
		assertEquals(10, number(list, "topIndex"));
		// With a visibleCount of 4, seven UPs from 10 reach 3, inside the first window again.
		for (int i = 0; i < 10 - visible + 1; i++) {
			Emulator.press(Emulator.UP);
		}
		// back inside the first window, the window stays at its first page
		assertEquals(visible - 1, number(list, "selectedIndex"));
		assertEquals(visible, number(list, "topIndex"));
	}

	@Test
	public void contentScrollsNoFurtherThanItsTopAndBottom() {
		StringBuffer script = new StringBuffer();
		// Thirty one-line entries make the content taller than the view.
		for (int i = 0; i < 30; i++) {
			script.append("<Other>&R").append(i).append('\n');
		}
		ContentScreen page = show(new ContentScreen(app, script.toString(), 2, new ResourcePath("t", "/data/p/")));
		int top = number(page, "contentTop");
		int bottom = top - (number(page, "contentTotal") - number(page, "viewHeight"));
		for (int i = 0; i < 40; i++) {
			Emulator.press(Emulator.DOWN);
		}
		// However many presses, DOWN stops at the bottom offset and UP at contentTop.
		assertEquals(bottom, number(page, "scrollOffset"));
		for (int i = 0; i < 40; i++) {
			Emulator.press(Emulator.UP);
		}
		assertEquals(top, number(page, "scrollOffset"));

		// A single line fits in the view, so DOWN leaves the offset at the contentTop the long
		// page had.
		ContentScreen shortPage = show(new ContentScreen(app, "<Other>&Rone", 2, new ResourcePath("t", "/data/p/")));
		Emulator.press(Emulator.DOWN);
		assertEquals(top, number(shortPage, "scrollOffset"));
	}

	@Test
	public void theCarouselWrapsBetweenTheLastCityAndTheFirst() {
		// With thirty cities, LEFT from 1 wraps to 30 and RIGHT from 30 wraps back to 1.
		CitySelectScreen cities = show(new CitySelectScreen(app, app, 1));
		Emulator.slide(cities, Emulator.LEFT);
		assertEquals(30, cities.index);
		Emulator.slide(cities, Emulator.RIGHT);
		assertEquals(1, cities.index);
	}

	@Test
	public void aPickGoesToTheHighlightedSlotAndACancelledOneNowhere() {
		// Opens page 4 by calling handleEvent directly instead of sliding the menu.
		app.handleEvent(menu, 4);
		CityPickerScreen picker = Emulator.waitFor(CityPickerScreen.class);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		// BACK after a DOWN cancels the pick, so both slots keep their starting values, 25 and 53.
		Emulator.press(Emulator.DOWN, Emulator.BACK);
		Emulator.waitFor(CityPickerScreen.class);
		assertEquals(25, picker.firstIndex);
		assertEquals(53, picker.secondIndex);

		// DOWN selects the second slot; UP then FIRE in its list sets it to 52, one below its
		// start, and leaves the first slot at 25.
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.UP, Emulator.FIRE);
		Emulator.waitFor(CityPickerScreen.class);
		assertEquals(25, picker.firstIndex);
		assertEquals(52, picker.secondIndex);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(LevelSelectScreen.class);
	}
}
