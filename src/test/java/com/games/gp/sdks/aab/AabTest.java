/*
 * Tests AabResControler's asset-pack flow against a folder of packs named by the "assetpacks.dir"
 * property. Each report to Unity is a JSON object with packName, code and msg, and reports
 * flattens these so the tests can compare the whole sequence as text. For a successful download
 * the codes run 1, 2 with progress, 3 and then 4.
 */
package com.games.gp.sdks.aab;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.games.gp.sdks.SDKMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AabTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		// the Play Store's packs: "startpack" is install-time (assets/install_modules), so it is asked for as startpack_demand
		Files.write(new File(store.newFolder("startpack_demand", "assetpack"), "startpack_demand.bundle").toPath(), new byte[1]);
		// The files are 1 and 3 bytes, so the pack holds 4 bytes in all and the progress reports
		// read 1/4 = 0.2500 and then 4/4 = 1.0000.
		File extra = store.newFolder("extra", "assetpack");
		Files.write(new File(extra, "a.bundle").toPath(), new byte[1]);
		Files.write(new File(extra, "b.bundle").toPath(), new byte[3]);
		// Points the controller at the temporary store. It is cleared in clear() so that later
		// tests do not read a folder that has been deleted.
		System.setProperty("assetpacks.dir", store.getRoot().getPath());
		Robolectric.buildActivity(SDKMainActivity.class).setup();
		AabResControler.init("AabObj", "OnAab");
		// Clearing after init and onResume leaves only the messages caused by the test itself.
		AabResControler.onResume();
		UnityPlayer.messages.clear();
	}

	@After
	public void clear() {
		System.clearProperty("assetpacks.dir");
	}

	/** What Unity got since the last look, as "pack code msg". */
	private List<String> reports() throws Exception {
		// Runs the reports posted to the main looper before the list is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		for (String[] m : UnityPlayer.messages) {
			JSONObject o = new JSONObject(m[2]);
			out.add(m[0] + "." + m[1] + " " + o.getString("packName") + " " + o.getInt("code") + " " + o.getString("msg"));
		}
		// Clearing after each read means the next call returns only messages that are newer.
		UnityPlayer.messages.clear();
		return out;
	}

	@Test
	public void downloadPathRemove() throws Exception {
		AabResControler.downloadAssets("extra");
		assertEquals("[AabObj.OnAab extra 1 , AabObj.OnAab extra 2 0.2500, AabObj.OnAab extra 2 1.0000, "
				+ "AabObj.OnAab extra 3 , AabObj.OnAab extra 4 ]", reports().toString());
		// The path answer is JSON with path, offset and size. b.bundle is a whole 3-byte file, so
		// the offset is 0 and the size is 3.
		JSONObject path = new JSONObject(AabResControler.getAssetsPath("extra", "b.bundle"));
		assertEquals(3, path.getLong("size"));
		assertEquals(0, path.getLong("offset"));
		assertEquals(3, new File(path.getString("path")).length());

		AabResControler.removeDownloadedAssets("extra");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// After removal the same lookup returns "".
		assertEquals("", AabResControler.getAssetsPath("extra", "b.bundle"));
	}

	@Test
	public void installTimePacksComeAsDemandPacks() throws Exception {
		AabResControler.downloadAssets("startpack");
		// The folder exists only as startpack_demand, so the final code-4 report and the 1-byte
		// size show that the request was served from the demand-named pack.
		assertEquals("AabObj.OnAab startpack 4 ", reports().get(3));
		assertEquals(1, new JSONObject(AabResControler.getAssetsPath("startpack", "startpack.bundle")).getLong("size"));
	}

	@Test
	public void cancelAndUnavailablePacks() throws Exception {
		AabResControler.downloadAssets("extra");
		AabResControler.cancelDownload("extra");
		// Cancelling right away produces a single code-6 report, with no progress, and leaves no
		// path.
		assertEquals("[AabObj.OnAab extra 6 ]", reports().toString());
		assertEquals("", AabResControler.getAssetsPath("extra", "a.bundle"));

		AabResControler.downloadAssets("no_such_pack");
		// A pack that is not in the store gets code 5 with msg "failure".
		assertEquals("[AabObj.OnAab no_such_pack 5 failure]", reports().toString());
	}
}
