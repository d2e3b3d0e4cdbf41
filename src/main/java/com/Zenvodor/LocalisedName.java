/*
 * Pairs a language code with a name, serialised as a length-prefixed array followed by a string.
 */
package com.Zenvodor;

public class LocalisedName {
	public byte[] language;
	public String name;

	private LocalisedName() {

	}

	public LocalisedName(String n) {
		name = n;
		language = "EN".getBytes();

	}

	public static LocalisedName fromByteBuffer(MyByteBuffer byteb) {

		LocalisedName locName = new LocalisedName();

		locName.language = byteb.readArray();
		locName.name = byteb.readString();
		return locName;
	}

	/**
	 * Counts two bytes per character, so language "EN" with name "Bob" gives 2 + 8 + 6 = 16.
	 */
	public long size() {

		return language.length + 8 + name.length() * 2;
	}

	public void toByteBuffer(MyByteBuffer bytes) {

		bytes.writeByteArrayWithLength(language);
		bytes.writeString(name);

	}
}
