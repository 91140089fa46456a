/*
 * Singleton helper that starts view animations: one-shot or repeating scale, fade, translate and
 * rotate effects with the Animation classes, and endless circular orbits with ObjectAnimator on
 * translationX and translationY. The two orbit methods share the centerX, centerY, radius and
 * count fields. Each call overwrites them before building its keyframes, and getCircleY reads them
 * while those keyframes are computed. Orbits start at once, repeat forever with linear timing, and
 * no handle to them is kept here.
 */
package com.games.gp.sdks.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil
{
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static AnimationUtil instance = null;
    private float centerX = 0, centerY = 0, radius = 0;
    /**
     * Starting points for startAnimation, traced below as points on the circle, with y growing
     * downward as on screen.
     */
    private static final int LOCATION_A = 0;
    private static final int LOCATION_B = 1;
    private static final int LOCATION_C = 2;
    private static final int LOCATION_D = 3;

    private int count;

    private AnimationUtil()
    {

    }

    public static AnimationUtil getInstance()
    {
        if (instance == null)
            instance = new AnimationUtil();
        return instance;
    }

    /**
     * pivot is an absolute x offset in pixels and a y fraction of the view's own height. The
     * optional fade lasts twice durationTime and restarts rather than reversing.
     */
    public void scaleView(View view, float ratio, float pivot, long durationTime,
                          float alpha, boolean isScaleAlphaAnim, boolean isReverse,
                          boolean isReapet)
    {
        try
        {
            // Scales from 1 to ratio on both axes.
            ScaleAnimation scaleAnim = new ScaleAnimation(1f, ratio, 1f, ratio,
                    Animation.ABSOLUTE, pivot, Animation.RELATIVE_TO_SELF,
                    pivot);
            scaleAnim.setDuration(durationTime);
            if (isReapet)
                scaleAnim.setRepeatCount(Animation.INFINITE);
            // REVERSE only takes effect when isReapet also sets a repeat count.
            if (isReverse)
                scaleAnim.setRepeatMode(Animation.REVERSE);
            scaleAnim.setInterpolator(new LinearInterpolator());

            AlphaAnimation alphaAnim = new AlphaAnimation(1f, alpha);
            alphaAnim.setDuration(durationTime * 2l);
            if (isReapet)
                alphaAnim.setRepeatCount(Animation.INFINITE);
            AnimationSet animSet = new AnimationSet(false);
            // The set keeps its last frame after it ends, so a non-repeating scale leaves the view
            // at ratio size.
            animSet.setFillAfter(true);
            animSet.setFillBefore(false);
            animSet.addAnimation(scaleAnim);
            // The fade is always built but joins the set only when isScaleAlphaAnim is true.
            if (isScaleAlphaAnim)
                animSet.addAnimation(alphaAnim);
            // A null view is skipped without error.
            if (null != view)
                view.startAnimation(animSet);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * view 动画作用的view
     * location 从地图的那个位置出发绕行
     * durationTime 绕行一圈的时间
     * location_xy 圆心,圆的半径
     */
    public void startAnimation(View view, int location, long durationTime, float[] location_xy)
    {
        // location_xy must hold at least three values: centre x, centre y and radius, all as
        // translation offsets from the view's laid-out position.
        centerX = location_xy[0];
        centerY = location_xy[1];
        radius = (int) location_xy[2];
        // A fractional radius is truncated to whole pixels, so a radius of 50.7 orbits at 50 with a
        // count of 200.
        count = (int) (4 * radius);
        // One keyframe per pixel of horizontal travel, since the path crosses the diameter twice.
        // The radius must be at least 1 so that count is positive.
        Keyframe[] keyframeX_A = new Keyframe[count];
        Keyframe[] keyframeY_A = new Keyframe[count];
        // Fractions rise in equal steps from 1/count to about 1: with count 200 the first keyframe
        // sits at 0.005 and the last near 1.
        float first = 1f / count;
        for (int i = 0; i < count; i++)
        {
            if (location == LOCATION_A)
            {
                // A点开始的轨迹
                if (i < count / 2)
                {
                    // With radius 50 and count 200, A starts at the leftmost point. x runs from
                    // centerX - 50 to centerX + 49 on the lower half, where getCircleY with true
                    // adds the root. It then runs from centerX + 50 back to centerX - 49 on the
                    // upper half.
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + i - radius);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX + i
                            - radius, true));
                }
                else
                {
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + radius
                            - (i - 2 * radius));
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            + radius - (i - 2 * radius), false));
                }
            }
            else if (location == LOCATION_B)
            {
                // B点开始的轨迹
                if (i < count / 4)
                {
                    // B starts at the bottom point. The first quarter (i below 50 for radius 50)
                    // moves right along the lower half to centerX + 49. The middle half runs from
                    // centerX + 50 to centerX - 49 on the upper half, and the last quarter returns
                    // from centerX - 50 to centerX - 1 along the lower half.
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + i);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX + i, true));
                }
                else if (i >= count / 4 && i < count * 3 / 4)
                {
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + 2
                            * radius - i);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            + 2 * radius - i, false));
                }
                else
                {
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX - 4
                            * radius + i);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            - 4 * radius + i, true));
                }
            }
            else if (location == LOCATION_C)
            {
                // C点开始的轨迹
                if (i >= count / 2)
                {
                    // C starts at the rightmost point. The first half (the else branch) runs from
                    // centerX + 50 to centerX - 49 along the upper half, and this branch goes from
                    // centerX - 50 to centerX + 49 along the lower half.
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + i - 3
                            * radius);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            + i - 3 * radius, true));
                }
                else
                {
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + radius - i);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            + radius - i, false));
                }

            }
            else if (location == LOCATION_D)
            {
                // D点开始的轨迹
                if (i < count / 4)
                {
                    // D starts at the top point and mirrors B: it goes left along the upper half,
                    // across the lower half from centerX - 50 to centerX + 49, then back along the
                    // upper half to centerX + 1. All four starts trace the same anticlockwise loop
                    // on screen, differing only in phase.
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX - i);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(
                            centerX - i, false));
                }
                else if (i >= count / 4 && i < count * 3 / 4)
                {
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + i - 2
                            * radius);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            + i - 2 * radius, true));
                }
                else
                {
                    keyframeX_A[i] = Keyframe.ofFloat(first, centerX + 4
                            * radius - i);
                    keyframeY_A[i] = Keyframe.ofFloat(first, getCircleY(centerX
                            + 4 * radius - i, false));
                }
            }
            first += 1f / count;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX",
                keyframeX_A);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY",
                keyframeY_A);
        // durationTime is the time for one full loop, which then repeats forever.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhY,
                pvhX).setDuration(durationTime);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }


    //所有角度都从右开始
    public void startAnimationRomate(View view, int location, long durationTime, float[] location_xy, int beginAngle)
    {

        centerX = location_xy[0];
        centerY = location_xy[1];
        // Unlike startAnimation, the radius keeps its fraction, and centerY is used directly for
        // every point.
        radius = location_xy[2];
        count = 360;
        Keyframe[] keyframeX_A = new Keyframe[count];
        Keyframe[] keyframeY_A = new Keyframe[count];
        float first = 1f / count;
        for (int i = 0; i < count; i++)
        {
            // One keyframe per degree, starting at beginAngle. Since screen y grows downward,
            // rising angles turn clockwise on screen. beginAngle 90 starts directly below the
            // centre, at (centerX, centerY + radius).
            keyframeX_A[i] = Keyframe.ofFloat(first, (float) (centerX + radius * Math.cos(Math.PI * (beginAngle + i) / 180)));
            keyframeY_A[i] = Keyframe.ofFloat(first, (float) (centerY + radius * Math.sin(Math.PI * (beginAngle + i) / 180)));
            first += 1f / count;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX",
                keyframeX_A);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY",
                keyframeY_A);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhY,
                pvhX).setDuration(durationTime);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    private float getCircleY(float x, boolean isY)
    {
        // Solves the circle equation for y at offset x - centerX; isY picks the root below the
        // centre (plus) or above it (minus). x must lie within radius of centerX, or the root is
        // NaN. With radius 50 and x 30 right of centre, y is centerY ± 40.
        return isY ? (float) (centerY + Math.sqrt(radius * radius
                - (x - centerX) * (x - centerX))) : (float) (centerY - Math
                .sqrt(radius * radius - (x - centerX) * (x - centerX)));
    }

    /**
     * @param fromXDelta:动画开始时的x轴坐标
     * @param toXDelta:动画结束时的x轴坐标
     * @param fromYDelta:动画开始时的y轴坐标
     * @param toYDelta:动画结束时的y轴坐标
     * @param duration:动画执行的时间，单位毫秒
     */
    public void translateAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, int duration, boolean isReverse, boolean isReapet)
    {
        try
        {
            TranslateAnimation translate = new TranslateAnimation(fromXDelta,
                    toXDelta, fromYDelta, toYDelta);
            translate.setDuration(duration);
            // Each call waits a random 0 to 999 ms before moving, so several views started
            // together fall out of step.
            translate.setStartOffset((long) (Math.random() * 1000));
            // REVERSE only matters once isReapet adds repeats; the view then slides back and
            // forth.
            if (isReverse)
                translate.setRepeatMode(Animation.REVERSE);

            // fillAfter holds the view at its end offset once a non-repeating run finishes.
            translate.setFillAfter(true);
            translate.setFillBefore(false);
            if (isReapet)
                translate.setRepeatCount(Animation.INFINITE);
            AnimationSet animSet = new AnimationSet(false);
            translate.setInterpolator(new LinearInterpolator());
            animSet.addAnimation(translate);
            if (null != view)
                view.startAnimation(translate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void rotateView(View view, int fromDegrees, int toDegrees,
                           int duration, int RCenter, int ICenter, boolean isRepeat)
    {
        try
        {
            // The pivot is in absolute pixels at half of each argument, using integer division:
            // RCenter 101 gives 50.
            RotateAnimation mRotate = new RotateAnimation(fromDegrees,
                    toDegrees, Animation.ABSOLUTE, RCenter / 2,
                    Animation.ABSOLUTE, ICenter / 2);
            mRotate.setDuration(duration);
            // Without isRepeat the rotation runs once, and since no fill is set the view returns
            // to its starting angle.
            if (isRepeat)
                mRotate.setRepeatCount(Animation.INFINITE);

            AnimationSet animationSet = new AnimationSet(false);
            mRotate.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(mRotate);
            if (null != view)
                view.startAnimation(animationSet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
