package draderix.mishary.amoozesh3;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's player, where Robolectric's differs: it keeps its playback parameters (Robolectric's
 * gives none back), and it throws nowhere when a verse has no audio. Named in
 * robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class DevicePlayer extends ShadowMediaPlayer {
	private PlaybackParams params = new PlaybackParams().setSpeed(1f);

	@Implementation
	protected PlaybackParams getPlaybackParams() {
		return params;
	}

	/** A device's player answers 0 before it has a data source, where Robolectric's throws. */
	@Implementation
	protected int getDuration() {
		return getMediaInfo() == null ? 0 : super.getDuration();
	}

	/** A device's player ignores start before it has a data source (it reports an error). */
	@Implementation
	protected void start() {
		if (getMediaInfo() != null) {
			super.start();
		}
	}

	@Implementation
	protected void setPlaybackParams(PlaybackParams params) {
		this.params = params;
	}
}
