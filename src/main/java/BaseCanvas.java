import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The full-screen canvas that runs the game: a frame loop in its own thread,
// an off-screen picture that persists between frames, the key and touch
// input, and the sprite image packs.
public abstract class BaseCanvas extends Canvas implements Runnable {

    // The scene shown; -1 ends the loop and the MIDlet.
    public static int scene;

    public static Graphics screenGraphics;

    // Where key codes go in; GameScreen hands taps on its soft keys to it.
    public static BaseCanvas inputHandler;

    /**
     * 1000 / 15 rounds down to 66 ms a frame.
     */
    private static int frameDelay = 1000 / 15;

    private static MIDlet midlet;

    private static Image screenImage;

    private static boolean hidden;

    private static int[] boundCodes = new int[32];

    private static int[] boundSlots = new int[32];

    private static boolean[] boundActions = new boolean[32];

    private static int boundCount;

    private static boolean[] keyLatches = new boolean[32];

    private static boolean pressed;

    private static boolean touchDown;

    private static int touchX;

    private static int touchY;

    private static boolean tapped;

    private static int tapX;

    private static int tapY;

    // the frame rectangles of "/0", one entry for each image of "/1"
    private static byte[][] frameTables;

    private static Hashtable tempFrames = new Hashtable();

    public BaseCanvas(Object midlet, Object engine) {
        BaseCanvas.midlet = (MIDlet) midlet;
        inputHandler = this;
        setFullScreenMode(true);
        ((Display) engine).setCurrent(this);
    }

    public abstract void update() throws Exception;

    // Reads delay as frames a second.
    public static void setFrameDelay(int delay) {
        // Delay must not be 0, or this divides by zero; 20 gives 50 ms a frame.
        frameDelay = 1000 / delay;
    }

    public void initFields() {
        // The picture is never smaller than the configured screen, so drawing sized by GameConfig
        // fits even on a smaller canvas.
        screenImage = Image.createImage(Math.max(getWidth(), GameConfig.screenWidth),
                Math.max(getHeight(), GameConfig.screenHeight));
        screenGraphics = screenImage.getGraphics();
        hidden = false;
    }

    // Clears the key bindings and the input, then starts the frame loop.
    public void initInput() {
        boundCount = 0;
        clearKeys();
        resetInput();
        new Thread(this).start();
    }

    public void run() {
        while (scene != -1) {
            long start = System.currentTimeMillis();
            if (!hidden) {
                // each frame starts with the whole picture to draw on
                screenGraphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
                // Read before update, so a tap that lands while update runs is kept for the next
                // frame instead of being cleared unseen.
                boolean tapSeen = tapped;
                try {
                    update();
                } catch (Exception e) {
                    TextRenderer.logError("update", "scene " + scene, e);
                }
                if (tapSeen) {
                    touchDown = false;
                    tapped = false;
                }
                repaint();
                serviceRepaints();
            }
            // A frame that overran its delay still sleeps 1 ms, so the loop always gives the other
            // threads a turn.
            long wait = frameDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
        // Reached only once scene is -1.
        midlet.notifyDestroyed();
    }

    protected void paint(Graphics g) {
        g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void hideNotify() {
        hidden = true;
    }

    public void showNotify() {
        hidden = false;
    }

    // Maps keyCode (a game action where gameAction is set) to slot.
    public static void bindKey(boolean gameAction, int keyCode, int slot) {
        // At most 32 bindings, each slot below 32, the sizes of the arrays.
        boundActions[boundCount] = gameAction;
        boundCodes[boundCount] = keyCode;
        boundSlots[boundCount++] = slot;
    }

    // A key latches its slot when it is released.
    public void keyReleased(int keyCode) {
        for (int i = 0; i < boundCount; i++) {
            // A key may match several bindings; every matching slot latches.
            if (boundCodes[i] == (boundActions[i] ? getGameAction(keyCode) : keyCode)) {
                // Stays set until clearKeys, so isKeyHeld reports a release since then, not a key
                // held down.
                keyLatches[boundSlots[i]] = true;
            }
        }
        pressed = true;
    }

    public static boolean isKeyHeld(int slot) {
        return keyLatches[slot];
    }

    public static void clearKeys() {
        for (int i = 0; i < keyLatches.length; i++) {
            keyLatches[i] = false;
        }
        pressed = false;
    }

    // Any key or tap since the last clear or reset.
    public static boolean isPressed() {
        return pressed;
    }

    public void pointerPressed(int x, int y) {
        touchDown = true;
        // A new press drops a tap that no frame has seen yet.
        tapped = false;
        pointerDragged(x, y);
    }

    public void pointerDragged(int x, int y) {
        touchX = x;
        touchY = y;
    }

    // The pointer stays down, where it ended, for the frame that sees the tap:
    // a quick click selects what it chooses.
    public void pointerReleased(int x, int y) {
        pointerDragged(x, y);
        tapped = true;
        tapX = x;
        tapY = y;
        pressed = true;
    }

    public static void resetInput() {
        touchDown = false;
        tapped = false;
        pressed = false;
    }

    // A pointer that is down in the rectangle.
    public static boolean isTouchInside(int x, int y, int w, int h) {
        // The left and top edges are inside, the right and bottom outside.
        return touchDown && x <= touchX && touchX < x + w && y <= touchY && touchY < y + h;
    }

    // A tap that ended in the rectangle.
    public static boolean isTouchPressed(int x, int y, int w, int h) {
        return tapped && x <= tapX && tapX < x + w && y <= tapY && tapY < y + h;
    }

    // Opens an image pack for getFrameImage.
    public static void loadResources(String name) {
        Assets.open(name);
    }

    public static Image getFrameImage(int index) {
        byte[] bytes = Assets.readBytes(index);
        Image image = Image.createImage(bytes, 0, bytes.length);
        // Images beyond the frame tables of loadPack get no entry, and getFrames returns null for
        // them.
        if (frameTables != null && index < frameTables.length) {
            // Keyed by the Image object handed out; loading the same index again gives another
            // key.
            tempFrames.put(image, frameTables[index]);
        }
        return image;
    }

    // The frame rectangles of an image that getFrameImage handed out.
    public static byte[] getFrames(Image image) {
        return (byte[]) tempFrames.get(image);
    }

    public static void releaseTemp() {
        Assets.close();
        // After this, getFrames finds nothing for images loaded before.
        tempFrames.clear();
    }

    // Reads the frame tables of the sprite images.
    public static void loadPack(String name) {
        // The pack's entry count sizes the table; entry i is the frame table of image i.
        frameTables = new byte[Assets.open(name)][];
        for (int i = 0; i < frameTables.length; i++) {
            frameTables[i] = Assets.readBytes(i);
        }
        Assets.close();
    }
}
