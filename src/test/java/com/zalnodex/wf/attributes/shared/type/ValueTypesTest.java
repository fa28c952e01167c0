/*
 * Covers merges of GenericTable and UnmanagedMetadata, and shows that an UnmanagedMetadata builder
 * does not change what it has already built. It also checks which UnmanagedMetadata values count
 * as equal, that FileFormatInfo equality includes the duration in frames, and how ValueList's map
 * view handles a repeated key. Each table merge works on a copy made with the copy constructor, so
 * both merges start from the same one-row table.
 */
package com.zalnodex.wf.attributes.shared.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Merges and comparisons of the value types.
 */
class ValueTypesTest {

    @Test
    void tableMergesPutSourceValuesUnderTheirColumnNames() {
        GenericTable table = new GenericTable("id", "title");
        table.setRows(new ArrayList<>(List.of(new GenericTable.Row("1", "one"))));
        GenericTable source = new GenericTable("notes", "title", "id");
        // The source lists its columns in another order and adds a notes column that the target
        // lacks.
        source.setRows(new ArrayList<>(List.of(new GenericTable.Row("n2", "two", "2"), new GenericTable.Row("n1", "uno", "1"))));

        // mergeBelow appends the source rows, puts each value under its column name and adds the
        // new column at the end, so source row ("n2", "two", "2") becomes ("2", "two", "n2").
        GenericTable below = GenericTable.modify(new GenericTable(table)).mergeBelow(source).table();
        assertEquals(List.of("id", "title", "notes"), below.getColumnNames());
        assertEquals(Arrays.asList("2", "two", "n2"), below.getRows().get(1));

        // mergeKeyed matches rows on id: "1" updates the existing row to "uno" and fills its
        // notes, and "2" is appended, so the existing row stays first even though the source lists
        // "2" first.
        GenericTable keyed = GenericTable.modify(new GenericTable(table)).mergeKeyed(source, "id").table();
        assertEquals(List.of(Arrays.asList("1", "uno", "n1"), Arrays.asList("2", "two", "n2")), keyed.getRows());
    }

    @Test
    void unmanagedMetadataMergesKeepEveryValue() {
        UnmanagedMetadata first = UnmanagedMetadata.of(Map.of("items", List.of(Map.of("n", "1"))));
        UnmanagedMetadata second = UnmanagedMetadata.builder()
                .set("tags", List.of("red", "blue"))
                .appendSubs("items", UnmanagedMetadata.builder().set("n", "2"))
                .build();
        // List values are joined: items holds the entry from first followed by the entry from
        // second, and tags, present only in second, is kept.
        UnmanagedMetadata merged = UnmanagedMetadata.merge(first, second);
        assertEquals(List.of("red", "blue"), merged.get("tags"));
        assertEquals(List.of(Map.of("n", "1"), Map.of("n", "2")), merged.get("items"));

        UnmanagedMetadata.Builder builder = UnmanagedMetadata.builder().set("a", "1");
        UnmanagedMetadata built = builder.build();
        // Changes to the builder after build() do not reach the built instance, and removing the
        // absent key "b" does not throw.
        builder.set("a", "2").remove("b");
        assertEquals("1", built.get("a"));

        // The set keeps only one element, so these two values count as equal and hash alike,
        // despite the different value types and the extra b=false.
        Set<UnmanagedMetadata> set = new HashSet<>(List.of(built, UnmanagedMetadata.of("a", 1, "b", false)));
        assertEquals(1, set.size());
    }

    @Test
    void everyFieldCountsAndDuplicateKeysMap() {
        FileFormatInfo short1 = new FileFormatInfo();
        short1.setDurationFrames(25);
        FileFormatInfo long1 = new FileFormatInfo();
        long1.setDurationFrames(50);
        // The two differ only in duration frames, and that alone makes them unequal.
        assertNotEquals(short1, long1);

        ValueList list = new ValueList();
        list.append("codec", "h264");
        list.append("codec", "hevc");
        // When a key is repeated, asMap keeps the value appended last.
        assertEquals(Map.of("codec", "hevc"), list.asMap());
    }
}
