package fr.pcsoft.wdjava.core.debug;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.LittleEndianOutputStream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Outils de diagnostiques et de debug.
 */
public final class WDDbg {

	/**
	 * Attache le débogueur et active les assertions.
	 */
	public static void attach() {
		attached = true;
		WDAssert.setAssertionActive(true);
	}

	/**
	 * Si le débogueur est attaché, lève une StopException qui est
	 * interceptée aussitôt.
	 */
	public static void stop() {
		if (isAttached()) {
			try {
				throw new StopException();
			} catch (StopException e) {
				return;
			}
		}
	}
	/**
	 * Indique si le débogueur est attaché.
	 * @return Si le débogueur est attaché ou non.
	 */
	public static boolean isAttached() {
		return attached;
	}
	/**
	 * Sérialise la valeur de débogage d'un objet.
	 * @param variable Objet à évaluer.
	 * @param p0_bAllInfo Options de description (DF_DETAILED, DF_BINARY).
	 * @return La description encodée, ou null en cas d'échec.
	 */
	public static String eval(WDObjet variable, int p0_bAllInfo) {
		try {
			WDObjet evaluateObj = variable.dbgValue();
			if (evaluateObj == null) {
				return null;
			}
			ByteArrayOutputStream v_baos = new ByteArrayOutputStream();
			LittleEndianOutputStream v_leos = new LittleEndianOutputStream(v_baos, -1, 1);
			if (evaluateObj.isDbgEvaluable()) {
				v_leos.writeBoolean(true);
				boolean isTooLarge = false;
				if ((p0_bAllInfo & DF_BINARY) > 0) {
					isTooLarge = v_leos.writeBytes(evaluateObj.getDonneeBinaire(), MAX_SIZE) == false;
				} else {
					isTooLarge = v_leos.writeString(evaluateObj.toDbgString((p0_bAllInfo & DF_DETAILED) > 0), MAX_SIZE) == false;
				}
				v_leos.writeBoolean(isTooLarge);
			} else {
				v_leos.writeBoolean(false);
			}
			evaluateObj.dbgWriteInfoType(v_leos);
			return WDConversions.decodeBytes(StringUtils.encodeBytes(v_baos.toByteArray()), StandardCharsets.ISO_8859_1.name());
		} catch (Exception e) {
			DebugAsserts.logError(logTag, e);
		}
		return null;
	}


	/**
	 * Demande d'arrêt de programme
	 *
	 */
	public static final class StopException extends RuntimeException {

	}

	private static boolean attached = false;

	private static final int MAX_SIZE = 200*1024;
	private static final int DF_DETAILED	= 1;		// description chaine : génère une description détaillée
	private static final int DF_BINARY		= DF_DETAILED << 1; // description chaine : génère uniquement les données sous forme binaire

	private static final String logTag = decrypt(splitChars(""));
	public static final String encodedDescription = decrypt(splitChars(""));

	private static char[] splitChars(String p0_data) {
		char[] v_data = p0_data.toCharArray();
		if (v_data.length == 1) {
			v_data[0] = (char) (v_data[0] ^ 0x0000005E);
		}
		return v_data;
	}
	private static String decrypt(char[] p0_data) {
		for (int v_index = 0, v_len = p0_data.length; v_index < v_len; v_index++) {
			int v_mask;
			switch (v_index % 5) {
			case 0x00000001:
				v_mask = 0x00000030;
				break;
			case 0x00000002:
				v_mask = 0x00000007;
				break;
			case 0x00000003:
				v_mask = 0x00000041;
				break;
			case 0x00000000:
				v_mask = 0x00000038;
				break;
			default:
				v_mask = 0x0000005E;
				break;
			}
			p0_data[v_index] = (char) (p0_data[v_index] ^ v_mask);
		}
		return new String(p0_data).intern();
	}

}
