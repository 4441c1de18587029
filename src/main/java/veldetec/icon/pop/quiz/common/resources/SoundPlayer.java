package veldetec.icon.pop.quiz.common.resources;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mimetra.util.SettingsCommonUtil;

import java.io.IOException;

/**
 * Handles playing sound effects
 */
public class SoundPlayer
{

	static SoundPool soundPool;

	/**
	 * Ids stay 0 until loadSounds runs, and each play call first triggers loading if the pool is
	 * null.
	 */
	static int almostSoundId = 0;
	static int buttonSoundId = 0;
	static int clickSoundId = 0;
	static int correctSoundId = 0;
	static int errorSoundId = 0;
	static int alertSoundId = 0;

	public static void loadSounds(Context context)
	{
		// At most 10 streams play at once, on the music stream; quality 0 is the default.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		AssetFileDescriptor assetFileDescriptor = null;
		try
		{
			assetFileDescriptor = context.getAssets().openFd("sounds/alert.mp3");
			// load() is asynchronous, so a sound played right after loading may not be heard yet.
			alertSoundId = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();
			assetFileDescriptor = context.getAssets().openFd("sounds/error_e_oh.ogg");
			errorSoundId = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();
			assetFileDescriptor = context.getAssets().openFd("sounds/almost.ogg");
			almostSoundId = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();

			assetFileDescriptor = context.getAssets().openFd("sounds/correct_2.ogg");
			correctSoundId = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();
			assetFileDescriptor = context.getAssets().openFd("sounds/button_2.ogg");
			buttonSoundId = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();
			assetFileDescriptor = context.getAssets().openFd("sounds/click.ogg");
			clickSoundId = soundPool.load(assetFileDescriptor, 1);
			assetFileDescriptor.close();

		}
		catch (IOException e)
		{
			// If one file fails, the pool is already assigned, so later play calls do not retry
			// loading and the remaining ids stay 0.
			throw new RuntimeException(e);
		}
	}

	public static void playButtonSound(Context context)
	{
		playSound(context, buttonSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public static void playClickSound(Context context)
	{
		playSound(context, clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public static void playCorrectSound(Context context)
	{
		playSound(context, correctSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public static void playErrorSound(Context context)
	{
		playSound(context, errorSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public static void playAlertSound(Context context)
	{
		playSound(context, alertSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	/**
	 * Play Sounds
	 * 
	 * @param soundId
	 *            id of the loaded sound to play
	 * @param leftVolume
	 *            left channel volume -- on a scale of zero to one
	 * @param rightVolume
	 *            right channel volume -- on a scale of zero to one
	 * @param priority
	 *            stream priority (0 = lowest priority)
	 * @param loop
	 *            -1 for infinite loop, or any positive number N to play back N
	 *            times (ie N = 0 plays the sound once)
	 * @param rate
	 *            The playback rate. 1.0 means normal playback, 2.0 means double speed, 0.5 means half speed
	 */
	private static void playSound(Context context, int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate)
	{
		// Loads lazily on the first play; this happens even when sound is off.
		if (soundPool == null) { // initialize the sound pool if it is null
			loadSounds(context);
		}

		// The sound setting is read on every call, so turning it off silences the next play
		// without reloading.
		if (soundPool != null && SettingsCommonUtil.isSoundEnabled(context))
		{
			soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
		}
	}

}
