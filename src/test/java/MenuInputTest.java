import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The input rules the menus rest on: a key acts on its release; a pointer
// that is down selects, a tap that ends on an item chooses it, a quick one
// too; a tap on a drawn soft key acts as that key; any key leaves the title.
public class MenuInputTest {

    @Test
    public void keysActOnReleaseAndTapsChoose() {
        Phone.start();
        Phone.waitForScene(1);
        Phone.press(Phone.DOWN);
        Phone.pause(300);
        // The key is still held, so the selection has not moved yet. Keys act on release.
        assertEquals(0, Phone.num("GameScreen", "menuSelection"));
        Phone.release(Phone.DOWN);
        Phone.pause(300);
        assertEquals(1, Phone.num("GameScreen", "menuSelection"));

        // Items are centred on x 64, and the five items as a block on y 80. With a step of 20, top
        // is 80 - (100 - 10) / 2 = 35.
        int left = 64 - Phone.num("GameScreen", "menuItemWidth") / 2;
        int top = 80 - (5 * Phone.num("GameScreen", "menuItemStep") - 10) / 2;
        int step = Phone.num("GameScreen", "menuItemStep");
        Phone.display().pointerPressed(left + 5, top + 3 * step + 5);
        Phone.pause(300);
        assertEquals(3, Phone.num("GameScreen", "menuSelection"));
        // The release lands off every item, so nothing is chosen and the scene stays 1.
        Phone.display().pointerReleased(127, 0);
        Phone.pause(300);
        assertEquals(1, Phone.scene());

        // the soft key chooses the selected item, once
        int panelWidth = Phone.num("GameScreen", "panelWidth");
        int panelBottom = Phone.num("GameScreen", "panelBottomY");
        // Two pixels below the panel's middle, on the drawn soft key.
        Phone.tap(panelWidth / 2, panelBottom + 2);
        Phone.waitForScene(2);
        // Item 3 is the fourth language, so texts 9 and 4 now come in German.
        assertEquals("Deutsch", Phone.call("TextRenderer", "getText", 9));
        assertEquals("Sprache", Phone.call("TextRenderer", "getText", 4));

        // a quick tap on an item chooses that item: the second answer, On
        top = 80 - (2 * step - 10) / 2;
        Phone.tap(left + 5, top + step + 5);
        Phone.waitForScene(3);
        assertEquals(Boolean.TRUE, Phone.get("GameConfig", "soundOn"));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForScene(4);
    }
}
