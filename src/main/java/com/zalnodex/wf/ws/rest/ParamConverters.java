/*
 * Converts the parameters of the REST interface that JAX-RS cannot convert on its own terms: an
 * AssetType travels in paths (asset-{type}-{id}) and queries (types) by its enum name. Registered
 * on the client and on the server alike.
 */
package com.zalnodex.wf.ws.rest;

import com.zalnodex.wf.attributes.shared.type.AssetType;

import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Provider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

@Provider
public class ParamConverters implements ParamConverterProvider
{
    private static final ParamConverter<AssetType> ASSET_TYPE = new ParamConverter<AssetType>()
    {
        @Override
        public AssetType fromString(String value)
        {
            return value == null ? null : AssetType.valueOf(value);
        }

        @Override
        public String toString(AssetType value)
        {
            return value.name();
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations)
    {
        if (rawType == AssetType.class)
        {
            return (ParamConverter<T>) ASSET_TYPE;
        }
        return null;
    }
}
