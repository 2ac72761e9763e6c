import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArabicShaperTest {

	@Test
	public void lettersTakeTheirFormFromTheirPlaceInTheWord() {
		// beh teh beh: initial, medial, final
		assertEquals("\ufe91\ufe98\ufe90", ArabicShaper.shape("\u0628\u062a\u0628"));
		// Persian gaf and yeh alone are isolated; kaf pe kaf joins as initial, medial, final
		assertEquals("\ufb92 \ufbfc", ArabicShaper.shape("\u06af \u06cc"));
		assertEquals("\ufb90\ufb59\ufb8f", ArabicShaper.shape("\u06a9\u067e\u06a9"));
	}

	@Test
	public void rightJoiningLettersEndTheRun() {
		// beh alef beh: the alef joins the beh before it, and the last beh stands alone
		assertEquals("\ufe91\ufe8e\ufe8f", ArabicShaper.shape("\u0628\u0627\u0628"));
		// dal does not join the seen after it, which starts a new run
		assertEquals("\ufea9\ufeb3\ufe8e", ArabicShaper.shape("\u062f\u0633\u0627"));
		// jeh is final after seen, and the waw after jeh is isolated
		assertEquals("\ufeb3\ufb8b\ufeed", ArabicShaper.shape("\u0633\u0698\u0648"));
	}

	@Test
	public void marksDoNotBreakAJoin() {
		assertEquals("\ufe91\u064e\ufe90", ArabicShaper.shape("\u0628\u064e\u0628"));
	}

	@Test
	public void lamAlefBecomesOneLigature() {
		assertEquals("\ufefb", ArabicShaper.shape("\u0644\u0627"));
		// seen lam alef meem: the ligature takes its final form after seen
		assertEquals("\ufeb3\ufefc\ufee1", ArabicShaper.shape("\u0633\u0644\u0627\u0645"));
		assertEquals("\ufef5", ArabicShaper.shape("\u0644\u0622"));
	}

	@Test
	public void otherCharactersPassThrough() {
		assertEquals("1- a.b \ufe8d", ArabicShaper.shape("1- a.b \u0627"));
	}
}
