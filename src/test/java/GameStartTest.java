/*
 * Drives the game from its start to Exit with key presses, checking menu selection, that nothing
 * draws while the game is hidden, and that the title is fully redrawn on return. It reads and
 * writes the game's statics by name through Phone and waits on scene numbers between steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

// The start: splash, loading, the menus, pause and resume, and Exit.
public class GameStartTest {

    @Test
    public void startsToTheMainMenuPausesWhileHiddenAndExits() {
        Phone.start();
        Phone.waitForScene(1);
        // The first menu holds five items; two DOWNs from item 0 select 2, one UP returns to 1,
        // and FIRE then chooses it.
        assertEquals(5, Phone.num("GameScreen", "menuItemCount"));
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(2, Phone.num("GameScreen", "menuSelection"));
        Phone.key(Phone.UP);
        assertEquals(1, Phone.num("GameScreen", "menuSelection"));
        Phone.key(Phone.FIRE);
        Phone.waitForScene(2);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(3);

        // hidden, the loop stops; shown again, it redraws the whole title
        Phone.hide();
        // Marking the title for redraw and painting the whole 128 by 160 picture black lets the
        // check after 500 ms show that nothing drew while hidden, since a redraw would have
        // cleared the flag.
        Phone.set("GameScreen", "titleRedraw", Boolean.TRUE);
        Object g = Phone.get("BaseCanvas", "screenGraphics");
        Phone.call(g, "setColor", 0);
        Phone.call(g, "fillRect", 0, 0, 128, 160);
        Phone.pause(500);
        assertTrue(Phone.flag("GameScreen", "titleRedraw"));
        Phone.show();
        Phone.waitUntil("the title is redrawn", () -> !Phone.flag("GameScreen", "titleRedraw"));
        int[] pixel = new int[1];
        ((Image) Phone.get("BaseCanvas", "screenImage")).getRGB(pixel, 0, 1, 2, 2, 1, 1);
        // Pixel (2,2) is no longer the black fill once the title is redrawn; the alpha byte is
        // masked off before comparing.
        assertEquals(0x4466ff, pixel[0] & 0xffffff);

        Phone.key(Phone.FIRE);
        Phone.waitForScene(4);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        // The third item of the main menu ends the MIDlet, after which the scene reads -1.
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertEquals(-1, Phone.scene());
    }
}
