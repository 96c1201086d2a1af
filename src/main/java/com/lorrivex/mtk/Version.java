package com.lorrivex.mtk;

import com.lorrivex.mtk.base.StringOutStream;

public class Version {
	public static final String VERSION__ = "1.0.0";
	private static String copyright_;

	static {
		StringOutStream s = StringOutStream.begin();
		s.p("All rights reserved\n");
		copyright_ = s.end();
	}
	
	public static String copyright() {
		return copyright_;
	}
}
