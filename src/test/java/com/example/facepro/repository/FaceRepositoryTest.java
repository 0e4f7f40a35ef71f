/*
 * Runs the FaceRepository singleton end to end under Robolectric. Each test feeds it synthetic
 * 720x1280 frames from AppHost and checks the result: detected faces with their box, 256-byte
 * template and measures; enrolment and identification by name; pairwise verification; bitmap
 * input; and the device identifiers. setUp installs the engine behind the licence checks before
 * every test, and tearDown removes it afterwards. The enrolment counts asserted below rely on no
 * faces carrying over from another test. Native graphics mode gives the hand-built bitmap in the
 * photo test real pixels.
 */
package com.example.facepro.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.example.facepro.AppHost;
import com.example.facepro.bean.FaceInfo;
import com.example.facepro.bean.IdentifyInfo;
import com.jaldelor.amtliveface.ver56.auth.FaceAuthNative;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** FaceRepository over the facade and the engine, begun behind the licence checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRepositoryTest {
    /**
     * Frames are 720 wide and 1280 high, and every box drawn below stays inside them; for example,
     * the 300x360 face at (200, 300) ends at x 500 and y 660.
     */
    private static final int W = 720;
    private static final int H = 1280;
    private final FaceRepository repository = FaceRepository.getInstance();

    @Before
    public void setUp() throws Exception {
        AppHost.installEngineBehindLicence();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.removeEngine();
    }

    /**
     * The int array gives left, top, width and height, as the Rect asserted for face(1, 200, 300)
     * shows: 200 + 300 = 500 and 300 + 360 = 660. The seed picks the face pattern, and true asks
     * for the textured kind, since the flat-blob test passes false.
     */
    private static byte[] face(long seed, int left, int top) {
        return AppHost.frame(W, H, seed, true, new int[] {left, top, 300, 360});
    }

    @Test
    public void detectsTheFacesOfAFrameWithTheirMeasures() {
        // getMultiTemplateFromNV21 returns one FaceInfo per detected face, and the Rect is exactly
        // the drawn box, with right and bottom exclusive.
        List<FaceInfo> faces = repository.getMultiTemplateFromNV21(face(1, 200, 300), W, H);
        assertEquals(1, faces.size());
        FaceInfo face = faces.get(0);
        assertEquals(new Rect(200, 300, 500, 660), face.getRect());
        // 256 bytes is the template length the later tests store and compare; FaceSdkRulesTest
        // shows a 128-byte template is refused for its length.
        assertEquals(256, face.getTemplate().length);
        // Quality 60 and liveness 76 are the floors that the next test expects a blurred or flat
        // face to fall below.
        assertTrue("quality " + face.getQuality(), face.getQuality() >= 60);
        assertTrue("liveness " + face.getLivenessScore(), face.getLivenessScore() >= 76);
        assertEquals("No mask", face.getMaskDescription());
        // A face drawn square-on must report yaw and pitch within 10 degrees of zero.
        assertTrue(Math.abs(face.getYaw()) < 10 && Math.abs(face.getPitch()) < 10);
        assertTrue(face.getAge() > 0);

        // The two faces, 200x240 at (20, 100) and 220x260 at (400, 700), do not overlap, so they
        // must come back as two separate faces.
        byte[] two = AppHost.frame(W, H, 3, true, new int[] {20, 100, 200, 240}, new int[] {400, 700, 220, 260});
        assertEquals(2, repository.getMultiTemplateFromNV21(two, W, H).size());
        // With only a 60x60 face the method returns null rather than an empty list, so callers
        // must check for null before calling size().
        assertNull(repository.getMultiTemplateFromNV21(AppHost.frame(W, H, 4, true, new int[] {300, 300, 60, 60}), W, H));
    }

    @Test
    public void aFlatBlobIsNotLiveAndABlurredOneHasLowQuality() {
        // getTemplateFromNV21 returns a single face; false draws the flat blob, whose liveness
        // must stay under the 76 floor.
        FaceInfo flat = repository.getTemplateFromNV21(AppHost.frame(W, H, 0, false, new int[] {200, 300, 300, 360}), W, H);
        assertTrue("liveness " + flat.getLivenessScore(), flat.getLivenessScore() < 76);

        // AppHost.blurred softens the same textured face used above, so only sharpness changes and
        // quality must drop below 60.
        byte[] blurred = AppHost.blurred(face(5, 200, 300), W, H);
        FaceInfo soft = repository.getTemplateFromNV21(blurred, W, H);
        assertTrue("quality " + soft.getQuality(), soft.getQuality() < 60);
    }

    @Test
    public void addsATemplateAndIdentifiesItBackByName() {
        FaceInfo alice = repository.getTemplateFromNV21(face(1, 200, 300), W, H);
        // dbAdd stores the template under the name; the count of 1 assumes the database starts
        // empty for this test.
        assertTrue(repository.dbAdd("alice", alice.getTemplate()));
        assertEquals(1, repository.dbCount());

        // The same seed drawn elsewhere, at (60, 700), must give a byte-for-byte equal template,
        // so the template depends on what lies inside the box and not on where the box is.
        FaceInfo again = repository.getTemplateFromNV21(face(1, 60, 700), W, H);
        assertArrayEquals(alice.getTemplate(), again.getTemplate());
        // identify searches the enrolled templates and returns the matching id together with a
        // match score and a liveness score.
        IdentifyInfo found = repository.identify(again.getTemplate());
        assertEquals("alice", found.getId());
        assertTrue(found.getScore() > 71 && found.getLivenessScore() >= 76);

        FaceInfo bob = repository.getTemplateFromNV21(face(2, 200, 300), W, H);
        // Below the identify floor of 70 there is no match.
        assertNull(repository.identify(bob.getTemplate()));
        // Once bob is enrolled, his template identifies as bob even though alice is still stored.
        assertTrue(repository.dbAdd("bob", bob.getTemplate()));
        assertEquals("bob", repository.identify(bob.getTemplate()).getId());

        // Deleting alice leaves only bob, so the count falls to 1; dbClear then empties the store,
        // and bob's template no longer finds anyone.
        assertTrue(repository.dbDel("alice"));
        assertEquals(1, repository.dbCount());
        assertTrue(repository.dbClear());
        assertEquals(0, repository.dbCount());
        assertNull(repository.identify(bob.getTemplate()));
    }

    @Test
    public void verifyScoresTwoTemplates() {
        byte[] a = repository.getTemplateFromNV21(face(1, 200, 300), W, H).getTemplate();
        byte[] b = repository.getTemplateFromNV21(face(1, 100, 400), W, H).getTemplate();
        // Two templates of the same seed are equal, so verify gives the full 100, while a
        // different seed gives 0.
        assertEquals(100, repository.verify(a, b));
        byte[] other = repository.getTemplateFromNV21(face(2, 200, 300), W, H).getTemplate();
        assertEquals(0, repository.verify(a, other));
    }

    @Test
    public void readsAPhotoAndTheDeviceIds() {
        // Builds the photo by hand: a background of grey 20 and, inside x 200..499 and y 300..659,
        // random greys from 120 to 240 (nextInt(121) gives 0..120). The fixed seed 7 makes every
        // run draw the same pixels.
        int[] pixels = new int[W * H];
        java.util.Arrays.fill(pixels, Color.rgb(20, 20, 20));
        java.util.Random random = new java.util.Random(7);
        for (int y = 300; y < 660; y++) {
            for (int x = 200; x < 500; x++) {
                int v = 120 + random.nextInt(121);
                pixels[y * W + x] = Color.rgb(v, v, v);
            }
        }
        FaceInfo photo = repository.getTemplateFromBitmap(Bitmap.createBitmap(pixels, W, H, Bitmap.Config.ARGB_8888));
        assertNotNull(photo);
        // The exclusive loop ends, 500 and 660, are the Rect's right and bottom.
        assertEquals(new Rect(200, 300, 500, 660), photo.getRect());
        assertEquals(256, photo.getTemplate().length);

        // The repository must pass on the licence library's hardware id unchanged and 32
        // characters long, and the fingerprint must be the same on every call.
        assertEquals(FaceAuthNative.getHardwareID(), repository.getHardwareId());
        assertEquals(32, repository.getHardwareId().length());
        assertEquals(repository.getDeviceFingerprint(), repository.getDeviceFingerprint());
    }
}
