/*
 * Lists the files in the saved-status folder as a grid and makes each cell send its own file to
 * WhatsApp. The companion function does all the work against any FragmentActivity, so this screen
 * and StoryMakerActivity share it. The file list is read once when the grid is built; files saved
 * later appear only after the screen is built again.
 */
package com.brabetra.statusdownloader.newActivities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.brabetra.statusdownloader.R
import com.brabetra.statusdownloader.RecStatusActivity
import com.brabetra.statusdownloader.adapter.RecWappAdapter
import com.brabetra.statusdownloader.model.StatusModel

import elrerex.storymaker.SmUtils

/** The statuses saved in SmUtils.rootDirectoryWhatsappShow; a tap shares one to WhatsApp. */
class MyStatusActivityNew : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSavedStatuses(this)
    }

    companion object {
        fun showSavedStatuses(activity: FragmentActivity) {
            activity.setContentView(R.layout.activity_status_grid)
            // listFiles returns null when the folder is missing or unreadable; the fallback gives
            // an empty grid instead of a crash.
            val saved = SmUtils.rootDirectoryWhatsappShow.listFiles()?.map { StatusModel(it.path) } ?: listOf()
            activity.findViewById<GridView>(R.id.status_grid).adapter =
                object : RecWappAdapter(RecStatusActivity.gridHost(activity), saved, null, activity.layoutInflater) {
                    override fun getView(position: Int, view: View?, parent: ViewGroup): View =
                        super.getView(position, view, parent).apply {
                            // Set after the base adapter builds the cell, so it replaces any click
                            // listener the adapter put there; a tap then shares instead of saving.
                            setOnClickListener {
                                val path = saved[position].filePath
                                SmUtils.shareImageVideoOnWhatsapp(activity, path, isVideoFile(path))
                            }
                        }
                }
        }
    }
}
