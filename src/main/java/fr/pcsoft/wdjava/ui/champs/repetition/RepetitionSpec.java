/*
 * Holds three integers (left, middle, right) and an optional array of indices, with a text form
 * assembled from PREFIX, SEPARATOR and EMPTY. create builds a spec from values and indices and
 * passes each index through WDConversions.toOneBased; parse reads the layout that toString writes.
 * The static accessors expose fields to the package, and clearIndices drops the index array.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class RepetitionSpec {
    public static final String EMPTY = "";
    public static final String SEPARATOR = decryptChars(toPaddedChars(""));
    public static final String PREFIX = decryptChars(toPaddedChars(""));
    private int leftValue;
    private int[] indices;
    private int rightValue;
    private int middleValue;

    public static RepetitionSpec create(int leftValue, int rightValue, int middleValue, int[] indices) {
        RepetitionSpec repetitionSpec = new RepetitionSpec();
        try {
            // A negative left value is stored as 0; the right and middle values are stored as
            // given.
            repetitionSpec.leftValue = Math.max(leftValue, 0);
            repetitionSpec.rightValue = rightValue;
            repetitionSpec.middleValue = middleValue;
            // A null array becomes an empty one, so a created spec never has null indices.
            repetitionSpec.indices = new int[indices == null ? 0 : indices.length];
            for (int i = 0; i < repetitionSpec.indices.length; i++) {
                // Indices stored by create pass through toOneBased; parse stores its indices as
                // they are read.
                repetitionSpec.indices[i] = WDConversions.toOneBased(indices[i]);
            }
            return repetitionSpec;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    public static RepetitionSpec parse(String str) {
        RepetitionSpec repetitionSpec = new RepetitionSpec();
        try {
            // Input is rejected with IllegalArgumentException if it lacks PREFIX, if it does not
            // split into exactly three SEPARATOR parts, or if the middle part does not split into
            // three values.
            if (!str.startsWith(PREFIX)) {
                throw new IllegalArgumentException();
            }
            // parts[0] holds the prefix and is not read further; parts[1] carries the three values
            // and parts[2] the indices.
            String[] parts = StringUtils.split(str, SEPARATOR);
            if (parts.length != 3) {
                throw new IllegalArgumentException();
            }
            String[] values = StringUtils.split(parts[1], EMPTY);
            if (values.length != 3) {
                throw new IllegalArgumentException();
            }
            // Values are read in the order left, middle, right, the same order toString writes;
            // create instead takes its parameters as left, right, middle.
            repetitionSpec.leftValue = WDConversions.parseInt(values[0]);
            repetitionSpec.middleValue = WDConversions.parseInt(values[1]);
            repetitionSpec.rightValue = WDConversions.parseInt(values[2]);
            // An empty index part leaves indices null, not an empty array.
            if (!StringUtils.isEmpty(parts[2])) {
                String[] indexParts = StringUtils.split(parts[2], EMPTY);
                repetitionSpec.indices = new int[indexParts.length];
                int i = 0;
                for (String indexPart : indexParts) {
                    repetitionSpec.indices[i] = WDConversions.parseInt(indexPart);
                    i++;
                }
            }
            return repetitionSpec;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    static int getMiddleValue(RepetitionSpec repetitionSpec) {
        return repetitionSpec.middleValue;
    }

    static int getRightValue(RepetitionSpec repetitionSpec) {
        return repetitionSpec.rightValue;
    }

    static int[] getIndices(RepetitionSpec repetitionSpec) {
        return repetitionSpec.indices;
    }

    /**
     * After this, getIndices returns null.
     */
    public final void clearIndices() {
        this.indices = null;
    }

    private RepetitionSpec() {
        this.leftValue = 0;
        this.rightValue = 0;
        this.middleValue = 0;
        this.indices = null;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Writes PREFIX and SEPARATOR, then left, middle and right joined by EMPTY, then
        // SEPARATOR, then the indices joined by EMPTY; left 1, middle 2, right 3 and indices {4,
        // 5} are appended as 1, 2, 3, then 4, 5.
        builder.append(PREFIX);
        builder.append(SEPARATOR);
        builder.append(this.leftValue);
        builder.append(EMPTY);
        builder.append(this.middleValue);
        builder.append(EMPTY);
        builder.append(this.rightValue);
        builder.append(SEPARATOR);
        if (!ArrayUtils.isEmpty(this.indices)) {
            // first suppresses the joiner before the first index only.
            boolean first = true;
            for (int index : this.indices) {
                if (first) {
                    first = false;
                }
                else {
                    try {
                        builder.append(EMPTY);
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                }
                builder.append(index);
            }
        }
        return builder.toString();
    }

    private static String decryptChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key = i % 5;
            // Each char is XORed with one of five constants chosen by its position modulo 5, and
            // the result is interned.
            chars[i] = (char) (c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 68 : 105 : 103 : 117 : 16));
        }
        return new String(chars).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }
}
