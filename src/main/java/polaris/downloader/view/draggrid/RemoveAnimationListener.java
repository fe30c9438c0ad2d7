package polaris.downloader.view.draggrid;

import android.animation.Animator;
import android.view.View;

import polaris.downloader.home.shortcut.ShortcutItem;

/**
 * Called when the scale-down animation of a removed item ends. Restores the
 * view's scale, removes the item from the adapter and ends dragging when
 * at most one item is left.
 */

class RemoveAnimationListener extends AnimationEndListener {
  final GridLayoutController controller;
  final View itemView;
  final ShortcutItem item;
  final int position;

  RemoveAnimationListener(GridLayoutController controller, View itemView, int position,
                          ShortcutItem item) {
    super();
    this.controller = controller;
    this.itemView = itemView;
    this.position = position;
    this.item = item;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // The shrink left the view at scale 0. Restore it before the grid reuses the view, even if the
    // controller state is gone below.
    itemView.setScaleX(1);
    itemView.setScaleY(1);

    if (controller.adapter == null) {
      return;
    }
    if (controller.gridView == null) {
      return;
    }
    // Removal waits until the shrink ends so the item stays in place while it animates out.
    controller.adapter.removeItem(position, item);
    // With at most one visible cell left, there is nothing to reorder, so dragging ends.
    if (controller.adapter.getCount() <= 1) {
      controller.gridView.endDrag();
    }
  }
}
