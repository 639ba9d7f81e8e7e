/*
 * Runs a web page screen: it reads its settings from the launching intent, builds a caption bar
 * and a content frame that holds a WebView, a progress bar, an error panel and two floating
 * buttons, then loads the configured URL by GET or POST. Every view is built in code by the create
 * methods, which all read config, so config must be set before buildContentView runs. The view
 * fields filled while building are later used by the shared web listener, the click handlers and
 * retry. Subclasses supply the corner radius, the configuration handling and what back and close
 * do.
 */
package com.android.helix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.helix.listener.WebViewListener;
import com.android.helix.web.ConfigReader;
import com.android.helix.web.HelixWebChromeClient;
import com.android.helix.web.HelixWebViewClient;
import com.android.helix.widget.HelixWebView;
import com.android.helix.widget.IconDrawable;
import com.android.helix.widget.ProgressBarHelper;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for the web screens; onCreate calls the four abstract hooks, and
 * bindClickListeners and buildContentView can be overridden, but bindClickListeners needs every
 * button field that buildContentView fills.
 */
public abstract class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Wraps the parcel stored under "intent_key_config"; it is assigned only when the activity has
	 * an intent.
	 */
	protected ConfigReader config;
	/**
	 * Parcel stored under "intent_key_extras"; it is null when the launcher passed none, because
	 * getParcelableExtra returns null for a missing key.
	 */
	protected HashMapParcelable extras;
	/**
	 * When this is non-empty, loadPage sends it as the Referer header; POST loads never send it.
	 */
	private String referer = null;	//http header referer
	private String url = null;
	private String title = null;	//标题

	private LinearLayout toolbar;
	private ImageView backButton = null;
	private ImageView closeButton = null;
	private ImageView leftFloatButton = null;
	private ImageView rightFloatButton = null;
	private TextView titleView = null;

	private ProgressBar progressBar;
	protected HelixWebView webView = null;
	private RelativeLayout errorLayout = null;
	private TextView retryButton = null;

	private HelixWebViewClient webViewClient;
	private HelixWebChromeClient webChromeClient;

	/**
	 * Only one listener instance exists, and createWebView gives it to both the WebViewClient and
	 * the WebChromeClient, so errorOccurred is shared by the callbacks of both clients.
	 */
	private WebViewListener webListener = new WebViewListener() {

		// Set by a load error and cleared at each page start; onPageFinished reads it so a failed
		// page stays hidden behind the error panel.
		private boolean errorOccurred = false;

		@Override
		public void onProgress(WebView view, int progress) {
			if (progressBar != null && config.isProgressBarEnabled()) {
				// Progress of 95 or more hides the bar. For example, 40 shows the bar at 40, and
				// 96 hides it. A later value below 95, such as the start of the next load, shows
				// it again.
				if (progress >= 95) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(progress);
				}
			}
		}

		@Override
		public void onReceiveError(WebView view, int errorCode, String description, String failingUrl) {
			Log.i(TAG, "onReceivedError: " + description + "(" + errorCode + ") url: " + failingUrl);
			// -10 (unsupported scheme) does not switch to the error view
			if (errorCode != -10) {
				// For any other code the WebView becomes INVISIBLE rather than GONE, so the frame
				// keeps its layout while the error panel covers it.
				errorOccurred = true;
				webView.setVisibility(View.INVISIBLE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (webView != null) {
				if (!errorOccurred) {
					webView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Clearing the flag at every start keeps an earlier failure from hiding a page that
			// later loads fine, and it also takes the error panel away.
			errorOccurred = false;
			errorLayout.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrl(WebView view, String url, String urlForReferer) {
			if (!TextUtils.isEmpty(url)) {
				String lcUrl = url.toLowerCase();
				if (!lcUrl.startsWith("http://") && !lcUrl.startsWith("https://")
						&& !lcUrl.startsWith("helix://") ) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and the selector leaves the intent implicit, so
						// it resolves only by action, category and data; setSelector exists only
						// from API 15.
						intent.setComponent(null);
						if (Build.VERSION.SDK_INT >= 15) {
							intent.setSelector(null);
						}
						startActivity(intent);
					} catch (Exception e) {
						//noop
					}
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Builds the vertical root with a white background. When getCornerRadius is above 0, all four
	 * corners are rounded by that many dp, converted to px. The eight radii are x/y pairs per
	 * corner, clockwise from top-left, as GradientDrawable expects; equal pairs give circular
	 * corners.
	 */
	private LinearLayout createContainer(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(Color.parseColor("#ffffffff"));
		int radius = getCornerRadius();
		if (radius > 0) {
			float topLeftRadius = DynamicResources.dip2px(this, radius);
			float topRightRadius = DynamicResources.dip2px(this, radius);
			float bottomRightRadius = DynamicResources.dip2px(this, radius);
			float bottomLeftRadius = DynamicResources.dip2px(this, radius);

			float topLeftRadiusX = DynamicResources.dip2px(this, radius);
			float topRightRadiusX = DynamicResources.dip2px(this, radius);
			float bottomRightRadiusX = DynamicResources.dip2px(this, radius);
			float bottomLeftRadiusX = DynamicResources.dip2px(this, radius);
			float radii[] = new float[]{topLeftRadius, topLeftRadiusX,
					topRightRadius, topRightRadiusX,
					bottomRightRadius, bottomRightRadiusX,
					bottomLeftRadius, bottomLeftRadiusX
			};
			gd.setCornerRadii(radii);
		}

		// setBackground exists only from API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			layout.setBackground(gd);
		} else {
			layout.setBackgroundDrawable(gd);
		}
		return layout;
	}

	/**
	 * Packs config and extra under the two keys onCreate reads, and adds the caller's flags, for
	 * example FLAG_ACTIVITY_NEW_TASK when the context is not an activity. A null context does
	 * nothing, and any start failure is only printed.
	 */
	public static void launchActivity(Class<?> cls, int flags, Context context, HashMapParcelable config, HashMapParcelable extra) {
		if (context != null) {
			try {
				Intent intent = new Intent();
				intent.putExtra("intent_key_config", config);
				intent.putExtra("intent_key_extras", extra);
				intent.addFlags(flags);
				intent.setClass(context, cls);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the caption bar, 40dp tall, with a three-stop linear gradient whose colors default to
	 * grey. Only the two top corners get the radius, so the bar follows the rounded top of the
	 * root while its bottom edge meets the content squarely.
	 */
	private LinearLayout createBottomBar(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DynamicResources.dip2px(context, 40)));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		GradientDrawable.Orientation orientation = config.getCaptionAngle(0);
		GradientDrawable gd = new GradientDrawable(orientation, new int[] {
				Color.parseColor(config.getCaptionStartColor("#FFCCCCCC")),
				Color.parseColor(config.getCaptionCenterColor("#FFCCCCCC")),
				Color.parseColor(config.getCaptionEndColor("#FFCCCCCC"))});
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The middle color stop sits at the configured fraction of the width, 0.6 by default.
		gd.setGradientCenter(config.getCaptionCenterX(0.6f), 0);
		int radius = getCornerRadius();
		if (radius > 0) {
			float topLeftRadius = DynamicResources.dip2px(this, radius);
			float topRightRadius = DynamicResources.dip2px(this, radius);
			float bottomRightRadius = DynamicResources.dip2px(this, 0);
			float bottomLeftRadius = DynamicResources.dip2px(this, 0);

			float topLeftRadiusX = DynamicResources.dip2px(this, radius);
			float topRightRadiusX = DynamicResources.dip2px(this, radius);
			float bottomRightRadiusX = DynamicResources.dip2px(this, 0);
			float bottomLeftRadiusX = DynamicResources.dip2px(this, 0);
			float radii[] = new float[]{topLeftRadius, topLeftRadiusX,
					topRightRadius, topRightRadiusX,
					bottomRightRadius, bottomRightRadiusX,
					bottomLeftRadius, bottomLeftRadiusX
			};
			gd.setCornerRadii(radii);
		}

		if (Build.VERSION.SDK_INT >= 16) {
			layout.setBackground(gd);
		} else {
			layout.setBackgroundDrawable(gd);
		}
		return layout;
	}

	private ImageView createBackButton(Context context) {
		StateListDrawable d = new StateListDrawable();
		final int strokeWidth = DynamicResources.dip2px(context, 2);
		final String backNormalColor = config.getCaptionBackNormalColor("#FFFFFFFF");
		final String backPressedColor = config.getCaptionBackPressedColor("#FF007EA8");
		// The pressed state must be added before the empty state set, because a StateListDrawable
		// uses the first entry that matches and an empty set matches every state. In the other
		// order the pressed color would never appear; the same order is kept for every state list
		// here.
		d.addState(new int[] { android.R.attr.state_pressed },
				new IconDrawable(new IconDrawable.IconPainter() {
					@Override
					public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
						IconDrawable.drawChevron(canvas, shapeBounds, paint, strokeWidth, backPressedColor);
					}
				}));
		d.addState(new int[] {}, new IconDrawable(new IconDrawable.IconPainter() {
			@Override
			public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
				IconDrawable.drawChevron(canvas, shapeBounds, paint, strokeWidth, backNormalColor);
			}
		}));

		ImageView backButton = new ImageView(context);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
				DynamicResources.dip2px(context,32), DynamicResources.dip2px(context, 32));
		iconLp.gravity = Gravity.CENTER_VERTICAL;
		iconLp.leftMargin = DynamicResources.dip2px(context, 6);
		backButton.setLayoutParams(iconLp);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		backButton.setImageDrawable(d);
		backButton.setClickable(true);
		return backButton;
	}

	private ImageView createCloseButton(Context context) {
		StateListDrawable sd = new StateListDrawable();
		final int strokeWidth = DynamicResources.dip2px(context, 2);
		final String closeNormalColor = config.getCaptionCloseNormalColor("#FFFFFFFF");
		final String closePressedColor = config.getCaptionClosePressedColor("#FF007EA8");
		sd.addState(new int[] { android.R.attr.state_pressed },
				new IconDrawable(new IconDrawable.IconPainter() {
					@Override
					public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
						IconDrawable.drawCross(canvas, shapeBounds, paint, strokeWidth, closePressedColor);
					}
				}));
		sd.addState(new int[] {}, new IconDrawable(new IconDrawable.IconPainter() {
			@Override
			public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
				IconDrawable.drawCross(canvas, shapeBounds, paint, strokeWidth, closeNormalColor);
			}
		}));

		ImageView closeButton = new ImageView(context);

		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
				DynamicResources.dip2px(context,32), DynamicResources.dip2px(context, 32));
		iconLp.gravity = Gravity.CENTER_VERTICAL;
		iconLp.rightMargin = DynamicResources.dip2px(context, 6);
		closeButton.setLayoutParams(iconLp);
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		closeButton.setImageDrawable(sd);
		closeButton.setClickable(true);
		return closeButton;
	}

	private TextView createTitleView(Context context) {
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.gravity = Gravity.CENTER_VERTICAL;
		textView.setLayoutParams(tlp);
		textView.setTextColor(Color.parseColor(config.getCaptionTitleNormalColor("#FFFFFF")));
		// The configured size is in px, 48 by default, and is converted to sp because
		// setTextSize(float) takes sp.
		textView.setTextSize(DynamicResources.px2sp(context, config.getCaptionTitleTextSize(48)));
		textView.setText("");
		return textView;
	}

	/**
	 * A zero-width view with weight 1. The two spacers on either side of the title split the
	 * leftover width equally, which centres the title between the back and close buttons.
	 */
	private View createSpacer(Context context) {
		View v = new View(context);
		LinearLayout.LayoutParams sLp = new LinearLayout.LayoutParams(0, 1);
		sLp.weight = 1;
		v.setLayoutParams(sLp);
		return v;
	}

	private ProgressBar createProgressBar(Context context) {
		String progressColor = config.getProgressBarColor("#FFB0F1FF");
		// The default height is 4dp, converted to px before the config is asked, so a configured
		// value is also read as px.
		int barHeight = config.getProgressBarHeight(DynamicResources.dip2px(context, 4));
		ProgressBar pb = ProgressBarHelper.createProgressBar(context, Color.parseColor(progressColor), Color.WHITE, barHeight);
		pb.setMinimumHeight(DynamicResources.dip2px(context, 1));
		pb.setIndeterminate(false);
		// A maximum of 100 matches the 0 to 100 progress that onProgress passes in.
		pb.setMax(100);
		return pb;
	}

	/**
	 * Builds the full-size error panel: a centred message above a retry button with 5dp rounded
	 * corners. It also assigns retryButton, so bindClickListeners needs this method to have run.
	 */
	private RelativeLayout createErrorView(Context context) {
		RelativeLayout container = new RelativeLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout vLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		vLayout.setLayoutParams(vlp);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		container.addView(vLayout);

		TextView textView = new TextView(context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.gravity = Gravity.CENTER_HORIZONTAL;
		textView.setLayoutParams(tlp);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(DynamicResources.px2sp(context, config.getErrorTipsTextSize(54)));
		textView.setTextColor(Color.parseColor(config.getErrorTipsNormalColor("#ff525252")));
		textView.setText("网络连接失败，请检查后重试");
		vLayout.addView(textView);

		StateListDrawable button1Background = new StateListDrawable();
		GradientDrawable button1NormalGd = new GradientDrawable();
		button1NormalGd.setColor(Color.parseColor(config.getReloadBackgroundNormalColor("#ff43cb94")));
		button1NormalGd.setCornerRadii(new float[] {
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5),
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5),
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5),
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5)});

		GradientDrawable button1PressedGd = new GradientDrawable();
		button1PressedGd.setColor(Color.parseColor(config.getReloadBackgroundPressedColor("#ff43cb94")));
		button1PressedGd.setCornerRadii(new float[] {
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5),
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5),
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5),
				DynamicResources.dip2px(this, 5), DynamicResources.dip2px(this, 5)});

		button1Background.addState(new int[]{android.R.attr.state_pressed}, button1PressedGd);
		button1Background.addState(new int[] {}, button1NormalGd);

		// Pressed color comes first and the empty set acts as the fallback; ColorStateList also
		// uses the first match.
		ColorStateList button1TextColor = new ColorStateList(new int[][] {{android.R.attr.state_pressed}, new int[] {} }, 
				new int[] {Color.parseColor(config.getReloadTextPressedColor("#ff007ea8")),
				Color.parseColor(config.getReloadTextNormalColor("#ffffffff"))});

		StateListDrawable Button1Icon = new StateListDrawable();
		final int strokeWidth = DynamicResources.dip2px(context, 3);
		final String reloadDrawablePressedColor = config.getReloadDrawablePressedColor("#FF007EA8");
		final String reloadDrawableNormalColor = config.getReloadDrawableNormalColor("#FFFFFFFF");
		Button1Icon.addState(new int[] { android.R.attr.state_pressed },
				new IconDrawable(new IconDrawable.IconPainter() {
					@Override
					public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
						IconDrawable.drawArcArrow(canvas, shapeBounds, paint, strokeWidth, reloadDrawablePressedColor);
					}
				}));
		Button1Icon.addState(new int[] {}, new IconDrawable(new IconDrawable.IconPainter() {
			@Override
			public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
				IconDrawable.drawArcArrow(canvas, shapeBounds, paint, strokeWidth, reloadDrawableNormalColor);
			}
		}));

		retryButton = new TextView(context);
		LinearLayout.LayoutParams button1Lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				DynamicResources.dip2px(context,32));
		button1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		button1Lp.topMargin = DynamicResources.dip2px(context, 30);
		retryButton.setLayoutParams(button1Lp);
		retryButton.setPadding(DynamicResources.dip2px(context, 16),
				0,
				DynamicResources.dip2px(context, 16),
				0);
		retryButton.setCompoundDrawablePadding(DynamicResources.dip2px(context,8));
		// setCompoundDrawables draws with the drawable's own bounds, so an 18dp square is set
		// here; without bounds the icon would not show.
		Button1Icon.setBounds(0, 0, DynamicResources.dip2px(context, 18), DynamicResources.dip2px(context, 18));
		retryButton.setCompoundDrawables(Button1Icon, null, null, null);
		retryButton.setGravity(Gravity.CENTER);
		retryButton.setTextColor(button1TextColor);
		retryButton.setSingleLine(true);
		// Unlike the other text, this 48px size is fixed and not read from config.
		retryButton.setTextSize(DynamicResources.px2sp(context, 48));
		retryButton.setText("点击重试");
		if (Build.VERSION.SDK_INT >= 16) {
			retryButton.setBackground(button1Background);
		} else {
			retryButton.setBackgroundDrawable(button1Background);
		}
		retryButton.setClickable(true);
		vLayout.addView(retryButton);

		return container;
	}

	/**
	 * Builds the content frame, at least 210dp tall. The progress bar, error panel and two
	 * floating buttons are added first, and the WebView is then inserted at index 0. Because
	 * FrameLayout draws children in index order, the WebView lies under all of them.
	 */
	private FrameLayout createContentLayout(Context context) {
		FrameLayout fLayout = new FrameLayout(context);
		LinearLayout.LayoutParams fLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fLayout.setMinimumHeight(DynamicResources.dip2px(context, 210));
		fLayout.setLayoutParams(fLp);

		progressBar = createProgressBar(context);
		fLayout.addView(progressBar);

        errorLayout = createErrorView(context);
		errorLayout.setVisibility(View.GONE);
		fLayout.addView(errorLayout);

		StateListDrawable d = new StateListDrawable();
		final int strokeWidth = DynamicResources.dip2px(context, 2);
		final String backNormalColor = config.getOptionalBackNormalColor("#FFFF0000");
		final String backPressedColor = config.getOptionalBackPressedColor("#FF007EA8");
		d.addState(new int[] { android.R.attr.state_pressed },
				new IconDrawable(new IconDrawable.IconPainter() {
					@Override
					public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
						IconDrawable.drawChevron(canvas, shapeBounds, paint, strokeWidth, backPressedColor);
					}
				}));
		d.addState(new int[] {}, new IconDrawable(new IconDrawable.IconPainter() {
			@Override
			public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
				IconDrawable.drawChevron(canvas, shapeBounds, paint, strokeWidth, backNormalColor);
			}
		}));

		leftFloatButton = new ImageView(context);
		FrameLayout.LayoutParams button2Lp = new FrameLayout.LayoutParams(
				DynamicResources.dip2px(context, 32), DynamicResources.dip2px(context, 32));
		button2Lp.gravity = Gravity.LEFT;
		// The top margin from config is used directly as px, 0 by default.
		button2Lp.topMargin = config.getOptionalBackTopMargin(0);
		leftFloatButton.setLayoutParams(button2Lp);
		leftFloatButton.setScaleType(ImageView.ScaleType.CENTER);
		leftFloatButton.setImageDrawable(d);
		// Both floating buttons start invisible, and nothing in this class makes them visible.
		leftFloatButton.setVisibility(View.INVISIBLE);
		leftFloatButton.setClickable(true);
		fLayout.addView(leftFloatButton);

		StateListDrawable sd = new StateListDrawable();
		final int closeStrokeWidth = DynamicResources.dip2px(context, 2);
		// Unlike the other color lookups, these two take no default argument.
		final String closeNormalColor = config.getOptionalCloseNormalColor();
		final String closePressedColor = config.getOptionalClosePressedColor();
		sd.addState(new int[] { android.R.attr.state_pressed },
				new IconDrawable(new IconDrawable.IconPainter() {
					@Override
					public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
						IconDrawable.drawCross(canvas, shapeBounds, paint, closeStrokeWidth, closePressedColor);
					}
				}));
		sd.addState(new int[] {}, new IconDrawable(new IconDrawable.IconPainter() {
			@Override
			public void drawShape(Canvas canvas, RectF shapeBounds, Paint paint) {
				IconDrawable.drawCross(canvas, shapeBounds, paint, closeStrokeWidth, closeNormalColor);
			}
		}));

		rightFloatButton = new ImageView(context);
		FrameLayout.LayoutParams button3Lp = new FrameLayout.LayoutParams(
				DynamicResources.dip2px(context,32), DynamicResources.dip2px(context, 32));
		button3Lp.gravity = Gravity.RIGHT;
		button3Lp.topMargin = config.getOptionalCloseTopMargin(0);
		rightFloatButton.setLayoutParams(button3Lp);
		rightFloatButton.setScaleType(ImageView.ScaleType.CENTER);
		rightFloatButton.setImageDrawable(sd);
		rightFloatButton.setVisibility(View.INVISIBLE);
		rightFloatButton.setClickable(true);
		fLayout.addView(rightFloatButton);

		createWebView(context);
		FrameLayout.LayoutParams wLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fLayout.addView(webView,0, wLp);
		return fLayout;
	}

	/**
	 * If the WebView has neither a current nor an original URL, the first load never committed, so
	 * the initial load runs again with its GET/POST choice and Referer. Otherwise the page is
	 * simply reloaded.
	 */
	private void retry() {
		if (webView != null) {
			if (TextUtils.isEmpty(webView.getUrl()) && TextUtils.isEmpty(webView.getOriginalUrl())) {
				loadInitialUrl();
			} else {
				webView.reload();
			}
		}
	}

	private void loadPage() {
		if (TextUtils.isEmpty(referer)) {
			webView.loadUrl(url);
		} else {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Referer", referer);
			webView.loadUrl(url, headers);
		}
	}

	/**
	 * Reuses webView if it is already set and otherwise creates one owned by this activity. The
	 * corner radius is applied only when it is above 0.
	 */
	private HelixWebView createWebView(Context context) {
		if (webView == null) {
			webView = new HelixWebView(context);
			webView.setOwnerActivity(this);
		}
		final int radius = getCornerRadius();
		if (radius > 0) {
			webView.setRadius(DynamicResources.dip2px(context, radius));
		}

		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		// Only the value 255 switches to LOAD_NO_CACHE; any other value keeps the WebView's
		// default cache mode.
		if (config.getCachePolicy() == 255) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		// From API 21 the WebView accepts third-party cookies and loads mixed content in
		// compatibility mode.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);

		// Both clients report to the same webListener, which drives the progress bar, the error
		// panel and the external-scheme handling.
		webViewClient = new HelixWebViewClient(webView);
		webViewClient.setListener(webListener);
		webChromeClient = new HelixWebChromeClient();
		webChromeClient.setListener(webListener);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Action 0 is ACTION_DOWN. The back key is consumed only when the WebView has
				// history to go back to; otherwise it returns false and the key goes on to the
				// activity.
				if (event.getAction() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
						result = true;
					}
				}
				return result;
			}
		});
		return webView;
	}

	private void postPage() {
		String param = config.getPostData();
		// The body is the config's post data encoded with the platform default charset by
		// getBytes().
		webView.postUrl(url, param.getBytes());
	}

	/**
	 * Radius in dp, read by the container, the caption bar and the WebView; 0 or less leaves the
	 * corners square.
	 */
	protected abstract int getCornerRadius();
	protected abstract void applyConfiguration(Configuration configuration);
	protected abstract void onBackClick();
	protected abstract void onCloseClick();

	/**
	 * The caption back button and the left floating button both call onBackClick, the close button
	 * and the right floating button both call onCloseClick, and the error panel's button calls
	 * retry. All five views must already exist, so this runs after buildContentView.
	 */
	protected void bindClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseClick();
			}
		});

		leftFloatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

		rightFloatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseClick();
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retry();
			}
		});
	}

	/**
	 * The method name is compared without case: POST posts the body, while GET, an empty value or
	 * null loads by GET. For example, "post" posts, and "PUT" loads nothing at all.
	 */
	protected void loadInitialUrl() {
		String method = config.getRequestMethod();
		if ("POST".equalsIgnoreCase(method)) {
			postPage();
		} else if ("GET".equalsIgnoreCase(method)) {
			loadPage();
		} else if (TextUtils.isEmpty(method)) {
			loadPage();
		}
	}

	/**
	 * Fills the toolbar in the order back, spacer, title, spacer, close, and puts the toolbar
	 * above the content frame. This sets the view fields that the listeners and onCreate use.
	 */
	protected View buildContentView() {
		LinearLayout mainLayout =createContainer(this);

		toolbar = createBottomBar(this);
		backButton = createBackButton(this);
		closeButton = createCloseButton(this);
		titleView = createTitleView(this);
		View holderView = createSpacer(this);
		View holderView2 = createSpacer(this);
		FrameLayout fLayout = createContentLayout(this);

		toolbar.addView(backButton);
		toolbar.addView(holderView);
		toolbar.addView(titleView);
		toolbar.addView(holderView2);
		toolbar.addView(closeButton);

		mainLayout.addView(toolbar);
		mainLayout.addView(fLayout);

		return mainLayout;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Settings are read before super.onCreate because the orientation request and every view
		// builder need them.
		Intent intent = getIntent();
		if (intent != null) {
			HashMapParcelable params = (HashMapParcelable) intent.getParcelableExtra("intent_key_config");
			config = new ConfigReader(params);
			extras = (HashMapParcelable) intent.getParcelableExtra("intent_key_extras");
			referer = config.getReferer();
			url = config.getUrl();
			title = config.getTitle();
		} else {
			referer = "";
			url = "";
			title = "";
			extras = new HashMapParcelable();
		}
		setRequestedOrientation(config.getWindowOrientation());
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 11) {
			// From API 11, a touch outside the window does not finish the activity.
			setFinishOnTouchOutside(false);
		}

		View contentView = buildContentView();
		if (config.isCaptionEnabled()) {
			toolbar.setVisibility(View.VISIBLE);
		} else {
			toolbar.setVisibility(View.GONE);
		}
		// Visibility and progress are reset before the tree is attached, so the first frame shows
		// neither the floating buttons nor a stale bar.
		leftFloatButton.setVisibility(View.INVISIBLE);
		rightFloatButton.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgress(0);
		setContentView(contentView);

		// The subclass applies the current resource configuration once the view tree is set; then
		// the listeners are bound, the title is shown and the first load starts.
		applyConfiguration(getResources().getConfiguration());
		bindClickListeners();

		if (titleView != null) {
			titleView.setText(title);
		}
		loadInitialUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending OkHttp calls are cancelled through the shared canceller before the WebView is
		// destroyed.
		OkHttpCallCanceler.getInstance().cancelRequest(-1);
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing is true only when the activity is leaving for good, so a plain pause keeps
		// requests running until onDestroy.
		if (isFinishing()) {
			OkHttpCallCanceler.getInstance().cancelRequest(-1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
