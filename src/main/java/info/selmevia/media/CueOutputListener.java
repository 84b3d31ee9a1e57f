package info.selmevia.media;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

public interface CueOutputListener {
    void onCues(List<Cue> cues);
}
