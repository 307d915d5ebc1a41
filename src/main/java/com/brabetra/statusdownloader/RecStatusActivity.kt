package com.brabetra.statusdownloader

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.widget.GridView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.brabetra.statusdownloader.adapter.RecWappAdapter
import com.brabetra.statusdownloader.model.StatusModel
import com.brabetra.statusdownloader.util.SharedPrefs
import com.brabetra.statusdownloader.util.grantAndroid11StorageAccessPermission
import com.brabetra.statusdownloader.util.grantAndroid11StorageAccessPermissionBusiness

import java.io.File

/**
 * The recent statuses of WhatsApp and WhatsApp Business in a grid; a tap saves one. On Android 11
 * and later they come from the folders the user granted, and a folder not granted yet is asked for.
 */
class RecStatusActivity : AppCompatActivity() {
    private val statuses = ArrayList<StatusModel>()
    private lateinit var adapter: RecWappAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_grid)
        adapter = RecWappAdapter(gridHost(this), statuses, null, layoutInflater)
        findViewById<GridView>(R.id.status_grid).adapter = adapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (SharedPrefs.getFile(this, "fileN", "") == "") {
                grantAndroid11StorageAccessPermission(this)
            }
            if (SharedPrefs.getFile2(this, "fileB", "") == "") {
                grantAndroid11StorageAccessPermissionBusiness(this)
            }
        }
        load()
    }

    /** The images and videos of the granted folders, or below Android 11 of the folders by path. */
    private fun load() {
        statuses.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (tree in listOf(SharedPrefs.getFile(this, "fileN", ""), SharedPrefs.getFile2(this, "fileB", ""))) {
                if (tree.isNullOrEmpty()) continue
                val treeUri = Uri.parse(tree)
                val children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))
                contentResolver.query(children, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null)?.use {
                    while (it.moveToNext()) add(DocumentsContract.buildDocumentUriUsingTree(treeUri, it.getString(0)).toString())
                }
            }
        } else {
            for (folder in listOf("com.whatsapp/WhatsApp", "com.whatsapp.w4b/WhatsApp Business")) {
                File(Environment.getExternalStorageDirectory(), "Android/media/$folder/Media/.Statuses").listFiles()
                    ?.forEach { add(Uri.fromFile(it).toString()) }
            }
        }
        adapter.updateData(statuses)
    }

    private fun add(path: String) {
        if (RecWappAdapter.isImageFile(path) || RecWappAdapter.isVideoFile(path)) {
            statuses.add(StatusModel(path))
        }
    }

    /** The folder pickers of StorageUtil: the grant is kept as MainActivityNew keeps it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (uri != null && (requestCode == 1012 || requestCode == 1013)) {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            SharedPrefs.setFile(this, if (requestCode == 1012) "fileN" else "fileB", uri.toString())
            load()
        }
    }

    companion object {
        /** RecWappAdapter builds its cells through a Fragment: a headless one in the activity. */
        fun gridHost(activity: FragmentActivity) =
            Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, null).commitNow() }
    }
}
