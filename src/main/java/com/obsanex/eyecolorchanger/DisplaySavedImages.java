/*
 * Shows each entry of the "Eye Color Changer" folder on external storage in a grid, lets the user
 * check images and, after a confirmation dialog, delete them from the grid and from disk, and also
 * loads a banner and an interstitial ad. onCreate fixes the call order: init builds the path list
 * and the ImageChecking items, loadImageLoader sets up the image loader, and bindView hands both
 * to the grid adapter. lstItem is shared with the adapter, so deleteImages edits that list and
 * then tells the adapter to redraw. A selection callback keeps the delete button visible only
 * while at least one image is checked.
 */
package com.obsanex.eyecolorchanger;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DisplaySavedImages extends Activity
{

	private ArrayList<String> alPaths;
	private GridView gvDisplayImgs;
	private ImageLoader imageLoader;
	private ImageCheckingArrayAdapter adapter;
	private ImageView btnDelete;
	private ArrayList<ImageChecking> lstItem;
	private InterstitialAd interstitial;
	
	/*
	 * onCreate Override method
	 * Her we initialize class's variables and set AdMob banner
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// bindView depends on both earlier steps, since the adapter is built from lstItem (filled
		// by init) and imageLoader (set by loadImageLoader).
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_all_imgs);
		init();
		loadImageLoader();
		bindView();
		addListner();
		loadAd();
	}
	
	/*
	 * this method is use to set AdMob banner adds on View
	 * */
	private void loadAd() 
	{
		AdView ad = (AdView) this.findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
	}

	/*
	 * this method is use to initialize UniversalImageLoader 
	 * */
	private void loadImageLoader()
	{
		try
		{
			// The disc cache lives in a hidden folder under external storage, and mkdirs makes
			// sure it exists before getOwnCacheDirectory resolves it; any exception in this block
			// is only printed, so imageLoader then stays null.
			String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdirs(); // Just create folder
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);
			// RGB_565 stores two bytes per pixel instead of four, and EXACTLY scales each decoded
			// image to its target view size; the weak memory cache lets the garbage collector
			// reclaim bitmaps.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext())
			.defaultDisplayImageOptions(defaultOptions)
			.discCache(new UnlimitedDiscCache(cacheDir))
			.memoryCache(new WeakMemoryCache());
			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * this is control initialization method and load this 
	 * */
	private void init()
	{
		// Each path becomes an unchecked ImageChecking in the same order, so three files give
		// three items at positions 0 to 2.
		alPaths = new ArrayList<String>();
		getListOfImgPaths();
		lstItem = new ArrayList<ImageChecking>();
		for(int i=0;i<alPaths.size();i++)
		{
			lstItem.add(new ImageChecking(false,alPaths.get(i)));
		}
	}
	
	/*
	 * for delete selected image from grid view and sdcard
	 * */
	public void deleteImages()
	{
		ImageCheckingArrayAdapter adapter=(ImageCheckingArrayAdapter)gvDisplayImgs.getAdapter();
		List<ImageChecking> lstCheckedItem=adapter.getCheckedItem();
		for(int i=0;i<lstCheckedItem.size();i++)
		{
			// The list removal matches the checked objects against those held in lstItem, then the
			// path returned by getBitmapId is deleted on disk; the grid entry goes whether or not
			// the file delete succeeds.
			lstItem.remove(lstCheckedItem.get(i));
			File file=new File(lstCheckedItem.get(i).getBitmapId());
			file.delete();
		}
		// The grid redraws from the now shorter lstItem, which the adapter shares.
		adapter.notifyDataSetChanged();
		// The checked images are gone now, so the button is hidden until another is checked.
		if(adapter.getCheckedItem().size()==0)
		{
			btnDelete.setVisibility(View.GONE);
		}
		Toast.makeText(DisplaySavedImages.this, "Deleted successfully", Toast.LENGTH_LONG).show();
	}
	/*
	 * Bind View events
	 * */
	private void bindView()
	{
		// The adapter calls isImageSelected when a check changes, and the callback re-reads the
		// checked items, so the button tracks the current count rather than the last click.
		ItemSelected mSeletedPhoto=new ItemSelected() 
		{
			@Override
			public void isImageSelected() 
			{
				ImageCheckingArrayAdapter adapter=(ImageCheckingArrayAdapter)gvDisplayImgs.getAdapter();
				List<ImageChecking> lstCheckedItem=adapter.getCheckedItem();
				if(lstCheckedItem.size()>0)
				{
					btnDelete.setVisibility(View.VISIBLE);
				}
				else
				{
					btnDelete.setVisibility(View.GONE);
				}
			}
		};
		btnDelete=(ImageView)findViewById(R.id.btnDeleteForDisplayAllImgs);
		gvDisplayImgs=(GridView)findViewById(R.id.gvDisplayImgsForDisplayAllImgs);
		// The adapter gets the same lstItem instance, which is why deleteImages can edit lstItem
		// directly and only needs a notify.
		adapter=new ImageCheckingArrayAdapter(getApplicationContext(), lstItem, imageLoader,mSeletedPhoto);
		gvDisplayImgs.setAdapter(adapter);
	}
	
	/*
	 * Button events handler
	 * */
	private void addListner()
	{
		findViewById(R.id.btnDeleteForDisplayAllImgs).setOnClickListener(ButtonSelect_OnClickListener);
	}
	
	/*
	 * get list of saves images
	 * */
	public void getListOfImgPaths()
	{
		// listFiles returns null when the folder is missing or unreadable, leaving alPaths empty
		// and showing a toast; when it is not null, every entry is added, with no filter on file
		// type.
		String Imgpath= Environment.getExternalStorageDirectory().toString() + "/Eye Color Changer";
		File f = new File(Imgpath);
		File[] listOfFiles = f.listFiles();
		if(listOfFiles!=null)
		{
			for(int i=0;i<listOfFiles.length;i++)
			{
				alPaths.add(listOfFiles[i].getAbsolutePath());
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Data Not Found!", Toast.LENGTH_SHORT).show();
		}	
	}

	/**
	 * @category callis method when user on delete button click
	 */
	private View.OnClickListener ButtonSelect_OnClickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v)
		{
			showWarningMessage();
		}
	};
	
	/**
	 * @category for show message to conform delete.
	 */
	public void showWarningMessage() 
	{
		final Dialog builder = new Dialog(this,R.style.dialog);
		// The no-title feature must be requested before setContentView, and the texts are set only
		// after show, once the layout's views can be found.
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.conform_dialog);
		builder.show();
		((TextView)builder.findViewById(R.id.tvTitle)).setText("Confirm Delete!");
		((TextView)builder.findViewById(R.id.tvSubTitleForDeleteConfirmDialog)).setText("are you sure to delete selected image?");
		Button btnYes=(Button)builder.findViewById(R.id.btnYesForCofirmDialog);
		Button btnNo=(Button)builder.findViewById(R.id.btnNoForCofirmDialog);
		btnYes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The dialog closes first; deleteImages then reads the checked items straight from
				// the adapter.
				builder.dismiss();
				deleteImages();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				builder.dismiss();
			}
		});
	}
	
}
