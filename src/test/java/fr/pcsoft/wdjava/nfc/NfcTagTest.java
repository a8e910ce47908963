package fr.pcsoft.wdjava.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPINFC;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagNFC;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NfcTagTest {

	/** The procedure NFCLitTag calls with each tag read: it keeps the last one. */
	public static class TagLu extends WDProcedureInterne {
		WDObjet tag;

		TagLu() {
			super("TagLu");
		}

		public WDObjet TagLu(WDObjet tag) {
			this.tag = tag;
			return null;
		}
	}

	/** An NDEF tag as Android hands it to the activity in front (the NFC service's extras of the NDEF technology). */
	private static Tag tagNdef(byte[] id, NdefMessage message) throws Exception {
		Bundle ndef = new Bundle();
		ndef.putParcelable("ndefmsg", message);
		ndef.putInt("ndefmaxlength", 137);
		ndef.putInt("ndefcardstate", 2);
		ndef.putInt("ndeftype", 2);
		return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
				.invoke(null, id, new int[] {6}, new Bundle[] {ndef}, 0L);
	}

	/**
	 * NFCEtat follows the adapter; NFCLitTag with a procedure listens from the window: the tag then presented is
	 * read and handed to the procedure, its identifier and its text record readable as the code gives them.
	 */
	@Test
	public void tagLuDepuisLaFenetre() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		AppStarter.start();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		shadowOf(adapter).setEnabled(true);
		assertEquals(WDNFCManager.STATE_ENABLED, WDAPINFC.NFCEtat().getInt());
		shadowOf(adapter).setEnabled(false);
		assertEquals(2, WDAPINFC.NFCEtat().getInt());

		TagLu procedure = new TagLu();
		assertTrue(WDAPINFC.NFCLitTag(new WDProcedure(procedure)).getBoolean());
		assertNotNull(shadowOf(adapter).getEnabledActivity());

		byte[] id = {4, 0x1A, 0x2B, 0x3C};
		NdefMessage message = new NdefMessage(NdefRecord.createTextRecord(Locale.FRENCH.getLanguage(), "Permis B"));
		AppStarter.lastController().newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tagNdef(id, message)));
		for (int i = 0; i < 200 && procedure.tag == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(procedure.tag);
		assertArrayEquals(id, procedure.tag.getProp(EWDPropriete.PROP_IDENTIFIANT).getDonneeBinaire());
		assertEquals(137, procedure.tag.getProp(EWDPropriete.PROP_TAILLEMAX).getInt());
		WDObjet donnee = procedure.tag.getProp(EWDPropriete.PROP_DONNEE).get(1);
		assertEquals(WDNFCDonnee.TYPE_TEXTE, donnee.getProp(EWDPropriete.PROP_TYPE).getInt());
		assertEquals("Permis B", donnee.getProp(EWDPropriete.PROP_CONTENU).getString());
	}

	/**
	 * WDNFCActivity given a tag to write with the read-only option writes it to the writable NDEF tag presented
	 * (the NFC service answers every call with success) and makes that tag read-only; a new nfcDonnée's content
	 * reads empty.
	 */
	@Test
	public void tagEcritEnLectureSeule() throws Exception {
		AppStarter.start();
		List<String> appels = new ArrayList<>();
		INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class}, (proxy, methode, args) -> {
			appels.add(methode.getName());
			return methode.getReturnType() == boolean.class ? Boolean.TRUE : methode.getReturnType() == int.class ? (Object) 0 : null;
		});
		Tag presente = tagNdef(new byte[] {4, 0x1A}, new NdefMessage(NdefRecord.createTextRecord("fr", "Permis B")));
		presente = new Tag(presente.getId(), presente.getTechCodeList(), new Bundle[] {presente.getTechExtras(6)}, 1, 0L, service);
		presente.setConnectedTechnology(6); // what the service's connect does; Robolectric's connect only keeps a flag
		TagNFC aEcrire = new TagNFC();
		aEcrire.setReadOnly(true);
		Activity ecriture = Robolectric.buildActivity(WDNFCActivity.class, new Intent(RuntimeEnvironment.getApplication(), WDNFCActivity.class)
				.putExtra(WDNFCActivity.EXTRA_TAG_A_ECRIRE, aEcrire)).setup().newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, presente)).get();
		assertEquals(Activity.RESULT_OK, shadowOf(ecriture).getResultCode());
		assertTrue(appels.contains("ndefWrite"));
		assertTrue(appels.contains("ndefMakeReadOnly"));

		assertEquals("", new WDNFCDonnee().getProp(EWDPropriete.PROP_CONTENU).getString());
	}
}
