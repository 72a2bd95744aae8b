/*
 * Shows the about screen: the installed version name, two buttons that open their pages in a
 * browser, and a close button. System back and close both go through backPress, so the screen
 * always leaves with the same exit animation.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import zen.jiao.beautifulgirlswallpaperhd.databinding.ActivityAboutBinding

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAboutBinding

    /**
     * Enabled from construction, so every system back press reaches backPress instead of the
     * default finish.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this@AboutActivity, onBackPressedCallback)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The version name is formatted into the version string resource, and is empty when the
        // package has no version name.
        binding.txtVersion.text = getString(R.string.version, AppUtils.getAppVersionName(this@AboutActivity))

        binding.btnPrivacyPolicy.setOnClickListener {
            openPage(R.string.privacy_policy_url)
        }

        binding.btnTermsOfService.setOnClickListener {
            openPage(R.string.terms_of_service_url)
        }

        binding.btnClose.setOnClickListener {
            backPress()
        }
    }

    /**
     * url is a string resource ID; it is resolved to text before parsing.
     */
    private fun openPage(url: Int) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))))
    }

    private fun backPress() {
        // The transition must be set after finish() so that it applies to this closing screen.
        finish()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
    }
}
