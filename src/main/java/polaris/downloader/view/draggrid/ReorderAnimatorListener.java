/*
 * Turns the grid's dragEnabled flag off when an animation starts and back on when it ends, so a
 * new drag cannot begin while a reorder animation runs.
 */
package polaris.downloader.view.draggrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Disables dragging on the grid while the reorder animation runs.
 */
class ReorderAnimatorListener extends AnimatorListenerAdapter {

  private final DragGridView gridView;

  ReorderAnimatorListener(DragGridView dragGridView) {
    this.gridView = dragGridView;
  }

  @Override
  public void onAnimationStart(Animator animator) {
    gridView.dragEnabled = false;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    gridView.dragEnabled = true;
  }

}
