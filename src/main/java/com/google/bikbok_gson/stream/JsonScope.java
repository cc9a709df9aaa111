package com.google.bikbok_gson.stream;

/** Lexical scoping elements within a JSON reader or writer.  */
enum JsonScope {
EMPTY_ARRAY,
NONEMPTY_ARRAY,
EMPTY_OBJECT,
/**
 * A name has been handled but its value has not yet followed.
 */
DANGLING_NAME,
NONEMPTY_OBJECT,
EMPTY_DOCUMENT,
NONEMPTY_DOCUMENT,
CLOSED,
}
