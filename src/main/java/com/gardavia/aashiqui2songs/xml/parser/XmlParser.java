/*
 * Reads XML from the app's assets or from a stream with the DOM parser and turns elements into
 * item lists. Category elements give main list items, category items or table names from their
 * attributes, while item elements are handed whole to the VideoItem constructor. The asset-based
 * methods catch and log exceptions and return what they built so far; the stream overload throws
 * instead. getValue and getElementValue give the first text child of an element, or "" when there
 * is none.
 */
package com.gardavia.aashiqui2songs.xml.parser;

import android.content.Context;

import com.gardavia.aashiqui2songs.constants.MyLog;
import com.gardavia.aashiqui2songs.myitems.CategoryItem;
import com.gardavia.aashiqui2songs.myitems.MainListItem;
import com.gardavia.aashiqui2songs.myitems.VideoItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	
	/**
	 * Absent id, name or img attributes come back as ""; a category lacking either url element, or
	 * with an empty one, throws, and only the categories before it are kept.
	 */
	public static ArrayList<MainListItem> parseMainListXML(String filename, Context context) {

		ArrayList<MainListItem> pList = new ArrayList<MainListItem>();
		try (InputStream is = context.getAssets().open(filename)) {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			NodeList itemList = doc.getElementsByTagName("category");

			for (int i = 0; i < itemList.getLength(); i++) {
				Element element = (Element) itemList.item(i);
				String id = element.getAttribute("id");
				String name = element.getAttribute("name");
				String img = element.getAttribute("img");
				
				Element e = (Element) element.getElementsByTagName(
						"url_recently_added").item(0);
				String urlRecentlyAdded = e.getFirstChild().getNodeValue();

				e = (Element) element.getElementsByTagName("url_most_popular")
						.item(0);
				String urlMostPopular = e.getFirstChild().getNodeValue();
				MainListItem newItem = new MainListItem(id, name,
						urlRecentlyAdded, urlMostPopular, img);
				pList.add(newItem);

			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("parseMainListXML:Exception->" + e.toString());
		}
		return pList;
	}
	
	public static ArrayList<VideoItem> parseVideoListXML(String filename, Context context) {

		ArrayList<VideoItem> pList = new ArrayList<VideoItem>();
		try (InputStream is = context.getAssets().open(filename)) {
			// try-with-resources closes the asset stream; items parsed before a failure are still
			// returned.
			parseVideoListXML(is, pList);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("parseVideoListXML:Exception->" + e.toString());
		}
		return pList;
	}

	/**
	 * Adds a VideoItem to pList for each item of the stream; a failure throws and leaves the
	 * items read before it in pList.
	 */
	public static void parseVideoListXML(InputStream is, ArrayList<VideoItem> pList) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Coalescing merges CDATA into adjacent text, so text wrapped in CDATA reaches
		// getElementValue as a text node rather than a CDATA node it would skip.
		dbf.setCoalescing(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		// Matches item elements at any depth, in document order.
		NodeList itemList = doc.getElementsByTagName("item");

		for (int i = 0; i < itemList.getLength(); i++) {
			VideoItem newItem = new VideoItem(itemList.item(i));
			pList.add(newItem);
		}
	}
	
	public static ArrayList<CategoryItem> parseCategoryListXML(String filename,
			Context context) {
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
		try (InputStream is = context.getAssets().open(filename)) {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			NodeList itemList = doc.getElementsByTagName("category");

			for (int i = 0; i < itemList.getLength(); i++) {
				Element element = (Element) itemList.item(i);
				String id = element.getAttribute("id");
				String genreId = element.getAttribute("genreId");
				String name = element.getAttribute("name");
				String count = element.getAttribute("count");

				CategoryItem newItem = new CategoryItem(id, genreId, name,
						count);
				categoryList.add(newItem);

			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("parseCategoryListXML :Exception->" + e.toString());
		}
		return categoryList;
	}

	/**
	 * Returns null when the asset cannot be opened or parsed; an absent tableName attribute gives
	 * "".
	 */
	public static String[] getAllDBTableList(String filename, Context context) {
		String[] tableNames = null;
		try (InputStream is = context.getAssets().open(filename)) {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			NodeList itemList = doc.getElementsByTagName("category");

			tableNames = new String[itemList.getLength()];
			for (int i = 0; i < itemList.getLength(); i++) {
				Element element = (Element) itemList.item(i);

				tableNames[i] = element.getAttribute("tableName");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("getAllDBTableList:Exception->" + e.toString());
		}
		return tableNames;
	}

	public static String getValue(Element item, String str) {

		// Only the first matching descendant is used; none gives null, which getElementValue maps
		// to "".
		NodeList n = item.getElementsByTagName(str);

		return getElementValue(n.item(0));
	}

	public final static String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			// normalize merges adjacent text nodes, so the first text child holds all the text
			// before the next non-text child.
			elem.normalize();
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					// Comment and CDATA nodes are skipped; an element with no text child falls
					// through to "".
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}

		return "";
	}

}
