package com.google.bikbok_gson;

final class VersionConstants {
/**
 * Private so the class holds only constants and is never instantiated.
 */
private VersionConstants() {}

/**
* Version value meaning that the versions defined on the Java fields are ignored.
*/
/* package */ static final double IGNORE_VERSIONS = -1D;
}
