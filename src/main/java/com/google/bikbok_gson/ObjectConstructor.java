package com.google.bikbok_gson;

import java.lang.reflect.Type;

/**
* Constructs an instance of the specified type.
*/
interface ObjectConstructor {
<T> T construct(Type type);
/**
 * Separate from construct because an array needs its length at creation.
 */
Object constructArray(Type elementType, int length);
}
