/*
 * Runs once before the next frame after the drag target changes. It animates each visible tile
 * between the grid's dragPosition and targetIndex, then records targetIndex as the new
 * dragPosition.
 */
package polaris.downloader.view.draggrid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.LinkedList;
import java.util.List;

import polaris.downloader.browser.activity.BrowserHelpersKt;

/**
 * Animates the items between the drag position and the target index before the next draw.
 */
class GridPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  private final DragGridView gridView;
  private final ViewTreeObserver observer;
  private final int targetIndex;

  GridPreDrawListener(DragGridView dragGridView, ViewTreeObserver viewTreeObserver,
                      int targetIndex) {
    this.gridView = dragGridView;
    this.observer = viewTreeObserver;
    this.targetIndex = targetIndex;
  }

  /**
   * This listener will launch the animator to swap the position of the drop position and the neighbour.
   */
  @Override
  public boolean onPreDraw() {
    // Unregisters at once so the animation is built only a single time.
    observer.removeOnPreDrawListener(this);
    boolean moveRight = gridView.dragPosition < targetIndex;

    // The column count sets where rows break; with zero columns no animation runs and only
    // dragPosition moves.
    int offset = gridView.getNumColumns();
    if (offset == 0) {
      gridView.dragPosition = targetIndex;
      return true;
    }

    List<Animator> animatorList = new LinkedList<Animator>();

    if (moveRight) {
      // Moving right, a tile that ends a row is offset by columns minus one widths and one height,
      // others by one width; with 4 columns, position 3 ends a row since (3+1)%4 is 0.
      for (int pos = gridView.dragPosition; pos < targetIndex; pos++) {
        View view = gridView.getChildAt(pos - gridView.getFirstVisiblePosition());
        if (view != null) {
          boolean isRowEnd = (pos + 1) % offset == 0;
          if (isRowEnd) {
            animatorList.add(BrowserHelpersKt.createTranslationAnimator(view, -view.getWidth() * (offset - 1), 0,
                view.getHeight(), 0));
          } else {
            animatorList.add(BrowserHelpersKt.createTranslationAnimator(view, view.getWidth(), 0, 0, 0));
          }

        }
      }
    } else {
      for (int pos = gridView.dragPosition; pos > targetIndex; pos--) {
        View view = gridView.getChildAt(pos - gridView.getFirstVisiblePosition());
        if (view != null) {
          // For non-negative pos this equals pos % offset, so with 4 columns positions 0, 4 and 8
          // start rows.
          boolean isRowStart = (pos + offset) % offset == 0;
          if (isRowStart) {
            animatorList.add(BrowserHelpersKt.createTranslationAnimator(view, view.getWidth() * (offset - 1), 0,
                -view.getHeight(), 0));
          } else {
            animatorList.add(BrowserHelpersKt.createTranslationAnimator(view, -view.getWidth(), 0, 0, 0));
          }
        }
      }
    }
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animatorList);
    animatorSet.setDuration(300L);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    // The listener blocks new drags until the 300 ms set ends.
    animatorSet.addListener(new ReorderAnimatorListener(gridView));
    animatorSet.start();
    // dragPosition changes as the animation starts, so the next target is measured from this
    // index.
    gridView.dragPosition = targetIndex;

    return true;
  }
}
