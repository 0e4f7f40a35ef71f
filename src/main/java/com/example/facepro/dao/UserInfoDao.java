/*
 * Room data-access interface for the UserInfo table: read all rows, save one, look one up by
 * userPIN, delete one entity and delete every row; Room supplies the implementation.
 */
package com.example.facepro.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.facepro.bean.UserInfo;

import java.util.List;

@Dao
public interface UserInfoDao {

    @Query("SELECT * FROM UserInfo")
    List<UserInfo> getAll();

    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveUserInfo(UserInfo userInfo);

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM UserInfo where userPIN = :userPin")
    UserInfo queryByUserPIN(String userPin);

    @Delete
    void deleteByUserPin(UserInfo userInfo);

    @Query("DELETE FROM UserInfo")
    void clear();
}
