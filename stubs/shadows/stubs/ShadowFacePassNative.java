/*
 * STAND-IN for the native face engine behind mcv.facepass.FacePassNative (libfacepass), whose real
 * code can't be had: a Robolectric shadow named in robolectric.properties. Detection, features and
 * scores come from FaceAnalysis; handles, their configs and their tracks live in memory.
 */
package stubs;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mcv.facepass.FacePassNative;
import mcv.facepass.types.FacePassAgeGenderResult;
import mcv.facepass.types.FacePassConfig;
import mcv.facepass.types.FacePassDetectFace;
import mcv.facepass.types.FacePassDetectFacesResult;
import mcv.facepass.types.FacePassDetectionResult;
import mcv.facepass.types.FacePassEyeClosed;
import mcv.facepass.types.FacePassFace;
import mcv.facepass.types.FacePassFaceExp;
import mcv.facepass.types.FacePassFeature;
import mcv.facepass.types.FacePassLivenessResult;
import mcv.facepass.types.FacePassPose;
import mcv.facepass.types.FacePassRCAttribute;
import mcv.facepass.types.FacePassRecognitionResult;
import mcv.facepass.types.FacePassRect;
import mcv.facepass.types.FacePassSearchResult;
import mcv.facepass.types.FacePassTrackOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacePassNative.class)
public class ShadowFacePassNative {
    private static final Map<Long, Handle> HANDLES = new HashMap<>();
    private static long sNextHandle = 1;

    /** What one native handle keeps: its configs, the tracks of its last frame, faces and groups. */
    static final class Handle {
        FacePassConfig config;
        FacePassConfig addFaceConfig;
        List<FaceAnalysis.Blob> tracks = new ArrayList<>();
        long nextTrackId = 1;
        final Map<String, byte[]> faces = new LinkedHashMap<>();
        final Map<String, Set<String>> groups = new LinkedHashMap<>();
    }

    static synchronized Handle handle(long nativeHandle) {
        Handle handle = HANDLES.get(nativeHandle);
        if (handle == null) {
            throw new IllegalStateException("no face handle " + nativeHandle);
        }
        return handle;
    }

    @Implementation
    protected static boolean initSDK(Context ctx, String accountId) {
        return true;
    }

    @Implementation
    protected static String getVersion() {
        return "stand-in";
    }

    @Implementation
    protected static synchronized long initHandle(FacePassConfig config) {
        Handle handle = new Handle();
        handle.config = config;
        HANDLES.put(sNextHandle, handle);
        return sNextHandle++;
    }

    @Implementation
    protected static boolean setConfig(long handle, FacePassConfig config) {
        handle(handle).config = config;
        return true;
    }

    @Implementation
    protected static FacePassConfig getConfig(long handle) {
        return handle(handle).config;
    }

    @Implementation
    protected static boolean setAddFaceConfig(long handle, FacePassConfig config) {
        handle(handle).addFaceConfig = config;
        return true;
    }

    @Implementation
    protected static FacePassConfig getAddFaceConfig(long handle) {
        return handle(handle).addFaceConfig;
    }

    @Implementation
    protected static FacePassDetectFacesResult detectFaces(long handle, byte[] image, int width, int height, int rotation, int type) {
        List<FaceAnalysis.Blob> blobs = FaceAnalysis.detect(FaceAnalysis.luma(image, width, height, type), width, height,
                handle(handle).config.faceMinThreshold);
        FacePassDetectFace[] faces = new FacePassDetectFace[blobs.size()];
        for (int i = 0; i < faces.length; i++) {
            FaceAnalysis.Blob b = blobs.get(i);
            faces[i] = new FacePassDetectFace(ByteBuffer.allocate(16).putInt(b.left).putInt(b.top).putInt(b.right).putInt(b.bottom).array());
        }
        return new FacePassDetectFacesResult(faces);
    }

    @Implementation
    protected static FacePassDetectionResult feedFrame(long handle, byte[] image, int width, int height, int rotation, int type) {
        return feed(handle(handle), FaceAnalysis.luma(image, width, height, type), width, height);
    }

    @Implementation
    protected static FacePassDetectionResult feedFrame(long handle, int[] argbImage, int width, int height, int rotation) {
        return feed(handle(handle), FaceAnalysis.luma(argbImage), width, height);
    }

    /**
     * Detects the frame's faces, keeps a blob's track id while it overlaps the blob of the last
     * frame, and writes per track into the message: id, liveness, age, gender and feature.
     */
    private static FacePassDetectionResult feed(Handle handle, int[] luma, int width, int height) {
        List<FaceAnalysis.Blob> blobs = FaceAnalysis.detect(luma, width, height, handle.config.faceMinThreshold);
        FacePassFace[] faces = new FacePassFace[blobs.size()];
        ByteBuffer message = ByteBuffer.allocate(4 + blobs.size() * (8 + 4 * 3 + 256)).putInt(blobs.size());
        for (int i = 0; i < faces.length; i++) {
            FaceAnalysis.Blob b = blobs.get(i);
            b.trackId = handle.nextTrackId;
            for (FaceAnalysis.Blob previous : handle.tracks) {
                if (b.left < previous.right && previous.left < b.right && b.top < previous.bottom && previous.top < b.bottom) {
                    b.trackId = previous.trackId;
                }
            }
            if (b.trackId == handle.nextTrackId) {
                handle.nextTrackId++;
            }
            FacePassFace face = new FacePassFace(b.trackId, new FacePassRect(b.left, b.top, b.right, b.bottom),
                    new FacePassPose(b.yaw, b.pitch, 0), b.blur);
            face.rcAttr = new FacePassRCAttribute(0x18, 0, 0, 0, b.respirator, b.glasses, 0);
            face.expr = new FacePassFaceExp(b.expression);
            face.eyeclosed = new FacePassEyeClosed(true, true, true);
            faces[i] = face;
            message.putLong(b.trackId).putFloat(b.liveness).putInt(b.age).putInt(b.gender).put(b.feature);
        }
        handle.tracks = blobs;
        return new FacePassDetectionResult(faces, faces.length == 0 ? null : message.array());
    }

    /** The tracks of a message, each as a blob with its track id, liveness, age, gender and feature. */
    static List<FaceAnalysis.Blob> readMessage(byte[] message) {
        ByteBuffer in = ByteBuffer.wrap(message);
        List<FaceAnalysis.Blob> tracks = new ArrayList<>();
        for (int n = in.getInt(); n > 0; n--) {
            FaceAnalysis.Blob b = new FaceAnalysis.Blob();
            b.trackId = in.getLong();
            b.liveness = in.getFloat();
            b.age = in.getInt();
            b.gender = in.getInt();
            b.feature = new byte[256];
            in.get(b.feature);
            tracks.add(b);
        }
        return tracks;
    }

    @Implementation
    protected static FacePassLivenessResult[] livenessClassify(long handle, byte[] message, FacePassTrackOptions[] tracks) {
        float threshold = handle(handle).config.livenessThreshold;
        List<FacePassLivenessResult> results = new ArrayList<>();
        for (FaceAnalysis.Blob b : readMessage(message)) {
            results.add(new FacePassLivenessResult(b.trackId, b.liveness, b.liveness >= threshold ? 0 : 1));
        }
        return results.toArray(new FacePassLivenessResult[0]);
    }

    @Implementation
    protected static FacePassAgeGenderResult[] getAgeGender(long handle, byte[] message) {
        List<FacePassAgeGenderResult> results = new ArrayList<>();
        for (FaceAnalysis.Blob b : readMessage(message)) {
            results.add(new FacePassAgeGenderResult(b.trackId, b.age, b.gender));
        }
        return results.toArray(new FacePassAgeGenderResult[0]);
    }

    /** Per track of the message, one result per given feature; recognized at the search threshold. */
    @Implementation
    protected static FacePassRecognitionResult[][] recognize(long handle, FacePassFeature[] features, byte[] message, FacePassTrackOptions[] tracks) {
        float threshold = handle(handle).config.searchThreshold;
        List<FaceAnalysis.Blob> blobs = readMessage(message);
        FacePassRecognitionResult[][] results = new FacePassRecognitionResult[blobs.size()][features.length];
        for (int t = 0; t < blobs.size(); t++) {
            for (int f = 0; f < features.length; f++) {
                float score = FaceAnalysis.score(features[f].feature, blobs.get(t).feature);
                boolean matched = score >= threshold;
                results[t][f] = new FacePassRecognitionResult(new FacePassSearchResult(null, score), matched ? 0 : 1, matched ? 0 : 2, matched ? 0 : 1);
            }
        }
        return results;
    }

    /** The best num faces of the group for the feature, best first. */
    @Implementation
    protected static FacePassSearchResult[] search(long handle, byte[] feature, String groupName, int num) {
        Handle h = handle(handle);
        List<FacePassSearchResult> results = new ArrayList<>();
        for (String token : h.groups.getOrDefault(groupName, new LinkedHashSet<>())) {
            results.add(new FacePassSearchResult(token.getBytes(), FaceAnalysis.score(feature, h.faces.get(token))));
        }
        results.sort((a, b) -> Float.compare(b.searchScore, a.searchScore));
        return results.subList(0, Math.min(num, results.size())).toArray(new FacePassSearchResult[0]);
    }

    /** Track states are not kept: the message of a frame already holds what is read back. */
    @Implementation
    protected static void setMessage(long handle, long trackId, int state) {
    }

    @Implementation
    protected static void reset(long handle) {
        handle(handle).tracks = new ArrayList<>();
    }

    @Implementation
    protected static synchronized void release(long handle) {
        HANDLES.remove(handle);
    }
}
