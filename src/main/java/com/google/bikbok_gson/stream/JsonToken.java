package com.google.bikbok_gson.stream;

/** A structure, name or value type in a JSON-encoded string.  */
public enum JsonToken {
BEGIN_ARRAY,
END_ARRAY,
BEGIN_OBJECT,
END_OBJECT,
NAME,
STRING,
NUMBER,
BOOLEAN,
NULL,
/**
 * Marks the end of input rather than anything in the JSON text.
 */
END_DOCUMENT
}
