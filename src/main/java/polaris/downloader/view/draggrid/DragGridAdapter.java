/*
 * Supplies the tile views for a shortcut grid from the adapter's own copy of a ShortcutItem list,
 * drawing each tile's title, favicon and edit-mode controls. Controllers change that list through
 * moveItem, addItem, removeItem and setItems. The flags needsRefresh, inEditMode, hiddenPosition
 * and hasRemoved decide how getView builds the next views. Delete-button clicks and saves go back
 * to the callback, which must be a GridLayoutController for those casts to succeed. Favicons come
 * from the item's bitmap, bundled assets, Glide, or the injected ImageCache, with a bitmap
 * generated from the title as fallback.
 */
package polaris.downloader.view.draggrid;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.reactivex.Scheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.favicon.CacheKey;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.navigation.NavigationManager;

/**
 * Provides views of items for the DragGridView.
 */
public class DragGridAdapter extends BaseAdapter implements GridDataListener, View.OnClickListener {
    // The position of the item hidden while it is being dragged.
    private int hiddenPosition = AdapterView.INVALID_POSITION;
    /**
     * Title color used when selectedColorEnabled is true; otherwise getView uses normalColor.
     */
    private int selectedColor = -1;
    private boolean selectedColorEnabled;

    private int normalColor;
    private LayoutInflater inflater;
    private List<ShortcutItem> items = new ArrayList<>();
    private ItemCallback<ShortcutItem> callback;
    private boolean inEditMode;
    /**
     * When true, getView inflates a new view instead of reusing convertView, so recycled views
     * keeping old tags, alpha or animations are not reused after a structural change.
     */
    private boolean needsRefresh;
    /**
     * Set once an item is removed; while it stays true, the add tile plays a scale-in animation
     * each time it is drawn outside edit mode.
     */
    boolean hasRemoved;
    /**
     * Holds the start and end indices of the last moveItem call, read later through
     * getMovePosition.
     */
    private MovePosition movePosition;

    Scheduler ioScheduler;
    Scheduler rxScheduler;
    ImageCache imageCache;

    private Animation wiggleAnimationEven;
    private Animation wiggleAnimationOdd;
    private Resources resources;

    /**
     * Constructs a DragGridAdapter.
     *
     * @param context The context where the view associated with this adapter is running.
     * @param items   The items to display
     * @param cb      The controller receiving item changes
     */
    public DragGridAdapter(Context context, List<ShortcutItem> items, ItemCallback<ShortcutItem> cb) {
        // Dependency injection runs first so the injected fields are set before getView can read
        // imageCache.
        BrowserApp.requireAppComponent().injectDragGridView(this);
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the grid.
        this.items.addAll(items);
        inflater = LayoutInflater.from(context);
        callback = cb;
        resources = context.getResources();
        normalColor = resources.getColor(R.color.cv);
        // Two separate animation instances let even and odd tiles wiggle independently of each
        // other.
        wiggleAnimationEven = BrowserHelpersKt.createRotateAnimation();
        wiggleAnimationOdd = BrowserHelpersKt.createRotateAnimation();
        notifyDataSetChanged();
        movePosition = new MovePosition();
    }

    /**
     * Returns to normal mode with no hidden tile and forces fresh views on the next layout.
     */
    public void reset() {
        hiddenPosition = AdapterView.INVALID_POSITION;
        inEditMode = false;
        needsRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list, including any item beyond getCount, for an action of app_promotion.
     */
    public boolean hasPromotionItem() {
        for (int i = 0; i < items.size(); i++) {
            ShortcutItem item = items.get(i);
            if (item != null && item.action.equals("app_promotion")) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressLint("CheckResult")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated when none is recycled or when needsRefresh is set; the holder
        // keeps the child lookups in the view's tag.
        if (convertView == null || needsRefresh) {
            convertView = inflater.inflate(R.layout.bz, null);
            holder = new ItemViewHolder();
            holder.container = convertView.findViewById(R.id.ni);
            holder.title = convertView.findViewById(R.id.gr);
            holder.deleteButton = convertView.findViewById(R.id.go);
            holder.iconView = convertView.findViewById(R.id.gp);
            holder.checkMark = convertView.findViewById(R.id.bq);
            holder.promoBadge = convertView.findViewById(R.id.gq);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The delete button carries its position so onClick can find the item to remove.
        holder.deleteButton.setTag(position);
        ShortcutItem item = items.get(position);
        if (item == null) {
            return convertView;
        }
        // The add tile shows a fixed label and the promo badge instead of a favicon.
        if (item.isAddAction()) {
            holder.title.setTextColor(selectedColorEnabled ? selectedColor : normalColor);
            holder.title.setText(R.string.c2);
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.promoBadge.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText(item.title);
            holder.title.setTextColor(selectedColorEnabled ? selectedColor : normalColor);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.promoBadge.setVisibility(View.INVISIBLE);
            // render favicon
            RelativeLayout mViewGroup = holder.container;
            ImageView imageView = holder.iconView;
            if (mViewGroup != null) {
                Bitmap mIconBitmap = item.icon;
                String mIconUrl = item.faviconUrl;
                boolean isPreset = item.pinned;
                // Icon order: the item's in-memory bitmap first; then the default drawable for
                // unpinned items or those without a favicon URL; then an asset path; otherwise a
                // Glide load of the URL.
                if (mIconBitmap != null) {
                    imageView.setImageBitmap(mIconBitmap);
                } else if (mIconUrl == null || TextUtils.isEmpty(mIconUrl) || !isPreset) {
                    // set default cell
                    imageView.setImageResource(R.drawable.du);

                } else {
                    // weblink: image loaded from preset
                    if (mIconUrl != null && mIconUrl.startsWith("assets")) {
                        Bitmap assetsBitmap = NavigationManager.loadAssetBitmap(mIconUrl);
                        imageView.setImageBitmap(assetsBitmap);
                    } else {
                        Glide.with(BrowserApp.getAppContext())
                                .load(item.faviconUrl)
                                .into(imageView);
                    }
                }
            }

            if (!item.pinned) {
                Bitmap bitmap = imageCache.getCachedBitmap(item.url);

                Uri uri = Uri.parse(item.url);
                if (uri != null && uri.getScheme() != null && uri.getHost() != null) {
                    CacheKey key = new CacheKey(uri.getScheme(), uri.getHost());

                    File file = ImageCache.fileHelper.getCacheFile((Application) BrowserApp.getAppContext(), key);
                    if (bitmap != null) {
                        if (bitmap.getHeight() < 30) {
                            bitmap = imageCache.createDefaultBitmap(item.title);
                        }
                    } else if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.getPath(), new BitmapFactory.Options());
                        if (bitmap == null || bitmap.getHeight() <= 30) {
                            bitmap = imageCache.createDefaultBitmap(item.title);
                        }
                    } else {
                        bitmap = imageCache.createDefaultBitmap(item.title);
                    }
                }
                if (bitmap != null) {
                    holder.iconView.setImageBitmap(bitmap);
                }
            }
        }

        // The check mark is hidden for every tile.
        holder.checkMark.setVisibility(View.GONE);

        // In edit mode the dragged tile at hiddenPosition and the add tile are fully transparent
        // and all others opaque. Each tile restarts its wiggle, with the animation chosen by
        // whether its position is even or odd.
        if (inEditMode) {
            float transparency = 1.0f;
            transparency = hiddenPosition == position ? 0.0f : transparency;
            convertView.setAlpha(item.isAddAction() ? 0.0f : transparency);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(this);
            // apply wiggle animation
            convertView.clearAnimation();
            convertView.startAnimation(position % 2 == 0 ? wiggleAnimationEven : wiggleAnimationOdd);
        } else {
            convertView.setAlpha(1.0f);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
            convertView.clearAnimation();
            // Only animate add action when an item was removed
            if (item.isAddAction() && hasRemoved) {
                BrowserHelpersKt.createScaleAnimator(convertView, new AnimationResetListener(this), 0.0f, 1.0f).start();
            }
        }
        return convertView;
    }

    /**
     * Shifts the items between startPos and endPos one step toward startPos by adjacent swaps, so
     * the dragged item lands at endPos; for example, [a,b,c,d] moved from 1 to 3 becomes
     * [a,c,d,b]. Observers are not notified here; only needsRefresh is set and the move is
     * recorded.
     */
    public void moveItem(int startPos, int endPos) {
        // An index equal to getCount passes this check; for startPos, getItemAt then returns null
        // and the call ends.
        if (startPos > getCount() || endPos > getCount()) {
            return;
        }
        ShortcutItem draggedItem = getItemAt(startPos);
        if (draggedItem == null) {
            return;
        }

        if (startPos < endPos) {
            for (int i = startPos; i < endPos; i++) {
                Collections.swap(items, i, i + 1);
            }

        } else if (startPos > endPos) {
            for (int i = startPos; i > endPos; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(endPos, draggedItem);
        needsRefresh = true;
        movePosition.fromPosition = startPos;
        movePosition.toPosition = endPos;
    }

    /**
     * The position only gates the call; the item is removed by equality, so with duplicates the
     * first equal entry is the one that goes.
     */
    public void removeItem(int position, ShortcutItem item) {
        if (position >= 0 && position < getCount()) {
            hasRemoved = true;
            needsRefresh = true;
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents in place, keeping the same list instance, and refreshes the grid; a
     * null argument is ignored.
     */
    public void setItems(List<ShortcutItem> items) {
        if (this.items == null || items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * With zero or one shown item the new item goes first; otherwise it goes just before the last
     * shown item, keeping the trailing tile last. With five items it is inserted at index 4.
     */
    public void addItem(ShortcutItem item) {
        if (this.getCount() <= 1) {
            // Just add.
            needsRefresh = true;
            items.add(0, item);
        } else {
            items.add(this.getCount() - 1, item);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        inEditMode = editMode;
        notifyDataSetChanged();
        needsRefresh = editMode;
    }

    /**
     * Returns null instead of throwing for positions outside 0 to getCount minus one.
     */
    public ShortcutItem getItemAt(int position) {
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }

    public MovePosition getMovePosition() {
        return movePosition;
    }

    /**
     * Sets the position in the DragGridView whose item is
     * currently hidden and refreshes the views.
     *
     * @param hiddenPosition the current hiddenPosition
     */
    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    /**
     * Determines if the adapter is in editing mode.
     *
     * @return <code>true</code> if the adapter is in editing mode,
     * <code>false</code> otherwise.
     */
    public boolean isEditMode() {
        return inEditMode;
    }

    /**
     * Passes the live item list to the controller, which saves it with a promotion item added when
     * one is due.
     */
    public void saveItems() {
        ((GridLayoutController) callback).setItemsWithPromotion(items);
    }

    /**
     * A list of exactly nine items is reported as eight, so the ninth item is neither drawn nor
     * reachable through getItemAt.
     */
    @Override
    public int getCount() {
        if(items == null){
            return 0;
        }
        else if (9 == items.size()) {
            return 8;
        } else {
            return items.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as IDs, so an item's ID changes when it is reordered.
        return i;
    }

    /**
     * Shared holder that each getView call reassigns.
     */
    ItemViewHolder holder = null;
    @Override
    public void onClick(View view) {
        Integer position = 0;
        // Remove the item whose delete button was clicked.
        if (view.getId() == R.id.go) {
            // The position comes from the tag set in getView; the add tile is never removed.
            position = (Integer) view.getTag();
            ShortcutItem item = getItemAt(position);
            if (item == null) {
                return;
            }
            if (!item.isAddAction()) {
                ((GridLayoutController) callback).animateRemove(position, item);
            }
        }
    }

    /**
     * Caches a tile's child views so a recycled view skips the findViewById lookups.
     */
    private class ItemViewHolder {
        RelativeLayout container;
        TextView title;
        ImageView iconView;
        ImageView deleteButton;
        ImageView checkMark;
        ImageView promoBadge;
    }

    /**
     * Mutable pair of the last moveItem indices; the adapter keeps one instance and overwrites its
     * fields.
     */
    public static class MovePosition {
        public int fromPosition;
        public int toPosition;

        public MovePosition() {
        }
    }

}
