/*
 * Lets a user supply five photos, a portrait plus both sides of an ID card and of a student card,
 * and submit them. Tapping a tile opens an action sheet and remembers that tile. The chosen image
 * comes back through onActivityResult, is scaled down into a temporary JPEG, the original is
 * deleted and the JPEG is uploaded. A successful upload stores the returned file name as the
 * tile's tag and shows it in the tile's icon, and the enter button is enabled only while all five
 * tags are set. A saved set is loaded on creation, and commit sends the five tags with the user
 * id, then finishes the activity after a confirmation dialog.
 */
package com.quanotix.fragment.xbd.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.app.ShoveDialog;
import com.quanotix.base.HP_Fragment;
import com.quanotix.base.ParentEntity;
import com.quanotix.bus.BusProfile;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.BitmapPicUtils;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.MediaManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍照认证
 */
public class PhotoAuthFragment extends HP_Fragment implements View.OnClickListener {

	/**
	 * Size bound handed to BitmapPicUtils.obtainBitmapOptions when decoding a chosen image.
	 */
	private static final int MAX_PHOTO_SIZE = 800;
	/**
	 * Each tile's tag holds the server file name of its image, or stays null until one is set.
	 */
	private ViewGroup photo, idCardFront, idCardReverse, stuCardFront, stuCardReverse;
	/**
	 * The tile whose action sheet was opened most recently. An upload result is drawn into
	 * whichever tile this was when the upload started.
	 */
	private View current;
	/**
	 * The action sheet currently shown; onClick dismisses it after an action is chosen.
	 */
	Dialog uploadPhoto;

	/**
	 * Shared by all five tiles; the pick-from-album row is hidden, so the sheet offers only taking
	 * a photo.
	 */
	private View.OnClickListener photoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View view = View.inflate(v.getContext(), R.layout.layout_actionsheet, null);
			view.findViewById(R.id.action_pick).setVisibility(View.GONE);
			uploadPhoto = UIManager.getActionSheet(v.getContext(), view);
			uploadPhoto.show();
			// Recorded when the sheet opens, so the result of this session lands in this tile.
			current = v;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		request(getRequestParams());
	}

	@Override
	protected View getContentView() {
		View v = View.inflate(mActivity, R.layout.x_photo_auth, null);
		setTitle(true, "拍照认证");
		assignViews(v);
		return v;
	}

	private void assignViews(View v) {
		photo = (ViewGroup) v.findViewById(R.id.photo);
		photo.setOnClickListener(photoClick);

		idCardFront = (ViewGroup) v.findViewById(R.id.idCardFront);
		idCardFront.setOnClickListener(photoClick);

		idCardReverse = (ViewGroup) v.findViewById(R.id.idCardReverse);
		idCardReverse.setOnClickListener(photoClick);

		stuCardFront = (ViewGroup) v.findViewById(R.id.stuCardFront);
		stuCardFront.setOnClickListener(photoClick);

		stuCardReverse = (ViewGroup) v.findViewById(R.id.stuCardReverse);
		stuCardReverse.setOnClickListener(photoClick);

		v.findViewById(R.id.btnEnter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	@Override
	public void onNetSuccess(Request request, JSONObject obj) {
		super.onNetSuccess(request, obj);
		PhotoAuthEntity p = JSON.parseObject(obj.toString(), PhotoAuthEntity.class);
		// Tiles are filled only when the reply says auth info exists, and the enter button state
		// is then recomputed.
		if (p.isAddAuthInfo) {
			setImage(photo, p.photo);
			setImage(idCardFront, p.id_card_pro);
			setImage(idCardReverse, p.id_card_con);
			setImage(stuCardFront, p.student_pro);
			setImage(stuCardReverse, p.student_con);
			updateBtnEnter();
		}
	}

	private void commit() {
		Map<String, String> params = DataHandler.getNewParameters(185);
		params.put("id", ComAsk.getUser(mActivity).getId());
		// Tags are cast to String, so a tile with no tag contributes a null value.
		params.put("photo", (String) photo.getTag());
		params.put("id_card_pro", (String) idCardFront.getTag());
		params.put("id_card_con", (String) idCardReverse.getTag());
		params.put("student_pro", (String) stuCardFront.getTag());
		params.put("student_con", (String) stuCardReverse.getTag());
		DataHandler.sendTrueRequest(mRequestQueue, params, mActivity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Shows the server's message text taken from the reply in msg.obj.
				ShoveDialog.showMessageDialog(mActivity, JSONManager.getMsg((JSONObject) msg.obj)).setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								mActivity.finish();
							}
						});
				EventBus.getDefault().post(new BusProfile());
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks carrying the action sheet's take and pick ids; both pass request code 2
		// to MediaManager and then dismiss the sheet.
		switch (v.getId()) {
		case R.id.action_take:
			MediaManager.getPhotoFromCamera(mActivity, 2);
			uploadPhoto.dismiss();
			break;
		case R.id.action_pick:
			MediaManager.getPhotoFromAlbum(mActivity, 2);
			uploadPhoto.dismiss();
			break;
		}
	}

	private Handler getHandler(final String targetPath) {
		// Captured now so that a tile tapped while this upload is still running does not receive
		// its result.
		final View tile = current;
		return new Handler() {
			public void handleMessage(Message msg) {
				// The temporary JPEG is removed whatever the upload outcome.
				File file = new File(targetPath);
				if(file != null && file.exists()){
					file.delete();
				}
				// Only what 200 counts as success; on any other code the tile and the button stay
				// as they were.
				if (msg.what == 200) {
					String fileName = msg.getData().getString("filename");
					setImage(tile, fileName);
					updateBtnEnter();
				}
			}
		};
	}

	private void setImage(View v, String filePatch) {
		ImageView img = (ImageView) v.findViewById(R.id.icon);
		// The tag is what commit sends and what updateBtnEnter checks, so it is set together with
		// the displayed image.
		v.setTag(filePatch);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The stored name is turned into a displayable path by PersonUtils.getImgPath.
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(filePatch), img, ImageManager.getUserImageOptions());
	}

	private void updateBtnEnter() {
		// True only when all five tiles have a tag, so a single missing side keeps submission
		// disabled.
		boolean enable = photo.getTag() != null && idCardFront.getTag() != null && idCardReverse.getTag() != null
				&& stuCardFront.getTag() != null && stuCardReverse.getTag() != null;
		mContentView.findViewById(R.id.btnEnter).setEnabled(enable);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		MediaManager.onActivityResult(mActivity, new Handler() {
			public void handleMessage(Message msg) {
				// Code 3 delivers the chosen image path in msg.obj; other codes are ignored.
				if (msg.what == 3) {
					String orgPath = (String) msg.obj;
					// For example, an orgPath of /tmp/a gives /tmp/a.jpg, so the original and the
					// scaled copy never share a file.
					String targetPath = orgPath + ".jpg";

					// Decoding with options derived from MAX_PHOTO_SIZE keeps the bitmap scaled
					// down rather than at full resolution.
					BitmapFactory.Options options = BitmapPicUtils.obtainBitmapOptions(orgPath, MAX_PHOTO_SIZE);
					Bitmap bmp = BitmapFactory.decodeFile(orgPath, options);
					BitmapPicUtils.saveBitmapToLocal(bmp, targetPath);
					// Released once written to targetPath, since nothing else uses the bitmap.
					bmp.recycle();
					
					File file = new File(orgPath);
					if(file != null && file.exists()){
						file.delete();
					}
					// getHandler is called here, so it captures current as it stands when this
					// result arrives.
					DataHandler.sendUploadRequest(mActivity, false, getHandler(targetPath), targetPath, "1", User.getUserId());
				}
			};
		}, requestCode, resultCode, data);
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = DataHandler.getNewParameters(193);
		params.put("id", User.getUserId());
		return params;
	}

	/**
	 * Fastjson target for the load reply; its field names match the keys that commit sends.
	 */
	static class PhotoAuthEntity extends ParentEntity {
		public String photo, id_card_pro, id_card_con, student_pro, student_con;
		public boolean isAddAuthInfo;
	}

}
