/*
 * Declares the contract for a mask format on top of MaskDisplay: paired format and validity checks
 * for input and for output on a ChampBase field, plus accessors for a kind code and the mask
 * string. It also defines a flat set of integer codes.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

public interface MasqueFormat extends MaskDisplay {
    /**
     * Each MASK_CODE constant holds the number in its name, with MINUS_1 and MINUS_2 being -1 and
     * -2, and together they cover every integer from -2 to 64 exactly once, listed out of order.
     * As interface fields they are implicitly public static final compile-time constants, so their
     * values are copied into the code that uses them, and changing one means recompiling that
     * code.
     */
    public static final int MASK_CODE_23 = 23;
    public static final int MASK_CODE_10 = 10;
    public static final int MASK_CODE_41 = 41;
    public static final int MASK_CODE_38 = 38;
    public static final int MASK_CODE_MINUS_2 = -2;
    public static final int MASK_CODE_63 = 63;
    public static final int MASK_CODE_37 = 37;
    public static final int MASK_CODE_51 = 51;
    public static final int MASK_CODE_57 = 57;
    public static final int MASK_CODE_27 = 27;
    public static final int MASK_CODE_39 = 39;
    public static final int MASK_CODE_28 = 28;
    public static final int MASK_CODE_54 = 54;
    public static final int MASK_CODE_3 = 3;
    public static final int MASK_CODE_44 = 44;
    public static final int MASK_CODE_19 = 19;
    public static final int MASK_CODE_MINUS_1 = -1;
    public static final int MASK_CODE_36 = 36;
    public static final int MASK_CODE_42 = 42;
    public static final int MASK_CODE_8 = 8;
    public static final int MASK_CODE_0 = 0;
    public static final int MASK_CODE_61 = 61;
    public static final int MASK_CODE_53 = 53;
    public static final int MASK_CODE_31 = 31;
    public static final int MASK_CODE_21 = 21;
    public static final int MASK_CODE_14 = 14;
    public static final int MASK_CODE_34 = 34;
    public static final int MASK_CODE_9 = 9;
    public static final int MASK_CODE_46 = 46;
    public static final int MASK_CODE_43 = 43;
    public static final int MASK_CODE_48 = 48;
    public static final int MASK_CODE_32 = 32;
    public static final int MASK_CODE_5 = 5;
    public static final int MASK_CODE_45 = 45;
    public static final int MASK_CODE_11 = 11;
    public static final int MASK_CODE_33 = 33;
    public static final int MASK_CODE_29 = 29;
    public static final int MASK_CODE_18 = 18;
    public static final int MASK_CODE_30 = 30;
    public static final int MASK_CODE_62 = 62;
    public static final int MASK_CODE_26 = 26;
    public static final int MASK_CODE_1 = 1;
    public static final int MASK_CODE_2 = 2;
    public static final int MASK_CODE_15 = 15;
    public static final int MASK_CODE_16 = 16;
    public static final int MASK_CODE_4 = 4;
    public static final int MASK_CODE_52 = 52;
    public static final int MASK_CODE_35 = 35;
    public static final int MASK_CODE_60 = 60;
    public static final int MASK_CODE_50 = 50;
    public static final int MASK_CODE_13 = 13;
    public static final int MASK_CODE_58 = 58;
    public static final int MASK_CODE_20 = 20;
    public static final int MASK_CODE_56 = 56;
    public static final int MASK_CODE_49 = 49;
    public static final int MASK_CODE_25 = 25;
    public static final int MASK_CODE_7 = 7;
    public static final int MASK_CODE_24 = 24;
    public static final int MASK_CODE_59 = 59;
    public static final int MASK_CODE_6 = 6;
    public static final int MASK_CODE_47 = 47;
    public static final int MASK_CODE_55 = 55;
    public static final int MASK_CODE_64 = 64;
    public static final int MASK_CODE_40 = 40;
    public static final int MASK_CODE_12 = 12;
    public static final int MASK_CODE_17 = 17;
    public static final int MASK_CODE_22 = 22;

    /**
     * Interface methods are abstract whether or not the modifier is written, and the parameter
     * named val here is the field, not a string.
     */
    public abstract String formatInput(ChampBase val);

    /**
     * Takes the field and a candidate string; isValidOutput is its counterpart for output.
     */
    public abstract boolean isValidInput(ChampBase champ, String sVal);

    public abstract String formatOutput(ChampBase val);

    public abstract boolean isValidOutput(ChampBase champ, String sVal);

    /**
     * getKind and getMask have no default body, so an implementing class must supply both as well
     * as the four format and check methods.
     */
    public int getKind();

    public String getMask();
}
