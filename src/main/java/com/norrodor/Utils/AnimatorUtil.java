/*
 * Starts circular reveal animations on a view, either grown from its centre or grown or shrunk
 * around another view's centre. Both methods post their work so the view has a laid-out size, and
 * start applies the duration and reports every end through the one stored callback, which is read
 * when each animation ends.
 */
package com.norrodor.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形揭示动画
 */
public class AnimatorUtil {

    private AnimationCallback animationCallback;

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /**
     * 从View中心展开
     */
    public void setAnimatorCircularOpen(final View view, final long duration) {
        // Posted, so the animation waits until the view is attached and laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A 200×100 view gives centre (100, 50) and radius about 111.8, the distance to a
                // corner, so the circle just covers it.
                int cx = view.getWidth() / 2;
                int cy = view.getHeight() / 2;
                start(ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, (float) Math.hypot(cx, cy)), duration);
            }
        });
    }

    /**
     * 以touchView所在位置为中心展开(open为true)或收起
     */
    public void setAnimatorCircularTouch(final boolean open, final View view, final View touchView, final long duration) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] viewLocation = new int[2];
                int[] touchLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                touchView.getLocationOnScreen(touchLocation);
                // Touch centre in the animated view's own coordinates, e.g. a view at screen (0,
                // 100) and a 20×20 touchView at (40, 140) give (50, 50).
                int cx = touchLocation[0] - viewLocation[0] + touchView.getWidth() / 2;
                int cy = touchLocation[1] - viewLocation[1] + touchView.getHeight() / 2;
                // The full diagonal covers the view from any centre inside it.
                float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
                Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, open ? 0 : radius, open ? radius : 0);
                if (!open) {
                    // stays hidden once closed
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                start(animator, duration);
            }
        });
    }

    private void start(Animator animator, long duration) {
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationCallback != null) animationCallback.onAnimationEnd();
            }
        });
        animator.start();
    }
}
