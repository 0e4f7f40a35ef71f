/*
 * Lists stored users with their avatars and lets each row delete its user after a confirm dialog.
 * The list is filled in three ways: add(list) replaces it, add(user) appends one user, and clear
 * empties it. A confirmed delete removes the row on the main thread at once. Removal from the face
 * repository, the user table and the cached avatar file then runs in a coroutine on
 * Dispatchers.IO, so the row is gone before those calls finish.
 */
package com.example.facepro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.facepro.R
import com.example.facepro.bean.UserInfo
import com.example.facepro.dao.DaoManager
import com.example.facepro.databinding.ItemUserInfoBinding
import com.example.facepro.repository.FaceRepository
import com.example.facepro.util.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

class UserManageAdapter : RecyclerView.Adapter<UserManageAdapter.UserInfoViewHolder>() {

    /**
     * Holds only the most recently inflated row. Each holder keeps its own binding, and
     * onBindViewHolder uses the holder's binding.
     */
    lateinit var binding: ItemUserInfoBinding

    private val userInfoList: MutableList<UserInfo> = ArrayList()

    /**
     * Scope for the delete work, so database and file calls run off the main thread.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UserInfoViewHolder {
        binding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_user_info, parent, false
            )
        return UserInfoViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return userInfoList.size
    }

    override fun onBindViewHolder(holder: UserInfoViewHolder, index: Int) {

        // With no users there is nothing to bind.
        if (userInfoList.isEmpty()) return

        // Both userInfo and index are captured by the delete listener below as they were at bind
        // time.
        val userInfo = userInfoList[index]
        holder.binding.userPin.text = userInfo.userPin
        val context: Context = holder.binding.root.context
        Glide.with(context)
            .load(userInfo.avatarPath)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.mipmap.ic_launcher_round)
            .into(holder.binding.userAvatar)

        // Confirm, then remove the user from the face library, the list, the database and the cached avatar
        holder.binding.deleteBtn.setOnClickListener {
            AlertDialog.Builder(context)
                .setTitle(R.string.delete_user)
                .setMessage(
                    String.format(
                        context.getString(R.string.delete_from_db_and_memory),
                        userInfo.userPin
                    )
                )
                .setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                    // The list shrinks here on the main thread, with the removal announced below.
                    userInfoList.removeAt(index)
                    // The user captured at bind time is deleted, so the right user is removed even
                    // though the list has already shifted.
                    ioScope.launch {
                        // The user is removed from the face library, the database and the avatar
                        // cache on Dispatchers.IO.
                        FaceRepository.getInstance().dbDel(userInfo.userPin)
                        // Removes the user's row from the user table by its pin.
                        DaoManager.getInstance().userInfoDao.deleteByUserPin(userInfo)
                        // The cached avatar is found by the pin with ".jpg" added.
                        FileUtils.deleteCacheFile(holder.binding.root.context, "${userInfo.userPin}.jpg")
                    }
                    notifyItemRemoved(index)
                    // Rebinds every remaining row so each listener captures its new index. For
                    // example, after index 1 of 3 is removed, the row that was at 2 is rebound
                    // with index 1.
                    notifyItemRangeChanged(0, userInfoList.size)
                    dialog.dismiss()

                }
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    /**
     * Replaces the whole list with the given users and redraws all rows. An empty argument leaves
     * the adapter empty.
     */
    fun add(userInfoList: List<UserInfo>) {
        this.userInfoList.clear()
        this.userInfoList.addAll(userInfoList)
        notifyDataSetChanged()
    }

    fun add(userInfo: UserInfo) {
        userInfoList.add(userInfo)
        // The appended user is last, at the new size - 1.
        notifyItemInserted(userInfoList.size - 1)
    }

    fun clear(){
        this.userInfoList.clear()
        notifyDataSetChanged()
    }

    class UserInfoViewHolder(val binding: ItemUserInfoBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val TAG = "UserManageAdapter"
    }
}
