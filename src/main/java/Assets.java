import java.io.DataInputStream;
import java.io.InputStream;

// Reads the game's resource packs. A pack is a count (u16), then each entry
// as its length (int) and its bytes; an entry may be empty.
public class Assets {

    private static byte[][] entries;

    // Opens the pack and answers how many entries it holds.
    public static final int open(String name) {
        entries = null;
        try {
            InputStream is = TextRenderer.getResourceStream(name.substring(1));
            DataInputStream in = new DataInputStream(is);
            entries = new byte[in.readUnsignedShort()][];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new byte[in.readInt()];
                in.readFully(entries[i]);
            }
            in.close();
        } catch (Exception e) {
            TextRenderer.logError("Assets.open", name, e);
        }
        return entries == null ? 0 : entries.length;
    }

    // The bytes of entry index of the open pack, or null where it has none.
    public static final byte[] readBytes(int index) {
        if (entries == null || index < 0 || index >= entries.length) {
            return null;
        }
        return entries[index];
    }

    public static final void close() {
        entries = null;
    }
}
