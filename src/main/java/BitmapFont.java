/*
 * Loads bitmap fonts from resources and turns strings into TextRenderer objects that index into
 * one strip image of glyphs. getFont returns a cached instance per path without reading anything.
 * The first createText or getHeight call runs load, which reads a case flag, the glyph map, one
 * width byte per glyph and then the strip image, all from one stream. createText checks the text
 * against arabicLetters, sends matching text through ArabicShaper, maps each character to a glyph
 * index and passes the shared width, offset and mark tables to a new TextRenderer.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * -1 means no recolouring; any other value replaces the black pixels of the strip and is
     * appended to the cache key in getFont.
     */
    private static int fontVariant = -1;

    /**
     * Maps a resource path to its BitmapFont; filled by getFont.
     */
    private static Hashtable cache = new Hashtable();

    /**
     * Includes the .aXa suffix; set to null once load succeeds.
     */
    private String resourcePath;
    /**
     * Stays null until load succeeds; createText and getHeight test it to decide whether to load.
     */
    private Image glyphImage;
    // when false, text is lower-cased before the glyph lookup
    private boolean caseSensitive;
    /**
     * One entry per glyph map character; mark glyphs hold their width plus 100.
     */
    private byte[] glyphWidths;
    /**
     * x start of each glyph inside glyphImage.
     */
    private short[] glyphOffsets;
    /**
     * The character at position i is drawn by glyph i, so indexOf gives the glyph, or -1 for an
     * unknown character.
     */
    private String glyphMap;
    private int glyphHeight;
    /**
     * Glyph index of the space character, -1 if the map lacks one.
     */
    private int spaceIndex;

    /**
     * Overwritten by every createText call, so it reflects only the latest text.
     */
    private boolean containsArabic;

    /**
     * Glyphs for these characters are flagged as marks in glyphWidths.
     */
    private char[] diacritics = new char[] { '\u064e', '\u0650', '\u064f',
            '\u064b', '\u064d', '\u064c', '\u0651', '\u0652', '\ufc5e',
            '\ufc5f', '\ufc60', '\ufc61', '\ufc62', '\u0653', '\u0654', '\u0655',
            '\u06d6', '\u06d7', '\u06d8', '\u06d9', '\u06da', '\u06db',
            '\u06dc', '\u06e0', '\u06e1', '\u06e2', '\u06e3', '\u06e4',
            '\u06e5', '\u06e6', '\u06e7', '\u06e8', '\u06ed', '|' };
    /**
     * Parallel to diacritics: the glyph index of each mark, or -1 when the map lacks it.
     */
    private int[] diacriticPositions;
    /**
     * Any character from this table sends the whole text through ArabicShaper in createText.
     */
    private static final char[] arabicLetters = { '\u067e', '\u0686', '\u0698', '\u06af', '\u0627', '\u0628',
            '\u062a', '\u062b', '\u062c', '\u062d', '\u062e', '\u062f', '\u0630', '\u0631', '\u0632', '\u0633',
            '\u0634', '\u0635', '\u0636', '\u0637', '\u0638', '\u0639', '\u063a', '\u0641', '\u0642', '\u0643',
            '\u0644', '\u0645', '\u0646', '\u0647', '\u0648', '\u06cc', '\u064a', '\u0622', '\u06a9', '\u0626',
            '\u0624', '\u0629', '\u064e' };

    /**
     * Only records the path; nothing is read until load.
     */
    private BitmapFont(String resourcePath)
    {
        this.resourcePath = resourcePath + ".aXa";
        diacriticPositions = new int[diacritics.length];
    }

    /**
     * Any IOException leaves glyphImage null, because it is the last field set, and callers treat
     * null as not loaded.
     */
    private void load()
    {
        InputStream inputStream = null;
        try
        {
            inputStream = getClass().getResourceAsStream(resourcePath);
            if (inputStream == null)
            {
                throw new IOException();
            }
            final DataInputStream dataInputStream = new DataInputStream(
                    inputStream);
            // Stream order is a boolean, a modified-UTF glyph map, one width byte per glyph, then
            // the image data.
            caseSensitive = dataInputStream.readBoolean();
            glyphMap = dataInputStream.readUTF();
            spaceIndex = glyphMap.indexOf(' ');

            // Must run before the width loop, because isMarked reads diacriticPositions.
            for (int y = 0; y < diacritics.length; y++)
            {
                diacriticPositions[y] = glyphMap.indexOf(diacritics[y]);
            }

            final int count = glyphMap.length();

            glyphWidths = new byte[count];
            glyphOffsets = new short[count];

            short currentGlyphPos = 0;

            byte glyphWidth;

            // glyphOffsets holds each glyph's x start in the strip and glyphWidths its width,
            // plus 100 for marks. Widths 5, 7, 3 give starts 0, 5, 12, and a mark of width 4 is
            // stored as 104. The running start is a short, so the widths must sum to at most
            // 32767.
            for (int glyphIndex = 0; glyphIndex < count; glyphIndex++)
            {
                glyphWidth = dataInputStream.readByte();
                glyphWidths[glyphIndex] = glyphWidth;
                if (isMarked(glyphIndex))
                {
                    glyphWidths[glyphIndex] += 100;
                }
                else
                    glyphWidths[glyphIndex] = glyphWidth;

                glyphOffsets[glyphIndex] = currentGlyphPos;
                // The start advances by the raw width, not the stored +100 value.
                currentGlyphPos += glyphWidth;
            }
            // load the main image

            if (fontVariant != -1)
                glyphImage = recolorImage(Image.createImage(inputStream),
                        0xFF000000, fontVariant);
            else
                glyphImage = Image.createImage(inputStream);
            // Every glyph uses the full strip height.
            glyphHeight = glyphImage.getHeight();
            resourcePath = null;


        }
        catch (IOException e)
        {
            // the font stays unloaded
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    // discard
                }
            }
        }
    }

    public TextRenderer createText(String text)
    {
        return createText(text, -1, -1);
    }

    /**
     * Replaces each pixel whose RGB matches colorToReplace and keeps its alpha. With
     * colorToReplace 0xFF000000 and replacement 0x3366CC, a pixel 0x80000000 becomes 0x803366CC.
     */
    private Image recolorImage(Image image, int colorToReplace,
                               int replacementColor)
    {
        int h = image.getHeight();
        int w = image.getWidth();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++)
        {
            if ((rgb[i] & 0x00FFFFFF) == (colorToReplace & 0x00FFFFFF))
                rgb[i] = (rgb[i] & 0xFF000000)
                        | (replacementColor & 0x00FFFFFF);

        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**
     * Returns null when the font can't be loaded, so callers must check the result before using
     * it.
     */
    public TextRenderer createText(String text, final int paletteId,
                                   final int secondaryPaletteId)
    {
        if (text == null)
            text = " ";
        if (text == "")
            text = " ";

        boolean containsArabic = false;

        if (text.length() > 0 && text != null)
        {
            for (int i = 0; i < text.length(); i++)
            {
                final char character = text.charAt(i);
                for (int y = 0; y < arabicLetters.length; y++)
                {
                    if (character == arabicLetters[y])
                    {
                        containsArabic = true;
                        break;
                    }
                }
            }
        }
        this.containsArabic = containsArabic;

        final String shapedText = containsArabic ? ArabicShaper.shape(text)
                : text;
        if (glyphImage == null)
        {
            load();
            // failed to load font image
            if (glyphImage == null)
                return null;
        }

        // When caseSensitive is false, 'A' is looked up as 'a'.
        final String shapedText_ = !caseSensitive ? shapedText.toLowerCase()
                : shapedText;

        final int count = shapedText_.length();

        final int[] adjustedGlyphMap = new int[count];

        char c;
        // A newline becomes -2, keeping a line break apart from an unknown character, which
        // indexOf reports as -1.
        for (int i = count - 1; i >= 0; i--)
        {
            c = shapedText_.charAt(i);
            if (c == '\n')
                adjustedGlyphMap[i] = -2;
            else
                adjustedGlyphMap[i] = glyphMap.indexOf(c);
        }

        final TextRenderer instance;
        if (paletteId != -1)
        {

            // A secondaryPaletteId equal to paletteId uses one palette, and a paletteId of -1 keeps
            // the image colours.
            if (secondaryPaletteId != -1 && secondaryPaletteId != paletteId)
                instance = new TextRenderer(glyphImage, paletteId, secondaryPaletteId,
                        adjustedGlyphMap, glyphOffsets, glyphWidths,
                        glyphHeight, spaceIndex, diacriticPositions, 1,
                        containsArabic);
            else
                instance = new TextRenderer(glyphImage, paletteId,
                        adjustedGlyphMap, glyphOffsets, glyphWidths,
                        glyphHeight, spaceIndex, diacriticPositions, 1,
                        containsArabic);
        }
        else
            instance = new TextRenderer(glyphImage, adjustedGlyphMap,
                    glyphOffsets, glyphWidths, glyphHeight, spaceIndex,
                    diacriticPositions, 1, containsArabic);
        return instance;
    }

    /**
     * Returns the cached font or creates and caches an unloaded one; no resource is read here.
     */
    public static BitmapFont getFont(String resourcePath)
    {
        BitmapFont font;
        // try to find the main font 1st
        font = (BitmapFont) cache.get(resourcePath);
        if (font == null)
        {
            font = new BitmapFont(resourcePath);

            if (fontVariant != -1)
                cache.put(resourcePath + "" + fontVariant, font);
            else
                cache.put(resourcePath, font);
        }

        return font;
    }

    /**
     * Loads the font on first use; returns -1 if it can't be loaded.
     */
    public int getHeight()
    {
        if (glyphImage == null)
        {
            // this loads the font into memory
            load();
            // failed to load font image
            if (glyphImage == null)
                return -1;
        }
        return glyphHeight;
    }

    /**
     * True when glyph index i belongs to one of the marks; a linear scan, run once per glyph by
     * load.
     */
    private boolean isMarked(int i)
    {
        boolean marked = false;
        for (int y = 0; y < diacriticPositions.length; y++)
        {
            if (diacriticPositions[y] == i)
                marked = true;
        }
        return marked;
    }
}
