/*
 * Records timed checkpoints for a named topic and writes them to the Android error log. A caller
 * starts an instance (startTopic does both steps), calls trace at each checkpoint and finishes
 * with endTopic. endTopic adds the run's total to the static averages map, which every instance
 * with that topic shares, and can print the traces with a summary line.
 */
package de.brilevia.core;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugTimer {

    /**
     * Starts false because the two literals differ; while it stays false every method here returns
     * at once, so nothing is recorded or logged.
     */
    public static boolean ENABLED = ("release".equalsIgnoreCase("debug"));
    final static boolean SHOW_TOTAL_BYTES = false;
    public static class LogEntry {
        public String Tag;
        public String Message;
        public long Duration;
        public long Total;
    }

    List<LogEntry> entries = new ArrayList<>();
    Long time;
    Long start;
    String topic;
    static long ByteCount = 0;

    public static Map<String, List<Long>> averages = Collections.synchronizedMap(new HashMap<String, List<Long>>());

    public DebugTimer(String topic) {
        this.topic = topic;
    }

    public void start(){
        if(!ENABLED) return;
        start = System.currentTimeMillis();
        time = start;
        trace("START TRACE");

    }

    public void trace(String tag){
        trace(tag, null);
    }

    public void trace(String tag, String message){
        trace(tag, message, 0);
    }

    /**
     * Needs start first: time and start stay null until then, and unboxing them throws. Duration
     * is the gap since the previous checkpoint, Total the gap since start.
     */
    public void trace(final String tag, final String message, int bytes){
        if(!ENABLED) return;
        final long current = System.currentTimeMillis();
        final long duration = current - time;
        entries.add(new LogEntry(){{
            Duration = duration;
            Total = current - start;
            Tag = tag;
            Message = message;
        }});
        time = System.currentTimeMillis();
    }

    public void endTopic(boolean showTraces){
        endTopic(showTraces, null);
    }

    public void endTopic(boolean showTraces, String message){
        if(!ENABLED) return;
        trace("END TRACE", message);

        List<Long> avg =averages.get(topic);
        if(avg == null){
            avg = new ArrayList<>();
            averages.put(topic, avg);
        }

        // Stores this run's start-to-end time, so repeated runs of one topic build up the list the
        // summary line reads.
        avg.add(System.currentTimeMillis() - start);
        if(showTraces) {
            logTraces();
        }
    }
    public void logTraces(){
        if(!ENABLED) return;
        for (LogEntry entry : entries) {
            log(this.topic, entry.Duration, entry.Total, entry.Tag, entry.Message);
        }

        List<Long> avg =averages.get(topic);
        if(avg != null){
            double average = F.getAverage(avg);
            // Keeps two decimals, e.g. 12.5 prints as 12.50.
            DecimalFormat df = new DecimalFormat("#.00");
            log(this.topic, 0, 0,"AVERAGE", String.format("%s [%s %s] from %s runs", df.format(average), F.getMin(avg), F.getMax(avg), avg.size()));
        }
    }

    static void log(final String topic, final long duration, final long total, final String tag, final String message) {
        if(!ENABLED) return;
        // Lines read as duration (total) tag - message, e.g. 5 (120) LOAD - null, since %s prints
        // a null message as null.
        Log.e(topic, String.format("%s (%s) %s - %s", duration, total, tag, message));
    }


    public static DebugTimer startTopic(String topic) {
        DebugTimer t = new DebugTimer(topic);
        t.start();
        return t;
    }
}
