/*
 * Checks Start.Split: every character of the delimiter string cuts, runs of cuts leave no empty
 * pieces, and input of only delimiters or of nothing gives an empty array.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SplitTest {

	@Test
	public void splitCutsAtEveryDelimiterCharacterAndDropsEmptyPieces() {
		assertArrayEquals(new String[] { "a", "b" }, Start.Split("a**b*", "*"));
		// the entry separator "*****" cuts like a single '*'
		assertArrayEquals(new String[] { "x", "y" }, Start.Split("*x*****y\n", "*****\n"));
		assertArrayEquals(new String[0], Start.Split("\n\n", "\n"));
		assertArrayEquals(new String[0], Start.Split("", "\n"));
	}
}
