/*
 * A captcha input row: an EditText limited to four characters next to an ImageView that shows a
 * picture from ImgoVerifyPicFactory. generate asks the factory for a new picture and its code,
 * stores both, and posts the bitmap through an InnerHandler that sets it on the ImageView. Tapping
 * the picture calls generate again through VerifyPicClickListener. Each text change reports the
 * current input to the listener set by seOnContentTextChangedListener, and after destroy new
 * pictures are still stored but no longer shown.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.util.ImgoVerifyPicFactory;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.interfaces.ImgoVerifyPicView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

public class ImgoVerifyPicLayout extends LinearLayout implements ImgoVerifyPicView {
	private EditText mVerifyCodeInputerEt;
	private ImageView mVerifyPicIv;
	private Bitmap mVerifyPic;
	private String mVerifyCode;
	private InnerHandler mHandler;
	private OnContentTextChangedListener mOnContentTextChangedListener;

	public ImgoVerifyPicLayout(Context context) {
		this(context, null);
	}

	public ImgoVerifyPicLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImgoVerifyPicLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, ResourceIds.getLayoutId("imgo_game_sdk_layout_verify_pic"), this);
		// Ids are resolved by name, so these lookups rely on the inflated layout defining
		// et_inputVerifyCode and iv_verifyPic.
		mVerifyCodeInputerEt = (EditText) findViewById(ResourceIds.getViewId("et_inputVerifyCode"));
		mVerifyCodeInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		mVerifyPicIv = (ImageView) findViewById(ResourceIds.getViewId("iv_verifyPic"));
		// The handler is built before generate is first called at the end of the constructor, so
		// the first picture can be posted to it.
		mHandler = new InnerHandler(mVerifyPicIv);
		mVerifyPicIv.setOnClickListener(new VerifyPicClickListener(this));
		mVerifyCodeInputerEt.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mOnContentTextChangedListener != null){
					// Reports the whole current input, read through getContentText, rather than
					// only the changed slice passed to onTextChanged.
					mOnContentTextChangedListener.onTextChanged(getContentText());
				}
			}
		});
		generate();
	}

	@Override
	public void destroy() {
		// Detaches the ImageView reference and clears queued messages so that a pending picture
		// update is not applied after destroy. Nulling the field makes later generate callbacks
		// skip posting.
		mHandler.detachReference();
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	public void generate() {
		ImgoVerifyPicFactory.factory().createVerifyPic(new ImgoVerifyPicFactory.CreatePicCallback() {
			@Override
			public void onCompleted(@NonNull Bitmap bitmap, @NonNull String code) {
				// The code is stored before the bitmap is posted, so getVerifyCode can return the
				// new code just before the new picture is on screen. Both values stay null until
				// the first callback.
				mVerifyPic = bitmap;
				mVerifyCode = code;
				if (mHandler != null) {
					mHandler.obtainMessage(InnerHandler.MSG_UPDATE_VERIFY_PIC, bitmap).sendToTarget();
				}
			}
		});
	}

	@Nullable
	@Override
	public String getContentText() {
		return UserInterfaceHelper.getText(mVerifyCodeInputerEt);
	}

	@Nullable
	@Override
	public String getVerifyCode() {
		return mVerifyCode;
	}

	@Override
	public void seOnContentTextChangedListener(OnContentTextChangedListener listener) {
		this.mOnContentTextChangedListener = listener;
	}

	@Override
	public void setContentText(String text) {
		if (mVerifyCodeInputerEt != null){
			mVerifyCodeInputerEt.setText(text);
		}
	}

	private static class InnerHandler extends ReferenceHandler<ImageView> {
		private static final int MSG_UPDATE_VERIFY_PIC = 1;

		public InnerHandler(ImageView imageView) {
			super(imageView);
		}

		@Override
		protected void handleMessageSticky(@NonNull ImageView referent, @NonNull Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_VERIFY_PIC: {
				Bitmap bitmap = (Bitmap) msg.obj;
				// msg.obj carries the bitmap that obtainMessage put in during generate.
				referent.setImageBitmap(bitmap);
			} break;
			}
		}
	}

}
