/*
 * Feeds a ViewPager one zoomable PhotoView page per downloaded file, loading each image from its
 * path with Glide when the page is built. Every tap, on or outside the photo, goes to a single
 * TapListener. The adapter reads the caller's list directly, so the caller edits that list and
 * then calls notifyDataSetChanged.
 */
package polaris.downloader.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import polaris.downloader.downloadlist.model.DownloadedFile;

public class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * This is the very list passed to the constructor, not a copy; getCount and instantiateItem
	 * read its current contents.
	 */
	private List<DownloadedFile> items;
	private TapListener tapListener;

	public interface TapListener {
		void onTap();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: after notifyDataSetChanged every page is rebuilt, e.g. once a file is
		// removed from the list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so checking identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a fresh view; pages removed by destroyItem are not reused.
		PhotoView photoView = new PhotoView(context, null);
		com.bumptech.glide.Glide.with(context).load(items.get(position).path).into(photoView);
		photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
			@Override
			public void onOutsidePhotoTap(ImageView imageView) {
				// Taps on and outside the photo both call onTap; with null, taps do nothing.
				if (tapListener != null) {
					tapListener.onTap();
				}
			}
		});
		photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(ImageView imageView, float x, float y) {
				if (tapListener != null) {
					tapListener.onTap();
				}
			}
		});
		((ViewPager) container).addView(photoView);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((PhotoView)object);
	}

	public PhotoPagerAdapter(Context context, List<DownloadedFile> files, TapListener listener) {
		this.items = files;
		this.context = context;
		this.tapListener = listener;
	}
}
