/*
 * Turns one ad element from an XML pull parser into a flat map of strings and offers getters over
 * it. parseDescriptor records the element's type attribute. For each start tag inside, it stores
 * the tag's text under the tag name and any type attribute under the tag name plus Type. It stops
 * at the closing ad tag.
 */
package com.pelvozo.android.sdk;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unchecked")
public class AdDescriptor {
	private final Map adInfo;
	
	/**
	 * Expects the parser on the ad start tag, and leaves it on the matching end tag or at document
	 * end.
	 */
	public static AdDescriptor parseDescriptor(XmlPullParser parser) throws IOException, XmlPullParserException {
		Map adInfo = new HashMap();
		adInfo.put("type", parser.getAttributeValue(null, "type"));
		parser.next();
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if (eventType == XmlPullParser.END_TAG && "ad".equals(tagName)) {
				break;
			}
			if (eventType == XmlPullParser.START_TAG) {
				String typeAttribute = parser.getAttributeValue(null, "type");
				if (!TextUtils.isEmpty(typeAttribute)) {
					// For example, an img tag with type gif stores gif under imgType, which
					// getImageType reads; a repeated tag name overwrites the earlier value.
					adInfo.put(tagName + "Type", typeAttribute);
				}
				parser.next();
				String tagText = null;
				// Only text directly after the start tag counts, so an empty element or one that
				// opens with a child tag stores no text.
				if (parser.getEventType() == XmlPullParser.TEXT) {
					tagText = parser.getText();
				}
				if (!TextUtils.isEmpty(tagText)) {
					adInfo.put(tagName, tagText);
				}
			}
			// A start tag right after a start tag is the next one to read, not skipped.
			if (eventType != XmlPullParser.START_TAG || parser.getEventType() != XmlPullParser.START_TAG) {
				parser.next();
			}
			eventType = parser.getEventType();
		}
		
		return new AdDescriptor(adInfo);
	}

	/**
	 * Keeps the given map itself as the backing store for every getter.
	 */
	public AdDescriptor(Map adInfo) {
		super();
		this.adInfo = adInfo;
	}

	public String getType() {
		return (String)adInfo.get("type");
	}
	
	public String getURL() {
		return (String)adInfo.get("url");
	}
	
	public String getTrack() {
		return (String)adInfo.get("track");
	}
	
	public String getImage() {
		return (String)adInfo.get("img");
	}
	
	public String getImageType() {
		return (String)adInfo.get("imgType");
	}
	
	public String getText() {
		return (String)adInfo.get("text");
	}
	
	public String getContent() {
		return (String)adInfo.get("content");
	}
}
