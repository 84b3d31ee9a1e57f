/*
 * Shows one podcast channel's details and a button to subscribe or unsubscribe. newInstance packs
 * a feed URL and a JSON string into the arguments. onCreate reads them back and, when the JSON is
 * empty, loads the stored Channel for that URL from PodcastDatabase. onCreateView fills the views
 * from the parsed JSON or from that Channel through the same chain of setters, and records the
 * channel address in channelUrl. FragmentSubscribeListener and its dialog handlers share context,
 * channelUrl, progressDialog and listener, and call back into unsubscribe. loadImage and
 * updateSubscribeButton act on whether channelUrl is already subscribed.
 */
package info.selmevia.podcast.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Locale;

public final class DetailFragment extends Fragment
{
	/**
	 * Every setter and the click listeners read this. onCreateView assigns it again from
	 * getActivity, because the fragment is not yet attached when fields are initialised.
	 */
	Context context = this.getActivity();

	private SquaredImageView imageView;
	private TextView titleView;
	private TextView languageView;
	private TextView explicitView;
	private TextView descriptionView;
	private TextView linkView;
	private TextView copyrightView;
	private TextView emailView;
	private TextView mediaView;
	private TextView categoryView;
	private Button subscribeButton;
	private LinearLayout customCategoryLayout;
	private TextView customCategoryView;

	private TextView addressView;
	private TextView explicitDescView;
	private TextView copyrightDescView;

	private View rootView;

	/**
	 * FragmentSubscribeListener sets this on a click, and FragmentCancelListener and unsubscribe
	 * dismiss it. It is null until the first click, so each use checks for null.
	 */
	ProgressDialog progressDialog;

	/**
	 * Address of the shown channel, empty until onCreateView fills it. Subscription checks, the
	 * subscribe task start and unsubscribe all work from this value.
	 */
	String channelUrl = "";

	private String feedUrl;
	private String feedJson;
	private JsonObject feedObject;
	/**
	 * Loaded in onCreate only when no JSON was given. It stays null when the database has no
	 * channel for feedUrl.
	 */
	private Channel channel = null;

	/**
	 * Told through onScheduleChanged after an unsubscribe here, and when FragmentSubscribeListener
	 * starts a subscribe. It may be null.
	 */
	ScheduleListener listener;

	public final void setListener(ScheduleListener l) {
		listener = l;
	}

	/**
	 * The keys "feedUrl" and "feedJson" must match those read in onCreate. Pass an empty json to
	 * show a channel already stored under feedurl.
	 */
	public static DetailFragment newInstance(String feedurl, String json) {
		DetailFragment f = new DetailFragment();

		Bundle args = new Bundle();
		args.putString("feedUrl", feedurl);
		args.putString("feedJson", json);
		f.setArguments(args);

		return f;
	}

	public DetailFragment() {
		super();

		this.feedUrl = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments survive fragment recreation, so the values are read from them here rather than
		// kept from newInstance.
		if (getArguments() != null) {
			this.feedUrl = getArguments().getString("feedUrl");
			this.feedJson = getArguments().getString("feedJson");
		}

		// An empty JSON string selects the database path. The database is closed right after the
		// single lookup.
		if (this.feedJson.equals("")) {
			PodcastDatabase db = new PodcastDatabase(getActivity());
			channel = db.getChannelByUrl(feedUrl);
			db.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		rootView = inflater.inflate(R.layout.fragment_detail, container, false);
		imageView = (SquaredImageView) rootView.findViewById(R.id.image);
		titleView = (TextView) rootView.findViewById(R.id.tvTitle);
		languageView = (TextView) rootView.findViewById(R.id.tvLanguage);
		explicitView = (TextView) rootView.findViewById(R.id.tvExplicit);
		explicitDescView = (TextView) rootView
				.findViewById(R.id.tvExplicitDesc);
		descriptionView = (TextView) rootView.findViewById(R.id.tvDescription);
		linkView = (TextView) rootView.findViewById(R.id.tvLink);
		copyrightView = (TextView) rootView.findViewById(R.id.tvCopyright);
		copyrightDescView = (TextView) rootView
				.findViewById(R.id.tvCopyrightDesc);
		emailView = (TextView) rootView.findViewById(R.id.tvEmail);
		mediaView = (TextView) rootView.findViewById(R.id.tvMeida);
		categoryView = (TextView) rootView.findViewById(R.id.tvCategory);
		subscribeButton = (Button) rootView.findViewById(R.id.btnSubscribe);
		addressView = (TextView) rootView.findViewById(R.id.tvAddress);

		customCategoryLayout = (LinearLayout) rootView
				.findViewById(R.id.customCategoryLayout);
		rootView.findViewById(R.id.tvCustomCategoryDesc);
		customCategoryView = (TextView) rootView
				.findViewById(R.id.tvCustomCategory);

		// The image starts hidden; loadImage shows and fills it only when the channel is
		// subscribed.
		if (SubscriptionFragment.feedExists(this.context, this.channelUrl) == false) {
			this.imageView.setVisibility(View.GONE);
		}

		// A non-empty JSON string takes priority, otherwise the stored channel is used. With
		// neither, the views keep their layout defaults and channelUrl stays empty.
		if (this.feedJson != null && !this.feedJson.equals("")) {
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(this.feedJson);
			if (el.isJsonObject()) {
				this.feedObject = (JsonObject) el;

				// JsonElement.toString returns JSON text, so string values still carry their
				// double quotes at this point, while numbers come through as bare digits.
				String titleHtml = this.feedObject.get("title")
						.toString();
				String imageHtml = this.feedObject.get("image")
						.toString();
				String description = this.feedObject
						.get("subtitle").toString();
				String copyright = this.feedObject
						.get("copyright").toString();
				String ownerName = this.feedObject
						.get("ownerName").toString();
				String ownerEmail = this.feedObject
						.get("ownerEmail").toString();

				String link = this.feedObject.get("link")
						.toString();
				String address = this.feedObject.get("url")
						.toString();
				String language = this.feedObject.get("language")
						.toString();
				String explicit = this.feedObject.get("bExplicitNum")
						.toString();
				String mediaType = this.feedObject.get(
						"bAudioNum").toString();

				// Category ids stay as text here; setCategories unquotes and parses each one.
				String cat1 = this.feedObject.get("cat1Idfk")
						.toString();
				String cat2 = this.feedObject.get("cat2Idfk")
						.toString();
				String cat3 = this.feedObject.get("cat3Idfk")
						.toString();
				String cat4 = this.feedObject.get("cat4Idfk")
						.toString();
				String cat5 = this.feedObject.get("cat5Idfk")
						.toString();
				// Only the free-text fields go through decodeHtml. After that, description goes to
				// formatDescription and every other value goes to unquote.
				titleHtml = AppUtils.decodeHtml(this.context, titleHtml);
				description = AppUtils.decodeHtml(this.context, description);
				copyright = AppUtils.decodeHtml(this.context, copyright);
				ownerName = AppUtils.decodeHtml(this.context, ownerName);

				String imageUrl = AppUtils.unquote(imageHtml);
				String title = AppUtils.unquote(titleHtml);
				description = AppUtils.formatDescription(description);
				copyright = AppUtils.unquote(copyright);
				ownerName = AppUtils.unquote(ownerName);
				ownerEmail = AppUtils.unquote(ownerEmail);
				link = AppUtils.unquote(link);
				language = AppUtils.unquote(language);
				explicit = AppUtils.unquote(explicit);
				mediaType = AppUtils.unquote(mediaType);
				address = AppUtils.unquote(address);

				// A null or empty image URL becomes "dummy", so loadImage always receives a
				// non-empty string.
				if (imageUrl == null) {
					imageUrl = "dummy";
				}

				if (imageUrl.equals("")) {
					imageUrl = "dummy";
				}

				// This must be set before loadImage and updateSubscribeButton, which both check
				// the subscription by channelUrl.
				this.channelUrl = address;

				language = languageName(language);

				setCategories(cat1, cat2, cat3, cat4, cat5);

				setTitle(title);

				setExplicit(explicit);

				setLanguage(language);

				setCopyright(copyright);

				setMediaType(mediaType);

				setContactInfo(description, ownerEmail, link);

				loadImage(imageUrl);

				updateSubscribeButton();

				// The title is what the unsubscribe confirmation shows as its message.
				setSubscribeClick(title);
			}
		} else if (this.channel != null) {

			// Stored fields are used as read, except that title goes through unquote and
			// description through formatDescription. Numeric flags and category ids become decimal
			// strings, so explicitNum 1 gives "1". This lets setExplicit, setMediaType and
			// setCategories see the same format as on the JSON path.
			String imageUrl = this.channel.image;
			String title = this.channel.title;
			String description = this.channel.description;
			String copyright = this.channel.copyright;
			String ownerEmail = this.channel.ownerEmail;
			String link = this.channel.link;
			String address = this.channel.url;
			String language = this.channel.language;
			String explicit = String.valueOf(this.channel.explicitNum);
			String mediaType = String.valueOf(this.channel.audioNum);

			String cat1 = this.channel.cat1Idfk + "";
			String cat2 = this.channel.cat2Idfk + "";
			String cat3 = this.channel.cat3Idfk + "";
			String cat4 = this.channel.cat4Idfk + "";
			String cat5 = this.channel.cat5Idfk + "";

			// Only the stored-channel path has a custom category; getCustomCategoryName returns
			// "-" when there is none.
			String customCat = getCustomCategoryName(this.context, this.channel);

			customCategoryView.setText(customCat);

			title = AppUtils.unquote(title);
			description = AppUtils.formatDescription(description);

			if (imageUrl == null) {
				imageUrl = "dummy";
			}

			if (imageUrl.equals("")) {
				imageUrl = "dummy";
			}

			this.channelUrl = address;

			language = languageName(language);

			setCategories(cat1, cat2, cat3, cat4, cat5);

			setTitle(title);

			setExplicit(explicit);

			setLanguage(language);

			setCopyright(copyright);

			setMediaType(mediaType);

			setContactInfo(description, ownerEmail, link);

			loadImage(imageUrl);

			updateSubscribeButton();

			setSubscribeClick(title);
		}

		// This is empty when neither source was available.
		this.addressView.setText(channelUrl);

		// Only a stored channel has a custom category to show.
		if (this.channel == null || !"".equals(this.feedJson)) {
			this.customCategoryLayout.setVisibility(View.GONE);
		}

		return rootView;
	}

	private void setContactInfo(String description,
			String ownerEmail, String link) {
		this.linkView.setText(link);
		this.emailView.setText(ownerEmail);
		this.descriptionView.setText(description);
	}

	/**
	 * Only the exact string "1" means audio. Any other value, including empty, shows the video
	 * label and icon.
	 */
	private void setMediaType(String mediaType) {
		if (mediaType.equals("1")) {
			this.mediaView.setText(this.context.getString(R.string.audio));

			try {
				// setCompoundDrawables uses the drawable's bounds as given, unlike the
				// WithIntrinsicBounds variant, so the bounds are set to a 30 dp square first.
				int sizePx = AppUtils.dpToPx(this.context, 30);

				Drawable drawable = this.context.getResources().getDrawable(
						R.drawable.ic_button_left_audio);
				drawable.setBounds(0, 0, sizePx, sizePx); // set the image
															// size
				this.subscribeButton.setCompoundDrawables(drawable, null, null,
						null);
			} catch (Resources.NotFoundException e) {
				// A missing drawable only leaves the button without the new icon; the media label
				// is already set.
				e.printStackTrace();
			}
		} else {
			this.mediaView.setText(this.context.getString(R.string.video));

			try {
				int sizePx = AppUtils.dpToPx(this.context, 30);

				Drawable drawable = this.context.getResources().getDrawable(
						R.drawable.ic_button_left_video);
				drawable.setBounds(0, 0, sizePx, sizePx); // set the image
															// size
				this.subscribeButton.setCompoundDrawables(drawable, null, null,
						null);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void setCopyright(String copyright) {
		if (!copyright.equals("")) {
			this.copyrightView.setText(copyright);
			this.copyrightView.setVisibility(View.VISIBLE);
			this.copyrightDescView.setVisibility(View.VISIBLE);
		} else {
			this.copyrightView.setText(copyright);
			this.copyrightView.setVisibility(View.GONE);
			this.copyrightDescView.setVisibility(View.GONE);
		}
	}

	private void setLanguage(String language) {
		this.languageView.setText(language);
	}

	private void setExplicit(String explicit) {
		// Only "1" shows the explicit marker and its caption; anything else hides both.
		if (explicit.equals("1")) {
			this.explicitView.setVisibility(View.VISIBLE);
			this.explicitDescView.setVisibility(View.VISIBLE);
		} else {
			this.explicitView.setVisibility(View.GONE);
			this.explicitDescView.setVisibility(View.GONE);
		}
	}

	private void setTitle(String title) {
		this.titleView.setText(title);
	}

	/**
	 * Each id must unquote to an integer, or parseInt throws NumberFormatException. Ids outside 1
	 * to 16, such as 0, add nothing. For example, ids 3, 7, 0, 0, 0 build "A, B, " from the
	 * cat_education and cat_music strings. trim then gives "A, B," and the last comma is cut to
	 * "A, B". With no names at all the text is " - ".
	 */
	private void setCategories(String cat1, String cat2, String cat3,
			String cat4, String cat5) {
		StringBuffer catNameBuf = new StringBuffer();
		String catNameAll = "";
		ArrayList<String> list = new ArrayList<String>();
		list.add(cat1);
		list.add(cat2);
		list.add(cat3);
		list.add(cat4);
		list.add(cat5);
		for (int i = 0; i != list.size(); i++) {
			String catString = list.get(i);
			String catName = "";
			catString = AppUtils.unquote(catString);
			switch (Integer.parseInt(catString)) {
			case 1:
				catName = this.context.getString(R.string.cat_art);
				break;
			case 2:
				catName = this.context.getString(R.string.cat_comedy);
				break;
			case 3:
				catName = this.context.getString(R.string.cat_education);
				break;
			case 4:
				catName = this.context.getString(R.string.cat_kidfamily);
				break;
			case 5:
				catName = this.context.getString(R.string.cat_health);
				break;
			case 6:
				catName = this.context.getString(R.string.cat_tvfilm);
				break;
			case 7:
				catName = this.context.getString(R.string.cat_music);
				break;
			case 8:
				catName = this.context.getString(R.string.cat_news);
				break;
			case 9:
				catName = this.context.getString(R.string.cat_religion);
				break;
			case 10:
				catName = this.context.getString(R.string.cat_science);
				break;
			case 11:
				catName = this.context.getString(R.string.cat_sport);
				break;
			case 12:
				catName = this.context.getString(R.string.cat_tech);
				break;
			case 13:
				catName = this.context.getString(R.string.cat_business);
				break;
			case 14:
				catName = this.context.getString(R.string.cat_game);
				break;
			case 15:
				catName = this.context.getString(R.string.cat_culture);
				break;
			case 16:
				catName = this.context.getString(R.string.cat_gov);
				break;
			}

			if (!catName.equals("")) {
				catNameBuf.append(catName).append(", ");
			}
		}
		// trim drops only the final space, which leaves the trailing comma to be stripped below.
		catNameAll = catNameBuf.toString().trim();
		if (catNameAll.equals("")) {
			catNameAll = " - ";
		} else {
			if (catNameAll.endsWith(",")) {
				catNameAll = catNameAll.substring(0, catNameAll.length() - 1);
			}
		}
		this.categoryView.setText(catNameAll);
	}

	private void loadImage(String imageUrl) {
		// This runs for subscribed channels only; otherwise the image keeps the GONE state set in
		// onCreateView. The picture is fetched at BGService.thumbSize square and center-cropped,
		// with the default channel drawable shown while loading and on error.
		if (SubscriptionFragment.feedExists(this.context, channelUrl)) {
			imageView.setVisibility(View.VISIBLE);
			imageUrl = AppUtils.fixImageUrl(imageUrl);
			Glide.with(context)
					.load(imageUrl)
					.override(BGService.thumbSize, BGService.thumbSize)
					.placeholder(R.drawable.channel_default_small)
					.error(R.drawable.channel_default_small)
					.centerCrop().into(imageView);
		}
	}

	/**
	 * The value becomes the message of FragmentSubscribeListener's unsubscribe confirmation. Both
	 * callers pass the channel title.
	 */
	private void setSubscribeClick(String url) {
		this.subscribeButton.setOnClickListener(new FragmentSubscribeListener(
				this, url));
	}

	/**
	 * Lower-casing uses Locale.US so the result does not depend on the device locale. zh-hk is
	 * tested first because the zh- prefix test would otherwise call it Chinese. Codes with no
	 * match come back lower-cased, so "fr-CA" gives "fr-ca", while "EN-US" gives the lang_english
	 * string.
	 */
	private String languageName(String language) {
		String newLanguage = language.toLowerCase(Locale.US);
		if (newLanguage.equals("zh-hk")) {
			newLanguage = this.context.getString(R.string.lang_cantonese);
		} else if (newLanguage.equals("zh")
				|| newLanguage.startsWith("zh-")
				|| newLanguage.equals("zh-cn")
				|| newLanguage.equals("zh-hk")
				|| newLanguage.equals("zh-tw")) {
			newLanguage = this.context.getString(R.string.lang_chinese);
		} else if (newLanguage.equals("en") || newLanguage.equals("en-gb")
				|| newLanguage.equals("en-us") || newLanguage.endsWith("-en")) {
			newLanguage = this.context.getString(R.string.lang_english);
		} else if (newLanguage.equals("ja") || newLanguage.equals("ja-jp")
				|| newLanguage.equals("jp")) {
			newLanguage = this.context.getString(R.string.lang_japanese);
		} else if (newLanguage.equals("ko-kr") || newLanguage.equals("ko")) {
			newLanguage = this.context.getString(R.string.lang_korean);
		} else if (newLanguage.equals("ru")) {
			newLanguage = this.context.getString(R.string.lang_russian);
		} else if (newLanguage.equals("de")) {
			newLanguage = this.context.getString(R.string.lang_german);
		} else if (newLanguage.equals("fr")) {
			newLanguage = this.context.getString(R.string.lang_french);
		} else if (newLanguage.equals("es")) {
			newLanguage = this.context.getString(R.string.lang_spanish);
		} else if (newLanguage.equals("pt")) {
			newLanguage = this.context.getString(R.string.lang_portuguese);
		} else if (newLanguage.equals("pt-br")) {
			newLanguage = this.context.getString(R.string.lang_portuguese_brazil);
		}
		return newLanguage;
	}

	/**
	 * The subscription state is read fresh on each call, so this can be called after a subscribe
	 * or unsubscribe to refresh the label and background.
	 */
	public final void updateSubscribeButton() {
		if (SubscriptionFragment.feedExists(this.context, this.channelUrl) == true) {
			this.subscribeButton.setText(this.context
					.getString(R.string.unsubscribe));
			this.subscribeButton
					.setBackgroundResource(R.drawable.unsubscribe_button_grey);
		} else {
			this.subscribeButton.setText(this.context
					.getString(R.string.subscribe));
			this.subscribeButton
					.setBackgroundResource(R.drawable.subscribe_button_orange);
		}
	}

	/**
	 * Called through FragmentUnsubscribeListener. The channel is looked up by channelUrl. When
	 * none is stored, nothing is deleted and no toast shows, but the dialog is still dismissed,
	 * the button refreshed and the listener told.
	 */
	public final void unsubscribe() {
		PodcastDatabase db = new PodcastDatabase(this.context);
		Channel channel = db.getChannelByUrl(this.channelUrl);
		db.close();

		// The deletion runs on the calling thread between this show and the dismiss below.
		if (progressDialog != null) {
			progressDialog.show();
		}

		if (channel != null) {
			SubscriptionFragment.deleteChannel(this.context, channel);

			Toast.makeText(this.context,
					this.context.getString(R.string.unsubscribed),
					Toast.LENGTH_SHORT).show();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		this.updateSubscribeButton();

		if (this.listener != null) {
			this.listener.onScheduleChanged();
		}

		// Set after every unsubscribe, as the subscribe paths also do.
		BGService.skipFlag = true;

	}

	/**
	 * Returns "-" for a null channel, for a customcatIdfk of -1, or for an id with no stored
	 * category. The long id is narrowed to int for the lookup.
	 */
	private static String getCustomCategoryName(Context ctx,
			Channel currentChannel) {
		String ret = "-";

		if (currentChannel != null) {
			if (currentChannel.customcatIdfk != -1) {
				PodcastDatabase db = new PodcastDatabase(ctx);
				Category result = db
						.getCustomCat((int) currentChannel.customcatIdfk);
				db.close();

				if (result != null) {
					ret = result.title;
				}
			}
		}

		return ret;
	}

}
