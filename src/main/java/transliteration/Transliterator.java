package transliteration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Transliterator {

    /**
     * Replacement tables loaded so far, indexed by the high byte of the
     * code point. An empty array marks a table that could not be read.
     */
    private static final String[][] blockCache = new String[256][];


    /**
     * Replaces every non-ASCII character with the replacement from its
     * block table; characters without a replacement are dropped.
     *
     * @return
     * the transliterated and trimmed string, or an empty string for null input.
     */
    public static String transliterate(String original) {
        if (original == null) {
            // avoid NPE
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < original.length(); index++) {
            char ch = original.charAt(index);
            // At a surrogate pair this gives the full code point, which is above 0xffff and
            // skipped. The low surrogate alone is then read on the next pass.
            int codePoint = original.codePointAt(index);

            if (codePoint < 128) {
                // Plain ASCII is kept as it is.
                buffer.append(ch);

            } else if (codePoint > 0xffff) {
                // Code points outside the basic multilingual plane are skipped.
            } else {
                int cache = codePoint % 256;
                String[] block = loadBlock(codePoint >> 8);

                if (block != null && block.length > cache) {
                    buffer.append(block[cache]);
                }
            }
        }

        // String.trim() removes leading and trailing characters <= 32,
        // including CR/LF.
        return buffer.toString().trim();
    }

    /**
     * Block 0x4e is read from the resource /data/X04e, with line n holding the replacement for low
     * byte n.
     */
    private static String[] loadBlock(int block) {
        String[] codePoints = blockCache[block];

        if (codePoints == null) {
            InputStream inputStream = null;
            try {
                inputStream = Transliterator.class
                        .getResourceAsStream(String.format("/data/X%03x", block));

                // A missing resource gives a null stream. The reader constructor then throws
                // NullPointerException, so the block is marked as failed.
                BufferedReader buffer =
                        new BufferedReader(new InputStreamReader(inputStream));

                codePoints = new String[256];
                int idx = 0;
                Object obj;
                while ((obj = buffer.readLine()) != null) {
                    // More than 256 lines overruns the array, and the whole block is marked as
                    // failed.
                    codePoints[idx++] = String.valueOf(obj);
                }

                blockCache[block] = codePoints;

            } catch (Exception ex) {
                // Flag the block as empty so that it is not read again.
                blockCache[block] = new String[0];
            }  finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Nothing we can do about this really
                    }
                }
            }
        } else if (codePoints.length == 0) {
            // A prior attempt failed, so no need to try again.
            codePoints = null;
        }

        return codePoints;

    }

    private Transliterator() {
        // inhibit 
    }
}
