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

/**
 * Reads an RSS feed into a Channel plus a list of episode wrappers. Parsing happens only in
 * parseEpisodes, and only when a document was loaded.
 */
public final class FeedParser
{
    public ArrayList<PodcastTimeFormatter> items = new ArrayList<PodcastTimeFormatter>();
    public Channel channel = new Channel();
    private org.w3c.dom.Document document;
    private String feedUrl = "";
    private String feedXml = "";

    /**
     * The document is loaded only when useNewUi is true. Otherwise it stays null and parseEpisodes
     * does nothing. feedXml keeps the serialized text, which is used later to detect the media
     * type.
     */
    public FeedParser(String strUrl, Context context)
    {
        feedUrl = strUrl;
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
     * Collects attribute s1 from every node that matches XPath s, in document order, and skips
     * nodes that lack it. On error it logs and returns whatever was gathered so far. The result is
     * never null and is empty when nothing matches.
     */
    private static String[] selectAttributes(Document doc, XPath xpath, String s, String s1)
    {
        ArrayList arraylist = new ArrayList();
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
     * Returns attribute s1 of the first matching node that has it. Returns "" when no node has it
     * or the expression fails. Unlike selectAttributes, it catches only XPath and DOM exceptions.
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
     * Returns the text content of the first matching node, including text from its descendants.
     * Returns "" when nothing matches or the expression fails.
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
     * Rebuilds channel and items from the loaded document. i is the highest item index kept, so at
     * most i+1 episodes are read: i = 9 keeps 10, and a negative i keeps none. When document is
     * null, the earlier channel and items stay untouched.
     */
    public final void parseEpisodes(int i)
    {
        if (document != null)
        {
            // Items are cleared before parsing starts, so a failure partway leaves a partial list.
            items.clear();
            ArrayList arraylist = new ArrayList();
            ArrayList arraylist1 = new ArrayList();
            ArrayList arraylist2 = new ArrayList();
            XPathFactory xpathfactory = XPathFactory.newInstance();
            XPath xpath = xpathfactory.newXPath();
            try
            {
                // A fresh Channel is set first. If anything throws before the fields are filled,
                // channel stays blank rather than keeping the previous feed's values.
                channel = new Channel();
                String s = selectText(document, xpath, "/rss/channel/title");
                String s1 = selectText(document, xpath, "/rss/channel/link");
                String s2 = selectText(document, xpath, "/rss/channel/language");
                String s3 = selectText(document, xpath, "/rss/channel/copyright");
                String s4 = selectText(document, xpath, "/rss/channel/subtitle");
                String s5 = selectText(document, xpath, "/rss/channel/author");
                String s6 = selectText(document, xpath, "/rss/channel/summary");
                String s7 = selectText(document, xpath, "/rss/channel/description");
                String s8 = selectText(document, xpath, "/rss/channel/owner/name");
                String s9 = selectText(document, xpath, "/rss/channel/owner/email");
                String s10 = selectAttribute(document, xpath, "/rss/channel/image", "href");
                String as[] = selectAttributes(document, xpath, "/rss/channel/category", "text");
                // Subtitle falls back in this order: summary, then description, then title. For
                // example, with an empty subtitle and summary and a description of "Weekly talk",
                // the subtitle becomes "Weekly talk".
                if (s4.equals(""))
                {
                    if (s6.equals(""))
                    {
                        if (s7.equals(""))
                            s4 = s;
                        else
                            s4 = s7;
                    } else
                    {
                        s4 = s6;
                    }
                }
                // Equals as[0] when any category has a text attribute, and "" otherwise.
                String s11 = selectAttribute(document, xpath, "/rss/channel/category", "text");
                // 0 for video feeds, 1 for everything else
                int j;
                // Substring checks on the raw XML, where the first match wins. Any type="video…"
                // attribute makes the feed video even if audio types appear too. File extensions
                // are checked only when no type matched, and they match anywhere in the text,
                // links included.
                if (feedXml.contains("type='video") || feedXml.contains("type=\"video"))
                    j = 0;
                else    
                if (feedXml.contains("type='audio") || feedXml.contains("type=\"audio"))
                    j = 1;
                else    
                if (feedXml.contains("type='x-audio") || feedXml.contains("type=\"x-audio"))
                    j = 1;
                else    
                if (feedXml.contains("type='mp3") || feedXml.contains("type=\"mp3"))
                    j = 1;
                else    
                if (feedXml.contains(".m4v") || feedXml.contains(".mp4") || feedXml.contains(".mov") || feedXml.contains(".avi") || feedXml.contains(".wmv"))
                    j = 0;
                else 
                if (feedXml.contains(".mp3") || feedXml.contains(".m4a") || feedXml.contains(".wav"))
                    j = 1;
                else    
                    j = 1;
                // Only "yes" yields 1. "clean", "no", any other value and a missing tag all leave
                // 0.
                String s12 = selectText(document, xpath, "/rss/channel/explicit");
                long l = 0L;
                if(s12.equals("clean"))
                    l = 0L;
                else
                if(s12.equals("yes"))
                    l = 1L;
                else
                if(s12.equals("no"))
                    l = 0L;
                String s14 = feedUrl;
                String s13 = selectText(document, xpath, "/rss/channel/keywords");
                // The hash is taken from the re-serialized document text, not from the downloaded
                // bytes.
                String s15 = AppUtils.documentToString(document);
                String s16 = AppUtils.computeHash(s15);
                // Both the date and the last-update text are set to the current time.
                String s18 = AppUtils.formatDate(new Date());
                String s19 = AppUtils.formatDate(new Date());
                // -1 means no category at that position. An unknown label also gives -1, so the
                // two cases look the same.
                int j1 = -1;
                int k = -1;
                int k1 = -1;
                int m = -1;
                int n = -1;
                // codes of the first five categories
                for(int i1 = 0; i1 != as.length; i1++)
                {
                    // Position decides the slot. Codes for the first to fifth categories land in
                    // j1, k, k1, m and n. From the sixth category on, lookups still run but
                    // nothing is stored.
                    int l1 = lookupCode(as[i1]);
                    if(i1 == 0)
                    {
                        j1 = l1;
                        continue;
                    }
                    if(i1 == 1)
                    {
                        k = l1;
                        continue;
                    }
                    if(i1 == 2)
                    {
                        k1 = l1;
                        continue;
                    }
                    if(i1 == 3)
                    {
                        m = l1;
                        continue;
                    }
                    if(i1 == 4)
                        n = l1;
                }

                channel.title = s;
                channel.link = s1;
                channel.language = s2;
                channel.copyright = s3;
                channel.subtitle = s4;
                channel.author = s5;
                channel.summary = s6;
                channel.description = s7;
                channel.ownerName = s8;
                channel.ownerEmail = s9;
                channel.image = s10;
                channel.category = s11;
                // categoryText is always empty here. The numeric codes go into cat1Idfk through
                // cat5Idfk instead.
                channel.categoryText = "";
                channel.explicitNum = l;
                channel.catNum = 0L;
                channel.imageoffline = "";
                channel.orderNum = 0L;
                channel.disableNum = 0L;
                channel.userDefineName = s;
                channel.url = s14;
                channel.keyword = s13;
                channel.tag = s16;
                channel.serverUpdateDate = s18;
                channel.lastRefreshDate = s19;
                channel.disableNum = 0L;
                // 0 means video and 1 means anything else, as decided above.
                channel.audioNum = j;
                channel.cat1Idfk = j1;
                channel.cat2Idfk = k;
                channel.cat3Idfk = k1;
                channel.cat4Idfk = m;
                channel.cat5Idfk = n;
                channel.json = "";
                try
                {
                    // Items have their own catch, so the channel fields set above survive a
                    // failure while reading items.
                    NodeList nodelist = (NodeList)xpath.compile("/rss/channel/item").evaluate(document, XPathConstants.NODESET);
                    nodelist.getLength();
                    // Stops at the end of the list or after index i, whichever comes first.
                    for (int i1 = 0; i1 != nodelist.getLength() && i1 <= i; i1++)
                    {
                        PodcastTimeFormatter podcasttimeformatter = new PodcastTimeFormatter();
                        podcasttimeformatter.label = channel.url;
                        podcasttimeformatter.item = new EpisodeItem();
                        // Only direct children are examined, matched by exact node name including
                        // any prefix, such as "itunes:summary". A repeated tag keeps its last
                        // occurrence. A missing tag leaves the EpisodeItem default.
                        NodeList nodelist1 = nodelist.item(i1).getChildNodes();
                        for (int j2 = 0; j2 != nodelist1.getLength(); j2++)
                        {
                            Node node = nodelist1.item(j2);
                            String s20 = node.getNodeName();

                            String s21 = node.getTextContent();
                            if (s20.equals("title"))
                                podcasttimeformatter.item.title = AppUtils.cleanText(s21);
                            else
                            if (s20.equals("itunes:subtitle"))
                                podcasttimeformatter.item.subtitle = s21;
                            else
                            if (s20.equals("itunes:author"))
                                podcasttimeformatter.item.author = s21;
                            else
                            if (s20.equals("itunes:summary"))
                                podcasttimeformatter.item.summary = AppUtils.cleanText(s21);
                            else
                            if (s20.equals("guid"))
                                podcasttimeformatter.item.guid = s21;
                            else
                            if (s20.equals("pubDate"))
                            {
                                podcasttimeformatter.item.pubDate = s21;
                                // pubTime is derived from the same pubDate string so the two stay
                                // consistent.
                                podcasttimeformatter.item.pubDateNum = PodcastTimeFormatter.parseToMillis(podcasttimeformatter.item.pubDate);
                            } else
                            if (s20.equals("itunes:explicit"))
                                podcasttimeformatter.item.explicit = s21;
                            else
                            if (s20.equals("itunes:duration"))
                            {
                                podcasttimeformatter.item.duration = s21;
                            } else
                            if (s20.equals("enclosure"))
                            {
                                // Each enclosure attribute is copied only when present. The length
                                // stays a string.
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
                        // Every episode takes the channel image, whatever the item itself
                        // declares.
                        podcasttimeformatter.item.image = channel.image;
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
