package com.jaldelor.android.biometric.liveface56;

/**
 * One identification hit: the user id, its matching score and the liveness score of the probe.
 */
public class FaceMatch {
    private String userId;
    private int score;
    private int livenessScore;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLivenessScore() {
        return livenessScore;
    }

    public void setLivenessScore(int livenessScore) {
        this.livenessScore = livenessScore;
    }
}
