/*
 * Opens page 2, checks that its list shows CityDistanceData.travelTips, opens the second tip's
 * page against its resource file, and expects BACK to return the same list instance.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TravelTipsTest {

	@Test
	public void eachTipOpensItsOwnPage() throws Exception {
		Emulator.mainMenu();
		Emulator.openPage(2);
		ListScreen tips = Emulator.waitFor(ListScreen.class);
		assertArrayEquals(CityDistanceData.travelTips, tips.items);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		ContentScreen page = Emulator.waitFor(ContentScreen.class);
		assertEquals(Emulator.resource("/data/02_2.bd"), Emulator.get(page, "script"));
		Emulator.press(Emulator.BACK);
		assertSame(tips, Emulator.waitFor(ListScreen.class));
	}
}
