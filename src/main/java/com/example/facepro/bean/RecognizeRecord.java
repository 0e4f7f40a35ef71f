/*
 * Plain mutable holder for one recognition result: cropped face bitmap, avatar path, userPin and
 * integer scores.
 */
package com.example.facepro.bean;

import android.graphics.Bitmap;

public class RecognizeRecord {
    public Bitmap cropAvatar;
    public String avatarPath;
    public String userPin;
    public int score;
    public int quality;
    public int mask;
    public int liveScore;
}
