/*
 * Floating action button that the user can drag around the screen after holding it for half a
 * second, while short taps still go through as clicks. The constructors read the screen size and
 * status bar height once. onTouchEvent records the touch-down point and time, switches into
 * dragging once a move comes 500 ms or more after down, moves the button by each raw-coordinate
 * delta clamped to the screen, and on release restores the scale and decides whether the gesture
 * still counts as a click.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;

import polaris.downloader.browser.activity.BrowserHelpersKt;

public class DragFloatActionButton extends FloatingActionButton {

    private int lastRawX, lastRawY;
    private int statusBarHeight;
    private int screenWidth, screenHeight;

    private long pressTime = 0;
    private long releaseTime = 0;

    private boolean moved = false;

    /**
     * Screen width comes from a helper and height from the default display metrics; both are read
     * only here, at construction.
     */
    private void initScreenMetrics() {
        screenWidth = BrowserHelpersKt.getScreenWidth(getContext());

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        Context context = getContext();
        // Stays -1 when the reflective lookup fails, which makes twice the bar height -2 and
        // loosens the vertical clamp in onTouchEvent by 2 px.
        int height = -1;
        try
        {
            // Reads the system status_bar_height dimension id by reflection and resolves it to
            // pixels through the app resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        statusBarHeight = height;
    }

    public DragFloatActionButton (Context context) {
        super(context);
        initScreenMetrics();
    }

    /**
     * Set once a move arrives 500 ms or more after touch-down and cleared on release; while it is
     * false, moves only enlarge the button.
     */
    boolean dragging = false;

    public DragFloatActionButton (Context context, AttributeSet attrs) {
        super (context, attrs);
        initScreenMetrics();
    }

    public DragFloatActionButton (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenMetrics();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //总是获得相对于Screen的坐标而不是Layout的坐标
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Stops parent views from intercepting the rest of the gesture, so a scrolling
                // parent cannot take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;

                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Before dragging starts, every move scales the button to 110% as a hold cue, and
                // moves earlier than 500 ms after down leave the position unchanged.
                if (!dragging) {
                    long downTime = event.getDownTime();
                    long instTime = event.getEventTime();
                    // Measures the hold with the event's own down and event times, not with
                    // pressTime.
                    if (instTime - downTime >= 500) {
                        dragging = true;
                    }

                    setScaleX(1.1f);
                    setScaleY(1.1f);
                }

                if (dragging) {
                    moved = true;
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;
                    //计算触摸点移动的距离
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    // Moves under 3 px are skipped without updating lastRawX and lastRawY, so
                    // small jitters add up until they pass the threshold; dx = 2, dy = 2 gives
                    // sqrt(8), which truncates to 2 and is skipped.
                    if (distance < 3) {
                        moved = false;
                        break;
                    }

                    float x = getX() + dx;
                    float y = getY() + dy;
                    //检测是否到达边缘 左上右下
                    x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;
                    if (y < 0) {
                        y = 0;
                    }
                    // Vertically the button stays between twice the status bar height from the top
                    // and that amount plus its own height from the bottom; screen 1920, bar 60 and
                    // button 168 give y within 120..1632.
                    if (y > screenHeight - statusBarHeight * 2 - getHeight()) {
                        y = screenHeight - statusBarHeight * 2 - getHeight();
                    } else if (y < statusBarHeight * 2) {
                        y = statusBarHeight * 2;
                    }
                    setX(x);
                    setY(y);
                    lastRawX = rawX;
                    lastRawY = rawY;
                }

                break;
            case MotionEvent.ACTION_UP:
                releaseTime = System.currentTimeMillis();
                if (dragging) {
                    dragging = false;

                    setPressed(false);
                }

                setScaleX(1f);
                setScaleY(1f);
                //该事件是否是单击事件
                if (releaseTime - pressTime > 500) {
                    return true;
                } else {
                    //不做任何拦截下放事件给onClick
                    break;
                }
        }

        // After a real drag move the event is reported as handled without calling super; otherwise
        // the button's normal handling decides.
        return (moved || super.onTouchEvent(event));
    }
}
