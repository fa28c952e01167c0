/*
 * Runs TranslatedStringExtractor over the demo configuration and reads its output back through
 * java.util.Properties. One sample key is checked for each kind of string: task list, field label,
 * value list entry, form, schema column and enum. The test also checks that strings with no
 * English text are omitted and that the lines come out sorted by key.
 */
package com.zalnodex.wf.config.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.inject.Guice;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Config;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TranslatedStringExtractorTest {

    @Test
    void printsTheDemoConfigsEnglishStringsAsSortedProperties() throws IOException {
        Config config = Guice.createInjector(new ConfigModule()).getInstance(DemoConfigPreset.class).build();
        StringWriter out = new StringWriter();
        new TranslatedStringExtractor().printPropertiesFile(new PrintWriter(out), config);

        Properties properties = new Properties();
        // Loading through Properties applies the same unescaping a reader of the file would, so
        // the asserted values are the decoded texts.
        properties.load(new StringReader(out.toString()));
        assertEquals("Ingest", properties.getProperty("taskList.ingest.title"));
        assertEquals("F-Number", properties.getProperty("field.f_number.shortLabel"));
        assertEquals("MXF OP1a", properties.getProperty("field.delivery_fmt.cvl.mxf_op1a"));
        assertEquals("Edit Ingest", properties.getProperty("form.ing_edit.title"));
        assertEquals("Org. Id", properties.getProperty("schema.MEDIA_RIGHTS.column.orgId.label"));
        assertEquals("Comma-separated values", properties.getProperty("enum.ReportOutputType.CSV"));
        // strings without an English text are left out rather than printed as "null"
        assertFalse(out.toString().contains("=null"));

        // Splits on any line break (\R) and keeps the text before the first '='; sorting a copy
        // and comparing it to the original proves the lines were already in ascending String
        // order.
        List<String> keys = Arrays.stream(out.toString().split("\\R")).map(l -> l.split("=")[0]).collect(Collectors.toList());
        assertEquals(keys.stream().sorted().collect(Collectors.toList()), keys);
    }
}
