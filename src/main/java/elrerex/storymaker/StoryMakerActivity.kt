package elrerex.storymaker

import android.os.Bundle

import com.brabetra.statusdownloader.newActivities.MyStatusActivityNew
import com.brabetra.statusdownloader.util.BaseSplitActivity

/** The storymaker module's screen: pick a saved status and post it to WhatsApp as your story. */
class StoryMakerActivity : BaseSplitActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyStatusActivityNew.showSavedStatuses(this)
    }
}
