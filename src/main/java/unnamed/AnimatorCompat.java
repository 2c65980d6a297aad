/*
 * Static wrappers that read an animator's total duration and seek an AnimatorSet's play time.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class AnimatorCompat {
	
	public static long totalDuration(Animator animator) {
		return animator.getTotalDuration();
	}
	
	/**
	 * Casts without checking, so only an AnimatorSet may be passed.
	 */
	public static void setCurrentPlayTime2(Animator animator, long playTime) {
		((AnimatorSet) animator).setCurrentPlayTime(playTime);
	}
}
