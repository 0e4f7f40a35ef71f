/*
 * Checks the error rules of three layers: the AMTLiveFaceService facade's return codes and
 * last-error message, the exceptions FacePassHandler and FacePassImage throw on bad input, and how
 * the engine stores names and forgets faces it detected long ago. Tests that need the engine
 * install it through AppHost at their start. The facade test first calls the facade with no engine
 * installed, then installs it part way through. tearDown removes the engine and clears a system
 * property after each test, because system properties live for the whole JVM and would otherwise
 * reach the next test.
 */
package com.example.facepro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.example.facepro.AppHost;
import com.example.facepro.repository.FaceRepository;
import com.jaldelor.android.biometric.liveface56.AMTLiveFaceService;

import mcv.facepass.FacePassException;
import mcv.facepass.FacePassHandler;
import mcv.facepass.types.FacePassFace;
import mcv.facepass.types.FacePassImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the facade's error codes, the handler's guards and the engine's tokens and caches. */
@RunWith(RobolectricTestRunner.class)
public class FaceSdkRulesTest {
    private static final int W = 720;
    private static final int H = 1280;

    @After
    public void tearDown() throws Exception {
        AppHost.removeEngine();
        System.clearProperty("AMTLiveFace.0.1012");
    }

    /**
     * Detects a 300x360 face with top 300 at the given left edge and returns its 256-byte
     * template; the seed picks the face.
     */
    private static byte[] detectedTemplate(long seed, int left) {
        return FaceRepository.getInstance()
                .getTemplateFromNV21(AppHost.frame(W, H, seed, true, new int[] {left, 300, 300, 360}), W, H).getTemplate();
    }

    @Test
    public void facadeAnswersWithItsErrorCodes() throws Exception {
        int[] count = new int[1];
        // Handle 0 is refused as an invalid handle while no engine is installed.
        assertEquals(AMTLiveFaceService.ERR_INVALID_HANDLE, AMTLiveFaceService.dbCount(0, count));
        // A 4-byte buffer cannot hold the hardware id, which FaceRepositoryTest shows is 32
        // characters, so the facade answers ERR_OVER_MEMORY.
        assertEquals(AMTLiveFaceService.ERR_OVER_MEMORY, AMTLiveFaceService.getHardwareId(new byte[4], new int[1]));

        byte[] message = new byte[64];
        int[] length = new int[1];
        long[] handle = new long[1];
        System.clearProperty("AMTLiveFace.0.1011");
        AMTLiveFaceService.setParameter(0, AMTLiveFaceService.AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_DATA, "licence".getBytes(), 7);
        // With the licence bytes set for handle 0, init answers with the invalid-licence code; the
        // message it leaves is read back next.
        assertEquals(AMTLiveFaceService.ERR_AUTH_INVALID_LICENSE, AMTLiveFaceService.init(RuntimeEnvironment.getApplication(), handle));
        // getLastError copies the message into the buffer and its length into length[0]. A second
        // call straight after gets ERR_OPERATE_FAIL, so each message can be read only once. The
        // text is compared exactly, spacing included.
        assertEquals(AMTLiveFaceService.ERR_OK, AMTLiveFaceService.getLastError(0, message, length));
        assertEquals("Invalid  license", new String(message, 0, length[0]));
        assertEquals(AMTLiveFaceService.ERR_OPERATE_FAIL, AMTLiveFaceService.getLastError(0, message, length));

        AppHost.installEngineBehindLicence();
        // Templates must be 256 bytes, so a 128-byte one is refused with ERR_TEMPLATE_LEN.
        assertEquals(AMTLiveFaceService.ERR_TEMPLATE_LEN, AMTLiveFaceService.dbAdd(0, "x", new byte[128]));
        byte[] template = detectedTemplate(1, 200);
        // The 16-character name gives the identify calls below an id longer than 4 bytes to copy
        // out.
        assertEquals(AMTLiveFaceService.ERR_OK, AMTLiveFaceService.dbAdd(0, "a-long-user-name", template));
        int[] scores = new int[1];
        // A 4-byte id buffer cannot hold the 16-character name, which gives
        // ERR_OVER_FACEIDCAPACITY. The next call has room for the name (64 bytes) but passes 2 in
        // the count array against one-element score arrays, which gives ERR_OVER_MAX_FACEID. The
        // thresholds 70 and 100 are the same in both calls.
        assertEquals(AMTLiveFaceService.ERR_OVER_FACEIDCAPACITY,
                AMTLiveFaceService.dbIdentify(0, template, new byte[4], scores, new int[1], new int[] {1}, 70, 100));
        assertEquals(AMTLiveFaceService.ERR_OVER_MAX_FACEID,
                AMTLiveFaceService.dbIdentify(0, template, new byte[64], scores, new int[1], new int[] {2}, 70, 100));
        // Face index 5 is refused with ERR_FACEINDEX; the only frame detected in this test held a
        // single face.
        assertEquals(AMTLiveFaceService.ERR_FACEINDEX, AMTLiveFaceService.getFaceContext(0, 5, new long[1]));
    }

    @Test
    public void handlerGuardsItsInputs() throws Exception {
        FacePassHandler handler = AppHost.installEngineBehindLicence();
        // A 40x40 NV21 image is 40*40*3/2 = 2400 bytes, which is correctly sized, so the refusal
        // rests on the dimensions alone.
        expect("input image is small!", () -> handler.feedFrame(new FacePassImage(new byte[40 * 40 * 3 / 2], 40, 40, 0, 0)));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The 100x100 ARGB bitmap is valid, so only the 45-degree rotation causes the refusal.
        expect("unsupported rotation!", () -> handler.feedFrame(bitmap, 45));
        expect("group name format invalid", () -> handler.createLocalGroup("no spaces allowed"));
        // 100 bytes is not the 256-byte feature size; the size message must come first even though
        // the second argument is null.
        expect("featureData size is no support", () -> handler.insertFeature(new byte[100], null));
        // Type 7 is refused in the constructor itself, whatever the one-byte 1x1 data holds.
        expect("invalid facePassImageType", () -> new FacePassImage(new byte[1], 1, 1, 0, 7));
    }

    @Test
    public void flatFaceKeepsPitchAndYawApart() {
        // The sixth and seventh arguments are pitch and yaw; giving them different values, 5 and
        // 20, shows they land in pose.pitch and pose.yaw without being swapped.
        FacePassFace face = new FacePassFace(1, 0, 0, 10, 10, 5f, 20f, 0f, 0f);
        assertEquals(5f, face.pose.pitch, 0);
        assertEquals(20f, face.pose.yaw, 0);
    }

    /**
     * Requires call to throw a FacePassException with exactly this message. The lambdas are
     * Runnables, and this catch compiles only if FacePassException is unchecked. The
     * AssertionError thrown by fail is not caught here, so a missing exception fails the test.
     */
    private static void expect(String message, Runnable call) {
        try {
            call.run();
            fail("no exception, expected " + message);
        } catch (FacePassException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void engineFindsShortNamesByTokenAndForgetsOldFaces() throws Exception {
        AppHost.installEngineBehindLicence();
        FaceRepository repository = FaceRepository.getInstance();
        byte[] first = detectedTemplate(1, 200);
        // Enrolling "ab" a second time with the same template keeps a single entry, so the count
        // stays at 1.
        assertTrue(repository.dbAdd("ab", first));
        assertEquals("ab", repository.identify(first).getId());
        assertTrue(repository.dbAdd("ab", first));
        assertEquals(1, repository.dbCount());

        // Seventy further faces with other seeds sit at left edges 10 to 355 (i = 69 gives 10 +
        // 345), so each 300-wide box ends inside the 720-wide frame, at 655 at most. Every one of
        // these detections must succeed.
        for (int i = 0; i < 70; i++) {
            assertNotEquals(null, detectedTemplate(100 + i, 10 + i * 5));
        }
        // The fresh detection below has the same bytes as first (same seed, as FaceRepositoryTest
        // asserts), yet only it finds "ab". Identifying a template therefore depends on how
        // recently it was detected, and 70 later detections are enough to forget the first one.
        assertNull(repository.identify(first));
        assertEquals("ab", repository.identify(detectedTemplate(1, 300)).getId());
    }
}
