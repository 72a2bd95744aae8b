/*
 * Runs AboutActivity under Robolectric, checks the version line, checks that each page button
 * starts a VIEW intent whose data is its URL resource, and checks that both the close button and
 * system back finish the screen.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Test
    fun showsTheVersionOpensThePagesAndLeaves() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 4.0", activity.findViewById<TextView>(R.id.txtVersion).text.toString())
        for ((button, page) in listOf(R.id.btnPrivacyPolicy to R.string.privacy_policy_url,
                R.id.btnTermsOfService to R.string.terms_of_service_url)) {
            activity.findViewById<View>(button).performClick()
            // nextStartedActivity takes the intent off the queue, so each loop pass sees only the
            // intent started by its own click.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(activity.getString(page), intent.dataString)
        }
        activity.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(activity.isFinishing)

        // A second activity is used because the first one is already finishing. Its back press
        // goes through the dispatcher, so the registered callback handles it.
        val back = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(back.isFinishing)
    }
}
