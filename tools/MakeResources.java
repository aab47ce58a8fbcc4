/*
 * Builds binary resource packs from text descriptions under res/: solid-colour placeholder images
 * with frame tables, font sheets with glyph tables, per-language text sections and silent WAV
 * sounds. main runs images and then fonts, whose glyph string texts needs in order to refuse a
 * character no font can draw, and then sounds. Every pack goes through writePack, with a
 * big-endian count and big-endian lengths, while the tables inside use little-endian u16 values.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

// Makes the game's resource files in src/main/resources from res/: the packs
// "/0" to "/5" and Package_Text. Run from the repository's top folder:
//   java tools/MakeResources.java
public class MakeResources {

    /**
     * The output folder, relative to the working directory; main creates it.
     */
    static final String OUT = "src/main/resources/";

    // the sections of Package_Text, in the order of GameScreen.menuItemsLanguages
    static final String[] LANGUAGES = {"en", "es", "fr", "de", "it"};

    public static void main(String[] args) throws Exception {
        new File(OUT).mkdirs();
        images();
        String glyphs = fonts();
        texts(glyphs);
        sounds();
    }

    /**
     * Lines of a UTF-8 file under res/, without blank lines and without lines starting with #.
     */
    static List<String> lines(String name) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("res", name), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Each line gives the pack, index, WxH size and hex colour, optionally cards with card width,
     * height, columns and a back colour, then |-separated frames x,y,w,h with an optional hex
     * colour.
     */
    static void images() throws Exception {
        Map<String, TreeMap<Integer, byte[]>> packs = new TreeMap<>();
        TreeMap<Integer, byte[]> frameTables = new TreeMap<>();
        for (String line : lines("images.txt")) {
            String[] parts = line.split("\\|");
            String[] head = parts[0].trim().split("\\s+");
            int index = Integer.parseInt(head[1]);
            String[] size = head[2].split("x");
            int w = Integer.parseInt(size[0]);
            int h = Integer.parseInt(size[1]);
            int colour = Integer.parseInt(head[3], 16);
            List<int[]> frames = new ArrayList<>();
            if (head.length > 4 && head[4].equals("cards")) {
                int cw = Integer.parseInt(head[5]);
                int ch = Integer.parseInt(head[6]);
                int columns = Integer.parseInt(head[7]);
                // A card grid gives 53 frames, left to right and top to bottom: with 13 columns of
                // 16 by 24, frame 14 sits at (16, 24), and frame 52, coloured with head[8], sits
                // at (0, 96).
                for (int i = 0; i <= 52; i++) {
                    frames.add(new int[] {i % columns * cw, i / columns * ch, cw, ch,
                            i == 52 ? Integer.parseInt(head[8], 16) : colour});
                }
            }
            for (int i = 1; i < parts.length; i++) {
                String[] f = parts[i].trim().split(",");
                frames.add(new int[] {Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]), f.length > 4 ? Integer.parseInt(f[4], 16) : colour});
            }
            // A zero width gives an empty entry, which keeps the index in its pack with no image
            // and no frame table.
            byte[] png = new byte[0];
            if (w > 0) {
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                fill(image, 0, 0, w, h, colour);
                ByteArrayOutputStream table = new ByteArrayOutputStream();
                for (int[] f : frames) {
                    // a one-pixel border keeps neighbouring frames apart
                    fill(image, f[0], f[1], f[2], f[3], 0x000000);
                    fill(image, f[0] + 1, f[1] + 1, f[2] - 2, f[3] - 2, f[4]);
                    // Each frame adds x, y, w and h as little-endian u16 values, eight bytes a
                    // frame.
                    for (int k = 0; k < 4; k++) {
                        table.write(f[k] & 0xff);
                        table.write(f[k] >> 8);
                    }
                }
                png = png(image);
                // Only the frame tables of pack /1 are kept, and they become pack /0 under the
                // same index.
                if (head[0].equals("/1")) {
                    frameTables.put(index, table.toByteArray());
                }
            }
            // The pack name is head[0] without its slash.
            packs.computeIfAbsent(head[0].substring(1), k -> new TreeMap<>()).put(index, png);
        }
        packs.put("0", frameTables);
        for (Map.Entry<String, TreeMap<Integer, byte[]>> pack : packs.entrySet()) {
            writePack(pack.getKey(), pack.getValue());
        }
    }

    /**
     * Paints opaque by ORing in the alpha byte; a rectangle reaching outside the image makes
     * setRGB throw, and a zero or negative width or height paints nothing.
     */
    static void fill(BufferedImage image, int x, int y, int w, int h, int colour) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                image.setRGB(i, j, 0xff000000 | colour);
            }
        }
    }

    static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // "/3" the font images, "/4" their glyph tables in TextRenderer.loadFont's
    // format: u16 highest char, then u16 char, u16 x, u16 y, u8 w, u8 h each.
    static String fonts() throws Exception {
        // The glyph list always begins with a space, followed by each glyphs line in file order.
        String glyphs = " ";
        Map<Character, Integer> widths = new TreeMap<>();
        List<String[]> fonts = new ArrayList<>();
        for (String line : lines("fonts.txt")) {
            if (line.startsWith("glyphs ")) {
                glyphs += line.substring(7);
            } else if (line.startsWith("space ")) {
                widths.put(' ', Integer.parseInt(line.substring(6).trim()));
            } else if (line.startsWith("width ")) {
                // A width line gives one width to every character after it, for example width 4
                // il.
                String[] parts = line.split(" ", 3);
                for (char c : parts[2].toCharArray()) {
                    widths.put(c, Integer.parseInt(parts[1]));
                }
            } else {
                // Any other line is a font: id, height, hex colour and width percent.
                fonts.add(line.trim().split("\\s+"));
            }
        }
        TreeMap<Integer, byte[]> images = new TreeMap<>();
        TreeMap<Integer, byte[]> tables = new TreeMap<>();
        for (String[] font : fonts) {
            int id = Integer.parseInt(font[0]);
            int height = Integer.parseInt(font[1]);
            int colour = Integer.parseInt(font[2], 16);
            int percent = Integer.parseInt(font[3]);
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            char highest = 0;
            // The first u16 of a table is the highest character in the glyph list.
            for (char c : glyphs.toCharArray()) {
                highest = (char) Math.max(highest, c);
            }
            le(table, highest);
            List<int[]> cells = new ArrayList<>();
            int x = 0;
            int y = 0;
            for (char c : glyphs.toCharArray()) {
                // Widths scale by the percent, rounded, with 2 as the floor and 6 for an unlisted
                // character: 5 at 120 percent gives (600 + 50) / 100 = 6. Cells run along
                // 128-pixel rows, and a new row starts one font height down when a cell would
                // overflow.
                int w = Math.max(2, (widths.getOrDefault(c, 6) * percent + 50) / 100);
                if (x + w > 128) {
                    x = 0;
                    y += height;
                }
                cells.add(new int[] {c, x, y, w});
                x += w;
            }
            // The sheet is as tall as its rows, and each record is written in glyph order, with
            // the font height as h.
            BufferedImage image = new BufferedImage(128, y + height, BufferedImage.TYPE_INT_ARGB);
            for (int[] cell : cells) {
                le(table, cell[0]);
                le(table, cell[1]);
                le(table, cell[2]);
                table.write(cell[3]);
                table.write(height);
                if (cell[0] != ' ') {
                    // Each glyph but the space is a solid block at the cell's left edge, two
                    // pixels narrower than the cell and one pixel in from the top and the bottom.
                    fill(image, cell[1], cell[2] + 1, cell[3] - 2, height - 2, colour);
                }
            }
            images.put(id, png(image));
            tables.put(id, table.toByteArray());
        }
        writePack("3", images);
        writePack("4", tables);
        return glyphs;
    }

    /**
     * Writes the low 16 bits little-endian; any higher bits are dropped.
     */
    static void le(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write(value >> 8);
    }

    // Package_Text in TextRenderer.loadTexts' format, a section a language:
    // u16 section length, u16 text bytes, the UTF-8 texts, u16 table length,
    // u16 count, then each text's end offset but the last's.
    static void texts(String glyphs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String language : LANGUAGES) {
            TreeMap<Integer, String> texts = new TreeMap<>();
            for (String line : lines("text/" + language + ".txt")) {
                // Each line is id=text, with a newline written as a backslash followed by n; only
                // the first = splits, so a text may contain =.
                int eq = line.indexOf('=');
                String text = line.substring(eq + 1).replace("\\n", "\n");
                // Upper-cased, every character except a newline must be in the glyph list, or the
                // build stops and names the language and the line.
                for (char c : text.toUpperCase().toCharArray()) {
                    if (c != '\n' && glyphs.indexOf(c) < 0) {
                        throw new IllegalStateException(language + ": no glyph for '" + c + "' in " + line);
                    }
                }
                texts.put(Integer.parseInt(line.substring(0, eq)), text);
            }
            // Ids need not be contiguous; missing ones below the highest become empty texts.
            int count = texts.lastKey() + 1;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ByteArrayOutputStream offsets = new ByteArrayOutputStream();
            // Offsets are cumulative UTF-8 byte counts, one for each text but the last, whose end
            // is the text byte count.
            for (int i = 0; i < count; i++) {
                data.write(texts.getOrDefault(i, "").getBytes(StandardCharsets.UTF_8));
                if (i < count - 1) {
                    le(offsets, data.size());
                }
            }
            // For texts Hi and Yo as ids 0 and 1: 4 text bytes, one offset of 2, a section length
            // of 2 + 4 + 4 + 2 = 12 and a table length of 2 + 2 = 4.
            le(out, 2 + data.size() + 4 + offsets.size());
            le(out, data.size());
            data.writeTo(out);
            le(out, 2 + offsets.size());
            le(out, count);
            offsets.writeTo(out);
        }
        Files.write(Paths.get(OUT + "Package_Text"), out.toByteArray());
    }

    // "/5" four silent sounds: a fifth of a second of 8 kHz 8-bit mono WAV.
    static void sounds() throws Exception {
        TreeMap<Integer, byte[]> sounds = new TreeMap<>();
        for (int i = 0; i < 4; i++) {
            // 1600 samples at 8000 a second last a fifth of a second; 0x80 is the silent midpoint
            // of unsigned 8-bit PCM.
            int samples = 1600;
            ByteArrayOutputStream wav = new ByteArrayOutputStream();
            wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
            // The RIFF size counts everything after its own field: 36 header bytes plus the
            // samples.
            le32(wav, 36 + samples);
            wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            le32(wav, 16);
            // The fmt fields: PCM format 1, one channel, 8000 Hz, 8000 bytes a second, one byte a
            // sample frame, 8 bits.
            le(wav, 1);
            le(wav, 1);
            le32(wav, 8000);
            le32(wav, 8000);
            le(wav, 1);
            le(wav, 8);
            wav.write("data".getBytes(StandardCharsets.US_ASCII));
            le32(wav, samples);
            for (int s = 0; s < samples; s++) {
                wav.write(0x80);
            }
            sounds.put(i, wav.toByteArray());
        }
        writePack("5", sounds);
    }

    /**
     * The low 16 bits, then the high 16 bits by unsigned shift, both little-endian.
     */
    static void le32(ByteArrayOutputStream out, int value) {
        le(out, value & 0xffff);
        le(out, value >>> 16);
    }

    // A pack: u16 count, then each entry's int length and bytes.
    static void writePack(String name, TreeMap<Integer, byte[]> entries) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + name))) {
            // The count is the highest key plus one, and a missing index is written with length 0;
            // the count and lengths are big-endian through DataOutputStream, and an empty map
            // makes lastKey throw.
            int count = entries.lastKey() + 1;
            out.writeShort(count);
            for (int i = 0; i < count; i++) {
                byte[] bytes = entries.getOrDefault(i, new byte[0]);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }
    }
}
