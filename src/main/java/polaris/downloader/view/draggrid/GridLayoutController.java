/*
 * Connects a DragGridView to a DragGridAdapter and reacts to its events. A tap opens a shortcut's
 * URL or the add screen, and edit mode shows a mask overlay inside a container in the activity.
 * The adapter is built on the first setGridItems call; new speed dials come from an intent, and
 * removals are animated before the adapter drops the item. Edited lists are saved through the
 * NavigationRepository from TaskHub. Several paths reach the activity through
 * BrowserActivity.getInstance() and ignore exceptions from its edit-mode toggles.
 */
package polaris.downloader.view.draggrid;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.speeddial.SpeedDialAddActivity;
import polaris.downloader.task.TaskHub;
import polaris.downloader.navigation.NavigationManager;
import polaris.downloader.navigation.NavigationRepository;

public class GridLayoutController implements ItemCallback<ShortcutItem>, DragGridView.DragStateListener, View.OnClickListener, AdapterView.OnItemClickListener {
  private RelativeLayout container;
  private View maskParent;
  private DragGridMaskView maskLayer;
  private BrowserActivity activity;

  /**
   * Package-visible so RemoveAnimationListener can reach the adapter and the grid.
   */
  DragGridAdapter adapter;
  DragGridView gridView;
  private Context context;
  /**
   * While true, item taps and the close click are ignored.
   */
  public boolean locked = false;

  @Override
  public void onItemMoved(int hoverPosition) {
  }

  /**
   * Always reports false to the grid.
   */
  @Override
  public boolean canDrag() {
    return false;
  }

  /**
   * Copies the list, creates and attaches the adapter on the first call and replaces its items
   * afterward; a null list or missing grid is ignored.
   */
  public void setGridItems(List<ShortcutItem> items) {

    if (gridView == null || items == null) {
      return;
    }
    List<ShortcutItem> newItems = new ArrayList<>();
    newItems.addAll(items);
    if (adapter == null) {
      adapter = new DragGridAdapter(context, newItems, this);
      gridView.setAdapter(adapter);
    } else {
      adapter.setItems(newItems);
    }
  }



  public boolean isEditMode() {
    if (adapter != null) {
      return adapter.isEditMode();
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    if (locked) {
      return;
    }
    // Only the view with id gt closes edit mode: dragging ends, the speed dial refreshes and the
    // mask is hidden.
    if (v.getId() == R.id.gt) {
      if (gridView != null) {
        gridView.endDrag();
      }
      if (activity != null) {
        activity.updateSpeedDial();
      }
      hideMask();
    }
  }

  /**
   * Edit mode is switched off on the activity and its home view first, with any exception ignored,
   * so the container is still cleared. Without a mask layer the container is emptied at once;
   * otherwise it is emptied after the mask's open animation ends.
   */
  private void hideMask() {
    try {
      BrowserActivity.getInstance().setEditMode(false);
      BrowserActivity.getInstance().getHomeView().setEditMode(false);
    } catch (Exception e) {
    }

    if (maskLayer == null) {
      if (container != null) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
      }
      return;
    }

    maskLayer.animateOpen(new AnimationEndListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (container != null) {
          container.removeAllViews();
          container.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

    if (adapter == null) {
      return;
    }
    if (adapter.isEditMode()) {
      // Do nothing
      return;
    }
    if (locked) {
      return;
    }
    ShortcutItem item = adapter.getItemAt(position);
    if (item == null) {
      return;
    }
    // The add tile opens SpeedDialAddActivity; any other tile loads its URL, raises timestamp by
    // one, records the visit, logs the click and closes the home view.
    if (item.isAddAction()) {
      Intent intent = new Intent(context, SpeedDialAddActivity.class);
      BrowserActivity.getInstance().startActivity(intent);
    } else {
      // Open url
      if (null != activity) {
        activity.loadUrl(item.url);
        item.timestamp = item.timestamp + 1;
        TaskHub.getInstance().getLoader().recordVisit(item.url);
      }

      AnalyticsTracker.getInstance().logEventAndNewUser("home_speeddail_click");
      if (activity != null) {
        activity.closeHome();
      }
    }
  }

  private void setActivityEditMode(boolean editMode) {
    try {
      BrowserActivity.getInstance().setEditMode(editMode);
      BrowserActivity.getInstance().getHomeView().setEditMode(editMode);
    } catch (Exception e) {
    }
  }

  /**
   * Adds a speed dial built from the extras of the intent.
   *
   * @param intent the intent holding the object data
   */
  public void addSpeedDial(Intent intent) {
    // edit_pos must be zero or more and at most the adapter's count, and the adapter must not be
    // empty, or nothing is added.
    Bundle bundle = intent.getExtras();
    int itemPos = bundle.getInt("edit_pos");
    if (itemPos < 0) {
      return;
    }
    if (adapter == null || itemPos > adapter.getCount() || adapter.getCount() == 0) {
      return;
    }
    //构建数据实体
    ShortcutItem shortcutItem = new ShortcutItem();
    String url = bundle.getString("url");
    String title = bundle.getString("title");
    String faviconUrl = bundle.getString("favicon");
    if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
      // remove / from last str
      url = url.substring(0, url.length() - 1);
    }
    shortcutItem.title = title;
    shortcutItem.url = url;
    // Asset favicons are decoded now; others leave icon null, and because the item is unpinned,
    // getView falls back to the image cache.
    Bitmap icon = null;
    if (faviconUrl != null && faviconUrl.startsWith("assets")) {
      icon = NavigationManager.loadAssetBitmap(faviconUrl);
    }
    shortcutItem.icon = icon;
    shortcutItem.action = "site";
    shortcutItem.faviconUrl = faviconUrl;
    shortcutItem.pinned = false;
    if (adapter != null) {
      adapter.addItem(shortcutItem);
    }
    if (shortcutItem.faviconUrl == null || !shortcutItem.faviconUrl.startsWith("assets")) {
      // update favicon link manually
      DragGridUpdater photoUrlUpdater = new DragGridUpdater(shortcutItem);
      photoUrlUpdater.startUpdate(itemPos, shortcutItem.url);
    }
    // The new shortcut is saved through the repository after it is added to the grid.
    TaskHub.getInstance().getLoader().addShortcut(shortcutItem);
  }

  /**
   * Animates the removal of a grid item. It scales the item to 0 and
   * then calls RemoveAnimationListener.
   *
   * @param position the position of the item being removed
   */
  public void animateRemove(int position, Object object) {
    if (object == null || !(object instanceof ShortcutItem)) {
      return;
    }
    ShortcutItem item = (ShortcutItem) object;
    // getChildAt counts only visible children, so the index is shifted by the first visible
    // position; with position 10 and first visible 4, child 6 is animated.
    View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
    Animator scaleDownAnim = BrowserHelpersKt.createScaleAnimator(view, new RemoveAnimationListener(this, view, position, item), 1.0f, 0.0f);

    scaleDownAnim.start();
    // The item is marked hidden in the repository as the animation starts; removal from the
    // adapter waits for RemoveAnimationListener.
    TaskHub.getInstance().getLoader().setHidden(item.url, true);
  }

  /**
   * Manages switching between both edit and non edit mode.
   * It also performs some cleanup in none edit mode.
   *
   * @param editing <code>true</code> for adding edit overlay to the dragGridView,
   *                <code>false</code> to remove it.
   */
  public void setEditing(boolean editing) {
    if (adapter != null) {
      adapter.setEditMode(editing);
    }
    if (activity != null) {
      activity.updateSpeedDial();
    }
    // Entering edit mode inflates the mask layout into the container, looked up by id only once,
    // shows the container and plays the mask's close animation. With attachToRoot true, inflate
    // returns the container itself, so maskParent is that container.
    if (editing) {
      setActivityEditMode(true);
      if (container == null) {
        container = (RelativeLayout) BrowserActivity.getInstance().findViewById(R.id.gu);
      }
      maskParent = LayoutInflater.from(context).inflate(R.layout.c0, container, true);
      maskLayer = (DragGridMaskView) maskParent.findViewById(R.id.gs);
      maskLayer.setOnClickListener(this);
      container.setVisibility(View.VISIBLE);
      maskLayer.animateClose(new AnimationEndListener());
    } else {
      hideMask();
    }
  }

  /**
   * Registers this controller as drag state and item click listener of the grid.
   *
   * @param context      the context the Activity that uses the DragGridView.
   * @param dragGridView an instance of the DragGridView
   */
  public GridLayoutController(Context context, DragGridView dragGridView) {
    // Both arguments are required; the controller then registers itself for drag state changes and
    // item clicks.
    if (context == null || dragGridView == null) {
      throw new IllegalArgumentException("GridLayoutController context & dragGridView parameter can not be null!");
    }
    this.context = context;
    this.gridView = dragGridView;
    this.gridView.setDragStateListener(this);
    this.gridView.setOnItemClickListener(this);
  }

  public void setItemsWithPromotion(List<ShortcutItem> items) {
    if (items == null || items.isEmpty()) {
      return;
    }
    // The adapter must already exist. A promotion item is added only when the repository has one
    // and the adapter does not. It is placed before the item whose action is "Add" (ignoring
    // case), which is moved to the end; with no such item it goes last.
    boolean isPromotionExist = adapter.hasPromotionItem();
    List<ShortcutItem> itemPromotions = new ArrayList<>();

    ShortcutItem addShortCutItem = null;
    NavigationRepository loader = TaskHub.getInstance().getLoader();
    ShortcutItem promoSpeedDial = loader.getItemByAction("app_promotion");
    if (promoSpeedDial != null && !isPromotionExist) {
      // For [A, Add, B] the saved list is [A, B, promotion, Add].
      for (ShortcutItem item : items) {
        if (item.action.equalsIgnoreCase("Add")) {
          addShortCutItem = item;
        } else {
          itemPromotions.add(item);
        }
      }
      itemPromotions.add(promoSpeedDial);
      if (addShortCutItem != null) {
        itemPromotions.add(addShortCutItem);
      }
    } else {
      itemPromotions.addAll(items);
    }

    // The list is saved in either case, unchanged when the promotion already exists or the
    // repository has none.
    loader.saveItems(itemPromotions);

    DragGridAdapter.MovePosition movePos = adapter.getMovePosition();
    if (movePos.toPosition < items.size()) {
      ShortcutItem referItem = items.get(movePos.toPosition);
    }
  }

  public void attachActivity(BrowserActivity activity) {
    this.activity = activity;
  }

  /**
   * Same teardown as the gt click, except that the grid is reset instead of ending the drag.
   */
  public void exitEditMode() {
    if (gridView != null) {
      gridView.reset();
    }
    if (activity != null) {
      activity.updateSpeedDial();
    }
    hideMask();
  }
}
