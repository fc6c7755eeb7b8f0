/*
 * Checks the user info screen reached from the third tab of MainActivity: the values its rows
 * show, the screens each row opens and how the results from those screens update the rows. The
 * avatar test registers the Media provider under the media authority and feeds camera and album
 * results back through the activity shadow. It then checks both the Base64 copy saved in prefs and
 * the bitmap shown, first on the info screen and then in MainActivity after a pause and resume.
 * Bitmap widths of 30 and 40 tell the two pictures apart.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.*;

import com.zalrelio.watercardhelper.*;
import com.zalrelio.watercardhelper.http.HttpHelper.ACTION;
import com.zalrelio.watercardhelper.view.ShowItemLayout;

import java.io.*;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class UserInfoTest extends AppTestCase {
    /**
     * Kept as a controller so tests can pause and resume MainActivity and check the avatar it
     * shows afterwards.
     */
    private ActivityController<MainActivity> main;

    private UserInfoActivity fromSelfCenter() {
        storeSession("13800000021", "100001", "W01");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.buttonLayout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.user_icon).performClick();
        return startedActivity(UserInfoActivity.class);
    }

    private static String row(Activity a, int id) {
        // Each row is a layout whose shown value sits in its item_content child.
        return ((TextView) a.findViewById(id).findViewById(R.id.item_content)).getText().toString();
    }

    private static Intent open(Activity a, int row, Class<?> type) {
        a.findViewById(row).performClick();
        // Takes the intent off the activity's started queue, so later calls see only newer starts.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsUserAndOpensEachRow() {
        UserInfoActivity info = fromSelfCenter();
        // Both the nick row and the bind row show the session phone.
        assertEquals("13800000021", row(info, R.id.nick_layout));
        assertEquals("13800000021", row(info, R.id.bind_layout));
        int[] rows = {R.id.nick_layout, R.id.water_card_layout};
        // Type 0 edits the nick row and type 1 the water card row. A RESULT_OK carrying data
        // replaces the row's text; for example, 新1 for type 1.
        for (int type = 0; type < 2; type++) {
            Intent edit = open(info, rows[type], ResetInfoActivity.class);
            assertEquals(type, edit.getIntExtra("reset_type", -1));
            shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("data", "新" + type));
            assertEquals("新" + type, row(info, rows[type]));
        }
        open(info, R.id.reset_pwd_layout, ResetPwdActivity.class);
        RegisteFirstActivity bind = Robolectric.buildActivity(RegisteFirstActivity.class,
                open(info, R.id.bind_layout, RegisteFirstActivity.class)).setup().get();
        assertEquals(3, bind.getIntent().getIntExtra("type", 1));
        assertEquals("更换绑定手机", title(bind));
    }

    @Test
    public void showsNickAndBindsWhenNoPhone() {
        // The nick is stored as a hex character reference, and the row must show the code point it
        // names, the surrogate pair in the assertion.
        prefs.putString(ACTION.KEY_USER_NICK, "水&#x1f4a7;");
        // Built directly with no session stored, so no phone is known and the bind row opens step
        // one with the bind_phone title.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("水\uD83D\uDCA7", row(info, R.id.nick_layout));
        info.findViewById(R.id.bind_layout).performClick();
        assertEquals(info.getString(R.string.bind_phone), title(startedActivity(RegisteFirstActivity.class)));
    }

    /** The media store: a scanned file keeps its file Uri. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Only call does any work: it returns the path argument as a file Uri under EXTRA_STREAM.
         * The other methods return null, 0 or true.
         */
        public Bundle call(String m, String path, Bundle e) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
    }

    private static void image(File file, int width) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // A bitmap of the given width by 20 pixels, saved as JPEG, so its width alone tells
            // the pictures apart after decoding.
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void assertShown(File file, ImageView view, int width) throws IOException {
        // The saved avatar must be the file's bytes in Base64 without line breaks, and the view
        // must end up with a bitmap of the given width.
        assertEquals(Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP), prefs.getString(ACTION.KEY_USER_ICON));
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    private static Intent pick(UserInfoActivity info, int item) {
        info.findViewById(R.id.icon_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(item).performClick();
        // Every choice, cancel included, closes the dialog; cancel starts nothing, so the returned
        // intent is null.
        assertFalse(dialog.isShowing());
        return shadowOf(info).getNextStartedActivity();
    }

    private static ImageView icon(Activity info) {
        return ((ShowItemLayout) info.findViewById(R.id.icon_layout)).getmRightIcon();
    }

    @Test
    public void avatarFromCameraOrAlbum() throws IOException {
        Robolectric.setupContentProvider(Media.class, "media");
        UserInfoActivity info = fromSelfCenter();
        assertNull(pick(info, R.id.select_cancel));
        Intent camera = pick(info, R.id.from_camera);
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // With the output file deleted, the camera result can only ask for another photo.
        photo.delete();
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("请重新拍照", ShadowToast.getTextOfLatestToast());
        image(photo, 30);
        // The same camera result is delivered again, now with a 30 pixel photo in place.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertShown(photo, icon(info), 30);
        // After a pause and resume, MainActivity's own icon must show the new avatar.
        main.pause().resume();
        assertShown(photo, main.get().findViewById(R.id.user_icon), 30);
        File picked = new File(info.getCacheDir(), "picked.jpg");
        image(picked, 40);
        // The album result carries the picked file's Uri as its data.
        shadowOf(info).receiveResult(pick(info, R.id.from_album), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertShown(picked, icon(info), 40);
        main.pause().resume();
        assertShown(picked, main.get().findViewById(R.id.user_icon), 40);
        // A new user info screen opened from MainActivity shows the saved avatar too.
        main.get().findViewById(R.id.user_icon).performClick();
        assertShown(picked, icon(startedActivity(UserInfoActivity.class)), 40);
    }
}
