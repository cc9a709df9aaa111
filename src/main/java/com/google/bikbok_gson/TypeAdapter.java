package com.google.bikbok_gson;

/**
* Adapts a particular type.
*/
interface TypeAdapter {
<T> T adaptType(Object object, Class<T> targetType);
}
