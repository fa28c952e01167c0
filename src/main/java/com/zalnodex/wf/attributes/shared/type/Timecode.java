/*
 * Holds a media position as a non-negative count of real frames plus the frames-per-second value
 * and a drop-frame flag; the frame count is the only position state, and everything else is
 * derived from it. Factory methods turn seconds, milliseconds, durations, time-of-day and SMPTE
 * text into that count, and toSmpte, toSeconds and toDuration convert it back. A Framerate copies
 * its two values into the instance through apply, and the instance keeps no reference to it.
 * Drop-frame labelling is handled only at the text boundary: parse maps a label to a real count
 * with convertIntToDf, and toSmpte maps it back with convertDfToInt. plus and minus return new
 * instances in this instance's framerate, and Jackson reads and writes the totalFrames, fps and
 * dropframe properties.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Represents a timecode and contains the logic for reliable conversion
 * to/from frames, hh:mm:ss:ff, seconds, duration, etc. The timecode is
 * interpreted in a timecode-based framerate, which may be a drop-frame
 * framerate (meaning that 'dropped' frames are skipped when calculating the
 * timecode, to keep it in sync with wall-clock time).
 * <p/>
 * In order to create a timecode object, one should use one of the static factory
 * methods rather than the constructor. For example, to create a timecode from the
 * number of frames that have elapsed, use {@link #fromFrames(int)} with an
 * optional accompanying framerate. Without the framerate being specified, it is
 * interpreted as PAL (25fps).
 * <p/>
 * Each framerate use the same standard timecode format; {@code HH:MM:SS:FF}
 * (where {@code FF} represents the frame number). The drop-frame formats may show
 * a non-contiguous count at regular intervals (e.g. {@code 00:00:59;29} may be
 * followed by {@code 00:01:00;02}) to keep the timecode running in sync with
 * wall-clock time.
 */
@Complex
@JsonIgnoreProperties("intFps")
public class Timecode implements Copyable {

	/** The default framerate used when nothing is explicitly specified. */
	public static final StandardFramerates DEFAULT_FRAMERATE = StandardFramerates.PAL;

	/**
	 * The real rate, such as 29.97; label arithmetic in parse and toSmpte uses its rounded integer
	 * instead.
	 */
	private double fps;
	private boolean dropframe;
	/**
	 * Real frames elapsed since zero; the constructors reject negatives, and drop-frame labels are
	 * never stored, only derived.
	 */
	private int totalFrames;

	/** A framerate and drop-frame setting used for timecode parsing, display and calculations. */
	public interface Framerate {
		public double fps();
		public boolean dropframe();
		/**
		 * Writes straight into the timecode's private fields, so equality, hashing and JSON depend
		 * only on the copied fps and dropframe values, never on the Framerate object.
		 */
		public default void apply(Timecode timecode) {
			timecode.fps = fps();
			timecode.dropframe = dropframe();
		}
	}

	/** A manual framerate. {@link #of(double,boolean)} is the only way to create one of these. */
	@ThreadSafe
	public static class ManualFramerate implements Framerate {
		private final double fps;
		private final boolean dropframe;
		private ManualFramerate(double fps, boolean dropframe) {
			this.fps = fps;
			this.dropframe = dropframe;
		}
		/** Creates a manual framerate, throwing an exception for unsupported drop-frame framerates. */
		public static ManualFramerate of(double fps, boolean dropframe) throws UnsupportedFramerateException {
			// Compares doubles exactly, so 29.97 is accepted for drop-frame but 29.970001 is
			// rejected; any rate is allowed without drop-frame.
			if (dropframe && fps != 29.97 && fps != 23.98 && fps != 59.94) {
				throw new UnsupportedFramerateException("Dropframe not supported for " + fps + " fps");
			}
			return new ManualFramerate(fps, dropframe);
		}
		@Override
		public double fps() {
			return fps;
		}
		@Override
		public boolean dropframe() {
			return dropframe;
		}
	}

	public enum StandardFramerates implements Framerate {
		FPS_60(60, false),
		FPS_59_94_DF(59.94, true),
		FPS_50(50, false),
		FPS_30(30, false),
		FPS_29_97_DF(29.97, true),
		FPS_25(25, false),
		FPS_24(24, false),
		FPS_23_98_DF(23.98, true);

		/**
		 * Aliases for existing constants; PAL is the rate used by DEFAULT_FRAMERATE and by
		 * parse(String) when no drop-frame separator is present.
		 */
		public static StandardFramerates NTSC = FPS_29_97_DF;
		public static StandardFramerates PAL = FPS_25;
		public static StandardFramerates CINEMATIC = FPS_24;

		private final double fps;
		private final boolean dropframe;
		StandardFramerates(double fps, boolean dropframe) {
			this.fps = fps;
			this.dropframe = dropframe;
		}
		@Override
		public double fps() {
			return fps;
		}
		@Override
		public boolean dropframe() {
			return dropframe;
		}
		@Override
		public void apply(Timecode timecode) {
			timecode.fps = fps;
			timecode.dropframe = dropframe;
		}
	}

	/**
	 * Deserialization goes through ManualFramerate.of, so a drop-frame flag on an unsupported rate
	 * fails with UnsupportedFramerateException, and a negative count fails with
	 * IllegalArgumentException from the delegate.
	 */
	@JsonCreator
	protected Timecode(
			@JsonProperty("totalFrames") int totalFrames,
			@JsonProperty("fps") double fps,
			@JsonProperty("dropframe") boolean dropframe) throws UnsupportedFramerateException {
		this(totalFrames, ManualFramerate.of(fps, dropframe));
	}

	protected Timecode(int totalFrames, Framerate framerate) {
		// This is the only range check at construction; the copy constructor and the arithmetic
		// methods bypass it.
		if (totalFrames < 0) {
			throw new IllegalArgumentException("Negative totalFrames are not allowed");
		}
		framerate.apply(this);
		this.totalFrames = totalFrames;
	}

	/**
	 * Copies without validation; plus and minus start from this copy and then overwrite
	 * totalFrames.
	 */
	protected Timecode(Timecode other) {
		this.fps = other.fps;
		this.dropframe = other.dropframe;
		this.totalFrames = other.totalFrames;
	}

	/**
	 * Creates a timecode from a total number of frames in the default framerate (PAL).
	 *
	 * @param frames the total number of frames that have elapsed
	 * @return a timecode with the given frame count
	 */
	public static Timecode fromFrames(int frames) {
		return fromFrames(frames, DEFAULT_FRAMERATE);
	}

	/**
	 * Creates a timecode from a total number of frames in the specified framerate.
	 *
	 * @param frames the total number of frames that have elapsed
	 * @param framerate the timecode (and drop-frame) framerate
	 * @return a timecode with the given frame count
	 */
	public static Timecode fromFrames(int frames, Framerate framerate) {
		return new Timecode(frames, framerate);
	}

	/**
	 * Creates a timecode representing an amount of time elapsed (in seconds) using the default framerate.
	 *
	 * @param seconds the number of seconds that have elapsed
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromSeconds(double seconds) {
		return fromSeconds(seconds, DEFAULT_FRAMERATE);
	}

	/**
	 * Creates a timecode representing an amount of time elapsed (in seconds) using the specified framerate.
	 *
	 * @param seconds the number of seconds that have elapsed
	 * @param framerate the timecode (and drop-frame) framerate
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromSeconds(double seconds, Framerate framerate) {
		// Rounds to the nearest frame at the real rate: 1.5 s at 29.97 gives 44.955, which becomes
		// 45 frames.
		return fromFrames((int) Math.round(seconds * framerate.fps()), framerate);
	}

	/**
	 * Creates a timecode representing an amount of time elapsed (in milliseconds) using the default framerate.
	 *
	 * @param ms the number of milliseconds that have elapsed
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromMs(double ms) {
		return fromMs(ms, DEFAULT_FRAMERATE);
	}

	/**
	 * Creates a timecode representing an amount of time elapsed (in milliseconds) using the specified framerate.
	 *
	 * @param ms the number of milliseconds that have elapsed
	 * @param framerate the timecode (and drop-frame) framerate
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromMs(double ms, Framerate framerate) {
		// For example, 40 ms at 25 fps gives 1000 / 1000 = 1 frame.
		return fromFrames((int) Math.round((ms * framerate.fps()) / 1000), framerate);
	}

	/**
	 * Creates a timecode representing the millisecond-of-day (i.e. the number of milliseconds elapsed since midnight) using the default framerate.
	 *
	 * @param zdt a time-stamp
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromDateTime(ZonedDateTime zdt) {
		// Reads the wall-clock time of day without applying the zone offset, and always uses the
		// default rate: 00:00:01.020 gives 1.02 s, so 25.5 rounds to 26 frames.
		int ms = zdt.get(ChronoField.MILLI_OF_DAY);
		return fromSeconds(ms / 1000.0);
	}

	/**
	 * Creates a timecode representing the millisecond-of-day (i.e. the number of milliseconds elapsed since midnight) using the default framerate.
	 *
	 * @param ldt a time-stamp
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromDateTime(LocalDateTime ldt) {
		int ms = ldt.get(ChronoField.MILLI_OF_DAY);
		return fromSeconds(ms / 1000.0);
	}

	/**
	 * Creates a timecode representing an amount of time elapsed using the default framerate.
	 *
	 * @param duration an amount of time elapsed
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromDuration(Duration duration) {
		return fromDuration(duration, DEFAULT_FRAMERATE);
	}

	/**
	 * Creates a timecode representing an amount of time elapsed using the specified framerate.
	 *
	 * @param duration an amount of time elapsed
	 * @param framerate the timecode (and drop-frame) framerate
	 * @return a timecode with the given time offset
	 */
	public static Timecode fromDuration(Duration duration, Framerate framerate) {
		// Duration.toNanos throws ArithmeticException for durations too long to fit a long of
		// nanoseconds.
		return fromSeconds(duration.toNanos()/1e9d, framerate);
	}

	/**
	 * Parses a valid SMPTE timecode as PAL, or as NTSC if it contains a {@code ;} or {@code .} separator.
	 *
	 * @param smpte the timecode as {@code hh:mm:ss:ff}
	 * @return a timecode of the given value
	 */
	public static Timecode parse(String smpte) {
		Framerate framerate = StandardFramerates.PAL;
		// A ';' or '.' anywhere in the text selects 29.97 drop-frame; every other text is read as
		// 25 fps, even when it was written at 30.
		if (smpte.contains(";") || smpte.contains(".")) {
			framerate = StandardFramerates.NTSC;
		}
		return parse(smpte, framerate);
	}

	/**
	 * Parses a valid SMPTE timecode using the specified framerate.
	 * <p/>
	 * Note that this method interprets the timecode as-is with no
	 * manipulation (e.g. <code>00:00:01;00</code> is equivalent to
	 * <code>00:00:00;30</code> if the timecode is 29.97 fps).
	 *
	 * @param smpte the timecode as {@code hh:mm:ss:ff} or {@code hh:mm:ss;ff}
	 * @param framerate the framerate for the given timecode
	 * @return a timecode of the given value
	 */
	public static Timecode parse(String smpte, Framerate framerate) {
		// Any of ':', ';' or '.' splits the fields, so separators can be mixed. String.split drops
		// trailing empty fields, so "00:00:00:" yields three fields and is rejected.
		String[] spl = smpte.split("[:;\\.]");
		if (spl.length != 4) {
			throw new InvalidTimecodeException("Not a valid SMPTE timecode (expected 4 fields): " + smpte);
		}
		try {
			int h = Integer.parseInt(spl[0]);
			int m = Integer.parseInt(spl[1]);
			int s = Integer.parseInt(spl[2]);
			int f = Integer.parseInt(spl[3]);
			// The nominal label rate is 30 for 29.97, 24 for 23.98 and 60 for 59.94. Fields are
			// not range-checked: "00:00:00:30" at 25 fps is simply 30 frames.
			int intFps = (int) Math.round(framerate.fps());
			f += (s + (m * 60) + (h * 60 * 60)) * intFps;
			// A label count becomes a real count here. At 29.97, "00:01:00;02" gives 2 + 60 × 30 =
			// 1802, and the conversion turns that into 1800.
			if (framerate.dropframe()) f = convertIntToDf(f, intFps);
			return fromFrames(f, framerate);
		} catch (NumberFormatException e) {
			throw new InvalidTimecodeException("Not a valid SMPTE timecode: " + smpte, e);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see Copyable#copy()
	 */
	@Override
	public Copyable copy() {
		return new Timecode(this);
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Hashes the exact bit pattern of fps, which matches the exact == comparison used in
		// equals.
		long fpsLong = Double.doubleToLongBits(fps);
		result = 31 * result + (int) (fpsLong ^ (fpsLong >>> 32));
		result = 31 * result + totalFrames;
		result = 31 * result + (dropframe ? 1 : 0);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof Timecode)) return false;
		Timecode tc = (Timecode) o;
		// All three values must match, so 25 frames at 25 fps differs from 25 frames at 24 fps.
		return fps == tc.fps && totalFrames == tc.totalFrames && dropframe == tc.dropframe;
	}

	/** @return the total number of frames in the framerate */
	public int toFrames() {
		return totalFrames();
	}

	/** @return the total number of seconds in the framerate**/
	public double toSeconds() {
		// Divides by the real rate, so 30 frames at 29.97 gives about 1.001 s rather than 1 s.
		return totalFrames() / fps();
	}

	/** @return the total duration in the framerate **/
	public Duration toDuration() {
		return Duration.ofNanos(Math.round(toSeconds() * 1e9));
	}

	/**
	 * Converts the timecode to a {@code hh:mm:ss:ff} SMPTE formatted string.
	 *
	 * @return a {@code hh:mm:ss:ff} formatted string
	 */
	public String toSmpte() {
		int frames = totalFrames;
		// Converts the real count into the label count so that the divisions below produce the
		// skipped labels.
		if (dropframe) frames = convertDfToInt(frames);
		boolean isNeg = frames < 0;
		if (isNeg) frames = -frames;
		// Splits by the nominal integer rate. Hours never wrap at 24, and d02 prints values of 100
		// or more in full.
		int intFps = (int) Math.round(fps);

		// Only the separator before the frame field marks drop-frame.
		char lastSep = dropframe() ? ';' : ':';
		int hours, minutes, seconds;
		hours = frames / (60 * 60 * intFps); frames = frames % (60 * 60 * intFps);
		minutes = frames / (60 * intFps); frames = frames % (60 * intFps);
		seconds = frames / intFps; frames = frames % intFps;

		StringBuilder sb = new StringBuilder(isNeg ? "-" : "");
		d02(sb, hours); sb.append(':');
		d02(sb, minutes); sb.append(':');
		d02(sb, seconds); sb.append(lastSep);
		d02(sb, frames);
		return sb.toString();
	}

	@Override
	public String toString() {
		return toSmpte();
	}

	private void d02(StringBuilder sb, int num) {
		// Pads values below 10 to two digits; for example, 7 is printed as "07".
		if (num < 10) { sb.append(0); }
		sb.append(num);
	}

	public Timecode plus(Timecode other) {
		// Adds only the other timecode's frame count; its framerate is ignored, and the result
		// keeps this instance's framerate.
		return plus(other.toFrames());
	}

	public Timecode plus(int frames) {
		// The sum is done in long so that a total above Integer.MAX_VALUE is detected before it is
		// stored as an int.
		long check = ((long)totalFrames) + frames;
		if (check > Integer.MAX_VALUE) throw new InvalidTimecodeException("Frame count may not exceed Integer.MAX_VALUE");
		if (check < 0) throw new InvalidTimecodeException("Frame count may not be negative");
		Timecode created = new Timecode(this);
		created.totalFrames = totalFrames + frames;
		return created;
	}

	public Timecode minus(Timecode other) {
		return minus(other.toFrames());
	}

	/** Throws an exception if the resulting frame count would be negative. */
	public Timecode minus(int frames) {
		// For example, 10 minus 11 frames throws, while 10 minus 10 gives 0.
		if (frames > this.totalFrames()) throw new InvalidTimecodeException("Frame count may not be negative");
		Timecode created = new Timecode(this);
		created.totalFrames = totalFrames - frames;
		return created;
	}

	/**
	 * Maps a label count to a real count by removing noDf labels for each whole minute and adding
	 * them back for each tenth minute. At 29.97, "00:10:00;00" gives 18000 − 2 × 10 + 2 × 1 =
	 * 17982.
	 */
	private static int convertIntToDf(int f, int intFps) {
		// Two labels per minute are skipped at nominal 24 or 30, and four at nominal 60.
		int noDf = intFps == 60 ? 4 : 2;
		int minuteFps = 60 * intFps;

		int result = f;
		result -= noDf * (f / minuteFps);
		result += noDf * (f / (10 * minuteFps));
		return result;
	}

	/**
	 * Maps a real count back to the label count that toSmpte splits, working on the absolute value
	 * of f.
	 */
	private int convertDfToInt(int f) {
		int intFps = (int)Math.round(fps);
		int noDf = intFps == 60 ? 4 : 2;
		int minuteFps = 60 * intFps;
		// The number of real frames in a ten-minute block: 18000 − 18 = 17982 at nominal 30.
		int framesInTenMinutes = (10 * 60 * intFps) - (9 * noDf);

		int l = Math.abs(f);
		// Tracing at 29.97: for f = 1800, l1 is 0 and l becomes 1800 + 2 = 1802, which prints as
		// 00:01:00;02. For f = 1799, nothing is added, so the label is 00:00:59;29.
		double l1 = noDf * (((Math.abs(f) - noDf) / (framesInTenMinutes)));
		l += noDf * ((int)((Math.abs(f) - noDf - l1) / (minuteFps - noDf)));
		// Removes again the labels that were added at each tenth minute: f = 17982 reaches 18002
		// on the line above, then drops to 18000, which prints as 00:10:00;00.
		l -= noDf * (l / ((10 * minuteFps) + noDf));

		return l;
	}

	/**
	 * Unchecked; thrown by parse for malformed text and by plus or minus for out-of-range results.
	 */
	public static class InvalidTimecodeException extends RuntimeException {
		public InvalidTimecodeException(String message, Throwable cause) {
			super(message, cause);
		}
		public InvalidTimecodeException(String message) {
			this(message, null);
		}
	}

	/**
	 * Checked; thrown only by ManualFramerate.of, and therefore also by the JSON constructor.
	 */
	public static class UnsupportedFramerateException extends Exception {
		public UnsupportedFramerateException(String message) {
			super(message);
		}
	}

	@JsonProperty public double fps() {
		return fps;
	}

	@JsonProperty public boolean dropframe() {
		return dropframe;
	}

	@JsonProperty public int totalFrames() {
		return totalFrames;
	}
}
