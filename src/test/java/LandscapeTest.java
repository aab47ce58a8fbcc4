/*
 * Turns the emulated screen from portrait to landscape while the main menu shows, then checks that
 * the game warns and that only a tap made after the turn ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

// On a landscape screen the game shows its warning, and a tap ends it; a tap
// made before the phone turned does not.
public class LandscapeTest {

    @Test
    public void warnsOnALandscapeScreenAndATapEndsIt() {
        // The resizable device starts at 128 by 160, and a tap at (2,2) on the main menu leaves
        // scene 4 unchanged.
        Phone.start("--resizableDevice", "128", "160");
        Phone.toMainMenu(0, 0);
        Phone.tap(2, 2);
        assertEquals(4, Phone.scene());
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 220, 176));
        Phone.display().sizeChanged();
        Object screen = Phone.get("BaseCanvas", "inputHandler");
        Phone.waitUntil("the warning", () -> Phone.flag(screen, "needsResume"));
        Phone.pause(1000);
        assertTrue(MIDletBridge.getCurrentMIDlet() == Phone.midlet);
        // While the warning shows, a second's wait and a FIRE key both leave the MIDlet running;
        // only the tap at the centre, (110, 88), ends it.
        Phone.key(Phone.FIRE);
        assertTrue(MIDletBridge.getCurrentMIDlet() == Phone.midlet);
        assertEquals(4, Phone.scene());
        Phone.tap(110, 88);
        Phone.waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
