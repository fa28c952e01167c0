/*
 * Checks that generators built from the demo configuration, limited to the "ingest" task list and
 * seeded, make tasks that the attribute validator accepts, and that equal seeds give equal draws.
 * One injector over ConfigModule supplies the preset, the builder and the validator, so every
 * generator here shares the same built Config. Two generators with the same seed are stepped in
 * lockstep for fifty tasks, and a fixed set of drawn attributes is compared after each step.
 */
package com.zalnodex.wf.config.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeValidator;
import com.zalnodex.wf.attributes.shared.type.RichText;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RandomTaskGeneratorTest {

    private final Injector injector = Guice.createInjector(new ConfigModule());
    private final Config config = injector.getInstance(DemoConfigPreset.class).build();

    /**
     * Each call builds an independent generator over the shared config, so two calls with the same
     * seed should agree call for call as long as both are advanced equally.
     */
    private RandomTaskGenerator generator(long seed) {
        return injector.getInstance(RandomTaskGenerator.Builder.class)
            .using(config).limitedTo("ingest").seededBy(seed).build();
    }

    @Test
    void makesSeededIngestTasksThatPassTheValidator() {
        AttributeValidator validator = injector.getInstance(AttributeValidator.class);
        RandomTaskGenerator generator = generator(42);
        // twin must be advanced exactly once for each generate on generator, or the comparison
        // below would pair draws from different steps.
        RandomTaskGenerator twin = generator(42);
        for (int i = 0; i < 50; i++) {
            AttributeMap task = generator.generate();
            assertEquals("ingest", task.getAttribute(Attribute.TASK_LIST_ID));
            assertInstanceOf(RichText.class, task.getAttribute(Attribute.INGEST_RICH_NOTES));
            for (Attribute attribute : task.getAttributeSet()) {
                validator.validate(attribute, task.getAttribute(attribute));
            }
            TaskState state = task.getAttribute(Attribute.TASK_STATE);
            // A closed task has its CLOSED date equal to TASK_UPDATED, and an open one has none;
            // the cast to Object selects the assertEquals(Object, Object) overload.
            if (state.isClosed()) {
                assertEquals((Object) task.getAttribute(Attribute.TASK_UPDATED), task.getAttribute(Attribute.CLOSED));
            } else {
                assertNull(task.getAttribute(Attribute.CLOSED));
            }
            // the same seed draws the same values, apart from dates taken relative to now
            AttributeMap same = twin.generate();
            assertEquals(picks(task), picks(same));
        }
    }

    /**
     * Collects the purely seed-drawn attributes in a fixed order, so list equality compares them
     * pairwise; an ArrayList is used because it accepts a null attribute value.
     */
    private static List<Object> picks(AttributeMap task) {
        List<Object> picks = new ArrayList<>();
        for (Attribute a : List.of(Attribute.TASK_STATE, Attribute.OP_STAT, Attribute.OP_EXTIDSTR, Attribute.OP_TYPE)) {
            picks.add(task.getAttribute(a));
        }
        return picks;
    }
}
