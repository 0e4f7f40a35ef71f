package com.example.facepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.preference.PreferenceManager;

import com.example.facepro.bean.FaceInfo;
import com.example.facepro.constant.Config;
import com.example.facepro.databinding.ActivityFaceRegisteBindingLandImpl;
import com.example.facepro.databinding.ActivityMainBindingImpl;
import com.example.facepro.databinding.ActivityMainBindingLandImpl;
import com.example.facepro.databinding.ItemRecognizeRecordBinding;
import com.example.facepro.databinding.ItemRecognizeRecordBindingLandImpl;
import com.example.facepro.util.CameraHelper;
import com.example.facepro.util.YUVCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import stubs.ShadowFaceCamera;

/** The rules of the app package the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initConfigLoadsSavedValuesAndDefaults() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putString("recognize_threshold", "66").putBoolean("show_debug_log", true).commit();
        Config.initConfig(app);
        assertEquals(76, Config.sLivenessThreshold);
        assertEquals(66, Config.sRecognizeThreshold);
        assertTrue(Config.sIsShowDebugLog);
        assertEquals(0.2f, Config.sBlurThreshold, 0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("liveness_threshold", "high").commit();
        assertThrows(NumberFormatException.class, () -> Config.initConfig(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Config.initConfig(app);
    }

    @Test
    public void cropsNv21FramesAndWidensAvatars() {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        assertNull(YUVCrop.cropNV21(new byte[10], 640, 480, new Rect(0, 0, 10, 10)));
        assertNull(YUVCrop.cropNV21(frame, 640, 480, new Rect(600, 0, 660, 10)));
        assertSame(frame, YUVCrop.cropNV21(frame, 640, 480, new Rect(0, 0, 640, 480)));
        frame[21 * 640 + 11] = 7;
        byte[] crop = YUVCrop.cropNV21(frame, 640, 480, 101, 51, 11, 21);
        assertEquals(100 * 50 * 3 / 2, crop.length);
        assertEquals(7, crop[100 + 1]);

        Bitmap photo = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Rect face = new Rect(200, 150, 300, 270);
        Bitmap avatar = YUVCrop.cropAvatar(photo, face);
        assertEquals(new Rect(160, 50, 340, 310), face);
        assertEquals(180, avatar.getWidth());
        assertNull(YUVCrop.cropAvatar(photo, new Rect(0, 0, 800, 800)));
    }

    @Test
    public void cameraHelperOrientsThePreviewAndReportsFrameRotation() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        AppHost.installCamera();
        SurfaceView surface = new SurfaceView(app);
        int[] degree = new int[1];
        CameraHelper helper = new CameraHelper();
        CameraHelper.CameraDataCallback callback = (data, width, height, displayDegree) -> degree[0] = displayDegree;

        helper.openCameraOnVerticalFullScreen(1, Surface.ROTATION_0, surface.getHolder(), 1280, 720, callback, -1);
        ShadowCamera front = Shadow.extract(ShadowFaceCamera.lastOpened());
        assertEquals(90, front.getDisplayOrientation());
        assertEquals(1280, ShadowFaceCamera.lastOpened().getParameters().getPreviewSize().width);
        front.invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        assertEquals(270, degree[0]);
        helper.releaseCamera();

        helper.openCameraOnVerticalFullScreen(0, Surface.ROTATION_270, surface.getHolder(), 640, 360, callback, -1);
        ShadowCamera rear = Shadow.extract(ShadowFaceCamera.lastOpened());
        assertEquals(180, rear.getDisplayOrientation());
        // No 640x360: the smallest size of the same ratio is taken.
        assertEquals(1280, ShadowFaceCamera.lastOpened().getParameters().getPreviewSize().width);
        rear.invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        assertEquals(90, degree[0]);
        helper.releaseCamera();

        // No size of the square's ratio: the closest ratio, 4:3, is taken.
        helper.openCameraOnVerticalFullScreen(0, Surface.ROTATION_0, surface.getHolder(), 720, 720, callback, -1);
        Camera.Size closest = ShadowFaceCamera.lastOpened().getParameters().getPreviewSize();
        assertEquals(closest.width * 3, closest.height * 4);
    }

    @Test
    public void mapperPicksTheBindingByTag() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(app);
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.activity_main));
        view.setTag("layout/activity_main_1");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.activity_main));
        assertNull(mapper.getDataBinder(null, view, R.layout.settings_activity));
        assertEquals(R.layout.activity_main, mapper.getLayoutId("layout-land/activity_main_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals("_all", mapper.convertBrIdToString(0));

        ViewDataBinding main = DataBindingUtil.inflate(LayoutInflater.from(app), R.layout.activity_main, null, false);
        assertTrue(main instanceof ActivityMainBindingImpl);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeLayoutsBindTheirVariants() {
        LayoutInflater inflater = LayoutInflater.from(app);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false) instanceof ActivityMainBindingLandImpl);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.activity_face_registe, null, false) instanceof ActivityFaceRegisteBindingLandImpl);
        ItemRecognizeRecordBinding record = DataBindingUtil.inflate(inflater, R.layout.item_recognize_record, null, false);
        assertTrue(record instanceof ItemRecognizeRecordBindingLandImpl);
        assertNull(record.lineSplit);
    }

    @Test
    public void faceInfoNamesItsCodes() {
        assertEquals("Wear a mask correctly", FaceInfo.getMask(0));
        assertEquals("Invalid", FaceInfo.getMask(4));
        assertEquals("male", FaceInfo.getGender(1));
        assertEquals("Invalid", FaceInfo.getGender(2));
        assertEquals("neutral", FaceInfo.getExpression(6));
        assertEquals("Unknown", FaceInfo.getExpression(0));
        FaceInfo info = new FaceInfo();
        info.setYaw(12.9f);
        info.setMask(2);
        assertTrue(info.toString().startsWith("Mask Status: No mask \nYaw : 12\t"));
    }
}
