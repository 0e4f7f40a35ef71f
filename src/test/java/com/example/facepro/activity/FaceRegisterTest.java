/*
 * Drives the face registration screen under Robolectric with a stub camera and a face engine
 * installed behind the licence, feeding it synthetic NV21 frames and reading the status line it
 * writes back. Before each test, setUp prepares the device, installs the camera and engine,
 * empties the engine's face store and selects camera 1; tearDown removes the engine again. start
 * opens the screen with an optional name and, if the screen stays open, creates its preview
 * surface and keeps its status view. statusAfter reads that view and the last opened camera, so it
 * must follow a start that did not close the screen.
 */
package com.example.facepro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.facepro.AppHost;
import com.example.facepro.R;
import com.example.facepro.bean.UserInfo;
import com.example.facepro.dao.DaoManager;
import com.example.facepro.repository.FaceRepository;
import com.example.facepro.viewmodel.CameraViewModel;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import stubs.ShadowFaceCamera;

/** The face registration screen, each status it shows and a successful enrolment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRegisterTest {
    /**
     * Frames are built W wide and H high; a template taken directly is read from the frame rotated
     * for the front camera, whose sides swap, so it is passed as H, W.
     */
    private static final int W = AppHost.FRAME_W;
    private static final int H = AppHost.FRAME_H;
    /** A camera box that lands in the middle of the rotated frame, inside the enroll area. */
    private static final int[] CENTRAL = {460, 210, 360, 300};

    /**
     * Set only by start and only when the screen stayed open, so it is left unset or stale after
     * start(null).
     */
    private TextView status;

    @Before
    public void setUp() throws Exception {
        AppHost.prepareDevice();
        AppHost.installCamera();
        AppHost.installEngineBehindLicence();
        // An empty store keeps enrolments from earlier tests from turning a new face into a
        // duplicate or raising the count checked after enrolment.
        FaceRepository.getInstance().dbClear();
        CameraViewModel.setCurrentCameraId(1);
    }

    @After
    public void tearDown() throws Exception {
        // Each setUp installs a fresh engine, so each test removes its own.
        AppHost.removeEngine();
    }

    private FaceRegisterActivity start(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRegisterActivity.class);
        if (name != null) {
            intent.putExtra("name", name);
        }
        FaceRegisterActivity activity = Robolectric.buildActivity(FaceRegisterActivity.class, intent).setup().get();
        // Without a name the screen finishes while being created, and no surface or status view is
        // taken then.
        if (!activity.isFinishing()) {
            AppHost.createSurface(activity.findViewById(R.id.camera_preview));
            status = activity.findViewById(R.id.register_status_tv);
        }
        return activity;
    }

    /** Five camera frames, of which the view model takes one; the status it shows then. */
    private String statusAfter(byte[] frame) throws InterruptedException {
        // Clearing the text first makes the wait below end on the status this frame produces, not
        // on the one left by the previous call.
        status.setText("");
        ShadowCamera camera = Shadow.extract(ShadowFaceCamera.lastOpened());
        for (int i = 0; i < 5; i++) {
            camera.invokePreviewCallback(frame);
        }
        // runUntil reports whether the condition came true; a frame that never produces a status
        // fails here instead of returning an empty string.
        assertTrue(AppHost.runUntil(() -> status.getText().length() > 0));
        return status.getText().toString();
    }

    @Test
    public void closesAtOnceWithoutAName() {
        assertTrue(start(null).isFinishing());
    }

    @Test
    public void tellsWhyAFrameCanNotBeEnrolled() throws Exception {
        start("dave");
        // Each frame differs from the one before in its faces or their boxes, and each expected
        // message names a different reason for refusal.
        assertEquals("no face detect", statusAfter(AppHost.frame(W, H, 1, true)));
        assertEquals("Make sure no one else is around",
                statusAfter(AppHost.frame(W, H, 1, true, new int[] {100, 50, 200, 200}, new int[] {700, 400, 200, 200})));
        assertEquals("Align your face in central", statusAfter(AppHost.frame(W, H, 1, true, new int[] {0, 0, 300, 300})));
        assertTrue(statusAfter(AppHost.frame(W, H, 0, false, CENTRAL)).startsWith("livenessScore too low,"));

        // The same central box as an accepted frame, but blurred, so the refusal comes from the
        // quality check rather than from detection or position.
        byte[] soft = AppHost.blurred(AppHost.frame(W, H, 2, true, CENTRAL), W, H);
        assertTrue(statusAfter(soft).startsWith("Quality too low,"));

        byte[] erin = AppHost.frame(W, H, 9, true, CENTRAL);
        FaceRepository repository = FaceRepository.getInstance();
        // Erin is enrolled straight through the repository from the rotated frame; sending the
        // unrotated frame through the screen afterwards must find that same face.
        assertTrue(repository.dbAdd("erin", repository.getTemplateFromNV21(AppHost.rotatedForFrontCamera(erin), H, W).getTemplate()));
        assertEquals("Face already enrolled", statusAfter(erin));
    }

    @Test
    public void enrollsANewFaceAndHandsTheNameBack() throws Exception {
        FaceRegisterActivity activity = start("dave");
        // A clean central frame enrols the name; the screen then finishes with RESULT_OK and hands
        // the name back in its result intent.
        assertEquals("SUCCESS!", statusAfter(AppHost.frame(W, H, 3, true, CENTRAL)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("dave", shadowOf(activity).getResultIntent().getStringExtra("name"));

        // One face, because setUp emptied the store before this test.
        assertEquals(1, FaceRepository.getInstance().dbCount());
        AtomicReference<UserInfo> saved = new AtomicReference<>();
        // The query runs on its own thread and is joined before the result is read, so saved is
        // set by the time it is checked.
        Thread query = new Thread(() -> saved.set(DaoManager.getInstance().getUserInfoDao().queryByUserPIN("dave")));
        query.start();
        query.join();
        // The stored feature has 256 bytes, and an avatar file was written to the path saved with
        // the user.
        assertEquals(256, saved.get().getFeature().length);
        assertTrue(new File(saved.get().getAvatarPath()).isFile());
    }
}
