package com.zalnodex.wf.attributes.shared.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Query {

  public static final String ENTRY_TYPE_STRING = "string";
  public static final String ENTRY_TYPE_PSEUDO = "pseudo";
  public static final String ENTRY_TYPE_RELATIVE = "relative";
  public static final String ENTRY_TYPE_DATERANGE = "daterange";
  public static final String ENTRY_TYPE_ALTERNATIVES = "alternatives";

  private String tasklist;
  private List<Entry> search;
  private List<Entry> filter;
  private boolean allFields;

  /**
   * Returns the tasklist id that defines the basic search fields
   *
   * @return tasklist id
   */
  public String getTasklist() {
    return tasklist;
  }

  /**
   * Sets the tasklist id that defines the basic search fields
   *
   * @param tasklist
   */
  public void setTasklist(String tasklist) {
    this.tasklist = tasklist;
  }

  /**
   * Returns a list of search terms
   *
   * @return search entries
   */
  public List<Entry> getSearch() {
    return search;
  }

  /**
   * Returns a list of filter terms to apply after the search is applied
   *
   * @return filter entries
   */
  public List<Entry> getFilter() {
    return filter;
  }

  /**
   * Sets a list of search terms
   *
   * @param search
   */
  public void setSearch(List<Entry> search) {
    this.search = search;
  }

  /**
   * Sets a list of filter terms to apply after the search is applied
   *
   * @param filter
   */
  public void setFilter(List<Entry> filter) {
    this.filter = filter;
  }

  /**
   * Returns true if the query should consider all fields ignoring the tasklist
   *
   * @return whether all fields are considered
   */
  @JsonProperty("all_fields")
  public boolean isAllFields() {
    return allFields;
  }

  /**
   * Sets whether the query should consider all fields ignoring the tasklist
   *
   * @param allFields
   */
  public void setAllFields(boolean allFields) {
    this.allFields = allFields;
  }

  public static class Entry {

    private String field;
    private ValueType value;

    /**
     * Returns the field to which this entry applies
     *
     * @return field identifier or null if a value only entry
     */
    public String getField() {
      return field;
    }

    /**
     * Sets the field to which this entry applies
     *
     * @param field
     */
    public void setField(String field) {
      this.field = field;
    }

    /**
     * Returns the value used in this entry
     *
     * @return value type
     */

    public ValueType getValue() {
      return value;
    }

    /**
     * Sets the value used in the entry
     *
     * @param value
     */
    public void setValue(ValueType value) {
      this.value = value;
    }

    /**
     * Sets a field/type pair
     *
     * @param field
     * @param value
     * @return query entry
     */
    public static Entry of(String field, ValueType value) {
      Entry result = new Entry();
      result.setField(field);
      result.setValue(value);
      return result;
    }

    /**
     * Sets an entry involving a value and no field
     *
     * @param value
     * @return query entry
     */
    public static Entry valueOnly(ValueType value) {
      return Entry.of(null, value);
    }
  }

  public interface ValueType {

    /**
     * Returns the type of the value
     *
     * @return String type
     */
    String getType();

    /**
     * Dynamically resolves the value type based on the presence of type property
     *
     * @param props
     * @return value type
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ValueType create(Map<String, Object> props) {
      String type = props.get("type").toString();
      switch (type) {
        case ENTRY_TYPE_PSEUDO:
          return PseudoValue.lookup(props.get("id").toString());
        case ENTRY_TYPE_ALTERNATIVES:
          return AlternativesValue.of((List<String>) props.get("alts"));
        case ENTRY_TYPE_RELATIVE:
          Integer from = null;

          RelativeUnit fromUnit = null;
          if (props.get("from") != null) {
            from = Integer.valueOf(props.get("from").toString());
            fromUnit = RelativeUnit.lookup(props.get("fromUnit").toString());
          }
          Integer to = null;
          RelativeUnit toUnit = null;
          if (props.get("to") != null) {
            to = Integer.valueOf(props.get("to").toString());
            toUnit = RelativeUnit.lookup(props.get("toUnit").toString());
          }
          return RelativeValue.of(from, fromUnit, to, toUnit);
        case ENTRY_TYPE_DATERANGE:
          Function<String, LocalDateTime> converter = prop -> {
            Object value = props.get(prop);

            if (value == null) {
              return null;
            } else if (value instanceof Date) {
              return ((Date) value).toInstant().atZone(ZoneOffset.UTC).toLocalDateTime();
            } else {
              return LocalDateTime.parse(value.toString());
            }
          };
          LocalDateTime from2 = converter.apply("from");
          LocalDateTime to2 = converter.apply("to");
          return DateRangeValue.of(from2, to2);
        default:
          throw new IllegalArgumentException("Unsupported type " + type);
      }
    }

    /**
     * Implicitly resolves a string based value
     *
     * @param value
     * @return value type
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ValueType create(String value) {
      return StringValue.of(value);
    }
  }

  @JsonFormat(shape = JsonFormat.Shape.STRING)
  public static class StringValue implements ValueType {

    private String value;

    public StringValue() {
    }

    public StringValue(String value) {
      this.value = value;
    }

    @Override
    public String getType() {
      return ENTRY_TYPE_STRING;
    }

    @JsonValue
    public String getValue() {
      return this.value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    /**
     * Sets the string value entry
     *
     * @param value
     * @return value type
     */
    public static StringValue of(String value) {
      return new StringValue(value);
    }
  }

  @JsonFormat(shape = JsonFormat.Shape.OBJECT)
  public static enum PseudoValue implements ValueType {
    ANY("any"),
    STATE_ANY_OPEN("state_any_open"),
    STATE_ANY_CLOSED("state_any_closed");

    private String id;

    private PseudoValue(String id) {
      this.id = id;
    }

    public static PseudoValue lookup(String id) {
      for (PseudoValue p : PseudoValue.values()) {
        if (p.id.equalsIgnoreCase(id)) {
          return p;
        }
      }
      throw new IllegalArgumentException("Unsupported PseudoValue id " + id);
    }

    @Override
    public String getType() {
      return ENTRY_TYPE_PSEUDO;
    }

    @JsonProperty
    public String getId() {
      return id;
    }
  }

  public static class AlternativesValue implements ValueType {

    private List<String> alts;

    @Override
    public String getType() {
      return ENTRY_TYPE_ALTERNATIVES;
    }

    public List<String> getAlts() {
      return alts;
    }

    public void setAlts(List<String> alts) {
      this.alts = alts;
    }

    /**
     * Sets the value to a list of string matches instead of only a single match
     *
     * @param alts
     * @return value type
     */
    public static AlternativesValue of(List<String> alts) {
      AlternativesValue value = new AlternativesValue();
      value.setAlts(alts);
      return value;
    }

    /**
     * Sets the value to a list of string matches instead of only a single match
     *
     * @param alts
     * @return value type
     */
    public static AlternativesValue of(String ... alts) {
      return of(Arrays.asList(alts));
    }
  }

  public static class RelativeValue implements ValueType {

    private Integer from;
    private RelativeUnit fromUnit;
    private Integer to;
    private RelativeUnit toUnit;

    @Override
    public String getType() {
      return ENTRY_TYPE_RELATIVE;
    }

    public Integer getFrom() {
      return from;
    }

    public void setFrom(Integer from) {
      this.from = from;
    }

    public RelativeUnit getFromUnit() {
      return fromUnit;
    }

    public void setFromUnit(RelativeUnit fromUnit) {
      this.fromUnit = fromUnit;
    }

    public Integer getTo() {
      return to;
    }

    public void setTo(Integer to) {
      this.to = to;
    }

    public RelativeUnit getToUnit() {
      return toUnit;
    }

    public void setToUnit(RelativeUnit toUnit) {
      this.toUnit = toUnit;
    }

    /**
     * Sets a range of relative matches extending from the present moment of query execution
     *
     * @param from
     * @param fromUnit
     * @param to
     * @param toUnit
     * @return value type
     */
    public static RelativeValue of(Integer from, RelativeUnit fromUnit, Integer to, RelativeUnit toUnit) {
      RelativeValue result = new RelativeValue();
      result.setFrom(from);
      result.setFromUnit(fromUnit);
      result.setTo(to);
      result.setToUnit(toUnit);
      return result;
    }

    /**
     * Sets a relative range matching all values before the present moment of query execution
     *
     * @param from
     * @param fromUnit
     * @return value type
     */
    public static RelativeValue openFrom(Integer from, RelativeUnit fromUnit) {
      return RelativeValue.of(from, fromUnit, null, null);
    }

    /**
     * Sets a relative range matching all values after the present moment of query execution
     *
     * @param to
     * @param toUnit
     * @return value type
     */
    public static RelativeValue openTo(Integer to, RelativeUnit toUnit) {
      return RelativeValue.of(null, null, to, toUnit);
    }
  }

  public static enum RelativeUnit {

    SECONDS("s") {
      @Override
      public ChronoUnit toChronoUnit() {
        return ChronoUnit.SECONDS;
      }
    },
    MINUTES("m") {
      @Override
      public ChronoUnit toChronoUnit() {
        return ChronoUnit.MINUTES;
      }
    },
    HOURS("h") {
      @Override
      public ChronoUnit toChronoUnit() {
        return ChronoUnit.HOURS;
      }
    },
    DAYS("d") {
      @Override
      public ChronoUnit toChronoUnit() {
        return ChronoUnit.DAYS;
      }
    };

    private String value;

    private RelativeUnit(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    public ChronoUnit toChronoUnit() {
      return ChronoUnit.MILLENNIA;
    }

    public static RelativeUnit lookup(String value) {
      for (RelativeUnit u : RelativeUnit.values()) {
        if (u.value.equalsIgnoreCase(value)) {
          return u;
        }
      }
      throw new IllegalArgumentException("Unsupported RelativeUnit value " + value);
    }

  }

  public static class DateRangeValue implements ValueType {

    private LocalDateTime from;
    private LocalDateTime to;

    @Override
    public String getType() {
      return ENTRY_TYPE_DATERANGE;
    }

    public LocalDateTime getFrom() {
      return from;
    }

    public void setFrom(LocalDateTime from) {
      this.from = from;
    }

    public LocalDateTime getTo() {
      return to;
    }

    public void setTo(LocalDateTime to) {
      this.to = to;
    }

    /**
     * Sets either a date range or open date range
     *
     * @param from
     * @param to
     * @return value type
     */
    public static DateRangeValue of(LocalDateTime from, LocalDateTime to) {
      DateRangeValue result = new DateRangeValue();
      result.setFrom(from);
      result.setTo(to);
      return result;
    }

    /**
     * Sets a date range extending from the date to now
     *
     * @param from
     * @return value type
     */
    public static DateRangeValue openFrom(LocalDateTime from) {
      return DateRangeValue.of(from, null);
    }

    /**
     * Sets a date range extending from the beginning of time to date
     *
     * @param to
     * @return value type
     */
    public static DateRangeValue openTo(LocalDateTime to) {
      return DateRangeValue.of(null, to);
    }
  }
}
