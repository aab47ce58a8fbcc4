/*
 * Checks that the chosen language reaches the menus and that choosing another from the settings
 * replaces the texts. Then, with the game hidden, it checks that every pack entry, glyph and
 * wrapped line the screens need is present. The helper checks run after hide, with the game loop
 * stopped, because they reload texts and fonts into the same statics the screens draw from.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

// The texts, the packs and the fonts that the screens read.
public class LanguageTest {

    @Test
    public void theChosenLanguageReachesTheMenusAndTheSettingsChangeIt() {
        Phone.start();
        // Index 1 of the language menu is the second text section, so text 15 reads in Spanish,
        // and the main menu holds texts 15, 17 and 1.
        Phone.toMainMenu(1, 0);
        assertEquals("Jugar", Phone.call("TextRenderer", "getText", 15));
        assertArrayEquals(new int[] {15, 17, 1}, (int[]) Phone.get("GameScreen", "menuItems"));
        // DOWN and FIRE open the settings (scene 6); DOWN and FIRE there go back to the language
        // menu, scene 1.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(6);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(1);
        // Four DOWNs reach index 4, the fifth section, so the settings return in Italian, with the
        // sound-off suffix in that language.
        for (int i = 0; i < 4; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.waitForScene(6);
        assertEquals("Impostazioni", Phone.call("TextRenderer", "getText", 17));
        assertEquals(": No", Phone.get("GameScreen", "menuSuffix"));

        Phone.hide();
        Phone.pause(200);
        packEntriesOpen();
        everyTextHasItsGlyphs();
        textWrapsWithinItsWidth();
    }

    // every image that the screens load, with its frames
    void packEntriesOpen() {
        // Indexes of pack /2 that the screens load; each must decode to an image.
        int[] ui = {1, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        for (int i = 0; i < ui.length; i++) {
            assertNotNull(Phone.call("TextRenderer", "loadImage", "/2", ui[i]));
        }
        // open returns the entry count of pack /1, eleven, and each of its frame images is then
        // fetched by index.
        assertEquals(11, ((Integer) Phone.call("Assets", "open", "/1")).intValue());
        for (int i = 0; i < 11; i++) {
            assertNotNull(Phone.call("BaseCanvas", "getFrameImage", i));
        }
        Phone.call("BaseCanvas", "loadResources", "/1");
        // Frame 52, set into a Table from frame image 4, measures 16 by 24, and still does after
        // releaseTemp.
        Object cards = Phone.call(Phone.type("Table"), "newInstance");
        Phone.call(cards, "setImage", Phone.call("BaseCanvas", "getFrameImage", 4), 0);
        Phone.call("BaseCanvas", "releaseTemp");
        assertEquals(16, Phone.call(cards, "getWidth", 52));
        assertEquals(24, Phone.call(cards, "getHeight", 52));
        // Pack /5 holds four entries.
        assertEquals(4, ((Integer) Phone.call("Assets", "open", "/5")).intValue());
        Phone.call("Assets", "close");
    }

    // no text of the five languages draws a missing character in any font
    void everyTextHasItsGlyphs() {
        // Each of the five text sections is loaded in turn and checked against all six fonts.
        for (int language = 0; language < 5; language++) {
            Phone.call("TextRenderer", "loadTexts", language);
            String[] texts = (String[]) Phone.get("TextRenderer", "texts");
            byte[][] glyphs = (byte[][]) Phone.get("TextRenderer", "glyphData");
            for (int font = 0; font < 6; font++) {
                assertTrue(((Integer) Phone.call("TextRenderer", "getFontHeight", font)).intValue() > 0);
                for (int i = 0; i < texts.length; i++) {
                    String text = texts[i] == null ? "" : texts[i].toUpperCase();
                    for (int k = 0; k < text.length(); k++) {
                        char c = text.charAt(k);
                        // A character has a glyph when its six-byte record at c*6 lies inside the
                        // font's table and the byte at offset 4 of that record is not zero; texts
                        // are compared upper-cased, null texts count as empty, and newlines need
                        // no glyph.
                        assertTrue("font " + font + " lacks '" + c + "' of text " + i + " in section " + language,
                                c == '\n' || c * 6 + 4 < glyphs[font].length && glyphs[font][c * 6 + 4] != 0);
                    }
                }
            }
        }
    }

    void textWrapsWithinItsWidth() {
        // Text 3 in font 3 is wrapped first to 124 and then to 100 pixels; no line may exceed the
        // width, and the narrower width must give the greater height.
        Phone.call("TextRenderer", "setFontIndex", 3);
        String help = (String) Phone.call("TextRenderer", "getText", 3);
        Graphics g = Image.createImage(128, 160).getGraphics();
        Phone.call("TextRenderer", "drawText", help, g, 124, 64, 0, 17);
        int wideHeight = Phone.num("TextRenderer", "textHeight");
        assertTrue(Phone.num("TextRenderer", "maxLineWidth") <= 124);
        Phone.call("TextRenderer", "drawText", help, g, 100, 64, 0, 17);
        assertTrue(Phone.num("TextRenderer", "maxLineWidth") <= 100);
        assertTrue(Phone.num("TextRenderer", "textHeight") > wideHeight);
    }
}
