/*
 * Runs the user list screen over a user database and a face engine seeded with the same two users,
 * alice and bob. setUp installs the engine, empties the database and the engine store, then for
 * each name saves a record with a 256-byte feature and a cached 8x8 avatar and adds a template to
 * the engine, before opening the screen and waiting for both rows. onIo runs database work on a
 * separate thread and joins it, and snackbar reads the text of the snackbar shown in the window.
 * The tests add a user through the name dialog, delete one, count the engine's faces and clear
 * everything.
 */
package com.example.facepro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.facepro.AppHost;
import com.example.facepro.R;
import com.example.facepro.bean.UserInfo;
import com.example.facepro.dao.DaoManager;
import com.example.facepro.dao.UserInfoDao;
import com.example.facepro.repository.FaceRepository;
import com.example.facepro.util.FileUtils;
import com.example.facepro.view.CustomInputDialog;
import com.jaldelor.android.biometric.liveface56.AMTLiveFaceService;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user list: show, add, delete, clear all and count. */
@RunWith(RobolectricTestRunner.class)
public class UserManageTest {
    /**
     * Opened anew by setUp for each test.
     */
    private UserManageActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHost.installEngineBehindLicence();
        onIo(() -> {
            // Database calls in this class all go through onIo, off the main thread.
            dao().clear();
            return null;
        });
        FaceRepository.getInstance().dbClear();
        for (String name : new String[] {"alice", "bob"}) {
            UserInfo user = new UserInfo();
            user.setUserPin(name);
            user.setFeature(new byte[256]);
            // Avatars go into the app's cache directory; the delete and clear tests check that
            // these files disappear.
            user.setAvatarPath(FileUtils.saveBitmapInCache(RuntimeEnvironment.getApplication(), name + ".jpg",
                    android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
            onIo(() -> {
                dao().saveUserInfo(user);
                return null;
            });
            byte[] template = new byte[256];
            // The first byte is the name's length, 5 for alice and 3 for bob, so the two templates
            // differ.
            template[0] = (byte) name.length();
            assertTrue(FaceRepository.getInstance().dbAdd(name, template));
        }
        activity = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        list = activity.findViewById(R.id.user_info_recycler_view);
        // Tests read child views, so this waits for both rows to be laid out and not only for the
        // adapter count.
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
    }

    @After
    public void tearDown() throws Exception {
        AppHost.removeEngine();
    }

    private static UserInfoDao dao() {
        return DaoManager.getInstance().getUserInfoDao();
    }

    /**
     * Runs work on a new thread and waits for it; join makes the stored result visible here. An
     * exception in work is rethrown on that thread, not to the caller, who then receives null.
     */
    private static <T> T onIo(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        return result.get();
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // An empty string when no snackbar is shown keeps the wait predicates from failing on
        // null.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void listsEveryStoredUserWithItsAvatar() {
        TextView first = list.getChildAt(0).findViewById(R.id.user_pin);
        // Rows follow the order the users were saved: alice, then bob.
        assertEquals("alice", first.getText().toString());
        assertEquals("bob", ((TextView) list.getChildAt(1).findViewById(R.id.user_pin)).getText().toString());
    }

    @Test
    public void addsAUserThroughTheNameDialogAndRegistration() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // Draining the main looper lets the dialog fragment be added before it is searched for.
        AppHost.runUntil(() -> true);
        CustomInputDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomInputDialog) {
                dialog = (CustomInputDialog) fragment;
            }
        }
        View content = dialog.requireView();
        EditText name = content.findViewById(R.id.dialog_content);
        name.setText("   ");
        content.findViewById(R.id.dialog_confirm).performClick();
        // A name of spaces only is refused with an error on the field.
        assertEquals("Invalid data", name.getError().toString());

        name.setText(" alice ");
        content.findViewById(R.id.dialog_confirm).performClick();
        // Surrounding spaces are trimmed, so " alice " matches the stored alice; a toast says so
        // and the dialog stays open.
        assertTrue(AppHost.runUntil(() -> "alice already register".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialog.isRemoving());

        name.setText("carol");
        content.findViewById(R.id.dialog_confirm).performClick();
        // A new name starts the registration screen for a result, passing the name along.
        assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent register = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FaceRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("carol", register.getStringExtra("name"));

        UserInfo carol = new UserInfo();
        carol.setUserPin("carol");
        // The test plays the registration screen's part: it saves carol itself and then delivers
        // RESULT_OK with her name, after which the list reloads to three.
        onIo(() -> {
            dao().saveUserInfo(carol);
            return null;
        });
        shadowOf(activity).receiveResult(register, Activity.RESULT_OK, new Intent().putExtra("name", "carol"));
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("add success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesAUserFromEngineListDatabaseAndCache() throws Exception {
        File avatar = new File(onIo(() -> dao().queryByUserPIN("alice")).getAvatarPath());
        assertTrue(avatar.isFile());
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The list shrinks on the main thread as the removal is announced, while the engine is
        // still busy.
        Object engine = AppHost.field(AMTLiveFaceService.class, "sLiveFace").get(null);
        // Holding the engine's lock, read by reflection, keeps the engine busy while the deletion
        // is confirmed.
        Semaphore engineLock = (Semaphore) AppHost.field(engine.getClass(), "lock").get(engine);
        engineLock.acquire();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one main looper pass the list already has one item, though the engine's removal is
        // still blocked on the held lock.
        assertEquals(1, list.getAdapter().getItemCount());
        engineLock.release();

        // Once the lock is released the row goes, the avatar file is deleted, the database has no
        // alice and the engine keeps only bob.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 1 && !avatar.exists()));
        assertNull(onIo(() -> dao().queryByUserPIN("alice")));
        assertEquals(1, FaceRepository.getInstance().dbCount());
    }

    @Test
    public void countsTheEngineFaces() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_db_count);
        // The engine holds the two faces added in setUp.
        assertTrue(AppHost.runUntil(() -> snackbar().equals("Faces in the engine: 2")));
    }

    @Test
    public void clearsDatabaseEngineAndCache() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_clear_group);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> snackbar().equals("Clear all users and faces:success")));
        assertEquals(0, list.getAdapter().getItemCount());
        List<UserInfo> users = onIo(() -> dao().getAll());
        assertTrue(users.isEmpty());
        assertEquals(0, FaceRepository.getInstance().dbCount());
        // Clearing also empties the cache directory, which held the avatars written in setUp.
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
    }
}
