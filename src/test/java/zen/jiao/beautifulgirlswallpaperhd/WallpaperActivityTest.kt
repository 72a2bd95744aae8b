/*
 * Tests the full wallpaper screen. Loading the image reveals the set button, and the visit is
 * stored as lastUsed under the Android ID. Setting a wallpaper follows the CLGPaymentStatus
 * preference and the "free" extra: a paid user or a free wallpaper gets a confirmation dialog, and
 * a locked wallpaper for an unpaid user opens the unlock screen instead. The result is read back
 * as the system wallpaper bitmap from Robolectric's WallpaperManager shadow.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WallpaperActivityTest {

    /**
     * The preference is committed synchronously before launch, so the activity reads the intended
     * paid state. free may be null, which leaves the extra unset in effect.
     */
    private fun start(free: String?, paid: Boolean): WallpaperActivity {
        Device.newAndroidId()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("CLGPaymentStatus", paid).commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperActivity::class.java)
            .putExtra("wallpaper", "${Device.images}/full.png").putExtra("free", free)
        val activity = Robolectric.buildActivity(WallpaperActivity::class.java, intent).setup().get()
        val button = activity.findViewById<View>(R.id.btnSetAsWallpaper)
        // The button shows only once the full image has loaded, so nothing can be tapped before
        // then.
        Device.waitFor("the full image") { button.visibility == View.VISIBLE }
        return activity
    }

    /**
     * The bitmap stays null until some wallpaper has been set in this test.
     */
    private fun wallpaper() = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
        .getBitmap(WallpaperManager.FLAG_SYSTEM)

    // Taps "Set as wallpaper" and answers the dialog with the given button
    private fun setAsWallpaper(activity: WallpaperActivity, answer: Int) {
        activity.findViewById<View>(R.id.btnSetAsWallpaper).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(answer).performClick()
        // Idling runs the work posted by the dialog button, such as setting the bitmap and the
        // toast, before any assertion.
        shadowOf(activity.mainLooper).idle()
    }

    @Test
    fun showsTheWallpaperRecordsTheVisitAndLeaves() {
        val id = Device.newAndroidId()
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperActivity::class.java)
            .putExtra("wallpaper", "${Device.images}/full.png")
        val activity = Robolectric.buildActivity(WallpaperActivity::class.java, intent).setup().get()
        val button = activity.findViewById<View>(R.id.btnSetAsWallpaper)
        // The button is hidden until the full image arrives.
        assertEquals(View.INVISIBLE, button.visibility)
        Device.waitFor("the full image") { button.visibility == View.VISIBLE }
        assertNotNull(activity.findViewById<ImageView>(R.id.imgWallpaper2).drawable)
        assertNotNull(activity.findViewById<ImageView>(R.id.imgWallpaper3).drawable)
        // The visit must be recorded under this test's own ID.
        assertNotNull(Device.read("users/$id/lastUsed"))
        activity.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)

        val back = Robolectric.buildActivity(WallpaperActivity::class.java, intent).setup().get()
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(back.isFinishing)
    }

    @Test
    fun paidUserSetsALockedWallpaper() {
        setAsWallpaper(start(free = null, paid = true), DialogInterface.BUTTON_POSITIVE)
        assertNotNull(wallpaper())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unpaidUserSetsAFreeWallpaperOrSaysNo() {
        // The negative answer must set nothing. A fresh activity then takes the positive answer,
        // which sets the free wallpaper.
        setAsWallpaper(start(free = "yes", paid = false), DialogInterface.BUTTON_NEGATIVE)
        assertNull(wallpaper())
        setAsWallpaper(start(free = "yes", paid = false), DialogInterface.BUTTON_POSITIVE)
        assertNotNull(wallpaper())
    }

    @Test
    fun unpaidUserIsSentToUnlockALockedWallpaper() {
        val activity = start(free = null, paid = false)
        activity.findViewById<View>(R.id.btnSetAsWallpaper).performClick()
        // No confirmation dialog is shown at all; the tap goes straight to the unlock screen.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(UnlockAllWallpapersActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }
}
