package galsalia.tv.sntv.module.uploadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galsalia.tv.sntv.module.mainpage.Kit;
import sntvstub.StubServer;

/**
 * Upload states: one upload at a time (others wait as 2), then done (1); a failed one (2) hands on
 * to the next waiting one and is not tried again until another upload ends.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	private static int state(File f) {
		return UploadDBTools.getObj(RuntimeEnvironment.getApplication()).queryDataByPath(f.getPath()).getIsDone();
	}

	private static boolean uploading() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("ResumableIO")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void waitingDoneAndFailed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Kit.freshDb();
		Kit.login(app, 0);
		File a = Kit.file("a.mp4", 1 << 20), b = Kit.file("b.mp4", 1000), gone = Kit.file("gone.mp4", -1);
		UploadService svc = Robolectric.buildService(UploadService.class).create().get();
		for (File f : new File[] { a, b }) {
			UploadService.startDownload(app, Uri.fromFile(f), f.getName(), "");
			Intent i = shadowOf(app).getNextStartedService();
			svc.onStartCommand(i, 0, 1);
		}
		assertEquals(2, state(b));
		Kit.waitFor(() -> state(a) == 1 && state(b) == 1 && !uploading());

		UploadService.startDownload(app, Uri.fromFile(gone), "gone", "");
		svc.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
		Kit.waitFor(() -> state(gone) == 2 && !uploading());
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			assertFalse(uploading());
			assertEquals(2, state(gone));
		}

		// a failed upload hands on to the one that waited behind it
		File c = Kit.file("c.mp4", 1000);
		synchronized (svc) { // the failure is held back until c waits
			for (File f : new File[] { gone, c }) {
				UploadService.startDownload(app, Uri.fromFile(f), f.getName(), "");
				svc.onStartCommand(shadowOf(app).getNextStartedService(), 0, 4);
			}
			assertEquals(2, state(c));
		}
		Kit.waitFor(() -> state(c) == 1 && state(gone) == 2 && !uploading());
	}
}
