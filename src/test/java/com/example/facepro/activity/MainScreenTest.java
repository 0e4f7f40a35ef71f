/*
 * Runs the main screen with a stub camera: the permission flow without an engine, live recognition
 * of an enrolled face with the engine installed, and the camera switch and batch extract menu
 * items. setUp prepares the device and camera, turns the debug log off and selects camera 1 for
 * every test; tearDown removes the engine. frames pushes one NV21 frame into the preview callback
 * of whichever camera opened last, so it is only useful once a surface has been created and a
 * camera opened.
 */
package com.example.facepro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.facepro.AppHost;
import com.example.facepro.R;
import com.example.facepro.bean.UserInfo;
import com.example.facepro.constant.Config;
import com.example.facepro.constant.Const;
import com.example.facepro.dao.DaoManager;
import com.example.facepro.repository.FaceRepository;
import com.example.facepro.viewmodel.CameraViewModel;
import com.example.facepro.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowFaceCamera;

/** The main screen: start, live recognition, switch camera and batch extract. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Used for granting and denying permissions and for the view model factory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.prepareDevice();
        AppHost.installCamera();
        // The flag is static and shared across tests, so it is reset here; with it off the message
        // view is expected hidden, with it on visible.
        Config.sIsShowDebugLog = false;
        // The switch test expects camera 1 first and camera 0 after switching, so the start camera
        // is fixed here.
        CameraViewModel.setCurrentCameraId(1);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.removeEngine();
    }

    private static void frames(byte[] frame, int count) {
        ShadowCamera camera = Shadow.extract(ShadowFaceCamera.lastOpened());
        // The same byte array is delivered count times.
        for (int i = 0; i < count; i++) {
            camera.invokePreviewCallback(frame);
        }
    }

    @Test
    public void startsAsksForPermissionsAttachesThePreviewAndTriesTheFaceSdk() throws Exception {
        // Android 13 and later never grant the storage write permission.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs the activity through create, start and resume, which is when the permission
        // request is made.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.front_camera_view);
        ShadowSurfaceView surface = Shadow.extract(preview);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request.requestedPermissions[0].equals(Manifest.permission.CAMERA));
        // No surface callbacks are registered yet: the preview is not attached while the camera
        // permission is missing.
        assertTrue(surface.getFakeSurfaceHolder().getCallbacks().isEmpty());

        // A denial is answered with a toast, not asked again, on the answer nor on resume.
        activity.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        // A pause and resume after the denial must not ask again; assertSame checks that the last
        // request is still the very same object.
        controller.pause().resume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Needs Permission", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the preview is shown; creating its surface then opens camera 1 and starts
        // previewing.
        assertEquals(View.VISIBLE, preview.getVisibility());
        AppHost.createSurface(preview);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((ShadowCamera) Shadow.extract(ShadowFaceCamera.lastOpened())).isPreviewing());

        TextView msg = activity.findViewById(R.id.msg);
        assertTrue(AppHost.runUntil(() -> msg.getText().length() > 0));
        // No engine is installed in this test, so initialisation fails; the text is written but
        // the view stays hidden because the debug log is off.
        assertEquals("Init Failed\n", msg.getText().toString());
        assertEquals(View.INVISIBLE, msg.getVisibility());
    }

    @Test
    public void recognizesAKnownFaceOnceAndShowsItsRecord() throws Exception {
        AppHost.installEngineBehindLicence();
        // The record map is static, so an earlier recognition would otherwise count towards the
        // single record expected below.
        Const.sRecognizeRecordMap.clear();
        Config.sIsShowDebugLog = true;
        byte[] frame = AppHost.frame(AppHost.FRAME_W, AppHost.FRAME_H, 11, true, new int[] {300, 150, 360, 300});
        byte[] template = FaceRepository.getInstance()
                .getTemplateFromNV21(AppHost.rotatedForFrontCamera(frame), AppHost.FRAME_H, AppHost.FRAME_W).getTemplate();
        assertTrue(FaceRepository.getInstance().dbAdd("alice", template));
        UserInfo alice = new UserInfo();
        alice.setUserPin("alice");
        alice.setFeature(template);
        // Alice is stored both in the engine and, on a separate joined thread, in the user
        // database.
        Thread save = new Thread(() -> DaoManager.getInstance().getUserInfoDao().saveUserInfo(alice));
        save.start();
        save.join();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.createSurface(activity.findViewById(R.id.front_camera_view));
        TextView msg = activity.findViewById(R.id.msg);
        assertTrue(AppHost.runUntil(() -> msg.getText().length() > 0));
        // The test builds the recognition thread itself, hands it to the view model and starts it,
        // so frames sent afterwards are recognised.
        MainViewModel viewModel = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(app)).get(MainViewModel.class);
        MainViewModel.RecognizeThread thread = new MainViewModel.RecognizeThread(viewModel);
        viewModel.setRecognizeThread(thread);
        thread.start();

        RecyclerView records = activity.findViewById(R.id.recognize_record_view);
        frames(frame, 5);
        // Waiting for a laid out child as well as the adapter count lets the row's views be read
        // below.
        assertTrue(AppHost.runUntil(() -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1));
        View row = records.getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.record_name)).getText().toString());
        // The live frame is the very frame the template came from, giving a score of 100.
        assertEquals("Matching Score: 100", ((TextView) row.findViewById(R.id.record_score)).getText().toString());
        assertEquals("Mask: No mask", ((TextView) row.findViewById(R.id.tv_mask)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_index)).getText().toString());
        assertTrue(AppHost.runUntil(() -> msg.getText().toString().contains("ID: alice")));
        assertEquals(View.VISIBLE, msg.getVisibility());

        // Ten more frames of the same face, time for the recognition thread and a drain of the
        // main looper; the count stays 1, so a face already recorded adds no second row.
        frames(frame, 10);
        Thread.sleep(500);
        AppHost.runUntil(() -> true);
        assertEquals(1, records.getAdapter().getItemCount());
        // Interrupts the thread the test started so it does not outlive the test.
        thread.interrupt();
    }

    @Test
    public void switchesTheCameraAndShowsThatBatchExtractIsNotSupported() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.front_camera_view);
        AppHost.createSurface(preview);
        // Camera 1 opens first, as set in setUp.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Camera front = ShadowFaceCamera.lastOpened();
        shadowOf(activity).clickMenuItem(R.id.menu_switch_camera);
        // Switching opens camera 0 and starts its preview, while the camera opened first stops
        // previewing.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((ShadowCamera) Shadow.extract(ShadowFaceCamera.lastOpened())).isPreviewing());
        assertFalse(((ShadowCamera) Shadow.extract(front)).isPreviewing());

        shadowOf(activity).clickMenuItem(R.id.menu_batch_extract);
        // Batch extract only writes a message saying it is not supported.
        assertEquals("Not Support For This Version\n", ((TextView) activity.findViewById(R.id.msg)).getText().toString());
    }
}
