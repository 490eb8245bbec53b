/*
 * Lets the user pick a new head image for a contact, taken with the camera or chosen from a
 * content picker depending on the "type" extra, crops it square, and uploads it as the contact's
 * avatar. Control runs from onCreate through a permission check to openCamera or openGallery, then
 * onActivityResult (request 2 or 3) calls startCrop, and request 4 calls onCropResult, which shows
 * the preview. Pressing confirm then chains requestUploadToken, uploadHeadImage and saveHeadUrl.
 * The field imageUri is shared along this path: it first points at the captured or picked image,
 * then startCrop repoints it at the crop output file that onCropResult reads.
 */
package com.selvavia.jiajiaapp.aty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.widget.HeadImageView;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.UpdateFileEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.WTTokenEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImageAty extends BaseActivity implements View.OnClickListener {
	private Button cancelButton, confirmButton;
	private HeadImageView headImageView;
	private String capturePath;
	/**
	 * Decoded crop result; requestUploadToken does nothing unless this is set and not recycled.
	 */
	private Bitmap bitmap;
	/**
	 * File path of the cropped image that uploadHeadImage sends; set only in onCropResult.
	 */
	private String croppedPath;
	/**
	 * Holds the crop source Uri until startCrop runs, and the crop output Uri after that.
	 */
	private Uri imageUri;
	private androidx.appcompat.app.AlertDialog loadingDialog;
	/**
	 * Collects every capture and crop output path created in saveDir during this screen.
	 */
	private List<String> tempFiles = new ArrayList<>();
	private String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jiajia/files/";
	private ObjectEntity.Contact contact;

	private String cropOutputPath;

	/**
	 * Stores the uploaded image URL as the contact's avatar through setObjectInfo, with empty
	 * strings for the other fields. A null or empty URL is sent as an empty string.
	 */
	private void saveHeadUrl(String avaturl) {
		if (TextUtils.isEmpty(avaturl)) {
			avaturl = "";
		}

		loadingDialog.show();
		Http.setObjectInfo(contact.getImei(), "", "", "", "",
		                   "", "", avaturl,
		                   new JiaJiaCallback<EmptyEntity>() {
			                   @Override
			                   public void onSuccess(EmptyEntity data) {
				                   if (loadingDialog != null && !isFinishing()) {
					                   loadingDialog.dismiss();
					                   // The event with code 4 is posted only in this branch, so a
					                   // response that arrives while the screen is finishing
					                   // notifies no subscriber.
					                   EventBus.getDefault().post(new TypedBundle(4));
				                   }

				                   if (data == null) {
					                   return;
				                   }

				                   // Result "0" means success and closes the screen; any other
				                   // result maps the reason code to a message and keeps the screen
				                   // open.
				                   if (TextUtils.equals(data.getResult(), "0")) {
					                   Toast.makeText(SelectImageAty.this, R.string.string_setting_success, Toast
							                   .LENGTH_SHORT).show();
					                   finish();
				                   } else {
					                   String reason = ErrorMessages.getErrorMessage(SelectImageAty.this, data
							                   .getReason());
					                   Toast.makeText(SelectImageAty.this, reason + "", Toast.LENGTH_SHORT).show();
				                   }
			                   }

			                   @Override
			                   public void onFailure(Throwable t) {
				                   if (loadingDialog != null) {
					                   loadingDialog.dismiss();
				                   }

				                   t.printStackTrace();
			                   }
		                   });
	}

	/**
	 * Handles request 4. By this point imageUri points at the crop output file set in startCrop,
	 * so its path is decoded into bitmap for the confirm check and kept in croppedPath for the
	 * upload. A null result intent closes the screen.
	 */
	private void onCropResult(Intent data) {
		if (data != null) {
			grantUriPermission(getPackageName(), imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			croppedPath = DateUtil.getPathFromUri(this, imageUri);
			bitmap = BitmapFactory.decodeFile(croppedPath);
			headImageView.setImageBitmap(bitmap);
			headImageView.loadImage(croppedPath, R.drawable.ic_man_default);
		} else {
			finish();
		}
	}

	/**
	 * First step of the chain started by confirm. It needs a live bitmap from onCropResult,
	 * fetches a token, and on result "0" passes the uuid and token on to uploadHeadImage.
	 */
	private void requestUploadToken() {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		loadingDialog.show();
		Http.getWtToken(new JiaJiaCallback<WTTokenEntity>() {
			@Override
			public void onSuccess(WTTokenEntity data) {
				if (loadingDialog != null && !isFinishing()) {
					loadingDialog.dismiss();
				}
				if (data == null) {
					return;
				}
				if (TextUtils.equals(data.getResult(), "0")) {
					String uuid = data.getUuid();
					String token = data.getToken();
					uploadHeadImage(uuid, token);
				} else {
					String reason = ErrorMessages.getErrorMessage(SelectImageAty.this, data.getReason());
					Toast.makeText(SelectImageAty.this, reason + "", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (loadingDialog != null && !isFinishing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The constructor's action is replaced by ACTION_GET_CONTENT, so the intent opens a picker for
	 * any image type; its result returns as request 3.
	 */
	private void openGallery() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 3);
	}

	/**
	 * Names the capture file after the current time in milliseconds, so a clock value of 12345
	 * gives saveDir + "12345.png". The Uri is kept in imageUri so request 2 can crop the same
	 * file, and the grant flags let the camera app write through it.
	 */
	private void openCamera() {
		capturePath = saveDir + System.currentTimeMillis() + ".png";
		tempFiles.add(capturePath);
		imageUri = toFileUri(this, new File(capturePath));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 2);
	}

	/**
	 * A cancelled or failed result is ignored and leaves the screen as it is. Request codes match
	 * the senders: 2 for the camera, 3 for the picker, 4 for the crop.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// The camera has written the photo to the file behind imageUri, so that Uri becomes
			// the crop source.
			case 2: {
				if (imageUri == null) {
					finish();
				} else {
					startCrop(imageUri);
				}
			}
			break;

			case 3: {
				if (data == null || data.getData() == null) {
					finish();
				} else {
					// The picked content Uri is resolved to a file path and wrapped again through
					// toFileUri before cropping.
					imageUri = toFileUri(this, new File(DateUtil.getPathFromUri(this, data.getData())));
					startCrop(imageUri);
				}
			}
			break;

			case 4: {
				onCropResult(data);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			finish();
		} else if (v == confirmButton) {
			requestUploadToken();
		}
	}

	/**
	 * Closes at once when no "contact" extra is present, before touching storage. Otherwise it
	 * creates saveDir if it is absent, and then "type" 0 (the default) starts the camera while any
	 * other value starts the picker.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_image_aty);

		loadingDialog = DialogFactory.createWaitingDialog(this);

		headImageView = findViewById(R.id.iv);

		cancelButton = findViewById(R.id.btnCancel);
		confirmButton = findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		contact = getIntent().getParcelableExtra("contact");
		if (contact == null) {
			finish();
			return;
		}

		File dir = new File(saveDir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		int type = getIntent().getIntExtra("type", 0);
		if (type == 0) { // camera
			// Runtime permission checks apply from API 23 onward. On older releases the source
			// opens directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager
						.PERMISSION_GRANTED) {
					// Request code 2 leads to the camera branch in onRequestPermissionsResult, and
					// code 1 to the picker.
					requestPermissions(new String[]{
							Manifest.permission.CAMERA
					}, 2);
				} else {
					openCamera();
				}
			} else {
				openCamera();
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
						.PERMISSION_GRANTED) {
					requestPermissions(new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else {
					openGallery();
				}
			} else {
				openGallery();
			}
		}
	}

	/**
	 * Only the first grant result is checked, which for the picker request is
	 * READ_EXTERNAL_STORAGE. If it is denied, nothing is started and the screen stays open.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager
					.PERMISSION_GRANTED) {
				openGallery();
			}
		} else if (requestCode == 2) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager
					.PERMISSION_GRANTED) {
				openCamera();
			}
		}
	}

	private Uri toFileUri(Context context, File file) {
		if (context == null || file == null) {
			throw new NullPointerException();
		}

		Uri imageUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.selvavia.jiajiaapp.china", file);
		} else {
			imageUri = Uri.fromFile(file);
		}
		return imageUri;
	}

	/**
	 * Sends the image to an external crop activity for a 1:1, 128×128 PNG written to a new
	 * timestamped file in saveDir, and repoints imageUri at that file for onCropResult. Any
	 * exception while building or starting the intent is printed and swallowed, so no crop result
	 * arrives.
	 */
	public void startCrop(Uri uri) {
		try {
			cropOutputPath = saveDir + System.currentTimeMillis() + ".png";
			tempFiles.add(cropOutputPath);
			imageUri = Uri.fromFile(new File(cropOutputPath));
			// call the standard crop action intent
			@SuppressWarnings("ConstantConditions")
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// Lets the crop activity read the source content Uri that toFileUri returns on
				// these releases.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			intent.setDataAndType(uri, "image/*");
			// set crop properties
			intent.putExtra("crop", "true");
			// indicate aspect of desired crop
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// indicate output X and Y
			intent.putExtra("outputX", 128);
			intent.putExtra("outputY", 128);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the file at croppedPath and passes the returned file URL to saveHeadUrl, which shows
	 * the dialog again. When there is no cropped path, no request is made.
	 */
	private void uploadHeadImage(String uuid, String token) {
		if (TextUtils.isEmpty(croppedPath)) {
			return;
		}

		loadingDialog.show();
		Http.uploadHeadImage(new File(croppedPath),
		                     new JiaJiaCallback<UpdateFileEntity>() {
			                     @Override
			                     public void onSuccess(UpdateFileEntity data) {
				                     // A failed upload has no URL to save, and the avatar stays.
				                     if (data == null || !TextUtils.equals(data.getResult(), "0")) {
					                     if (loadingDialog != null) {
						                     loadingDialog.dismiss();
					                     }
					                     return;
				                     }
				                     saveHeadUrl(data.getFileurl());
			                     }

			                     @Override
			                     public void onFailure(Throwable t) {
				                     t.printStackTrace();

				                     if (loadingDialog != null) {
					                     loadingDialog.dismiss();
				                     }
			                     }
		                     });
	}
}
