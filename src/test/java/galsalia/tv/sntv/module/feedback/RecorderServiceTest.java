/*
 * Drives RecorderService through its static start and stop helpers under Robolectric and checks
 * the MediaRecorder it builds. Each helper only queues a service start intent. The test takes that
 * intent from the shadow application and delivers it with startCommand, then reads the service's
 * private recorder through reflection. One ServiceController runs two recordings: a narrow-band
 * one that a stop command ends, then a wide-band one with a size cap that is released when the
 * service is destroyed.
 */
package galsalia.tv.sntv.module.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The recorder's start and stop, as the voice buttons of the tip screens use them. */
@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

	@Test
	public void startRecordsToTheFileAndStopReleases() {
		Application app = RuntimeEnvironment.getApplication();
		String path = new File(app.getCacheDir(), "mp3/feedback_record.amr").getPath();
		RecorderService.startRecording(app, 3, path, false, -1L);
		// startRecording does not build the service itself, so the queued intent is read back here
		// and must name RecorderService.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
		// This is start id 1. Later commands use ids 2 and 3 on the same controller, so one
		// service instance handles all three intents.
		ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class, start).create()
				.startCommand(0, 1);
		// The recorder field is private. Its shadow exposes the path, source, format, encoder and
		// state the service configured.
		MediaRecorder rec = ReflectionHelpers.getField(c.get(), "mRecorder");
		ShadowMediaRecorder s = shadowOf(rec);
		assertEquals(path, s.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, s.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, s.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, s.getAudioEncoder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, s.getState());
		// The test expects the mp3 folder under the cache directory to exist once recording has
		// started.
		assertTrue(new File(path).getParentFile().isDirectory());

		RecorderService.stopRecording(app);
		// stopRecording also only queues an intent. Delivering it must release the recorder, clear
		// the field and make the service stop itself.
		c.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertNull(ReflectionHelpers.getField(c.get(), "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, s.getState());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());

		// high quality: wide band
		RecorderService.startRecording(app, 4, path, true, 1000L);
		// With the flag true and a limit of 1000, the asserts below expect AMR wide band and a
		// 1000-byte maximum file size.
		c.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
		s = shadowOf((MediaRecorder) ReflectionHelpers.getField(c.get(), "mRecorder"));
		assertEquals(MediaRecorder.OutputFormat.AMR_WB, s.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_WB, s.getAudioEncoder());
		assertEquals(1000L, s.getMaxFileSize());
		// No stop command is sent this time, so destroying the service alone must release the
		// recorder.
		c.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, s.getState());
	}
}
