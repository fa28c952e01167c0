/*
 * Keeps replay entries in a plain-text file that may be gzip-compressed; each entry holds a
 * destination, content type, timestamp, properties, content and an optional failure cause. store
 * appends one entry as a header line, size-prefixed sections and a closing separator, and iterator
 * reads entries back in order by parsing the same layout. EntryBuilder assembles entries, either
 * from a message or field by field while parsing. A .gz file name switches both writing and
 * reading to gzip, and at construction a missing plain file is replaced by an existing .gz
 * sibling.
 */
package com.zalnodex.wf.mq.replay;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqMessage;

import jakarta.validation.constraints.NotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Qualifier;

public class ReplayStore implements Iterable<ReplayStore.Entry> {

	/**
	 * Injection qualifier for the parameter that receives the replay root directory, as in
	 * ReplayManager's constructor.
	 */
	@Qualifier
	@Target(ElementType.PARAMETER)
	@Retention(RetentionPolicy.RUNTIME)	
	public @interface ReplayPath {
	}
	
	/**
	 * A single % line separates sections within an entry and %% ends the entry; the reader tests
	 * %% first because it also starts with %.
	 */
	private static String SECTION_SEPARATOR = "%";
	private static String ENTRY_SEPARATOR = SECTION_SEPARATOR + SECTION_SEPARATOR;
	/**
	 * Matches the header line written by store; the groups are content type, destination and a
	 * timestamp in dateFormat's layout.
	 */
	private static Pattern REPLAY_PATTERN = Pattern.compile("^REPLAY of type \\\"(.*?)\\\" on \\\"(.*?)\\\" at (\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)$");
	/**
	 * Section header giving the section name and its length in chars, which readSection then reads
	 * exactly.
	 */
	private static Pattern SECTION_PATTERN = Pattern.compile("^(PROPERTIES|CAUSE|CONTENT) size (\\d+)$");

	/**
	 * Used both to write and to parse header timestamps, to whole seconds in the default time
	 * zone, so milliseconds are lost on a round trip.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final File file;
	private final ObjectWriter jsonWriter;
	private final ObjectReader jsonReader;
	
	
	/**
	 * With x.replay missing and x.replay.gz present, the store uses the .gz file; otherwise the
	 * given file is kept even if it does not exist. The reader yields HashMap<String,String>,
	 * matching the properties JSON written by store.
	 */
	public ReplayStore(@NotNull File file) {
		
		Preconditions.checkNotNull(file, "Null file specified");
		// Use compressed file by default, if it exists
		if (!file.exists() && !file.getName().endsWith(".gz")) {
			File gzfile = new File(file.getPath()+".gz");
			if (gzfile.exists()) {
				file = gzfile;
			}			
		}
		this.file = file;
		ObjectMapper mapper = new ObjectMapper();
		this.jsonWriter = mapper.writerWithDefaultPrettyPrinter();
		JavaType stringMap = TypeFactory.defaultInstance().constructParametricType(HashMap.class, String.class, String.class);
		this.jsonReader = mapper.reader(stringMap);		
	}
	
	public File getFile() {
		return file;
	}

	/**
	 * Writes nothing for a null or empty section, so the reader leaves that field unset. The size
	 * is the char count before any added newline; e.g. content "ab" gives "CONTENT size 2", then
	 * ab plus a newline that the reader skips as an empty line.
	 */
	private void printSection(String name, String content, PrintWriter out, boolean printSeparator) {
		if (content != null) {
			if (content.length() > 0) {
				if (printSeparator) {
					// Print separator
					out.println(SECTION_SEPARATOR);
				}
				out.print(name);
				out.print(" size ");
				boolean needsNewLine = !content.endsWith("\n");				
				out.println(content.length());
				out.print(content);
				if (needsNewLine) {
					out.println();
				}
			}
		}
	}
	
	/**
	 * Appends an entry to the store file
	 * 
	 * @param entry
	 * @throws IOException
	 */
	public synchronized void store(Entry entry) throws IOException {
		
		// Open file for append
		OutputStream os = new FileOutputStream(file, true);
		// Each call on a .gz file appends a separate gzip member to the file.
		if (file.getName().endsWith(".gz")) {
			os = new GZIPOutputStream(os, 8192);
		} 
		OutputStreamWriter utf8writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
		PrintWriter out = new PrintWriter(utf8writer, false);
		
		// Replay line
		out.print("REPLAY of type \"");
		out.print(entry.getContentType());
		out.print("\" on \"");
		out.print(entry.getDestination());
		out.print("\" at ");
		out.println(dateFormat.format(entry.getTimestamp()));
				
		// Properties
		String props = jsonWriter.writeValueAsString(entry.getProperties());
		// PROPERTIES comes first with no leading separator; CAUSE and CONTENT each get a % line
		// before them when present.
		printSection("PROPERTIES", props, out, false);
		printSection("CAUSE", entry.getCause(), out, true);
		printSection("CONTENT", entry.getContent(), out, true);
		
		// Entry separator
		out.println(ENTRY_SEPARATOR);
		
		// Finish the gzip stream before closing
		if (os instanceof GZIPOutputStream) {
			// Flushing pushes the buffered text into the gzip stream so that finish compresses it
			// before writing the trailer.
			out.flush();
			GZIPOutputStream gos = (GZIPOutputStream)os;
			gos.finish();
		}
		out.close();
	}

	@Override
	public Iterator<Entry> iterator() {
		// Opens the file once per call; each iterator reads entries in sequence and closes its
		// streams at the end or on an error. A missing or unreadable file fails here with
		// RuntimeException.
		try {
			// Open inputs
			final InputStream is;
			if (file.getName().endsWith(".gz")) {
				is = new GZIPInputStream(new FileInputStream(file), 8192);
			} else {
				is = new FileInputStream(file);
			}
			final InputStreamReader utf8reader = new InputStreamReader(is, "UTF-8"); 
			final BufferedReader in = new BufferedReader(utf8reader);
			// Return custom iterator
			return new Iterator<Entry>() {
				private boolean closed = false;
				// 1-based count of entries read so far, used in parse error messages and offsets.
				private int currentEntry = 0;
				
				private void close() {
					closed = true;
					try {
						in.close();
						utf8reader.close();
						is.close();
					} catch (IOException e) {
					}
				}					
				
				@Override
				public boolean hasNext() {
					if (closed) {
						return false;
					}
					try {
						// If mark not supported, check if reader is ready
						if (!in.markSupported()) {
							if (in.ready()) {
								return true;
							} else {
								close();
								return false;
							}
						}
						try {
							// Try to read next line, within 2K limit for next REPLAY line
							in.mark(2048);
							String line = in.readLine();
							if (line == null) {
								close();
								return false;
							}
							// Reset so that next() reads the line again
							in.reset();
							return true;
						} catch (IOException e) {
							// Treat read failure as end of stream
							close();
							return false;
						}
					} catch (IOException e) {
						// Stream error, end iteration
						close();
						return false;
					}
				}

				// Loops because read may return fewer chars than requested; if the file ends
				// early, ParseException reports both counts, e.g. expected 10, got 6.
				private String readSection(String section, int len) throws ParseException, IOException {
					char[] buf = new char[len];
					int read = 0;
					int n;
					while (read < len && (n = in.read(buf, read, len - read)) > 0) {
						read += n;
					}
					if (read != len) {
						throw new ParseException("Failed to read "+section+" of length "+len+" (got "+read+") for replay entry "+currentEntry, currentEntry);
					}
					return String.valueOf(buf);
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public Entry next() {
					// hasNext only peeks, so calling it again here consumes nothing even after the
					// caller has already called it.
					if (!hasNext()) {
						throw new NoSuchElementException("Reached end of file");
					}
					try {
						
						// Read replay block line
						currentEntry++;						
						String replayLine = in.readLine();
						Matcher replayMatcher = REPLAY_PATTERN.matcher(replayLine);
						if (!replayMatcher.matches()) {
							throw new ParseException("Expected valid REPLAY line for entry "+currentEntry+"; got '"+replayLine+"'", currentEntry);
						}
						EntryBuilder builder = new EntryBuilder(replayMatcher.group(2));
						builder.contentType(replayMatcher.group(1));
						Date timestamp = dateFormat.parse(replayMatcher.group(3));
						builder.timestamp(timestamp);
						
						// A file that ends before the %% line leaves sectionLine null, and the
						// resulting exception ends iteration through the catch below.
						while (true) {
							String sectionLine = in.readLine();
							// %% is tested before % because the entry separator also begins with a
							// single %; single % lines and blank lines left after section bodies
							// are skipped.
							if (sectionLine.startsWith(ENTRY_SEPARATOR)) {
								break;
							} else if (sectionLine.startsWith(SECTION_SEPARATOR) || sectionLine.isEmpty()) {
								// Do nothing
							} else {
								// Section specifier line
								Matcher sectionMatcher = SECTION_PATTERN.matcher(sectionLine);
								if (!sectionMatcher.matches()) {
									throw new ParseException("Expected valid PROPERTIES/CAUSE/CONTENT line for entry "+currentEntry+"; got '"+sectionLine+"'", currentEntry);
								}
								// Extract the section and content length
								String section = sectionMatcher.group(1);
								// Sections may come in any order, and a repeated one overwrites
								// the earlier value; sections that are absent stay null.
								int len = Integer.valueOf(sectionMatcher.group(2));
								// Read section
								String val = readSection(section, len);
								if (section.equals("CAUSE")) {
									builder.cause(val);
								} else if (section.equals("CONTENT")) {
									builder.content(val);
								} else if (section.equals("PROPERTIES")) {
									HashMap<String, String> readValue = jsonReader.readValue(val);
									builder.properties(readValue);
								}
							}
						}
						return builder.build();
					} catch (Throwable t) {
						// Closing on any failure makes later hasNext calls return false.
						close();
						throw new RuntimeException("Failed to correctly read the next replay entry", t);
					}
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException("Remove is not supported for replay entries");
				}
			};
		} catch (Throwable t) {
			throw new RuntimeException("Failed setup a replay reader for " + file.getPath(), t);
		}
	}
	
	/**
	 * Builder for a replay entry
	 */
	public static class EntryBuilder {
		/**
		 * The builder fills one Entry and build returns that same instance, so setter calls after
		 * build still change the returned entry.
		 */
		private final Entry entry = new Entry();
		
		public EntryBuilder(@NotNull String destination) {
			if (destination == null) {
				throw new NullPointerException("Non-null destination required");
			}			
			entry.destination = destination;
		}

		public EntryBuilder(@NotNull MqDestination destination) {
			if (destination == null) {
				throw new NullPointerException("Non-null destination required");
			}
			entry.destination = destination.url();
		}
		
		/**
		 * Copies type, content and properties from the message; a null type leaves contentType
		 * unchanged.
		 */
		public EntryBuilder message(MqMessage message) {
			if (message.getType() != null) {
				entry.contentType = message.getType().type();
			}
			entry.content = message.getContent();
			entry.properties = message.getProperties();
			return this;
		}
		
		public EntryBuilder contentType(String contentType) {
			this.entry.contentType = contentType;
			return this;
		}
		
		public EntryBuilder content(String content) {
			this.entry.content = content;
			return this;
		}
		
		public EntryBuilder properties(Map<String,String> properties) {
			// Stores an immutable copy, so later changes to the caller's map do not reach the
			// entry; ImmutableMap rejects null keys and values.
			this.entry.properties = ImmutableMap.copyOf(properties);
			return this;
		}
		
		public EntryBuilder cause(Throwable cause) {
			// The full stack trace text becomes the cause and is written as the CAUSE section.
			this.entry.cause = Throwables.getStackTraceAsString(cause);
			return this;
		}

		public EntryBuilder cause(String cause) {
			this.entry.cause = cause;
			return this;
		}
		
		public EntryBuilder timestamp(Date timestamp) {
			// Copies the date so the caller cannot change the entry's timestamp afterwards.
			this.entry.timestamp = new Date(timestamp.getTime());
			return this;
		}
		
		public Entry build() {
			if (entry.timestamp == null) {
				// Use a new current date
				entry.timestamp = new Date();
			}
			return entry;
		}
	}
	
	/**
	 * the entry instance that we are interested in
	 */
	public static class Entry {
		/**
		 * the place where the message was intended
		 */
		private String destination;
		/**
		 * The mime type of the content
		 */
		private String contentType;
		/**
		 * The body of the message
		 */
		private String content;
		/**
		 *  The properties included
		 */
		private Map<String,String> properties;
		/**
		 * why has it been turned into a replay?
		 */
		private String cause;
		/**
		 * when it was recorded
		 */
		private Date timestamp;
		
		/**
		 * Private, so entries are created only through EntryBuilder.
		 */
		private Entry() {
		}
		
		public String getDestination() {
			return destination;
		}
		public String getContentType() {
			return contentType;
		}
		public String getContent() {
			return content;
		}
		public Map<String, String> getProperties() {
			return properties;
		}
		public String getCause() {
			return cause;
		}
		public Date getTimestamp() {
			return timestamp;
		}		
	}

}
