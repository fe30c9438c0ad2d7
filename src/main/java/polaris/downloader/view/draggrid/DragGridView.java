/*
 * Grid that lets the user long-press an item and drag a translucent copy, added as its own window
 * through WindowManager, to reorder items. dispatchTouchEvent records each press and schedules
 * longPressRunnable after 300 ms; leaving the item, lifting or cancelling removes it. Once it
 * runs, the item's bitmap floats under the finger, onTouchEvent moves it, swaps items through the
 * adapter as positions change and auto-scrolls near the edges. Release removes the float and saves
 * the adapter's items. The adapter must implement GridDataListener and is cast to DragGridAdapter;
 * the state listener is cast to GridLayoutController.
 */
package polaris.downloader.view.draggrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import nova.all.video.downloader.R;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.home.shortcut.ShortcutItem;

public class DragGridView extends GridView {

    /**
     * INVALID_POSITION when the press lands on no item, in which case no long press is scheduled.
     */
    int dragPosition;        //触摸拖拽点的位置

    /**
     * Both offsets are raw minus local coordinates at press time, added to local positions to
     * place the floating window in screen coordinates.
     */
    private int dragOffsetX;        //屏幕坐标与本控件坐标之间的x偏移

    private int dragOffsetY;        //屏幕坐标与本控件坐标之间的y偏移

    private ImageView dragImageView;    //拖拽时创建的View

    private Bitmap dragBitmap;         //拖拽项的截图

    private int downX;                //按下时的x
    private int downY;                //按下时的y

    private int statusBarHeight;    //状态栏的高度

    private WindowManager windowManager;    //windows窗口控制类

    private WindowManager.LayoutParams windowParams;    //用于控制拖拽项的显示的参数

    private int lastX;                //拖拽过程中的x

    private int lastY;                //拖拽过程中的y

    private int touchOffsetX;    //按下的点到所在item的左边界的距离

    private int touchOffsetY;    //按下的点到所在item的上边界的距离

    /**
     * Reset on every press to one fifth and four fifths of the view height; a height of 1000 gives
     * 200 and 800.
     */
    private int topBoundary;    //自动滚动的上边界

    private int bottomBoundary;    //自动滚动的下边界

    private int orientation;    //当前屏幕方向

    private boolean isDragging;    //是否正在移动

    private DragStateListener dragStateListener;    //长按拖拽状态监听器

    private GridDataListener adapter;

    private View dragItemView = null;

    /**
     * When false, a drag still floats the item but dragging() makes no swaps.
     */
    boolean dragEnabled = true;

    public interface DragStateListener { void onItemMoved(int hoverPosition); boolean canDrag(); }

    public DragGridView(Context context) {
        super(context);
        init(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGridView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int statusHeight = 0;
        try {
            // Looks up the platform's internal status_bar_height resource id by reflection; any
            // failure only prints the trace and leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object sbar = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(sbar)
                    .toString());
            statusHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusBarHeight = statusHeight;
        // Kept so onConfigurationChanged can tell a rotation from other configuration changes.
        orientation = context.getResources().getConfiguration().orientation;

    }

    /**
     * Sets the hidden position to -1 and removes the floating image window if one was added.
     */
    private void stopDrag() {
        ((DragGridAdapter) adapter).setHiddenPosition(-1);
        if (dragImageView != null && windowManager != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view; it runs both runnables below.
     */
    private Handler handler = new Handler();

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragStateListener != null) {
                ((GridLayoutController) dragStateListener).canDrag();
            }

            DragGridAdapter dragGridAdapter = (DragGridAdapter) adapter;
            ShortcutItem item = dragGridAdapter.getItemAt(dragPosition);
            // An add-action item cannot be dragged; returning here leaves the press as an ordinary
            // touch.
            boolean isAddMask = item != null && item.isAddAction();
            // AddToHome special
            if (isAddMask) {
                return;
            }

            final View dragView = dragItemView;

            // Set before the float exists; onTouchEvent also requires dragImageView, so moves made
            // before the next layout still go to GridView.
            isDragging = true;
            ((GridLayoutController) dragStateListener).setEditing(true);
            ((GridLayoutController) dragStateListener).onItemMoved(dragPosition);

            AnalyticsTracker.getInstance().logEventWithParams("home_speeddial_edit", null);

            // The snapshot waits for the next global layout; the listener removes itself first so
            // it runs once per long press.
            DragGridView.this.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            removeLayoutListener(DragGridView.this, this);
                            ((DragGridAdapter) adapter).setHiddenPosition(dragPosition);
                            View dragView = getChildAt(dragPosition
                                    - getFirstVisiblePosition());
                            if (dragView != null) {
                                dragView.setDrawingCacheEnabled(true);
                                // Copied because the drawing cache is destroyed two lines later.
                                dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
                                dragView.destroyDrawingCache();
                                dragView.setDrawingCacheEnabled(false);
                                Bitmap bm = dragBitmap;
                                final int x = downX;
                                final int y = downY;
                                // Removes any float left from an earlier drag so at most one
                                // window is attached.
                                removeDragView();
                                windowParams = new WindowManager.LayoutParams();
                                windowParams.gravity = Gravity.TOP | Gravity.LEFT;
                                // Places the float's corner where the item's corner was: a press
                                // at local (150,300) that is 30 px right of and 40 px below the
                                // item's corner, with raw offset (0,200) and status bar 60, gives
                                // x = 120, y = 400.
                                windowParams.x = x - touchOffsetX + dragOffsetX;
                                windowParams.y = y - touchOffsetY + dragOffsetY - statusBarHeight;
                                windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                // Not touchable, so touches keep reaching this grid while the
                                // float moves above it.
                                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                                windowParams.format = PixelFormat.TRANSLUCENT;
                                windowParams.alpha = 0.55f;
                                Context context = getContext();
                                dragImageView = new ImageView(context);
                                dragImageView.setImageBitmap(bm);
                                windowManager.addView(dragImageView, windowParams);
                            }
                        }
                    });

            // 禁止父控件拦截触摸事件
            requestDisallowInterceptTouchEvent(true);
        }
    };

    private void removeLayoutListener(View current, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT <= 15) {
            current.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            current.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Reposts itself every 25 ms while lastY lies outside the middle three fifths, scrolling 20 px
     * per step toward that edge; inside them it stops.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int speed = 0;
            // Clears queued runs at the first or last item; the boundary checks below then decide
            // whether to post again.
            if (getFirstVisiblePosition() == 0
                    || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(autoScrollRunnable);
            }
            if (lastY > bottomBoundary) {
                speed = 20;
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (lastY < topBoundary) {
                speed = -20;
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                speed = 0;
                handler.removeCallbacks(autoScrollRunnable);
            }
            smoothScrollBy(speed, 10);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until the float exists, touches go to GridView, so normal scrolling and clicks still
        // work.
        if (!isDragging || dragImageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // lastY is also read by autoScrollRunnable to choose the scroll direction.
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                int currentX = lastX;
                int currentY = lastY;

                WindowManager.LayoutParams layoutParams = windowParams;
                layoutParams.x = currentX - touchOffsetX + dragOffsetX;
                layoutParams.y = currentY - touchOffsetY + dragOffsetY - statusBarHeight;
                windowManager.updateViewLayout(dragImageView, layoutParams);

                dragging(currentX, currentY);

                // 滚动屏幕
                handler.post(autoScrollRunnable);
                break;
            // Release or cancel ends the drag: float removed, hidden position set to -1, the
            // adapter asked to save items, and the parent allowed to intercept again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                stopDrag();
                dragBitmap = null;
                saveItems();
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    void saveItems() {
        DragGridAdapter dragGridAdapter = (DragGridAdapter) adapter;
        dragGridAdapter.saveItems();
    }

    /**
     * pointToPosition gives INVALID_POSITION over gaps, so no swap happens there; landing on the
     * add-action item or on dragPosition also does nothing.
     */
    void dragging(int x, int y) {
        int newPosition = pointToPosition(x, y);

        DragGridAdapter dragGridAdapter = (DragGridAdapter) adapter;
        ShortcutItem item = dragGridAdapter.getItemAt(newPosition);

        boolean isAddMask = item != null && item.isAddAction();

        // AddToHome special
        if (isAddMask || newPosition == dragPosition) {
            return;
        }

        // Am I on top of something?
        if (newPosition != INVALID_POSITION && dragEnabled) {
            swap(newPosition);
        }
    }

    /**
     * Moves the item in the adapter, hides the target slot, then registers a GridPreDrawListener
     * for the next draw with this grid and the new position.
     */
    private void swap(final int newPosition) {
        ((DragGridAdapter) adapter).moveItem(dragPosition, newPosition);
        ((DragGridAdapter) adapter).setHiddenPosition(newPosition);
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new GridPreDrawListener(this, observer, newPosition));
    }


    /**
     * Only observes: each path returns super's result, so no event is consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragPosition = pointToPosition(downX, downY);
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                // Fires after 300 ms unless a move leaves the item, or the touch ends, before
                // then.
                handler.postDelayed(longPressRunnable, 300);

                // Children are indexed from the first visible item: position 12 with first visible
                // 8 is child 4.
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                touchOffsetY = downY - dragItemView.getTop();
                touchOffsetX = downX - dragItemView.getLeft();
                dragOffsetY = (int) (ev.getRawY() - downY);
                dragOffsetX = (int) (ev.getRawX() - downX);
                topBoundary = getHeight() / 5;
                bottomBoundary = getHeight() * 4 / 5;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                boolean hit = false;
                if (this.dragItemView != null) {
                    int left = this.dragItemView.getLeft();
                    int top = this.dragItemView.getTop();
                    // Hit test in local coordinates against the pressed item's bounds, edges
                    // included.
                    boolean hitX = x >= left && x <= left + this.dragItemView.getWidth();
                    boolean hitY = y >= top && y <= top + this.dragItemView.getHeight();
                    hit = hitX && hitY;
                }
                if (!hit) {
                    // 取消等待长按的线程
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cancels only the pending runnables; the float is removed by stopDrag or removeDragView.
     */
    void endDrag() {
        // 移除handler中等待执行的回调
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * 删除拖动时创建的View
     */
    private void removeDragView() {
        if (dragImageView != null && windowManager != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    public void stopEditing() {
        stopDrag();
        ((GridLayoutController) dragStateListener).setEditing(false);
        ((DragGridAdapter) adapter).setHiddenPosition(-1);
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    /**
     * 拖拽结束后一些收尾工作
     */
    public void reset() {
        stopEditing();

        ((DragGridAdapter) adapter).reset();
    }

    /**
     * Only a real orientation change ends the drag; the null check skips reset, which casts the
     * adapter, when none has been set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int o = newConfig.orientation;
        if (o != orientation) {
            orientation = o;
            isDragging = false;
            if (adapter != null) {
                requestDisallowInterceptTouchEvent(false);
                reset();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endDrag();
        removeDragView();
    }

    /**
     * Replaces the measured height so every row fits. rowHeight is the whole space left after
     * padding and both fading edges: height 500, padding 10+10 and no fading edge give 480; 9
     * items in 4 columns give 3 rows; an 8 px spacing adds 16, so the height becomes 20 + 1440 +
     * 16 = 1476.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int listTopPadding = getListPaddingTop();
        int listBottomPadding = getListPaddingBottom();
        int listHeight = getMeasuredHeight();
        int listFadingEdgeHeight = getVerticalFadingEdgeLength() * 2;

        int nShow = listHeight - (listTopPadding + listBottomPadding + listFadingEdgeHeight);

        int count = getCount();
        int column = getNumColumns();
        // Ceiling division: rows needed for count items.
        int row = (column + count - 1) / column;

        int rowHeight = nShow;
        int spacing = (int) (getResources().getDimension(R.dimen.ds) * (row - 1));
        int needShowHeight = listTopPadding + listBottomPadding + rowHeight * row + spacing;

        setMeasuredDimension(getMeasuredWidth(), needShowHeight);
    }

    /**
     * The check follows super.setAdapter, so a rejected adapter, null included, is already set on
     * GridView while this.adapter keeps its earlier value.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        if (!(adapter instanceof GridDataListener)) {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }
        this.adapter = (GridDataListener) adapter;
    }

    @Override
    public void setColumnWidth(int width) {
        super.setColumnWidth(width);
    }

}
