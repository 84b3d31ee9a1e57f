/*
 * Shows the details of one podcast channel, taken either from a JSON feed passed in the "feedJson"
 * intent extra or, when that extra is empty, from a channel saved in PodcastDatabase and found by
 * the "feedUrl" extra. onCreate binds the views, pulls each field from the chosen source, cleans
 * and decodes the text, and passes the values to the show helpers. It then loads the artwork with
 * Glide and sets up the subscribe button. The shared field subscribeUrl is set during onCreate and
 * read by addressView, updateSubscribeButton and unsubscribe, so both of those depend on onCreate
 * having run first. unsubscribe deletes the saved channel for that URL, refreshes the button and
 * raises BGService.skipFlag.
 */
package info.selmevia.podcast.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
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

public class DetailActivity extends AppCompatActivity {

    /**
     * Raw JSON text from the intent; the empty string selects the saved-channel path instead.
     */
    private String feedJson;

    private JsonObject feedObject;

    /**
     * Read from the intent only when feedJson is empty, and used as the lookup key for the saved
     * channel.
     */
    private String feedUrl;

    private TextView titleView;
    private TextView languageView;
    private TextView explicitView;
    private TextView explicitDescView;
    private TextView descriptionView;
    private TextView linkView;
    private TextView copyrightView;
    private TextView copyrightDescView;
    private TextView emailView;
    private TextView mediaView;
    private TextView categoryView;
    private TextView addressView;
    private TextView customCategoryView;
    @SuppressWarnings("FieldCanBeLocal")
    private LinearLayout customCategoryLayout;
    private SquaredImageView imageView;
    private Button subscribeButton;

    Context context = this;

    /**
     * Feed URL that the subscribe state is based on; it stays "" unless one of the two display
     * paths in onCreate assigns it.
     */
    String subscribeUrl = "";

    /**
     * Shown and dismissed around the delete in unsubscribe, but only when it is non-null.
     */
    ProgressDialog progressDialog;

    /**
     * Assigned only on the empty-feedJson path, and stays null when the database has no channel
     * for feedUrl.
     */
    private Channel savedChannel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this.context, this, true);

        Intent intent = getIntent();
        if ( intent == null ) {
            finish();
        } else {
            // When the extra holds an empty string, the channel is looked up by URL instead, and
            // the database is closed straight after that single query.
            feedJson = intent.getStringExtra("feedJson");
            if ( feedJson.equals("") ) {
                feedUrl = intent.getStringExtra("feedUrl");
                PodcastDatabase db = new PodcastDatabase(context);
                savedChannel = db.getChannelByUrl(feedUrl);
                db.close();
            }
        }

        if ( savedChannel == null ) {
            if ( feedJson == null ) {
                finish();
            }

            if ( feedJson.equals("") ) {
                finish();
            }
        }
        setContentView(R.layout.activity_detail);

        imageView = (SquaredImageView)findViewById(R.id.image);
        titleView = (TextView)findViewById(R.id.tvTitle);
        languageView = (TextView)findViewById(R.id.tvLanguage);
        explicitView = (TextView)findViewById(R.id.tvExplicit);
        explicitDescView = (TextView)findViewById(R.id.tvExplicitDesc);
        descriptionView = (TextView)findViewById(R.id.tvDescription);
        linkView = (TextView)findViewById(R.id.tvLink);
        copyrightView = (TextView)findViewById(R.id.tvCopyright);
        copyrightDescView = (TextView)findViewById(R.id.tvCopyrightDesc);
        emailView = (TextView)findViewById(R.id.tvEmail);
        mediaView = (TextView)findViewById(R.id.tvMeida);
        categoryView = (TextView)findViewById(R.id.tvCategory);
        subscribeButton = (Button)findViewById(R.id.btnSubscribe);
        addressView = (TextView)findViewById(R.id.tvAddress);
        customCategoryLayout = (LinearLayout)findViewById(R.id.customCategoryLayout);
        findViewById(R.id.tvCustomCategoryDesc);
        customCategoryView = (TextView)findViewById(R.id.tvCustomCategory);

        // The JSON path runs only for non-empty text; a saved channel is used only when no JSON
        // was given.
        if ( feedJson != null && !feedJson.equals("") ) {

            JsonParser parser = new JsonParser();
            JsonElement mJson = parser.parse(feedJson);

            if ( mJson.isJsonObject() ) {
                feedObject = mJson.getAsJsonObject();

                // JsonElement.toString returns the JSON form, so string values still carry their
                // quotes at this point. Every one of these keys must be present, since
                // JsonObject.get returns null for a missing key.
                String mTitle = feedObject.get("title").toString();
                String mImage = feedObject.get("image").toString();
                String mDescription = feedObject.get("subtitle").toString();
                String mCopyright = feedObject.get("copyright").toString();
                String mAuthor = feedObject.get("ownerName").toString();
                String mEmail = feedObject.get("ownerEmail").toString();
                String mLink = feedObject.get("link").toString();
                String mUrl = feedObject.get("url").toString();
                String mLanguage = feedObject.get("language").toString();
                String mExplicit = feedObject.get("bExplicitNum").toString();
                String mMediaType = feedObject.get("bAudioNum").toString();
                String mCategoryId1 = feedObject.get("cat1Idfk").toString();
                String mCategoryId2 = feedObject.get("cat2Idfk").toString();
                String mCategoryId3 = feedObject.get("cat3Idfk").toString();
                String mCategoryId4 = feedObject.get("cat4Idfk").toString();
                String mCategoryId5 = feedObject.get("cat5Idfk").toString();

                // Text fields are decoded, then cleaned, then decoded again below; the category
                // ids are left raw here because showCategories cleans each one before parsing it.
                mTitle = AppUtils.decode(context, mTitle);
                mDescription = AppUtils.decode(context, mDescription);
                mCopyright = AppUtils.decode(context, mCopyright);
                mAuthor = AppUtils.decode(context, mAuthor);

                mImage = AppUtils.cleanValue(mImage);
                mTitle = AppUtils.cleanValue(mTitle);
                mDescription = AppUtils.stripHtml(mDescription);
                mCopyright = AppUtils.cleanValue(mCopyright);
                mAuthor = AppUtils.cleanValue(mAuthor);
                mEmail = AppUtils.cleanValue(mEmail);
                mLink = AppUtils.cleanValue(mLink);
                mLanguage = AppUtils.cleanValue(mLanguage);
                mExplicit = AppUtils.cleanValue(mExplicit);
                mMediaType = AppUtils.cleanValue(mMediaType);
                mUrl = AppUtils.cleanValue(mUrl);

                mTitle = AppUtils.decode(context, mTitle);
                mDescription = AppUtils.decode(context, mDescription);
                mCopyright = AppUtils.decode(context, mCopyright);
                mAuthor = AppUtils.decode(context, mAuthor);

                // Together with the empty check below, this means loadImage never receives a null
                // or empty URL.
                if ( mImage == null ) {
                    mImage = "dummy";
                }

                if ( mImage.equals("") ) {
                    mImage = "dummy";
                }

                // This has to be set before updateSubscribeButton runs, because that method looks
                // up the subscription by this URL.
                subscribeUrl = mUrl;

                mLanguage = getLanguageName(mLanguage);

                showCategories(mCategoryId1, mCategoryId2, mCategoryId3, mCategoryId4, mCategoryId5);
                showTitle(mTitle);
                showExplicit(mExplicit);
                showLanguage(mLanguage);
                showCopyright(mCopyright);
                showMediaType(mMediaType);
                showDetailsText(mDescription, mEmail, mLink);
                loadImage(mImage);

                // The button label and background are set before the click listener is attached.
                updateSubscribeButton();
                bindSubscribeButton(mTitle);
            }
        } else if ( savedChannel != null ) {
            // The numeric Channel fields are turned into strings so that the same show helpers
            // work for both paths; for example, an explicitNum of 1 becomes "1", which
            // showExplicit treats as explicit.
            String mImage = savedChannel.image;
            String mTitle = AppUtils.cleanValue(savedChannel.title);
            String mDescription = AppUtils.stripHtml(savedChannel.description);
            String mCopyright = savedChannel.copyright;
            String mEmail = savedChannel.ownerEmail;
            String mLink = savedChannel.link;
            String mUrl = savedChannel.url;
            String mLanguage = savedChannel.language;
            String mExplicit = String.valueOf(savedChannel.explicitNum);
            String mMediaType = String.valueOf(savedChannel.audioNum);
            String mCategoryId1 = "" + savedChannel.cat1Idfk;
            String mCategoryId2 = "" + savedChannel.cat2Idfk;
            String mCategoryId3 = "" + savedChannel.cat3Idfk;
            String mCategoryId4 = "" + savedChannel.cat4Idfk;
            String mCategoryId5 = "" + savedChannel.cat5Idfk;
            // "-" is kept when the channel has no custom category (customcatIdfk of -1) or when
            // the lookup finds none.
            String customCategoryname = "-";

            Context c = this.context;

            if ( savedChannel != null ) {
                if (savedChannel.customcatIdfk != -1) {
                    PodcastDatabase db = new PodcastDatabase(c);
                    Category category = db.getCustomCat((int) savedChannel.customcatIdfk);
                    db.close();
                    if ( category != null )
                        customCategoryname = category.title;
                    else
                        customCategoryname = "-";

                }
            }

            // The layout that holds this view is set to GONE near the end of onCreate on both
            // paths.
            customCategoryView.setText(customCategoryname);

            if ( mImage == null ) {
                mImage = "dummy";
            }

            if ( mImage.equals("") ) {
                mImage = "dummy";
            }

            subscribeUrl = mUrl;

            mLanguage = getLanguageName(mLanguage);

            showCategories(mCategoryId1, mCategoryId2, mCategoryId3, mCategoryId4, mCategoryId5);
            showTitle(mTitle);
            showExplicit(mExplicit);
            showLanguage(mLanguage);
            showCopyright(mCopyright);
            showMediaType(mMediaType);
            showDetailsText(mDescription, mEmail, mLink);
            loadImage(mImage);

            updateSubscribeButton();
            bindSubscribeButton(mTitle);

        } else {
            finish();
        }

        // Shows "" when neither display path assigned subscribeUrl.
        addressView.setText(subscribeUrl);

        customCategoryLayout.setVisibility(View.GONE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This runs after showTitle, so the activity title ends up as the fixed "channel detail"
        // string while titleView keeps the channel name.
        this.setTitle(this.context.getString(R.string.channel_detail));
    }

    private void showDetailsText(String description, String email, String link) {
        linkView.setText(link);
        emailView.setText(email);
        descriptionView.setText(description);
    }

    /**
     * Only "1" counts as audio; any other value, including "0", is shown as video with the video
     * icon.
     */
    private void showMediaType(String mediaType) {
        if ( mediaType.equals("1") ) {
            mediaView.setText(this.context.getString(R.string.audio));

            try {

                // setCompoundDrawables draws a drawable using its own bounds, so each icon is
                // first sized to a 30dp square. If the drawable resource is missing, the error is
                // logged and the button is left without an icon.
                int iconDrawableSize = AppUtils.dpToPx(context,30);
                Resources res = this.context.getResources();
                Drawable drawable = res.getDrawable(R.drawable.ic_button_left_audio);
                drawable.setBounds(0, 0, iconDrawableSize, iconDrawableSize);
                this.subscribeButton.setCompoundDrawables(drawable, null, null, null);

            } catch ( Resources.NotFoundException e ) {
                e.printStackTrace();
            }
        }
        else {
            mediaView.setText(this.context.getString(R.string.video));

            try {

                int iconDrawableSize = AppUtils.dpToPx(context,30);
                Resources res = this.context.getResources();
                Drawable drawable = res.getDrawable(R.drawable.ic_button_left_video);
                drawable.setBounds(0, 0, iconDrawableSize, iconDrawableSize);
                this.subscribeButton.setCompoundDrawables(drawable, null, null, null);

            } catch ( Resources.NotFoundException e ) {
                e.printStackTrace();
            }
        }
    }

    private void showCopyright(String copyright) {
        if ( !copyright.equals("") ) {
            copyrightView.setText(copyright);
            copyrightView.setVisibility(View.VISIBLE);
            this.copyrightDescView.setVisibility(View.VISIBLE);
        } else {
            copyrightView.setText(copyright);
            copyrightView.setVisibility(View.GONE);
            this.copyrightDescView.setVisibility(View.GONE);
        }
    }

    private void showLanguage(String language) {
        languageView.setText(language);
    }

    /**
     * Only the value "1" shows the explicit marker and its label; every other value hides both.
     */
    private void showExplicit(String explicit) {
        if ( explicit.equals("1") ) {
            explicitView.setVisibility(View.VISIBLE);
            this.explicitDescView.setVisibility(View.VISIBLE);
        } else {
            explicitView.setVisibility(View.GONE);
            this.explicitDescView.setVisibility(View.GONE);
        }
    }

    private void showTitle(String title) {
        // The title is decoded once more here, after the decoding already done in onCreate.
        String mTitle = AppUtils.decode(context, title);
        this.setTitle(mTitle);
        this.titleView.setText(mTitle);
    }

    /**
     * Each of the five ids must parse as an integer once cleaned. Ids 1 to 16 map to category
     * names, and any other number maps to "" and is skipped. For example, ids 2, 7, 0, 0, 0 build
     * "Comedy, Music, ", which trim turns into "Comedy, Music," and the comma strip turns into
     * "Comedy, Music".
     */
    private void showCategories(String cat1Id, String cat2Id, String cat3Id, String cat4Id, String cat5Id) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> a = new ArrayList<>();
        a.add(cat1Id);
        a.add(cat2Id);
        a.add(cat3Id);
        a.add(cat4Id);
        a.add(cat5Id);
        for ( int i = 0; i != a.size(); i++ ) {
            String value;
            switch( Integer.parseInt(AppUtils.cleanValue(a.get(i))) ) {
                case 1:
                    value = context.getString(R.string.cat_art);
                    break;
                case 2:
                    value = context.getString(R.string.cat_comedy);
                    break;
                case 3:
                    value = context.getString(R.string.cat_education);
                    break;
                case 4:
                    value = context.getString(R.string.cat_kidfamily);
                    break;
                case 5:
                    value = context.getString(R.string.cat_health);
                    break;
                case 6:
                    value = context.getString(R.string.cat_tvfilm);
                    break;
                case 7:
                    value = context.getString(R.string.cat_music);
                    break;
                case 8:
                    value = context.getString(R.string.cat_news);
                    break;
                case 9:
                    value = context.getString(R.string.cat_religion);
                    break;
                case 10:
                    value = context.getString(R.string.cat_science);
                    break;
                case 11:
                    value = context.getString(R.string.cat_sport);
                    break;
                case 12:
                    value = context.getString(R.string.cat_tech);
                    break;
                case 13:
                    value = context.getString(R.string.cat_business);
                    break;
                case 14:
                    value = context.getString(R.string.cat_game);
                    break;
                case 15:
                    value = context.getString(R.string.cat_culture);
                    break;
                case 16:
                    value = context.getString(R.string.cat_gov);
                    break;
                default:
                    value = "";
            }
            if ( !value.equals("") )
                sb.append(value).append(", ");
        }
        // trim removes the trailing space left by the last ", ", so the endsWith(",") check below
        // can find the final comma.
        String mCategory = sb.toString().trim();
        // When no id maps to a known category, the list shows " - ".
        if ( mCategory.equals("") ) {
            mCategory = " - ";
        } else {
            if ( mCategory.endsWith(",") )
                mCategory = mCategory.substring(0, mCategory.length()-1);
        }
        this.categoryView.setText(mCategory);

    }

    private void loadImage(String thumbUrl) {

        // The default channel drawable is shown both while the image loads and when loading fails,
        // so a URL that cannot be fetched still leaves a picture in the square view.
        thumbUrl = AppUtils.resolveImageUrl(thumbUrl);

        Glide.with(this.context)
                .load(thumbUrl)
                .placeholder(R.drawable.channel_default_small)
                .error(R.drawable.channel_default_small)
                .centerCrop()
                .into(imageView);
    }

    private void bindSubscribeButton(String title) {

        // Each call attaches a new listener, which replaces any listener set before.
        subscribeButton.setOnClickListener(new DetailSubscribeListener(this, title));
    }

    private String getLanguageName(String language) {
        // Lowercasing with Locale.US keeps the comparisons independent of the device language. A
        // code that matches no branch is returned lowercased, for example "IT" becomes "it".
        String mLanguage = language.toLowerCase(Locale.US);

        // "zh-hk" is tested first, so it maps to Cantonese before the general "zh-" branch can
        // claim it.
        if ( mLanguage.equals("zh-hk") ) {
            mLanguage = this.context.getString(R.string.lang_cantonese);
        } else if (
                mLanguage.equals("zh")
                        || mLanguage.startsWith("zh-")
                        || mLanguage.equals("zh-cn")
                        || mLanguage.equals("zh-hk")
                        || mLanguage.equals("zh-tw")
                ) {
            mLanguage = this.context.getString(R.string.lang_chinese);
        } else if (
                mLanguage.equals("en")
                        || mLanguage.equals("en-gb")
                        || mLanguage.equals("en-us")
                        || mLanguage.endsWith("-en")
                ) {
            mLanguage = this.context.getString(R.string.lang_english);
        } else if (
                mLanguage.equals("ja")
                        || mLanguage.equals("ja-jp")
                        || mLanguage.equals("jp")
                ) {
            mLanguage = this.context.getString(R.string.lang_japanese);
        } else if (
                mLanguage.equals("ko-kr")
                        || mLanguage.equals("ko")
                ) {
            mLanguage = this.context.getString(R.string.lang_korean);
        } else if (
                mLanguage.equals("ru")
                ) {
            mLanguage = this.context.getString(R.string.lang_russian);
        } else if (
                mLanguage.equals("de")
                ) {
            mLanguage = this.context.getString(R.string.lang_german);
        } else if (
                mLanguage.equals("fr")
                ) {
            mLanguage = this.context.getString(R.string.lang_french);
        } else if (
                mLanguage.equals("es")
                ) {
            mLanguage = this.context.getString(R.string.lang_spanish);
        } else if (
                mLanguage.equals("pt")
                ) {
            mLanguage = this.context.getString(R.string.lang_portuguese);
        } else if (
                mLanguage.equals("pt-br")
                ) {
            mLanguage = this.context.getString(R.string.lang_portuguese_brazil);
        }

        return mLanguage;
    }

    public final void updateSubscribeButton() {

        // The label and background follow whether a subscription exists for subscribeUrl, so this
        // must run again whenever that changes.
        if ( SubscriptionFragment.feedExists(this.context, subscribeUrl) ) {
            subscribeButton.setText(this.context.getString(R.string.unsubscribe));
            subscribeButton.setBackgroundResource(R.drawable.unsubscribe_button_grey);
        } else {
            subscribeButton.setText(this.context.getString(R.string.subscribe));
            subscribeButton.setBackgroundResource(R.drawable.subscribe_button_orange);
        }
    }

    public final void unsubscribe() {

        // The channel is looked up by subscribeUrl, and the database is closed before the delete
        // is handed to SubscriptionFragment.
        PodcastDatabase db = new PodcastDatabase(this.context);
        Channel c = db.getChannelByUrl(subscribeUrl);
        db.close();

        if (progressDialog != null)
            progressDialog.show();

        // The toast appears only when a saved channel was found, but the button refresh and the
        // skip flag below happen either way.
        if ( c != null ) {

            SubscriptionFragment.deleteChannel(this.context, c);

            Toast.makeText(this.context, this.context.getString(R.string.unsubscribed), Toast.LENGTH_SHORT).show();
        }

        if (progressDialog != null)
            progressDialog.dismiss();

        updateSubscribeButton();

        BGService.skipFlag = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        // The home case is the up arrow enabled in onCreate, and it closes this screen; every
        // other item goes to the default handling.
        switch ( id ) {
            //respond to menu item selection
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

}
