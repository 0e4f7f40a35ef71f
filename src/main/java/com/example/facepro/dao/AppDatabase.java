/*
 * Room database holding the UserInfo entity at schema version 1; Room implements userInfoDao to
 * supply its data-access object.
 */
package com.example.facepro.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.example.facepro.bean.UserInfo;

@Database(entities = {UserInfo.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public abstract UserInfoDao userInfoDao();

}
