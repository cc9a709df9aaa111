package com.google.bikbok_gson;

import java.util.Stack;

/**
* Stack of objects used for maintaining parent child relationships within an object graph.
*/
final class MemoryRefStack {
private final Stack<ObjectTypePair> stack = new Stack<ObjectTypePair>();
public ObjectTypePair push(ObjectTypePair obj) {
	// Rejects a null pair, so contains() never meets a null entry.
	Preconditions.checkNotNull(obj);
	return this.stack.push(obj);
}

public ObjectTypePair pop() {
return this.stack.pop();
}

public boolean isEmpty() {
return this.stack.isEmpty();
}

public ObjectTypePair peek() {
return this.stack.peek();
}

public boolean contains(ObjectTypePair obj) {
if (obj == null) {
  return false;
}
// We don't use Stack.contains because of the need to use == instead of Object.equals
for (ObjectTypePair stackObject : this.stack) {
  // Matches on object identity plus type equality, so an equal but distinct object, or the same
  // object under another type, is not a match.
  if (stackObject.getObject() == obj.getObject() && stackObject.type.equals(obj.type)) {
    // Found a match!
    return true;
  }
}
return false;
}
}
