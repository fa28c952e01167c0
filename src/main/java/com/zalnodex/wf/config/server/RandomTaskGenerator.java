/*
 * Produces random task attribute maps shaped by a Config. The Builder walks each task list's
 * associated fields and gives each attribute a value factory, chosen by the field's vocabulary,
 * value class or name. These factories are stored as ordered instructions in one ListSpecifics per
 * list id inside General. generate() picks a list id, runs that list's instructions against one
 * shared Ops and derives CLOSED from the state. Ops owns the Random and a start/end date window;
 * the timestamp instructions move that window for each task and date() draws from it, so the order
 * of instructions matters.
 */
package com.zalnodex.wf.config.server;

import static com.zalnodex.wf.attributes.shared.Attribute.ASSET_ACCESS;
import static com.zalnodex.wf.attributes.shared.Attribute.CLOSED;
import static com.zalnodex.wf.attributes.shared.Attribute.PRICE_TOTAL;
import static com.zalnodex.wf.attributes.shared.Attribute.TARIFF_HANDLING;
import static com.zalnodex.wf.attributes.shared.Attribute.TARIFF_LICENSE;
import static com.zalnodex.wf.attributes.shared.Attribute.TASK_CREATED;
import static com.zalnodex.wf.attributes.shared.Attribute.TASK_ID;
import static com.zalnodex.wf.attributes.shared.Attribute.TASK_LIST_ID;
import static com.zalnodex.wf.attributes.shared.Attribute.TASK_STATE;
import static com.zalnodex.wf.attributes.shared.Attribute.TASK_UPDATED;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeSet;
import com.zalnodex.wf.attributes.shared.ManagedEnum;
import com.zalnodex.wf.attributes.shared.ManagedEnums;
import com.zalnodex.wf.attributes.shared.Scope;
import com.zalnodex.wf.attributes.shared.ValueNormalizer;
import com.zalnodex.wf.attributes.shared.type.Approval;
import com.zalnodex.wf.attributes.shared.type.AssetAccess;
import com.zalnodex.wf.attributes.shared.type.AttachmentList;
import com.zalnodex.wf.attributes.shared.type.CommentLog;
import com.zalnodex.wf.attributes.shared.type.GenericTable;
import com.zalnodex.wf.attributes.shared.type.RichText;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.TimeLog;
import com.zalnodex.wf.config.shared.AttributeSchema;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Cvl;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.TableSchemaDetails;
import com.zalnodex.wf.config.shared.TaskList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RandomTaskGenerator {
	
	public static class Builder {
		/**
		 * These attributes are skipped in the field loop; except for TASK_ID, each is filled by
		 * the fixed per-list instructions below or by generate itself.
		 */
		private final AttributeSet SPECIAL_ATTRIBUTES = AttributeSet.of(
			TASK_ID, TASK_LIST_ID, TASK_CREATED, TASK_UPDATED, ASSET_ACCESS, CLOSED
		);
		private final AttributeDescription.Producer describer;
		private final Provider<AttributeMap> mapProvider;
		private final ValueNormalizer normalizer = new ValueNormalizer();
		private Config config;
		/**
		 * When set, the generator builds instructions for this one list only, and every task gets
		 * its id.
		 */
		private String onlyTaskListId;
		private Long seed;
		
		@Inject
		public Builder(AttributeDescription.Producer describer, Provider<AttributeMap> mapProvider) {
			this.describer = describer;
			this.mapProvider = mapProvider;
		}
		
		public Builder using(Config config) {
			this.config = config;
			return this;
		}
		
		public Builder limitedTo(String taskListId) {
			this.onlyTaskListId = taskListId;
			return this;
		}
		
		public Builder seededBy(long seed) {
			this.seed = seed;

			return this;
		}
		
		public RandomTaskGenerator build() {
			// using() must be called before build; the other builder calls are optional.
			if (config == null) {
				throw new IllegalArgumentException("Missing Config object");
			}

			// Without seededBy the Random seeds itself; with a seed the random sequence can be
			// repeated.
			Random random = seed == null ? new Random() : new Random(seed);
			
			General general = new General();
			general.ops = new Ops(random);
			
			List<String> taskListIds = onlyTaskListId != null ? 
				Collections.singletonList(onlyTaskListId) :
				config.getTaskLists().stream().map(t -> t.getId()).collect(Collectors.toList());

			// Picks uniformly from the list ids; with limitedTo there is one entry, so every task
			// gets that id.
			general.taskListIdFactory = ops -> ops.pick(taskListIds);

			for (String taskListId : taskListIds) {
				ListSpecifics specifics = new ListSpecifics();
				general.specifics.put(taskListId, specifics);
				
				// These four run first for every task, in this order: endDate() moves the end of
				// the window, then startDate() sets a start before it, so later date() calls for
				// that task fall inside the new window.
				specifics.instruction(TASK_UPDATED, ops -> ops.endDate());
				specifics.instruction(TASK_CREATED, ops -> ops.startDate());
				specifics.instruction(TASK_STATE, ops -> ops.pick(TaskState.values()));
				specifics.instruction(ASSET_ACCESS, ops -> ops.nextBoolean() ? ops.assetAccess() : null);
				
				TaskList taskList = config.lookupTaskList(taskListId);
				// Sorting the ids fixes the order of instructions, and with it the order in which
				// random numbers are drawn.
				Set<String> fieldIds = new TreeSet<>();
				taskList.associatedFields().forEach(f -> fieldIds.add(f.getId()));
				
				AttributeSet handled = AttributeSet.of();
				
				for (String fieldId : fieldIds) {
					Field field = config.lookupField(fieldId);
					Attribute attribute = field.getAttribute();
					
					// handled.add returns false for an attribute already seen, so when several
					// fields map to one attribute only the first in id order is considered.
					if (SPECIAL_ATTRIBUTES.contains(attribute) || ! handled.add(attribute)) {
						continue;
					}
					
					AttributeDescription description = describer.describe(attribute);
					Scope scope = description.scope();
					
					// Only attributes in DETAIL, LIST or FILTER scope get values; all others stay
					// unset.
					if (! (scope == Scope.DETAIL || scope == Scope.LIST || scope == Scope.FILTER)) {
						continue;
					}
					
					// The branches below are tried in order and each ends with continue, so the
					// first match wins; a value class that matches no branch gets no instruction.
					Class<?> valueClass = description.valueClass();

					if (valueClass == GenericTable.class) {
						AttributeSchema schema = config.getSchemaMap().get(attribute);
						// A table needs its schema details for its columns and row bounds; without
						// a schema entry the attribute gets no instruction.
						if (schema != null) {
							TableSchemaDetails details = schema.getTableDetails();
							specifics.instruction(attribute, ops -> ops.table(details));
						}
						continue;
					}
					
					if (valueClass == AttachmentList.class) {
						continue;
					}
					
					Cvl cvl = field.getCvl();
					// A non-empty vocabulary takes precedence over every type rule: an entry's
					// string value is picked and converted to the attribute's value class.
					if (cvl != null && cvl.getEntries() != null && ! cvl.getEntries().isEmpty()) {
						List<Cvl.Entry> entries = cvl.getEntries();
						specifics.instruction(attribute, ops -> normalizer.convertFromString(ops.pick(entries).getValue(), valueClass));
						continue;
					}

					if (ManagedEnum.class.isAssignableFrom(valueClass)) {
						specifics.instruction(attribute, ops -> ops.pick(ManagedEnums.values(valueClass)));
						continue;
					}
					
					if (valueClass == Boolean.class) {
						specifics.instruction(attribute, ops -> ops.nextBoolean());
						continue;
					}
					
					if (valueClass == Integer.class) {
						specifics.instruction(attribute, ops -> ops.nextInt(99));
						continue;
					}
					
					if (valueClass == Long.class) {
						specifics.instruction(attribute, ops -> ops.nextLong());
						continue;
					}
					
					if (valueClass == Date.class) {
						specifics.instruction(attribute, ops -> ops.date());
						continue;
					}

					if (valueClass == RichText.class) {
						specifics.instruction(attribute, ops -> ops.richText());
						continue;
					}

					if (valueClass == String.class) {
						String n = attribute.name();
						
						// Price-like attributes get a decimal string: a draw of 1234 gives
						// "12.34", and a draw of 500 gives "5.0".
						if (attribute == TARIFF_HANDLING || attribute == TARIFF_LICENSE || attribute == PRICE_TOTAL) {
							specifics.instruction(attribute, ops -> String.valueOf(ops.nextInt(10000) / 100.0));
							continue;
						}
						
						// The remaining strings are shaped by name suffix: _TITLE gets a
						// three-part title, _BY or _USER a user name, and anything else ten random
						// lower-case letters.
						if (n.endsWith("_TITLE")) {
							specifics.instruction(attribute, ops -> ops.title());
							continue;
						}

						if (n.endsWith("_BY") || n.endsWith("_USER")) {
							specifics.instruction(attribute, ops -> ops.user());
							continue;
						}
						
						specifics.instruction(attribute, ops -> ops.nextString(10));
						continue;
					}

					if (valueClass == CommentLog.class) {
						specifics.instruction(attribute, ops -> ops.commentLog());
						continue;
					}
					
					if (valueClass == TimeLog.class) {
						specifics.instruction(attribute, ops -> ops.timeLog());
						continue;
					}
					
					if (valueClass == Approval.class) {
						continue;
					}
				}
			}

			return new RandomTaskGenerator(
				mapProvider,
				general
			);
		}
		
	}

	/**
	 * Supplies the random values for one generator, and is shared by every generate() call; its
	 * date window changes as the timestamp instructions run.
	 */
	public static class Ops {
		private static final Logger logger = LoggerFactory.getLogger(Ops.class);

		private static String[] TITLE_FIRST = { 
			"Poetic", "Excuberant", "Evil", "Perfect", "Sad", "Metallic", "Miniaturized", "Prefabricated", "Astonished",
			"Impopular", "Manical", "Teenage", "Tasty", "Forsaken", "Forgotten", "Perforated", "Home made", "Stolen",
			"High def", "3D", "Odd", "Fermented", "Dented", "Whispering",
			"Falling", "Temporary", "Philanthropic", "Overful", "Decomposing", "Inflated",
			"Moistened", "Flabbergasted", "Near sighted", "Shrinking", "Shreeking", "Flying", "Swimming", "Ephemeral"
		};

		private static String[] TITLE_SECOND = { 
			"squirrel", "historian", "madman", "pediatrician", "shoe", "scsi adapter", "puppy", "disco dancer", "pebble",
			"donut", "baker", "gardener", "elf", "wizard", "credit card", "cd tray", "fish", "epidermis", "Bathysphere", 
			"pillowcase", "orc", "kitten", "slug", "laptop", "DVR", "pocket",
			"booklet", "puppet", "tooth fairy", "toe nail", "blender", "left shoe", "potted plant", "mall cop", 
		};

		private static String[] TITLE_THIRD = { 
			"of doom", "goes postal", "on tour", "begins", "plays the banjo", "pregnancy", "dance party", "forever", "goes Vegas",
			"in Paris", "returns", "watches TV", "in love", "reborn", "performs testing", "wins the lottery", "from outer space",
			"mishap", "happiness", "dentistry", "madness", "misery", "failure", "returns", "II", "III", "IV", "success", "orbituary",
			"in debt"
		};
		  
		private static String[] COMMENTS = { 
			"OK", "Redo", "Not good enough", "Terrible", "Awesome! Keep it up!", "Go for it", "Try again",
			"Needs a bit more pizzaz", "Legendary!", "Excellent!", "Once more, with feeling"
		};
		  
		private static char[] LOWER_A_Z = "abcdefghijklmnopqrstuvwxyz".toCharArray();		

		private final ValueNormalizer normalizer = new ValueNormalizer();
		private final Random random;
		private Date endDate;
		private Date startDate;
		
		private Ops(Random random) {
			this.random = random;
			
			// Both ends of the window must be set before date() can run; endDate comes first
			// because startDate() is counted back from it.
			this.endDate();
			this.startDate();
		}
		
		/**
		 * Chooses uniformly; an empty array makes nextInt throw IllegalArgumentException.
		 */
		public <T> T pick(@SuppressWarnings("unchecked") T... choices) {
			return choices[random.nextInt(choices.length)];
		}
		
		public <T> T pick(List<T> choices) {
			return choices.get(random.nextInt(choices.size()));
		}
		
		public Boolean nextBoolean() { 
			return random.nextBoolean(); 
		}
		
		public Integer nextInt(int bound) { 
			return random.nextInt(bound);
		}
		
		public Long nextLong() {
			return Math.abs(random.nextLong());
		}
		
		public Double nextDouble() {
			return random.nextDouble();
		}
		
		public String title() {
			return pick(TITLE_FIRST) + " " + pick(TITLE_SECOND) + " " + pick(TITLE_THIRD);
		}
		
		public String user() {
			return pick("sarah", "john", "eric", "karen", "noah");
		}

		public String group() {
			return pick("mam", "studio", "admin");
		}

		public String nextString(int length) {
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<length; i++) {
				sb.append(LOWER_A_Z[random.nextInt(LOWER_A_Z.length)]);
			}
			return sb.toString();
		}
		
		public Date date() {
			// Window width in whole seconds: a start ten days before the end gives 864000, and the
			// result is the start plus a random number of seconds below that, plus 0 to 999 ms.
			int bound = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
			int seconds = nextInt(bound);
			long ms = nextInt(1000) + seconds * 1000L;
			return new Date(startDate.getTime() + ms);
		}
		
		public CommentLog commentLog() {
			CommentLog log = new CommentLog();
			// the bound is drawn anew on every iteration
			for (int i = 0; i <= nextInt(3); i++) {
				log.addComment(user(), date(), pick(COMMENTS));
			}
			return log;
		}
		
		public TimeLog timeLog() {
			TimeLog log = new TimeLog();
			for (int i = 0; i <= nextInt(3); i++) {
				log.addTimeEntry(user(), date(), nextInt(1_000_000).longValue(), pick(COMMENTS), nextDouble(), nextDouble());
			}
			return log;
		}
		private Date dateBefore(Date other) {
			// Steps back from the given date by a random amount under 365 days, adding millisecond
			// jitter.
			int seconds = nextInt((int) TimeUnit.DAYS.toSeconds(365));
			long ms = nextInt(1000) + seconds * 1000L;
			return new Date(other.getTime() - ms);
		}
		
		public Date endDate() {
			// Assigns the field and returns the value in one step, so the TASK_UPDATED instruction
			// both moves the window end and stores the new value on the task.
			return this.endDate = dateBefore(new Date());
		}
		
		public Date startDate() {
			// Counted back from the current endDate, so after this call the start is never later
			// than the end.
			return this.startDate = dateBefore(this.endDate);
		}

		public RichText richText() {
			return new RichText("<h1>" + pick(COMMENTS) + "</h1>");
		}
		
		private void populateControlList(AssetAccess.ControlList acl) {
			for (int i=0; i<nextInt(5); i++) {
				AssetAccess.ControlList.Entry entry = new AssetAccess.ControlList.Entry();
				if (nextBoolean()) {
					entry.setEntityType(AssetAccess.EntityType.USER);
					entry.setEntity(user());
				} else {
					entry.setEntityType(AssetAccess.EntityType.GROUP);
					entry.setEntity(group());
				}
				entry.setRead(nextBoolean());
				entry.setWrite(nextBoolean());
				entry.setAdmin(nextBoolean());
				acl.add(entry);
			}
			// With probability about 0.7 a WORLD entry is added, carrying read and write flags but
			// no entity name or admin flag.
			if (random.nextDouble() > 0.3) {
				AssetAccess.ControlList.Entry world = new AssetAccess.ControlList.Entry();
				world.setEntityType(AssetAccess.EntityType.WORLD);
				world.setRead(random.nextBoolean());
				world.setWrite(random.nextBoolean());
				acl.add(world);
			}
		}

		public AssetAccess assetAccess() {
			AssetAccess assetAccess = new AssetAccess();
			populateControlList(assetAccess.getStandard());
			populateControlList(assetAccess.getMedia());
			return assetAccess;
		}
		
		@SuppressWarnings("unchecked")
		public GenericTable table(TableSchemaDetails details) {
			GenericTable table = new GenericTable(details.columnNames());
			
			int min = details.getMin() == null ? 0 : details.getMin();
			int max = details.getMax() == null ? 10 : details.getMax();
			// The row count is a draw below max, raised to min: with min 3, max 10 and a draw of
			// 1, the table gets 3 rows; a missing min or max defaults to 0 or 10.
			int amount = Math.max(nextInt(max), min);

			List<TableSchemaDetails.ColumnDefinition> columns = details.getColumns();
			for (int r=0; r<amount; r++) {
				for (int c=0; c<columns.size(); c++) {
					TableSchemaDetails.ColumnDefinition def = columns.get(c);
					Class<?> valueClass = def.getValueClass();
					Object value = null;
					
					Cvl cvl = def.getCvl();
					// Follows the builder's precedence, vocabulary first, then enum and scalar
					// types; a column type that matches none leaves the value null before
					// conversion.
					if (cvl != null && cvl.getEntries() != null && ! cvl.getEntries().isEmpty()) {
						List<Cvl.Entry> entries = cvl.getEntries();
						value = pick(entries).getValue();
					} else if (ManagedEnum.class.isAssignableFrom(valueClass)) {
						value = pick(ManagedEnums.values(valueClass));
					} else if (valueClass == Boolean.class) {
						value = nextBoolean();
					} else if (valueClass == Integer.class) {
						value = nextInt(99);
					} else if (valueClass == Long.class) {
						value = nextLong();
					} else if (valueClass == Date.class) {
						value = date();
					} else if (valueClass == String.class) {
						String n = def.getName().toLowerCase(Locale.ROOT);
						// Column names that contain "title" in any case get generated titles;
						// other string columns get five random letters.
						if (n.contains("title")) {
							value = title();
						} else {
							value = nextString(5);
						}
					}
					// Cells hold strings, so every value, typed or picked from a vocabulary, goes
					// through the normalizer's string form.
					table.setCellValue(r, c, normalizer.convertToString(value));
				}
			}
			
			return table;
		}
	}
	
	/**
	 * Produces one attribute value from the shared Ops; each instruction holds one and calls it
	 * once per generated task.
	 */
	@FunctionalInterface
	private interface Factory<T> {
		public T create(Ops ops);
	}
	
	/**
	 * Holds everything build() assembles: the per-list instruction sets keyed by list id, the list
	 * id chooser and the shared Ops.
	 */
	private static class General {
		private Map<String, ListSpecifics> specifics;
		private Factory<String> taskListIdFactory;
		private Ops ops;
		
		private General() {
			this.specifics = new HashMap<>();
		}
	}
	
	private static class Instruction {
		private Attribute attribute;
		private Factory<Object> factory;
	}
	
	private static class ListSpecifics {
		private List<Instruction> instructions;
		
		private ListSpecifics() {
			this.instructions = new ArrayList<>();
		}
		
		/**
		 * Widens any factory to Factory<Object> because generate only hands the result to
		 * setAttribute; instructions run in the order they were added.
		 */
		private ListSpecifics instruction(Attribute attribute, Factory<?> factory) {
			Instruction instruction = new Instruction();
			instruction.attribute = attribute;
			
			@SuppressWarnings("unchecked")
			Factory<Object> f = (Factory<Object>) factory;
			instruction.factory = f;
			
			this.instructions.add(instruction);

			return this;
		}
	}

	private final General general;
	private final Provider<AttributeMap> mapProvider;

	private RandomTaskGenerator(
		Provider<AttributeMap> mapProvider,
		General general
	) {
		this.mapProvider = mapProvider;
		this.general = general;
	}
	
	public AttributeMap generate() {
		// Each call gets a new map from the provider, picks a list id, then runs that list's
		// instructions in builder order.
		AttributeMap task = mapProvider.get();
		
		String taskListId = general.taskListIdFactory.create(general.ops);
		task.setAttribute(TASK_LIST_ID, taskListId);
		
		ListSpecifics specifics = general.specifics.get(taskListId);
		// The chooser and the specifics map are both built from the same id list in build().
		if (specifics == null) {
			throw new Error("WHUT? " + taskListId);
		}
		
		for (Instruction instruction : specifics.instructions) {
			task.setAttribute(instruction.attribute, instruction.factory.create(general.ops));
		}

		// TASK_STATE is set by a fixed instruction in every list; a closed state copies the task's
		// update time into CLOSED.
		TaskState state = task.getAttribute(TASK_STATE);
		if (state.isClosed()) {
			task.setAttribute(CLOSED, task.getAttribute(TASK_UPDATED));
		}
		
		return task;
	}
}
