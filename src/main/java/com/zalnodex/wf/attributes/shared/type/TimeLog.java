/*
 * Records work time as an ordered list of TimeEntry values, each holding a user, a timestamp, a
 * duration in milliseconds, a comment and two optional costs. The copy constructor copies the
 * entries one by one, so copy() yields entry objects separate from the source's. addTimeEntry
 * either stores a copy of a given entry or builds a new one from its parts, and returns the stored
 * instance. Equality and hash code of the log delegate to the entry list, so two logs are equal
 * when their entries are equal in the same order.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Complex
public class TimeLog implements Iterable<TimeLog.TimeEntry>, Copyable {

    public static class TimeEntry implements Copyable {

        private String user;
        private Date timestamp;
        private Long duration; // in ms
        private String comment;
        private Double overrideCost;
        private Double extraCost;

        public TimeEntry() {
        }

        public TimeEntry(TimeEntry src) {
            // Passes the fields by reference, so the copy points to the same Date object as the
            // source.
            this(src.user, src.timestamp, src.comment, src.duration, src.overrideCost, src.extraCost);
        }

        /**
         * Parameter order here is user, timestamp, comment, duration, while TimeLog.addTimeEntry
         * takes duration before comment.
         */
        public TimeEntry(String user, Date timestamp, String comment, Long duration, Double overrideCost,
                Double extraCost) {
            user(user).timestamp(timestamp).comment(comment).duration(duration)
                    .overrideCost(overrideCost).extraCost(extraCost);
        }

        public String getUser() {
            return user;
        }

        public TimeEntry user(String user) {
            this.user = user;
            return this;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public TimeEntry timestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public TimeEntry comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Long getDuration() {
            return duration;
        }

        public TimeEntry duration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Double getOverrideCost() {
            return overrideCost;
        }

        public TimeEntry overrideCost(Double overrideCost) {
            this.overrideCost = overrideCost;
            return this;
        }

        public Double getExtraCost() {
            return extraCost;
        }

        public TimeEntry extraCost(Double extraCost) {
            this.extraCost = extraCost;
            return this;
        }

        @Override
        public TimeEntry copy() {
            return new TimeEntry(this);
        }

        @Override
        public int hashCode() {
            // Uses only user, timestamp and comment; entries that differ only in duration or costs
            // get the same hash, which still agrees with equals.
            int result = 17;
            result = 31 * result + (user == null ? 0 : user.hashCode());
            result = 31 * result + (timestamp == null ? 0 : timestamp.hashCode());
            result = 31 * result + (comment == null ? 0 : comment.hashCode());
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(comment);
            sb.append(" -- ");
            sb.append(user);
            sb.append(' ');
            // A null timestamp prints as null; otherwise it is shown as an Instant, in UTC.
            sb.append(timestamp == null ? null : timestamp.toInstant());
            sb.append(" ");
            sb.append(durationStr());
            sb.append(" OverrideCost: " + overrideCost);
            sb.append(" ExtraCost: " + extraCost);
            return sb.toString();
        }

        public String durationStr() {
            if (duration == null) {
                return null;
            }

            // Fractions of a second are dropped and fields are not zero-padded: 3723000 ms is 3723
            // s, giving "1:2:3".
            int allSeconds = (int) (duration / 1000);
            int hours = allSeconds / 3600;
            int minutes = (allSeconds % 3600) / 60;
            int seconds = allSeconds % 60;

            return hours + ":" + minutes + ":" + seconds;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TimeEntry)) {
                return false;
            }
            TimeEntry entry = (TimeEntry) o;

            return (user == entry.user || (user != null && user.equals(entry.user)))
                    && (timestamp == entry.timestamp || (timestamp != null && timestamp.equals(entry.timestamp)))
                    && (duration == entry.duration || (duration != null && duration.equals(entry.duration)))
                    && (overrideCost == entry.overrideCost || (overrideCost != null && overrideCost.equals(entry.overrideCost)))
                    && (extraCost == entry.extraCost || (extraCost != null && extraCost.equals(entry.extraCost)))
                    && (comment == entry.comment || (comment != null && comment.equals(entry.comment)));
        }

    }

    /**
     * Starts with capacity 1; the field is assigned only here, so getEntries() and iterator() both
     * expose the live list.
     */
    private List<TimeEntry> entries = new ArrayList<TimeEntry>(1);

    public TimeLog() {
    }

    public TimeLog(TimeLog src) {
        for (TimeEntry entry : src) {
            entries.add(new TimeEntry(entry));
        }
    }

    @Override
    public TimeLog copy() {
        return new TimeLog(this);
    }

    public TimeEntry addTimeEntry(TimeEntry entry) {
        // Stores a copy, so later changes to the caller's entry do not reach the log; the returned
        // instance is the one to change.
        TimeEntry timeEntry = new TimeEntry(entry);
        entries.add(timeEntry);
        return timeEntry;
    }

    public TimeEntry addTimeEntry(String user, Date timestamp, Long durationMs, String comment, Double overrideCost,
            Double extraCost) {
        // Builds the entry directly without copying, so the returned object is the one held in the
        // list.
        TimeEntry entry = new TimeEntry().user(user).timestamp(timestamp).duration(durationMs).comment(comment)
                .overrideCost(overrideCost).extraCost(extraCost);
        entries.add(entry);
        return entry;
    }

    public List<TimeEntry> getEntries() {
        return entries;
    }

    @Override
    public Iterator<TimeEntry> iterator() {
        return entries.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (TimeEntry entry : this) {
            // A newline goes only between entries, so an empty log prints as an empty string.
            if (count++ > 0) {
                sb.append("\n");
            }
            sb.append(entry.toString());
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeLog)) {
            return false;
        }
        // Compares the entry lists with List.equals, which needs the same size and element-wise
        // equal entries in order.
        return entries.equals(((TimeLog) o).entries);
    }

}
