/*
 * Holds four strings, set together by the four-argument constructor and read back through getters;
 * there are no setters.
 */
package com.blogspot.ixbelor.mabcalculator;

public class TextQuad {
	private String first;
	private String second;
	private String third;
	private String fourth;
	/**
	 * Leaves all four fields null.
	 */
	public TextQuad()
	{
		
	}
	
	TextQuad(String one, String two, String three, String four)
	{
		first = one;
		second = two;
		third = three;
		fourth = four;
	}
	
	String getFourth() {
		return fourth;
	}
	
	String getSecond() {
		return second;
	}

	String getFirst() {
		return first;
	}
	
	String getThird() {
		return third;
	}
}
