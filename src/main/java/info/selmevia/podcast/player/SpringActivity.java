/*
 * Shows the ways to add a subscription as a grid with sticky headers, and runs OPML import.
 * onCreate builds the grid entries, choosing the network-dependent ones from
 * AppUtils.getNetworkType, and sets up an optional banner ad. An OPML file goes through
 * pickOpmlFile, onActivityResult and parseOpmlFile, which yields a de-duplicated list of feed URLs
 * kept in pendingFeedUrls. subscribeNextFeed then works from the head of that list, skipping known
 * and empty URLs and handing the others to SpringSubscribeTask. When the list is empty, the
 * activity returns an "import_opml" result and finishes.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SpringActivity extends AppCompatActivity {
    Context context = this;
    private StickyGridHeadersGridView gridView;
    private SpringGridAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Rebuilt in onCreate; headerId 1 marks the three online search entries and headerId 0 marks
     * the rest.
     */
    ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * Holds the number of URLs parsed from the OPML file and is shown in the closing toast; it is
     * not decreased as feeds are consumed.
     */
    private int processedCount = 0;

    /**
     * Queue of feed URLs from the OPML file, with the head at index 0; it is null until a file has
     * been picked.
     */
    private ArrayList<String> pendingFeedUrls;
    private AlertDialog dialog;
    private LinkListAdapter linkAdapter;
    List<String> dirList = new ArrayList<String>();
    /**
     * Both dirArray and dirList are filled from string-array resources only by
     * showBrowserHelpDialog.
     */
    private String[] dirArray;
    private TextView loadingView;

    void openSearch() {
        if(AppUtils.isConnected(context)){
            Intent intent = new Intent();
            intent.setClass(context, SearchActivity.class);
            intent.setAction("prepare_search");
            intent.putExtra("query", "");
            startActivity(intent);
        }
        else{
            Toast.makeText(context, context.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
        }
        // finish runs in both branches, so when offline the user sees the toast and this screen
        // closes anyway; openCategories and openLanguages follow the same pattern.
        finish();
    }

    void openCategories() {
        if(AppUtils.isConnected(context)){
            Intent intent = new Intent();
            intent.setClass(context, CatActivity.class);
            startActivity(intent);
        }
        else{
            Toast.makeText(context, context.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    void openLanguages() {
        if(AppUtils.isConnected(context)){
            Intent intent = new Intent();
            intent.setClass(context, LangActivity.class);
            startActivity(intent);
        }
        else{
            Toast.makeText(context, context.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Returns RESULT_OK with an empty "action" extra, while finishWithImportAction below sends
     * "import".
     */
    void finishWithDefaultAction() {
        Intent intent = new Intent();
        intent.putExtra("action", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    // Lets the user choose an OPML file; the result arrives in onActivityResult with request code 1
    void pickOpmlFile() {
        startActivityForResult(Intent.createChooser(FileUtils.createGetContentIntent(),
                context.getString(R.string.select_opml_file)), 1);
    }

    void finishWithImportAction() {
        Intent intent = new Intent();
        intent.putExtra("action", "import");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupActivity(context, this, true);

        setContentView(R.layout.activity_spring);

        gridView = (StickyGridHeadersGridView)findViewById(R.id.gridview);

        adapter = new SpringGridAdapter(this, context, R.layout.spring_header_row, R.layout.spring_list_row);
        gridView.setAdapter(adapter);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Makes sure the list holds only the entries added below, in this order.
        items.clear();

        ItemInfo searchEngineItem = new ItemInfo();
        searchEngineItem.name = context.getString(R.string.by_rss_search_engine);
        searchEngineItem.summary = "";
        searchEngineItem.iconResId = R.drawable.ic_search_rss;
        searchEngineItem.headerId = 1;

        ItemInfo bySubjectItem = new ItemInfo();
        bySubjectItem.name = context.getString(R.string.by_subject);
        bySubjectItem.summary = "";
        bySubjectItem.iconResId = R.drawable.ic_search_by_category;
        bySubjectItem.headerId = 1;

        ItemInfo byLanguageItem = new ItemInfo();
        byLanguageItem.name = context.getString(R.string.by_language);
        byLanguageItem.summary = "";
        byLanguageItem.iconResId = R.drawable.ic_search_by_langauge;
        byLanguageItem.headerId = 1;

        ItemInfo rssAddressItem = new ItemInfo();
        rssAddressItem.name = context.getString(R.string.rss_address);
        rssAddressItem.summary = "";
        rssAddressItem.iconResId = R.drawable.ic_rss_input;
        rssAddressItem.headerId = 0;

        ItemInfo importOpmlItem = new ItemInfo();
        importOpmlItem.name = context.getString(R.string.import_opml_file);
        importOpmlItem.summary = "";
        importOpmlItem.iconResId = R.drawable.ic_import_opml;
        importOpmlItem.headerId = 0;

        ItemInfo importDatabaseItem = new ItemInfo();
        importDatabaseItem.name = context.getString(R.string.import_database);
        importDatabaseItem.summary = "";
        importDatabaseItem.iconResId = R.drawable.ic_import_data;
        importDatabaseItem.headerId = 0;

        ItemInfo browserSubscribeItem = new ItemInfo();
        browserSubscribeItem.name = context.getString(R.string.subscribe_rss_in_browser);
        browserSubscribeItem.summary = "";
        browserSubscribeItem.iconResId = R.drawable.ic_subscribe_browser;
        browserSubscribeItem.headerId = 0;

        // The entries that work without a network come first.
        items.add(rssAddressItem);
        items.add(importOpmlItem);
        items.add(importDatabaseItem);

        // A value of -1 is treated as no network, so exactly one of the next two branches adds
        // entries: either the three online search entries, or only the browser-subscribe entry.
        int networkType = AppUtils.getNetworkType(context);

        if(networkType != -1){
            items.add(searchEngineItem);
            items.add(bySubjectItem);
            items.add(byLanguageItem);
        }

        if(networkType == -1){
            items.add(browserSubscribeItem);
        }

        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(context.getString(R.string.add_subscription));

        // The ad loads only when shouldShowAd is true, the device is connected and the remove-ad
        // purchase flag is unset; every other combination calls hideAd, which also removes the
        // grid's bottom padding.
        if(!AppUtils.shouldShowAd(context)){
            hideAd();
        }
        else{
            if(AppUtils.isConnected(context)){
                if(!AppPrefs.buyRemoveAd){
                    loadAd();
                }
                else{
                    hideAd();
                }
            }
            else{
                hideAd();
            }
        }

        loadingView = (TextView)findViewById(R.id.tvLoading);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 1 is the chooser started by pickOpmlFile; any other code is ignored.
        switch(requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    final Uri uri = data.getData();
                    final String path = FileUtils.getPath(this, uri);
                    // Only a path that FileUtils resolves to a local file is parsed; a null or
                    // non-local path ends the flow silently.
                    if(path != null && FileUtils.isLocal(path)){
                        processedCount = 0;

                        pendingFeedUrls = parseOpmlFile(path);
                        // The total is captured before the queue is consumed. For example, 3
                        // distinct URLs report 3 in the final toast, even if one of them is later
                        // skipped as an existing subscription.
                        processedCount = pendingFeedUrls.size();

                        subscribeNextFeed(context);
                    }
                }
                break;
        }
    }

    /**
     * Acts only on the head of pendingFeedUrls, which must be non-null. A known or empty URL is
     * removed and the method recurses at once, adding one stack frame per skipped entry. Any other
     * URL is passed to a SpringSubscribeTask and left at the head while the task runs.
     */
    void subscribeNextFeed(Context context) {
        if(context == null) return;

        boolean failed = false;

        // If this outer check finds no connection, nothing happens: the queue is kept and no toast
        // is shown.
        if(AppUtils.isConnected(context)) {
            if(pendingFeedUrls.size() > 0) {
                String feed = pendingFeedUrls.get(0);

                if(AppUtils.isConnected(context)){
                    if(SubscriptionFragment.feedExists(context, feed)){
                        Log.d(MainActivity.TAG, "Duplicated feed.");
                        removeFirstFeed();
                        subscribeNextFeed(context);
                    }
                    else if(feed.equals("")){
                        Log.d(MainActivity.TAG, "Feed url empty.");
                        removeFirstFeed();
                        subscribeNextFeed(context);

                    }
                    else{
                        SpringSubscribeTask task = new SpringSubscribeTask(this);
                        task.execute(new String[]{feed});
                    }
                }
                else{
                    // A connection lost after the outer check drops the whole queue and shows the
                    // failure toast below.
                    pendingFeedUrls.clear();
                    failed = true;
                }
            }
            else
            {
                // An empty queue means the import is done. An OPML file with no usable URLs
                // reaches this branch on the first call and reports 0.
                Toast.makeText(context, context.getString(R.string.x_url_processed,processedCount),Toast.LENGTH_SHORT).show();

                failed = false;

                Intent intent = new Intent();
                intent.putExtra("action", "import_opml");
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        if(failed){
            Toast.makeText(context, context.getString(R.string.fail_connect),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing on an empty list; a null list throws inside the try, and the exception is
     * logged rather than propagated.
     */
    public final void removeFirstFeed(){
        try{
            if(pendingFeedUrls.size() > 0)
                pendingFeedUrls.remove(0);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into a string line by line, with lines joined by "\n", then parses it
     * with DOM. For each child of any element that has an outline child, it takes the url, xmlUrl
     * or htmlUrl attribute, in that priority. Values are trimmed, and empty or repeated ones are
     * dropped, keeping the order of first appearance. A missing file gives an empty list; parse,
     * XPath and IO errors are logged and whatever was collected is returned.
     */
    private static ArrayList<String> parseOpmlFile(String path){
        ArrayList<String> result = new ArrayList<String>();

        String xml = "";
        StringBuilder sb = new StringBuilder();
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities from the imported file
        try {
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(ParserConfigurationException e){
            e.printStackTrace();
        }
        // Leaves entity references as reference nodes instead of replacing them with their text.
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder;
        Document doc = null;

        try {
            File file = new File(path);
            if(!file.exists()) return result;

            // Serves as a seen-set keyed by the trimmed URL, so each address is added to result
            // once.
            Hashtable h = new Hashtable();
            BufferedReader br = new BufferedReader(new FileReader(file));

            try {
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    sb.append("\n");
                    line = br.readLine();
                }
                xml = sb.toString();

                dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(new InputSource(new StringReader(xml)));

                XPathFactory xpathFactory = XPathFactory.newInstance();
                XPath xpath = xpathFactory.newXPath();
                XPathExpression expr = null;
                String query = "//*[outline]";
                expr = xpath.compile(query);

                // Get every element that holds outline elements, so that each outline, nested or
                // not, is read below
                NodeList nlServerList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

                // looping through nodes in xml file
                for (int i = 0; i != nlServerList.getLength(); i++) {
                    Node serverNode = nlServerList.item(i);
                    // Child nodes include text and whitespace nodes; their attribute maps are
                    // null, so they are skipped below. Each outline has one parent, so each
                    // outline is visited once even when nested.
                    NodeList serverAttr = serverNode.getChildNodes();

                    for (int j = 0; j != serverAttr.getLength(); j++) {
                        Node attr = serverAttr.item(j);

                        NamedNodeMap map = attr.getAttributes();
                        if(map == null) continue;
                        String mapItem = "";
                        // For example, an outline with both xmlUrl and htmlUrl yields the xmlUrl
                        // value, and one with only htmlUrl yields that page address.
                        if(map.getNamedItem("url") != null){
                            mapItem = map.getNamedItem("url").getTextContent();
                        }
                        else if(map.getNamedItem("xmlUrl") != null){
                            mapItem = map.getNamedItem("xmlUrl").getTextContent();
                        }
                        else if(map.getNamedItem("htmlUrl") != null){
                            mapItem = map.getNamedItem("htmlUrl").getTextContent();
                        }
                        else{
                            mapItem = "";
                        }

                        if(mapItem == null) continue;
                        mapItem = mapItem.trim();
                        if(!h.containsKey(mapItem) && !mapItem.equals("")){
                            h.put(mapItem, true);
                            result.add(mapItem);
                        }
                    }
                }
            }
            catch(ParserConfigurationException e){
                e.printStackTrace();
            }
            catch(SAXException e){
                e.printStackTrace();
            }
            catch(XPathExpressionException e){
                e.printStackTrace();
            }
            finally{
                // Closes the reader on every path out of the inner try; an IOException from close
                // is caught by the outer handler.
                br.close();
            }
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The Up arrow enabled in onCreate closes this screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows a help dialog whose list comes from the podcast directory string array,
     * with the ignore listener attached to its single button.
     */
    public final void showBrowserHelpDialog(){
        String title = context.getString(R.string.subscribe_rss_in_browser);
        String ok = context.getString(R.string.ok);

        SpringDialogIgnoreListener ignore = new SpringDialogIgnoreListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.browser_subscribe_help, null);

        dirArray = context.getResources().getStringArray(R.array.podcastDirArray);

        // The Hong Kong array replaces the default only when both the locale check and the
        // preference are true.
        if(AppUtils.isHongKongLocale() && AppPrefs.hkDirectoryEnabled){
            dirArray = context.getResources().getStringArray(R.array.podcastDirHkArray);
        }

        // Cleared first so that reopening the dialog does not duplicate entries.
        dirList.clear();
        for (int i = 0; i != dirArray.length; i++)
        {
            dirList.add(dirArray[i]);
        }

        //show listview
        ListView lvLink = (ListView)view.findViewById(R.id.lvLink);
        View headerView = inflater.inflate(R.layout.link_list_header, null);
        // The header view is added before setAdapter is called on the list.
        lvLink.addHeaderView(headerView);

        linkAdapter = new LinkListAdapter(this, context, R.layout.link_list_row);
        lvLink.setAdapter(linkAdapter);

        // Closes any dialog this activity already shows, so at most one stays open; onResume also
        // closes it.
        dismissDialog();

        dialog = AppUtils.showDialog(context, title, ok, ignore, view);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Set only by loadAd, so it stays null when no ad was requested, and showAdLayout then does
     * nothing.
     */
    RelativeLayout adLayout;
    private AdView adView;

    /**
     * Removes the bottom padding kept for the banner and hides the ad container and view; any
     * exception, such as a missing layout, is logged.
     */
    final void hideAd(){
        try{
            gridHolderLayout = (LinearLayout)findViewById(R.id.gridHolderLayout);
            gridHolderLayout.setPadding(0, 0, 0, 0);

            RelativeLayout layout = (RelativeLayout)findViewById(R.id.adRelativeLayout);
            if(layout != null){
                layout.setVisibility(View.GONE);
            }

            if(adView != null){
                adView.setVisibility(View.GONE);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private LinearLayout gridHolderLayout;

    /**
     * Acts only after loadAd has set adLayout, and puts back the 51dp bottom padding that makes
     * room for the banner.
     */
    void showAdLayout(RelativeLayout layout){
        try{
            if(adLayout != null){
                gridHolderLayout = (LinearLayout)findViewById(R.id.gridHolderLayout);
                gridHolderLayout.setPadding(0, 0, 0, (int)AppUtils.dpToPx(context, 51.0F));

                layout.setVisibility(View.VISIBLE);
                if(adView != null){
                    adView.setVisibility(View.VISIBLE);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadAd(){
        try{
            gridHolderLayout = (LinearLayout)findViewById(R.id.gridHolderLayout);

            // Any earlier banner is hidden but stays in its container before it is replaced.
            if(adView != null){
                adView.setVisibility(View.GONE);
            }

            adView = new AdView(this);
            adView.setAdUnitId("");

            AdSize tagSize = AdSize.BANNER;
            adView.setAdSize(tagSize);

            adLayout = (RelativeLayout)findViewById(R.id.adRelativeLayout);
            // The container is made visible before the request, and the banner size is fixed at
            // AdSize.BANNER.
            adLayout.setVisibility(View.VISIBLE);

            adLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("")
                    .addTestDevice("")
                    .addTestDevice("")
                    .build();

            // Load events for the banner go to SpringAdListener, which receives this activity.
            adView.setAdListener(new SpringAdListener(this));

            adView.loadAd(adRequest);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        try{
            if(adView != null){
                adView.resume();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Closes a help dialog left open when the activity comes back to the foreground.
        dismissDialog();
        super.onResume();
    }
    @Override
    protected void onPause() {
        try{
            if(adView != null){
                adView.pause();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try{
            if(adView != null){
                adView.destroy();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Android calls this only for changes the activity declares it handles; here it re-applies ad
     * visibility and sets the grid's column count from the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if(!AppUtils.shouldShowAd(context)){
            hideAd();
        }
        else{
            showAdLayout(adLayout);
        }

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(gridView != null){
                gridView.setNumColumns(AppUtils.getLandscapeColumns(context));
            }
        } else {
            if(gridView != null){
                gridView.setNumColumns(AppUtils.getPortraitColumns(context));
            }
        }
    }
}
