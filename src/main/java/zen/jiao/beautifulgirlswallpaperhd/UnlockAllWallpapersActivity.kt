/*
 * Sells the one-time in-app product unlock_all_wallpapers through Play Billing and records the
 * purchase. onCreate connects the BillingClient, which on a successful connection queries the
 * product to show its price, and it also starts an IP geolocation lookup that fills shared
 * Constants fields. The unlock button queries the product again and launches the billing flow. The
 * result arrives in onPurchasesUpdated, which passes each purchase to handlePurchase. That method
 * consumes it, marks the user paid in Firebase Realtime Database, closes the screen after one
 * second, and five seconds after consumption posts the Constants values with device details to a
 * mail endpoint.
 */
package zen.jiao.beautifulgirlswallpaperhd

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimeZone
import kotlin.concurrent.schedule
import org.json.JSONException
import zen.jiao.beautifulgirlswallpaperhd.databinding.ActivityUnlockAllWallpapersBinding

class UnlockAllWallpapersActivity : AppCompatActivity(), PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener {
    /**
     * Registered as enabled, so system back goes through backPress and plays the same exit
     * animation as the close button.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPress()
            }
        }

    private lateinit var binding: ActivityUnlockAllWallpapersBinding
    private lateinit var billingClient: BillingClient
    private lateinit var geoLocationQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        binding = ActivityUnlockAllWallpapersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The same ANDROID_ID value later keys the Firebase user node and is sent in the payment
        // email.
        Log.d(TAG, "Android ID: " + getAndroidID())

        // launchPurchaseFlow depends on this connection; if a query runs before it is ready, the
        // non-OK response is ignored and no flow opens.
        setupBillingClient()

        // Get User's Geolocation Data.
        getGeoLocation()

        // Closing here skips any purchase, so nothing is written to Firebase and no email is sent.
        binding.btnClose.setOnClickListener {
            backPress()
        }

        binding.btnUnlockNow.setOnClickListener {
            launchPurchaseFlow()
        }

    }

    /**
     * Reads Settings.Secure.ANDROID_ID, the per-device identifier used as this user's key in the
     * database path.
     */
    fun getAndroidID(): String {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Because this activity is the listener, every billing-flow outcome comes back through
     * onPurchasesUpdated.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponseCode = billingResult.responseCode
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Billing client is ready")
                    // The price is fetched only after an OK setup; any other setup code leaves
                    // txtCost showing the resource text unchanged.
                    queryAvailableProducts()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.i(TAG, "Billing client disconnected")
            }
        })
    }

    private fun queryAvailableProducts() {
        val productList = mutableListOf<String>()
        productList.add("unlock_all_wallpapers")

        val params = SkuDetailsParams.newBuilder().setSkusList(productList)
            .setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            val responseCode = billingResult.responseCode
            // Any non-OK code, or an empty product list, leaves the cost text untouched with no
            // message to the user.
            if (responseCode == BillingClient.BillingResponseCode.OK) { // Retrieved query result successfully

                if (!skuDetailsList.isNullOrEmpty()) { // Product is available for sale, now update on the UI

                    // This product is available and we need to fetch its price.
                    val productPrice = skuDetailsList[0].price
                    // Every literal ??? in the resource string is replaced by the store's
                    // formatted price, so a string such as "Only ???" with price 1.99 becomes
                    // "Only 1.99".
                    var ppInfo = getString(R.string.unlock_all_wallpapers_cost)
                    ppInfo = ppInfo.replace("???", productPrice)
                    binding.txtCost.text = ppInfo
                }
            }
        }
    }

    /**
     * Stores its results only in Constants; handlePurchase reads them later, so they are empty or
     * stale if the lookup has not finished.
     */
    private fun getGeoLocation() {

        geoLocationQueue = Volley.newRequestQueue(this)
        val url =
            "http://ip-api.com/json/?fields=status,message,continent,country,countryCode,region,regionName,city,zip,lat,lon,timezone,currency,isp,org,as,query"

        // Request a JSON object response from the provided URL
        val jsObjRequest = object : JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    // A non-success status stores nothing. If a field is missing, getString throws
                    // JSONException, which is caught. Fields assigned before the missing key keep
                    // their new values and the ones after it keep their old values.
                    if (response.getString("status") == "success") {
                        // -- CITY --
                        Constants.CITY = response.getString("city")
                        // -- CONTINENT --
                        Constants.CONTINENT = response.getString("continent")
                        // -- COUNTRY --
                        Constants.COUNTRY = response.getString("country")
                        // -- CURRENCY --
                        Constants.CURRENCY = response.getString("currency")
                        // -- QUERY -- That's their IP
                        Constants.IP = response.getString("query")
                        // -- ISP --
                        Constants.ISP = response.getString("isp")
                        // -- LATITUDE --
                        Constants.LATITUDE = response.getDouble("lat")
                        // -- LONGITUDE --
                        Constants.LONGITUDE = response.getDouble("lon")
                        // -- REGION --
                        Constants.REGION = response.getString("regionName")
                        // -- TIMEZONE --
                        Constants.TIMEZONE = response.getString("timezone")
                        // -- ZIP --
                        Constants.ZIP = response.getString("zip")

                        Log.d(TAG, "City: " + Constants.CITY)
                        Log.d(TAG, "Continent: " + Constants.CONTINENT)
                        Log.d(TAG, "Country: " + Constants.COUNTRY)
                        Log.d(TAG, "Currency: " + Constants.CURRENCY)
                        Log.d(TAG, "IP: " + Constants.IP)
                        Log.d(TAG, "ISP: " + Constants.ISP)
                        Log.d(TAG, "Latitude: " + Constants.LATITUDE)
                        Log.d(TAG, "Longitude: " + Constants.LONGITUDE)
                        Log.d(TAG, "Region: " + Constants.REGION)
                        Log.d(TAG, "Timezone: " + Constants.TIMEZONE)
                        Log.d(TAG, "Zip: " + Constants.ZIP)
                    }

                } catch (e: JSONException) {
                    // Do nothing
                }
            },
            Response.ErrorListener {
                // A network or HTTP failure is only logged, so Constants keep their previous
                // values.
                Log.d(TAG, "Failed to fetch data.")
            }) {
            // Sends a fixed User-agent header with the lookup request.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["User-agent"] = "java-ipapi-client"
                return params
            }
        }

        // The queue is kept in a field so that onDestroy can stop it.
        geoLocationQueue.add(jsObjRequest)
    }

    /**
     * Queries the product again rather than reusing the price query, and passes only the first
     * returned SkuDetails to the billing flow.
     */
    private fun launchPurchaseFlow() {
        val productList = mutableListOf<String>()
        productList.add("unlock_all_wallpapers")

        val params = SkuDetailsParams.newBuilder().setSkusList(productList)
            .setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) { // Retrieved query result successfully

                // Ensure that we have the product that is available.
                if (!skuDetailsList.isNullOrEmpty()) {

                    val billingParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList[0])
                        .build()

                    // The billing UI is shown over this activity; its result is delivered
                    // asynchronously to onPurchasesUpdated.
                    billingClient.launchBillingFlow(this, billingParams)
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        val purchaseCode = billingResult.responseCode

        // An OK code with a null list falls through to the final branch and is only logged.
        if (purchaseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            // Payment successful.
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (purchaseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

            // Handle if user cancels the payment.
            Toast.makeText(this, R.string.payment_cancelled, Toast.LENGTH_LONG).show()
        } else {
            // Codes such as ITEM_ALREADY_OWNED or network errors reach here and produce no
            // user-visible message.
            Log.i(TAG, "onPurchaseUpdated error: $purchaseCode")
        }

        return
    }

    /**
     * Consuming the purchase makes the product buyable again. Both callback arguments are ignored,
     * so the email, the Firebase write and the close all run whatever the consume result is.
     */
    private fun handlePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        billingClient.consumeAsync(consumeParams) { _, _ ->
            // Send Payment Email
            val timer = Timer("timerUnlockAllWallpapers", false)
            // Waits 5000 ms before reading Constants, which gives the geolocation lookup more time
            // to fill them.
            timer.schedule(5000) {
                val country = Constants.COUNTRY
                val appVersion = AppUtils.getAppVersionName(this@UnlockAllWallpapersActivity)
                val city = Constants.CITY
                val region = Constants.REGION
                val zip = Constants.ZIP
                val continent = Constants.CONTINENT
                val timezone = Constants.TIMEZONE
                val currency = Constants.CURRENCY
                val androidID = getAndroidID()
                val handset = getHandset()
                val osVersion = "Android ${Build.VERSION.RELEASE}"
                val ip = Constants.IP
                val isp = Constants.ISP

                // As written, getHandset always returns a non-null string, so this branch always
                // runs.
                if (handset != null) {
                    shootPaymentEmail(
                        country,
                        appVersion,
                        city,
                        region,
                        zip,
                        continent,
                        timezone,
                        currency,
                        androidID,
                        handset,
                        osVersion,
                        ip,
                        isp
                    )
                }
            }

            // Set Payment time in Firebase
            val database = Firebase.database
            // Writes users/<androidID>/payment = "yes" and users/<androidID>/paymentDate = the
            // formatted India-time stamp. A repeat purchase overwrites both values.
            val myRef = database.getReference("users").child(getAndroidID())
            myRef.child("payment").setValue("yes")
            myRef.child("paymentDate").setValue(getDateTime())

            // Return Page
            val timer1 = Timer("SettingUp", false)
            // Closes the screen after 1000 ms. The separate five-second email timer is not
            // cancelled, so its task is still scheduled after finish.
            timer1.schedule(1000) {
                finish()
                overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val billingResponseCode = billingResult.responseCode
    }

    /**
     * Posts the values as a form-urlencoded body. A new Volley queue is created for each call, and
     * the server reply or error is only logged.
     */
    fun shootPaymentEmail(
        country: String,
        appVersion: String,
        city: String,
        region: String,
        zip: String,
        continent: String,
        timezone: String,
        currency: String,
        androidID: String,
        handset: String,
        osVersion: String,
        ip: String,
        isp: String
    ) {

        val queue: RequestQueue = Volley.newRequestQueue(this)
        val url = "https://mailer.example/beautiful-girls-wallpaper-hd/mailers/new-payment.php"

        val stringRequest = object : StringRequest(
            Request.Method.POST, url,
            { response ->
                Log.i(TAG, response)
            },
            { error ->
                Log.e(TAG, error.toString())
            }) {
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }

            // Volley URL-encodes this map into the POST body, using the keys the endpoint reads.
            override fun getParams(): MutableMap<String, String> {
                // below line we are creating a map for storing
                // our values in key and value pair.
                val params: MutableMap<String, String> = HashMap()

                // on below line we are passing our key
                // and value pair to our parameters.
                params["country"] = country
                params["appVersion"] = appVersion
                params["city"] = city
                params["region"] = region
                params["zip"] = zip
                params["continent"] = continent
                params["timezone"] = timezone
                params["currency"] = currency
                params["androidID"] = androidID
                params["handset"] = handset
                params["osVersion"] = osVersion
                params["ip"] = ip
                params["isp"] = isp

                // at last we are
                // returning our params.
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Avoids repeating the maker in the name: manufacturer "Maker" with model "Maker Z5" gives
     * "Maker Z5", and model "Z5" gives "Maker Z5". The startsWith check is case-sensitive, so
     * model "maker Z5" gives "Maker maker Z5".
     */
    fun getHandset(): String? {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model
        } else manufacturer + " " + model
    }

    /**
     * Formats the current instant in the Asia/Calcutta zone, whatever the device zone is. The
     * pattern gives a two-digit day, an abbreviated month name, a four-digit year and 12-hour time
     * with an AM/PM marker, in the default locale.
     */
    fun getDateTime(): String {
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy, h:mm a")
        simpleDateFormat.timeZone = calendar.timeZone
        return simpleDateFormat.format(calendar.time)
    }

    companion object {
        private const val TAG = "ActivityUnlockAll"
    }

    /**
     * Stops the geolocation queue so that pending lookups are dropped; the mail queue created in
     * shootPaymentEmail is not stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        geoLocationQueue.stop()
    }

    /**
     * Used by both the close button and system back, so the fade and slide-out animation stays the
     * same for both exits.
     */
    private fun backPress() {
        finish()
        overridePendingTransition(R.anim.fade_to_light, R.anim.slide_out_to_bottom)
    }
}
