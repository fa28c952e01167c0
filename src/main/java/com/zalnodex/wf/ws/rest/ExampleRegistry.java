package com.zalnodex.wf.ws.rest;

/**
 * Interface for a registry of examples that can be used in the swagger docs through the {@code @ExampleObject}
 * annotation on return parameter for methods.
 *
 */
public interface ExampleRegistry extends Iterable<ExampleRegistry.Example>
{

    /**
     * Interface representing a single example
     */
    public interface Example
    {
        /**
         * @return translation locator for the name of the example
         */
        public String getLocator();

        /**
         * @return translation locator for the description of the example
         */
        public String getDescription();

        /**
         * @return this example as a Java object, which can then be put into a JSON payload
         */
        public Object getSerializable();
    }
}
