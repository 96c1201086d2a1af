/*
 * Immutable identifier of the form localpart@domain/resource, built from three parts or parsed
 * from a string. The string form is computed once in the constructor and returned by toString.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.util.Util;

public final class JID {
	private final String localpart;
	private final String domain;
	private final String resource;
	
	private final String to_string;
	
	public JID(String localpart, String domain, String resource) {
		this.localpart = localpart;
		this.domain = domain;
		this.resource = resource;
		
		to_string = toString(localpart, domain, resource);
	}
	
	public static JID jidInstance(String jid) {
		return jidInstance(jid, false);
	}
	
	public static JID jidInstance(String jid, boolean isDomain) {
		String[] p = parseJID(jid, isDomain);
		return new JID(p[0], p[1], p[2]);
	}
	
	// ---for string---
	
	static String toString(String localpart, String domain, String resource) {
		return toString(localpart, domain) + (Util.empty(resource) ? "" : ("/" + resource));
	}
	
	static String toString(String localpart, String domain) {
		// An empty part drops its separator, so ("", "d") gives "d".
		return Util.empty(localpart) ? domain : Util.empty(domain) ? localpart : (localpart + "@" + domain);
	}
	
	/**
	 * The resource is everything after the first '/', and the part before it splits at the first
	 * '@'. Without '@', isDomain decides whether the whole id is the domain or the localpart:
	 * "a/r" gives {a, null, r} normally and {null, a, r} with isDomain.
	 */
	static String[] parseJID(String jid, boolean isDomain) {
		String[] result = new String[3]; // { localpart, domain, resource };
		int idx = jid.indexOf('/');
		result[2] = idx == -1 ? null : jid.substring(idx + 1);
		
		String id = (idx == -1 ? jid : jid.substring(0, idx));
		idx = id.indexOf('@');
		if (isDomain) {
			result[0] = idx == -1 ? null : id.substring(0, idx);
			result[1] = idx == -1 ? id : id.substring(idx + 1);
		} else {
			result[0] = idx == -1 ? id : id.substring(0, idx);
			result[1] = idx == -1 ? null : id.substring(idx + 1);
		}
		return result;
	}
	
	// --------------------- some getter
	public final String getLocalpart() {
		return localpart;
	}

	public final String getDomain() {
		return domain;
	}

	public final String getResource() {
		return resource;
	}
	
	@Override
	public String toString() {
		return to_string; 
	}
}
