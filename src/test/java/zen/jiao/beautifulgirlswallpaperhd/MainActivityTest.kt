/*
 * Tests the gallery, the more menu, the user record with its geolocation, and the payment flag.
 * The database tree and Constants live for the whole process. Because of that, each test makes a
 * new Android ID and resets the fields it waits on, so it cannot pass on data left by another
 * test. Device.waitFor idles the main looper, where database listeners and billing answers are
 * posted.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import standin.GeolocationMailer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // A user that the database knows already, whose record the app leaves as it is
    private fun existingUser(): String {
        // Writing payment "no" under the new ID makes the user exist before the activity starts.
        val id = Device.newAndroidId()
        Firebase.database.getReference("users").child(id).child("payment").setValue("no")
        return id
    }

    private fun startGallery(): Pair<MainActivity, RecyclerView> {
        // Only "a" has free set to "yes". The tests below rely on card 0 being "a" and card 1
        // being "b". The image server answers every path with the same PNG.
        Firebase.database.getReference("wallpapers").setValue(mapOf(
            "a" to mapOf("wallpaperThumb" to "${Device.images}/a-thumb.png", "wallpaper" to "${Device.images}/a.png", "free" to "yes"),
            "b" to mapOf("wallpaperThumb" to "${Device.images}/b-thumb.png", "wallpaper" to "${Device.images}/b.png")))
        // Only create() runs first, so the loader can be checked while it is still fully shown.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val loader = controller.get().findViewById<View>(R.id.layoutMainLoader)
        assertEquals(Pair(View.VISIBLE, 1f), Pair(loader.visibility, loader.alpha))
        val activity = controller.start().resume().visible().get()
        val grid: RecyclerView = activity.findViewById(R.id.recyclerViewWallpapers)
        Device.waitFor("two cards") { grid.childCount == 2 }
        return Pair(activity, grid)
    }

    @Test
    fun galleryShowsTheWallpapersInTwoColumns() {
        existingUser()
        val (activity, grid) = startGallery()
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        Device.waitFor("thumbnails") {
            (0..1).all { grid.getChildAt(it).findViewById<ImageView>(R.id.imgWallpaper).drawable != null }
        }
        // The alpha reaches 0 only as waitFor keeps idling the looper that runs the fade.
        Device.waitFor("the loader to fade out") { activity.findViewById<View>(R.id.layoutMainLoader).alpha == 0f }
    }

    @Test
    fun tappingACardOpensItsWallpaper() {
        existingUser()
        val (activity, grid) = startGallery()
        grid.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperActivity::class.java.name, intent.component?.className)
        assertEquals("${Device.images}/a.png", intent.getStringExtra("wallpaper"))
        assertEquals("yes", intent.getStringExtra("free"))
        grid.getChildAt(1).performClick()
        // Card "b" has no free field, so its intent carries no "free" extra.
        assertEquals(null, shadowOf(activity).nextStartedActivity.getStringExtra("free"))
    }

    @Test
    fun moreMenuOpensAboutAndTheStorePage() {
        existingUser()
        val activity = start()
        // The popup is opened through btnMore and the item is chosen through the shadow's
        // listener. The test polls because nextStartedActivity is consumed on read, so the intent
        // is kept by also.
        fun choose(item: Int): Intent {
            activity.findViewById<View>(R.id.btnMore).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            var intent: Intent? = null
            Device.waitFor("an activity to start") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
            return intent!!
        }
        assertEquals(AboutActivity::class.java.name, choose(R.id.menuAbout).component?.className)
        val store = choose(R.id.menuRateUs)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=zen.jiao.beautifulgirlswallpaperhd", store.dataString)
    }

    @Test
    fun newUserRecordCarriesTheGeolocation() {
        // Later calls return at once because of the started flag, so any test may call this.
        GeolocationMailer.start()
        // The wait below passes only once the geolocation lookup has overwritten these reset
        // values.
        Constants.CITY = ""
        Constants.LATITUDE = 0.0
        // This ID is not in the database, so the app creates a new user record.
        val id = Device.newAndroidId()
        start()
        Device.waitFor("the geolocation") { Constants.CITY == "Pune" }
        assertEquals(listOf("Asia", "India", "INR", "127.0.0.1", "Loopback Networks", "Maharashtra", "Asia/Kolkata", "411001"),
            listOf(Constants.CONTINENT, Constants.COUNTRY, Constants.CURRENCY, Constants.IP, Constants.ISP,
                Constants.REGION, Constants.TIMEZONE, Constants.ZIP))
        assertEquals(Pair(18.5204, 73.8567), Pair(Constants.LATITUDE, Constants.LONGITUDE))

        // The test waits for the "zip" key, not just any record, so the checks run on a record
        // that includes the geolocation fields.
        Device.waitFor("the user record") { (Device.read("users/$id") as Map<*, *>?)?.containsKey("zip") == true }
        val user = Device.read("users/$id") as Map<*, *>
        assertEquals(id, user["androidID"])
        assertEquals("4.0", user["appVersion"])
        assertEquals("Pune", user["city"])
        assertEquals(18.5204, user["latitude"])
        assertEquals("no", user["payment"])
        assertEquals("Android 15", user["osVersion"])
        assertNotNull(user["installationDate"])
        assertNotNull(user["handset"])
    }

    @Test
    fun failedGeolocationLeavesConstantsAndExistingUserIsNotRewritten() {
        GeolocationMailer.start()
        // A file holding only its header row matches no caller, so every lookup answers status
        // "fail". addresses is static and shared, so it is restored in finally.
        val shipped = GeolocationMailer.addresses
        GeolocationMailer.addresses = Files.createTempFile("addresses", ".tsv")
        Files.writeString(GeolocationMailer.addresses, "query\tcity\n")
        // "Before" is a marker value that a failed lookup must leave in place.
        Constants.CITY = "Before"
        val id = existingUser()
        try {
            start()
            // The real-time pause lets work on other threads end. The always-true waitFor then
            // idles the looper once to run what that work posted.
            Thread.sleep(3500)
            Device.waitFor("pending work") { true }
            assertEquals("Before", Constants.CITY)
            // The existing record must still hold only its payment field.
            assertEquals(mapOf("payment" to "no"), Device.read("users/$id"))
        } finally {
            GeolocationMailer.addresses = shipped
        }
    }

    @Test
    fun paymentStatusFollowsTheDatabase() {
        val payment = Firebase.database.getReference("users").child(existingUser()).child("payment")
        payment.setValue("yes")
        val activity = start()
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Each wait uses the opposite default, so a missing key cannot satisfy it. For example,
        // getBoolean(..., false) is true only when "true" was stored.
        Device.waitFor("a paid user") { preferences.getBoolean("CLGPaymentStatus", false) }
        payment.setValue("no")
        Device.waitFor("an unpaid user") { !preferences.getBoolean("CLGPaymentStatus", true) }
        payment.setValue("yes")
        Device.waitFor("a paid user again") { preferences.getBoolean("CLGPaymentStatus", false) }
        // Writing null removes the node, which must read as unpaid.
        payment.setValue(null)
        Device.waitFor("no payment") { !preferences.getBoolean("CLGPaymentStatus", true) }
    }
}
