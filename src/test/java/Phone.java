/*
 * Starts the game under MicroEmulator's headless runner on a separate thread and gives the tests a
 * hold on it: reflection on its classes by name, key and pointer events sent straight to its
 * display, and polling waits on its state. start must run first, because every lookup goes through
 * the class loader of the MIDlet it records. Fields and methods are found by walking a class and
 * its superclasses, so private and inherited members are reached alike. The round and menu helpers
 * at the end combine these into the waits that the tests share.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator as the phone does, with no display, and
// reaches its statics through the MIDlet's class loader.
public class Phone {

    /**
     * Key codes the game reads for the arrows, fire and the two soft keys, passed as they are to
     * keyPressed and keyReleased.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;

    /**
     * The running game's MIDlet, set once start sees it; type, display, hide and show all depend
     * on it.
     */
    static MIDlet midlet;

    /**
     * The MIDlet class name goes last, after any emulator options such as a resizable device size.
     * Headless.main runs on its own thread so this one can poll, and the start is complete only
     * when the current MIDlet is a PokerMIDlet and BaseCanvas.inputHandler has been set.
     */
    public static void start(final String... args) {
        final String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = "PokerMIDlet";
        new Thread(new Runnable() {
            public void run() {
                Headless.main(all);
            }
        }).start();
        waitUntil("the MIDlet starts", new Condition() {
            public boolean holds() {
                MIDlet current = MIDletBridge.getCurrentMIDlet();
                return current != null && current.getClass().getName().equals("PokerMIDlet");
            }
        });
        midlet = MIDletBridge.getCurrentMIDlet();
        waitUntil("the game screen", () -> get("BaseCanvas", "inputHandler") != null);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 20 ms for up to 30 seconds, and a condition already true returns at once. An
     * AssertionError, whether the timeout or one thrown inside the condition, passes through
     * unchanged; any other exception is wrapped in a RuntimeException.
     */
    public static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting until " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads a game class by name through the MIDlet's loader, so the statics read are those of the
     * running game; before start, midlet is null and this throws.
     */
    public static Class<?> type(String name) {
        try {
            return midlet.getClass().getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches the class and then each superclass, returns the first field with that name and
     * makes it accessible even if private; throws NoSuchFieldException when no class in the chain
     * has it.
     */
    static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    // A static field of a game class, or a field of an object.
    public static Object get(Object owner, String name) {
        // A String owner is taken as a class name, so a String object's own fields cannot be read
        // this way; any failure comes back as a RuntimeException.
        try {
            return owner instanceof String ? field(type((String) owner), name).get(null)
                    : field(owner.getClass(), name).get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any boxed number works, since intValue narrows a long and widens a byte or short.
     */
    public static int num(Object owner, String name) {
        return ((Number) get(owner, name)).intValue();
    }

    public static boolean flag(Object owner, String name) {
        return ((Boolean) get(owner, name)).booleanValue();
    }

    /**
     * The same owner rule as get applies; the value goes through Field.set, so a Boolean fills a
     * boolean field.
     */
    public static void set(Object owner, String name, Object value) {
        try {
            if (owner instanceof String) {
                field(type((String) owner), name).set(null, value);
            } else {
                field(owner.getClass(), name).set(owner, value);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Calls a static method of a game class, or a method of an object.
    public static Object call(Object owner, String name, Object... args) {
        // Takes the first method with that name and argument count, searching the class before its
        // superclasses, so overloads of equal arity are not told apart by type. invoke unboxes the
        // arguments, and an exception thrown inside the game arrives as an
        // InvocationTargetException wrapped in the RuntimeException.
        try {
            Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
            for (; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                        m.setAccessible(true);
                        return m.invoke(owner instanceof String ? null : owner, args);
                    }
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The emulator's access to the MIDlet's display, which takes key and pointer events as the
     * device's input would.
     */
    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static void press(int code) {
        display().keyPressed(code);
    }

    public static void release(int code) {
        display().keyReleased(code);
    }

    // A key pressed and released, then time for a few frames.
    public static void key(int code) {
        // Press and release come back to back, so the game sees a complete key before the 250 ms
        // wait.
        press(code);
        release(code);
        pause(250);
    }

    public static void tap(int x, int y) {
        // Both pointer events land on the same point, as a quick tap would; the game then gets 250
        // ms to act.
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        pause(250);
    }

    /**
     * An interrupt only cuts the sleep short.
     */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // Covers the game as an incoming call would, and shows it again.
    public static void hide() {
        // A Form titled call takes the screen, and the wait ends once the canvas has set its
        // hidden flag.
        Display.getDisplay(midlet).setCurrent(new Form("call"));
        waitUntil("the game is hidden", new Condition() {
            public boolean holds() {
                return flag("BaseCanvas", "hidden");
            }
        });
    }

    public static void show() {
        // The input handler is set back as the current Displayable, and the wait ends once hidden
        // is cleared.
        Display.getDisplay(midlet).setCurrent((Displayable) get("BaseCanvas", "inputHandler"));
        waitUntil("the game is shown", new Condition() {
            public boolean holds() {
                return !flag("BaseCanvas", "hidden");
            }
        });
    }

    // The colour of a pixel of the game's picture.
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        ((Image) get("BaseCanvas", "screenImage")).getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped, leaving 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    public static int scene() {
        return num("BaseCanvas", "scene");
    }

    public static void waitForScene(final int scene) {
        waitUntil("scene " + scene, new Condition() {
            public boolean holds() {
                return scene() == scene;
            }
        });
        // The extra 200 ms lets the new scene run a few frames before the next key reaches it.
        pause(200);
    }

    // The table's hands: "playerHand" the player, "phoneHand" the
    // phone, "boardHand" the board.
    public static Object hand(String name) {
        return get("GameScreen", name);
    }

    public static int state() {
        return ((Integer) call(hand("playerHand"), "getState")).intValue();
    }

    public static boolean playersTurn() {
        // A turn counts only when no message is pending, since a pending message holds the keys.
        return ((Boolean) call("Hand", "isPlayerTurn")).booleanValue() && !flag("GameScreen", "messagePending");
    }

    // The round is over, its banner shows the Next button and no message
    // holds the keys.
    public static boolean roundEnded() {
        // The menu check compares references: menuItems must be the very array menuItemsNext.
        return state() == 6 && get("GameScreen", "menuItems") == get("GameScreen", "menuItemsNext")
                && !flag("GameScreen", "messagePending");
    }

    public static void waitForTurnOrEnd() {
        waitUntil("the player's turn or the round's end", () -> playersTurn() || roundEnded());
        // A short pause after the condition holds, before the test sends keys.
        pause(100);
    }

    // From the start through the language (the item at index language) and
    // the sound prompt (0 off, 1 on) to the main menu.
    public static void toMainMenu(int language, int sound) {
        waitForScene(1);
        // Each DOWN moves the selection one item on from index 0; at the sound prompt, one DOWN
        // reaches the second answer, on.
        for (int i = 0; i < language; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitForScene(2);
        if (sound == 1) {
            key(DOWN);
        }
        key(FIRE);
        waitForScene(3);
        // FIRE leaves the title for the main menu, scene 4.
        key(FIRE);
        waitForScene(4);
    }
}
