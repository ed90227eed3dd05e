package com.lorletec.truthordare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

import utils.NavigationHelper;

/**
 * A bottle drawn on the canvas that spins about the view's centre and slows down to rest.
 * Angles are in degrees clockwise from 12 o'clock (at 0 the bottle's neck points up); velocities
 * are in degrees per second, positive clockwise. Every rotation reports its start once and its
 * rest once, with the launch velocity and the resting angle in [0, 360).
 */
public class SpinningDrawableView extends View {

    public interface RotationStartListener {
        void onRotationStart(float velocity);
    }

    public interface RotationStopListener {
        void onRotationStop(float degrees, float velocity);
    }

    /** Degrees per second per unit of spinTo's strength (30 to 90 gives 600 to 1800). */
    private static final float SPEED_PER_STRENGTH = 20f;
    /** Slowing of an untargeted rotation, in degrees per second squared. */
    private static final float DECELERATION = 400f;
    /** A rotation aimed at a sector moves at least this fast from then on. */
    private static final float MIN_AIMED_SPEED = 180f;
    private static final float MAX_SPEED = 2400f;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;

    private RotationStartListener startListener;
    private RotationStopListener stopListener;

    /** The bottle's current angle. */
    private float angle;
    private boolean rotating;
    private float launchVelocity;

    // A target set by spinTo before startSpinning.
    private boolean hasPending;
    private int pendingStrength;
    private float pendingMin;
    private float pendingMax;

    // The current stretch of the rotation: from segStart, in direction segDir, over segDistance
    // degrees at a constant deceleration, starting at segSpeed and reaching 0 after segDuration.
    private float segStart;
    private int segDir;
    private float segSpeed;
    private float segDecel;
    private float segDistance;
    private float segDuration;
    private long segStartTime;
    private boolean aimed;
    private float aimedAngle;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SpinningDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (rotating) {
                    return false;
                }
                fling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }
        });
    }

    public void setOnStartRotatingListener(RotationStartListener listener) {
        startListener = listener;
    }

    public void setOnStopRotatingListener(RotationStopListener listener) {
        stopListener = listener;
    }

    /**
     * Makes the rotation rest strictly inside (minDeg, maxDeg). During a rotation (also from the
     * start listener) it re-aims that rotation; otherwise the next startSpinning launches with
     * this strength and target.
     */
    public void spinTo(int strength, float minDeg, float maxDeg) {
        if (rotating) {
            aim(minDeg, maxDeg);
        } else {
            hasPending = true;
            pendingStrength = strength;
            pendingMin = minDeg;
            pendingMax = maxDeg;
        }
    }

    /** Starts a rotation toward the target spinTo set; a rotation under way just goes on. */
    public void startSpinning() {
        if (rotating) {
            return;
        }
        float velocity = hasPending ? pendingStrength * SPEED_PER_STRENGTH : fastVelocity();
        launch(velocity, hasPending);
    }

    /** Starts a rotation with no target at a random velocity, fast or slow. */
    public void spinFreely() {
        if (rotating) {
            return;
        }
        float threshold = NavigationHelper.fastSpinThreshold;
        float velocity = random.nextBoolean() ? fastVelocity()
                : 60f + random.nextFloat() * (threshold * 0.8f - 60f);
        launch(velocity, false);
    }

    private float fastVelocity() {
        float threshold = NavigationHelper.fastSpinThreshold;
        return threshold + random.nextFloat() * (1800f - threshold);
    }

    /** A fling at (x, y) with the given velocity in pixels per second turns into spin. */
    private void fling(float x, float y, float velocityX, float velocityY) {
        float rx = x - getWidth() / 2f;
        float ry = y - getHeight() / 2f;
        float r2 = rx * rx + ry * ry;
        double radiansPerSecond;
        if (r2 < 1f) {
            radiansPerSecond = Math.hypot(velocityX, velocityY) / Math.max(1f, getWidth() / 2f);
        } else {
            // Screen y grows downward, so a positive cross product is a clockwise turn.
            radiansPerSecond = (rx * velocityY - ry * velocityX) / r2;
        }
        float velocity = (float) Math.toDegrees(radiansPerSecond);
        velocity = Math.max(-MAX_SPEED, Math.min(MAX_SPEED, velocity));
        launch(velocity, false);
    }

    private void launch(float velocity, boolean usePending) {
        rotating = true;
        launchVelocity = velocity;
        aimed = false;
        float speed = Math.max(Math.abs(velocity), 1f);
        beginSegment(velocity < 0 ? -1 : 1, speed, speed * speed / (2 * DECELERATION));
        if (usePending) {
            aim(pendingMin, pendingMax);
        }
        hasPending = false;
        if (startListener != null) {
            startListener.onRotationStart(velocity);
        }
    }

    /** Re-plans the rest of the rotation so that it rests inside (minDeg, maxDeg). */
    private void aim(float minDeg, float maxDeg) {
        float t = elapsed();
        angle = angleAt(t);
        float speed = Math.max(segSpeed - segDecel * t, MIN_AIMED_SPEED);
        float natural = speed * speed / (2 * DECELERATION);
        // A point well inside the range, so the rest is strictly between the bounds.
        float target = normalize(minDeg + (maxDeg - minDeg) * (0.25f + 0.5f * random.nextFloat()));
        float current = normalize(angle);
        float distance = segDir > 0 ? normalize(target - current) : normalize(current - target);
        while (distance < natural) {
            distance += 360f;
        }
        aimed = true;
        aimedAngle = target;
        beginSegment(segDir, speed, distance);
    }

    private void beginSegment(int dir, float speed, float distance) {
        handler.removeCallbacks(tick);
        segStart = normalize(angle);
        angle = segStart;
        segDir = dir;
        segSpeed = speed;
        segDistance = distance;
        segDecel = distance > 0 ? speed * speed / (2 * distance) : 0f;
        segDuration = 2 * distance / speed;
        segStartTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, FRAME_MS);
    }

    private float elapsed() {
        return Math.min((SystemClock.uptimeMillis() - segStartTime) / 1000f, segDuration);
    }

    private float angleAt(float t) {
        return segStart + segDir * (segSpeed * t - segDecel * t * t / 2f);
    }

    private void step() {
        float t = (SystemClock.uptimeMillis() - segStartTime) / 1000f;
        if (t >= segDuration) {
            angle = aimed ? aimedAngle : normalize(segStart + segDir * segDistance);
            rotating = false;
            invalidate();
            if (stopListener != null) {
                stopListener.onRotationStop(normalize(angle), launchVelocity);
            }
            return;
        }
        angle = angleAt(t);
        invalidate();
        handler.postDelayed(tick, FRAME_MS);
    }

    private static float normalize(float degrees) {
        float d = degrees % 360f;
        return d < 0 ? d + 360f : d;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, cx, cy);

        float bodyHalf = size * 0.08f;
        float neckHalf = size * 0.03f;
        float bodyTop = cy - size * 0.05f;
        float bodyBottom = cy + size * 0.3f;
        float shoulderTop = cy - size * 0.15f;
        float neckTop = cy - size * 0.32f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(46, 125, 50));
        rect.set(cx - bodyHalf, bodyTop, cx + bodyHalf, bodyBottom);
        canvas.drawRoundRect(rect, bodyHalf * 0.5f, bodyHalf * 0.5f, paint);

        path.reset();
        path.moveTo(cx - bodyHalf, bodyTop + bodyHalf * 0.5f);
        path.lineTo(cx - neckHalf, shoulderTop);
        path.lineTo(cx + neckHalf, shoulderTop);
        path.lineTo(cx + bodyHalf, bodyTop + bodyHalf * 0.5f);
        path.close();
        canvas.drawPath(path, paint);

        rect.set(cx - neckHalf, neckTop, cx + neckHalf, shoulderTop + 1f);
        canvas.drawRect(rect, paint);

        paint.setColor(Color.rgb(255, 193, 7));
        rect.set(cx - neckHalf * 1.2f, neckTop - size * 0.03f, cx + neckHalf * 1.2f, neckTop);
        canvas.drawRect(rect, paint);

        paint.setColor(Color.argb(120, 255, 255, 255));
        rect.set(cx - bodyHalf * 0.6f, bodyTop + bodyHalf, cx - bodyHalf * 0.3f, bodyBottom - bodyHalf);
        canvas.drawRect(rect, paint);

        canvas.restore();
    }
}
