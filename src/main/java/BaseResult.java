import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// The game's sounds, played through the phone's media players; where the
// phone cannot play them the game goes on in silence. It is also the base
// of HandResult, which keeps a Table.
public class BaseResult {

    private static Player[] players = new Player[0];

    private Table table;

    // Makes room for count sounds.
    public static void setMode(int count) {
        players = new Player[count];
    }

    // Loads sound index of the pack once.
    public static void playSound(String pack, int index) {
        if (players[index] != null) {
            return;
        }
        Assets.open(pack);
        byte[] bytes = Assets.readBytes(index);
        Assets.close();
        try {
            players[index] = Manager.createPlayer(new ByteArrayInputStream(bytes), "audio/x-wav");
            players[index].prefetch();
        } catch (Throwable e) {
            players[index] = null;
            TextRenderer.logError("playSound", "no sound " + index + ": " + e, null);
        }
    }

    // Plays sound index loops times at volume (0-100) while the sound is on.
    public static void playTone(int channel, int index, int loops, int volume, int priority) {
        if (!GameConfig.soundOn || index >= players.length || players[index] == null) {
            return;
        }
        try {
            Player player = players[index];
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(volume);
            }
            player.start();
        } catch (Throwable e) {
            TextRenderer.logError("playTone", "sound " + index, null);
        }
    }

    public static void stopTone() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null) {
                    players[i].stop();
                }
            } catch (Throwable e) {
            }
        }
    }

    public void setTable(Table table) {
        this.table = table;
    }
}
