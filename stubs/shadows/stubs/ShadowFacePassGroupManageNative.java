/*
 * STAND-IN for the native face library behind mcv.facepass.FacePassGroupManageNative, whose real
 * code can't be had: a Robolectric shadow named in robolectric.properties. Faces (token ->
 * feature) and groups (name -> bound tokens) live in memory per handle; features come from
 * FaceAnalysis.
 */
package stubs;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mcv.facepass.FacePassGroupManageNative;
import mcv.facepass.types.FacePassConfig;
import mcv.facepass.types.FacePassExtractFeatureResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacePassGroupManageNative.class)
public class ShadowFacePassGroupManageNative {

    private static ShadowFacePassNative.Handle handle(long handle) {
        return ShadowFacePassNative.handle(handle);
    }

    @Implementation
    protected static boolean createLocalGroup(long handle, String groupName) {
        handle(handle).groups.putIfAbsent(groupName, new LinkedHashSet<>());
        return true;
    }

    @Implementation
    protected static int initLocalGroup(long handle, String groupName) {
        Set<String> group = handle(handle).groups.get(groupName);
        return group == null ? 0 : group.size();
    }

    /** Removes the group, and the faces that no other group holds. */
    @Implementation
    protected static boolean deleteLocalGroup(long handle, String groupName) {
        ShadowFacePassNative.Handle h = handle(handle);
        Set<String> removed = h.groups.remove(groupName);
        if (removed == null) {
            return false;
        }
        for (String token : removed) {
            if (h.groups.values().stream().noneMatch(group -> group.contains(token))) {
                h.faces.remove(token);
            }
        }
        return true;
    }

    @Implementation
    protected static String[] getLocalGroups(long handle) {
        return handle(handle).groups.keySet().toArray(new String[0]);
    }

    @Implementation
    protected static boolean clearAllGroupsAndFaces(long handle) {
        handle(handle).groups.clear();
        handle(handle).faces.clear();
        return true;
    }

    @Implementation
    protected static String insertFeature(long handle, byte[] featureData, String faceToken, int[] faceImage, int width, int height) {
        handle(handle).faces.put(faceToken, featureData.clone());
        return faceToken;
    }

    @Implementation
    protected static boolean bindGroup(long handle, String groupName, byte[] faceToken) {
        ShadowFacePassNative.Handle h = handle(handle);
        String token = new String(faceToken);
        Set<String> group = h.groups.get(groupName);
        if (group == null || !h.faces.containsKey(token)) {
            return false;
        }
        group.add(token);
        return true;
    }

    @Implementation
    protected static boolean unBindGroup(long handle, String groupName, byte[] faceToken) {
        Set<String> group = handle(handle).groups.get(groupName);
        return group != null && group.remove(new String(faceToken));
    }

    @Implementation
    protected static byte[] getFeatureByFaceToken(long handle, byte[] faceToken) {
        return handle(handle).faces.get(new String(faceToken));
    }

    @Implementation
    protected static boolean deleteFace(long handle, byte[] faceToken) {
        ShadowFacePassNative.Handle h = handle(handle);
        String token = new String(faceToken);
        h.groups.values().forEach(group -> group.remove(token));
        return h.faces.remove(token) != null;
    }

    @Implementation
    protected static int getLocalGroupFaceNum(long handle, String groupName) {
        return initLocalGroup(handle, groupName);
    }

    @Implementation
    protected static FacePassExtractFeatureResult extractFeature(long handle, int[] argbImage, int width, int height, int rotation) {
        return extract(handle, FaceAnalysis.luma(argbImage), width, height);
    }

    @Implementation
    protected static FacePassExtractFeatureResult extractFeature(long handle, byte[] image, int width, int height, int rotation, int type) {
        return extract(handle, FaceAnalysis.luma(image, width, height, type), width, height);
    }

    /** The feature of the largest face at least the add-face config's minimum size; result 1 when none. */
    private static FacePassExtractFeatureResult extract(long handle, int[] luma, int width, int height) {
        FacePassConfig config = handle(handle).addFaceConfig;
        List<FaceAnalysis.Blob> blobs = FaceAnalysis.detect(luma, width, height, config == null ? 100 : config.faceMinThreshold);
        FaceAnalysis.Blob largest = null;
        for (FaceAnalysis.Blob b : blobs) {
            if (largest == null || b.width() * b.height() > largest.width() * largest.height()) {
                largest = b;
            }
        }
        return largest == null ? new FacePassExtractFeatureResult(1, null) : new FacePassExtractFeatureResult(0, largest.feature);
    }

    /** lData holds the face's box as written by detectFaces. */
    @Implementation
    protected static byte[] extractFeatureWithLData(long handle, byte[] image, int width, int height, int rotation, int type, byte[] lData) {
        ByteBuffer box = ByteBuffer.wrap(lData);
        return FaceAnalysis.feature(FaceAnalysis.luma(image, width, height, type), width, box.getInt(), box.getInt(), box.getInt(), box.getInt());
    }
}
