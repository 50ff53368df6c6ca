package com.melnotec.util.jsp.util;

import com.melnotec.util.j2ee.xml.TaglibModule;
import com.sun.xml.tree.XmlDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cache of TLDInfo objects
 *
 */
public class TLDInfoCache
{
	/**
	 * Maps an archive name to a list of TLDInfo, one per TLD in that archive. A list is created
	 * holding one entry, and nothing here empties it.
	 */
	private HashMap tldInfoCache;

	public TLDInfoCache()
	{
		this.tldInfoCache = new HashMap();
	}

	/**
	 * Entries are keyed first by archive, then by tldName. If the stored lastModified equals the
	 * given one, the entry is kept without reparsing. Any other value, older or newer, forces a
	 * rebuild.
	 */
	public void updateOrAddNewTLDInfo(
		final String archiveName,
		final XmlDocument tldData,
		long lastModified,
		String tldName)
	{
		if (tldInfoCache.containsKey(archiveName)) {
			List tlds = (List) tldInfoCache.get(archiveName);
			for (int i = 0; i < tlds.size(); i++) {
				TLDInfo t = (TLDInfo) tlds.get(i);

				if (t.getTldName().equals(tldName)) {
					if (t.getTldLastModified() == lastModified) {
						// the tldInfo object for the tld is current - retain it
						return;
					} else {
						// remove the old tld info and add a new one
						tlds.remove(t);
						// The replacement is appended at the end, so list order shifts. With
						// ["a.tld", "b.tld"], updating a.tld gives ["b.tld", "a.tld"], and
						// getTLDInfo then returns b.tld.
						tlds.add(createTLDInfo(tldData, lastModified, tldName));
						return;
					}
				}
			}

			// add a new tld
			tlds.add(createTLDInfo(tldData, lastModified, tldName));
		}else {
			List tlds = new ArrayList(1);
			tlds.add(createTLDInfo(tldData, lastModified, tldName));
			tldInfoCache.put(archiveName, tlds);
		}
	}

	private TLDInfo createTLDInfo(
		final XmlDocument data,
		long lastModified,
		String tldName)
	{
		TLDInfo info = new TLDInfo(tldName, lastModified);
		TaglibModule taglibModule = new TaglibModule(data);
		info.setDescription(taglibModule.getInfo());
		info.setURI(taglibModule.getURI());

		List tags = taglibModule.getTagNames();
		for (int i = 0; i < tags.size(); i++) {
			String tag = (String) tags.get(i);
			String tagClassName = taglibModule.getTagClassName(tag);
			TagInfo tagInfo = new TagInfo(tagClassName);

			tagInfo.setBodyContent(taglibModule.getTagBodyContent(tag));
			tagInfo.setTeiClassName(taglibModule.getTeiClassName(tag));
			tagInfo.setInfo(taglibModule.getTagInfo(tag));

			List attributes = taglibModule.getAttributeNames(tag);
			// get info for tag attributes
			for (int j = 0; j < attributes.size(); j++) {
				String attributeName = (String) attributes.get(j);

				// Only the exact strings "yes" or "true" count; "True" or "YES" give false. The
				// getter must return non-null here, since equals is called on its result.
				boolean attributeRequired = false;
				if (taglibModule
					.getAttributeRequired(tag, attributeName)
					.equals("yes")
					|| taglibModule
						.getAttributeRequired(tag, attributeName)
						.equals("true"))
				{
					attributeRequired = true;
				}
				boolean rtExprValue = false;
				if (taglibModule
					.getAttributeRtExprValue(tag, attributeName)
					.equals("yes")
					|| taglibModule
						.getAttributeRtExprValue(tag, attributeName)
						.equals("true"))
				{
					rtExprValue = true;
				}
				TagAttributeInfo newTagAttrInfo =
					new TagAttributeInfo(attributeRequired, rtExprValue);

				// get the attribute description too
				String description =
					taglibModule.getAttributeInfo(tag, attributeName);

				newTagAttrInfo.setDescription(description);

				tagInfo.addAttributeInfo(attributeName, newTagAttrInfo);
			}

			// get info for scripting variables
			// variables with names given in the tld
			List variables = taglibModule.getVariableNames(tag, false);
			for (int j = 0; j < variables.size(); j++) {
				String variableName = (String) variables.get(j);
				String variableClass =
					taglibModule.getVariableClass(
						tag,
						variableName,
						false);

				// default for variable-class is java.lang.String
				if (variableClass.length() == 0) {
					variableClass = new String("java.lang.String");
				}
				TagVariableInfo newTagVariableInfo =
					new TagVariableInfo(variableClass, false);

				newTagVariableInfo.setDeclared(
					taglibModule.isVariableDeclared(
						tag,
						variableName,
						false));
				newTagVariableInfo.setScope(
					taglibModule.getVariableScope(
						tag,
						variableName,
						false));
				// get the description too
				String description =
					taglibModule.getVariableDescription(
						tag,
						variableName,
						false);
				newTagVariableInfo.setDescription(description);

				tagInfo.addVariableInfo(
					variableName,
					newTagVariableInfo);
			}
			// variables whose names come from tag attributes
			List nameFromAttrVariables =
				taglibModule.getVariableNames(tag, true);
			for (int j = 0; j < nameFromAttrVariables.size(); j++) {
				String variableName = (String) nameFromAttrVariables.get(j);

				String variableClass =
					taglibModule.getVariableClass(
						tag,
						variableName,
						true);
				// default for variable-class is java.lang.String
				if (variableClass.length() == 0) {
					variableClass = new String("java.lang.String");
				}
				TagVariableInfo newTagVariableInfo =
					new TagVariableInfo(variableClass, true);

				newTagVariableInfo.setDeclared(
					taglibModule.isVariableDeclared(
						tag,
						variableName,
						true));
				newTagVariableInfo.setScope(
					taglibModule.getVariableScope(
						tag,
						variableName,
						true));
				// get the description too
				String description =
					taglibModule.getVariableDescription(
						tag,
						variableName,
						true);
				newTagVariableInfo.setDescription(description);

				tagInfo.addVariableInfo(
					variableName,
					newTagVariableInfo);
			}

			// If a tag name appears twice, the later TagInfo replaces the earlier one.
			info.addTagInfo(tag, tagInfo);
		}
		return info;
	}

	/**
	 * Returns the TLDInfo for the named archive, preferring
	 * META-INF/taglib.tld when the archive holds several tlds.
	 * @param archiveName
	 * @return TLDInfo, or null if none is cached
	 */
	public TLDInfo getTLDInfo(String archiveName)
	{
		// Example: ["a.tld", "META-INF/taglib.tld"] returns the second entry, while ["a.tld",
		// "b.tld"] returns a.tld. A single entry is returned whatever its name.
		List tlds = (List) tldInfoCache.get(archiveName);
		if (tlds != null && tlds.size() > 0) {
			if (tlds.size() > 1) {
				for (int i = 0; i < tlds.size(); i++) {
					TLDInfo tldInfo= (TLDInfo) tlds.get(i);
					if (tldInfo.getTldName().equals("META-INF/taglib.tld")) {
						return tldInfo;
					}
				}
			}
			return (TLDInfo) tlds.get(0);
		}
		return null;
	}

	public List getInfoForAllTLDsInArchive(String archiveName)
	{
		if (tldInfoCache.containsKey(archiveName)) {
			// Returns the cached list itself, so changes made by the caller alter the cache. An
			// unknown archive gives null here, not an empty list.
			return (List)tldInfoCache.get(archiveName);
		}
		return null;
	}

	/**
	 * Method containsKey checks whether the cache contains
	 * any information on tlds in the named <code>archiveName</code> 
	 * @param archiveName
	 * @return boolean
	 */
	public boolean containsKey(String archiveName)
	{
		return tldInfoCache.containsKey(archiveName);
	}
}
