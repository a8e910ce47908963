/*
 * Static helpers packing byte-wide settings into a long and splitting 16-bit values into two
 * bytes.
 */
package fr.pcsoft.wdjava.ui.cache2;

/**
 * Paramètres d'affichage d'une image rangés octet par octet dans un entier long (rotation, effet, échelle...).
 */
public final class ImageParams {

	private ImageParams() {
	}

	public static long newParams() {
		return 0L;
	}

	/**
	 * @return l'octet situé au décalage donné (en bits)
	 */
	public static byte getByte(long params, int shift) {
		// Only the 8 bits at shift survive the cast; e.g. shift 8 on 0x1234 gives 0x12.
		return (byte) (params >>> shift);
	}

	/**
	 * @return les paramètres où l'octet situé au décalage donné (en bits) vaut value
	 */
	public static long setByte(long params, int shift, byte value) {
		// The 8 bits at shift are cleared, then value is ORed in masked to 8 bits so a negative
		// byte spreads no ones; e.g. setByte(0, 8, (byte) -1) gives 0xFF00.
		return (params & ~(0xFFL << shift)) | ((value & 0xFFL) << shift);
	}

	public static int lowPart(int value) {
		return value & 0xFF;
	}

	public static int highPart(int value) {
		return (value >> 8) & 0xFF;
	}

	public static int mergeParts(int high, int low) {
		// mergeParts(0x12, 0x34) gives 0x1234, from which highPart and lowPart recover 0x12 and
		// 0x34.
		return ((high & 0xFF) << 8) | (low & 0xFF);
	}

	/**
	 * @return le chemin de l'image tel que le champ le rend (vide s'il n'y en a pas)
	 */
	public static String formatPath(String path) {
		return path != null ? path : "";
	}
}
