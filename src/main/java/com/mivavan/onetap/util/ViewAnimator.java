/*
 * Starts view animations loaded from resources and chosen by direction, optionally reporting when
 * they end. Every entry point funnels into an animate method. That method either starts the
 * animation on the view or, when there is no view or no animation, calls the listener's
 * onAnimationEnd with null at once, so the caller's end logic still runs.
 */
package com.mivavan.onetap.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrolia.onetap.R;

public class ViewAnimator {

	public static enum DIRECTION {
		TOP, LEFT, BOTTOM, RIGHT
	};

	public static void show(Context context, View view, DIRECTION from) {
		show(context, view, from, null);
	}

	public static void hide(Context context, View view, DIRECTION to) {
		hide(context, view, to, null);
	}

	public static void show(Context context, View view, DIRECTION from, OnAnimationEndListener listener) {
		Animation animation = null;
		try {
			// A failure to load the resource is caught and leaves animation null, which animate
			// turns into an immediate end callback.
			switch (from) {
			case TOP:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_show_from_top);
				break;
			case BOTTOM:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_show_from_bottom);
				break;
			case LEFT:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_show_from_left);
				break;
			case RIGHT:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_show_from_right);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		animate(view, animation, listener);
	}

	public static void hide(Context context, View view, DIRECTION to, OnAnimationEndListener listener) {
		Animation animation = null;
		try {
			// Each target side maps to the hide resource named for the opposite side; for example,
			// TOP loads anim_hide_from_bottom.
			switch (to) {
			case TOP:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_hide_from_bottom);
				break;
			case BOTTOM:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_hide_from_top);
				break;
			case LEFT:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_hide_from_right);
				break;
			case RIGHT:
				animation = AnimationUtils.loadAnimation(context, R.anim.anim_hide_from_left);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		animate(view, animation, listener);
	}

	public static void animate(Context context, View view, int animationResId, OnAnimationEndListener listener) {
		// Unlike show and hide, this method does not catch a failed load, so the exception reaches
		// the caller.
		Animation anim = AnimationUtils.loadAnimation(context, animationResId);
		if (view == null || anim == null) {
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		} else {
			if (listener != null) {
				// setAnimationListener replaces any listener already set on the animation.
				anim.setAnimationListener(listener);
			}
			view.startAnimation(anim);
		}
	}

	private static void animate(View view, Animation anim, ViewAnimator.OnAnimationEndListener listener) {
		if (view == null || anim == null) {
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		} else {
			if (listener != null) {
				anim.setAnimationListener(listener);
			}
			view.startAnimation(anim);
		}
	}

	/**
	 * Only onAnimationEnd must be implemented, since start and repeat do nothing. Its argument is
	 * null when no animation ran.
	 */
	public static abstract class OnAnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public abstract void onAnimationEnd(Animation animation);
	}
}
