package org.obvivex.lib.sysphotoselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.e.PhotoPagerAdapter;

/**
 * Gallery picker: one page with every picture (the camera tile first) and one page per album,
 * newest first. In single selection a tap hands the picture on at once; otherwise taps count
 * picks in SelectionManager up to its limit. The camera tile shoots into .tmpb/capture.jpg
 * (request 2, shared through the app's FileProvider); a tapped picture reaches the subclass
 * through onPhotoItemSelected, the camera's through the subclass's own onActivityResult.
 */
public abstract class SinglePhotoSelectorActivity extends AppCompatActivity {

	static final int REQUEST_CAMERA = 2;
	static final int REQUEST_PERMISSION = 3;

	private boolean singleSelection = false;
	private PhotoPagerAdapter pagerAdapter;

	public abstract void showMessage(String message);

	public abstract void onCameraPhotoResult(Uri uri);

	public abstract void onTakePictureFailed(String error);

	public abstract void onPhotoPicked(Uri uri);

	public abstract void onPhotoItemSelected(Uri uri);

	/**
	 * Pages not built yet take the new mode (marks for single selection, pick counts otherwise).
	 */
	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
		if (pagerAdapter != null) {
			pagerAdapter.setMode(singleSelection ? 0 : 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_selector);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			initSelector();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initSelector();
			} else {
				showMessage(getString(R.string.photo_permission_denied));
			}
		}
	}

	/**
	 * Reads the gallery and fills the pages.
	 */
	public void initSelector() {
		SelectionManager.getInstance().clear();
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), this);
		pagerAdapter.setMode(singleSelection ? 0 : 1);
		pagerAdapter.setGroups(queryGroups());
		pagerAdapter.setOnCommonPhotoAdapterItemSelectedListener(new PhotoPagerAdapter.PageSelectionListener() {
			@Override
			public void onSelectionChanged() {
			}

			@Override
			public void onItemSelected(ImageMediaItem item, View v) {
				onItemTapped(item);
			}
		});
		pager.setAdapter(pagerAdapter);
	}

	void onItemTapped(ImageMediaItem item) {
		if (item.isCameraItem()) {
			takePicture();
			return;
		}
		if (singleSelection) {
			onPhotoItemSelected(Uri.fromFile(new File(item.getPath())));
			return;
		}
		SelectionManager selection = SelectionManager.getInstance();
		if (selection.isUnderLimit()) {
			selection.increment(item.getPath());
		} else {
			showMessage(getString(R.string.photo_select_limit));
		}
	}

	/**
	 * All pictures first (behind the camera tile), then one list per album in the order albums
	 * first appear, newest picture first.
	 */
	List<List<ImageMediaItem>> queryGroups() {
		List<ImageMediaItem> all = new ArrayList<>();
		all.add(new ImageMediaItem(null, getString(R.string.photo_all), true));
		LinkedHashMap<String, List<ImageMediaItem>> albums = new LinkedHashMap<>();
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String album = cursor.getString(1);
				if (path == null) {
					continue;
				}
				if (album == null) {
					album = "";
				}
				ImageMediaItem item = new ImageMediaItem(path, album, false);
				all.add(item);
				if (!albums.containsKey(album)) {
					albums.put(album, new ArrayList<ImageMediaItem>());
				}
				albums.get(album).add(item);
			}
			cursor.close();
		}
		List<List<ImageMediaItem>> groups = new ArrayList<>();
		groups.add(all);
		groups.addAll(albums.values());
		return groups;
	}

	private void takePicture() {
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			onTakePictureFailed(e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pagerAdapter != null) {
			pagerAdapter.pauseFragments();
		}
	}
}
