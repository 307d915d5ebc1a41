/*
 * Runs the app's home screen. On create it binds the layout, asks for storage access and wires the
 * drawer and the tiles. That storage access is runtime permissions plus, from Android 11, a
 * document-tree grant for each of the com.whatsapp and com.whatsapp.w4b packages. It also builds
 * the popup and exit dialogs and starts loading native and interstitial ads. Taps arrive in
 * onClick, and most navigation goes through startActivityes so an interstitial can come first. Two
 * tiles open on-demand feature modules through loadAndOpenModule, whose install states flow from
 * the single stateListener into whatever lambda the function field holds at that moment. Results
 * return by request code: tree grants as 1012 and 1013, module confirmation as 1010 and permission
 * prompts as 21 and 22, with sessionID tying an install to its later cancellation.
 */
package com.brabetra.statusdownloader.newActivities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle

import com.appyhigh.adutils.AdSdk
import com.appyhigh.adutils.DynamicsAds
import com.appyhigh.adutils.callbacks.NativeAdLoadCallback
import com.appyhigh.notifbarlibrary.FeedSdk
import com.appyhigh.pushNotifications.MyFirebaseMessagingService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.brabetra.statusdownloader.DirectChat
import com.brabetra.statusdownloader.HelpActivity
import com.brabetra.statusdownloader.LayManager
import com.brabetra.statusdownloader.PrivacyActivity
import com.brabetra.statusdownloader.R
import com.brabetra.statusdownloader.RecStatusActivity
import com.brabetra.statusdownloader.SplashActivity
import com.brabetra.statusdownloader.databinding.ActivityMainNewBinding
import com.brabetra.statusdownloader.util.AdUtils
import com.brabetra.statusdownloader.util.SharedPrefs
import com.brabetra.statusdownloader.util.SmartRating

import java.io.File

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout

/**
 * Registers itself as the click listener of the tiles, so every tap they pass on is handled by one
 * when block keyed on the view id.
 */
class MainActivityNew: AppCompatActivity(),View.OnClickListener {
    /**
     * Assigned only inside grantAndroid11StorageAccessPermission; the dialog buttons read create,
     * which is set before the dialog is shown and so before any button can be tapped.
     */
    lateinit var adb: AlertDialog.Builder
    lateinit var create: AlertDialog
    /**
     * Bound in onCreate to the same view as upperNativeAdContainer, so both names refer to one ad
     * slot.
     */
    var home_native_ad: View?=null
    var recentBtn: View?=null
    var statusBtn: View?=null
    /**
     * Counts denials answered under request code 21 and is never reset. The first and second
     * denials re-ask, the third and later only show a toast.
     */
    var num=0
    var adTime=0L
    var adLoaded=false
    lateinit var binding: ActivityMainNewBinding
    lateinit var dialog:AlertDialog
    var drawerLayout: DuoDrawerLayout?=null
    var actionBarDrawerToggle: ActionBarDrawerToggle?=null
    var alert_dialog: Dialog? = null
    var startBannerLoad = false
    var blink: Animation? = null
    /**
     * checkPermissions treats the list as all-or-nothing, and the same array is requested under
     * code 21 from onCreate and code 22 from the recent tile.
     */
    var permissionsList = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_MEDIA_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Stays 0 until the success listener of startInstall stores the real session id. Both the
     * declined-confirmation branch and onDestroy cancel with whatever value it holds then.
     */
    var sessionID = 0
    /**
     * Created in onCreate. Every use goes through ?., so a call before then does nothing instead
     * of throwing.
     */
    var splitInstallManager: SplitInstallManager? = null
    /**
     * Replaced by each loadAndOpenModule call that starts an install. Only the newest lambda sees
     * states, and it filters by its own module, so states of an earlier module still installing
     * are dropped.
     */
    var function: ((SplitInstallSessionState) -> Unit)? = null
    /** One listener for every module install: it hands each state to the current function. */
    private val stateListener = SplitInstallStateUpdatedListener { function?.invoke(it) }
    var home_native_ad2: View?=null
    /**
     * loadAd dereferences this with !!, so it must be assigned before loadAd runs; onCreate does
     * that a few steps earlier.
     */
    var upperNativeAdContainer: FrameLayout?=null
    val time = 250L
    companion object{

        /**
         * Sends one "AdLog" analytics event. "AdType" is set whenever adType is given, and the
         * error keys are set only when both a message and an error type are present. "Error" holds
         * the error type itself, while "ErrorMessage" joins the type and the trimmed message with
         * a space.
         */
        fun logAdResult(adType: String?, errorAdType: String?, error: String?, context: Context){
            val bundle = Bundle()
            var errorEdited: String? = error
            // Keeps the first 30 characters. A 45-character message becomes its first 30. A
            // 12-character one makes substring throw, so the catch leaves errorEdited as the full
            // 12 characters. A null error fails the !! and stays null, so no error keys are added.
            try{
                errorEdited = error!!.substring(0,30)
            }catch (e: Exception){

            }
            adType?.let {
                bundle.putString("AdType", it)
            }
            if(errorEdited!=null && errorAdType!=null){
                bundle.putString("Error", "$errorAdType")
                bundle.putString("ErrorMessage", "$errorAdType $errorEdited")
            }
            Log.d("texts", "logAdResult: $bundle ${context.javaClass.simpleName}")
            FirebaseAnalytics.getInstance(context).logEvent("AdLog", bundle)
        }
        /**
         * Loads an interstitial and shows it on the given activity the moment it arrives, with no
         * retry. A failure is only logged through logAdResult, using the ad id as the error type
         * and no ad type.
         */
        fun loadInters(activity: Activity, adId: String){
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(activity,adId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    logAdResult(null,adId,adError.message,activity)
                    Log.d("jorvik", "onAdFailedToLoad: ${adError.message}")
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.show(activity)
                }
            })
        }
        /**
         * Returns true only when getPackageInfo finds the package. A missing package, or a null
         * name failing the !!, lands in the catch and returns false.
         */
        fun isMyPackedgeInstalled(context: Context, packageName: String?): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName!!, 0)
                true
            } catch (e: java.lang.Exception) {
                false
            }
        }
        /**
         * Checks the permissions in order and returns false at the first one not granted. An empty
         * list yields true, and a null entry throws from the !! because nothing here catches it.
         */
        fun checkPermissions(context: Context?, vararg permissions: String?): Boolean {
            context?.let {
                val size = permissions.size
                var index = 0
                while (index < size) {
                    val value = permissions[index]
                    if (ActivityCompat.checkSelfPermission(context, value!!) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                    ++index
                }
                return true
            }
            // A null context skips every check and reports true.
            return true
        }
        /**
         * Resolves the ad id through DynamicsAds, with the generic native id as the first argument
         * and the caller's id as the second. A null container fails the cast to ViewGroup and
         * throws before any load.
         */
        fun loadAdP(adId: String, adContainer: FrameLayout?, activity: Activity, lifecycle: Lifecycle){
            Log.d("jorvik", "loadAdP: C")
            val adId2 = DynamicsAds.getDynamicAdsId(activity.getString(R.string.admob_generic_native_id),adId).toString()
            AdSdk.loadNativeAd(lifecycle, adId2,adContainer as ViewGroup,null,"2",
                ContextCompat.getColor(activity, R.color.gray),
                ContextCompat.getColor(activity, R.color.black),
                ContextCompat.getColor(activity, R.color.colorBlack20),200)
        }
        private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
            val mediaView: MediaView = adView.findViewById(R.id.ad_media)
            adView.mediaView = mediaView
            mediaView.visibility = View.GONE
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
            (adView.headlineView as TextView).text = nativeAd.headline
            // These assets aren't guaranteed to be in every native ad, so check
            // before trying to display them.
            if (nativeAd.body == null) {
                adView.bodyView?.visibility = View.GONE
            } else {
                adView.bodyView?.visibility = View.GONE
                (adView.bodyView as TextView).text = nativeAd.body
            }
            try {
                if (nativeAd.callToAction == null) {
                    adView.callToActionView?.visibility = View.GONE
                } else {
                    adView.callToActionView?.visibility = View.VISIBLE
                    (adView.callToActionView as TextView).text = nativeAd.callToAction
                }
            }catch (e: java.lang.Exception){

            }
            if (nativeAd.icon == null) {
                adView.iconView?.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon?.drawable)
                adView.iconView?.visibility = View.VISIBLE
            }
            if (nativeAd.price == null) {
                adView.priceView?.visibility = View.INVISIBLE
            } else {
                adView.priceView?.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }
            if (nativeAd.store == null) {
                adView.storeView?.visibility = View.INVISIBLE
            } else {
                adView.storeView?.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }
            if (nativeAd.starRating == null) {
                adView.starRatingView?.visibility = View.INVISIBLE
            } else {
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView?.visibility = View.VISIBLE
            }
            if (nativeAd.advertiser == null) {
                adView.advertiserView?.visibility = View.INVISIBLE
            } else {
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView?.visibility = View.VISIBLE
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad. The SDK will populate the adView's MediaView
            // with the media content from this native ad.
            adView.setNativeAd(nativeAd)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.d("jorvik", "onOptionsItemSelected: ")
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here. binding must be inflated and set first because almost every later step
     * reads views from it, and the exit dialog must be created before the user can press back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        DynamicsAds.listAllAds(applicationContext,"jorvik")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        MyFirebaseMessagingService().checkForNotifications(this, intent,
            WebViewActivity::class.java,
            MainActivityNew::class.java,
            "")
        // From API 30 the stored tree URIs are checked, and each key whose stored value equals the
        // "" default passed here triggers its grant flow. If both are missing, the business picker
        // starts at once while the other flow still waits behind its Allow dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(SharedPrefs.getFile(this, "fileN", "") == ""){
                grantAndroid11StorageAccessPermission()
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(SharedPrefs.getFile2(this, "fileB", "") == ""){
                    grantAndroid11StorageAccessPermissionBusiness()
                }
            }
        }
        // Asks for any missing runtime permission under code 21; the retries and the giving up
        // happen in onRequestPermissionsResult.
        if (!checkPermissions(this, * permissionsList)) {
            ActivityCompat.requestPermissions(this, permissionsList, 21)
        }
        // Must exist before a module tile is tapped, or loadAndOpenModule and the 1010 result
        // would silently do nothing.
        splitInstallManager = SplitInstallManagerFactory.create(applicationContext)
        drawerLayout = binding.myDrawerLayout
        val menuIv = binding.mainInternalLayout.menuImv
        menuIv.setOnClickListener {
            drawerLayout?.openDrawer(Gravity.START)
        }
        val root = binding.navDrawerL.root
        // slideOffset runs from 0 when closed to 1 when open. The drawer content is shown only
        // beyond 0.15, so 0.1 keeps it GONE while 0.5 makes it VISIBLE.
        drawerLayout?.setDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                Log.d("jorvik", "onDrawerSlide: $slideOffset")
                if (slideOffset > 0.15) {
                    root.visibility = View.VISIBLE
                } else {
                    root.visibility = View.GONE
                }
            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
        blink = AnimationUtils.loadAnimation(applicationContext, R.anim.blink)
        home_native_ad =binding.mainInternalLayout.homeNativeAd
        home_native_ad2 = binding.mainInternalLayout.homeNativeAd2
        upperNativeAdContainer = binding.mainInternalLayout.homeNativeAd
        LayManager.linParams(
            this,  561,
            346
        )


        // These listeners reach the recentBtn, saved_status, chatBtn, story_maker and
        // instory_starter branches of onClick; the statusBtn field holds the saved_status view.
        recentBtn = binding.mainInternalLayout.recentBtn
        recentBtn?.setOnClickListener(this)
        statusBtn = binding.mainInternalLayout.savedStatus
        statusBtn?.setOnClickListener(this)

        val storyMaker = binding.mainInternalLayout.storyMaker
        val instoryStarter = binding.mainInternalLayout.instoryStarter
        val chatBtn = binding.mainInternalLayout.chatBtn
        chatBtn.setOnClickListener(this)
        storyMaker.setOnClickListener(this)
        instoryStarter.setOnClickListener(this)
        SharedPrefs.getAppNightDayMode(this)
        LayManager.linParams(
            this, 532,
            442
        )
        // Only builds the popup. It is shown later by the wappBtn branch, which relies on this
        // call through alert_dialog!!.
        wappAlert()
        loadAd()
        // The same AdUtils.isloadFbAd flag chooses the show path in startActivityes, so the ad
        // prepared here matches the one shown later.
        if (!AdUtils.isloadFbAd) {
            AdUtils.initAd(this)
            AdUtils.loadInterAd(this)
        }
        else{
            AdUtils.loadFbInterAd(this)
        }
        // Any exception from stopping the trace is swallowed, so onCreate goes on regardless.
        try{
            SplashActivity.homeTrace.stop()
        }catch(_: Exception) {}
        FeedSdk().initializeSdk(applicationContext,lifecycle,"89","8.9",null)
        FeedSdk().setSearchStickyNotification("#337CFF",intent)
        // showExitDialog reads the lateinit dialog, so this must run before the first back press.
        createExitDialog()
    }

    /**
     * Sizes are screen fractions computed with integer math. On a 720 by 1280 screen the box is
     * 600 by 400 and each button is 548 by 153, since 230 times 1280 over 1920 is 153.33,
     * truncated.
     */
    fun wappAlert() {
        alert_dialog = Dialog(this)
        alert_dialog!!.setContentView(R.layout.popup_lay)
        alert_dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val alertLay = alert_dialog!!.findViewById<LinearLayout>(R.id.alertLay)
        alertLay.layoutParams =
            RelativeLayout.LayoutParams(resources.displayMetrics.widthPixels * 900 / 1080, resources.displayMetrics.heightPixels * 600 / 1920)
        val btnWapp = alert_dialog!!.findViewById<ImageView>(R.id.btn_wapp)
        val btnWappBus = alert_dialog!!.findViewById<ImageView>(R.id.btn_wapp_bus)
        val layoutParams =
            RelativeLayout.LayoutParams(
                resources.displayMetrics.widthPixels * 822 / 1080,
                resources.displayMetrics.heightPixels * 230 / 1920
            )
        btnWapp.layoutParams = layoutParams
        btnWappBus.layoutParams = layoutParams
        // getLaunchIntentForPackage returns null when the package has no launch intent.
        // startActivity then throws, the catch shows the install toast, and the popup is dismissed
        // either way.
        btnWapp.setOnClickListener {
            try {
                startActivity(packageManager.getLaunchIntentForPackage("com.whatsapp"))
            }catch (e: Exception){
                e.printStackTrace()
                Toast.makeText(this,"Please Install WhatsApp For Download Status!!!!!",Toast.LENGTH_SHORT).show()
            }
            alert_dialog!!.dismiss()
        }
        btnWappBus.setOnClickListener {
            try {
                startActivity(packageManager.getLaunchIntentForPackage("com.whatsapp.w4b"))
            }catch (e: Exception){
                e.printStackTrace()
                Toast.makeText(this,"Please Install WhatsApp Business For Download Status!!!!!",Toast.LENGTH_SHORT).show()
            }
            alert_dialog!!.dismiss()
        }
    }

    /**
     * Resolves the home native id through DynamicsAds with a fixed key and loads it into the upper
     * slot.
     */
    private fun loadAd(){
        var adId = getString(R.string.admob_wsaver_home_native_id)
        adId = DynamicsAds.getDynamicAdsId(adId, "Notification-Cleaner-Generic-Native").toString()
        Log.d("jorvik", "loadAd: ${DynamicsAds.adMobNew}")
        AdSdk.loadNativeAd(lifecycle,adId,upperNativeAdContainer!!,null,"2", ContextCompat.getColor(this,R.color.gray), ContextCompat.getColor(this,R.color.black), ContextCompat.getColor(this,R.color.colorBlack20),100)
    }

    /**
     * Handles the results of the tree pickers (1012, 1013), the module confirmation (1010) and the
     * all-files check (2296). Any other request code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("jorvik", "onActivityResult: $requestCode $resultCode $data")
        // Here the persistable read grant is taken before the URI is saved under "fileN". A cancel
        // with null data, or a failing grant, throws into the catch and saves nothing, so the
        // prompt returns on the next onCreate or recent tap.
        if (requestCode == 1012) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT)
                    .show()
            }
            try {
                val uri = data!!.data
                val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                contentResolver.takePersistableUriPermission(uri!!, takeFlags)
                SharedPrefs.setFile(this, "fileN", uri.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 1013) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT)
                    .show()
            }
            try {
                val uri = data!!.data
                SharedPrefs.setFile2(this, "fileB", uri.toString())
                val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                contentResolver.takePersistableUriPermission(uri!!, takeFlags)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 1010) {
            // Request code 1010 belongs to the module confirmation dialog started in
            // loadAndOpenModule; only a declined install is cancelled.
            if (resultCode == Activity.RESULT_CANCELED) splitInstallManager?.cancelInstall(sessionID)
        }
        else if(requestCode==2296){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this,"Allow permission for storage access!",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {

        val mediaView: MediaView = adView.findViewById(R.id.ad_media)
        adView.mediaView = mediaView
        mediaView.visibility = View.GONE
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = nativeAd.headline
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.GONE
        } else {
            adView.bodyView?.visibility = View.GONE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        try {
            if (nativeAd.callToAction == null) {
                adView.callToActionView?.visibility = View.GONE
            } else {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }
        }catch (e: java.lang.Exception){

        }
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.INVISIBLE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView?.visibility = View.INVISIBLE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Reuses the one dialog built in createExitDialog on every back press.
     */
    private fun showExitDialog() {
        dialog.show()
        Log.d("jorvik", "showExitDialog: B")
    }
    /**
     * Builds the exit dialog once and anchors it to the bottom at full width. Its window
     * background is made transparent so only the inflated layout is drawn.
     */
    private fun createExitDialog(){
        var dialogView = layoutInflater.inflate(R.layout.dialog_exit,null)
        dialog = AlertDialog.Builder(this).setView(dialogView).create()
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val cancel = dialogView.findViewById<Button>(R.id.cancel)
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        val exit = dialogView.findViewById<Button>(R.id.exit)
        // The dialog is dismissed first so its window is closed before finish tears the activity
        // down.
        exit.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        // The exit dialog's native ad is loaded with a five second delay.
        object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            /**
             * Runs once per activity instance, five seconds after creation, and fills the dialog's
             * placeholder whether or not the dialog is showing.
             */
            override fun onFinish() {
                var adId = getString(R.string.admob_wsaver_home_native_id)
                adId = DynamicsAds.getDynamicAdsId(adId, "Notification-Cleaner-Generic-Native").toString()
                AdSdk.loadNativeAd(lifecycle,adId,dialogView.findViewById<ViewGroup>(R.id.fl_adplaceholder),object : NativeAdLoadCallback() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                    }
                },"1",ContextCompat.getColor(applicationContext, R.color.gray), ContextCompat.getColor(applicationContext, R.color.black), ContextCompat.getColor(applicationContext, R.color.colorBlack20),100)
            }

        }.start()
    }
    //Get the screen height.
    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }
    private fun showPermissionDialog() {
        var dialogView = layoutInflater.inflate(R.layout.dialog_permission,null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()
        dialog.show()
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        dialog.window!!.setLayout(width*8/9,ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val cancel = dialogView.findViewById<Button>(R.id.next)
        cancel.setOnClickListener {
            dialog.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }
    private fun loadExitNative(view: Dialog){
        AdSdk.loadNativeAd(lifecycle,DynamicsAds.getDynamicAdsId(getString(R.string.admob_wsaver_home_native_id), "Notification-Cleaner-Generic-Native").toString(),view.findViewById<FrameLayout>(R.id.fl_adplaceholder),null,"1",ContextCompat.getColor(applicationContext, R.color.gray), ContextCompat.getColor(applicationContext, R.color.black), ContextCompat.getColor(applicationContext, R.color.colorBlack20))
    }
    /**
     * Code 21 comes from onCreate and from its own retries; code 22 comes from the recent tile and
     * should end by opening the list.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 21) {
            if (!checkPermissions(this, * permissionsList)) {
                // With num starting at 0, the first denial makes it 1 and the second makes it 2,
                // and both re-ask. The third makes it 3 and only shows the toast.
                if (++num <= 2) {
                    ActivityCompat.requestPermissions(this, permissionsList, 21)
                } else {
                    Toast.makeText(this, "Go to settings to grant permission", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        if (requestCode == 22) {
            if (!checkPermissions(this, * permissionsList)) {
                try {
                    // The re-ask goes out under code 21, so a grant on that prompt runs through
                    // the retry branch and does not open the list by itself.
                    ActivityCompat.requestPermissions(this, permissionsList, 21)
                } catch (e: java.lang.Exception) {
                    Toast.makeText(
                        this, "Go to settings to grant Storage permission",
                        Toast.LENGTH_SHORT
                    ).show()
                    e.printStackTrace()
                }
            } else { startActivityes(Intent(this, RecStatusActivity::class.java)) }
        }
    }
    /**
     * If the module is already installed, its activity is started by class name and nothing is
     * registered. Otherwise an install starts, and a lambda tied to this module and class becomes
     * function, which the shared listener feeds every state.
     */
    fun loadAndOpenModule(moduleName: String, className: String) {
        val request = SplitInstallRequest
            .newBuilder()
            .addModule(moduleName)
            .build()
        // Counts as installed only when the manager exists and lists the module; a null manager
        // gives false.
        val moduleInstalled: Boolean = splitInstallManager?.installedModules?.contains(moduleName) == true
        if (moduleInstalled) {
            startActivity(Intent().setClassName(this, className))
            return
        } else {
            // sessionID is set asynchronously when startInstall succeeds, which may come after
            // the install's states, so the listener tells them by module instead.
            splitInstallManager?.startInstall(request)
                ?.addOnSuccessListener { sessionId: Int -> sessionID = sessionId }
                ?.addOnFailureListener { }
                ?.addOnCompleteListener { }
        }

        run {
            // Built for this call's module and screen; events of other modules' installs are
            // ignored.
            function = { sessionState: SplitInstallSessionState ->
                if (sessionState.moduleNames().contains(moduleName)) {
                    // Each state shows a short snackbar on the root view. Only INSTALLED and
                    // REQUIRES_USER_CONFIRMATION go beyond that.
                    when (sessionState.status()) {
                        SplitInstallSessionStatus.UNKNOWN -> Snackbar.make(
                            binding.root,
                            "UNKNOWN",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.PENDING -> Snackbar.make(
                            binding.root,
                            "PENDING",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.DOWNLOADING -> {
                            // This is an integer percentage that truncates. For example, 3,000,000
                            // of 12,000,000 bytes shows "25%", and 3,500,000 of 12,000,000
                            // shows "29%" rather than 29.2.
                            val progress = sessionState.bytesDownloaded() * 100 / sessionState.totalBytesToDownload()
                            Snackbar.make(
                                binding.root,
                                "Downloading $progress%",
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                        SplitInstallSessionStatus.DOWNLOADED -> Snackbar.make(
                            binding.root,
                            "DOWNLOADED",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.INSTALLING -> Snackbar.make(
                            binding.root,
                            "INSTALLING",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.INSTALLED -> {
                            Snackbar.make(
                                binding.root,
                                "INSTALLED",
                                Snackbar.LENGTH_SHORT
                            ).show()
                            Log.d("jorvik", "loadAndOpenModule: INSTALLED")
                            // Opens the module's activity once the install reports INSTALLED,
                            // using the same class-name launch as the already-installed path.
                            startActivity(Intent().setClassName(this, className))
                        }
                        SplitInstallSessionStatus.FAILED -> Snackbar.make(
                            binding.root,
                            "FAILED ${sessionState.errorCode()}",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        SplitInstallSessionStatus.CANCELED -> Snackbar.make(
                            binding.root,
                            "CANCELED",
                            Snackbar.LENGTH_SHORT
                        ).show()
                        // Starts the confirmation flow under 1010; a decline comes back to
                        // onActivityResult, which cancels the session held in sessionID.
                        SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> splitInstallManager?.startConfirmationDialogForResult(
                            sessionState,
                            this,
                            1010
                        )
                        SplitInstallSessionStatus.CANCELING -> Snackbar.make(
                            binding.root,
                            "CANCELING",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
        if (function != null) {
            // Unregistering first keeps the single listener from being registered twice across
            // calls. Because it reads function only when a state arrives, the new lambda takes
            // effect at once.
            splitInstallManager?.unregisterListener(stateListener)
            splitInstallManager?.registerListener(stateListener)
        }

    }

    /**
     * Several ids share a branch, so a home button and its drawer menu item run the same action.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.helpBtn, R.id.how_to_menu_item -> {
                startActivityes(Intent(this@MainActivityNew, HelpActivity::class.java))
            }
            R.id.recentBtn -> {
                // On API 30 and above, missing tree grants are prompted first without waiting for
                // their result, and the permission check below runs right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (SharedPrefs.getFile(this, "fileN", "") == ""){
                        grantAndroid11StorageAccessPermission()
                    }
                    if (SharedPrefs.getFile2(this, "fileB", "") == ""){
                        grantAndroid11StorageAccessPermissionBusiness()
                    }
                }
                if (checkPermissions(this, *permissionsList)) {
                    Log.e("wstatus", "12")
                    startActivityes(
                        Intent(
                            this@MainActivityNew,
                            RecStatusActivity::class.java
                        )
                    )
                } else {
                    Log.e("wstatus", "1")
                    // Code 22 makes onRequestPermissionsResult open RecStatusActivity once every
                    // permission is held.
                    ActivityCompat.requestPermissions(this, permissionsList, 22)
                }
            }
            R.id.statusBtn, R.id.saved_status -> {
                startActivityes(Intent(this@MainActivityNew, MyStatusActivityNew::class.java))
            }
            R.id.moreBtn, R.id.more_apps_menu_item -> {
                moreApp()
            }
            R.id.rateBtn, R.id.rate_us_menu_item -> {
                rateUs()
            }
            R.id.policyBtn -> {
                startActivityes(Intent(this@MainActivityNew, PrivacyActivity::class.java))
            }
            R.id.shareBtn, R.id.share_menu_item -> {
                shareApp()
            }
            // alert_dialog is built by wappAlert in onCreate, which the !! depends on.
            R.id.wappBtn -> {
                alert_dialog!!.show()
            }
            R.id.chat_btn, R.id.chatBtn, R.id.direct_chat_menu_item -> {
                startActivityes(Intent(this@MainActivityNew, DirectChat::class.java))
            }
            // The try covers only exceptions thrown while starting; later install progress and
            // failures arrive through stateListener.
            R.id.story_maker -> {
                try {
                    loadAndOpenModule("storymaker", "elrerex.storymaker.StoryMakerActivity")
                } catch (e: java.lang.Exception) {
                    Log.d("jorvik", "onClick: ${e.localizedMessage}")
                }
            }
            R.id.instory_starter -> {
                try {
                    loadAndOpenModule("instory", "com.appyhigh.in_story_library.activity.StatusMakerActivity")
                } catch (e: java.lang.Exception) {
                    Log.d("jorvik", "onClick: ${e.localizedMessage}")
                }
            }
            // Toggles the mode. When getAppNightDayMode returns 1, night mode is applied and 2 is
            // stored; any other value applies day mode and stores 1, so clicks alternate between
            // the two.
            R.id.modeBtn -> {
                if (SharedPrefs.getAppNightDayMode(this) == 1) {
                    AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES
                    )
                    SharedPrefs.setInt(this, "night_mode", 2)
                } else {
                    AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO
                    )
                    SharedPrefs.setInt(this, "night_mode", 1)
                }
            }
            R.id.close_btn -> {
                drawerLayout?.closeDrawer()
            }
        }
    }

      /**
       * Does not start the intent itself. It bumps AdUtils.adCounter and passes the intent to the
       * AdUtils show call, choosing the path with the same flag used when ads were prepared in
       * onCreate.
       */
      fun startActivityes(intent: Intent) {
          if(!AdUtils.isloadFbAd) {
              AdUtils.adCounter++
              AdUtils.showInterAd(this, intent, 0)
          }else{
              AdUtils.adCounter++
              AdUtils.showFbInterAd(this, intent, 0)
          }
      }

    /**
     * Any install still running is cancelled with the last known session id, which is 0 if no
     * install ever started, and its states no longer reach this screen.
     */
    override fun onDestroy() {
        AdUtils.destroyFbAd()
        super.onDestroy()
        // The listener is removed before the cancel, so states produced by that cancel never reach
        // the lambda or the destroyed root view.
        splitInstallManager?.unregisterListener(stateListener)
        splitInstallManager?.cancelInstall(sessionID)
    }

    /**
     * The shared text is a store link built from the app's own package name, and the chooser lets
     * the user pick the target app.
     */
    fun shareApp() {
        val link = "https://play.google.com/store/apps/details?id=" + applicationContext.packageName
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "(InstaGallery for download video from photos from Instagram. Open it in Google Play Store to Download the Application)")
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    fun rateUs() {
        SmartRating.getInstance().showRatingDialog(this)
    }

    /**
     * Opens a store search for the publisher named in the moreappaccount string. If no app can
     * handle the view intent, the catch shows a toast.
     */
    fun moreApp() {
        val appId = getString(R.string.moreappaccount)
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://play.google.com/store/search?q=pub:$appId")
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Never calls super, so back only shows the exit dialog; in this file the activity finishes
     * from the dialog's Exit button.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Acts only when com.whatsapp is installed, otherwise it shows a toast. It prepares a folder
     * picker for the primary volume and shows a dialog explaining the grant, and Allow launches
     * the picker under 1012.
     */
    fun grantAndroid11StorageAccessPermission() {
        System.out.println("mydhfhsdkfsd 00")
        // A missing package ends the flow with a toast, and nothing is stored, so the check
        // repeats on the next onCreate or recent tap.
        if(isMyPackedgeInstalled(applicationContext,"com.whatsapp")) {
            val sm = applicationContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            var statusPath = "";
            var testFile = File(Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
            if(testFile.isDirectory()){
                statusPath = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"
            }
            // Point the document picker at the status folder when it exists.
            val intent: Intent = sm.primaryStorageVolume.createOpenDocumentTreeIntent()
            var uri = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI")
            var scheme = uri.toString()
            // Turns the picker's root URI into a document URI and appends the percent-encoded
            // colon and path. An initial URI ending in /root/primary becomes /document/primary%3A
            // followed by the status path.
            scheme = scheme.replace("/root/", "/document/")
            // When the status folder is not a directory, statusPath stays as declared and only %3A
            // is appended.
            scheme += "%3A$statusPath"
            uri = Uri.parse(scheme)
            intent.putExtra("android.provider.extra.INITIAL_URI", uri)
            System.out.println("${statusPath}gdgdg")
            // Asks for a persistable, prefix-wide read and write grant on the chosen tree;
            // onActivityResult then persists only the read part.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            adb = AlertDialog.Builder(this)
            adb.setTitle("Allow Files Permission")
            adb.setMessage("You need to allow file system permission to get access to the whatsapp status folder.\nYou wont be able to use the app without this permission.")
            adb.setPositiveButton("Allow") { _, _ ->
                create.dismiss()
                startActivityForResult(intent, 1012)
            }
            // Declining stores nothing, so this dialog returns on the next check of "fileN".
            adb.setNegativeButton("Dont Allow") { _, _ ->
                create.dismiss()
            }
            create = adb.create()
            create.show()
        }else{
            Toast.makeText(this,"Whats App Not installed",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Mirrors the flow above for com.whatsapp.w4b, but launches the picker at once, without the
     * explanatory dialog, under code 1013. When the package is missing it silently does nothing.
     */
    fun grantAndroid11StorageAccessPermissionBusiness() {
        if(isMyPackedgeInstalled(applicationContext,"com.whatsapp.w4b")) {
            val sm = applicationContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            var statusPath = "";
            var testFile = File(Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses");
            if(testFile.isDirectory()){
                statusPath = "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp%20Business%2FMedia%2F.Statuses"
            }
            val intent: Intent = sm.primaryStorageVolume.createOpenDocumentTreeIntent()
            var uri = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI")
            // %20 encodes the space in the folder name, so the initial document path matches the
            // directory tested above.
            var scheme = uri.toString().replace("/root/", "/document/")
            scheme += "%3A$statusPath"
            uri = Uri.parse(scheme)
            intent.putExtra("android.provider.extra.INITIAL_URI", uri)
            System.out.println("${statusPath}gdgdg")
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, 1013)
        }
    }
}
