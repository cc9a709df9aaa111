package com.google.bikbok_gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;

/**
* Changes the case of the first "letter" of the Java Field name when translated to the Json form,
* to upper or lower case depending on the {@link LetterModifier}. Leading characters that are not
* letters are kept as they are.
*/
final class ModifyFirstLetterNamingPolicy extends RecursiveFieldNamingPolicy {
public enum LetterModifier { UPPER, LOWER }

private final LetterModifier letterModifier;

public ModifyFirstLetterNamingPolicy(LetterModifier letterModifier) {
Preconditions.checkNotNull(letterModifier);
this.letterModifier = letterModifier;
}

/**
 * Target must be non-empty, since charAt(0) throws on an empty name. For example, "_foo" with
 * UPPER becomes "_Foo".
 */
@Override
protected String translateName(String target, Type fieldType,
  Collection<Annotation> annotations) {
StringBuilder fieldNameBuilder = new StringBuilder();
int index = 0;
char firstCharacter = target.charAt(index);
// Stops before the last character, so an all-non-letter name ends with its last character still in
// firstCharacter.
while (index < target.length()-1) {
  if (Character.isLetter(firstCharacter)) {
    break;
  }
  
  fieldNameBuilder.append(firstCharacter);
  firstCharacter = target.charAt(++index);
}

if (index == target.length()) {
  return fieldNameBuilder.toString();
}

boolean capitalizeFirstLetter = letterModifier == LetterModifier.UPPER;
if (capitalizeFirstLetter && !Character.isUpperCase(firstCharacter)) {
  // The pre-increment skips the character being replaced, so only the rest of target is appended.
  String modifiedTarget = modifyString(Character.toUpperCase(firstCharacter), target, ++index);
  return fieldNameBuilder.append(modifiedTarget).toString();
} else if (!capitalizeFirstLetter && Character.isUpperCase(firstCharacter)) {
  String modifiedTarget = modifyString(Character.toLowerCase(firstCharacter), target, ++index);
  return fieldNameBuilder.append(modifiedTarget).toString();
} else {
  // The case is already right, so the original name is returned unchanged.
  return target;
}
}

/**
 * An index past the end yields just the character, so "a" becomes "A".
 */
private String modifyString(char firstCharacter, String srcString, int indexOfSubstring) {
return (indexOfSubstring < srcString.length())
    ? (firstCharacter + srcString.substring(indexOfSubstring))
        : String.valueOf(firstCharacter);
}
}
