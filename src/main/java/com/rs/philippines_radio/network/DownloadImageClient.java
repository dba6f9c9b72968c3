/*
 * Downloads one image in the background, shows it in a given ImageView and caches it on disk.
 * doInBackground calls decodeBitmap, which opens the URL twice. The first pass reads only the
 * dimensions to choose a power-of-two sample size, and the second decodes the scaled pixels.
 * onPostExecute runs on the UI thread, sets the bitmap and saves it as a JPEG named from the app
 * name and position. On a failure the bitmap is null and the ImageView is left unchanged.
 */
package com.rs.philippines_radio.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.rs.philippines_radio.FMMOB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

//Clinet for download image from server
public class DownloadImageClient extends AsyncTask<String, Void, Bitmap>
{
	/**
	 * Target view; it is touched only in onPostExecute, on the UI thread.
	 */
	ImageView bmImage;
	private String imageURLString;
	private String appNameString;
	private int position;

	public DownloadImageClient(ImageView newBmImage, String newAppNameString, int newPosition)
	{
		bmImage = newBmImage;
		appNameString = newAppNameString;
		position = newPosition;
	}

	//Downloads the image and returns it as a bitmap
	protected Bitmap doInBackground(String... urls)
	{
		imageURLString = urls[0];
		Bitmap bitmap = null;

		try
		{
			bitmap = decodeBitmap(imageURLString);
		}

		catch (Exception e)
		{
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		return bitmap;
	}

	//Setting the image as background
	protected void onPostExecute(Bitmap result)
	{
		if(result != null)
		{
			// The image is shown before the save, so a failed save does not affect the displayed
			// bitmap.
			bmImage.setImageBitmap(result);

			try
			{
				Log.v("json", saveToInternalStorage(result));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private Bitmap decodeBitmap(String imageUrl)
	{
		Bitmap bitmap = null;

		try
		{
			InputStream in = new java.net.URL(imageUrl).openStream();
			// Example: a 1200x900 image gives halves of 600 and 450, both above 270, so scale
			// becomes 2. The next test gives 300 and 225, and 225 fails, so the image is decoded
			// at 2, roughly 600x450.
			final int REQUIRED_SIZE = 270;
			int scale = 1;

			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
			// allocates no pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			//Halve the sample size until the image fits the required size
			while (true)
			{
				// The scale doubles only while both dimensions would still exceed 270 after one
				// more halving.
				if( ((o.outWidth / scale/2 > REQUIRED_SIZE) && (o.outHeight / scale/2 > REQUIRED_SIZE)) )
				{
					scale *= 2;
				}

				else
				{
					break;
				}
			}

			in = new java.net.URL(imageUrl).openStream();
			// The bounds pass consumed the first stream, so the URL was opened again above for the
			// real decode.
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	//Saves the downloaded image in local storage to find it next time
	private String saveToInternalStorage(Bitmap bitmapImage) throws Exception
	{
		// Uses the app-wide context from FMMOB rather than the view's, so the save does not depend
		// on the ImageView's host.
		ContextWrapper cw = new ContextWrapper(FMMOB.getContext());
		// getDir creates this app-private directory if it does not exist yet.
		File directory = cw.getDir("appsImageDir", Context.MODE_PRIVATE);
		// The same app name and position always produce the same file name, so a new download
		// overwrites the earlier copy.
		String imageNameString = appNameString + "_" + position + ".jpg";
		File imagePath = new File(directory, imageNameString);

		try
		{
			FileOutputStream fos = new FileOutputStream(imagePath);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		}

		catch (Exception e)
		{
			throw e;
		}

		// Returns the directory path, not the file path; the caller only logs it.
		return directory.getAbsolutePath();
	}

}
