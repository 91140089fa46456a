/*
 * Loads localized strings from XML into one map per language and answers lookups by key. Each
 * language element's first two attributes, joined with "_", name a table; for example "en" and
 * "US" give "en_US". Each key element's first attribute is the key and its text is the value. The
 * first getInstance call parses assets/localize.xml or the given stream, and later calls return
 * that same instance.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class LocalizeUtil {
	private static LocalizeUtil instance = null;
	private String defaultLanguageKey;
	private Context mContext = null;
	private HashMap<String, HashMap<String, String>> values;

	private LocalizeUtil(Context context) {
		values = new HashMap<String, HashMap<String, String>>();
		defaultLanguageKey = null;
		mContext = context;
		try {
			InputStream inputstream = mContext.getAssets().open("localize.xml");
			init(inputstream);
			inputstream.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	/**
	 * The stream is not closed here; the caller keeps ownership of it.
	 */
	private LocalizeUtil(Context context, InputStream inputstream) {
		values = new HashMap<String, HashMap<String, String>>();
		defaultLanguageKey = null;
		mContext = context;
		init(inputstream);
	}

	public static LocalizeUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocalizeUtil(context);
		}
		return instance;
	}

	public static LocalizeUtil getInstance(Context context,
			InputStream inputstream) {
		if (instance == null) {
			instance = new LocalizeUtil(context, inputstream);
		}
		return instance;
	}

	private void init(InputStream inputstream) {
		XmlPullParser xmlpullparser = Xml.newPullParser();
		try {
			xmlpullparser.setInput(inputstream, "UTF-8");
			int eventType = xmlpullparser.getEventType();
			HashMap<String, String> languageValues = null;
			// Parsing stops at the first exception and keeps the tables already read; a key
			// element before any language element is one such case.
			do {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					return;
				}
				if (eventType == XmlPullParser.START_TAG) {
					if (xmlpullparser.getName().equals("language")) {
						languageValues = new HashMap<String, String>();
						values.put(xmlpullparser.getAttributeValue(0) + "_"
								+ xmlpullparser.getAttributeValue(1), languageValues);
					} else if (xmlpullparser.getName().equals("key")) {
						String keyName = xmlpullparser.getAttributeValue(0);
						// next() moves onto the text node, so getText returns the value between
						// the key tags.
						xmlpullparser.next();
						languageValues.put(keyName, xmlpullparser.getText());
					}
				}
				eventType = xmlpullparser.next();
			} while (true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public String getValueByKey(String key) {
		String languageKey = defaultLanguageKey;
		if (languageKey == null) {
			languageKey = Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry();
		}
		if (!values.containsKey(languageKey)) {
			// Locale.US.toString() is "en_US", so a fr_CA device with no fr_CA table reads the
			// en_US table.
			languageKey = Locale.US.toString();
		}
		return values.get(languageKey).get(key);
	}
}
