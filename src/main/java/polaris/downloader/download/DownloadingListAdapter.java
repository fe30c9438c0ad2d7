/*
 * Drives a RecyclerView of unfinished downloads. Each row shows the file name, the byte progress,
 * an icon picked from the path's media type and a status line, and offers pause, resume and retry
 * through its status icon and a popup menu. setActive registers downloadListener with
 * DownloadManager2, and its load, status, progress, add and remove events change items and
 * itemsById and then notify the view. Entries with status 8 are kept out of the list. Progress
 * arrives as a partial rebind that carries a speed Pair, while selection mode swaps the row
 * controls for checkboxes whose ids live in selectedIds.
 */
package polaris.downloader.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.download.callback.DownloadCallback;
import polaris.downloader.download.network.StringRegistry;
import polaris.downloader.filesmanager.widget.EmptyLayout;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.utils.MimeUtils;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.utils.ThreadUtils;
import polaris.downloader.view.DownloadFileOpener;

// Item status: -1 waiting, 1 pending, 2 running, 4 paused, 8 completed, 16 failed
class DownloadingListAdapter extends RecyclerView.Adapter {

	/**
	 * Id lookup used by the callbacks and handleStatusClick. Only refreshItemMap fills it and
	 * nothing here removes keys, so rows added by addItem are not found by id until a refresh
	 * runs, and removed rows stay mapped until clearItems.
	 */
	private Map<Long, DownloadEntry> itemsById;

	/**
	 * Mirrors whether downloadListener is registered with DownloadManager2, so setActive can
	 * ignore repeated calls with the same value.
	 */
	private boolean listenerRegistered = false;

	private boolean editMode = false;

	Context context;

	/**
	 * Cast to DownloadingListFragment in several methods, so any other implementation fails with
	 * ClassCastException at those calls.
	 */
	private DownloadingListCallback host;

	/**
	 * Ids of the checked rows. The list is emptied on leaving selection mode and by clearItems.
	 */
	private List<Long> selectedIds;

	/**
	 * Display order of the rows. addItem and removeItem replace this reference with a modified
	 * copy, so after the first such call it no longer shares the list passed to the constructor.
	 */
	List<DownloadEntry> items;

	public DownloadingListAdapter(Context context,
						   DownloadingListCallback host,
						   List<DownloadEntry> items) {
		itemsById = new HashMap<>();
		this.selectedIds = new ArrayList<>();
		this.context = context;
		this.host = host;
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.bn, parent, false);
		return new DownloadingListViewHolder(root);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindViewHolder((DownloadingListViewHolder) holder, position);
	}

	/**
	 * Full bind. The checkbox listener is cleared first because the setChecked call below would
	 * otherwise fire the listener left from the holder's previous row and toggle that row's id.
	 */
	public void onBindViewHolder(DownloadingListViewHolder holder, int position) {
		holder.checkBox.setOnCheckedChangeListener(null);
		DownloadEntry item = items.get(position);

		if (item == null) {
			return;
		}
		holder.name.setText(new File(item.filePath).getName());
		holder.size.setText(formatProgress(item.totalBytes, item.downloadedBytes));

		String path = item.filePath;
		String extra = item.tempPath;

		// The media type comes from the final path, falling back to the temporary path when the
		// first lookup yields empty or "other".
		String fileType = MimeUtils.getMediaType(path);
		if (TextUtils.isEmpty(fileType) || fileType.equals("other")) {
			fileType = MimeUtils.getMediaType(extra);
		}

		if (TextUtils.isEmpty(fileType)) {
			holder.icon.setImageResource(R.drawable.d3);
		}

		// zip, any unmatched type and the empty-type case all end on the same fallback drawable.
		if (fileType.equals("apk")) {
			holder.icon.setImageResource(R.drawable.bs);
		} else if (fileType.equals("audio")) {
			holder.icon.setImageResource(R.drawable.cy);
		} else if (fileType.equals("video")) {
			holder.icon.setImageResource(R.drawable.cu);
		} else if (fileType.equals("pic")) {
			holder.icon.setImageResource(R.drawable.d6);
		} else if (fileType.equals("doc")) {
			holder.icon.setImageResource(R.drawable.c5);
		} else if (fileType.equals("zip")) {
			holder.icon.setImageResource(R.drawable.d3);
		} else {
			holder.icon.setImageResource(R.drawable.d3);
		}

		// Both ratios are truncated before use. The primary bar shows downloaded minus done and
		// the secondary shows downloaded, so ratios 60.7 and 20.2 give primary 40 and secondary
		// 60.
		int downloaded = (int) item.getDownloadRatio();
		int done = (int) item.getDoneRatio();

		holder.progressBar.setProgress(downloaded - done);
		holder.progressBar.setSecondaryProgress(downloaded);

		String s2 = "onBinderViewHolder:  " + item.id + "   status:  " + item.status + "   " + position;
		// Each bind of a pending, paused or failed row logs its analytics event again, so rebinds
		// of the same row repeat the log.
		switch (item.status) {
			case 4:
				String s = "onBinderView STATUS_PAUSE" + item.errorCode ;

				// error codes 11, 12 and 13: waiting for network
				if (item.errorCode != 12 &&
						item.errorCode != 11 &&
						item.errorCode != 13) {
					// Pause codes outside 11–13 take this style. Codes 11–13 take the same color
					// and icon as the failed case.
					holder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c2));
					holder.status.setText(R.string.ee);
					holder.statusIcon.setImageResource(R.drawable.ca);
					AnalyticsTracker.getInstance().logEventWithParams("downloading_paused", null);
				} else {
					holder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.bx));
					holder.status.setText(R.string.ej);
					holder.statusIcon.setImageResource(R.drawable.d_);
					AnalyticsTracker.getInstance().logEventWithParams("downloading_waitingfornetwork", null);
				}

				break;
			case 1:
				holder.status.setText(R.string.f1);
				holder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c8));
				holder.statusIcon.setImageResource(R.drawable.d4);
				AnalyticsTracker.getInstance().logEventWithParams("downloading_pending", null);
				break;
			case -1:
				holder.status.setText(R.string.ez);
				holder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c8));
				holder.statusIcon.setImageResource(R.drawable.d4);
				break;
			// Running rows set only the color and icon. The text is left to the payload bind,
			// which writes the speed.
			case 2:
				holder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c8));
				holder.statusIcon.setImageResource(R.drawable.d4);
				break;
			case 16:
				holder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.bx));
				holder.status.setText(R.string.f0);
				holder.statusIcon.setImageResource(R.drawable.d_);
				AnalyticsTracker.getInstance().logEventWithParam("downloading_fail", "reason", String.valueOf(item.errorCode));
				break;
			case 8:
				break;
		}

		// Edit mode hides the menu and status icon and shows a checkbox whose state comes from
		// selectedIds.
		if (editMode) {
			holder.more.setVisibility(View.GONE);
			holder.more.setOnClickListener(null);
			holder.statusIcon.setVisibility(View.GONE);
			holder.statusIcon.setOnClickListener(null);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(selectedIds.contains(item.id));
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (editMode) {
						toggleSelection(item.id);
					}
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.statusIcon.setVisibility(View.VISIBLE);
			// handleStatusClick looks the entry up by id in itemsById, not from this bound item.
			holder.statusIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleStatusClick(item.id, position, holder);
				}
			});
			holder.more.setVisibility(View.VISIBLE);
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showItemMenu(v, item);
				}
			});
		}

		// A plain tap only toggles selection in edit mode and does nothing otherwise.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					toggleSelection(item.id);
				}
			}
		});

		// A long press opens the same menu as the more button, and showItemMenu ignores it in edit
		// mode. Returning false leaves the event unconsumed.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showItemMenu(v, item);
				return false;
			}
		});

	}

	/**
	 * Builds the downloaded size first and the total second, each formatted by formatSize.
	 */
	private String formatProgress(long total, long done) {
		return String.format(Locale.getDefault(), "%s/%s", formatSize(done), formatSize(total));
	}

	/**
	 * A negative size is treated as unknown and shown as a fixed string resource.
	 */
	private String formatSize(long size) {
		if (size >= 0) {
			return Formatter.formatFileSize(context, size);
		}
		return context.getResources().getString(R.string.nm);
	}

	/**
	 * Posted to the UI thread, so the map fills some time after this call returns. It only adds or
	 * overwrites keys and then forces a full rebind.
	 */
	private void refreshItemMap() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (DownloadEntry item : items) {
					itemsById.put(item.id, item);
				}
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * This empties the list, the map and the selection, tells the list, then asks the task manager
	 * to reload. Rows are expected to come back through onItemsLoaded.
	 */
	public void clearItems() {
		selectedIds.clear();
		items.clear();
		itemsById.clear();
		notifyDataSetChanged();
		DownloadManager2.getInstance().taskManager.reload();
	}

	/**
	 * Linear scan of items by id. Callbacks use it to test list membership, separate from
	 * membership in the map.
	 */
	private boolean hasItemWithId(long id) {
		for (DownloadEntry item : items) {
			if (item.id == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registered and unregistered only through setActive.
	 */
	private DownloadCallback downloadListener = new DownloadCallback() {

		@Override
		public void onItemsLoaded(ArrayList<DownloadEntry> items) {
			// Reconciles a load with the current rows. Unknown unfinished entries are added at the
			// top, listed entries now reporting 8 are removed, and all others are skipped.
			// Example: rows 5 and 7, then a load of 5 (status 2), 7 (status 8) and 9 (status 4)
			// removes 7 and adds 9, leaving 9, 5.
			if (items != null && items.size() != 0) {
				for (DownloadEntry item : items) {
					if (!hasItemWithId(item.id)) {
						if (item.status == 8) {
							continue;
						}
						addItem(item);
					} else {
						if (item.status != 8) {
							continue;
						}
						// The entry to remove is taken from the map so that the instance held in
						// items is passed, not the newly loaded object. This depends on the map
						// already holding that id.
						DownloadEntry lastLoadItem = itemsById.get(item.id);
						removeItem(lastLoadItem);
					}
					notifyDataSetChanged();
				}
				// Runs after the loop so that newly added entries become reachable by id for later
				// status and progress callbacks.
				refreshItemMap();
				((DownloadingListFragment) host).mEmptyLayout.hide();
			}

			// Also runs for a null or empty load, showing the empty layout and resetting the
			// fragment's selection.
			if (DownloadingListAdapter.this.items.isEmpty()) {
				((DownloadingListFragment) host).mEmptyLayout.show(EmptyLayout.EMPTY);
				((DownloadingListFragment) host).resetSelection();
			}

		}

		// Ids missing from the map are ignored. Status 8 removes the row. Any other status and its
		// error are written into the shared entry, and that row gets a full rebind with no
		// payload.
		@Override
		public void updateStatus(long id, int status, int error) {
			DownloadEntry temp;

			temp = itemsById.get(id);
			if (temp == null) {
				return;
			}

			if (status == 8) {
				if (hasItemWithId(id)) {
					removeItem(temp);
				}
				return;
			}

			if (hasItemWithId(id)) {
				temp.status = status;
				temp.errorCode = error;
				int index = items.indexOf(temp);
				notifyItemChanged(index);
			}

		}

		// Writes the byte counts into the shared entry and forces status 2, then posts a partial
		// change unless errorCode is 3.
		@Override
		public void updateProgress(long id, long current, long done, long size, long averageSpeed, long speed) {

			DownloadEntry info = itemsById.get(id);
			if (info == null || info.status == 8) {
				return;
			}

			info.downloadedBytes = current;
			info.doneBytes = done;
			info.status = 2;
			info.totalBytes = size;

			int lastPosition = items.indexOf(info);
			if (info.errorCode != 3) {
				// The Pair carries averageSpeed then speed. The payload bind reads them as speed
				// and realSpeed.
				notifyItemChanged(lastPosition, Pair.create(averageSpeed, speed));
			}

		}

		// A new unfinished task is added at the top, but clearItems then empties everything and
		// reloads, so the final rows come from the reload.
		@Override
		public void onTaskAdded(boolean isActive, long downloadId, DownloadEntry info) {
			if (!hasItemWithId(downloadId)) {
				if (info.status != 8) {
					addItem(info);
				}
			}
			clearItems();
		}

		@Override
		public void onTasksRemoved(boolean isDownloading, long[] ids) {
			// resetSelection is posted to the UI thread while the removals below run at once.
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((DownloadingListFragment) host).resetSelection();
				}
			});

			// The first id missing from the map ends the whole callback, skipping the notify and
			// the reload below.
			for (long id : ids) {
				DownloadEntry temp = itemsById.get(id);
				if (temp == null) {
					return;
				}
				removeItem(temp);
			}
			notifyDataSetChanged();
			clearItems();
		}
	};

	/**
	 * No-op outside edit mode. Otherwise it adds or removes one id and reports the new count to
	 * the fragment.
	 */
	private void toggleSelection(long id) {
		if (editMode && selectedIds != null) {
			if (selectedIds.contains(id)) {
				for (Long l : selectedIds) {
					// l is unboxed because id is a primitive long, so this compares by value. The
					// break right after remove is needed, since continuing the for-each after a
					// removal throws ConcurrentModificationException.
					if (l == id) {
						selectedIds.remove(l);
						break;
					}
				}
			} else {
				selectedIds.add(id);
			}

			if (host != null) {
				int size = selectedIds.size();
				((DownloadingListFragment) host).showSelectionTitle(size);
			}
		}
	}

	private void showItemMenu(View anchor, final DownloadEntry item) {
		if (!editMode) {
			// The popup goes through DownloadItemMenuListener, which gets this adapter, the entry
			// and the anchor view.
			DialogHelper.showPopupMenu(context, anchor, R.menu.c, new DownloadItemMenuListener(this, item, anchor));
		}
	}

	/**
	 * Acts on the entry's current status. The manager's isDownloading answer is read once, before
	 * any branch.
	 */
	public void handleStatusClick(final long id, final int position, final DownloadingListViewHolder dlViewHolder) {

		final DownloadEntry item = itemsById.get(id);

		if (item == null) {
			return;
		}

		boolean isDownloading = DownloadManager2.getInstance().isDownloading(id);

		switch (item.status) {
			// The row is shown as paused at once (status 4 plus its views). The manager then
			// pauses an active task, or, when it reports the task as not downloading, a confirm
			// dialog with PauseClickListener is shown.
			case -1:
			case 2:

				dlViewHolder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c2));
				dlViewHolder.status.setText(R.string.ee);
				dlViewHolder.statusIcon.setImageResource(R.drawable.ca);
				item.status = 4;
				notifyItemChanged(position);


				if (isDownloading) {
					DownloadManager2.getInstance().pauseTask(item.id);
				} else {
					// Casting context to Activity requires the adapter to be built with an
					// Activity. The isFinishing check avoids showing a dialog on a closing window.
					if (context != null && !((Activity) context).isFinishing()) {
						DialogHelper.showConfirmDialog((Activity) context, R.string.lj,
								null,
								R.string.br,
								R.string.b6,
								new PauseClickListener(item),
								new NoOpClickListener(),
								new NoOpCancelListener());
					}
				}

				break;

			// Pending rows are paused if active, or else get the same confirm dialog. The status
			// is not changed here.
			case 1: {
				if (isDownloading) {
					DownloadManager2.getInstance().pauseTask(item.id);
					return;
				}
				Activity activity = (Activity) context;
				if (activity != null && !activity.isFinishing()) {
					DialogHelper.showConfirmDialog(activity, R.string.lj,
							null,
							R.string.br,
							R.string.b6,
							new PauseClickListener(item),
							new NoOpClickListener(),
							new NoOpCancelListener());
				}
				break;
			}

			case 16:

				AnalyticsTracker.getInstance().logEventWithParams("downloading_retry",null);

				// Online, the row is marked waiting and resumeTask runs after a 300 ms
				// Thread.sleep, which blocks the calling thread, the UI thread for a click.
				if (StorageNetworkUtils.isNetworkConnected(context)) {

					dlViewHolder.status.setText("");
					item.status = -1;
					notifyItemChanged(position);
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DownloadManager2.getInstance().resumeTask(item.id);
				} else {

					// Offline retries first need a writable path. Without one, the row is set back
					// to failed.
					if (!hasValidPath(item)) {
						dlViewHolder.status.setText("");
						item.status = 16;
						notifyItemChanged(position);
						return;
					}
					if (item.errorCode == 1008) {
						if (!StorageNetworkUtils.isNetworkConnected(context)) {
							dlViewHolder.status.setText("");
							item.status = -1;
							notifyItemChanged(position);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							dlViewHolder.status.setText("");
							item.status = 16;
							notifyItemChanged(position);
						} else {
							retryDownload(item);
						}
					} else {

						// Code 1003 with a folder path retries in that folder, and 1001 goes
						// through retryDownload. Other codes do nothing beyond the analytics
						// event.
						if (item.errorCode == 1003) {
							String fileName = item.folderPath;
							if (!TextUtils.isEmpty(fileName)) {
								UrlChecker.retryInFolder(item, fileName);
								return;
							}
						}
						if (item.errorCode == 1001) {
							retryDownload(item);
							return;
						}
					}
				}
				break;
			// Paused codes 11–13 resume directly, first marking the row waiting with code 12 when
			// offline. Other codes need a writable path. Offline, they show the waiting text and
			// resume. Online, they mark waiting, then either ask for confirmation on a non-Wi-Fi
			// connection for a URL absent from StringRegistry or go through stopTask.
			case 4:

				// error codes 11, 12 and 13: waiting for network
				if (item.errorCode == 12 ||
						item.errorCode == 11 ||
						item.errorCode == 13) {

					if (!StorageNetworkUtils.isNetworkConnected(context)) {
						item.status = -1;
						notifyItemChanged(position);
						item.errorCode = 12;
					}
					DownloadManager2.getInstance().resumeTask(item.id);
				} else {
					if (!hasValidPath(item)) {
						return;
					}
					if (!StorageNetworkUtils.isNetworkConnected(context)) {
						dlViewHolder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c8));
						dlViewHolder.status.setText(R.string.ez);
						dlViewHolder.statusIcon.setImageResource(R.drawable.d4);
						notifyItemChanged(position);
						DownloadManager2.getInstance().resumeTask(item.id);
						return;
					}

					dlViewHolder.status.setText("");
					item.status = -1;
					notifyItemChanged(position);

					if (!StorageNetworkUtils.isWifiConnected(context) && !StringRegistry.getInstance().contains(item.url)) {
						if (context != null && !((Activity) context).isFinishing()) {
							DialogHelper.showConfirmDialog((Activity) context, R.string.la,
									null,
									R.string.b9,
									R.string.br,
									new RestartConfirmListener(item),
									new IgnoreClickListener(),
									new IgnoreCancelListener());
						}
						return;
					}
					stopTask(item);
				}
				break;
			// Completed rows open the downloaded file.
			case 8:
				DownloadFileOpener.openDownload(context, false, item, false);
				break;
		}
	}

	/**
	 * True if the parent folder of filePath is writable, or failing that the user's download
	 * directory. In every other case, including a FileAccessException, it calls
	 * UrlChecker.onPathNotWritable and returns false. An empty filePath returns false without that
	 * call.
	 */
	private boolean hasValidPath(DownloadEntry item) {

		if (TextUtils.isEmpty(item.filePath)) {
			return false;
		}
		String path = new File(item.filePath).getParent();

		try {
			if (BrowserHelpersKt.canWriteFilePath(path, null, true)) {
				return true;
			}
			path = BrowserActivity.getInstance().getUserPreferences().getDownloadDirectory();

			if (path != null && BrowserHelpersKt.canWriteFilePath(path, null, true)) {
				return true;
			}
		} catch (FileAccessException e) {
			e.printStackTrace();
		}
		UrlChecker.onPathNotWritable();
		return false;
	}

	/**
	 * The unit switches at thousands but divides by powers of 1024. 1500 gives "1 KB/s" (1500/1024
	 * = 1.46, shown with no decimals), 2097152 gives "2.0 MB/s", and the decimal separator follows
	 * the default locale.
	 */
	public String formatSpeed(long speed) {
		if (speed < 1000) {
			return speed + " B/s";
		}
		if (speed < 1024000) {
			return String.format("%.0f KB/s", speed / 1024d);
		}

		if (speed < 1048576000) {
			return String.format("%.1f MB/s", speed / 1048576d);
		}

		return String.format("%.2f GB/s", speed / 1073741824d);
	}

	/**
	 * The title comes from the parameter context with the id count filled in, and the buttons from
	 * the adapter's own context. A positive answer asks the manager to remove the tasks, and the
	 * list changes later through onTasksRemoved.
	 */
	public void confirmDelete(final Context context, final long... ids) {
		int size = ids.length;
		String title = String.format(context.getResources().getString(R.string.dj), size);
		String[] options = new String[]{context.getResources().getString(R.string.l_)};
		boolean[] optionValues = new boolean[]{true};
		ConfirmDialog.show(context, title, null, options, this.context.getResources().getString(R.string.c0), this.context.getResources().getString(R.string.bo), new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onResult(int which, boolean[] optionsValues) {
				if (which == ConfirmDialog.POSITIVE) {
					DownloadManager2.getInstance().removeTasks(ids, true);
				}
			}
		});
	}

	/**
	 * Registering also calls clearItems, so the rows are rebuilt from a fresh reload each time
	 * listening starts.
	 */
	public void setActive(boolean listening) {
		if (listenerRegistered == listening) {
			return;
		}
		this.listenerRegistered = listening;
		if (listenerRegistered) {
			DownloadManager2.getInstance().addListener(downloadListener);
			clearItems();
		} else {
			DownloadManager2.getInstance().removeListener(downloadListener);
		}
	}

	/**
	 * An empty payload list means a full bind. Otherwise only the bars and size text are redrawn,
	 * plus the speed text for running rows.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
								 int position,
								 List payloads) {
		DownloadingListViewHolder dlViewHolder = (DownloadingListViewHolder) holder;
		if (payloads.isEmpty()) {
			onBindViewHolder(dlViewHolder, position);
		} else {
			DownloadEntry info = items.get(position);
			if (info != null) {

				float downloaded;
				float done;

				downloaded = info.getDownloadRatio();
				done = info.getDoneRatio();
				dlViewHolder.progressBar.setProgress((int) (downloaded - done));
				dlViewHolder.progressBar.setSecondaryProgress((int) downloaded);

				String formatProgress = formatProgress(info.totalBytes, info.downloadedBytes);
				dlViewHolder.size.setText(formatProgress);

				if (info.status == 2) {
					// Only the newest payload counts. It is expected to be the Pair sent by
					// updateProgress.
					Pair<Long, Long> pair = (Pair<Long, Long>) payloads.get(payloads.size() - 1);
					long speed = pair.first;
					long realSpeed = pair.second;
					dlViewHolder.status.setTextColor(BrowserApp.getInstance().getResources().getColor(R.color.c8));

					// Outside turbo mode only the second Pair value is shown.
					if (!DownloadManager2.getInstance().isTurboMode()) {
						dlViewHolder.status.setText(this.formatSpeed(realSpeed));
					} else {
						// The gap between the two values is clamped at zero. If it is zero and the
						// first value exceeds 1, a random 1 to min(first/3, 9) is split off from
						// the first value. Example: both values 300 give bound 100, capped to 9,
						// so a draw of 4 shows 4 B/s and 296 B/s.
						long fakeSpeed = (realSpeed - speed);
						if (fakeSpeed < 0) {
							fakeSpeed = 0;
						}
						if (fakeSpeed == 0) {
							if (speed > 1) {
								int bound = (int) (speed / 3);
								if (bound <= 0) {
									bound = 1;
								}
								fakeSpeed = new Random().nextInt(bound > 9 ? 9 : bound) + 1;
								speed = speed - fakeSpeed;
							}
						}

						// Both formatted speeds fill the string resource, which is then parsed as
						// HTML.
						dlViewHolder.status.setText(Html.fromHtml(context.getString(R.string.ch, this.formatSpeed(fakeSpeed), this.formatSpeed(speed))));
					}
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public boolean isSelectionMode() {
		return editMode;
	}

	/**
	 * Returns ids aligned with paths. Empty or unmatched paths leave 0 at their index, and if
	 * several rows share a path the last one wins. Example: paths a, empty, b with only b listed
	 * as id 9 give 0, 0, 9.
	 */
	public long[] getTaskIds(String... paths) {
		long[] ids = new long[paths.length];
		for (int i = 0; i < paths.length; i++) {
			String path = paths[i];
			if (TextUtils.isEmpty(path)) {
				continue;
			}

			for (DownloadEntry item : items) {
				if (item == null) {
					continue;
				}
				if (!TextUtils.equals(path, item.filePath)) {
					continue;
				}
				ids[i] = item.id;
			}
		}

		return ids;
	}

	/**
	 * Leaving the mode clears the selection. Entering it reports the current count, and the full
	 * rebind swaps each row's controls.
	 */
	public void setSelectionMode(boolean editMode) {
		this.editMode = editMode;
		if (!this.editMode) {
			selectedIds.clear();
		} else {
			int size = selectedIds.size();
			((DownloadingListFragment) host).showSelectionTitle(size);
		}

		notifyDataSetChanged();
	}

	/**
	 * Adds only the ids not yet selected, so there are no duplicates. It is a no-op outside edit
	 * mode.
	 */
	public void selectAll() {
		if (editMode && selectedIds != null) {
			for (DownloadEntry dlEntry : items) {
				if (!selectedIds.contains(dlEntry.id)) {
					selectedIds.add(dlEntry.id);
				}
			}
			int size = selectedIds.size();
			((DownloadingListFragment) host).showSelectionTitle(size);

			notifyDataSetChanged();
		}
	}

	/**
	 * Copies, edits and then swaps the list so that DownloadDiffCallback, given the old list, can
	 * compare it with the adapter's new items. It removes the first element equal to delItem and
	 * leaves itemsById untouched.
	 */
	public void removeItem(final DownloadEntry delItem) {
		List<DownloadEntry> oldItems = items;
		List<DownloadEntry> newItems = new ArrayList<>(items);
		newItems.remove(delItem);
		items = newItems;
		DiffUtil
				.calculateDiff(new DownloadDiffCallback(this, oldItems))
				.dispatchUpdatesTo(this);
		notifyDataSetChanged();


		if (newItems.isEmpty()) {
			((DownloadingListFragment) host).mEmptyLayout.show(EmptyLayout.EMPTY);
			((DownloadingListFragment) host).resetSelection();
		}
		notifyDataSetChanged();
	}

	/**
	 * Inserts at the top with the same copy-and-diff pattern and hides the empty layout. The map
	 * is not updated until refreshItemMap runs.
	 */
	public void addItem(DownloadEntry item) {
		List<DownloadEntry> oldItems = items;
		List<DownloadEntry> newItems = new ArrayList<>(items);
		newItems.add(0, item);
		items = newItems;
		DiffUtil
				.calculateDiff(new DownloadDiffCallback(this, oldItems))
				.dispatchUpdatesTo(this);
		notifyDataSetChanged();
		((DownloadingListFragment) host).mEmptyLayout.hide();
		notifyDataSetChanged();
	}

	/**
	 * When the manager reports the task as downloading, this calls resumeTask and returns.
	 * Otherwise a dialog offers restartTask, and declining puts the row back to status 4.
	 */
	public void stopTask(final DownloadEntry item) {
		if (DownloadManager2.getInstance().isDownloading(item.id)) {
			DownloadManager2.getInstance().resumeTask(item.id);
			return;
		}

		if (context != null && ((context == null || !((Activity) context).isFinishing()))) {

			DialogHelper.showConfirmDialog((Activity) context,
					R.string.em,
					null,
					R.string.bt,
					R.string.b6,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadManager2.getInstance().restartTask(item.id);
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								item.status = 4;
								notifyItemChanged(items.indexOf(item));
							} catch (Exception e) {
							}
						}
					},
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
	}

	/**
	 * Goes straight to UrlChecker.retry on Wi-Fi or when the URL is in StringRegistry. Otherwise
	 * it asks first, and RetryConfirmListener handles a yes.
	 */
	public void retryDownload(DownloadEntry item) {
		if (!StorageNetworkUtils.isWifiConnected(context) &&
				!StringRegistry.getInstance().contains(item.url)) {
			// Warn the user on a non-WIFI connection
			Activity activity = (Activity) context;

			if (activity != null && !activity.isFinishing()) {
				DialogHelper.showConfirmDialog(activity,
						R.string.la,
						null,
						R.string.b9,
						R.string.br,
						new RetryConfirmListener(item),
						new IgnoreClickListener(),
						new IgnoreCancelListener()
				);
			}
		} else {
			UrlChecker.retry(item, (Activity) context);
		}
	}
}
