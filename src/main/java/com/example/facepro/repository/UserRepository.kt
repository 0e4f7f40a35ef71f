/*
 * Forwards saving, lookup by PIN and listing of user info unchanged to the DAO taken from the
 * DaoManager singleton.
 */
package com.example.facepro.repository

import com.example.facepro.bean.UserInfo
import com.example.facepro.dao.DaoManager
import com.example.facepro.dao.UserInfoDao

class UserRepository {
    /**
     * Lazy, so the DAO is fetched on the first repository call rather than when the repository is
     * built.
     */
    private val userInfoDao: UserInfoDao by lazy { DaoManager.getInstance().getUserInfoDao() }

    fun saveUserInfo(userInfo: UserInfo) {
        userInfoDao.saveUserInfo(userInfo)
    }

    fun queryUserInfo(userPin: String) : UserInfo? {
        return userInfoDao.queryByUserPIN(userPin)
    }

    fun queryAll() : List<UserInfo> {
        return userInfoDao.getAll()
    }
}
