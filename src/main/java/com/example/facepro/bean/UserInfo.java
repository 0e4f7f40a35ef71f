package com.example.facepro.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A registered user: the name (userPin) is the key, feature the face template and avatarPath the
 * cached avatar.
 */
@Entity
public class UserInfo {
    @PrimaryKey
    @NonNull
    private String userPin = "";
    private byte[] feature;
    private String avatarPath;

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public byte[] getFeature() {
        return feature;
    }

    public void setFeature(byte[] feature) {
        this.feature = feature;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }
}
