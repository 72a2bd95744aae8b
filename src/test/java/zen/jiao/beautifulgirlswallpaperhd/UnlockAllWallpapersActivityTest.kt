/*
 * Tests the unlock screen: the price shown from the product query, close and back, a cancelled
 * billing flow, and a completed purchase. The billing client here answers each flow as cancelled
 * by the user unless BillingClient.completeNextPurchase() was called first. A completed purchase
 * must write payment "yes" and a payment date, close the screen, and send a mail whose form fields
 * carry the geolocation and device details.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.GeolocationMailer

@RunWith(RobolectricTestRunner::class)
class UnlockAllWallpapersActivityTest {

    private fun start() = Robolectric.buildActivity(UnlockAllWallpapersActivity::class.java).setup().get()

    @Test
    fun showsThePriceAndLeaves() {
        Device.newAndroidId()
        val activity = start()
        val cost = activity.findViewById<TextView>(R.id.txtCost)
        // The text is built from the price of unlock_all_wallpapers, "$2.99", which is answered on
        // the main looper.
        Device.waitFor("the price") { cost.text.toString() == "One payment of $2.99" }
        activity.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)

        val back = start()
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(back.isFinishing)
    }

    @Test
    fun cancelledPaymentLeavesTheUserUnpaid() {
        val id = Device.newAndroidId()
        val activity = start()
        // No purchase was armed, so the flow answers USER_CANCELED. The screen must stay open and
        // no payment node may be written.
        activity.findViewById<View>(R.id.btnUnlockNow).performClick()
        Device.waitFor("the toast") {
            ShadowToast.getTextOfLatestToast() == activity.getString(R.string.payment_cancelled)
        }
        assertFalse(activity.isFinishing)
        assertEquals(null, Device.read("users/$id/payment"))
    }

    @Test
    fun completedPurchaseUnlocksAndMailsThePayment() {
        GeolocationMailer.start()
        // The mailbox is appended to, so it is deleted first; the later existence check then waits
        // for this test's mail only.
        Files.deleteIfExists(GeolocationMailer.mailbox)
        Constants.CITY = ""
        val id = Device.newAndroidId()
        val activity = start()
        // The test waits for the geolocation before buying, so the mail can carry it.
        Device.waitFor("the geolocation") { Constants.CITY == "Pune" }
        // The flag is consumed by the next launchBillingFlow, so it is set just before the click.
        BillingClient.completeNextPurchase()
        activity.findViewById<View>(R.id.btnUnlockNow).performClick()
        Device.waitFor("the payment") { Device.read("users/$id/payment") == "yes" }
        assertNotNull(Device.read("users/$id/paymentDate"))
        Device.waitFor("the screen to close") { activity.isFinishing }
        Device.waitFor("the mail") { Files.exists(GeolocationMailer.mailbox) }
        val mail = Files.readAllLines(GeolocationMailer.mailbox)
        for (field in listOf("country=India", "appVersion=4.0", "city=Pune", "region=Maharashtra", "zip=411001",
                "continent=Asia", "timezone=Asia/Kolkata", "currency=INR", "androidID=$id", "osVersion=Android 15",
                "ip=127.0.0.1", "isp=Loopback Networks")) {
            // Each mail line is one decoded "name=value" field, so each expected field must match
            // a whole line.
            assertTrue(field, field in mail)
        }
    }
}
