/*
 * Process-wide holder of the Room database. The nested holder class creates the single DaoManager
 * on the first getInstance call, and that instance builds liveface.db from the application
 * context. The builder does not allow main-thread queries, so DAO calls must run off the main
 * thread.
 */
package com.example.facepro.dao;

import androidx.room.Room;

import com.example.facepro.MainApplication;

public class DaoManager {
    private static class SingletonInstance {
        private static final DaoManager INSTANCE = new DaoManager();
    }

    public static DaoManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    AppDatabase appDatabase = Room.databaseBuilder(MainApplication.getContext(), AppDatabase.class, "liveface.db")
            .build();

    private DaoManager() {
    }

    public UserInfoDao getUserInfoDao() {
        return appDatabase.userInfoDao();
    }
}
