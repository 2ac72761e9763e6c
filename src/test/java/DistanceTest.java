/*
 * Fills both slots of the distance picker from its place list and checks the distance stored for
 * the chosen pair.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistanceTest {

	@Test
	public void twoPickedPlacesGiveTheirDistance() {
		Emulator.mainMenu();
		Emulator.openPage(4);
		CityPickerScreen picker = Emulator.waitFor(CityPickerScreen.class);
		Emulator.press(Emulator.FIRE);
		ListScreen places = Emulator.waitFor(ListScreen.class);
		assertEquals(CityDistanceData.placeNames.length, places.items.length);
		Emulator.press(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE);
		Emulator.waitFor(CityPickerScreen.class);
		// DOWN moves the picker to its second slot, whose list gets one DOWN before FIRE.
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(ListScreen.class);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitFor(CityPickerScreen.class);

		// Picker indices are 1-based into placeNames.
		assertEquals("\u062a\u0647\u0631\u0627\u0646", CityDistanceData.placeNames[picker.firstIndex - 1]);
		assertEquals("\u0645\u0634\u0647\u062f", CityDistanceData.placeNames[picker.secondIndex - 1]);
		// distanceMatrix runs in the opposite order to placeNames: with n names, picker index 1
		// names placeNames[0] but reads row n-1.
		int length = CityDistanceData.placeNames.length;
		// Tehran to Mashhad, great-circle
		assertEquals(742, CityDistanceData.distanceMatrix[length - picker.firstIndex][length - picker.secondIndex]);
	}
}
