/*
 * Implements the FaceEngine interface on a FacePass SDK handler. initialize copies the bundled
 * models into a FacePassConfig, builds the handler and creates the default group. The detect
 * methods feed a bitmap or a raw frame to the handler and cache each found face as a FaceContext
 * under a new face id, and its feature and frame message under a template id. Callers then turn
 * detection indexes into ids with getFaceId, query the per-face getters, and release each face;
 * faces left untouched for 5 s are evicted at the start of the next detection. Search, enrollment
 * and group methods run one at a time under a one-permit semaphore, but the detection and per-face
 * methods do not take it.
 */
package com.jaldelor.android.biometric.liveface56;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

import mcv.facepass.FacePassException;
import mcv.facepass.FacePassHandler;
import mcv.facepass.types.FacePassAgeGenderResult;
import mcv.facepass.types.FacePassCompareResult;
import mcv.facepass.types.FacePassConfig;
import mcv.facepass.types.FacePassDetectFace;
import mcv.facepass.types.FacePassDetectFacesResult;
import mcv.facepass.types.FacePassDetectionResult;
import mcv.facepass.types.FacePassExtractFeatureResult;
import mcv.facepass.types.FacePassFace;
import mcv.facepass.types.FacePassFeature;
import mcv.facepass.types.FacePassFeatureAppendInfo;
import mcv.facepass.types.FacePassImage;
import mcv.facepass.types.FacePassLivenessResult;
import mcv.facepass.types.FacePassModel;
import mcv.facepass.types.FacePassPose;
import mcv.facepass.types.FacePassRecognitionResult;
import mcv.facepass.types.FacePassSearchResult;

/**
 * FaceEngine backed by the FacePass SDK.
 */
class FacePassEngine implements FaceEngine {
    private static final boolean ENABLE_TRACE     = false;
    private static final boolean ENABLE_DUMP      = false;
    private static final boolean ENABLE_RETRY_LOG = false;

    /**
     * buildTemplate pads the UTF-8 bytes of "group@user" with zero bytes up to this length before
     * Base64-encoding them; for example "g@u" (3 bytes) becomes 18 bytes, which encode to 24
     * characters.
     */
    private static final int MIN_TEMPLATE_LENGTH  = 18;
    /**
     * Marks an empty slot in faceKeys, and getFaceId throws when it reads one. nextFaceId only
     * returns positive values, so a real face id never equals this.
     */
    private static final long INVALID_ID = -1L;

    /**
     * The default triple is applied at initialization and restored after each bitmap detection or
     * template extraction. The strict triple is applied only while those run, and its bounds are
     * numerically wider: low 30 instead of 40, high 240 instead of 210, standard deviation 240
     * instead of 80.
     */
    private static final float LOW_BRIGHTNESS_DEFAULT  = 40.0f;
    private static final float HIGH_BRIGHTNESS_DEFAULT = 210.0f;
    private static final float BRIGHTNESS_STD_DEFAULT  = 80.0f;
    private static final float LOW_BRIGHTNESS_STRICT   = 30.0f;
    private static final float HIGH_BRIGHTNESS_STRICT  = 240.0f;
    private static final float BRIGHTNESS_STD_STRICT   = 240.0f;

    /**
     * The default group, used by the overloads that take no group name; initialize creates it and
     * fails if that fails.
     */
    private static final String GROUP_NAME = "amtliveface";

    /**
     * Built once by initConfig, passed to the FacePassHandler constructor, and set to null again
     * by release().
     */
    private FacePassConfig config;
    private FacePassHandler handler;

    /**
     * faceContexts and faceLastUsed are keyed by face id. messageBytes, faceTokens and trackIds
     * are keyed by the template id held in FaceContext.featureKey. faceKeys maps the index of each
     * face from the latest detection to its face id.
     */
    private ArrayMap<Long, FaceContext> faceContexts = new ArrayMap<>();
    /**
     * Values are System.currentTimeMillis() stamps written by getFaceId and getFaceContext. A face
     * with no entry here is dropped by the first pass of evictStaleFaces.
     */
    private ArrayMap<Long, Long> faceLastUsed = new ArrayMap<>();
    private ArrayMap<Integer, Long> faceKeys = new ArrayMap<>();
    private ArrayMap<Long, byte[]> messageBytes = new ArrayMap<>();
    private ArrayMap<Long, String> faceTokens = new ArrayMap<>();
    private ArrayMap<Long, Long> trackIds = new ArrayMap<>();
    /**
     * faceIdCounter is seeded with the construction time in milliseconds; templateIdCounter starts
     * at 0, so the first template id is 1.
     */
    private AtomicLong faceIdCounter = new AtomicLong();
    private AtomicLong templateIdCounter = new AtomicLong();
    /**
     * Group names known to exist in this session, so ensureGroup calls createLocalGroup only once
     * per name. clearAllGroups and release() empty it.
     */
    private ArrayMap<String, Boolean> localGroupNames = new ArrayMap<>();
    /**
     * One-shot retry flags: when the first feedFrame call finds no faces, the same input is fed
     * once more. initialize sets both to true. The frame and track paths clear firstFrame,
     * detectWithSize clears retryFrame, so each retry happens at most once per initialization.
     */
    private boolean firstFrame = true;
    private boolean retryFrame = true;
    /**
     * One permit, so searchInGroup and the enrollment and group-management methods never overlap
     * each other.
     */
    private Semaphore lock = new Semaphore(1);

    public FacePassEngine() {
        // With construction at time 1000 ms, the first face id is 1001, and later ids rise by one
        // each.
        this.faceIdCounter.set(System.currentTimeMillis());
    }

    /**
     * Increments and returns the counter. If the increment wraps to zero or below, every cache is
     * cleared first so that no old entry can share a reissued id, and the counter is reseeded with
     * the current time, which is then returned as is. So the result is always positive.
     */
    private long nextFaceId() {
        if (this.faceIdCounter.incrementAndGet() <= 0) {
            clearCaches();
            this.faceIdCounter.set(System.currentTimeMillis());
        }
        return this.faceIdCounter.get();
    }

    /**
     * Template ids key messageBytes, faceTokens and trackIds. Because they only grow, sorting the
     * keys puts the oldest first, which the pruning in storeDetectedFaces relies on.
     */
    private long nextTemplateId() {
        // Same rule as nextFaceId, applied to the keys of messageBytes, faceTokens and trackIds.
        if (this.templateIdCounter.incrementAndGet() <= 0) {
            clearCaches();
            this.templateIdCounter.set(System.currentTimeMillis());
        }
        return this.templateIdCounter.get();
    }

    /**
     * Empties the six per-face maps only; the id counters, localGroupNames and the SDK groups stay
     * as they are.
     */
    private void clearCaches() {
        this.faceContexts.clear();
        this.faceLastUsed.clear();
        this.faceKeys.clear();
        this.messageBytes.clear();
        this.faceTokens.clear();
        this.trackIds.clear();
    }

    /**
     * Turns one detection result into cached faces. For each kept face it builds a FaceContext
     * with the rectangle, blur, pose, eye and attribute values, extracts a feature, and stores
     * trackId, the Base64 feature and a copy of the frame message under a fresh template id. It
     * then rebuilds faceKeys so that index i maps to the new face id, prunes any map holding more
     * than 64 entries, and returns the number of faces stored.
     */
    private int storeDetectedFaces(FacePassDetectionResult detectionResult, FacePassDetectFace[] detectedFaces,
            Bitmap bitmap, FacePassImage image, boolean useDetectedFace) {

        FacePassFace[] faces = detectionResult.faceList;
        ArrayList<FaceContext> list = new ArrayList<>();

        for (int i = 0; i < faces.length; i++) {
            // When useDetectedFace is true (the frame and track paths), faces whose feed-frame
            // error code is 5 are skipped. The bitmap path keeps every face.
            if (!useDetectedFace
                    || faces[i].facePassFeedFrameErrorCode != 5) {
                FaceContext faceContext = new FaceContext();
                faceContext.trackId    = faces[i].trackId;
                faceContext.left       = faces[i].rect.left;
                faceContext.top        = faces[i].rect.top;
                faceContext.right      = faces[i].rect.right;
                faceContext.bottom     = faces[i].rect.bottom;
                byte[] featureData     = null;
                if (bitmap != null) {
                    // On the bitmap path the feature comes from the whole bitmap, not from the
                    // face rectangle. A failed extraction returns 0 at once: faceKeys keeps its
                    // previous contents, and template entries already written for earlier faces in
                    // this loop stay in the maps.
                    featureData = extractFeatureFromBitmap(bitmap);
                    if (featureData == null) return 0;
                } else if (image != null) {
                    if (detectedFaces != null) {
                        // detectedFaces is read at the same index i as faceList, so it must have
                        // at least as many entries as faceList. When detectFaces failed it is
                        // null, and the whole image is used instead.
                        featureData = extractFeatureWithLData(image, detectedFaces[i].lData);
                    } else {
                        featureData = extractFeatureFromImage(image);
                    }
                }
                Long featureKey = nextTemplateId();
                this.trackIds.put(featureKey, faceContext.trackId);
                faceContext.featureKey = featureKey;
                // base64Encode returns null for a null or empty feature, so such a face gets a
                // null token, which findFaceIdByTemplate can never match.
                this.faceTokens.put(featureKey, base64Encode(featureData));
                // A missing or empty message is stored as null, and every reader treats null as
                // "no message". Otherwise each face gets its own copy of the frame's message,
                // independent of the result object's array.
                if (detectionResult.message == null || detectionResult.message.length == 0) {
                    this.messageBytes.put(featureKey, null);
                } else {
                    this.messageBytes.remove(featureKey);
                    byte[] copiedMsg = Arrays.copyOf(detectionResult.message, detectionResult.message.length);
                    this.messageBytes.put(featureKey, copiedMsg);
                }

                faceContext.blur = faces[i].blur;

                if (faces[i].pose != null) {
                    faceContext.yaw     = faces[i].pose.yaw;
                    faceContext.pitch   = faces[i].pose.pitch;
                    faceContext.roll    = faces[i].pose.roll;
                }

                if (faces[i].eyeclosed != null && faces[i].eyeclosed.valid) {
                    // Each flag is 1 when the SDK reports false for that eye, and 0 otherwise. If
                    // eyeclosed is missing or not valid, both fields keep whatever FaceContext
                    // holds.
                    faceContext.leftEyeClosed  = !faces[i].eyeclosed.left_eye ? 1 : 0;
                    faceContext.rightEyeClosed = !faces[i].eyeclosed.right_eye ? 1 : 0;
                }

                if (faces[i].rcAttr != null) {
                    // Attributes are stored as enum ordinals and returned as they are by
                    // getAttribute.
                    faceContext.respiratorType  = faces[i].rcAttr.respiratorType.ordinal();
                    faceContext.glassesType     = faces[i].rcAttr.glassesType.ordinal();
                    
                    // Glasses types 1..4 collapse to 1, everything else to 0
                    if (faceContext.glassesType == 1 || faceContext.glassesType == 2 || faceContext.glassesType == 3 || faceContext.glassesType == 4) {
                        // For example, glasses ordinal 3 is stored as 1, while ordinal 0 or 5 is
                        // stored as 0.
                        faceContext.glassesType = 1;
                    } else {
                        faceContext.glassesType = 0;
                    }
                    faceContext.beardType       = faces[i].rcAttr.beardType.ordinal();
                    faceContext.hairType        = faces[i].rcAttr.hairType.ordinal();
                    faceContext.skinColorType   = faces[i].rcAttr.skinColorType.ordinal();
                    faceContext.hatType         = faces[i].rcAttr.hatType.ordinal();
                    // expr is read inside the rcAttr check, so a result with rcAttr set must also
                    // have expr set.
                    faceContext.expressionType  = faces[i].expr.ExpType.ordinal();
                }

                list.add(faceContext);
            }
        }

        // No face kept, so faceKeys is emptied and getFaceId throws for every index until the next
        // detection stores faces. Contexts stored earlier are not touched.
        if (list.isEmpty()) {
            this.faceKeys.clear();
            return 0;
        }

        FaceContext[] faceContextsArray = list.toArray(new FaceContext[0]);
        list.clear();
        // Indexes count kept faces only. If faceList holds 3 faces and the middle one is skipped,
        // faceKeys becomes {0 → id of face 0, 1 → id of face 2}.
        this.faceKeys.clear();
        for (int i = 0; i < faceContextsArray.length; i++) {
            FaceContext faceContext = faceContextsArray[i];
            if (faceContext == null) {
                this.faceKeys.put(i, INVALID_ID);
            } else {
                long nextFaceId = nextFaceId();
                this.faceContexts.put(nextFaceId, faceContext);
                this.faceKeys.put(i, nextFaceId);
            }
        }
        // Face ids rise over time, so the lower half of the sorted keys are the oldest. With 65
        // contexts, the 32 smallest ids are removed along with their last-used stamps. The ids
        // just added are the largest, so they survive unless they outnumber the kept half.
        if (this.faceContexts.size() > 64) {
            Long[] keys = this.faceContexts.keySet().toArray(new Long[0]);
            Arrays.sort(keys);
            int halfSize = keys.length / 2;
            for (int i = 0; i < halfSize; i++) {
                Long key = keys[i];
                this.faceLastUsed.remove(key);
                this.faceContexts.remove(key);
            }
        }
        // messageBytes and faceTokens use template ids, not face ids. trackIds shares those keys
        // and is pruned together with whichever of the two overflows.
        if (this.messageBytes.size() > 64) {
            // Same halving by oldest template id. Both maps gain one entry per stored face, so
            // they normally overflow together and trackIds is pruned alongside them.
            Long[] keys = this.messageBytes.keySet().toArray(new Long[0]);
            Arrays.sort(keys);
            int halfSize = keys.length / 2;
            for (int i = 0; i < halfSize; i++) {
                Long key2 = keys[i];
                this.messageBytes.remove(key2);
                this.trackIds.remove(key2);
            }
        }
        if (this.faceTokens.size() > 64) {
            Long[] keys = this.faceTokens.keySet().toArray(new Long[0]);
            Arrays.sort(keys);
            int halfSize = keys.length / 2;
            for (int i = 0; i < halfSize; i++) {
                Long key3 = keys[i];
                this.faceTokens.remove(key3);
                this.trackIds.remove(key3);
            }
        }
        // Equals the number of kept faces, which is also the number of valid faceKeys indexes.
        return faceContextsArray.length;
    }

    /**
     * Runs at the start of each detection. Pass one drops every face from the previous detection
     * that the caller never touched through getFaceId or a getter, then clears faceKeys, so old
     * indexes are no longer valid. Pass two drops faces whose last use is more than 5000 ms away
     * from now; for example, a face last used at 1000 is removed by a call made after 6000.
     * Template, token and message entries are not touched here; only the 64-entry cap prunes them.
     */
    private void evictStaleFaces() {
        int size = this.faceKeys.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                long faceId = this.faceKeys.valueAt(i);
                if (!this.faceLastUsed.containsKey(faceId)
                        || !this.faceContexts.containsKey(faceId)) {
                    this.faceContexts.remove(faceId);
                    this.faceLastUsed.remove(faceId);
                }
            }
            this.faceKeys.clear();
        }
        if (!this.faceLastUsed.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Entries are removed through the iterator so the ArrayMap is not modified behind it
            // while it walks the entries.
            Iterator<Map.Entry<Long, Long>> iterator = this.faceLastUsed.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Long> next = iterator.next();
                Long lastUsed = next.getValue();
                if (lastUsed != null
                        && Math.abs(lastUsed - currentTimeMillis) > 5000) {
                    long faceId = next.getKey();
                    iterator.remove();
                    this.faceContexts.remove(faceId);
                }
            }
        }
    }

    /**
     * Throws for an id that was released, evicted or pruned. On success it stamps the current
     * time, which keeps the face through both eviction passes for the next 5 s.
     */
    private FaceContext getFaceContext(long faceId) {
        FaceContext faceContext = this.faceContexts.get(faceId);
        if (faceContext == null) {
            throw new IllegalArgumentException("Invalid face context");
        }
        this.faceLastUsed.put(faceId, System.currentTimeMillis());
        return faceContext;
    }

    private byte[] toUtf8Bytes(String str) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty array gives null, not an empty string. addTemplateToGroup passes the Base64 token
     * bytes here to get the token string.
     */
    private String fromUtf8Bytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null in, null out, so a face whose feature was empty yields a null template.
     */
    private byte[] base64Decode(String str) {
        if (str == null) {
            return null;
        }
        // NO_WRAP: there are no line breaks in the string, so it compares exactly with stored
        // tokens.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    /**
     * Empty input gives null, so an empty feature is never stored as a matchable token.
     */
    private String base64Encode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Joins the first argument, "@" and the second argument. Callers pass the group name first and
     * the user id second. The result is the Base64 ASCII bytes of the zero-padded UTF-8 string:
     * for example "amtliveface@42" is 14 bytes, padded to 18, and encoded to 24 characters.
     */
    private byte[] buildTemplate(String userId, String templateId) {
        if (userId == null || templateId == null) {
            return null;
        }
        String templateString = userId + "@" + templateId;
        try {
            byte[] requestBytes = templateString.getBytes("UTF-8");
            if (requestBytes.length < MIN_TEMPLATE_LENGTH) {
                requestBytes = Arrays.copyOf(requestBytes, MIN_TEMPLATE_LENGTH);
            }
            return Base64.encode(requestBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses buildTemplate. It decodes the Base64, and trim() strips the zero padding because it
     * removes characters at or below U+0020. It then returns everything after the first "@". For
     * example, "amtliveface@42" followed by four NULs becomes "42". A group name containing "@"
     * would move the split point, and a string with nothing after "@" gives null.
     */
    private String extractToken(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            String str = new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8").trim();
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            int indexOf = str.indexOf("@");
            if (indexOf == -1 || indexOf + 1 >= str.length()) {
                return null;
            }
            return str.substring(indexOf + 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the template id (a faceTokens key), not a face id. The match is an exact comparison
     * of the Base64 form of the input with each stored token. ArrayMap keeps keys ordered by hash
     * code, and for Long ids below 2^31 the hash equals the value, so scanning backwards meets the
     * newest matching template first.
     */
    private Long findFaceIdByTemplate(byte[] data) {
        String encodedToken = base64Encode(data);
        if (encodedToken == null) {
            return null;
        }
        for (int i = this.faceTokens.size() - 1; i >= 0; i--) {
            if (encodedToken.equals(this.faceTokens.valueAt(i))) {
                Long keyAt = this.faceTokens.keyAt(i);
                if (keyAt != null) {
                    return keyAt;
                }
            }
        }
        return null;
    }

    private Long findTrackIdByTemplate(byte[] data) {
        Long trackId;
        if (base64Encode(data) == null) {
            return null;
        }
        Long faceIdByTemplate = findFaceIdByTemplate(data);
        if (faceIdByTemplate != null) {
            trackId = this.trackIds.get(faceIdByTemplate);
        } else {
            trackId = null;
        }
        return trackId;
    }

    private byte[] findImageByTemplate(byte[] data) {
        Long faceIdByTemplate = findFaceIdByTemplate(data);
        if (faceIdByTemplate == null) {
            return null;
        }
        return this.messageBytes.get(faceIdByTemplate);
    }

    /**
     * A FacePassException here makes initialize return -102. On success the name is cached so that
     * ensureGroup skips it.
     */
    private boolean createDefaultGroup() {
        try {
            this.handler.createLocalGroup(GROUP_NAME);
            this.localGroupNames.put(GROUP_NAME, true);
            return true;
        } catch (FacePassException e) {
            return false;
        }
    }

    /**
     * Creates a group only the first time its name is seen. An exception is printed and swallowed
     * without caching the name, so the next call tries again.
     */
    private void ensureGroup(String str) {
        if (this.localGroupNames.containsKey(str)) {
            return;
        }
        try {
            this.handler.createLocalGroup(str);
            this.localGroupNames.put(str, true);
        } catch (FacePassException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first name is an asset that is copied to a file and read back into bytes; the second is
     * the model name handed to the SDK.
     */
    private FacePassModel loadModel(Context context, String assetName, String modelName) {
        return new FacePassModel(
            FaceAuthUtil.readFileBytes(FaceAuthUtil.copyResourceToFile(context, assetName)),
            modelName
        );
    }

    private boolean isFlagPropertySet() {
        return Boolean.parseBoolean(System.getProperty("AMTLiveFace.0."
                + AMTLiveFaceService.AMTLIVEFACE_PARAMETER_MAX_FACE_ENABLED, String.valueOf(false)));
    }

    /**
     * Build the mcv.facepass.types.FacePassConfig object from bundled ARM SDK models.
     */
    private boolean initConfig(Context context) {
        // Idempotent: once a config exists it is reused until release() sets it to null. Any model
        // that comes back null makes initialize return -103.
        if (this.config != null) {
            return true;
        }

        FacePassConfig faceConfig = new FacePassConfig();

        faceConfig.poseBlurModel = loadModel(context,
                "amtliveface.pose_blur.3.13.0.1.bin",
                "attr.pose_blur.arm.190630.bin");
        if (faceConfig.poseBlurModel == null) { return false; }

        faceConfig.livenessModel = loadModel(context,
                "amtliveface.liveness.CPU.rgb.G.3.13.0.1.bin",
                "liveness.CPU.rgb.G.bin");
        if (faceConfig.livenessModel == null) { return false; }

        faceConfig.searchModel = loadModel(context,
                "amtliveface.feat2.arm.3.13.0.1.bin",
                "feat2.arm.J2.v1.0_1core.bin");
        if (faceConfig.searchModel == null) { return false; }

        faceConfig.detectModel = loadModel(context,
                "amtliveface.detector.3.13.0.1.bin",
                "detector.arm.G.bin");
        if (faceConfig.detectModel == null) { return false; }

        faceConfig.detectRectModel = loadModel(context,
                "amtliveface.detector_rect.3.13.0.1.bin",
                "detector_rect.arm.G.bin");
        if (faceConfig.detectRectModel == null) { return false; }

        faceConfig.landmarkModel = loadModel(context,
                "amtliveface.pf.lmk.3.13.0.1.bin",
                "pf.lmk.arm.E.bin");
        if (faceConfig.landmarkModel == null) { return false; }

        faceConfig.ageGenderModel = loadModel(context,
                "amtliveface.age_gender.3.13.0.1.bin",
                "attr.age_gender.arm.B.bin");
        if (faceConfig.ageGenderModel == null) { return false; }

        faceConfig.rcAttributeModel = loadModel(context,
                "amtliveface.RC.3.13.0.1.bin",
                "attr.RC.arm.G.bin");
        if (faceConfig.rcAttributeModel == null) { return false; }

        faceConfig.occlusionFilterModel = loadModel(context,
                "amtliveface.occlusion.3.13.0.1.bin",
                "attr.occlusion.arm.20201209.bin");
        if (faceConfig.occlusionFilterModel == null) { return false; }

        faceConfig.eyeocModel = loadModel(context,
                "amtliveface.eye_oc.3.13.0.1.bin",
                "attr.eye_oc.arm.A.bin");
        if (faceConfig.eyeocModel == null) { return false; }

        faceConfig.faceExprModel = loadModel(context,
                "amtliveface.attr.smile.arm.3.13.0.1.bin",
                "attr.smile.arm.200815.bin");
        if (faceConfig.faceExprModel == null) { return false; }

        faceConfig.rcAttributeAndOcclusionMode = 1;
        faceConfig.searchThreshold             = 60.0f;
        faceConfig.livenessThreshold           = 45.0f;
        faceConfig.livenessEnabled             = true;
        faceConfig.rgbIrLivenessEnabled        = false;
        faceConfig.ageGenderEnabled            = true;
        // The detection minimum comes from the readMaxFaceSize property; the add-face config built
        // in initHandler starts at a fixed 100.
        faceConfig.faceMinThreshold            = readMaxFaceSize();
        faceConfig.poseThreshold               = new FacePassPose(90.0f, 90.0f, 90.0f);
        faceConfig.blurThreshold               = 0.85f;
        faceConfig.lowBrightnessThreshold      = LOW_BRIGHTNESS_DEFAULT;
        faceConfig.highBrightnessThreshold     = HIGH_BRIGHTNESS_DEFAULT;
        faceConfig.brightnessSTDThreshold      = BRIGHTNESS_STD_DEFAULT;
        faceConfig.retryCount                  = 2;
        faceConfig.faceExprEnabled             = true;
        faceConfig.eyeocEnabled                = true;
        faceConfig.maxFaceEnabled              = false;
        faceConfig.detectMode                  = 0;
        faceConfig.fileRootPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        this.config = faceConfig;
        return true;
    }

    /**
     * Idempotent while a handler exists. The SDK is initialized here only when it reports
     * authorized but not available. The handler gets two configs: the detection config built by
     * initConfig, and an add-face config with a minimum size of 100, maxFaceEnabled on and the
     * default brightness values. On failure it returns false so that initialize can retry.
     */
    private boolean initHandler(Context context) {
        if (this.handler != null) { return true; }
        try {
            boolean authorized = FacePassHandler.isAuthorized();
            boolean available  = FacePassHandler.isAvailable();
            LiveFaceLog.debug("isAuthorized:" + authorized);
            LiveFaceLog.debug("isAvailable:"  + available);
            if (authorized && !available) {
                FacePassHandler.initSDK(context);
            }
            FacePassHandler newHandler = new FacePassHandler(this.config);
            FacePassConfig addFaceConfig = new FacePassConfig();
            addFaceConfig.poseThreshold          = new FacePassPose(90.0f, 90.0f, 90.0f);
            addFaceConfig.rcAttributeAndOcclusionMode = 0;
            addFaceConfig.faceMinThreshold       = 100;
            addFaceConfig.blurThreshold          = 0.85f;
            addFaceConfig.rgbIrLivenessEnabled   = false;
            addFaceConfig.lowBrightnessThreshold = LOW_BRIGHTNESS_DEFAULT;
            addFaceConfig.highBrightnessThreshold = HIGH_BRIGHTNESS_DEFAULT;
            addFaceConfig.brightnessSTDThreshold = BRIGHTNESS_STD_DEFAULT;
            addFaceConfig.maxFaceEnabled         = true;
            newHandler.setAddFaceConfig(addFaceConfig);
            this.handler = newHandler;
            return true;
        } catch (FacePassException e) {
            e.printStackTrace();
            LiveFaceLog.error("Initialize face handler throw exception:" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * A non-zero result code, a null or empty feature, or an exception all give null, so callers
     * check only for null.
     */
    private byte[] extractFeatureFromImage(FacePassImage facePassImage) {
        if (facePassImage == null) { return null; }
        try {
            FacePassExtractFeatureResult extractResult = this.handler.extractFeature(facePassImage);
            if (extractResult == null || extractResult.result != 0) { return null; }
            byte[] fd = extractResult.featureData;
            if (fd == null || fd.length == 0) { return null; }
            return fd;
        } catch (FacePassException e) {
            return null;
        }
    }

    /**
     * No landmark data gives null at once, without calling the SDK.
     */
    private byte[] extractFeatureWithLData(FacePassImage facePassImage, byte[] lData) {
        if (lData == null) { return null; }
        try {
            byte[] feat = this.handler.extractFeatureWithLData(facePassImage, lData);
            if (feat == null) { return null; }
            return feat;
        } catch (FacePassException e) {
            return null;
        }
    }

    /**
     * Used per face by the bitmap path of storeDetectedFaces, and by extractTemplate after it
     * changes the add-face minimum size.
     */
    private byte[] extractFeatureFromBitmap(Bitmap bitmap) {
        if (bitmap == null) { return null; }
        try {
            FacePassExtractFeatureResult extractResult = this.handler.extractFeature(bitmap);
            if (extractResult == null || extractResult.result != 0) { return null; }
            byte[] fd = extractResult.featureData;
            if (fd == null || fd.length == 0) { return null; }
            return fd;
        } catch (FacePassException e) {
            return null;
        }
    }

    /**
     * Non-positive sizes are rejected. An unchanged value returns true without calling setConfig.
     * A value the SDK reports as invalid returns false without being applied.
     */
    private boolean setFaceMinThreshold(int i) {
        if (i <= 0) { return false; }
        try {
            FacePassConfig currentCfg = this.handler.getConfig();
            if (currentCfg == null) { return false; }
            if (currentCfg.faceMinThreshold == i) { return true; }
            currentCfg.faceMinThreshold = i;
            if (currentCfg.isInvalidThresholdParams()) { return false; }
            return this.handler.setConfig(currentCfg);
        } catch (FacePassException e) {
            return false;
        }
    }

    /**
     * Same rules as setFaceMinThreshold, applied to the add-face config.
     */
    private boolean setAddFaceMinThreshold(int i) {
        if (i <= 0) { return false; }
        try {
            FacePassConfig currentAddCfg = this.handler.getAddFaceConfig();
            if (currentAddCfg == null) { return false; }
            if (currentAddCfg.faceMinThreshold == i) { return true; }
            currentAddCfg.faceMinThreshold = i;
            if (currentAddCfg.isInvalidThresholdParams()) { return false; }
            return this.handler.setAddFaceConfig(currentAddCfg);
        } catch (FacePassException e) {
            return false;
        }
    }

    /**
     * Short-circuits: when the detection minimum cannot be set, the add-face minimum is left alone
     * and the result is false.
     */
    private boolean applyFaceThresholds(int threshold, int addThreshold) {
        return setFaceMinThreshold(threshold)
                && setAddFaceMinThreshold(addThreshold);
    }

    /**
     * Reads the AMTLiveFace.0.1005 property, doubles it and caps it at 512; 100 by default.
     */
    private int readMaxFaceSize() {
        // For example, a property of "30" gives 60, "300" gives 600 capped to 512, and "x" or no
        // property gives 100.
        String maxFaceStr = System.getProperty("AMTLiveFace.0."
                + AMTLiveFaceService.AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST);
        int px = 100;
        if (!TextUtils.isEmpty(maxFaceStr)) {
            try {
                px = Integer.parseInt(maxFaceStr) * 2;
            } catch (NumberFormatException e) {
                px = 100;
            }
        }
        if (px > 512) { px = 512; }
        return px;
    }

    /**
     * Restores the detection threshold from readMaxFaceSize() and the add-face threshold to 100.
     */
    private void restoreThresholds() {
        applyFaceThresholds(readMaxFaceSize(), 100);
    }

    /**
     * Applies the low, high and standard-deviation triple first to the detection config and then
     * to the add-face config. setConfig is skipped when the values are unchanged or the SDK
     * reports them invalid. Exceptions are ignored, so the caller gets no result.
     */
    private void setBrightnessThresholds(float low, float high, float sd) {
        try {
            FacePassConfig cfg = this.handler.getConfig();
            if (cfg == null) { return; }
            if (cfg.lowBrightnessThreshold == low
                    && cfg.highBrightnessThreshold == high
                    && cfg.brightnessSTDThreshold == sd) { return; }
            cfg.lowBrightnessThreshold  = low;
            cfg.highBrightnessThreshold = high;
            cfg.brightnessSTDThreshold  = sd;
            if (cfg.isInvalidThresholdParams()) { return; }
            this.handler.setConfig(cfg);
        } catch (FacePassException e) {
            // swallow
        }
        try {
            FacePassConfig addCfg = this.handler.getAddFaceConfig();
            if (addCfg == null) { return; }
            if (addCfg.lowBrightnessThreshold == low
                    && addCfg.highBrightnessThreshold == high
                    && addCfg.brightnessSTDThreshold == sd) { return; }
            addCfg.lowBrightnessThreshold  = low;
            addCfg.highBrightnessThreshold = high;
            addCfg.brightnessSTDThreshold  = sd;
            if (addCfg.isInvalidThresholdParams()) { return; }
            this.handler.setAddFaceConfig(addCfg);
        } catch (FacePassException e) {
            // swallow
        }
    }

    private void applyStrictBrightness() {
        setBrightnessThresholds(LOW_BRIGHTNESS_STRICT,
                HIGH_BRIGHTNESS_STRICT, BRIGHTNESS_STD_STRICT);
    }

    private void applyDefaultBrightness() {
        setBrightnessThresholds(LOW_BRIGHTNESS_DEFAULT,
                HIGH_BRIGHTNESS_DEFAULT, BRIGHTNESS_STD_DEFAULT);
    }

    /**
     * Passes 0 to setMessage for a track. It is called once a face's cached message has been read
     * out or the face has been released.
     */
    private void clearMessage(long trackId) {
        this.handler.setMessage(trackId, 0);
    }

    /**
     * Called when a fed frame yields nothing usable, for every face the SDK reported in it.
     */
    private void clearFaceMessages(FacePassFace[] facePassFaceArray) {
        if (facePassFaceArray == null) return;
        for (FacePassFace facePassFace : facePassFaceArray) {
            this.handler.setMessage(facePassFace.trackId, 0);
        }
    }

    /**
     * A null result or detail counts as failed. State 0 succeeds. State 1 succeeds when the search
     * error code is 0 or 1, or the liveness error code is 0 or 2. Anything else fails. For
     * example, state 1 with search code 3 and liveness code 2 is not a failure.
     */
    private boolean isRecognitionFailed(FacePassRecognitionResult facePassRecognitionResult) {
        if (facePassRecognitionResult == null || facePassRecognitionResult.detail == null) {
            return true;
        }
        if (facePassRecognitionResult.recognitionState == 0) {
            return false;
        }
        if (1 == facePassRecognitionResult.recognitionState) {
            if (facePassRecognitionResult.searchErrorCode == 1
                    || facePassRecognitionResult.searchErrorCode == 0) {
                return false;
            }
            if (facePassRecognitionResult.livenessErrorCode == 0
                    || facePassRecognitionResult.livenessErrorCode == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads every group the SDK already holds and logs each initLocalGroup result. An exception on
     * one group is printed and the loop moves on to the next.
     */
    private void initLocalGroups() {
        String[] localGroups = null;
        try {
            localGroups = this.handler.getLocalGroups();
        } catch (FacePassException e) {
            e.printStackTrace();
        }
        if (localGroups == null || localGroups.length == 0) { return; }
        for (String str : localGroups) {
            try {
                LiveFaceLog.info("Init group " + str + ":" + this.handler.initLocalGroup(str));
            } catch (FacePassException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when nothing is stored under the token, whether the lookup throws or returns an
     * empty feature, so removing an absent user counts as success. Otherwise the token is unbound
     * from the group and then deleted; the delete runs only if the unbind succeeds.
     */
    private boolean deleteTemplate(String groupName, byte[] faceToken) {
        byte[] existing;
        try {
            existing = this.handler.getFeatureByFaceToken(faceToken);
        } catch (FacePassException e) {
            return true;
        }
        if (existing == null || existing.length == 0) {
            return true;
        }
        try {
            boolean ok = this.handler.unBindGroup(groupName, faceToken)
                    && this.handler.deleteFace(faceToken);
            LiveFaceLog.info("Delete template:" + ok);
            return ok;
        } catch (FacePassException e) {
            return false;
        }
    }

    /**
     * Feed a single scale-attempt of a bitmap, applying threshold +- extraction logic.
     * Used by the multi-scale bitmap detection.
     */
    private int detectWithSize(Bitmap bitmap, int threshold) {
        // Both minimum sizes are set to the size being tried; if that fails, this size counts as
        // no detection.
        if (!applyFaceThresholds(threshold, threshold)) { return 0; }
        try {
            FacePassDetectionResult feedResult = this.handler.feedFrame(bitmap, 0);
            if (feedResult == null || feedResult.faceList == null
                    || feedResult.faceList.length == 0) {
                // The single extra feedFrame call is shared by all sizes and all bitmap detections
                // until initialize runs again.
                if (!this.retryFrame) { return 0; }
                this.retryFrame = false;
                feedResult = this.handler.feedFrame(bitmap, 0);
                if (feedResult == null || feedResult.faceList == null
                        || feedResult.faceList.length == 0) {
                    return 0;
                }
            }
            // A frame with faces but no message cannot feed the later liveness, attribute or
            // matching calls, so it counts as no detection.
            if (feedResult.message == null || feedResult.message.length == 0) {
                clearFaceMessages(feedResult.faceList);
                return 0;
            }
            int stored = storeDetectedFaces(feedResult, null, bitmap, null, false);
            if (stored == 0) {
                clearFaceMessages(feedResult.faceList);
            }
            return stored;
        } catch (FacePassException e) {
            return 0;
        }
    }

    /**
     * Multi-scale face detection: sizes descend from width/2 in steps of width/8,
     * then ascend from 5/8 of the width (at least 20) up to the full width.
     */
    private int detectMultiScale(Bitmap bitmap) {
        // Example: width 640 gives a step of 80 and tries 320, 240, 160 and 80, then 400, 480, 560
        // and 640. Width 7 gives a step of 0: phase one tries 20 once and breaks on the zero step,
        // and phase two tries 20 once more, because the do-while always runs once.
        int imgWidth    = bitmap.getWidth();
        int scaleStep   = imgWidth / 8;
        int maxSize     = scaleStep * 8;
        int start       = scaleStep * 4;
        if (start < 20) start = 20;

        // Phase 1: descend
        for (int size = start; size > 0; size -= scaleStep) {
            int detected = detectWithSize(bitmap, size);
            if (detected > 0) return detected;
            if (scaleStep <= 0) break;
        }
        // Phase 2: ascend, at least one attempt
        if (scaleStep * 5 >= 20) start = scaleStep * 5;
        else start = 20;
        int size = start;
        do {
            int detected = detectWithSize(bitmap, size);
            if (detected > 0) return detected;
            size += scaleStep;
        } while (size <= maxSize);
        return 0;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Public API
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public int initialize(Context context) {
        // Steps must run in this order: the SDK must report itself available, the config must
        // exist before the handler is built from it, and the handler must exist before groups can
        // be created. The return codes are -101 not available, -103 config failed, -104 handler
        // failed, -102 default group failed, and 0 for success.
        FacePassHandler.initSDK(context.getApplicationContext());
        FacePassHandler.authPrepare(context.getApplicationContext());
        LiveFaceLog.info("Ver:" + FacePassHandler.getVersion());
        boolean availableResult = FacePassHandler.isAvailable();
        LiveFaceLog.info("Is available:" + availableResult);
        if (!availableResult) { return -101; }
        if (!initConfig(context)) {
            LiveFaceLog.error("Failed to initialize face config!");
            return -103;
        }
        // initHandler is called at most three times, each failure followed by a 50 ms sleep, so a
        // handler that never builds costs about 150 ms before -104.
        int attempts = 3;
        while (!initHandler(context)) {
            try { Thread.sleep(50); } catch (InterruptedException e) { e.printStackTrace(); }
            attempts--;
            if (attempts <= 0) break;
        }
        if (this.handler == null) {
            LiveFaceLog.error("Failed to initialize face handler!");
            return -104;
        }
        if (!createDefaultGroup()) {
            LiveFaceLog.error("Failed to create face container!");
            return -102;
        }
        initLocalGroups();
        // Re-arms the one-shot feedFrame retries for the new session.
        this.firstFrame = true;
        this.retryFrame = true;
        return 0;
    }

    /**
     * Both setters do nothing in this engine.
     */
    @Override public void setRotation(int rotation) { }

    @Override public void setDisplaySize(int w, int h) { }

    /**
     * width, height and maxPx are not used. The decoded bitmap goes through detectFace and is
     * recycled afterwards even if detection throws. Undecodable bytes give 0.
     */
    @Override
    public int detectFromJpeg(byte[] jpeg, int width, int height, int maxPx) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap != null) {
            try { return detectFace(bitmap); }
            finally { bitmap.recycle(); }
        }
        return 0;
    }

    /**
     * Wraps raw frame bytes as a FacePassImage, feeds it to the SDK tracker and
     * caches the detected faces.
     *
     * Returns: number of faces stored.
     */
    @Override
    public int detectFromFrame(byte[] nv21, int imgWidth, int imgHeight, int maxPx) {
        // Eviction runs first, so indexes from the previous detection stop working here; callers
        // must turn them into ids with getFaceId before the next detect call.
        evictStaleFaces();
        try {
            // The result is not checked: if the sizes cannot be set, detection runs with the
            // previous ones.
            applyFaceThresholds(maxPx, maxPx);
            FacePassImage facePassImage = new FacePassImage(nv21, imgWidth, imgHeight, 0, 0);

            FacePassDetectFace[] detected = null;
            try {
                // detectFaces supplies per-face landmark data for feature extraction. If it fails,
                // detected stays null and storeDetectedFaces extracts from the whole image
                // instead.
                FacePassDetectFacesResult detectResult = this.handler.detectFaces(facePassImage);
                if (detectResult != null) detected = detectResult.faceList;
            } catch (FacePassException e) {
                e.printStackTrace();
            }

            FacePassDetectionResult feedResult = this.handler.feedFrame(facePassImage);
            if (feedResult == null || feedResult.faceList == null || feedResult.faceList.length == 0) {
                if (!this.firstFrame) { return 0; }
                this.firstFrame = false;
                feedResult = this.handler.feedFrame(facePassImage);
                if (feedResult == null || feedResult.faceList == null || feedResult.faceList.length == 0) {
                    return 0;
                }
            }
            if (feedResult.message == null || feedResult.message.length == 0) {
                clearFaceMessages(feedResult.faceList);
                return 0;
            }
            // useDetectedFace is true, so faces with feed-frame error code 5 are skipped.
            int stored = storeDetectedFaces(feedResult, detected, null, facePassImage, true);
            if (stored == 0) {
                clearFaceMessages(feedResult.faceList);
            }
            return stored;
        } catch (FacePassException e) {
            return 0;
        }
    }

    @Override
    public int detectFromBitmapWithTrack(Bitmap bitmap, int maxDim) {
        // Same flow as detectFromFrame, except that the image is built from the bitmap's RGB bytes
        // and maxDim sets both minimum sizes.
        evictStaleFaces();
        try {
            applyFaceThresholds(maxDim, maxDim);
            byte[] rgb = BitmapUtil.argbToRgbBytes(bitmap);
            FacePassImage facePassImage = new FacePassImage(
                rgb, bitmap.getWidth(), bitmap.getHeight(), 0, 2);

            FacePassDetectFace[] detected = null;
            try {
                FacePassDetectFacesResult detectResult = this.handler.detectFaces(facePassImage);
                if (detectResult != null) detected = detectResult.faceList;
            } catch (FacePassException e) {
                e.printStackTrace();
            }

            FacePassDetectionResult feedResult = this.handler.feedFrame(facePassImage);
            if (feedResult == null || feedResult.faceList == null
                    || feedResult.faceList.length == 0) {
                if (!this.firstFrame) { return 0; }
                this.firstFrame = false;
                feedResult = this.handler.feedFrame(facePassImage);
                if (feedResult == null || feedResult.faceList == null
                        || feedResult.faceList.length == 0) {
                    return 0;
                }
            }
            if (feedResult.message == null || feedResult.message.length == 0) {
                clearFaceMessages(feedResult.faceList);
                return 0;
            }
            int stored = storeDetectedFaces(feedResult, detected, null, facePassImage, true);
            if (stored == 0) {
                clearFaceMessages(feedResult.faceList);
            }
            return stored;
        } catch (FacePassException e) {
            return 0;
        }
    }

    @Override
    public int detectFace(Bitmap bitmap) {
        // Runs under strict brightness. The full-size bitmap is tried first. If nothing is found,
        // a width of 102 or less is doubled (100 becomes 200), a width from 103 to 240 gives up,
        // and a wider bitmap is tried at half and then quarter width (800 becomes 400, then 200).
        // Only the scaled copies are recycled here, never the caller's bitmap. The finally block
        // restores the default brightness and both minimum sizes, whatever the outcome.
        evictStaleFaces();
        try {
            applyStrictBrightness();
            int n = detectMultiScale(bitmap);
            if (n > 0) return n;
            int w = bitmap.getWidth();
            if (w <= 240) {
                if (w > 102) return 0;
                Bitmap doubled = BitmapUtil.scaleToWidth(bitmap, (int)(w * 2.0f));
                if (doubled == null) return 0;
                int n3 = detectMultiScale(doubled);
                if (!doubled.isRecycled()) doubled.recycle();
                return (n3 > 0) ? n3 : 0;
            }
            Bitmap half = BitmapUtil.scaleToWidth(bitmap, (int)(w / 2.0f));
            if (half != null) {
                int n2 = detectMultiScale(half);
                if (!half.isRecycled()) half.recycle();
                if (n2 > 0) return n2;
            }
            Bitmap quarter = BitmapUtil.scaleToWidth(bitmap, (int)(w / 4.0f));
            if (quarter != null) {
                int n3 = detectMultiScale(quarter);
                if (!quarter.isRecycled()) quarter.recycle();
                if (n3 > 0) return n3;
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            applyDefaultBrightness();
            restoreThresholds();
        }
    }

    /**
     * Maps an index from the latest detection to its face id and stamps its last use, which keeps
     * the face through the next eviction. After a detection that stored 2 faces, index 2 throws.
     */
    @Override
    public long getFaceId(int i) {
        if (i >= this.faceKeys.size()) {
            throw new IllegalArgumentException("Invalid face index");
        }
        long value = this.faceKeys.get(i);
        if (value == INVALID_ID) {
            throw new IllegalArgumentException("The face is null");
        }
        this.faceLastUsed.put(value, System.currentTimeMillis());
        return value;
    }

    @Override
    public Rect getFaceRect(long faceId) {
        // getFaceContext throws for an unknown id, so a rectangle is only built from a cached
        // face.
        FaceContext faceContext = getFaceContext(faceId);
        if (faceContext == null) {
            return null;
        }
        return new Rect(faceContext.left, faceContext.top, faceContext.right, faceContext.bottom);
    }

    @Override
    public int getLivenessScore(long faceId) {
        // Classifies liveness from the cached frame message and picks the entry for this face's
        // track. The score counts only when livenessState is 0; for example, state 0 with score
        // 87.6 returns 87. Every path through the try block, including exceptions, ends by
        // clearing the track's message.
        FaceContext faceContext = getFaceContext(faceId);
        if (faceContext == null) {
            return 0;
        }
        byte[] message = this.messageBytes.get(faceContext.featureKey);
        if (message == null || message.length == 0) {
            return 0;
        }
        try {
            FacePassLivenessResult[] live = this.handler.livenessClassify(message);
            if (live == null || live.length == 0) {
                return 0;
            }
            FacePassLivenessResult selected = null;
            // Picks the entry for this face's track; none stays selected if no entry matches.
            for (int i = 0; i < live.length; i++) {
                if (live[i] != null && live[i].trackId == faceContext.trackId) {
                    selected = live[i];
                    break;
                }
            }
            if (selected == null) {
                return 0;
            }
            if (selected.livenessState != 0) {
                return 0;
            }
            return (int) selected.livenessScore;
        } catch (FacePassException e) {
            return 0;
        } finally {
            clearMessage(faceContext.trackId);
        }
    }

    @Override
    public float[] getFacePose(long faceId) {
        // FaceContext stores yaw/pitch/roll from feedFrame post-detection.
        FaceContext faceContext = getFaceContext(faceId);
        // Returns yaw, pitch and roll in that order, taken from the feed result as stored by
        // storeDetectedFaces.
        if (faceContext == null || faceContext.isInvalid()) { return null; }
        return new float[] { faceContext.yaw, faceContext.pitch, faceContext.roll };
    }

    @Override
    public int getAttribute(long faceId, int attrType) {
        FaceContext faceContext = getFaceContext(faceId);
        if (faceContext == null) { return 0; }

        switch (attrType) {
            // Example: with both eyes flagged 1 the result is 0x11 (17); with only the right eye
            // flagged it is 0x10.
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_EYE: {
                // bit 0: left eye flag, bit 4: right eye flag
                int eyes = 0;
                if (faceContext.leftEyeClosed == 1) {
                    eyes = 1;
                }
                return faceContext.rightEyeClosed == 1 ? eyes | 0x10 : eyes;
            }
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_AGE:
                // Age and gender are computed on demand from the cached frame message and matched
                // by track id. Age is truncated to an int, and the gender case returns 1 when the
                // SDK's gender is 0. A missing message, no matching track or any exception gives
                // 0.
                byte[] msg = this.messageBytes.get(faceContext.featureKey);
                if (msg == null || msg.length == 0) { return 0; }
                try {
                    FacePassAgeGenderResult[] agsArray = this.handler.getAgeGender(msg);
                    if (agsArray == null || agsArray.length == 0) { return 0; }
                    for (FacePassAgeGenderResult fg : agsArray) {
                        if (fg.trackId == faceContext.trackId) { return (int) fg.age; }
                    }
                    return 0;
                } catch (Exception e) {
                    return 0;
                }
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_GENDER:
                byte[] msg2 = this.messageBytes.get(faceContext.featureKey);
                if (msg2 == null || msg2.length == 0) { return 0; }
                try {
                    FacePassAgeGenderResult[] agsArray = this.handler.getAgeGender(msg2);
                    if (agsArray == null || agsArray.length == 0) { return 0; }
                    for (FacePassAgeGenderResult fg : agsArray) {
                        if (fg.trackId == faceContext.trackId) {
                            return fg.gender == 0 ? 1 : 0;
                        }
                    }
                    return 0;
                } catch (Exception e) {
                    return 0;
                }
            // blur is stored as a fraction, so a blur of 0.25 gives a quality of 75.
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_QUALITY:    return (int)(100.0f - faceContext.blur * 100.0f);
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_GLASSES:    return faceContext.glassesType;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_MASK:       return faceContext.respiratorType;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_HAT:        return faceContext.hatType;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_BEARD:      return faceContext.beardType;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_HAIR:       return faceContext.hairType;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_SKIN_COLOR: return faceContext.skinColorType;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_SMILE:      return (int) faceContext.faceScore;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_LEFT_EYE:   return faceContext.leftEyeClosed;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_RIGHT_EYE:  return faceContext.rightEyeClosed;
            case AMTLiveFaceService.AMTFACE_ICAO_FEATURE_EXP:        return faceContext.expressionType;
            // An unknown attribute type gives 0, the same as a missing value.
            default: return 0;
        }
    }

    @Override
    public byte[] getFaceTemplate(long faceId) {
        // The template is the face's feature, kept Base64-encoded in faceTokens.
        return base64Decode(this.faceTokens.get(getFaceContext(faceId).featureKey));
    }

    /**
     * Clears the track's message and then returns the same decoded feature bytes that
     * getFaceTemplate returns.
     */
    @Override
    public byte[] getFaceJpeg(long faceId) {
        FaceContext faceContext = getFaceContext(faceId);
        if (faceContext == null) { return null; }
        clearMessage(faceContext.trackId);
        return base64Decode(this.faceTokens.get(faceContext.featureKey));
    }

    @Override
    public byte[] extractTemplate(Bitmap src) {
        // Tries the same size schedule as detectMultiScale, but changes only the add-face minimum
        // size and extracts from the whole bitmap, returning the first non-empty feature. Nothing
        // is cached. A null src fails on getWidth and is caught, giving null. The finally block
        // puts the add-face minimum back to 100 and restores the default brightness.
        try {
            applyStrictBrightness();
            int size    = src.getWidth() / 8;
            int maxSize = size * 8;
            int start   = size * 4;
            if (start < 20) start = 20;

            for (int t = start; t > 0; t -= size) {
                setAddFaceMinThreshold(t);
                byte[] tpl = extractFeatureFromBitmap(src);
                if (tpl != null && tpl.length > 0) return tpl;
                if (size <= 0) break;
            }
            if (size * 5 >= 20) start = size * 5;
            else start = 20;
            int t = start;
            do {
                setAddFaceMinThreshold(t);
                byte[] tpl = extractFeatureFromBitmap(src);
                if (tpl != null && tpl.length > 0) return tpl;
                t += size;
            } while (t <= maxSize);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            setAddFaceMinThreshold(100);
            applyDefaultBrightness();
        }
    }

    /**
     * The last-used stamp is removed before the lookup, so an unknown id still throws after that
     * no-op.
     */
    @Override
    public void release(long faceId) {
        this.faceLastUsed.remove(faceId);
        FaceContext ctx = this.faceContexts.remove(faceId);
        if (ctx == null) {
            throw new IllegalArgumentException("Invalid face context");
        }
        clearMessage(ctx.trackId);
    }

    @Override
    public int compareTemplates(byte[] template1, byte[] template2) {
        // At least one template must still be cached with a frame message. If template2 is cached,
        // template1 is recognized against template2's frame; otherwise template2 is recognized
        // against template1's frame. If neither has a message, the result is 0. A successful
        // result returns the search score truncated, for example 81.7 becomes 81. The finally
        // block clears the message of each cached track.
        if (template1 == null || template2 == null) { return 0; }
        if (template1.length == 0 || template2.length == 0) { return 0; }
        byte[] message = null;
        FacePassFeature[] features = new FacePassFeature[1];
        Long keyA = findFaceIdByTemplate(template2);
        Long keyB = findFaceIdByTemplate(template1);
        if (keyA != null) message = this.messageBytes.get(keyA);
        if (message == null || message.length == 0) {
            features[0] = new FacePassFeature(template2);
            message = keyB != null ? this.messageBytes.get(keyB) : null;
        } else {
            features[0] = new FacePassFeature(template1);
        }
        if (message == null || message.length == 0) { return 0; }

        Long trackA = null, trackB = null;
        try {
            FacePassRecognitionResult[][] recogResults = this.handler.recognize(features, message);
            if (recogResults == null || recogResults.length == 0 || recogResults[0].length == 0) {
                return 0;
            }
            if (isRecognitionFailed(recogResults[0][0])) {
                return 0;
            }
            return (int) recogResults[0][0].detail.searchScore;
        } catch (FacePassException e) {
            return 0;
        } finally {
            if (keyB != null) trackB = this.trackIds.get(keyB);
            if (trackB != null) clearMessage(trackB);
            if (keyA != null) trackA = this.trackIds.get(keyA);
            if (trackA != null) clearMessage(trackA);
        }
    }

    /**
     * A null result or an exception gives 0; otherwise the score is truncated to an int.
     */
    @Override
    public int compareBitmaps(Bitmap bitmap, Bitmap bitmap2) {
        try {
            FacePassCompareResult compareResult = this.handler.compare(bitmap, bitmap2, false);
            if (compareResult != null) {
                return (int) compareResult.score;
            }
        } catch (FacePassException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * After this call the handler and config are null, and initialize must run again before any
     * other call. The retry flags are disabled so that no feedFrame retry happens until then.
     */
    @Override
    public void release() {
        this.firstFrame = false;
        this.retryFrame = false;
        clearCaches();
        this.localGroupNames.clear();
        if (this.handler != null) {
            this.handler.reset();
            this.handler.release();
            this.handler = null;
        }
        this.config = null;
    }

    // ─── Face matching ────────────────────────────────────────────────────────

    @Override
    public FaceMatch[] search(byte[] faceToken, int maxResults, int minScore) {
        // Searches the default group.
        return searchInGroup(GROUP_NAME, faceToken, maxResults, minScore);
    }

    @Override
    public FaceMatch[] searchInGroup(String groupName, byte[] faceToken, int maxResults, int minScore) {
        Long faceId      = null;
        Long trackId     = null;
        byte[] message = null;
        try {
            this.lock.acquire();
            ensureGroup(groupName);
            faceId = findFaceIdByTemplate(faceToken);
            if (faceId == null) { return null; }
            message = this.messageBytes.get(faceId);
            if (message == null || message.length == 0) { return null; }
            trackId = this.trackIds.get(faceId);
            FacePassSearchResult[] searchResults = this.handler.search(faceToken, groupName, 1);
            if (searchResults == null || searchResults.length == 0) { return null; }
            if (searchResults[0].searchScore < minScore) { return null; }
            String token = extractToken(searchResults[0].faceToken);
            if (TextUtils.isEmpty(token)) { return null; }

            FacePassLivenessResult[] liveResult = this.handler.livenessClassify(message);
            int livenessScore = 0;
            if (liveResult != null && liveResult.length > 0) {
                FacePassLivenessResult selected = null;
                for (int i = 0; i < liveResult.length; i++) {
                    if (liveResult[i] != null && liveResult[i].trackId == trackId) {
                        selected = liveResult[i];
                        break;
                    }
                }
                if (selected != null) {
                    livenessScore = (int) selected.livenessScore;
                }
            }
            FaceMatch match = new FaceMatch();
            match.setUserId(token);
            match.setScore((int) searchResults[0].searchScore);
            match.setLivenessScore(livenessScore);
            return new FaceMatch[] { match };
        } catch (FacePassException e) {
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (trackId != null) clearMessage(trackId);
            this.lock.release();
        }
    }

    // ─── Template enrollment ───────────────────────────────────────────────────

    @Override
    public boolean addTemplate(String userId, byte[] templateData) {
        // Enrolls into the default group.
        return addTemplateToGroup(GROUP_NAME, userId, templateData);
    }

    @Override
    public boolean addTemplateToGroup(String groupName, String userId, byte[] templateData) {
        try {
            this.lock.acquire();
            ensureGroup(groupName);
            byte[] faceToken = buildTemplate(groupName, userId);
            if (faceToken == null) return false;
            deleteTemplate(groupName, faceToken);
            FacePassFeatureAppendInfo appendInfo = new FacePassFeatureAppendInfo();
            appendInfo.faceToken = fromUtf8Bytes(faceToken);
            String insertedToken = this.handler.insertFeature(templateData, appendInfo);
            if (TextUtils.isEmpty(insertedToken)) return false;
            return this.handler.bindGroup(groupName, faceToken);
        } catch (FacePassException e) {
            LiveFaceLog.error("Failed to add the template:" + e.getLocalizedMessage());
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            this.lock.release();
        }
    }

    @Override
    public boolean removeTemplate(String userId) {
        // Removes from the default group.
        return removeTemplateFromGroup(GROUP_NAME, userId);
    }

    @Override
    public boolean removeTemplateFromGroup(String groupName, String userId) {
        try {
            lock.acquire();
            ensureGroup(groupName);
            byte[] faceToken = buildTemplate(groupName, userId);
            if (faceToken == null) return false;
            return deleteTemplate(groupName, faceToken);
        } catch (InterruptedException ex) {
            ex.printStackTrace(); return false;
        } finally {
            this.lock.release();
        }
    }

    @Override
    public boolean clearDefaultGroup() {
        // Clears the default group.
        return clearGroup(GROUP_NAME);
    }

    @Override
    public boolean clearGroup(String groupName) {
        try {
            lock.acquire();
            ensureGroup(groupName);
            if (!this.handler.deleteLocalGroup(groupName)) {
                LiveFaceLog.error("Failed to clear templates");
                return false;
            }
            return this.handler.createLocalGroup(groupName);
        } catch (FacePassException e) {
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace(); return false;
        } finally {
            lock.release();
        }
    }

    @Override
    public boolean clearAllGroups() {
        try {
            lock.acquire();
            boolean result = this.handler.clearAllGroupsAndFaces();
            this.localGroupNames.clear();
            return result;
        } catch (FacePassException e) {
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace(); return false;
        } finally {
            lock.release();
        }
    }

    @Override
    public int getDefaultGroupFaceCount() {
        return getGroupFaceCount(GROUP_NAME);
    }

    @Override
    public int getGroupFaceCount(String groupName) {
        try {
            this.lock.acquire();
            ensureGroup(groupName);
            return this.handler.getLocalGroupFaceNum(groupName);
        } catch (FacePassException e) {
            return 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0;
        } finally {
            this.lock.release();
        }
    }
}
