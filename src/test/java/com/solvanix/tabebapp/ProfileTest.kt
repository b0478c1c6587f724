/*
 * Tests the profile page: loading the signed-in user, edit mode, field checks, saving with and
 * without a new avatar, and the redirect to login. signIn adds a user with its own id and token to
 * the shared Store and writes the token to defaults, then openProfile opens MainPagesActivity on
 * the "Profile" fragment. A test waits for the profile layout, taps the edit link, changes fields,
 * and may use pickAvatar to deliver a gallery result. It then taps save and checks the stored user
 * while holding the store's monitor. Avatars are supplied either as a file URI or through
 * MediaStoreImages, a content provider registered for the media authority.
 */
package com.solvanix.tabebapp

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.mobileapi.Store
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 19: the profile page, its field checks and UpdateMyProfile with and without a new avatar. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * A getter, so every use re-reads Api.server.store().
     */
    private val store get() = Api.server.store()

    @Before
    fun setUp() {
        // Read only for its side effect before any page opens.
        Api.server
    }

    /** A user of this test alone, signed in on the device. */
    private fun signIn(id: Long): Store.User {
        val u = Store.User().apply {
            // Each test passes its own id, so user names, emails and tokens do not clash. The
            // phone for 9103 becomes "05000009103", which a later check relies on.
            this.id = id; userName = "profile$id"; name = "Hind"; surname = "Salem"
            emailAddress = "profile$id@example.com"; phoneNumber = "0500000$id"; password = "x"
        }
        // The user and its token are added under one lock, so no one sees a user without its
        // token.
        synchronized(store) { store.users.add(u); store.tokens["tok$id"] = id }
        Global.setDefaults(Constants.user_AccessToken, "tok$id", RuntimeEnvironment.getApplication())
        return u
    }

    private fun openProfile(): MainPagesActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainPagesActivity::class.java)
        return Robolectric.buildActivity(MainPagesActivity::class.java, intent.putExtra("NameFragment", "Profile"))
            .setup().get()
    }

    private fun MainPagesActivity.edit(id: Int) = findViewById<EditText>(id)
    private fun MainPagesActivity.loaded() = findViewById<View>(R.id.layout_profileFrag).visibility == View.VISIBLE

    /** A small red PNG, as a photo in the gallery. */
    private fun avatarFile(): File {
        // A fresh temp file for each call, removed when the JVM exits.
        val picked = File.createTempFile("avatar", ".png").apply { deleteOnExit() }
        val img = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
        // Every pixel gets the same colour, so any pixel read back from the shown bitmap can be
        // compared with it.
        for (y in 0 until 16) for (x in 0 until 16) img.setRGB(x, y, 0xC62828)
        ImageIO.write(img, "png", picked)
        return picked
    }

    /** Storage allowed, a tap on the avatar opens the gallery, which answers with [uri]. */
    private fun pickAvatar(a: MainPagesActivity, uri: Uri) {
        // The permission is granted before the tap, so the avatar tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        a.findViewById<ImageView>(R.id.profileFrag_image).performClick()
        // Consumes the started-for-result intent. It is a chooser that wraps the real request in
        // EXTRA_INTENT.
        val chooser = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        // Feeds the picked URI back as if the gallery had answered.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun profileShownThenSavedWithAvatarFromGallery() {
        val u = signIn(9101)
        val a = openProfile()
        waitFor("profile") { a.loaded() }
        assertEquals("Hind", a.edit(R.id.edt_profileFrag_name).text.toString())
        assertEquals("profile9101@example.com", a.edit(R.id.edt_profileFrag_email).text.toString())

        a.findViewById<TextView>(R.id.txt_profileFrag_edit).performClick()
        a.edit(R.id.edt_profileFrag_name).setText("Hanan")
        a.edit(R.id.edt_profileFrag_phone).setText("0555123456")
        val picked = avatarFile()
        pickAvatar(a, Uri.fromFile(picked))
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        // Waits until the saved user gains an avatar key, reading it under the store's lock.
        waitFor("saved") { synchronized(store) { u.avatar != "" } }
        synchronized(store) {
            assertEquals("Hanan", u.name)
            assertEquals("0555123456", u.phoneNumber)
            // The bytes stored under the new avatar key must equal the picked file's bytes
            // exactly.
            assertArrayEquals(picked.readBytes(), store.files[u.avatar])
        }
        // The edit link showing again means the page has left edit mode.
        waitFor("read-only again") { a.findViewById<View>(R.id.txt_profileFrag_edit).visibility == View.VISIBLE }

        // Opened again, the page fetches the kept avatar from the stand-in and shows it.
        val again = openProfile()
        val image = again.findViewById<ImageView>(R.id.profileFrag_image)
        // Polls until the shown bitmap carries the same colour that avatarFile wrote, proving the
        // avatar was fetched and decoded.
        waitFor("avatar") { (image.drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1) == Color.rgb(0xC6, 0x28, 0x28) }
        assertEquals("Hanan", again.edit(R.id.edt_profileFrag_name).text.toString())
    }

    /** Stands in for the device's media store: each image row's DATA column names [path]. */
    class MediaStoreImages : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
        override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        companion object { var path = "" }
    }

    @Test
    fun anAvatarPickedAsAMediaStoreRowIsTheFileItNames() {
        val u = signIn(9104)
        val a = openProfile()
        waitFor("profile") { a.loaded() }
        a.findViewById<TextView>(R.id.txt_profileFrag_edit).performClick()
        val picked = avatarFile()
        MediaStoreImages.path = picked.path
        // Registered under the media authority, so content URIs under MediaStore resolve to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreImages::class.java, MediaStore.AUTHORITY)
        // The id in the URI does not matter, since every query returns the single row.
        pickAvatar(a, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 42))
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        waitFor("saved") { synchronized(store) { u.avatar != "" } }
        synchronized(store) { assertArrayEquals(picked.readBytes(), store.files[u.avatar]) }
    }

    @Test
    fun savedWithoutAvatarSendsDataInTheLanguageOfTheApp() {
        val u = signIn(9102)
        // Sets the app language to Arabic before the page opens.
        Global.setDefaults(Constants.app_lang, "ar", RuntimeEnvironment.getApplication())
        val a = openProfile()
        waitFor("profile") { a.loaded() }
        a.findViewById<TextView>(R.id.txt_profileFrag_edit).performClick()
        // An address another user has: the stand-in refuses it in the "lang" part's language.
        a.edit(R.id.edt_profileFrag_email).setText("sara@example.com")
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        // The refusal toast must be the Arabic text, showing the request carried the app's
        // language.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "البريد الإلكتروني مسجل من قبل" }

        a.edit(R.id.edt_profileFrag_email).setText("new9102@example.com")
        a.edit(R.id.edt_profileFrag_lastName).setText("Nour")
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        waitFor("saved") { synchronized(store) { u.emailAddress == "new9102@example.com" } }
        synchronized(store) {
            assertEquals("Nour", u.surname)
            // Saved without picking an image, the avatar stays empty.
            assertEquals("", u.avatar)
        }
    }

    @Test
    fun aRefusedSaveSentAgainAndSavedStillOpensForEditing() {
        signIn(9106)
        // Added to the shared store so that its email is taken for the first save.
        val other = Store.User().apply { id = 9107; userName = "other9107"; emailAddress = "taken9106@example.com" }
        synchronized(store) { store.users.add(other) }
        val a = openProfile()
        waitFor("profile") { a.loaded() }
        val edit = a.findViewById<TextView>(R.id.txt_profileFrag_edit)
        edit.performClick()
        a.edit(R.id.edt_profileFrag_email).setText("taken9106@example.com")
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        // Any toast is taken as the refusal.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() != null }
        // The other account goes, and the same save goes through.
        synchronized(store) { store.users.remove(other) }
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        waitFor("saved") { edit.visibility == View.VISIBLE }
        edit.performClick()
        // A non-null key listener means the name field is editable again after re-entering edit
        // mode.
        assertNotEquals(null, a.edit(R.id.edt_profileFrag_name).keyListener)
    }

    @Test
    fun emptyFieldsAreRefusedInOrderAndNothingIsSent() {
        val u = signIn(9103)
        val a = openProfile()
        waitFor("profile") { a.loaded() }
        a.findViewById<TextView>(R.id.txt_profileFrag_edit).performClick()
        a.edit(R.id.edt_profileFrag_lastName).setText("")
        a.edit(R.id.edt_profileFrag_phone).setText("")
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        // The last name is checked before the phone, so only the last-name error shows while both
        // are empty.
        assertEquals(a.getString(R.string.Pages_Signup_RequiredLastName), a.edit(R.id.edt_profileFrag_lastName).error)
        a.edit(R.id.edt_profileFrag_lastName).setText("Salem")
        a.findViewById<Button>(R.id.btn_profileFrag_save).performClick()
        // After the fix, the last-name error is cleared and the check moves on to the phone.
        assertEquals(null, a.edit(R.id.edt_profileFrag_lastName).error)
        assertEquals(a.getString(R.string.Pages_Signup_RequiredPhone), a.edit(R.id.edt_profileFrag_phone).error)
        // Still in edit mode, the field takes the correction.
        assertNotEquals(null, a.edit(R.id.edt_profileFrag_phone).keyListener)
        // Idles the looper so any request that had been started would complete, then shows the
        // stored phone is unchanged: nothing was sent.
        shadowOf(Looper.getMainLooper()).idle()
        synchronized(store) { assertEquals("05000009103", u.phoneNumber) }
    }

    @Test
    fun notSignedInGoesToLogin() {
        // An empty token counts as signed out.
        Global.setDefaults(Constants.user_AccessToken, "", RuntimeEnvironment.getApplication())
        val a = openProfile()
        waitFor("login") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(a.getString(R.string.Pages_Main_PleaseLogin), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
