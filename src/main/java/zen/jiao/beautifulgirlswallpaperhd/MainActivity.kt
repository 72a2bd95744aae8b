/*
 * Runs the main screen of a wallpaper app: it shows wallpapers from the Firebase "wallpapers" node
 * in a two-column grid and opens WallpaperActivity for a tapped card. At start it also runs an IP
 * geolocation lookup with Volley and checks Firebase for a "users" record under the Android ID. A
 * new user record is written only when both have finished and no record exists. A live listener on
 * that user's "payment" child copies it into the default SharedPreferences as CLGPaymentStatus.
 * The adapter, the payment listener and the request queue created in onCreate are released in
 * onDestroy.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.Timer

import kotlin.concurrent.schedule

import org.json.JSONException

import zen.jiao.beautifulgirlswallpaperhd.databinding.ActivityMainBinding

/**
 * Suppresses the lint warning for reading ANDROID_ID, which serves as the key of the user's
 * Firebase record.
 */
@SuppressLint("HardwareIds")
class MainActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ActivityMain"
    }

    // View binding
    private lateinit var binding: ActivityMainBinding

    // Firebase
    private var mAdapterWallpapers: FirebaseRecyclerAdapter<Wallpaper, WallpaperHolder>? = null
    /**
     * Kept with paymentListener so onDestroy can detach the persistent payment listener;
     * checkPayment sets both during onCreate.
     */
    private lateinit var paymentReference: DatabaseReference
    private lateinit var paymentListener: ValueEventListener

    // Volley
    private lateinit var requestQueue: RequestQueue

    // A new user's record is saved once the user is known to be new and the geolocation request has finished
    private var stepsBeforeSaving = 2

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // View binding
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get geolocation + user data and
        // save it to the database
        // if the user is a new user

        Log.d(TAG, "Android ID: ${getAndroidID()}")
        // The lookup and the user check run in parallel. Whichever finishes second brings
        // stepsBeforeSaving to zero, so their order here does not matter.
        getGeoLocation()
        isNewUser()

        // Check payment status of the user
        checkPayment()

        // Show loading layout
        binding.layoutMainLoader.visibility = View.VISIBLE

        // Load wallpapers
        loadWallpapers()
        // loadWallpapers must run first, since it creates the adapter this non-null assertion
        // dereferences; listening starts the query that fills the grid.
        mAdapterWallpapers!!.startListening()

        // More button
        binding.btnMore.setOnClickListener { v ->
            val popup = PopupMenu(this, v, Gravity.END)
            popup.setOnMenuItemClickListener { menuItem ->
                onMenuItemClick(menuItem)
            }
            popup.inflate(R.menu.menu_more)
            popup.show()
        }
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidID(): String {
        // Returns the per-device ANDROID_ID string, used as the child key under "users" for the
        // new-user check, the saved record and the payment listener.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Fills the Constants location fields from an IP geolocation lookup. It counts one saving step
     * whether the request succeeds, returns a non-success status or fails.
     */
    private fun getGeoLocation() {
        val request = object : JsonObjectRequest(
            Request.Method.GET,
            "http://ip-api.com/json/?fields=status,message,continent,country,countryCode,region,regionName,city,zip,lat,lon,timezone,currency,isp,org,as,query",
            null,
            { response ->
                try {
                    // Fields are copied only when the service reports success; otherwise the
                    // Constants keep their earlier values, and saveGeoLocation writes those as
                    // they are.
                    if (response.getString("status") == "success") {
                        // City
                        Constants.CITY = response.getString("city")
                        // Continent
                        Constants.CONTINENT = response.getString("continent")
                        // Country
                        Constants.COUNTRY = response.getString("country")
                        // Currency
                        Constants.CURRENCY = response.getString("currency")
                        // IP
                        Constants.IP = response.getString("query")
                        // ISP
                        Constants.ISP = response.getString("isp")
                        // Latitude
                        Constants.LATITUDE = response.getDouble("lat")
                        // Longitude
                        Constants.LONGITUDE = response.getDouble("lon")
                        // Region
                        Constants.REGION = response.getString("regionName")
                        // Timezone
                        Constants.TIMEZONE = response.getString("timezone")
                        // Zip
                        Constants.ZIP = response.getString("zip")
                        Log.d(TAG, "City: ${Constants.CITY}")
                        Log.d(TAG, "Continent: ${Constants.CONTINENT}")
                        Log.d(TAG, "Country: ${Constants.COUNTRY}")
                        Log.d(TAG, "Currency: ${Constants.CURRENCY}")
                        Log.d(TAG, "IP: ${Constants.IP}")
                        Log.d(TAG, "ISP: ${Constants.ISP}")
                        Log.d(TAG, "Latitude: ${Constants.LATITUDE}")
                        Log.d(TAG, "Longitude: ${Constants.LONGITUDE}")
                        Log.d(TAG, "Region: ${Constants.REGION}")
                        Log.d(TAG, "Timezone: ${Constants.TIMEZONE}")
                        Log.d(TAG, "Zip: ${Constants.ZIP}")
                    }
                } catch (e: JSONException) {
                }
                // Reached after the parse and also after a caught JSONException, so a malformed
                // body still completes this step. Example: if a new user was already counted, the
                // counter goes 1 → 0 here and the save starts; for an existing user it goes 2 → 1
                // and never reaches zero.
                if (--stepsBeforeSaving == 0) saveGeoLocation()
            },
            {
                Log.d(TAG, "Failed to fetch data.")
                // A network or HTTP error also completes the step, so a new user is still saved,
                // with the location fields left as they were.
                if (--stepsBeforeSaving == 0) saveGeoLocation()
            }) {
                // Replaces the default headers, so each lookup sends this fixed User-agent value.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["User-agent"] = "java-ipapi-client"
                    return headers
                }
            }
        // Stored in a field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(request)
    }

    private fun isNewUser() {
        val database = Firebase.database.getReference("users").child(getAndroidID())
        database.addListenerForSingleValueEvent(object : ValueEventListener {

            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing record reads as a null value and marks the user as new. An existing
                // record leaves the counter untouched, so no save happens.
                if (snapshot.value == null) {
                    Log.d(TAG, "This is a new user")
                    if (--stepsBeforeSaving == 0) saveGeoLocation()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled read does not decrement the counter, so the user record is not
                // written.
                Log.d(TAG, "Failed to read value", error.toException())
            }
        })
    }

    private fun getHandset(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids repeating the brand: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // and model "X1" gives "Acme X1" as well. The prefix test is case-sensitive.
        return if (model.startsWith(manufacturer)) model
        else manufacturer + " " + model
    }

    /**
     * Writes the new user's record 3 seconds later on a Timer thread, one child at a time. It
     * reads whatever the Constants fields hold at that moment, and payment always starts as "no".
     */
    private fun saveGeoLocation() {
        // The false flag makes the timer thread non-daemon; the task runs once after 3000 ms.
        Timer("SettingUp", false).schedule(3000) {
            // Save to database
            val database = Firebase.database.getReference("users").child(getAndroidID())
            database.child("androidID").setValue(getAndroidID())
            database.child("appVersion").setValue(AppUtils.getAppVersionName(this@MainActivity))
            database.child("city").setValue(Constants.CITY)
            database.child("continent").setValue(Constants.CONTINENT)
            database.child("country").setValue(Constants.COUNTRY)
            database.child("currency").setValue(Constants.CURRENCY)
            database.child("handset").setValue(this@MainActivity.getHandset())
            database.child("installationDate").setValue(getDateTime())
            database.child("ip").setValue(Constants.IP)
            database.child("isp").setValue(Constants.ISP)
            database.child("latitude").setValue(Constants.LATITUDE)
            database.child("longitude").setValue(Constants.LONGITUDE)
            database.child("osVersion").setValue("Android ${Build.VERSION.RELEASE}")
            // Seeds the child that checkPayment watches, so its listener moves from the
            // missing-value branch to the "no" branch.
            database.child("payment").setValue("no")
            database.child("region").setValue(Constants.REGION)
            database.child("timezone").setValue(Constants.TIMEZONE)
            database.child("zip").setValue(Constants.ZIP)
            Log.d(TAG, "Geolocation + user data saved")
        }
    }

    // Get formatted date and time
    @SuppressLint("SimpleDateFormat")
    fun getDateTime(): String {
        // Current date-time
        val c = Calendar.getInstance()
        // Uses this fixed zone rather than the device's, so every installationDate is stated in
        // the same zone wherever the user is.
        c.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        // Date formatting
        val dateFormat = SimpleDateFormat("dd MMM yyyy, h:mm a")
        // The formatter needs the same zone, or it would print c.time in the device's default
        // zone. The pattern gives a two-digit day, a short month name in the default locale, a
        // four-digit year and 12-hour time with an AM/PM marker.
        dateFormat.timeZone = c.timeZone
        return dateFormat.format(c.time)
    }

    /**
     * The listener is persistent, so the preference follows every later change to the payment
     * child, including the "no" written by saveGeoLocation.
     */
    private fun checkPayment() {
        val database = Firebase.database.getReference("users").child(getAndroidID()).child("payment")
        paymentReference = database
        // addValueEventListener returns the listener it was given; that listener is stored so
        // onDestroy can remove it.
        paymentListener = database.addValueEventListener(object : ValueEventListener {

            @SuppressLint("CommitPrefEdits")
            override fun onDataChange(snapshot: DataSnapshot) {
                // Only exact strings count. "yes" stores true, "no" stores false and a missing
                // child stores false; any other value writes nothing and keeps the previous
                // preference.
                if (snapshot.value != null) {
                    if (snapshot.value == "yes") {
                        Log.d(TAG, "This user has made a payment")
                        val editor = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit()
                        editor.putBoolean("CLGPaymentStatus", true)
                        editor.apply()
                        // apply updates the in-memory preferences at once, so this read already
                        // shows the new value before the disk write finishes.
                        val status = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getBoolean(
                            "CLGPaymentStatus", false
                        )
                        Log.d(TAG, "Payment = $status")
                    }
                    else if (snapshot.value == "no") {
                        Log.d(TAG, "This user has not made a payment")
                        val editor = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit()
                        editor.putBoolean("CLGPaymentStatus", false)
                        editor.apply()
                        val status = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getBoolean(
                            "CLGPaymentStatus", false
                        )
                        Log.d(TAG, "Payment = $status")
                    }
                }
                else {
                    Log.d(TAG, "Payment parameter does not exist for this user")
                    val editor = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).edit()
                    editor.putBoolean("CLGPaymentStatus", false)
                    editor.apply()
                    val status = PreferenceManager.getDefaultSharedPreferences(this@MainActivity).getBoolean(
                        "CLGPaymentStatus", false
                    )
                    Log.d(TAG, "Payment = $status")
                }
            }

            // A cancelled read leaves the stored CLGPaymentStatus as it was.
            override fun onCancelled(error: DatabaseError) {
                Log.d(TAG, "Failed to read value", error.toException())
            }
        })
    }

    private fun loadWallpapers() {
        val database = Firebase.database.getReference("wallpapers")
        // The adapter mirrors the whole "wallpapers" node and deserialises each child into
        // Wallpaper. It shows nothing until startListening is called.
        val options = FirebaseRecyclerOptions.Builder<Wallpaper>()
            .setQuery(database, Wallpaper::class.java).build()
        mAdapterWallpapers = object : FirebaseRecyclerAdapter<Wallpaper, WallpaperHolder>(options) {

            // Each new card re-runs the fade. With a single target value the animator starts from
            // the loader's current alpha, so after the first fade the later runs stay at 0. The
            // loader stays VISIBLE and only turns transparent.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.card_rectangle, parent, false)
                // Fade out loading layout
                val hideLoaderAnim = ObjectAnimator.ofFloat(binding.layoutMainLoader, "alpha", 0f)
                // The loader waits 500 ms and then fades over 500 ms, so it disappears about one
                // second after the first card is created.
                hideLoaderAnim.duration = 500
                hideLoaderAnim.startDelay = 500
                hideLoaderAnim.start()
                return WallpaperHolder(view)
            }

            override fun onBindViewHolder(holder: WallpaperHolder,
                                          position: Int, model: Wallpaper) {
                Glide.with(this@MainActivity).load(model.wallpaperThumb)
                    .transition(withCrossFade()).into(holder.imgWallpaper)
                // The listener is set again on every bind, so a recycled holder opens the model
                // that is currently at its position.
                holder.itemView.setOnClickListener {
                    val wallpaper = model.wallpaper
                    val free = model.free
                    val intent = Intent(
                        this@MainActivity,
                        WallpaperActivity::class.java
                    )
                    // The values are passed under the keys "wallpaper" and "free"; the receiving
                    // activity reads them back by these keys.
                    intent.putExtra("wallpaper", wallpaper)
                    intent.putExtra("free", free)
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.slide_in_from_bottom,
                        R.anim.fade_to_dark
                    )
                }
            }
        }
        binding.recyclerViewWallpapers.adapter = mAdapterWallpapers
        val layoutManager = GridLayoutManager(applicationContext, 2, LinearLayoutManager.VERTICAL, false)
        binding.recyclerViewWallpapers.layoutManager = layoutManager
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Returns true for the two handled items so the popup consumes the click, and false for
        // any other item.
        return when (item.itemId) {
            R.id.menuAbout -> {
                // The activity starts 300 ms after the tap, from the timer's thread rather than
                // the main thread.
                Timer("SettingUp", false).schedule(300) {
                    startActivity(Intent(this@MainActivity, AboutActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_to_dark)
                }
                true
            }
            // Rate us
            R.id.menuRateUs -> {
                Timer("SettingUp", false).schedule(300) {
                    // Opens the app's store listing by package id, through whichever app handles
                    // ACTION_VIEW for that link.
                    val uri = Uri.parse("https://play.google.com/store/apps/details?" +
                            "id=zen.jiao.beautifulgirlswallpaperhd")
                    val goToMarketIntent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(goToMarketIntent)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Releases what onCreate set up: the adapter stops its query, the payment listener is detached
     * and the Volley queue stops. onCreate sets all three, so the assertion and the lateinit reads
     * hold once it has completed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapterWallpapers!!.stopListening()
        paymentReference.removeEventListener(paymentListener)
        requestQueue.stop()
    }
}
