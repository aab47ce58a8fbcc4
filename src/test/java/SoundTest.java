/*
 * Turns the sound off at the prompt, then toggles it twice in the settings, checking the menu
 * suffix and what the game asks of its players. The four entries of BaseResult.players are
 * replaced by proxies that record each call, as method name and index, in calls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

// The sound prompt and the settings toggle; nothing plays while the sound is
// off. This machine has no audio device, so the test hands the game players
// that note what is asked of them.
public class SoundTest {

    /**
     * Shared by all four proxies and cleared before each step, so that a check sees only that
     * step's calls.
     */
    final List<String> calls = new ArrayList<String>();

    @Test
    public void thePromptAndTheSettingsTurnTheSoundOffAndOn() {
        Phone.start();
        Phone.toMainMenu(0, 0);
        assertFalse(Phone.flag("GameConfig", "soundOn"));
        Object players = Phone.get("BaseResult", "players");
        for (int i = 0; i < 4; i++) {
            // The players are replaced before the settings open, so every player call from here on
            // lands in calls.
            Array.set(players, i, notingPlayer(i));
        }
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitForScene(6);
        assertEquals(": Off", Phone.get("GameScreen", "menuSuffix"));

        Phone.key(Phone.FIRE);
        // The first FIRE turns the sound on and starts player 3; the second turns it off and stops
        // that player.
        assertTrue(Phone.flag("GameConfig", "soundOn"));
        assertEquals(": On", Phone.get("GameScreen", "menuSuffix"));
        assertTrue(calls.contains("start 3"));

        calls.clear();
        Phone.key(Phone.FIRE);
        assertFalse(Phone.flag("GameConfig", "soundOn"));
        assertEquals(": Off", Phone.get("GameScreen", "menuSuffix"));
        assertTrue(calls.contains("stop 3"));

        calls.clear();
        // With the sound off, playTone does not start player 1.
        Phone.call("BaseResult", "playTone", 0, 1, 1, 100, 1);
        assertFalse(calls.contains("start 1"));
    }

    Object notingPlayer(final int index) {
        return Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + index);
                    // Methods returning long get 0; every other method gets null.
                    return method.getReturnType() == long.class ? Long.valueOf(0) : null;
                });
    }
}
