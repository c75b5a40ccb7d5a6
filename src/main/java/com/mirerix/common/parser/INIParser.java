/*
 * Parses INI-style text into named sections of name/value pairs and writes them back out as text.
 * The outer constructor strips '#' comments, groups each bracketed header with the lines after it,
 * and passes each group's text to the Section constructor. Section strips comments the same way
 * and splits each line at its first run of spaces or tabs. Sections are keyed by the name inside
 * their header, so a later section with the same name replaces an earlier one, and lines before
 * the first header are dropped.
 */
package com.mirerix.common.parser;

import com.mirerix.common.commonlib.CommonLib;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class INIParser {
	
	private HashMap<String, Section> m_NameSection;
	
	public class Section {
		private String m_Name = "";
		private HashMap<String, String> m_NameValue;
		
		public Section(String inputStr) {
			m_NameValue = new HashMap<String, String>();
			
			String[] lines = inputStr.split("\n");
			String name;
			String value;
			
			for (String line : lines) {
				int commemtIdx = line.indexOf('#');
				
				if (commemtIdx != -1) {
					line = line.substring(0, commemtIdx);
				}
				
				line = line.trim();
				
				if (line.length() > 0) {
					// A header line sets the section name, and any later header in the same text
					// renames the section.
					if (CommonLib.RegExpresswithPattern(line, "^\\[.+\\]$")) { // [TableName]
						m_Name = line.substring(1, line.length()-1);
					} else {
						Pattern pattern = Pattern.compile("[ \\t]+");
						Matcher matcher = pattern.matcher(line);

						// A line with no space or tab yields no entry, and a repeated name keeps
						// its last value; e.g. "Port  8080 # main" gives name "Port" and value
						// "8080".
						if (matcher.find()) {
							name = line.substring(0, matcher.start());
							value = line.substring(matcher.start(), line.length()).trim();
							setValueforName(name, value);
						}
					}
				}
			}
		}
		
		/**
		 * Entries come out in HashMap iteration order, so the output order need not match the
		 * input order.
		 */
		public String String() {
			String outputStr = "[" + m_Name + "]";
			
			for (String name : m_NameValue.keySet()) {
				outputStr += "\n" + name + "\t" + m_NameValue.get(name);
			}
			
			return outputStr;
		}
		
		public String getName() {
			return m_Name;
		}
		
		public String getValue(String name) {
			return m_NameValue.get(name);
		}
		
		public void removeName(String name) {
			m_NameValue.remove(name);
		}
		
		public void setName(String name) {
			m_Name = name;
		}
		
		public void setValueforName(String name, String value) {
			m_NameValue.put(name, value);
		}
	}

	public INIParser (String inputStr) {
		m_NameSection = new HashMap<String, Section>();
		
		String[] lines = inputStr.split("\n");
		String lastSectionStr = "";
		Section sectionObj;
		
		for (String line : lines) {
			int commemtIdx = line.indexOf('#');
			
			if (commemtIdx != -1) {
				line = line.substring(0, commemtIdx);
			}
			
			line = line.trim();
			
			if (line.length() > 0) {
				if (CommonLib.RegExpresswithPattern(line, "^\\[.+\\]$")) { // [TableName]
					if (lastSectionStr.length() > 0) {
						sectionObj = new Section(lastSectionStr);
						m_NameSection.put(sectionObj.getName(), sectionObj);
					}
					
					// The header line itself starts the buffer, so Section reads its name from it.
					lastSectionStr = line;
				} else if (lastSectionStr.length() > 0) {
					lastSectionStr = lastSectionStr + '\n' + line;
				}
			}
		}
		
		// The last section has no following header to trigger it, so it is built here.
		if (lastSectionStr.length() > 0) {
			sectionObj = new Section(lastSectionStr);
			m_NameSection.put(sectionObj.getName(), sectionObj);
		}
	}

	public String String() {
		String outputStr = "";
		
		for (String name : m_NameSection.keySet()) {
			outputStr += "\n" + m_NameSection.get(name).String() + "\n";
		}
		
		return outputStr;
	}
	
	public Section getSection(String name) {
		return m_NameSection.get(name);
	}
	
	public void removeSection (String name) {
		m_NameSection.remove(name);
	}
}
