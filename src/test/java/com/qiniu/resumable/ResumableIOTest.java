package com.qiniu.resumable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.net.Uri;

import com.qiniu.auth.AuthPolicy;
import com.qiniu.auth.Config;
import com.qiniu.auth.JSONObjectRet;

import sntvstub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResumableIOTest {

	@Test
	public void uploadReachesTheStorageAndReportsTheKey() throws Exception {
		StubServer.ensureStarted();
		// a little over one 4 MB block: two progress reports
		byte[] data = new byte[4 * 1024 * 1024 + 1000];
		new Random(7).nextBytes(data);
		File f = File.createTempFile("upload", ".amr");
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();

		final long[] notified = { 0, 0 };
		RputExtra extra = new RputExtra(Config.SCOPE_BAOLIAO);
		extra.notify = new RputNotify() {
			@Override
			public synchronized void onNotify(int blkIdx, int blkSize, BlkputRet ret) {
				notified[0]++;
				notified[1] += blkSize;
			}
		};
		final JSONObject[] result = { null };
		final Exception[] error = { null };
		final CountDownLatch done = new CountDownLatch(1);
		String key = "audio_test" + System.nanoTime() + ".amr";
		String token = new AuthPolicy(Config.SCOPE_BAOLIAO, 3600).makeAuthTokenString();
		new ResumableIO().putFile(RuntimeEnvironment.getApplication(), token, key, Uri.fromFile(f), extra,
				new JSONObjectRet() {
					@Override
					public void onSuccess(JSONObject obj) {
						result[0] = obj;
						done.countDown();
					}

					@Override
					public void onFailure(Exception ex) {
						error[0] = ex;
						done.countDown();
					}
				});
		assertTrue(done.await(60, TimeUnit.SECONDS));
		assertNull(error[0]);
		assertEquals(key, result[0].getString("key"));
		assertEquals(2, notified[0]);
		assertEquals(data.length, notified[1]);

		// the server keeps the file and serves it back
		InputStream in = new URL(result[0].getString("url")).openStream();
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		for (int n; (n = in.read(buf)) > 0;) {
			back.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(data, back.toByteArray());
		f.delete();
	}
}
