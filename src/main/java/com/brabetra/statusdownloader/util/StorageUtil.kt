/*
 * Builds Storage Access Framework folder-picker intents aimed at the status folder of the
 * com.whatsapp or com.whatsapp.w4b package on the primary volume, so the user can grant this app
 * access to that tree. Each function checks the package with
 * MainActivityNew.isMyPackedgeInstalled, takes the intent from
 * StorageVolume.createOpenDocumentTreeIntent (API 29 and later), rewrites its initial-location URI
 * and adds URI grant flags. The first asks through a dialog and uses request code 1012; the second
 * launches at once with 1013. The chosen tree comes back to the calling activity's
 * onActivityResult under those codes.
 */
package com.brabetra.statusdownloader.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.storage.StorageManager
import android.widget.Toast

import com.brabetra.statusdownloader.RecStatusActivity
import com.brabetra.statusdownloader.newActivities.MainActivityNew

import java.io.File

/**
 * Shows an explanation dialog before the picker; the result arrives with request code 1012.
 */
fun grantAndroid11StorageAccessPermission(activity: Activity) {


    if (MainActivityNew.isMyPackedgeInstalled(activity, "com.whatsapp")) {
        val sm = activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // Stays empty when the folder is missing, leaving the picker's initial location at the
        // volume's top.
        var secondUri = ""
        if (File(
                Environment.getExternalStorageDirectory().toString() +
                        "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
            ).isDirectory
        ) {
            secondUri =
                "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"
        }

        val volume = sm.primaryStorageVolume
        // Its initial-location extra names the volume root.
        val intent = volume.createOpenDocumentTreeIntent()
        // Point the picker's initial location at the status folder
        var uri = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI").toString()
        // Turns the root URI into a document URI: a URI ending /root/primary becomes
        // /document/primary, and appending %3A (an encoded colon) plus the encoded relative path
        // gives the document id.
        var scheme = uri.replace("/root/", "/document/")
        scheme += "%3A" + secondUri
        uri = scheme
        intent.putExtra(
            "android.provider.extra.INITIAL_URI",
            Uri.parse(uri)
        )
        System.out.println("$secondUri" + "gdgdg")
        // Asks for read and write access, persistable across restarts and covering everything
        // under the chosen folder.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitle("Allow Files Permission")
        dialogBuilder.setMessage("You need to allow file system permission to get access to the whatsapp status folder.\nYou wont be able to use the app without this permission.")
        dialogBuilder.setPositiveButton("Allow",
            DialogInterface.OnClickListener { dialog, which ->
                dialog!!.dismiss()
                // Launched only after the user taps Allow.
                activity.startActivityForResult(intent, 1012)
            }
        )
        dialogBuilder.setNegativeButton("Dont Allow",
            DialogInterface.OnClickListener { dialog, which ->
                dialog!!.dismiss()
                // Refusing closes the caller only when it is RecStatusActivity; other activities
                // stay open without access.
                if (activity is RecStatusActivity) {
                    activity.finish()
                }

            }
        )
        val alert = dialogBuilder.create()
        alert.show()
    } else {
        Toast.makeText(activity, "Whats App Not installed", Toast.LENGTH_SHORT).show()
    }
}


/**
 * Same URI rewrite for com.whatsapp.w4b, but with no dialog and no message when the package is
 * absent.
 */
fun grantAndroid11StorageAccessPermissionBusiness(activity: Activity) {


    if (MainActivityNew.isMyPackedgeInstalled(activity, "com.whatsapp.w4b")) {
        val sm = activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        var secondUri = ""
        // The folder name holds a space, written as %20 in the encoded path below.
        if (File(
                Environment.getExternalStorageDirectory().toString() +
                        "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"
            ).isDirectory
        ) {
            secondUri =
                "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp%20Business%2FMedia%2F.Statuses"
        }

        val volume = sm.primaryStorageVolume
        val intent = volume.createOpenDocumentTreeIntent()
        // Point the picker's initial location at the status folder
        var uri = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI").toString()
        var scheme = uri.replace("/root/", "/document/")
        scheme += "%3A" + secondUri
        uri = scheme
        intent.putExtra(
            "android.provider.extra.INITIAL_URI",
            Uri.parse(uri)
        )
        System.out.println("$secondUri" + "gdgdg")
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
        // Request code 1013 lets the caller tell this result from the one with 1012.
        activity.startActivityForResult(intent, 1013)
    }
}
