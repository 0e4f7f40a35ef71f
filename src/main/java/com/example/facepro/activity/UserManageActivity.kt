/*
 * Lists stored users, registers new ones and wipes all stored face data. On create, the list is
 * bound to an adapter and filled from the DAO in the background. The add button asks for a name
 * and rejects one already stored. Otherwise it opens FaceRegisterActivity, and a successful result
 * re-reads that name from the DAO and appends it. Menu items clear the DAO, the face repository
 * and the app cache together, or show the repository count. Database work runs in userManageScope
 * and switches to the main dispatcher before touching views.
 */
package com.example.facepro.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.facepro.R
import com.example.facepro.adapter.UserManageAdapter
import com.example.facepro.dao.DaoManager
import com.example.facepro.databinding.ActivityUserManageBinding
import com.example.facepro.repository.FaceRepository
import com.example.facepro.util.FileUtils
import com.example.facepro.view.CustomInputDialog
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class UserManageActivity : AppCompatActivity() {
    lateinit var binding: ActivityUserManageBinding
    lateinit var userInfoAdapter: UserManageAdapter
    /**
     * IO-dispatched scope that is not tied to the lifecycle by itself, so every launch below wraps
     * its view updates in withContext(Dispatchers.Main).
     */
    val userManageScope = CoroutineScope(Dispatchers.IO)
    companion object{
        private const val TAG = "UserManageActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_manage)
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // screen.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Work still running would otherwise touch this screen's views after it is gone.
        userManageScope.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 matches the request code passed to startActivityForResult in the add flow; cancelled
        // or failed registrations are ignored.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // Null when the result has no data or no "name" extra; it is passed to queryByUserPIN
            // unchanged.
            val name = data?.getStringExtra("name")
            userManageScope.launch {
                val userInfo = DaoManager.getInstance().userInfoDao.queryByUserPIN(name)
                // When no record is found for the name, the list stays as it is and no toast
                // appears.
                if (userInfo != null) {
                    withContext(Dispatchers.Main) {
                        userInfoAdapter.add(userInfo)
                        Toast.makeText(this@UserManageActivity,
                                "add success",
                                Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_clear_group -> {
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.clear_group))
                        .setMessage(getString(R.string.clear_group_tip))
                        .setPositiveButton(R.string.ok,
                                DialogInterface.OnClickListener { dialog, which ->
                                    userManageScope.launch {
                                        // Clears the DAO records first, then the repository
                                        // database, then the cache; ret reflects only dbClear, not
                                        // the other two steps.
                                        DaoManager.getInstance().userInfoDao.clear()
                                        val ret = FaceRepository.getInstance().dbClear()
                                        FileUtils.clearAppCache(applicationContext)
                                        withContext(Dispatchers.Main){
                                            userInfoAdapter.clear()
                                            binding.userInfoRecyclerView.let {
                                                // For example, a true ret shows the clear_group_tip
                                                // text followed by ":success".
                                                Snackbar.make(it,
                                                        String.format(Locale.US,
                                                                getString(R.string.clear_group_tip)+":%s",
                                                                if (ret) "success" else "failed"),
                                                        Snackbar.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.dismiss() })
                        .create()
                        .show()
            }
            R.id.menu_db_count ->{
                // Called directly on the main thread, outside userManageScope, and formatted into
                // load_face_tips with Locale.US.
                val count = FaceRepository.getInstance().dbCount()
                binding.userInfoRecyclerView.let {
                    Snackbar.make(it,
                            String.format(Locale.US,
                                    getString(R.string.load_face_tips),
                                         count),
                            Snackbar.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.user_manage_menu, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    private fun initData() {
        // Created before the background load starts, so the coroutine always has an adapter to add
        // into.
        userInfoAdapter = UserManageAdapter()
        binding.userInfoRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = userInfoAdapter
            // The list is empty at first and fills once getAll returns and its result is posted on
            // Main.
            userManageScope.launch {
               val userInfoList = DaoManager.getInstance().userInfoDao.getAll()
               withContext(Dispatchers.Main){
                   userInfoAdapter.add(userInfoList)
               }
            }
        }
        binding.fab.setOnClickListener {
            val dialog = CustomInputDialog()
            dialog.setOnBtnClickListener(object : CustomInputDialog.OnBtnClickListener {
                override fun onPositiveButtonClick(dialog: CustomInputDialog, content: String) {
                    // The name comes from dialog.getInputContent(), not from the content parameter.
                    val name = dialog.getInputContent()
                    userManageScope.launch {
                        // The duplicate check runs on IO; its result is acted on in Main so the
                        // toast and the activity start happen on the UI thread.
                        val existingUser = DaoManager.getInstance().userInfoDao.queryByUserPIN(name)
                        withContext(Dispatchers.Main){
                            if (existingUser != null) {
                                Toast.makeText(this@UserManageActivity,
                                        "$name already register",
                                        Toast.LENGTH_SHORT).show()
                            } else {
                                val intent =
                                        Intent(this@UserManageActivity, FaceRegisterActivity::class.java)
                                intent.putExtra("name", name)
                                // Request code 123 routes the registration result back to
                                // onActivityResult.
                                startActivityForResult(intent, 123)
                                // Only dismissed when the name goes on to registration; a
                                // duplicate leaves the dialog open so the name can be changed.
                                dialog.dismiss()
                            }
                        }
                    }
                }

                override fun onNegativeButtonClick(dialog: CustomInputDialog, content: String) {
                    dialog.dismiss()
                }
            })
            // Shown through the fragment manager, so the dialog lives as a fragment of this
            // activity.
            dialog.show(supportFragmentManager, dialog.tag)
        }
    }
}
