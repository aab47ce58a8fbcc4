import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// On a landscape screen the game shows its warning, and a tap ends it.
public class LandscapeTest {

    @Test
    public void warnsOnALandscapeScreenAndATapEndsIt() {
        Phone.start("--resizableDevice", "220", "176");
        Object screen = Phone.get("BaseCanvas", "inputHandler");
        Phone.waitUntil("the warning", () -> Phone.flag(screen, "needsResume"));
        Phone.pause(3500);
        assertEquals(0, Phone.scene());
        Phone.key(Phone.FIRE);
        assertTrue(MIDletBridge.getCurrentMIDlet() == Phone.midlet);
        Phone.tap(110, 88);
        Phone.waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
