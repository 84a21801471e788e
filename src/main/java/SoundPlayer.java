/*
 * Plays short tone and vibration cues for UI events. Each play method fires only when its own flag
 * is set, and passes a note, a tone length and a vibration length to playSound. playSound then
 * vibrates and sounds the tone as vibrationEnabled and toneEnabled allow. All flags start false,
 * so nothing plays until the setters turn them on.
 */
import javax.microedition.media.Manager;

public class SoundPlayer {
	
	private boolean vibrationEnabled = false;
	private boolean toneEnabled = false;
	private boolean startSound = false;
	private boolean clickSound = false;
	private boolean endSound = false;
	private boolean alertSound = false;
	private boolean selectSound = false;
	
	private HelloMidlet midlet = null;

	public SoundPlayer() {
	}
	
	public void setVibrationEnabled(boolean enabled) {
		vibrationEnabled = enabled;
	}
	
	public void setToneEnabled(boolean enabled) {
		toneEnabled = enabled;
	}
	
	public void setStartSound(boolean enabled) {
		startSound = enabled;
	}

	public void setClickSound(boolean enabled) {
		clickSound = enabled;
	}

	public void setEndSound(boolean enabled) {
		endSound = enabled;
	}
	
	public void setAlertSound(boolean enabled) {
		alertSound = enabled;
	}

	public void setSelectSound(boolean enabled) {
		selectSound = enabled;
	}
	
	public void playStart() {
		if (startSound) {
			playSound(95, 750, 500);
		}
	}

	public void playClick() {
		if (clickSound) {
			playSound(110, 750, 500);
		}
	}

	public void playEnd() {
		if (endSound) {
			playSound(60, 1000, 500);
		}
	}

	public void playAlert() {
		if (alertSound) {
			playSound(80, 750, 500);
		}
	}
	
	/**
	 * With selectSound off, the end cue plays instead, and that still depends on endSound.
	 */
	public void playSelect() {
		if (selectSound) {
			playSound(40, 1000, 500);
		}
		else
			playEnd();
	}
	
	private void playSound(int note, int toneDuration, int vibrateDuration) {
		try {
			// Vibration runs before the tone, so an exception from it skips the tone. Either way
			// the exception is only printed.
			if(vibrationEnabled) {
			 	vibrate(vibrateDuration);
			}
			if(toneEnabled) playTone(note, toneDuration);
		}
		catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Plays a tone through the media Manager.
	 */
	private void playTone(int note, int duration) {
		try {
			// MIDP tone call: note is a MIDI note number, duration is in milliseconds, and the
			// volume is fixed at the maximum of 100.
			Manager.playTone(note,duration,100);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Asks the midlet to vibrate for 1500 ms; the duration is not used.
	 */
	private void vibrate(int duration) {
		if (midlet != null)
			midlet.vibrate(1500);
	}

}
