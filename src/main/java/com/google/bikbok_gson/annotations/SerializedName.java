package com.google.bikbok_gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* An annotation that indicates this member should be serialized to JSON with the provided name 
* value as its field name.
*/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {
/**
 * This value replaces the Java field name in JSON. It has no default, so it must always be given.
 */
String value();
}
