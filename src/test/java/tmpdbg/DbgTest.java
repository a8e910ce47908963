package tmpdbg;
import android.graphics.Bitmap;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DbgTest {
	@Test public void t() throws Exception {
		ShadowLog.stream = System.out;
		com.fendenex.capture_piece_d_identite.wdgen.AppStarter.start();
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
		try (FileOutputStream o = new FileOutputStream(f)) { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
		System.out.println("EXISTS " + f.exists() + " " + f.length()+" part="+fr.pcsoft.wdjava.file.FileUtils.getFilePart(f.getPath(), 8));
		System.out.println("RES " + fr.pcsoft.wdjava.core.resources.ResourceManager.findResourceId(f.getPath()));
		System.out.println("DEC " + android.graphics.BitmapFactory.decodeFile(f.getPath()));
		System.out.println("LB " + fr.pcsoft.wdjava.ui.cache2.BitmapLoader.loadBitmap(f.getPath(), new fr.pcsoft.wdjava.ui.cache2.DecodeOptions(), null));
		System.out.println("GF " + fr.pcsoft.wdjava.file.FileUtils.getFile(f.getPath()));
		System.out.println("BMP " + fr.pcsoft.wdjava.ui.cache2.BitmapLoader.loadDrawable(f.getPath()));
	}
}
