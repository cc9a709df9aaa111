/*
 * Checks three behaviours of the bundled Gson: field naming under UPPER_CAMEL_CASE, field
 * selection by @Expose, and how toJson handles an object it reaches twice. Each test builds its
 * own Gson, so no setting carries over from one test to the next.
 */
package com.google.bikbok_gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.bikbok_gson.annotations.Expose;
import com.google.bikbok_gson.annotations.SerializedName;

import org.junit.Test;

public class GsonBuilderTest {

	static class Named {
		int _count = 1;
		String name = "a";
		@SerializedName("kept_as_is")
		int other = 2;
	}

	static class Exposed {
		@Expose
		int shown = 1;
		@Expose(serialize = false)
		int readOnly = 2;
		int hidden = 3;
	}

	static class Node {
		Node left;
		Node right;
	}

	@Test
	public void upperCamelCaseNamesKeepTheLeadingUnderscoreAndYieldToSerializedName() {
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
		// Fields are written in declaration order. _count becomes _Count and name becomes Name,
		// while other is written under its annotated name.
		assertEquals("{\"_Count\":1,\"Name\":\"a\",\"kept_as_is\":2}", gson.toJson(new Named()));
	}

	@Test
	public void exposeAnnotationsSelectTheFields() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		// readOnly has serialize set to false, so it is left out of the output but still read on
		// input. hidden has no @Expose, so it keeps its initial 3.
		assertEquals("{\"shown\":1}", gson.toJson(new Exposed()));
		Exposed read = gson.fromJson("{\"shown\":5,\"readOnly\":6,\"hidden\":7}", Exposed.class);
		assertEquals(5, read.shown);
		assertEquals(6, read.readOnly);
		assertEquals(3, read.hidden);
	}

	@Test
	public void aCircularReferenceFailsButASharedOneIsWrittenTwice() {
		Node shared = new Node();
		Node root = new Node();
		root.left = shared;
		root.right = shared;
		assertEquals("{\"left\":{},\"right\":{}}", new Gson().toJson(root));

		shared.left = root;
		// Once shared.left points back to root, the object graph is a cycle, and this Gson reports
		// that as an IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new Gson().toJson(root));
	}
}
