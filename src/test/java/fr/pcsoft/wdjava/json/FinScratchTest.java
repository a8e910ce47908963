package fr.pcsoft.wdjava.json;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import fr.pcsoft.wdjava.core.types.WDVariant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinScratchTest {
	@Test
	public void t() throws Exception {
		AppStarter.start();
		WDVariant v = new WDVariant();
		new JSONDeserialiseur("{\"msg\":\"Bonjour\",\"n\":3,\"sous\":{\"x\":true}}").deserialiser(v);
		System.out.println("FIN msg=" + v.get("msg").getString() + " n=" + v.get("n").getInt());
		System.out.println("FIN sous.x=" + v.get("sous").getElement("x", true).getBoolean());
	}
}
