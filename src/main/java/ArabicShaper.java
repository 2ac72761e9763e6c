/**
 * Gives each Arabic or Persian letter the presentation form that its neighbours call for:
 * isolated, final, initial or medial. The text keeps its logical order; TextRenderer draws it
 * right to left. Characters that are not letters of the table pass through unchanged.
 */
final class ArabicShaper
{
    /**
     * The letters that have presentation forms. FORMS holds, for the letter at the same index,
     * its isolated, final, initial and medial forms; a letter that joins only to the right (to the
     * letter before it) has 0 for the last two, so it ends a run of joined letters.
     */
    private static final String LETTERS = "\u0621\u0622\u0623\u0624\u0625\u0626\u0627\u0628"
            + "\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634\u0635"
            + "\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648"
            + "\u0649\u064a\u067e\u0686\u0698\u06a9\u06af\u06cc";

    private static final char[][] FORMS = {
            { '\ufe80', 0, 0, 0 }, // hamza joins to neither side
            { '\ufe81', '\ufe82', 0, 0 }, { '\ufe83', '\ufe84', 0, 0 },
            { '\ufe85', '\ufe86', 0, 0 }, { '\ufe87', '\ufe88', 0, 0 },
            { '\ufe89', '\ufe8a', '\ufe8b', '\ufe8c' }, { '\ufe8d', '\ufe8e', 0, 0 },
            { '\ufe8f', '\ufe90', '\ufe91', '\ufe92' }, { '\ufe93', '\ufe94', 0, 0 },
            { '\ufe95', '\ufe96', '\ufe97', '\ufe98' }, { '\ufe99', '\ufe9a', '\ufe9b', '\ufe9c' },
            { '\ufe9d', '\ufe9e', '\ufe9f', '\ufea0' }, { '\ufea1', '\ufea2', '\ufea3', '\ufea4' },
            { '\ufea5', '\ufea6', '\ufea7', '\ufea8' }, { '\ufea9', '\ufeaa', 0, 0 },
            { '\ufeab', '\ufeac', 0, 0 }, { '\ufead', '\ufeae', 0, 0 },
            { '\ufeaf', '\ufeb0', 0, 0 }, { '\ufeb1', '\ufeb2', '\ufeb3', '\ufeb4' },
            { '\ufeb5', '\ufeb6', '\ufeb7', '\ufeb8' }, { '\ufeb9', '\ufeba', '\ufebb', '\ufebc' },
            { '\ufebd', '\ufebe', '\ufebf', '\ufec0' }, { '\ufec1', '\ufec2', '\ufec3', '\ufec4' },
            { '\ufec5', '\ufec6', '\ufec7', '\ufec8' }, { '\ufec9', '\ufeca', '\ufecb', '\ufecc' },
            { '\ufecd', '\ufece', '\ufecf', '\ufed0' }, { '\ufed1', '\ufed2', '\ufed3', '\ufed4' },
            { '\ufed5', '\ufed6', '\ufed7', '\ufed8' }, { '\ufed9', '\ufeda', '\ufedb', '\ufedc' },
            { '\ufedd', '\ufede', '\ufedf', '\ufee0' }, { '\ufee1', '\ufee2', '\ufee3', '\ufee4' },
            { '\ufee5', '\ufee6', '\ufee7', '\ufee8' }, { '\ufee9', '\ufeea', '\ufeeb', '\ufeec' },
            { '\ufeed', '\ufeee', 0, 0 }, { '\ufeef', '\ufef0', 0, 0 },
            { '\ufef1', '\ufef2', '\ufef3', '\ufef4' }, { '\ufb56', '\ufb57', '\ufb58', '\ufb59' },
            { '\ufb7a', '\ufb7b', '\ufb7c', '\ufb7d' }, { '\ufb8a', '\ufb8b', 0, 0 },
            { '\ufb8e', '\ufb8f', '\ufb90', '\ufb91' }, { '\ufb92', '\ufb93', '\ufb94', '\ufb95' },
            { '\ufbfc', '\ufbfd', '\ufbfe', '\ufbff' } };

    /**
     * Alef with madda, hamza above, hamza below and plain alef, and the isolated form of the
     * lam-alef ligature each makes; the final form is the next code point.
     */
    private static final String ALEFS = "\u0622\u0623\u0625\u0627";
    private static final char[] LAM_ALEFS = { '\ufef5', '\ufef7', '\ufef9', '\ufefb' };

    private static final char LAM = '\u0644';
    private static final char TATWEEL = '\u0640';

    static String shape(String text)
    {
        StringBuffer shaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            int letter = LETTERS.indexOf(c);
            if (letter < 0)
            {
                shaped.append(c);
                continue;
            }
            boolean joinsBefore = joinsToNext(neighbour(text, i, -1));
            int next = neighbourIndex(text, i, 1);
            if (c == LAM && next >= 0 && ALEFS.indexOf(text.charAt(next)) >= 0)
            {
                char ligature = LAM_ALEFS[ALEFS.indexOf(text.charAt(next))];
                shaped.append(joinsBefore ? (char) (ligature + 1) : ligature);
                // the marks between lam and alef stay, the alef itself is in the ligature
                shaped.append(text.substring(i + 1, next));
                i = next;
                continue;
            }
            boolean joinsAfter = FORMS[letter][2] != 0
                    && joinsToPrevious(next < 0 ? 0 : text.charAt(next));
            int form = joinsBefore ? (joinsAfter ? 3 : 1) : (joinsAfter ? 2 : 0);
            shaped.append(FORMS[letter][form]);
        }
        return shaped.toString();
    }

    /**
     * A letter joins to the one after it when it has an initial form; tatweel joins both ways.
     */
    private static boolean joinsToNext(char c)
    {
        int letter = LETTERS.indexOf(c);
        return c == TATWEEL || (letter >= 0 && FORMS[letter][2] != 0);
    }

    /**
     * Every letter but hamza takes a join from the letter before it.
     */
    private static boolean joinsToPrevious(char c)
    {
        int letter = LETTERS.indexOf(c);
        return c == TATWEEL || (letter >= 0 && FORMS[letter][1] != 0);
    }

    private static char neighbour(String text, int index, int step)
    {
        int i = neighbourIndex(text, index, step);
        return i < 0 ? 0 : text.charAt(i);
    }

    /**
     * The index of the nearest character in the given direction that is not a mark (harakat and
     * Quranic marks are drawn over their letter and do not break a join), or -1.
     */
    private static int neighbourIndex(String text, int index, int step)
    {
        for (int i = index + step; i >= 0 && i < text.length(); i += step)
        {
            char c = text.charAt(i);
            boolean mark = (c >= '\u064b' && c <= '\u0655') || c == '\u0670'
                    || (c >= '\u06d6' && c <= '\u06ed');
            if (!mark)
                return i;
        }
        return -1;
    }
}
