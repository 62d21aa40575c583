/*
 * initSounds must run first: it creates the pool and the index map that addSound and playSound
 * use, and both throw NullPointerException before it.
 */
package belratra.app.alien;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

// Loads short sound effects into a SoundPool under the game's own indices and plays them by index.
public class SoundManager
{
	SoundPool mSoundPool;
	HashMap<Integer, Integer> mSoundPoolMap;
	Context mContext;

	public void initSounds(Context theContext)
	{
		mContext = theContext;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
	}

	public void addSound(int index, int soundId)
	{
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
	}

	public void playSound(int index)
	{
		// An index that was never added gives null here, which fails unboxing with a
		// NullPointerException.
		mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, 0, 1f);
	}
}
