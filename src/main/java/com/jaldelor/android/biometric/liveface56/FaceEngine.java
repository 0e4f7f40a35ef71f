package com.jaldelor.android.biometric.liveface56;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The face algorithm behind AMTLiveFaceService. Faces found by the last detection are read by
 * index through getFaceId, and each face id through the other per-face calls; templates are kept
 * in named groups, the default group unless a group is given.
 */
interface FaceEngine {
    int initialize(Context context);

    void setRotation(int rotation);

    void setDisplaySize(int width, int height);

    /** Detects the faces of encoded image bytes (JPEG). */
    int detectFromJpeg(byte[] jpeg, int width, int height, int maxPx);

    /** Detects the faces of an NV21 frame. */
    int detectFromFrame(byte[] nv21, int width, int height, int maxPx);

    int detectFromBitmapWithTrack(Bitmap bitmap, int maxDim);

    int detectFace(Bitmap bitmap);

    long getFaceId(int index);

    Rect getFaceRect(long faceId);

    int getLivenessScore(long faceId);

    float[] getFacePose(long faceId);

    int getAttribute(long faceId, int attrType);

    byte[] getFaceTemplate(long faceId);

    byte[] getFaceJpeg(long faceId);

    byte[] extractTemplate(Bitmap bitmap);

    void release(long faceId);

    int compareTemplates(byte[] template1, byte[] template2);

    int compareBitmaps(Bitmap bitmap1, Bitmap bitmap2);

    void release();

    FaceMatch[] search(byte[] template, int maxResults, int minScore);

    FaceMatch[] searchInGroup(String groupName, byte[] template, int maxResults, int minScore);

    boolean addTemplate(String userId, byte[] template);

    boolean addTemplateToGroup(String groupName, String userId, byte[] template);

    boolean removeTemplate(String userId);

    boolean removeTemplateFromGroup(String groupName, String userId);

    boolean clearDefaultGroup();

    boolean clearGroup(String groupName);

    boolean clearAllGroups();

    int getDefaultGroupFaceCount();

    int getGroupFaceCount(String groupName);
}
