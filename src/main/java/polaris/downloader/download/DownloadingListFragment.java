/*
 * Runs the downloads screen: three category tiles showing file counts, sizes and badges for new
 * items, a list of download tasks backed by DownloadingListAdapter, a native ad slot, and a price
 * dialog. onCreate injects UserPreferences. onViewCreated binds views, builds the adapter,
 * subscribes to ActionMessage events on the shared EventBus, and creates a DownloadingPresenter,
 * passing this DownloadListView to its attachView. That presenter hands itself back through attach
 * before start() is called. onResume refreshes the ad and badges from the preferences, and
 * onDestroy unregisters from the bus and releases the presenter.
 */
package polaris.downloader.download;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import adsdk.core.AdViewBinder;
import adsdk.core.AdListener;
import adsdk.core.AdLoader;
import adsdk.core.NativeAd;
import adsdk.core.AdEventTracker;
import nova.all.video.downloader.R;
import polaris.downloader.BrowserApp;
import polaris.downloader.HelpTransActivity;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.base.BaseFragment;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.downloadlist.DownloadListPresenter;
import polaris.downloader.downloadlist.DownloadListView;
import polaris.downloader.downloadlist.DownloadingPresenter;
import polaris.downloader.downloadlist.model.FileSummary;
import polaris.downloader.eventbus.EventBus;
import polaris.downloader.eventbus.message.ActionMessage;
import polaris.downloader.filesmanager.widget.CategoryLayout;
import polaris.downloader.filesmanager.widget.EmptyLayout;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.billing.PriceDialog;
import polaris.downloader.settings.activity.NewSettingsActivity;
import polaris.downloader.utils.HandlerManager;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.utils.ToastUtils;
import polaris.downloader.view.RecycleLinearLayoutManager;

public final class DownloadingListFragment extends BaseFragment implements DownloadingListCallback, View.OnClickListener,
		DownloadListView {
	/**
	 * Filled by the Dagger component in onCreate; every badge and ad decision below reads it, so
	 * nothing that uses it may run before onCreate.
	 */
	@Inject
	public UserPreferences settings;
	private HashMap viewCache;
	/**
	 * Set only through attach(), which the DownloadingPresenter reaches from attachView in
	 * onViewCreated; several methods cast it back to DownloadingPresenter.
	 */
	private DownloadListPresenter presenter;
	private DownloadingListAdapter adapter;
	private DownloadingListFragment.MenuTitleListener menuListener;
	/**
	 * Captured in onCreate so the ad click listener can show its confirm dialog without calling
	 * getActivity() later.
	 */
	private Activity hostActivity;
	@BindView(R.id.bz)
	public LinearLayout mNativeAdContainer;
    @BindView(R.id.m5)
    public ImageView mSaleButton;

	/**
	 * Re-runs the presenter's loading; it does nothing when called before onViewCreated has
	 * attached a presenter.
	 */
	public final void loadFiles() {
		if (presenter != null) {
			presenter.start();
		}
	}

	/**
	 * Fills the count into the format string R.string.ci, so 3 selected items give that string
	 * with 3 in place of its placeholder. The text is passed on only once onViewCreated has
	 * installed menuListener.
	 */
	public void showSelectionTitle(int selectedCount) {
		if (menuListener != null) {
			String format = getResources().getString(R.string.ci);
			Object[] args = {selectedCount};
			String menuTitle = String.format(format, args);
			menuListener.onTitleChanged(menuTitle);
		}
	}

	/**
	 * Shared by the three tile updaters: the count is shown as plain text and the byte total as a
	 * locale-formatted size. A null tile, meaning views not yet bound, or a null summary leaves
	 * the tile untouched.
	 */
	private void updateCategory(CategoryLayout category, FileSummary summary) {
		if (category == null || summary == null) {
			return;
		}
		String num = String.valueOf(summary.count);
        long totalSize = summary.totalSize;
        String sizeText= Formatter.formatFileSize(getContext(),totalSize);
		category.setSummary(num, sizeText);
	}

	/**
	 * Writes the summary, then sets the badge from the stored video count. 0 hides the badge, 1 to
	 * 99 shows the number (for example 7 shows "7"), and 100 or more shows "..."; a negative count
	 * leaves the badge as it was. The same three-way rule is repeated for the other tiles and in
	 * onResume.
	 */
	public void updateVideosCategory(FileSummary category) {
		updateCategory(mVideosView, category);
        if(mVideosView!=null) {
            int count=settings.getVideoCount();
            if (count == 0) {
                mVideosView.setCountVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mVideosView.setCountVisibility(View.VISIBLE);
                mVideosView.setCount(String.valueOf(count));
            } else if (count >= 100) {
                mVideosView.setCountVisibility(View.VISIBLE);
                mVideosView.setCount("...");
            }
        }
	}

	@BindView(R.id.l0)
	public CategoryLayout mOthersView;

	/**
	 * Same summary and badge rule as the videos tile, driven by the stored "other" count.
	 */
	public void updateOthersCategory(FileSummary category) {
		updateCategory(mOthersView, category);
        if(mOthersView!=null) {
            int count=settings.getOtherCount();
            if (count == 0) {
                mOthersView.setCountVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mOthersView.setCountVisibility(View.VISIBLE);
                mOthersView.setCount(String.valueOf(count));
            } else if (count >= 100) {
                mOthersView.setCountVisibility(View.VISIBLE);
                mOthersView.setCount("...");
            }
        }
	}

	@BindView(R.id.hk)
	public CategoryLayout mImagesView;

	/**
	 * Same summary and badge rule as the videos tile, driven by the stored image count.
	 */
	public void updateImagesCategory(FileSummary category) {
		updateCategory(mImagesView, category);
        if(mImagesView!=null) {
            int count=settings.getImageCount();
            if (count == 0) {
                mImagesView.setCountVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mImagesView.setCountVisibility(View.VISIBLE);
                mImagesView.setCount(String.valueOf(count));
            } else if (count >= 100) {
                mImagesView.setCountVisibility(View.VISIBLE);
                mImagesView.setCount("...");
            }
        }
	}

	@BindView(R.id.a9b)
	public RecyclerView mFilesList;
	@BindView(R.id.c3)
	public LinearLayout mTips;

	@BindView(R.id.mr)
	public ImageView mSelectAllButton;

	public Toolbar toolbar;
	public ImageView mDeleteButton;

	@BindView(R.id.f5)
	public EmptyLayout mEmptyLayout;
	public ImageView mSettingButton;
	@BindView(R.id.qa)
	public CategoryLayout mVideosView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection must happen before any view callback, because onViewCreated and onResume
		// dereference settings without a null check.
		super.onCreate(savedInstanceState);
		((DaggerAppComponent) BrowserApp.companion.getAppComponent()).injectDownloadingListFragment(this);
		hostActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bx, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters with the same key, this, that onViewCreated registered, so bus events stop
		// reaching a destroyed fragment.
		EventBus.getInstance().unregister(this);
		// Deactivates the adapter before the presenter is torn down. The presenter is
		// unregistered, disposed and detached in that order.
		this.onPause();
		if (presenter != null) {
			((DownloadingPresenter) presenter).unregister();
			presenter.dispose();
			presenter.detachView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Assumes onViewCreated has created the adapter; onResume re-enables it.
		adapter.setActive(false);
	}

	// Leaves selection mode if it is on, otherwise closes the screen.
	public final void handleBackPress() {
		// Any exception, such as a null adapter before the view exists or a missing activity, is
		// swallowed, so a back press then does nothing.
		try {
			if (adapter.isSelectionMode()) {
				resetSelection();
			} else {
				getActivity().finish();
			}
		} catch (Exception e) {
			return;
		}
	}

	public void resetSelection() {
		if (adapter != null) {
			adapter.setSelectionMode(false);
		}
		// menuListener is assigned at the end of onViewCreated, so the call made earlier in that
		// method skips this step; that is why onViewCreated hides the select-all button itself.
		if (menuListener != null) {
			mSelectAllButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ew:
				try {
					// Logs the click and opens a fixed video address in the browser activity, then
					// closes this screen. The instruction is marked as shown only if nothing
					// before it threw.
					AnalyticsTracker.getInstance().logEventWithParams("download_page_instruction_click", null);
					BrowserActivity.Companion.getInstance().openUrl(DialogShowMode.FOREGROUND, "https://vimeo.com/356810502");
					Activity activity = this.getActivity();
					activity.finish();
					settings.setInstructionShown(true);
				} catch (Exception e) {
					// ignored
				}
				break;
			case R.id.hk:
				((DownloadingPresenter) presenter).onTabClicked(v.getId());
				if (mImagesView != null) {
					mImagesView.setCountVisibility(View.GONE);
					settings.setImageCount(0);
				}
				break;
			case R.id.l0:
				((DownloadingPresenter) presenter).onTabClicked(v.getId());
				if (mOthersView != null) {
					mOthersView.setCountVisibility(View.GONE);
					settings.setOtherCount(0);
				}
				break;
			case R.id.mr:
                if (adapter != null) {
                    adapter.selectAll();
                }
				break;
            case R.id.m5:
                try{
                    if (settings == null) {
                        break;
                    }
                    // Treats the stored text as an amount plus a unit, either the unit first or
                    // the number first. It shows the dialog with that text and with a second text
                    // holding twice the amount. Users with the ad-free flag, and an empty text,
                    // get no dialog.
                    String totalSizeText = settings.getTotalSizeText();
                    boolean notEmpty = totalSizeText.length() > 0;
                    if (notEmpty) {
                        if(settings != null) {
                            if(!settings.isAdFree()) { //show dialog,if user not purchase ad-free item.
                                String internationalPrice = "";
                                String leftNumber = "";
                                // The unit counts as leading when the first character is not a
                                // digit. In that case the loop stops at the first digit. Otherwise
                                // it keeps moving start to the last digit, so the unit is whatever
                                // follows that last digit.
                                boolean unitAhead = !Character.isDigit(totalSizeText.charAt(0));
                                int start = 0;
                                int end = totalSizeText.length();
                                for (int i = 0; i < end; i++) {
                                    if (Character.isDigit(totalSizeText.charAt(i))) {
                                        if (!unitAhead) {
                                            start = i;
                                        } else {
                                            start = i;
                                            break;
                                        }
                                    }
                                }
                                // Example "$4.99": the first digit is at 1, so the unit is "$" and
                                // the number is "4.99". Example "4,99 €": the last digit is at 3,
                                // so the number is "4,99" and the unit is " €".
                                if (unitAhead) {
                                    internationalPrice = totalSizeText.substring(0, start);
                                    leftNumber = totalSizeText.substring(start);
                                } else {
                                    internationalPrice = totalSizeText.substring(start + 1);
                                    leftNumber = totalSizeText.substring(0, start + 1);
                                }
                                // Commas become dots before parsing, so "4,99" is parsed from
                                // "4.99" and doubled to "9.98". The displayed original also gets
                                // dots instead of commas.
                                String convertedLeftNumber = leftNumber.replace(",", ".");
                                String totalSizeText2 = totalSizeText.replace(",", ".");
                                String doubledNumber = ToastUtils.parseBigDecimal(convertedLeftNumber).multiply(new BigDecimal(2)).toString();
                                PriceDialog dialog = new PriceDialog(getActivity());
                                // Puts the unit back on the same side it came from, giving "$9.98"
                                // or "9.98 €" for the examples above.
                                String price = unitAhead ? internationalPrice + doubledNumber : doubledNumber + internationalPrice;
                                dialog.show(totalSizeText2, price);
                            }
                        }
                    }
                }catch (Exception e) {
                    // ignored
                }
                break;
			case R.id.e0:
				try {
					HelpTransActivity.start(this.getContext());
				} catch (Exception e) {
					// ignored
				}
				break;
            case R.id.qa:
                ((DownloadingPresenter) presenter).onTabClicked(v.getId());
                if (mVideosView != null) {
                    mVideosView.setCountVisibility(View.GONE);
                    settings.setVideoCount(0);
                }
                break;
			case R.id.mv:
				// Opens the settings screen on top of this one; unlike the instruction link, it
				// does not finish this activity.
				Intent settingsIntent = new Intent(this.getContext(), NewSettingsActivity.class);
				Activity act = this.getActivity();
				act.startActivity(settingsIntent);
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewCache != null) {
			viewCache.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String countPresenterText;
		try {
			// Ads are considered only for users without the ad-free flag and with a network
			// connection. An already loaded ad from the three listed slots, picked by the priority
			// list, is shown at once; otherwise a fresh load starts. Any exception in this block
			// also falls back to a fresh load.
			AnalyticsTracker.getInstance().logEventWithParams("ad_downloads_come", null);
			if(!settings.isAdFree()) {
				AnalyticsTracker.getInstance().logEventWithParams("ad_downloads_ad_open", null);
				if(StorageNetworkUtils.isNetworkConnected(getContext())){
					AnalyticsTracker.getInstance().logEventWithParams("ad_downloads_with_network", null);
					List<String> priority = new ArrayList<>();
					priority.add("adm_h");
					priority.add("adm_m");
					priority.add("adm");
					priority.add("mp");
					NativeAd fuseAd = AdLoader.getAllTopAd(getActivity(), priority, "slot_download_page_ad", "slot_files_ad", "slot_home_native");
					if (fuseAd != null){
						this.showNativeAd(fuseAd);
					}
					else {
						loadNativeAd();
					}
				}else{
					countPresenterText = "ad_downloads_with_no_network";
					AnalyticsTracker.getInstance().logEventWithParams(countPresenterText, null);
				}
			} else {
				countPresenterText = "ad_downloads_ad_close";
				AnalyticsTracker.getInstance().logEventWithParams(countPresenterText, null);
			}
		} catch (Exception e) {
			Log.e("downloadAd", "test Rue getException");
			loadNativeAd();
		}
		// Re-enables the adapter turned off in onPause, then refreshes all three badges, because
		// counts may have changed while paused.
		adapter.setActive(true);
        if (mVideosView != null) {
            int count=settings.getVideoCount();
            if (count == 0) {
                mVideosView.setCountVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mVideosView.setCountVisibility(View.VISIBLE);
                mVideosView.setCount(String.valueOf(count));
            } else if (count >= 100) {
                mVideosView.setCountVisibility(View.VISIBLE);
                mVideosView.setCount("...");
            }
		}

        if (mImagesView != null) {
            int count=settings.getImageCount();
            if (count == 0) {
                mImagesView.setCountVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mImagesView.setCountVisibility(View.VISIBLE);
                mImagesView.setCount(String.valueOf(count));
            } else if (count >= 100) {
                mImagesView.setCountVisibility(View.VISIBLE);
                mImagesView.setCount("...");
            }
		}

        if (mOthersView != null) {
            int count=settings.getOtherCount();
            if (count == 0) {
                mOthersView.setCountVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mOthersView.setCountVisibility(View.VISIBLE);
                mOthersView.setCount(String.valueOf(count));
            } else if (count >= 100) {
                mOthersView.setCountVisibility(View.VISIBLE);
                mOthersView.setCount("...");
            }
		}

		// Once files exist, the tips banner is hidden; nothing shown here makes it visible again.
		if(settings.hasDownloadedFiles() || settings.hasMediaFiles()){
			mTips.setVisibility(View.GONE);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come first; every view field used below is filled by ButterKnife here.
		ButterKnife.bind(this, view);
		mEmptyLayout.setMessage(R.string.ii);
		toolbar.setTitle(R.string.n5);
		mSettingButton.setOnClickListener(this);
        mSaleButton.setOnClickListener(this);
		mSelectAllButton.setOnClickListener(this);
        mSelectAllButton.setVisibility(View.GONE);
        mDeleteButton.setOnClickListener(this);
		mTips.setOnClickListener(this);
		FragmentActivity activity = this.getActivity();
		List entryList = (new ArrayList());
		adapter = new DownloadingListAdapter(activity, this, entryList);
		mFilesList.setAdapter(adapter);
		mFilesList.setLayoutManager(new RecycleLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        SimpleItemAnimator animator = (SimpleItemAnimator) mFilesList.getItemAnimator();
		// Turning off change animations stops rows from flashing each time the adapter redraws an
		// item in place.
		animator.setSupportsChangeAnimations(false);

		// The subscription is registered under this fragment so onDestroy can remove it; errors
		// from the stream are ignored.
		EventBus.getInstance().register(this, EventBus.getInstance().subscribe(ActionMessage.class,
				event -> handleTaskEvent(event), error -> { }));
		resetSelection();
		mVideosView.setOnClickListener(this);
		mImagesView.setOnClickListener(this);
		mOthersView.setOnClickListener(this);
		adapter.setActive(true);
        if (presenter == null) {
			// the presenter hands itself back through attach
			new DownloadingPresenter(getContext()).attachView(this);
			// Routes events published through the presenter into dispatchEvent on this fragment.
			Consumer<ActionMessage> eventConsumer = new Consumer<ActionMessage>() {
				@Override
				public void accept(ActionMessage event) {
					dispatchEvent(event);
				}
			};
			((DownloadingPresenter) presenter).subscribeEvent(ActionMessage.class, eventConsumer);
		}

		// The DownloadingPresenter constructor call above has already set presenter through
		// attach, so it is not null here.
		presenter.start();

		// Installed last, which is why the earlier resetSelection call does not touch the
		// select-all button.
		DownloadingListFragment.MenuTitleListener listener = new DownloadingListFragment.MenuTitleListener() {
			@Override
			public void onTitleChanged(String title) {

			}
		};
		menuListener = listener;
	}

	@Override
	public void attach(DownloadListPresenter presenter) {
		this.presenter = presenter;
	}

	private void showNativeAd(NativeAd nativeAd){
		try {
			if (nativeAd != null) {
				// Maps the ad's title, text, icon, click button, media and call-to-action onto
				// view ids in the ad layout, which the ad object then inflates.
				AdViewBinder.Builder adViewBinder = new AdViewBinder.Builder(R.layout.bm);
				adViewBinder.titleId(R.id.bv);
				adViewBinder.textId(R.id.bu);
				adViewBinder.iconImageId(R.id.bp);
				adViewBinder.clickButtonId(R.id.bm);
				adViewBinder.mainMediaId(R.id.bk);
				adViewBinder.callToActionId(R.id.bn);
				AdViewBinder viewBinder = adViewBinder.build();
				View layout= nativeAd.getAdView(this.getActivity(), viewBinder);
				// For this ad type, tapping the click-button view first asks for confirmation.
				// Only the positive answer forwards the tap to the call-to-action view.
				if("fb_native_banner".equals(nativeAd.getType())) {
					TextView textView = layout.findViewById(R.id.bm);
					TextView adcalltoAction = layout.findViewById(R.id.bn);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View clickedView) {
							ConfirmDialog.show(hostActivity,
                                    0, R.string.h6, R.string.c0, R.string.bo, new ConfirmDialog.ConfirmDialogListener() {
										@Override
										public void onResult(int which) {
											if (which == ConfirmDialog.POSITIVE) {
												adcalltoAction.performClick();
											}

										}

									});
						}
					});
				}

				// A null layout returns before the container is changed, so any ad already shown
				// stays.
				if (layout == null) {
					return;
				}

                // Clearing first keeps at most one ad in the container when this runs again on a
                // later resume. The impression is logged only after the view is attached.
                mNativeAdContainer.removeAllViews();
                mNativeAdContainer.addView(layout);
				mNativeAdContainer.setVisibility(View.VISIBLE);
				AnalyticsTracker.getInstance().logEventWithParams("ad_downloads_adshow", null);
				AdEventTracker.getInstance().logImpression(nativeAd, "ad_downloads_adshow");
				return;
			}

		} catch (Exception e) {
			Log.e("downloadAd", "inflate exception   " + e.getCause());
		}

	}

	private void loadNativeAd() {
		// Loads into the download-page slot. When it finishes, the ad is picked again across all
		// three slots by the same priority as in onResume.
		AdLoader loader = AdLoader.getLoader("slot_download_page_ad", this.getActivity());
		loader.load(this.getActivity(), 3, 1000L, new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad only while isResumedAndVisible() is true. A null pick is passed on,
				// and showNativeAd ignores it.
				if (isResumedAndVisible()) {
					List<String> priority = new ArrayList<>();
					priority.add("adm_h");
					priority.add("adm_m");
					priority.add("adm");
					priority.add("mp");
					NativeAd fuseAd = AdLoader.getAllTopAd(getActivity(), priority, "slot_download_page_ad", "slot_files_ad", "slot_home_native");
					showNativeAd(fuseAd);
				}

			}

		});
	}

	/**
	 * Handles events from the shared bus. Type 2 removes the download tasks matching the given
	 * paths, and type 3 empties the list. Any other type is ignored.
	 */
	void handleTaskEvent(ActionMessage event) {
		switch (event.type) {
			case 2:
				if (event.paths != null && event.paths.length > 0 && adapter != null) {
					// drop the download tasks that belong to the given paths
					HandlerManager.postToThread(2, new Runnable() {
						@Override
						public final void run() {
							long[] taskIds = adapter.getTaskIds(event.paths);
							DownloadHelper.getInstance().downloadManager.removeTasks(taskIds, false);
							adapter.notifyDataSetChanged();
						}
					}, 0L);
				}
				break;
			case 3:
				if (adapter != null) {
					adapter.clearItems();
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * Handles events coming from the presenter. Type 1 sets the category from the path, then marks
	 * the view ready and loads it. Type 2 does the same without setting the category, and type 4
	 * restarts loading. Other types are ignored.
	 */
	private void dispatchEvent(ActionMessage event) {
		switch (event.type) {
			case 1:
				if (presenter != null) {
					((DownloadingPresenter) presenter).onCategory(event.path);
				}

				if (presenter == null) {
					return;
				}

				((DownloadingPresenter) presenter).onViewReady();
                if (presenter != null) {
				    ((DownloadingPresenter) presenter).loadCategory(event.path);
                }
				break;
			case 2:
				if (presenter != null) {
					((DownloadingPresenter) presenter).onViewReady();
                }

                if (presenter != null) {
				    ((DownloadingPresenter) presenter).loadCategory(event.path);
                }
				break;
			case 4:
				if (presenter != null) {
					presenter.start();
				}
				break;
		}

	}

	/**
	 * Receives the selection title built by showSelectionTitle.
	 */
	public interface MenuTitleListener {
		void onTitleChanged(String title);
	}
}
