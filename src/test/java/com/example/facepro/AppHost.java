package com.example.facepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaldelor.android.biometric.liveface56.AMTLiveFaceService;
import com.mivelio.yuv.YuvJniUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import mcv.facepass.FacePassHandler;
import mcv.facepass.FacePassNative;
import mcv.facepass.types.FacePassConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part, shared by the launcher and the tests: permissions, the camera, the preview
 * surface, the main looper, camera frames, and a face engine put behind the licence checks.
 */
public final class AppHost {
    public static final int FRAME_W = 1280;
    public static final int FRAME_H = 720;

    private AppHost() {
    }

    /** A device with shared storage whose app holds every permission its manifest asks for. */
    public static void prepareDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // The package manager knows the app's uid, as on a device (Environment asks it).
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** One front camera, id 1, the one the app opens first. */
    public static void installCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(1, info);
    }

    /** Creates the preview surface as a device does: each holder callback gets surfaceCreated. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView shadow = Shadow.extract(view);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * An NV21 frame, dark (luma 20), with one bright blob per box {left, top, width, height}. A
     * textured blob has luma 120..240 from the seed; a flat one luma 180.
     */
    public static byte[] frame(int width, int height, long seed, boolean textured, int[]... boxes) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, 0, width * height, (byte) 20);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        Random random = new Random(seed);
        for (int[] box : boxes) {
            for (int y = box[1]; y < box[1] + box[3]; y++) {
                for (int x = box[0]; x < box[0] + box[2]; x++) {
                    nv21[y * width + x] = (byte) (textured ? 120 + random.nextInt(121) : 180);
                }
            }
        }
        return nv21;
    }

    /** The frame's luma blurred by three passes of a 9-pixel cross filter. */
    public static byte[] blurred(byte[] nv21, int width, int height) {
        for (int pass = 0; pass < 3; pass++) {
            byte[] copy = nv21.clone();
            for (int y = 4; y < height - 4; y++) {
                for (int x = 4; x < width - 4; x++) {
                    int sum = 0;
                    for (int k = -4; k <= 4; k++) {
                        sum += (copy[y * width + x + k] & 0xff) + (copy[(y + k) * width + x] & 0xff);
                    }
                    nv21[y * width + x] = (byte) (sum / 18);
                }
            }
        }
        return nv21;
    }

    /** A camera frame as the main screen sees it after rotating it (front camera: 270, mirrored). */
    public static byte[] rotatedForFrontCamera(byte[] cameraFrame) {
        return YuvJniUtil.nv21Rotate(cameraFrame, FRAME_W, FRAME_H, 270, true);
    }

    /**
     * Test code alone: a FacePassEngine whose FacePassHandler was made without its licence-checking
     * constructor, put into AMTLiveFaceService's engine field; returns that handler.
     */
    public static FacePassHandler installEngineBehindLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Class<?> engineClass = Class.forName("com.jaldelor.android.biometric.liveface56.FacePassEngine");
        Constructor<?> constructor = engineClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object engine = constructor.newInstance();
        call(engine, "initConfig", new Class<?>[] {Context.class}, context);
        FacePassConfig config = (FacePassConfig) field(engineClass, "config").get(engine);

        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        FacePassHandler handler = (FacePassHandler) unsafe.getClass()
                .getMethod("allocateInstance", Class.class).invoke(unsafe, FacePassHandler.class);
        field(FacePassHandler.class, "nativeHandle").set(handler, FacePassNative.initHandle(config));
        FacePassConfig addFaceConfig = new FacePassConfig();
        addFaceConfig.faceMinThreshold = 100;
        handler.setAddFaceConfig(addFaceConfig);
        field(engineClass, "handler").set(engine, handler);
        call(engine, "createDefaultGroup", new Class<?>[0]);
        field(AMTLiveFaceService.class, "sLiveFace").set(null, engine);
        return handler;
    }

    /** Takes the engine out again, as before any licence. */
    public static void removeEngine() throws Exception {
        field(AMTLiveFaceService.class, "sLiveFace").set(null, null);
    }

    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
