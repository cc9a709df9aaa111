/*
 * Hands out navigators that all share one exclusion strategy, and keeps a field naming policy that
 * callers read back.
 */
package com.google.bikbok_gson;

/**
* A factory for navigators that traverse an object graph.
*/
final class ObjectNavigatorFactory {
private final ExclusionStrategy strategy;
private final FieldNamingStrategy2 fieldNamingPolicy;
public ObjectNavigatorFactory(ExclusionStrategy strategy, FieldNamingStrategy2 fieldNamingPolicy) {
Preconditions.checkNotNull(fieldNamingPolicy);
// A null strategy becomes a NullExclusionStrategy, so create never passes null to a navigator.
this.strategy = strategy == null ? new NullExclusionStrategy() : strategy;
this.fieldNamingPolicy = fieldNamingPolicy;
}

public ObjectNavigator create(ObjectTypePair objTypePair) {
return new ObjectNavigator(objTypePair, strategy);
}

FieldNamingStrategy2 getFieldNamingPolicy() {
return fieldNamingPolicy;
}
}
