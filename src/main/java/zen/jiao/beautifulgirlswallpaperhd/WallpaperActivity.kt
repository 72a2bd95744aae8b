/*
 * Shows one wallpaper whose URL arrives in the "wallpaper" intent extra and lets the user apply it
 * to the device. Glide loads the image twice: the imgWallpaper2 copy supplies the bitmap later
 * given to WallpaperManager, while the cross-faded imgWallpaper3 request reveals the set button
 * once it succeeds. A tap on that button takes one of three paths: a true "CLGPaymentStatus"
 * preference or a non-null "free" extra leads to a confirmation dialog, and otherwise
 * UnlockAllWallpapersActivity opens. The close button and system back both go through backPress.
 * Each onCreate also writes dateTime under users/<Android ID>/lastUsed in Firebase Realtime
 * Database.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.BitmapDrawable
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import zen.jiao.beautifulgirlswallpaperhd.databinding.ActivityWallpaperBinding
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class WallpaperActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWallpaperBinding

    /**
     * Enabled from creation, so system back always routes through backPress and gets the same exit
     * animation as the close button.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            backPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the activity as lifecycle owner removes the callback automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this@WallpaperActivity, onBackPressedCallback)
        binding = ActivityWallpaperBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Log.d(TAG, "Android ID: ${getAndroidID()}")

        val itemUrl: String? = intent.getStringExtra("wallpaper")

        // This listener-free request fills imgWallpaper2, whose drawable the set button later
        // reads, so the applied wallpaper comes from this copy.
        Glide.with(this@WallpaperActivity)
            .load(itemUrl)
            .into(binding.imgWallpaper2)

        // The set button stays hidden until the full image has loaded
        binding.btnSetAsWallpaper.visibility = View.INVISIBLE
        Glide.with(this@WallpaperActivity)
                .load(itemUrl)
                .listener(object : RequestListener<Drawable> {

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.d(TAG, "OnResourceReady")
                        binding.btnSetAsWallpaper.visibility = View.VISIBLE
                        // Returning false lets Glide still deliver the drawable to imgWallpaper3
                        // and run the cross-fade.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide; the button stays
                        // invisible, so a failed load leaves nothing to tap.
                        return false
                    }

                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.imgWallpaper3)

        // Only its presence matters below: any non-null value lets a user without the payment flag
        // set this wallpaper.
        val free: String? = intent.getStringExtra("free")

        binding.btnClose.setOnClickListener {
            backPress()
        }

        binding.btnSetAsWallpaper.setOnClickListener {
            val pref: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this@WallpaperActivity)
            // Read fresh on every tap; a missing key counts as unpaid.
            val isPaid = pref.getBoolean("CLGPaymentStatus", false)
            Log.d(TAG, "Payment = $isPaid")
            if (isPaid) {
                val bitmap: Bitmap =
                    (binding.imgWallpaper2.drawable as? BitmapDrawable)?.bitmap ?: return@setOnClickListener
                val wallpaperManager: WallpaperManager =
                    WallpaperManager.getInstance(applicationContext)
                try {
                    MaterialAlertDialogBuilder(this@WallpaperActivity, R.style.AlertDialogTheme)
                        .setTitle("Set as Wallpaper")
                        .setMessage("Are you sure you want to set this as your wallpaper?")
                        .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
                        .setPositiveButton("Yes") { dialog, _ ->
                            dialog.cancel()
                            // Applies the bitmap captured when the button was tapped, not whatever
                            // imgWallpaper2 shows when Yes is pressed.
                            wallpaperManager.setBitmap(bitmap)
                            Toast.makeText(
                                this@WallpaperActivity,
                                R.string.wallpaper_set,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        .show()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (free != null) {
                val bitmap: Bitmap =
                    (binding.imgWallpaper2.drawable as? BitmapDrawable)?.bitmap ?: return@setOnClickListener
                val wallpaperManager: WallpaperManager =
                    WallpaperManager.getInstance(applicationContext)
                try {
                    // Same flow as the paid branch, but setCancelable(false) keeps back presses
                    // and outside taps from dismissing the dialog, so the user must answer.
                    MaterialAlertDialogBuilder(this@WallpaperActivity, R.style.AlertDialogTheme)
                        .setTitle("Set as Wallpaper?")
                        .setMessage("This wallpaper will be set on both your home screen and lock screen. Are you sure you want to continue?")
                        .setNegativeButton("No") { dialog, _ -> dialog.cancel() }
                        .setPositiveButton("Yes") { dialog, _ ->
                            dialog.cancel()
                            wallpaperManager.setBitmap(bitmap)
                            Toast.makeText(
                                this@WallpaperActivity,
                                R.string.wallpaper_set,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        .setCancelable(false)
                        .show()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                // Neither paid nor free: the unlock screen opens on top, and this activity stays
                // on the back stack.
                val intent = Intent(this@WallpaperActivity, UnlockAllWallpapersActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_to_dark)
            }
        }

        val ref = Firebase.database.getReference("users")
        // setValue overwrites the previous value, and this runs on every onCreate, including
        // recreations after configuration changes.
        ref.child(getAndroidID()).child("lastUsed").setValue(dateTime)
    }

    private fun backPress() {
        // The transition is overridden right after finish so the exit uses these animations
        // instead of the default ones.
        finish()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
    }

    @SuppressLint("HardwareIds", "InlinedApi")
    private fun getAndroidID(): String {
        // ANDROID_ID serves here as the per-device key under "users".
        return Settings.Secure.getString(
            this@WallpaperActivity.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    companion object {
        private const val TAG = "ActivityWallpaper"
    }

    /**
     * Recomputed on each read: the current time is formatted in the Asia/Calcutta zone whatever
     * the device zone is, with a 12-hour clock and an AM/PM marker.
     */
    val dateTime: String
        get() {
            val calendar = Calendar.getInstance()
            val tz = TimeZone.getTimeZone("Asia/Calcutta")
            val sdf = SimpleDateFormat("dd MMM yyyy, h:mm a")
            sdf.timeZone = tz
            return sdf.format(calendar.time)
        }
}
