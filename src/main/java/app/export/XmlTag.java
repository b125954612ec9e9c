/*
 * Represents an opening XML tag by offsets into a shared source string, covering the tag, its
 * content and the whole element. attributes() rescans the opening tag text on each call, and
 * parseChildren() walks the content, skipping comments via SyntaxHelper and handing each child tag
 * to SyntaxHelper.parseTag, whose end offset sets where scanning resumes.
 */
package app.export;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.db.tasks.PlacesStore;
import app.db.tasks.SyntaxHelper;
import export.XmlParseException;

/**
 * Öffnendes Tag samt Position im Quelltext
 */
public final class XmlTag {

	public final String text;
	public final String name;
	public final int start;        // Index des '<'
	public final int contentStart; // Index hinter '>'
	public final int contentEnd;   // Index des '<' des schließenden Tags
	public final int end;          // Index hinter dem Element
	public final boolean selfClosing;

	public XmlTag(String text, String name, int start, int contentStart, int contentEnd, int end, boolean selfClosing) {
		this.text = text;
		this.name = name;
		this.start = start;
		this.contentStart = contentStart;
		this.contentEnd = contentEnd;
		this.end = end;
		this.selfClosing = selfClosing;
	}

	/** Attribute des öffnenden Tags, Reihenfolge wie im Dokument */
	public final LinkedHashMap<String, String> attributes() throws XmlParseException {
		LinkedHashMap<String, String> out = new LinkedHashMap<>();
		// Scanning starts right after '<' and the tag name and stops before the '>' at
		// contentStart - 1; a '/' in a self-closing tag ends the loop.
		int i = start + 1 + name.length();
		int end = contentStart - 1;
		while (i < end) {
			while (i < end && Character.isWhitespace(text.charAt(i))) i++;
			if (i >= end || text.charAt(i) == '/') break;
			int nameStart = i;
			while (i < end && text.charAt(i) != '=' && !Character.isWhitespace(text.charAt(i))) i++;
			String attrName = text.substring(nameStart, i);
			while (i < end && Character.isWhitespace(text.charAt(i))) i++;
			if (i >= end || text.charAt(i) != '=')
				throw new XmlParseException("Attribut " + attrName + " in <" + name + "> ohne Wert");
			i++;
			while (i < end && Character.isWhitespace(text.charAt(i))) i++;
			// A value needs quotes; when the scan has already reached the end, quote becomes 0 and
			// the check below throws.
			char quote = i < end ? text.charAt(i) : 0;
			if (quote != '"' && quote != '\'')
				throw new XmlParseException("Attribut " + attrName + " in <" + name + "> ohne Anführungszeichen");
			int vEnd = text.indexOf(quote, i + 1);
			if (vEnd < 0 || vEnd >= end)
				throw new XmlParseException("Attribut " + attrName + " in <" + name + "> nicht abgeschlossen");
			// The value is taken verbatim, without entity decoding; a repeated name overwrites the
			// earlier value but keeps its first position.
			out.put(attrName, text.substring(i + 1, vEnd));
			i = vEnd + 1;
		}
		return out;
	}

	public final boolean sameTextAs(XmlTag other) {
		// Compares the whole element text, not only the opening tag: both spans must be equal in
		// length and in every character.
		int len = end - start;
		return len == other.end - other.start && text.regionMatches(start, other.text, other.start, len);
	}

	public final String getId() throws XmlParseException {
		return attributes().get("id");
	}

	/**
	 * Direkte Kinder des Tags samt dem Text zwischen ihnen.
	 */
	public final PlacesStore parseChildren() throws XmlParseException {
		// Texts and children alternate, so n children yield n + 1 text pieces; for example,
		// content x<b/>y gives texts x and y around child b.
		PlacesStore children = new PlacesStore(1);
		int lastAvailable = contentStart;
		int pos = contentStart;
		while (true) {
			int tagPos = text.indexOf('<', pos);
			if (tagPos < 0 || tagPos >= contentEnd) break;
			
			// string is not a tag but html comment
			int commentEndIndex = SyntaxHelper.skipComment(text, tagPos);
			if (commentEndIndex >= 0) { 
				pos = commentEndIndex;
				continue;
			}
			
			if (text.startsWith("</", tagPos)) {
				throw new XmlParseException("unerwartetes schließendes Tag");
			}
			XmlTag child = SyntaxHelper.parseTag(text, tagPos);

			((ArrayList<String>) children.cache).add(text.substring(lastAvailable, tagPos));
			((ArrayList<XmlTag>) children.prefs).add(child);
			// Continuing at the child's end skips its whole subtree, so only direct children are
			// collected.
			lastAvailable = pos = child.end;
		}
		((ArrayList<String>) children.cache).add(text.substring(lastAvailable, contentEnd));
		return children;
	}

	/** Öffnendes Tag als Text */
	public final String getOpeningTag() {
		return text.substring(start, contentStart);
	}

}
