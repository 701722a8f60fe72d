/*
 * A dialog that offers to take a photo with the camera or pick one from the gallery. Either choice
 * starts an activity for result on the owner activity, with request code 700 for the camera and
 * 701 for the gallery, and then closes the dialog. The owner then reads getOutput for the camera
 * file's Uri and getMeta for the attached ImageMeta. show() clears both values, so setMeta must be
 * called after show. Since getOwnerActivity is used, an owner activity must be set before the user
 * taps a choice.
 */
package cn.selvano.hz.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import cn.selvano.hz.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileChooseDialog extends Dialog implements View.OnClickListener {
	private View mPhoto;
	private View mCamera;
	private View mCancel;
	/**
	 * The Uri of the file the camera is asked to write to; it is null until the camera option is
	 * chosen, and again after each show().
	 */
	private Uri mOutput;
	private ImageMeta mMeta;

	public FileChooseDialog(Context context) {
		this(context, R.style.SelvaNo_Dialog);
	}

	public FileChooseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		setContentView(R.layout.dialog_file_choose);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mPhoto = findViewById(R.id.photo);
		mCamera = findViewById(R.id.camera);
		mCancel = findViewById(R.id.cancel);

		mPhoto.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mCamera)) {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// The file is created before the camera starts; if creating it fails, a toast is
				// shown and no activity starts, but the dialog still closes.
				mOutput = Uri.fromFile(createImageFile());
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
				getOwnerActivity()
						.startActivityForResult(takePictureIntent, 700);
			} catch (IOException e) {
				Toast.makeText(getContext(), "\u521b\u5efa\u4e34\u65f6\u6587\u4ef6\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(mPhoto)) {
			Intent pickImageIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getOwnerActivity()
					.startActivityForResult(pickImageIntent, 701);
		}

		// This runs for every button, so the cancel button only closes the dialog.
		dismiss();
	}

	@Override
	public void show() {
		mOutput = null;
		mMeta = null;
		super.show();
	}

	public ImageMeta getMeta() {
		return mMeta;
	}

	public void setMeta(ImageMeta meta) {
		this.mMeta = meta;
	}

	public Uri getOutput() {
		return mOutput;
	}

	public void setOutput(Uri output) {
		this.mOutput = output;
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// The timestamp prefix plus the random suffix from createTempFile gives names of the form
		// JPEG_yyyyMMdd_HHmmss_, then random digits, then .jpg, so files created in the same
		// second don't collide.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}
	
	public static class ImageMeta {
		public String user_id;
		public String image_id;
		public String type;
		
		public ImageMeta(String user_id, String image_id, String type) {
			this.user_id = user_id;
			this.image_id = image_id;
			this.type = type;
		}
	}
}
