/*
 * Wraps a single FirebaseAnalytics instance. The instance is created lazily from a context, or
 * from the current activity on first send. Send, SendJson and SendCampaignLog put the event name
 * under the key "category" in a Bundle and post DoSend to the UI thread. DoSend takes that name
 * out again and logs the rest as parameters. The three charge methods instead build ecommerce item
 * bundles from JSON and log them directly on the caller's thread, using Analytics without the lazy
 * Init step. Because of that, they depend on Init or an earlier DoSend having already created the
 * instance.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class FirebaseAnalystics
{
	/**
	 * Exists only so the posted runnables have an object to call DoSend on.
	 */
	private static FirebaseAnalystics Instance = new FirebaseAnalystics();

	/**
	 * Shared by all methods. It stays null until FirebaseAnalytics.getInstance succeeds in Init.
	 */
	private static FirebaseAnalytics Analytics;

	private FirebaseAnalystics()
	{
	}

	/**
	 * Retries Init with the current activity when needed. If Analytics is still null, the event is
	 * dropped silently.
	 */
	private void DoSend(Bundle bundle)
	{
		if (Analytics == null)
		{
			Init(GlobalHelper.getmCurrentActivity());
		}
		if (Analytics == null)
		{
			return;
		}

		String key = bundle.getString("category");

		// Removing the name keeps it from also being sent as a parameter. This mutates the bundle,
		// so each bundle must be sent only once.
		bundle.remove("category");
		try
		{
			Analytics.logEvent(key, bundle);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

	}

	public static void Init(Context ctx)
	{
		// Init does nothing once an instance exists. A failed getInstance leaves the field null,
		// so the next DoSend tries again.
		if (Analytics != null)
		{
			return;
		}
		try
		{
			Analytics = FirebaseAnalytics.getInstance(ctx);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	public static void StartActivity(Activity act)
	{

	}

	public static void StopActivity(Activity act)
	{

	}

	/**
	 * For example, Send("Ping_Loss", "0") logs the event "Ping_Loss" with the parameter
	 * action="0". The event is sent later, on the UI thread.
	 */
	public static void Send(String category, String action)
	{
		Logger.d("FireabaseAnalys" + ":" + category + " , " + action);

		final Bundle bundle = new Bundle();
		bundle.putString("category", category);
		bundle.putString("action", action);

		GlobalHelper.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				Instance.DoSend(bundle);
			}
		});
	}

	/**
	 * Each top-level JSON key becomes a string parameter. For example, {"level":3} gives
	 * level="3". If the JSON does not parse, the event is still sent, but with no parameters.
	 */
	public static void SendJson(String category, String json)
	{
		Logger.d("FireabaseAnalys" + ":" + category + " , " + json);

		final Bundle bundle = new Bundle();
		bundle.putString("category", category);
		try
		{
			JSONObject root = new JSONObject(json);
			Iterator<String> keys = root.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				bundle.putString(key, root.optString(key,""));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		GlobalHelper.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				Instance.DoSend(bundle);
			}
		});
	}

	public static void SendCampaignLog(String id)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("category", FirebaseAnalytics.Event.CAMPAIGN_DETAILS);
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);

		GlobalHelper.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				Instance.DoSend(bundle);
			}
		});
	}

	/**
	 * The param must be a JSON object with id, name, price and index. Price is parsed as a double,
	 * and index becomes the quantity; the currency is fixed to USD. A missing key or an unparsable
	 * number drops the whole event silently.
	 */
	public static void sendCallCharge(String id, String param)
	{
		try
		{
			ArrayList<Bundle> products = new ArrayList<Bundle>();
			JSONObject root = new JSONObject(param);
			Bundle product = new Bundle();
			product.putString(FirebaseAnalytics.Param.ITEM_ID, root.getString("id"));
			product.putString(FirebaseAnalytics.Param.ITEM_NAME, root.getString("name"));
			product.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(root.getString("price")));
			product.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			product.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(root.getString("index")));
			products.add(product);

			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);

			Analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Builds the same single item as sendCallCharge. VALUE is the unit price, whatever the
	 * quantity. For example, price "0.99" with index "3" still gives value 0.99.
	 */
	public static void sendChargeSuccess(String id, String param)
	{
		try
		{
			ArrayList<Bundle> products = new ArrayList<Bundle>();
			JSONObject root = new JSONObject(param);
			Bundle product = new Bundle();
			product.putString(FirebaseAnalytics.Param.ITEM_ID, root.getString("id"));
			product.putString(FirebaseAnalytics.Param.ITEM_NAME, root.getString("name"));
			product.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(root.getString("price")));
			product.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			product.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(root.getString("index")));
			products.add(product);

			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
			bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Game");
			bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(root.getString("price")));
			bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			Analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The param is a JSON array of item objects. An empty array sends nothing, and one bad element
	 * aborts the whole event. The id argument becomes the item list name.
	 */
	public static void sendViewCharges(String id, String param)
	{
		try
		{
			ArrayList<Bundle> products = new ArrayList<Bundle>();
			JSONArray array = new JSONArray(param);
			if (array.length() == 0)
			{
				return;
			}
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject root = array.getJSONObject(i);
				Bundle product = new Bundle();
				product.putString(FirebaseAnalytics.Param.ITEM_ID, root.getString("id"));
				product.putString(FirebaseAnalytics.Param.ITEM_NAME, root.getString("name"));
				product.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(root.getString("price")));
				product.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
				product.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(root.getString("index")));
				products.add(product);
			}
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, products);
			bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, id);
			Analytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
