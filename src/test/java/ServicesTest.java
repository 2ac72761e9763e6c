/*
 * From city 4's second list item, opens the hotel, guest-house, restaurant and hospital
 * categories. It compares each opened entry with a piece that Start.Split cuts from the entry's
 * resource file, and checks that a missing entry shows a notice and returns to the same list.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ServicesTest {

	@Test
	public void hotelsRestaurantsAndHospitalsOpenTheirEntries() throws Exception {
		Emulator.mainMenu();
		Emulator.openCity4();
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		ListScreen categories = Emulator.waitFor(ListScreen.class);
		assertEquals(4, categories.items.length);

		Emulator.press(Emulator.FIRE);
		ListScreen hotelTypes = Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		ContentScreen hotel = Emulator.waitFor(ContentScreen.class);
		// Splitting on "*****" cuts at each '*' and drops empty pieces, so hotels[1] is the second
		// entry, the one the DOWN chose.
		String[] hotels = Start.Split(Emulator.resource("/data/citi/4/d3_1.bd"), "*****");
		assertEquals(hotels[1], Emulator.get(hotel, "script"));
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);

		// guest houses: the file says None
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(NoInfoScreen.class);
		// The notice must return to the very same list object, not to a new one.
		assertEquals(hotelTypes, Emulator.waitFor(ListScreen.class));
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);

		// restaurants: the fourth has no entry and shows the timed notice
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		ListScreen restaurants = Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(TimedSplashScreen.class);
		assertEquals(restaurants, Emulator.waitFor(ListScreen.class));
		Emulator.press(Emulator.BACK);
		Emulator.waitFor(ListScreen.class);

		// hospitals: every line has its entry
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		// Three DOWNs pick the fourth hospital, which is piece 3 of d6.bd.
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		ContentScreen hospital = Emulator.waitFor(ContentScreen.class);
		String[] hospitals = Start.Split(Emulator.resource("/data/citi/4/d6.bd"), "*****");
		assertEquals(hospitals[3], Emulator.get(hospital, "script"));
	}
}
