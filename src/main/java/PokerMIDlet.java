import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Starts the game: the phone runs this MIDlet by its class name.
public class PokerMIDlet extends MIDlet {

    private GameScreen screen;

    protected void startApp() {
        if (screen == null) {
            screen = new GameScreen(this, Display.getDisplay(this));
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        BaseCanvas.scene = -1;
    }
}
