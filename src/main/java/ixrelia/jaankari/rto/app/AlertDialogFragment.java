/*
 * Shows a styled alert from one shared DialogFragment whose content comes from an AlertParams
 * builder. The caller fills an AlertParams built around an activity and calls its show, which
 * hands the params to the shared instance and adds it to that activity's fragment manager.
 * onViewCreated then copies each set value into the inflated views and hides the views whose text
 * or image was left null. The button click handlers and the auto-dismiss timer both close the
 * dialog through the same shared instance. Parcelable saving keeps the strings, colours, timeout
 * and flags across process death, but not the listeners, typefaces, image or context.
 */
package ixrelia.jaankari.rto.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixrelia.jaankari.R;

/**
 * A DialogFragment whose single shared instance is reused for each alert.
 */
public class AlertDialogFragment extends DialogFragment {

	public static final String TAG = AlertDialogFragment.class.getSimpleName();
	private TextView titleText, subTitleText, bodyText;
	private LinearLayout buttonsPanel;
	private AppCompatImageView imageView;
	private Button positiveButton, negativeButton;
	private AlertParams params;
	private CardView cardView;
	/**
	 * Created once when the class loads and shared by every AlertParams.show, so each new show
	 * replaces the params of the previous one.
	 */
	private static AlertDialogFragment instance = new AlertDialogFragment();

	public AlertDialogFragment() {
	}

	private Dialog show(Activity activity, AlertParams params) {
		// The params are replaced even when the dialog is already on screen; in that case the
		// views are not rebound, but the auto-dismiss check and the click handlers read the new
		// params.
		this.params = params;
		// Skips show when the fragment is already added, and then returns the current dialog. The
		// add runs at once, so a second show right after it sees the fragment added.
		if (!isAdded()) {
			FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
			show(fragmentManager, TAG);
			fragmentManager.executePendingTransactions();
		}
		return getDialog();
	}

	public static AlertDialogFragment getInstance() {
		return instance;
	}

	private void bindViews(View view) {
		cardView = (CardView) view.findViewById(R.id.card_view);
		imageView = (AppCompatImageView) view.
				findViewById(R.id.image);
		titleText = (TextView) view.findViewById(R.id.title);
		subTitleText = (TextView) view.
				findViewById(R.id.sub_title);
		bodyText = (TextView) view.findViewById(R.id.body);
		positiveButton = (Button) view.
				findViewById(R.id.position);
		negativeButton = (Button) view.
				findViewById(R.id.negative);
		buttonsPanel = (LinearLayout) view.findViewById(R.id.buttons_panel);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_alert, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Starts as cancelable; onCreateDialog later sets the flag from params when params are
		// present.
		setCancelable(true);
		// A retained instance keeps its params; after process death they come from the saved state.
		if (savedInstanceState != null && params == null) {
			params = savedInstanceState
					.getParcelable(AlertParams.class.getSimpleName());
		}

		// Keeps this object across configuration changes, so params stay in the field and need no
		// restore from the bundle.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		if (params != null) {

			if (this.params.getTitle() != null) {
				titleText.setText(this.params.getTitle());
			} else {
				titleText.setVisibility(View.GONE);
			}

			// Colours are colour resource ids that ContextCompat.getColor resolves, and 0 means
			// unset. The same rule applies to every colour below.
			if (this.params.getTitleColor() != 0) {
				titleText.setTextColor(ContextCompat.getColor(getContext(),
						this.params.getTitleColor()));
			}

			if (this.params.getSubTitle() != null) {
				subTitleText.setText(this.params.getSubTitle());
			} else {
				subTitleText.setVisibility(View.GONE);
			}

			if (this.params.getSubTitleColor() != 0) {
				subTitleText.setTextColor(ContextCompat.getColor(getContext(),
						this.params.getSubTitleColor()));
			}

			// Web addresses in the body are turned into spans, and LinkMovementMethod makes those
			// spans respond to taps.
			if (this.params.getBody() != null) {
				SpannableString body = new SpannableString(
						this.params.getBody());
				Linkify.addLinks(body, Linkify.WEB_URLS);
				bodyText.setText(body);
				bodyText.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				bodyText.setVisibility(View.GONE);
			}

			if (this.params.getBodyColor() != 0) {
				bodyText.setTextColor(ContextCompat.getColor(getContext(),
						this.params.getBodyColor()));
			}

			if (this.params.getPositiveText() != null) {
				positiveButton.setText(this.params.getPositiveText());
				if (this.params.getPositiveColor() != 0) {
					positiveButton.setTextColor(ContextCompat.getColor(getContext(),
							this.params.getPositiveColor()));
				}

				// When text is set but no listener, the button is shown but has no click handler,
				// so tapping it leaves the dialog open.
				if (this.params.getPositiveListener() != null) {
					positiveButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The listener gets the dialog while it is still showing, and
									// it is dismissed right after.
									params.getPositiveListener().onClick(v,
											getDialog());
									instance.dismiss();
								}
							});
				}

			} else {
				positiveButton.setVisibility(View.GONE);
			}

			if (this.params.getNegativeText() != null) {
				negativeButton.setText(this.params.getNegativeText());
				if (this.params.getNegativeColor() != 0) {
					negativeButton.setTextColor(ContextCompat.getColor(getContext(),
							this.params.getNegativeColor()));
				}

				if (this.params.getNegativeListener() != null) {
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									params.getNegativeListener().onClick(v,
											getDialog());
									instance.dismiss();
								}
							});
				}

			} else {
				negativeButton.setVisibility(View.GONE);
			}

			// The image is applied or hidden only when imageType is 0. A restored params object
			// has no image, because drawables are not parceled, so its image view is hidden.
			if (this.params.getImageType() == 0) {
				if (this.params.getImage() != null) {
					imageView.setImageDrawable(this.params.getImage());

				} else {
					imageView.setVisibility(View.GONE);
				}
			}

			if (this.params.getCardColor() != 0) {
				cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(),
						this.params.getCardColor()));
			}

			// A timeout of 0 falls back to 10000 ms. The check keeps the delayed dismiss from
			// running on a detached fragment or on a later alert.
			if (this.params.isAutoDismiss()) {
				final AlertParams shownParams = this.params;
				// A Handler made with no arguments posts to the looper of the current thread,
				// which here is the main thread that runs onViewCreated.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isAdded() && params == shownParams) {
							if (getContext() != null) {
								dismiss();
							}
						}
					}
				}, this.params.getTimeout() != 0 ? this.params.getTimeout()
						: 10000);
			}

			// The per-view typefaces come first so that the shared typeface below, when set,
			// overrides all of them.
			if (this.params.getTitleTypeface() != null) {
				titleText.setTypeface(this.params.getTitleTypeface());
			}

			if (this.params.getSubTitleTypeface() != null) {
				subTitleText.setTypeface(this.params.getSubTitleTypeface());
			}

			if (this.params.getBodyTypeface() != null) {
				bodyText.setTypeface(this.params.getBodyTypeface());
			}
			if (this.params.getPositiveTypeface() != null) {
				positiveButton.setTypeface(this.params
						.getPositiveTypeface());
			}

			if (this.params.getNegativeTypeface() != null) {
				negativeButton.setTypeface(this.params
						.getNegativeTypeface());
			}

			// One shared typeface is applied to both texts, the body and both buttons.
			if (this.params.getTypeface() != null) {
				titleText.setTypeface(this.params.getTypeface());
				subTitleText.setTypeface(this.params.getTypeface());
				bodyText.setTypeface(this.params.getTypeface());

				positiveButton.setTypeface(this.params
						.getTypeface());
				negativeButton.setTypeface(this.params
						.getTypeface());
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared instance outlives the activity, so it lets go of the activity's params.
		params = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A transparent window background shows the card layout without the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// Must be requested before the dialog's content view is set, and DialogFragment sets that
		// content after this method returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		if (this.params != null) {
			dialog.setCancelable(this.params.isCancelable());
			// DialogFragment later applies its own cancelable flag to the dialog, so the
			// fragment's flag has to match as well.
			instance.setCancelable(this.params.isCancelable());
		}

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the fields that writeToParcel writes survive here; a restored alert shows its text
		// and colours but has no listeners or typefaces.
		if (this.params != null) {
			outState.putParcelable(AlertParams.class.getSimpleName(),
					this.params);
		}
	}

	/**
	 * Called with the tapped button and the current dialog before the shared instance dismisses
	 * it.
	 */
	public static interface PositiveListener {
		void onClick(View v, Dialog dialog);
	}

	public static interface NegativeListener {
		void onClick(View v, Dialog dialog);
	}

	/**
	 * A chainable builder for one alert; each setter returns this. Its context has to be an
	 * AppCompatActivity, because show casts it to Activity and the fragment code then casts it to
	 * AppCompatActivity.
	 */
	public static class AlertParams implements Parcelable {

		public static final Creator<AlertParams> CREATOR = new Creator<AlertParams>() {
			public AlertParams createFromParcel(Parcel source) {
				return new AlertParams(source);
			}

			public AlertParams[] newArray(int size) {
				return new AlertParams[size];
			}
		};

		private String positiveText;
		private String negativeText;
		private String title;
		private String subTitle;
		private String body;
		private PositiveListener positiveListener;
		private NegativeListener negativeListener;
		private Typeface typeface;
		private Drawable image;
		private boolean autoDismiss;
		private boolean cancelable;
		private int timeout;
		private int positiveColor;
		private int negativeColor;
		private int titleColor;
		private int subTitleColor;
		private int bodyColor;
		private int imageType;
		private int cardColor;

		private Alignment bodyAlignment;
		private Alignment titleAlignment;
		private Alignment buttonAlignment;
		private Typeface titleTypeface;
		private Typeface subTitleTypeface;
		private Typeface bodyTypeface;
		private Typeface positiveTypeface;
		private Typeface negativeTypeface;

		/**
		 * The activity that show attaches the dialog to; it is not parceled, so a restored params
		 * object has none.
		 */
		private Context context;

		public AlertParams(Context context) {
			this.context = context;
		}

		/**
		 * Reads the fields in exactly the order that writeToParcel writes them, so a change to
		 * either method needs the same change in the other.
		 */
		protected AlertParams(Parcel in) {
			this.positiveText = in.readString();
			this.negativeText = in.readString();
			this.title = in.readString();
			this.subTitle = in.readString();
			this.body = in.readString();
			this.autoDismiss = in.readByte() != 0;
			this.timeout = in.readInt();
			this.positiveColor = in.readInt();
			this.cardColor = in.readInt();
			this.negativeColor = in.readInt();
			this.titleColor = in.readInt();
			this.subTitleColor = in.readInt();
			this.bodyColor = in.readInt();
			this.imageType = in.readInt();
			this.cancelable = in.readByte() != 0;
		}

		public Typeface getTypeface() {
			return typeface;
		}

		public AlertParams setPositiveColor(int positiveColor) {
			this.positiveColor = positiveColor;
			return this;
		}

		/**
		 * Loads the font from the app's assets right away, so a bad path fails in this call and
		 * not when the dialog is shown.
		 */
		public AlertParams setTypefaceFromAsset(Context context,
				String assetPath) {
			this.typeface = Typeface.createFromAsset(context.getAssets(),
					assetPath);
			return this;
		}

		public AlertParams setImage(Drawable image) {
			this.image = image;
			return this;
		}

		public AlertParams setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public AlertParams setPositiveListener(PositiveListener positiveListener) {
			this.positiveListener = positiveListener;
			return this;
		}

		public AlertParams setTitleAlignment(Alignment align) {
			this.titleAlignment = align;
			return this;
		}

		public AlertParams setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Typeface getPositiveTypeface() {
			return positiveTypeface;
		}

		public AlertParams setTitle(String title) {
			this.title = title;
			return this;
		}

		public AlertParams setBodyAlignment(Alignment align) {
			this.bodyAlignment = align;
			return this;
		}

		public Typeface getNegativeTypeface() {
			return negativeTypeface;
		}

		public AlertParams setSubTitle(String subTitle) {
			this.subTitle = subTitle;
			return this;
		}

		public AlertParams setButtonAlignment(Alignment align) {
			this.buttonAlignment = align;
			return this;
		}

		public Typeface getTitleTypeface() {
			return titleTypeface;
		}

		public AlertParams setBody(String body) {
			this.body = body;
			return this;
		}

		public int describeContents() {
			return 0;
		}

		public Typeface getSubTitleTypeface() {
			return subTitleTypeface;
		}

		public Typeface getBodyTypeface() {
			return bodyTypeface;
		}

		public int getTimeout() {
			return timeout;
		}

		public boolean isAutoDismiss() {
			return autoDismiss;
		}

		public boolean isCancelable() {
			return cancelable;
		}

		public int getPositiveColor() {
			return positiveColor;
		}

		public int getCardColor() {
			return cardColor;
		}

		public int getNegativeColor() {
			return negativeColor;
		}

		public int getTitleColor() {
			return titleColor;
		}

		public int getSubTitleColor() {
			return subTitleColor;
		}

		public int getBodyColor() {
			return bodyColor;
		}

		public int getImageType() {
			return imageType;
		}

		public Drawable getImage() {
			return image;
		}

		public String getPositiveText() {
			return positiveText;
		}

		public String getNegativeText() {
			return negativeText;
		}

		public String getTitle() {
			return title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public String getBody() {
			return body;
		}

		public PositiveListener getPositiveListener() {
			return positiveListener;
		}

		/**
		 * The order here matches the Parcel constructor field for field; booleans are written as a
		 * byte of 1 or 0.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.positiveText);
			dest.writeString(this.negativeText);
			dest.writeString(this.title);
			dest.writeString(this.subTitle);
			dest.writeString(this.body);
			dest.writeByte((byte) (this.autoDismiss ? 1 : 0));
			dest.writeInt(this.timeout);
			dest.writeInt(this.positiveColor);
			dest.writeInt(this.cardColor);
			dest.writeInt(this.negativeColor);
			dest.writeInt(this.titleColor);
			dest.writeInt(this.subTitleColor);
			dest.writeInt(this.bodyColor);
			dest.writeInt(this.imageType);
			dest.writeByte((byte) (this.cancelable ? 1 : 0));
		}

		public NegativeListener getNegativeListener() {
			return negativeListener;
		}

		/**
		 * Returns the same object without checking it; show can be called with or without build.
		 */
		public AlertParams build() {
			return this;
		}

		/**
		 * Passes this params object to the shared fragment and returns its dialog, which can be
		 * null if the dialog has not been created yet.
		 */
		public Dialog show() {
			return getInstance().show(
					(Activity) this.context, this);
		}
	}

	public static enum Alignment {
		LEFT, RIGHT, CENTER
	}
}
