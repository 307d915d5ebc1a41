package com.brabetra.statusdownloader.model

/** One status in a grid: its content or file URI, or its path, and whether its box is ticked. */
class StatusModel(val filePath: String) {
    var isSelected = false
}
