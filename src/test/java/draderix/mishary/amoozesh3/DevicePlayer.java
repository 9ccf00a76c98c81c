package draderix.mishary.amoozesh3;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.util.EnumSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's player, where Robolectric's differs: it keeps its playback parameters (Robolectric's
 * gives none back) but has none without a data source, and it ignores start when a verse has no
 * audio. Named in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class DevicePlayer extends ShadowMediaPlayer {
	private PlaybackParams params = new PlaybackParams().setSpeed(1f);

	/** A device's player has no playback parameters before a data source or after release. */
	@Implementation
	protected PlaybackParams getPlaybackParams() {
		if (getState() == State.IDLE || getState() == State.END) {
			throw new IllegalStateException();
		}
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

	/** On a device, a speed above 0 starts a prepared or paused player, as start does. */
	@Implementation
	protected void setPlaybackParams(PlaybackParams params) {
		getPlaybackParams();
		this.params = params;
		if (params.getSpeed() > 0 && EnumSet.of(State.PREPARED, State.PAUSED, State.PLAYBACK_COMPLETED).contains(getState())) {
			start();
		}
	}
}
