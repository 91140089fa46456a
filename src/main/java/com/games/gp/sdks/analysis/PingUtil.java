/*
 * Measures network quality by running the system ping, scraping its text output, and turning the
 * summary into coarse Ping_* analytics events through Analystics.Send. Parsing and reporting
 * happen on the calling thread after the process exits. The process and the reader are released in
 * the finally block.
 */
package com.games.gp.sdks.analysis;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingUtil
{
	    /**
	     * Runs the system ping ten times against a fixed host (the setting ping.host replaces it) and
	     * reports bucketed results as analytics events. It blocks until ping exits. Fail codes: 1
	     * means no process, 2 means no stdout, 3 means output without usable statistics.
	     */
	    public static void pingServer()
	    {
	        
	        // The value -1 marks "not parsed yet". The check after the loop relies on this to tell
	        // a missing summary line apart from real values.
	        int total = -1;
	        int received = -1;
	        int lossRate = -1;
	        int totalTime = -1;
	        float avg = -1;

	        boolean hasOut = false;
	        Process process = null;
	        BufferedReader reader = null;
	        final int count = 10;
			final String hostname = System.getProperty("ping.host", "8.8.8.8");
	        // Because of -c, ping stops after count packets, so the read loop below ends when the
	        // process closes its output.
	        final String cmd = "ping -c " + count + " " + hostname;
	        try
	        {
	            process = Runtime.getRuntime().exec(cmd);
	            if (process == null)
	            {
	                Analystics.Send("Ping_Fail", "1", "");
	                return;
	            }
	            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

	            // Matches the summary line, for example "10 packets transmitted, 10 received, 0%
	            // packet loss, time 9012ms", which gives total=10, received=10, lossRate=0 and
	            // totalTime=9012.
	            Pattern statsPattern = Pattern.compile("(\\d+).*?(\\d+).*?(\\d+)%.*?(\\d+)ms");

	            // Matches the round-trip line, for example "rtt min/avg/max/mdev =
	            // 11.2/12.3/14.0/0.8 ms", which gives avg=12.3. Only avg is kept for reporting.
	            Pattern rttPattern = Pattern.compile(".*?([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");

	            String line;

	            while ((line = reader.readLine()) != null)
	            {

	                Log.e("Unity", line);

	                // Any line at all counts as output, even when neither pattern matches it.
	                hasOut = true;

	                Matcher statsMatcher = statsPattern.matcher(line);

	                if (statsMatcher.find())
	                {
	                    total = Integer.parseInt(statsMatcher.group(1));
	                    received = Integer.parseInt(statsMatcher.group(2));
	                    lossRate = Integer.parseInt(statsMatcher.group(3));
	                    totalTime = Integer.parseInt(statsMatcher.group(4));
	                    Log.i("Unity", "total=" + total);
	                    Log.i("Unity", "received=" + received);
	                    Log.i("Unity", "lossRate=" + lossRate);
	                    Log.i("Unity", "totalTime=" + totalTime);
	                    continue;
	                }
	                Matcher rttMatcher = rttPattern.matcher(line);
	                if (rttMatcher.find())
	                {
	                    float min = Float.parseFloat(rttMatcher.group(1));
	                    avg = Float.parseFloat(rttMatcher.group(2));
	                    float max = Float.parseFloat(rttMatcher.group(3));
	                    float mdev = Float.parseFloat(rttMatcher.group(4));
	                    Log.i("Unity", "min=" + min);
	                    Log.i("Unity", "avg=" + avg);
	                    Log.i("Unity", "max=" + max);
	                    Log.i("Unity", "mdev=" + mdev);
	                    continue;
	                }
	            }
	            // Waits for ping to exit so the process has finished before results are judged. An
	            // interruption here lands in the catch block.
	            process.waitFor();

	            if (hasOut)
	            {

	                // True only once the summary line was parsed, because both values start at -1.
	                // With 100% loss, lossRate is 100, so results are still sent and avg may still
	                // be -1.
	                if (totalTime > 0 || lossRate > 0)
	                {

	                    // Buckets in steps of 50 ms. For example, 9012 / 50 gives bucket 180.
	                    Analystics.Send("Ping_Total", "" + (totalTime / 50), "");

	                    // The cast comes before the division. For example, avg 12.3 becomes 12,
	                    // and 12 / 50 gives 0. An unparsed avg of -1 also gives 0.
	                    Analystics.Send("Ping_Avg", "" + ((int)avg / 50), "");

	                    Analystics.Send("Ping_Loss", "" + lossRate, "");
	                }
	                else
	                {
	                    Analystics.Send("Ping_Fail", "3", "");
	                }
	            }
	            else
	            {
	                // Only the first stderr line is read, and it is only logged, to hint at why
	                // ping produced nothing.
	                String error = new BufferedReader(new InputStreamReader(process.getErrorStream())).readLine();
	                
	                Log.i("Unity", "" + error);
	                
	                Analystics.Send("Ping_Fail", "2", "");
	            }

	        }
	        catch (Exception ex)
	        {
	            // An exception skips any events not yet sent and leaves only a log entry.
	            Log.e("Unity", ex.getMessage());
	        }
	        finally
	        {
	            // Runs on every path, including the early return, so the process is always
	            // destroyed and the reader closed.
	            if (process != null)
	            {
	                process.destroy();
	            }
	            if (reader != null)
	            {
	                try
	                {
	                    reader.close();
	                }
	                catch (IOException e)
	                {

	                }
	            }
	        }
	    }

	  }
