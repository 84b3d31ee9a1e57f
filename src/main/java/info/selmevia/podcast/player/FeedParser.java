/*
 * Reads an RSS podcast feed document into a Channel record and a list of episode entries. The
 * constructor loads the parsed document and a serialized text copy, but only in the new-UI mode;
 * otherwise both stay unset and parseEpisodes does nothing. parseEpisodes queries channel fields
 * with XPath through the three select helpers, searches the serialized text to decide audio versus
 * video, and maps category labels to codes. It then walks the item elements and fills one
 * PodcastTimeFormatter per episode. Callers read the public channel and items fields after calling
 * parseEpisodes.
 */
package info.selmevia.podcast.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FeedParser
{
    /**
     * Parsed episodes, each wrapping an EpisodeItem; cleared and refilled by each parseEpisodes
     * call that has a document.
     */
    public ArrayList<PodcastTimeFormatter> items = new ArrayList<PodcastTimeFormatter>();
    /**
     * Replaced with a fresh Channel at the start of every parse that has a document, so its fields
     * reflect only the last parse.
     */
    public Channel channel = new Channel();
    private org.w3c.dom.Document document;
    /**
     * Copied onto every Channel and, through it, onto each episode's label.
     */
    private String feedUrl = "";
    /**
     * Serialized form of document, searched as plain text to guess the media type; stays empty
     * when no document loads.
     */
    private String feedXml = "";

    public FeedParser(String strUrl, Context context)
    {
        feedUrl = strUrl;
        // Outside the new UI no document is loaded, so a later parseEpisodes call leaves channel
        // and items untouched.
        if (AppUtils.useNewUi(context))
        {
            FeedDocument feedDocument = AppUtils.loadFeedDocument(strUrl, -1L);
            if (feedDocument != null)
                document = feedDocument.document;

            if (document != null)
                feedXml = AppUtils.documentToString(document);
        }
    }

    /**
     * Turns a category label into its numeric id after replacing "&amp;" with "&" and trimming.
     * Returns -1 when BGService.categoryIds is null, and also when the lookup throws.
     */
    private static int lookupCode(String s)
    {
        try
        {
            // Entities and outer spaces are dealt with before the lookup, so "Arts &amp; Culture "
            // is looked up as "Arts & Culture".
            if (BGService.categoryIds != null)
                return BGService.categoryIds.get(s.replaceAll("&amp;", "&").trim()).intValue();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return -1;
    }

    /**
     * Collects attribute s1 from every node matched by XPath s, in document order, skipping nodes
     * that lack it; three category nodes with the middle one missing "text" give a two-element
     * array. Any exception is logged and the values gathered so far are returned, so the result is
     * never null.
     */
    private static String[] selectAttributes(Document doc, XPath xpath, String s, String s1)
    {
        ArrayList arraylist = new ArrayList();
        try
        {
            // The expression is compiled on every call and must yield a node set; an expression
            // yielding a string or number throws XPathExpressionException, which is logged.
            NodeList nodelist = (NodeList)xpath.compile(s).evaluate(doc, XPathConstants.NODESET);
            if (nodelist.getLength() > 0)
            {
                int i = 0;
                while (i != nodelist.getLength()) 
                {
                    Node node = nodelist.item(i);
                    NamedNodeMap namednodemap = node.getAttributes();
                    if (namednodemap != null && namednodemap.getNamedItem(s1) != null)
                        arraylist.add(namednodemap.getNamedItem(s1).getNodeValue());
                    i++;
                }
            }
        }
        catch (XPathExpressionException xpathexpressionexception)
        {
            xpathexpressionexception.printStackTrace();
        }
        catch (DOMException domexception)
        {
            domexception.printStackTrace();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return (String[])arraylist.toArray(new String[arraylist.size()]);
    }

    /**
     * Returns attribute s1 of the first matched node that has it, or "" when none has it or the
     * XPath or DOM step fails. Other runtime exceptions are not caught here and reach the caller.
     */
    private static String selectAttribute(Document doc, XPath xpath, String s, String s1)
    {
        try
        {
            NodeList nodelist = (NodeList)xpath.compile(s).evaluate(doc, XPathConstants.NODESET);
            if (nodelist.getLength() > 0)
            {
                int i = 0;
                while (i != nodelist.getLength())
                {
                    Node node = nodelist.item(i);
                    NamedNodeMap namednodemap = node.getAttributes();
                    if (namednodemap != null && namednodemap.getNamedItem(s1) != null)
                        return namednodemap.getNamedItem(s1).getNodeValue();
                    i++;
                }
            }
        }
        catch (XPathExpressionException xpathexpressionexception)
        {
            xpathexpressionexception.printStackTrace();
        }
        catch (DOMException domexception)
        {
            domexception.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the full text content of the first node matched by s, including the text of its
     * descendants, or "" when nothing matches or evaluation fails.
     */
    private static String selectText(Document doc, XPath xpath, String s)
    {
        try
        {
            NodeList nodelist = (NodeList)xpath.compile(s).evaluate(doc, XPathConstants.NODESET);
            if (nodelist.getLength() > 0)
                return nodelist.item(0).getTextContent();
        }
        catch (XPathExpressionException xpathexpressionexception)
        {
            xpathexpressionexception.printStackTrace();
        }
        catch (DOMException domexception)
        {
            domexception.printStackTrace();
        }
        return "";
    }

    /**
     * Parameter i is the highest item index to read, so at most i + 1 episodes are kept: i = 9
     * reads items 0 to 9. A negative i keeps none, though the channel is still filled.
     */
    public final void parseEpisodes(int i)
    {
        if (document != null)
        {
            // Clearing happens before any parsing, so a later failure leaves only the episodes
            // added before it.
            items.clear();
            ArrayList arraylist = new ArrayList();
            ArrayList arraylist1 = new ArrayList();
            ArrayList arraylist2 = new ArrayList();
            XPathFactory xpathfactory = XPathFactory.newInstance();
            XPath xpath = xpathfactory.newXPath();
            try
            {
                // All channel fields are assigned together further down, so an exception while
                // reading them leaves this empty Channel in place.
                channel = new Channel();
                String title = selectText(document, xpath, "/rss/channel/title");
                String link = selectText(document, xpath, "/rss/channel/link");
                String language = selectText(document, xpath, "/rss/channel/language");
                String copyright = selectText(document, xpath, "/rss/channel/copyright");
                String subtitle = selectText(document, xpath, "/rss/channel/subtitle");
                String author = selectText(document, xpath, "/rss/channel/author");
                String summary = selectText(document, xpath, "/rss/channel/summary");
                String description = selectText(document, xpath, "/rss/channel/description");
                String ownerName = selectText(document, xpath, "/rss/channel/owner/name");
                String ownerEmail = selectText(document, xpath, "/rss/channel/owner/email");
                String image = selectAttribute(document, xpath, "/rss/channel/image", "href");
                String categories[] = selectAttributes(document, xpath, "/rss/channel/category", "text");
                // Fallback order is subtitle, then summary, then description, then title; with
                // subtitle and summary empty and description "Weekly talk", subtitle becomes
                // "Weekly talk".
                if (subtitle.equals(""))
                {
                    if (summary.equals(""))
                    {
                        if (description.equals(""))
                            subtitle = title;
                        else
                            subtitle = description;
                    } else
                    {
                        subtitle = summary;
                    }
                }
                // Equals categories[0] when any category has a text attribute, and "" otherwise.
                String category = selectAttribute(document, xpath, "/rss/channel/category", "text");
                // 0 for video feeds, 1 for everything else
                int audio;
                // The first matching test wins, so a feed containing both type="video/mp4" and
                // type="audio/mpeg" counts as video. File extensions are checked only when no type
                // hint matches, video extensions before audio ones.
                if (feedXml.contains("type='video") || feedXml.contains("type=\"video"))
                    audio = 0;
                else    
                if (feedXml.contains("type='audio") || feedXml.contains("type=\"audio"))
                    audio = 1;
                else    
                if (feedXml.contains("type='x-audio") || feedXml.contains("type=\"x-audio"))
                    audio = 1;
                else    
                if (feedXml.contains("type='mp3") || feedXml.contains("type=\"mp3"))
                    audio = 1;
                else    
                if (feedXml.contains(".m4v") || feedXml.contains(".mp4") || feedXml.contains(".mov") || feedXml.contains(".avi") || feedXml.contains(".wmv"))
                    audio = 0;
                else 
                if (feedXml.contains(".mp3") || feedXml.contains(".m4a") || feedXml.contains(".wav"))
                    audio = 1;
                else    
                    audio = 1;
                String explicitText = selectText(document, xpath, "/rss/channel/explicit");
                long explicit = 0L;
                // Matching is exact and case-sensitive: only "yes" gives 1, while "Yes", "true",
                // "clean", "no" or an empty value all leave 0.
                if(explicitText.equals("clean"))
                    explicit = 0L;
                else
                if(explicitText.equals("yes"))
                    explicit = 1L;
                else
                if(explicitText.equals("no"))
                    explicit = 0L;
                String url = feedUrl;
                String keywords = selectText(document, xpath, "/rss/channel/keywords");
                String xmlText = AppUtils.documentToString(document);
                // The hash of the whole serialized feed is stored as channel.tag.
                String hash = AppUtils.computeHash(xmlText);
                // Update and refresh dates are both the current time, formatted by
                // AppUtils.formatDate.
                String updateDate = AppUtils.formatDate(new Date());
                String refreshDate = AppUtils.formatDate(new Date());
                // -1 marks an empty slot; a feed with two categories leaves cat3 to cat5 at -1.
                int cat1 = -1;
                int cat2 = -1;
                int cat3 = -1;
                int cat4 = -1;
                int cat5 = -1;
                // codes of the first five categories
                for(int i1 = 0; i1 != categories.length; i1++)
                {
                    // Position decides the slot. Codes for the first to fifth categories land in
                    // cat1, cat2, cat3, cat4 and cat5. From the sixth category on, lookups still run but
                    // nothing is stored.
                    int code = lookupCode(categories[i1]);
                    if(i1 == 0)
                    {
                        cat1 = code;
                        continue;
                    }
                    if(i1 == 1)
                    {
                        cat2 = code;
                        continue;
                    }
                    if(i1 == 2)
                    {
                        cat3 = code;
                        continue;
                    }
                    if(i1 == 3)
                    {
                        cat4 = code;
                        continue;
                    }
                    if(i1 == 4)
                        cat5 = code;
                }

                channel.title = title;
                channel.link = link;
                channel.language = language;
                channel.copyright = copyright;
                channel.subtitle = subtitle;
                channel.author = author;
                channel.summary = summary;
                channel.description = description;
                channel.ownerName = ownerName;
                channel.ownerEmail = ownerEmail;
                channel.image = image;
                channel.category = category;
                // categoryText is always empty here. The numeric codes go into cat1Idfk through
                // cat5Idfk instead.
                channel.categoryText = "";
                channel.explicitNum = explicit;
                channel.catNum = 0L;
                channel.imageoffline = "";
                channel.orderNum = 0L;
                channel.disableNum = 0L;
                channel.userDefineName = title;
                channel.url = url;
                channel.keyword = keywords;
                channel.tag = hash;
                channel.serverUpdateDate = updateDate;
                channel.lastRefreshDate = refreshDate;
                channel.disableNum = 0L;
                channel.audioNum = audio;
                channel.cat1Idfk = cat1;
                channel.cat2Idfk = cat2;
                channel.cat3Idfk = cat3;
                channel.cat4Idfk = cat4;
                channel.cat5Idfk = cat5;
                channel.json = "";
                // Episode parsing has its own try, so an error here keeps the already filled
                // channel and the episodes added before the failure.
                try
                {
                    // Only item elements directly under /rss/channel are read.
                    NodeList nodelist = (NodeList)xpath.compile("/rss/channel/item").evaluate(document, XPathConstants.NODESET);
                    nodelist.getLength();
                    for (int i1 = 0; i1 != nodelist.getLength() && i1 <= i; i1++)
                    {
                        PodcastTimeFormatter podcasttimeformatter = new PodcastTimeFormatter();
                        podcasttimeformatter.label = channel.url;
                        podcasttimeformatter.item = new EpisodeItem();
                        // Only direct children are examined, matched by exact node name including
                        // the itunes: prefix; whitespace text nodes match nothing. When an element
                        // repeats, the later one overwrites the earlier value.
                        NodeList nodelist1 = nodelist.item(i1).getChildNodes();
                        for (int j2 = 0; j2 != nodelist1.getLength(); j2++)
                        {
                            Node node = nodelist1.item(j2);
                            String nodeName = node.getNodeName();

                            String text = node.getTextContent();
                            // Title and summary go through AppUtils.cleanText; subtitle, author,
                            // guid, explicit and duration are stored as raw text.
                            if (nodeName.equals("title"))
                                podcasttimeformatter.item.title = AppUtils.cleanText(text);
                            else
                            if (nodeName.equals("itunes:subtitle"))
                                podcasttimeformatter.item.subtitle = text;
                            else
                            if (nodeName.equals("itunes:author"))
                                podcasttimeformatter.item.author = text;
                            else
                            if (nodeName.equals("itunes:summary"))
                                podcasttimeformatter.item.summary = AppUtils.cleanText(text);
                            else
                            if (nodeName.equals("guid"))
                                podcasttimeformatter.item.guid = text;
                            else
                            if (nodeName.equals("pubDate"))
                            {
                                podcasttimeformatter.item.pubDate = text;
                                // The raw pubDate string is kept beside its millisecond value from
                                // PodcastTimeFormatter.parseToMillis.
                                podcasttimeformatter.item.pubDateNum = PodcastTimeFormatter.parseToMillis(podcasttimeformatter.item.pubDate);
                            } else
                            if (nodeName.equals("itunes:explicit"))
                                podcasttimeformatter.item.explicit = text;
                            else
                            if (nodeName.equals("itunes:duration"))
                            {
                                podcasttimeformatter.item.duration = text;
                            } else
                            if (nodeName.equals("enclosure"))
                            {
                                // Only the url, type and length attributes are read; a missing one
                                // leaves that field unchanged.
                                NamedNodeMap namednodemap = node.getAttributes();
                                if (namednodemap != null)
                                {
                                    if (namednodemap.getNamedItem("url") != null)
                                        podcasttimeformatter.item.itemUrl = namednodemap.getNamedItem("url").getNodeValue();
                                    if (namednodemap.getNamedItem("type") != null)
                                        podcasttimeformatter.item.itemType = namednodemap.getNamedItem("type").getNodeValue();
                                    if (namednodemap.getNamedItem("length") != null)
                                        podcasttimeformatter.item.itemLengthText = namednodemap.getNamedItem("length").getNodeValue();
                                }
                            }
                        }
                        // Every episode takes the channel image; no per-item image is read.
                        podcasttimeformatter.item.image = channel.image;
                        // An entry is added even when none of its children matched, leaving its
                        // EpisodeItem at defaults.
                        items.add(podcasttimeformatter);
                    }
                }
                catch (Exception exception2)
                {
                    exception2.printStackTrace();
                }
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
    }
}
