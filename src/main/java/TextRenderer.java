/*
 * Draws text with bitmap fonts and loads that text from resources, with a few small shared helpers
 * for random numbers, sorting and searching. A font is a strip image plus 6-byte glyph records
 * loaded by loadFont. Text is word-wrapped by computeLineBreaks and wrapText, then measured and
 * drawn glyph by glyph in drawWrappedText using whichever font setFontIndex last selected. A
 * scrolling banner keeps its position in static fields: startBanner sets it up, updateBanner moves
 * it on a timer, and drawBanner paints it. Every piece of state is static, and readPos and
 * breakBuffer are shared by all the methods that use them.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {

	public static int defaultValue = GameConfig.initialValue;

	private static long tick = 0L;

	/**
	 * Width of each line in the text being measured, indexed by line, so at most 1000 lines are
	 * tracked.
	 */
	private static int[] lineWidths = new int[1000];

	/**
	 * Output of computeLineBreaks, reused on every call, so the array returned is overwritten by
	 * the next wrap.
	 */
	private static short[] breakBuffer = new short[1000];

	private static int textHeight;

	private static int maxLineWidth;

	/**
	 * When set, drawWrappedText only measures and then clears the flag.
	 */
	private static boolean skipDraw;

	private static byte[][] glyphData;

	private static int[] fontHeights;

	private static int[] fontAdvances;

	private static Image[] fontImages;

	/**
	 * Read cursor shared by readUnsignedShort, loadFont and loadTexts; each loader resets it
	 * before parsing its own buffer.
	 */
	private static int readPos;

	/**
	 * Font used by getGlyphMetric and by the drawing code.
	 */
	private static int fontIndex = 0;

	public static int frameCount = 0;

	public static int primaryFont = 1;

	public static int secondaryFont = 0;

	public static int frameLimit = 0;

	public static boolean usePrimaryFont = true;

	public static int boxHeight;

	public static int boxX;

	public static int boxY;

	private static long lastUpdateTime = 0L;

	public static int scrollY = 0;

	public static int bannerTextHeight = 0;

	public static int scrollEnd = 0;

	public static boolean isActive = false;

	public static String[] texts;

	private static short[] textOffsets;

	public static boolean isEnabled = true;

	private static long pauseStart = 0L;

	private static long elapsedTotal = 0L;

	private static long totalTime = 0L;

	private static boolean isPaused = false;

	private static StringBuffer buffer;

	private static Random random;

	private static long randomSeed = 0L;

	static {
		// The box fills the 160-pixel screen height minus a banner at top and bottom, so boxY
		// works out to exactly GameScreen.bannerHeight.
		boxHeight = 160 - 2 * GameScreen.bannerHeight;
		boxX = 2;
		boxY = (160 - boxHeight) / 2;
		buffer = new StringBuffer(5);
		random = new Random();
		randomSeed = 0L;
	}

	public static final void setClipRect(Graphics graphics, int x, int y,
			int width, int height) {
		// Intersecting with the full 128x160 screen keeps the clip from extending past it.
		graphics.setClip(x, y, width, height);
		graphics.clipRect(0, 0, 128, 160);
	}

	public static final void debug(String msg) {
	}

	public static final void logError(String function, String msg, Throwable ex) {
		System.out
				.println("-------------------------------------------------");
		System.out.println("-> Function " + function);
		System.out.println("-> Message: " + msg);
		if (ex != null) {
			System.out.println("--> Exception: ");
			ex.printStackTrace();
		}
		System.out
				.println("-------------------------------------------------");
	}

	public static final void collectGarbage() {
		System.gc();
	}

	public static final InputStream getResourceStream(String fileName) {
		return "".getClass().getResourceAsStream("/" + fileName);
	}

	public static final Image loadImage(String fileName, int assetIndex) {
		Assets.open(fileName);
		byte bytes[] = Assets.readBytes(assetIndex);
		Assets.close();
		return Image.createImage(bytes, 0, bytes.length);
	}

	public static final boolean isFontLoaded(int fontId) {
		return fontImages != null && fontImages.length > fontId
				&& fontImages[fontId] != null;
	}

	public static final String getText(int textId) {
		return texts[textId];
	}

	public static final void setFontIndex(int index) {
		fontIndex = index;
	}

	public static final int getFontHeight(int fontId) {
		return fontHeights[fontId];
	}

	public static final int getCurrentFontHeight() {
		return getFontHeight(fontIndex);
	}

	/**
	 * Fonts 0 to 5 map to the same metrics entry, and any other id falls back to entry 0.
	 */
	private static final int mapFontId(int fontId) {
		switch (fontId) {
		case 0:
			return 0;

		case 1:
			return 1;

		case 2:
			return 2;

		case 3:
			return 3;

		case 4:
			return 4;

		case 5:
			return 5;
		}
		return 0;
	}

	public static final void loadFont(int fontId) {
		if (fontImages == null) {
			fontImages = new Image[6];
		}
		// The image comes from asset "/3" at the font's own index, while its metrics come from
		// asset "/4" at the mapped index.
		fontImages[fontId] = loadImage("/3", fontId);
		int assetId = mapFontId(fontId);
		Assets.open("/4");
		byte glyphBuffer[] = Assets.readBytes(assetId);
		Assets.close();
		readPos = 0;
		int totalGlyphs = readUnsignedShort(glyphBuffer);
		if (glyphData == null) {
			glyphData = new byte[6][];
		}
		// Each glyph owns a 6-byte record at character*6: x (2 bytes, little-endian), y (2 bytes),
		// advance width, then height.
		glyphData[fontId] = new byte[(totalGlyphs + 1) * 6];
		// Each definition is 8 bytes: a 2-byte character code followed by its 6-byte record.
		int fontDefCount = glyphBuffer.length / 8;
		if (fontHeights == null) {
			fontHeights = new int[6];
		}
		if (fontAdvances == null) {
			fontAdvances = new int[6];
		}
		for (int i = 0; i < fontDefCount; i++) {
			int glyphOffset = readUnsignedShort(glyphBuffer) * 6;
			System.arraycopy(glyphBuffer, readPos, glyphData[fontId],
					glyphOffset, 6);
			readPos += 6;
		}

		// Offsets 0xc4 and 0xc5 are 32*6+4 and 32*6+5, so the font's height and advance come from
		// the width and height bytes of character 32, the space.
		fontHeights[fontId] = glyphData[fontId][0xc5];
		fontAdvances[fontId] = glyphData[fontId][0xc4];
	}

	public static final void drawText(String text, Graphics g, int width, int x, int y,
			int anchor) {
		drawWrappedText(text, g, width, x, y, anchor, 1000);
	}

	public static final void drawWrappedText(String rawText, Graphics g,
			int width, int xPos, int yPos, int anchor, int maxLines) {
		try {
			// The first pass measures each line's width, stopping at a real newline or the
			// two-character escape backslash N. The ++i inside the condition skips the N.
			String text = wrapText(rawText.toUpperCase(), width, maxLines);
			int lineCount = 0;
			lineWidths[0] = 0;
			maxLineWidth = 0;
			int i = 0;
			boolean isFirstLine = true;
			int textLen = text.length();
			for (i = 0; i < textLen; i++) {
				char c = text.charAt(i);
				if (((c == '\n') && (lineCount < 1000))
						|| ((c == '\\') && (text.charAt(++i) == 'N'))) {
					lineWidths[lineCount]++;
					if (lineWidths[lineCount] > maxLineWidth) {
						maxLineWidth = lineWidths[lineCount];
					}
					lineCount++;
					lineWidths[lineCount] = 0;
					continue;
				}
				if ((c != '\0' && c != '\001')) {
					// Glyphs overlap by one pixel, so each one adds its advance minus 1, and one
					// pixel is added back when a line ends.
					lineWidths[lineCount] += getGlyphMetric(c, 4) - 1;
				}
			}

			lineWidths[lineCount]++;
			if (lineWidths[lineCount] > maxLineWidth) {
				maxLineWidth = lineWidths[lineCount];
			}
			// Lines are spaced 2 pixels apart, so 3 lines in a 10-pixel font come to 3*10+2*2=34.
			textHeight = (lineCount + 1) * fontHeights[fontIndex]
					+ lineCount * 2;
			if (!skipDraw) {
				int textStartX = xPos;
				// The expression 2*lineCount/2 moves the start down by lineCount pixels.
				int textStartY = yPos + 2 * lineCount / 2;
				lineCount = 0;
				if ((anchor & Graphics.BOTTOM) != 0) {
					textStartY -= textHeight;
				} else if ((anchor & Graphics.VCENTER) != 0) {
					textStartY -= textHeight >> 1;
				}
				isFirstLine = true;
				for (i = 0; i < textLen; i++) {
					char c = text.charAt(i);
					// Horizontal anchoring is applied again at the start of every line, so with
					// HCENTER each line is centred on xPos by subtracting half its width.
					if (isFirstLine) {
						xPos = textStartX;
						if ((anchor & Graphics.RIGHT) != 0) {
							xPos -= lineWidths[lineCount];
						} else if ((anchor & Graphics.HCENTER) != 0) {
							xPos -= lineWidths[lineCount] >> 1;
						}
						isFirstLine = false;
					}
					if ((c == '\n' && lineCount < 1000)
							|| (c == '\\' && text.charAt(++i) == 'N')) {
						textStartY += fontHeights[fontIndex] + 2;
						lineCount++;
						isFirstLine = true;
						continue;
					}
					int x = getGlyphMetric(c, 0);
					int y = getGlyphMetric(c, 2);
					int w = getGlyphMetric(c, 4);
					int h = getGlyphMetric(c, 5);
					// A glyph whose region would run past the bottom of the font image is skipped,
					// but the pen still advances.
					if (h + y <= fontImages[fontIndex].getHeight()) {
						g.drawRegion(fontImages[fontIndex], x, y, w, h, 0,
								xPos, textStartY, Graphics.TOP | Graphics.LEFT);
					}
					xPos += getGlyphMetric(c, 4) - 1;
				}
			} else {
				skipDraw = false;
			}
		} catch (Exception e) {
			// rendering errors are ignored
		}
	}

	public static final void startTextEffect(int delay, int secondaryFontId, int primaryFontId) {
		frameCount = delay;
		frameLimit = delay;
		secondaryFont = secondaryFontId;
		primaryFont = primaryFontId;
	}

	/**
	 * Draws only when frameCount has reached frameLimit, and switches between the two fonts on
	 * each draw. With frameLimit 2, calls 1, 3, 5 and so on draw, and the others only count.
	 */
	public static final void drawAnimatedText(Graphics g, String text, int width,
			int x, int y, int anchor) {
		if (frameLimit <= frameCount) {
			frameCount = 0;
			setFontIndex(usePrimaryFont ? primaryFont : secondaryFont);
			usePrimaryFont = !usePrimaryFont;
			drawText(text, g, width, x, y, anchor);
		}
		frameCount++;
	}

	public static final void startBanner(String bannerText, int height) {
		isActive = true;
		lastUpdateTime = 0L;
		int fontHeight = getFontHeight(3);
		setFontIndex(3);
		boxHeight = height;
		boxX = 2;
		boxY = (160 - boxHeight) / 2;
		// The scroll offset starts so that the first line sits at the bottom of the box, and
		// scrollEnd marks where the last line's bottom ends up.
		scrollY = boxHeight - fontHeight;
		bannerTextHeight = getTextHeight(bannerText, 124, fontHeight);
		scrollEnd = bannerTextHeight + scrollY;
	}

	public static final boolean updateBanner() {
		if (!isActive) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		// Moves 3 pixels up at most once every 180 ms. Once the text has fully left the top, it
		// restarts from the bottom, measured with font 2's height.
		if (currentTime > lastUpdateTime + 180L) {
			scrollY -= 3;
			scrollEnd -= 3;
			if (scrollEnd <= 0) {
				scrollY = boxHeight - getFontHeight(2);
				scrollEnd = bannerTextHeight + scrollY;
			}
			lastUpdateTime = currentTime;
			return true;
		}
		return false;
	}

	public static final void drawBanner(String text, Graphics g, Table table,
			int animFrame) {
		if (!isActive) {
			return;
		}
		setClipRect(g, boxX, boxY, 124, boxHeight);
		if (table != null) {
			table.draw(g, animFrame, boxX, boxY, 0);
		}
		setFontIndex(3);
		// Anchor 17 is TOP|HCENTER, so x=62 centres the text in the 124-pixel box.
		drawText(text, g, 124, 62, boxY + scrollY, 17);
		setClipRect(g, 0, 0, 128, 160);
	}

	/**
	 * Returns the number of newline characters plus one, and prints the count and the text to the
	 * console.
	 */
	private static final int countLines(String text) {
		int position = 0;
		int lineCount = 1;
		while (position < text.length()) {
			int newlinePos = text.indexOf('\n', position);
			if (newlinePos != -1) {
				position = newlinePos + 1;
				lineCount++;
				continue;
			}
			position = text.length();
		}
		System.out.println("Lines: " + lineCount);
		System.out.println(text);
		return lineCount;
	}

	public static final int getTextHeight(String text, int width,
			int fontHeight) {
		String wrappedText = wrapText(text.toUpperCase(), width, 1000);
		// One line is added on top of countLines. A text that wraps into 2 lines in a 10-pixel
		// font gives 3*10+3*2-2=34.
		int lineCount = countLines(wrappedText) + 1;
		return lineCount * fontHeight + lineCount * 2 - 2;
	}

	/**
	 * Reads a little-endian 16-bit value at readPos and moves readPos on by 2.
	 */
	private static int readUnsignedShort(byte buffer[]) {
		return (buffer[readPos++] & 0xff)
				+ ((buffer[readPos++] & 0xff) << 8);
	}

	private static String wrapText(String rawText, int width, int maxLines) {
		String result = "";
		short lastBreakPos = 0;
		int lineIndex = 0;
		short filterMode = 0;
		short lineBreaks[] = computeLineBreaks(rawText, width, filterMode);
		char textChars[] = rawText.toCharArray();
		// breakBuffer[0] holds the pair count. Its last pair is skipped, so the end-of-text
		// position never becomes a newline.
		for (int i = 0; i < lineBreaks[0] - 1 && lineIndex < maxLines; i++) {
			short breakPos = lineBreaks[(i << 1) + 1];
			if (breakPos >= 0 && breakPos < textChars.length) {
				textChars[breakPos] = '\n';
				lastBreakPos = breakPos;
				lineIndex++;
			}
		}

		if (lineIndex >= maxLines) {
			// Once maxLines breaks have been placed, the text is cut just before the last one.
			result = new String(textChars, 0, lastBreakPos);
		} else {
			result = new String(textChars);
		}
		// The bar marks a zero-width break point, and it becomes a backspace character only after
		// the breaks have been computed.
		result = result.replace('|', '\b');
		return result;
	}

	// Fills breakBuffer with (position, width) pairs; entry 0 holds the pair count.
	private static short[] computeLineBreaks(String rawText, int width,
			int flags) {
		int textLen = rawText.length();
		short totalWidth = 0;
		short breakWidth = 0;
		short writePos = 1;
		short breakIndex = -1;
		// A space adds its full advance and other characters add advance minus 1. For example,
		// with width 20 and advance 6, "AB CD" reaches 21 at C, so (2,16) is recorded and the
		// width drops to 5. The end adds (5,10), and wrapText turns index 2 into a newline.
		for (int i = 0; i < textLen; i++) {
			char c = rawText.charAt(i);
			if (c == ' ' || c == '|') {
				if (c != '|') {
					totalWidth += getGlyphMetric(c, 4);
				}
				breakIndex = (short) i;
				breakWidth = totalWidth;
			} else if (c == '\n') {
				breakBuffer[writePos++] = (short) i;
				breakBuffer[writePos++] = totalWidth;
				totalWidth = 0;
				breakWidth = 0;
				breakIndex = -1;
			} else {
				totalWidth += getGlyphMetric(c, 4) - 1;
			}
			// breakIndex must be positive, so a break at index 0 is never used and an unbroken
			// word simply overflows.
			if (totalWidth > width && breakIndex > 0) {
				breakBuffer[writePos++] = breakIndex;
				breakBuffer[writePos++] = breakWidth;
				totalWidth -= breakWidth;
				breakIndex = -1;
			}
		}

		if (totalWidth != 0) {
			breakBuffer[writePos++] = (short) textLen;
			breakBuffer[writePos++] = totalWidth;
		}
		// writePos starts at 1 and grows by 2 per pair, so writePos/2 is the number of pairs.
		breakBuffer[0] = (short) (writePos / 2);
		return breakBuffer;
	}

	/**
	 * Offsets 0 and 2 are read as 16-bit coordinates, and any other offset as a single unsigned
	 * byte.
	 */
	private static final int getGlyphMetric(int character, int offset) {
		try {
			if (offset == 0 || offset == 2) {
				int lowByte = glyphData[fontIndex][character * 6 + offset] & 0xff;
				int highByte = glyphData[fontIndex][character * 6 + offset + 1] & 0xff;
				return highByte << 8 | lowByte;
			}
			return glyphData[fontIndex][character * 6 + offset] & 0xff;
		} catch (Exception e) {
			logError("getFontMetric", "missing character: " + character, e);
		}
		// When a character lies beyond the loaded records, the value from the record at 144, which
		// is character 24, is used instead.
		return glyphData[fontIndex][144 + offset] & 0xff;
	}

	public static final void loadTexts(int skipCount) {
		byte bytes[] = null;
		readPos = 0;
		InputStream is = getResourceStream("Package_Text");
		try {
			bytes = new byte[is.available()];
			is.read(bytes);
		} catch (Exception e) {
			logError("loadTexts", "reading file", e);
		}
		// Each preceding section starts with a 2-byte length and is skipped as a whole.
		for (int i = 0; i < skipCount; i++) {
			int sectionLength = readUnsignedShort(bytes);
			readPos += sectionLength;
		}

		readUnsignedShort(bytes);
		int textsBlockLength = readUnsignedShort(bytes);
		byte textData[] = new byte[textsBlockLength];
		System.arraycopy(bytes, readPos, textData, 0, textsBlockLength);
		readPos += textsBlockLength;
		readUnsignedShort(bytes);
		int textCount = (bytes[readPos++] & 0xff)
				| ((bytes[readPos++] & 0xff) << 8);
		texts = new String[textCount];
		textOffsets = new short[textCount];
		// Only count-1 end offsets are stored, and the last text ends at the block length. Offsets
		// [3,7] with a block of 10 give the spans 0-3, 3-7 and 7-10.
		for (int i = 0; i < textCount - 1; i++) {
			textOffsets[i] = (short) ((bytes[readPos++] & 0xff) + ((bytes[readPos++] & 0xff) << 8));
		}

		textOffsets[textCount - 1] = (short) textsBlockLength;
		for (int i = 0; i < textCount; i++) {
			int offset = i == 0 ? 0 : textOffsets[i - 1] & 0xffff;
			int length = (textOffsets[i] & 0xffff) - offset;
			// A text of zero length stays null in the texts array.
			if (length != 0) {
				try {
					texts[i] = new String(textData, offset, length, "UTF-8");
				} catch (Exception e) {
					logError("loadTexts", "parsing byte array", e);
				}
			}
		}
	}

	public static final int nextRandom(int max) {
		// The seed mixes a running sum with the hash of a new object's string form. Taking the
		// remainder by max+1 and then its absolute value gives 0 to max inclusive, so max 5 yields
		// 0 to 5.
		randomSeed = (randomSeed + max) % 999999999L;
		random.setSeed(new Object().toString().hashCode() * randomSeed);
		return Math.abs(random.nextInt() % (max + 1));
	}

	public static final void swapBytes(byte buffer[], int idx1, int idx2) {
		byte tmp = buffer[idx1];
		buffer[idx1] = buffer[idx2];
		buffer[idx2] = tmp;
	}

	public static final void shuffleBytes(byte buffer[]) {
		int len = buffer.length;
		// Every position is swapped with a random index from 0 to len-1.
		for (int i = 0; i < len; i++) {
			swapBytes(buffer, i, nextRandom(len - 1));
		}
	}

	public static final void sortInts(int array[]) {
		quickSort(array, 0, array.length - 1);
	}

	/**
	 * Sorts in place into ascending order, partitioning around the middle element, then recurses
	 * into each side that still holds more than one element.
	 */
	private static final void quickSort(int array[], int low, int high) {
		int i = low;
		int j = high;
		int pivot = array[(low + high) / 2];
		do {
			while (array[i] < pivot)
				i++;
			for (; array[j] > pivot; j--)
				;
			if (i <= j) {
				int tmp = array[i];
				array[i] = array[j];
				array[j] = tmp;
				i++;
				j--;
			}
		} while (i <= j);
		if (low < j) {
			quickSort(array, low, j);
		}
		if (i < high) {
			quickSort(array, i, high);
		}
	}

	public static int binarySearch(int array[], int key) {
		return binarySearchRange(array, 0, array.length, key);
	}

	/**
	 * toIndex is exclusive, and the range must already be in ascending order, for example after
	 * sortInts. Returns an index holding the key, or -1 if there is none.
	 */
	public static int binarySearchRange(int array[], int fromIndex,
			int toIndex, int key) {
		int low = fromIndex;
		for (int high = toIndex - 1; low <= high;) {
			// Addition binds tighter than >>>, so this is (low+high)>>>1, and the unsigned shift
			// keeps the midpoint correct even if the sum overflows.
			int mid = low + high >>> 1;
			int midVal = array[mid];
			if (midVal < key)
				low = mid + 1;
			else if (midVal > key)
				high = mid - 1;
			else
				return mid;
		}

		return -1;
	}
}
